package co.welvito.inhouse;

import co.welvito.requests.AsyncHttpRequest;

import org.json.JSONObject;

/**
 * One in-house ad, parsed from an element of the cached "providerInHouseParams_<type>" array.
 * Missing strings read as "", a missing "static" or "video" part reads as null.
 */
public class Ad {

    private String mStoreId;
    private String mClickId;
    private String mClickUrl;
    private String mImpressionUrl;
    private String mClickTrackingUrl;
    private Static mStatic;
    private Video mVideo;

    private Ad(JSONObject json) {
        mStoreId = json.optString("store_id");
        mClickId = json.optString("click_id");
        mClickUrl = json.optString("click_url");
        mImpressionUrl = json.optString("impression_url");
        mClickTrackingUrl = json.optString("click_tracking_url");

        JSONObject staticJson = json.optJSONObject("static");
        if (staticJson != null) {
            mStatic = new Static(staticJson);
        }
        JSONObject videoJson = json.optJSONObject("video");
        if (videoJson != null) {
            mVideo = new Video(videoJson);
        }
    }

    public static Ad get(JSONObject json) {
        return new Ad(json);
    }

    public Static getStatic() {
        return mStatic;
    }

    public Video getVideo() {
        return mVideo;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public String getClickId() {
        return mClickId;
    }

    /**
     * The page opened when the ad is clicked.
     */
    public String getClickUrl() {
        return mClickUrl;
    }

    public void registerImpression() {
        track(mImpressionUrl);
    }

    public void registerClick() {
        track(mClickTrackingUrl);
    }

    /**
     * Sends a GET to the tracking URL; an empty URL sends nothing and the answer is ignored.
     */
    private void track(String url) {
        if (url == null || url.length() == 0) return;
        AsyncHttpRequest.executeRequest(url, new AsyncHttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseText) {

            }

            @Override
            public void onError(int statusCode, String error, String responseText) {

            }
        });
    }

    /**
     * The image part: one image per screen orientation and the call-to-action text.
     */
    public static class Static {
        private String mImageLandscape;
        private String mImagePortrait;
        private String mCta;
        private String mOrientation;

        Static(JSONObject json) {
            mImageLandscape = json.optString("image_landscape");
            mImagePortrait = json.optString("image_portrait");
            mCta = json.optString("cta");
            mOrientation = json.optString("orientation");
        }

        public String getImageLandscape() {
            return mImageLandscape;
        }

        public String getImagePortrait() {
            return mImagePortrait;
        }

        public String getCta() {
            return mCta;
        }

        /**
         * "landscape", "portrait", "all", or "" when not given.
         */
        public String getOrientation() {
            return mOrientation;
        }
    }

    /**
     * The video part, played before the image.
     */
    public static class Video {
        private String mDownload;
        private String mOrientation;
        private int mSkipTimer;

        Video(JSONObject json) {
            mDownload = json.optString("download");
            mOrientation = json.optString("orientation");
            // Seconds before Skip shows: negative shows it at once, 0 never; -1 when missing.
            mSkipTimer = json.optInt("skip_timer", -1);
        }

        /**
         * The URL of the video file.
         */
        public String getDownload() {
            return mDownload;
        }

        public String getOrientation() {
            return mOrientation;
        }

        public int getSkipTimer() {
            return mSkipTimer;
        }
    }
}
