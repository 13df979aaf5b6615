/*
 * Loads one in-house ad of a given type from locally stored JSON settings, downloads its creatives
 * into the app's cache directory and reports progress to an InterstitialAdEventListener. The
 * constructor does all of the loading: parseSettingsFromJSON takes the first ad in the stored
 * array, queues the static images and, for any type other than "image", the video, each on its own
 * FileLoaderTask. The activity is held only weakly, so settings lookup, cache-folder lookup,
 * showing and settings refresh each stop or fail once it is gone, and resume supplies a new one.
 * InHouseVideoView reads the initialization flags to choose between image and video.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.Utilities;
import co.welvito.inhouse.requests.FileLoaderTask;
import co.welvito.inhouse.requests.FileRequestCallback;
import co.welvito.init.WelviTo;
import co.welvito.requests.ServerResponseStatus;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAd {

    private String mAdType;
    private Ad mAd;
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private InterstitialAdEventListener mListener;
    /**
     * Set true by the first finished download of any creative, image or video, and never reset to
     * false in this class.
     */
    private boolean isReady;
    /**
     * An image counts as initialized once at least one image download was queued, not finished;
     * the video and reward flags are set by loadInterstitialVideo as soon as the ad has a video
     * section.
     */
    protected Boolean isImageTypeInitialized = false;
    protected Boolean isVideoTypeInitialized = false;
    protected Boolean isRewardTypeInitialized = false;
    /**
     * Read only by refreshSettings; the constructor runs the first lookup before any setter can be
     * called, so a value set later affects only later getAdByType calls.
     */
    private boolean gdprConsent = true;

    public InterstitialAd(Activity activity, String adType, InterstitialAdEventListener listener) {
        mActivityRef = new WeakReference<>(activity);
        mAdType = adType;
        mListener = listener;

        // All loading starts here, so failure callbacks can reach the listener before the
        // constructor returns.
        parseSettingsFromJSON();
    }

    public void setGdprConsent(boolean gdprConsent) {
        this.gdprConsent = gdprConsent;
    }

    public String getAdType() {
        return mAdType;
    }

    Ad getAd() {
        return mAd;
    }

    public Boolean isImageTypeInitialized() {
        return isImageTypeInitialized;
    }

    public Boolean isVideoTypeInitialized() {
        return isVideoTypeInitialized;
    }

    public Boolean isRewardTypeInitialized() {
        return isRewardTypeInitialized;
    }

    public void showAd() {
        Activity activity = mActivityRef.get();
        // Hands this object and the listener to the full-screen activity; if the activity has been
        // collected, the show fails at once.
        if (activity != null) {
            InHouseActivity.start(activity, this, mListener);
        } else {
            mListener.onAdShowFailed();
        }
    }

    public boolean isReadyToShow() {
        return isReady;
    }

    private void refreshSettings(String adType) {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            WelviToInHouse.refreshSettings(activity, getMaskByAdType(adType), gdprConsent);
        }
    }

    private int getMaskByAdType(String adType) {
        // Builds a bit mask from substrings of the type, so one type can set several bits; "video"
        // sets only MASK_VIDEO, and a type matching none of the words yields 0.
        int mask = 0;
        if (adType.contains("interstitial"))
            mask |= WelviTo.MASK_INTERSTITIAL;
        if (adType.contains("image"))
            mask |= WelviTo.MASK_IMAGE;
        if (adType.contains("video"))
            mask |= WelviTo.MASK_VIDEO;
        if (adType.contains("reward"))
            mask |= WelviTo.MASK_REWARDED;
        if (adType.contains("banner"))
            mask |= WelviTo.MASK_BANNER;
        return mask;
    }

    /**
     * restore activity reference
     */
    public void resume(Activity activity) {
        // Needed after the host activity is recreated, because showAd and the cache-folder lookup
        // read this weak reference and fail once the old activity is collected.
        mActivityRef = new WeakReference<>(activity);
    }

    private void parseSettingsFromJSON() {
        mAd = getAdByType(mAdType);
        // When getAdByType has already reported a reason, the listener also hears the general
        // failure below; when the activity is gone or the JSON is malformed, that general failure
        // is the only report.
        if (mAd != null) {
            loadStaticImages(mAd);
            // Exact match: only the plain "image" type skips the video, while types such as
            // "reward" or "video" queue the images and the video.
            if (!mAdType.equals("image")) {
                loadInterstitialVideo(mAd);
            }
        } else {
            onAdLoadFailure(String.format("Inhouse error init for %s ads type", mAdType));
        }
    }

    private void loadStaticImages(Ad ad) {
        // True if at least one image download was queued; a queued download can still fail later
        // through onTaskError.
        if (!downloadAdSourceFile(ad)) {
            onAdLoadFailure(String.format("%sInHouse: Fail to load static images", mAdType));
        } else {
            isImageTypeInitialized = true;
        }
    }

    private void loadInterstitialVideo(Ad ad) {
        if (ad != null && ad.getVideo() != null) {
            String videoUrl = ad.getVideo().getDownload();
            // The flags are set before the URL check, so an ad with a video section but an empty
            // download URL still counts as video-initialized with nothing downloaded.
            isVideoTypeInitialized = true;
            // Only the exact type "reward" marks the ad as rewarded, which makes video completion
            // in InHouseVideoView call onAdRewardComplete.
            isRewardTypeInitialized = mAdType.equals("reward");

            if (videoUrl == null || videoUrl.length() == 0) return;

            if (!downloadAdSourceFile(videoUrl)) {
                onAdLoadFailure(String.format("%sInHouse: Fail to load video", mAdType));
            }
        }
    }

    Ad getAdByType(String type) {
        try {
            Activity activity = mActivityRef.get();
            if (activity == null) {
                return null;
            }

            // Settings are stored per type under the key providerInHouseParams_<type>, for example
            // providerInHouseParams_video for type "video"; only the array's first element is
            // used.
            JSONArray jsonArray = new JSONArray(Utilities.readStringLocalData(activity, String.format("providerInHouseParams_%s", type)));
            if (jsonArray != null) {

                if (jsonArray.length() != 0) {
                    JSONObject json = jsonArray.getJSONObject(0);

                    if (json != null) {
                        return Ad.get(json);
                    } else {
                        onAdLoadFailure(String.format("No data in the collection for init %s ads type", type));
                        return null;
                    }
                } else {
                    // An empty array means no fill: the failure is reported and a settings refresh
                    // is requested with this type's mask and the current consent flag.
                    onAdLoadFailure(String.format("No fill for %s ads type", type));
                    refreshSettings(type);
                    return null;
                }
            } else {
                onAdLoadFailure(String.format("No data for init %s ads type", type));
                return null;
            }
        } catch (JSONException e) {
            // Malformed stored JSON is only printed here; the caller then reports the general init
            // failure.
            e.printStackTrace();
            return null;
        }
    }

    /*
    Work with cache temp folder
     */
    protected String getTempDestinationFolder() {
        Activity activity = mActivityRef.get();
        // Null once the activity is gone, which makes downloadAdSourceFile return false.
        if (activity != null) {
            File cacheDir = activity.getCacheDir();
            if (!cacheDir.exists())
                cacheDir.mkdir();

            return cacheDir.getAbsolutePath();
        } else {
            return null;
        }
    }

    protected String getFileNameFromUrl(String value) {
        String[] arr = value.split("/");
        if (arr.length != 0) {
            return arr[arr.length - 1];
        } else {
            return "";
        }
    }

    protected boolean downloadAdSourceFile(Ad ad) {
        if (ad != null && ad.getStatic() != null) {
            boolean isImageLoaded = false;
            // |= on booleans does not short-circuit, so the portrait image is requested even when
            // the landscape one was already queued.
            isImageLoaded |= downloadAdSourceFile(ad.getStatic().getImageLandscape());
            isImageLoaded |= downloadAdSourceFile(ad.getStatic().getImagePortrait());
            return isImageLoaded;
        } else {
            return false;
        }
    }

    protected boolean downloadAdSourceFile(String url) {

        String path = getTempDestinationFolder();
        if (path == null) return false;

        String fileName = getFileNameFromUrl(url);
        // Returns true as soon as the task is queued; the outcome arrives later through the
        // callback, so true does not mean the file exists yet.
        if (fileName.length() != 0) {
            FileLoaderTask task = new FileLoaderTask(url, String.format("%s/%s", path, fileName), new FileRequestCallback() {
                @Override
                public void onTaskDone(File file) {
                    // Set before the listener hears of it, so isReadyToShow inside that callback
                    // already returns true.
                    isReady = true;
                    // Runs once per finished file, so an ad with two images and a video can report
                    // load success up to three times.
                    onAdLoadSuccess();
                }

                @Override
                public void onTaskError(String errorResult, ServerResponseStatus status) {
                    // Any single failed file reports failure, even when other files of the same ad
                    // load.
                    onAdLoadFailure(errorResult);
                }
            });
            taskExecute(task);
            return true;
        }
        return false;
    }

    protected void taskExecute(FileLoaderTask task) {
        // From Honeycomb on, AsyncTask runs tasks one at a time by default; the thread-pool
        // executor lets the image and video downloads run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    void onAdLoadSuccess() {
        if (mListener != null) {
            mListener.onAdLoadSuccess(0);
        }
    }

    void onAdLoadFailure(String error) {
        if (mListener != null) {
            mListener.onAdLoadFailure(error);
        }
    }
}
