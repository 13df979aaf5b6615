/*
 * Abstract full-screen ad layout that, given an ad, paints a black background, then stacks a
 * full-size image, a bottom call-to-action button and a top-right close button. Tapping the image
 * records the ad's click id and opens its click URL. The package-private callbacks forward show,
 * click, close and reward events to the listener, first registering impressions and clicks on the
 * ad. Subclasses supply showing, closing and click wiring.
 */
package co.welvito.inhouse.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.common.Utilities;
import co.welvito.inhouse.Ad;
import co.welvito.inhouse.drawable.BackgroundButtonClose;
import co.welvito.inhouse.drawable.BackgroundButtonDownload;

import java.io.File;
import java.util.HashMap;

public abstract class InHouseView extends RelativeLayout {

    protected Ad mAd;
    protected ImageView mImageAdView;
    protected String mOrientationShow = "";
    /**
     * Holds "image_l" and "image_p" URLs, filled only when the ad has a static part; otherwise it
     * stays empty.
     */
    protected HashMap<String, String> mImageURLMap = new HashMap<>();

    protected Button mBtnDownload;
    protected Button mBtnClose;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * prepareRootView runs before initView, so overrides execute inside the superclass
     * constructor, before any subclass field initializers.
     */
    public InHouseView(Context context, final Ad ad, final InterstitialAdEventListener listener) {
        super(context);
        this.mAd = ad;
        this.mInterstitialAdEventListener = listener;

        if (mAd != null && ad.getStatic() != null) {
            mImageURLMap.put("image_l", ad.getStatic().getImageLandscape());
            mImageURLMap.put("image_p", ad.getStatic().getImagePortrait());
        }

        prepareRootView();
        initView(listener);
    }

    /**
     * Inflation constructors store no ad or listener and build no children.
     */
    public InHouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InHouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initView(InterstitialAdEventListener listener) {
        mImageAdView = new ImageView(getContext());

        // Calls clickAd directly, not onAdClick, so no click is registered from this tap.
        mImageAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAd();

            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mImageAdView, params);

        // Download button sits bottom-centred, 50 px above the bottom edge; margins are raw
        // pixels.
        LayoutParams paramsRL = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // get download button
        paramsRL.addRule(ALIGN_PARENT_BOTTOM);
        paramsRL.addRule(CENTER_HORIZONTAL);
        paramsRL.setMargins(0, 0, 0, 50);

        mBtnDownload = new Button(getContext());

        mBtnDownload.setTag("BUTTON_NAME_DOWNLOAD");
        // Without a static part the button keeps no text.
        if (mAd.getStatic() != null) {
            mBtnDownload.setText(mAd.getStatic().getCta());
        }
        mBtnDownload.setBackgroundDrawable(new BackgroundButtonDownload());
        mBtnDownload.setTextColor(Color.WHITE);

        addView(mBtnDownload, paramsRL);


        // get close button
        paramsRL = new LayoutParams(80, 80);
        // Close button is a fixed 80x80 px square, 20 px from the top and right.
        paramsRL.addRule(ALIGN_PARENT_RIGHT);
        paramsRL.addRule(ALIGN_PARENT_TOP);
        paramsRL.setMargins(0, 20, 20, 0);

        mBtnClose = new Button(getContext());
        mBtnClose.setTag("BUTTON_NAME_CLOSE");
        mBtnClose.setText("X");
        mBtnClose.setBackgroundDrawable(new BackgroundButtonClose());
        mBtnClose.setTextColor(Color.BLACK);
        mBtnClose.setPadding(6, 6, 6, 6);
        addView(mBtnClose, paramsRL);
    }

    protected void prepareRootView() {
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Uses the app cache directory, creating it if absent.
     */
    protected String getTempDestinationFolder() {
        File f = getContext().getCacheDir();
        if (!f.exists()) {
            f.mkdir();
        }
        return f.getAbsolutePath();
    }

    /**
     * Takes the segment after the last slash: "img/a/b.png" gives "b.png", "a/b/" gives "b"
     * because split drops trailing empties, and "/" gives "".
     */
    protected String getFileNameFromUrl(String value) {
        String[] arr = value.split("/");
        if (arr.length != 0) {
            return arr[arr.length - 1];
        } else {
            return "";
        }
    }

    public void clickAd() {

        String storeId = mAd.getStoreId();
        String clickId = mAd.getClickId();
        // Click id is saved only when both store id and click id are non-empty.
        if (storeId != null && storeId.length() != 0 && clickId != null && clickId.length() != 0) {
            Utilities.saveInHouseClickId(getContext(), storeId, clickId);
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(mAd.getClickUrl()));
        getContext().startActivity(i);

    }

    /**
     * With both video and static parts, the video orientation wins unless empty, then the static
     * one is used; missing either part or a null ad yields "all".
     */
    public String getOrientationAd() {
        if (mAd != null) {
            if (mAd.getVideo() != null && mAd.getStatic() != null) {
                if (mAd.getVideo().getOrientation().length() != 0) {
                    return mAd.getVideo().getOrientation();
                } else {
                    return mAd.getStatic().getOrientation();
                }
            } else {
                return "all";
            }
        }
        return "all";
    }

    public void setOrientationShow(String orientationShow) {
        this.mOrientationShow = orientationShow;
    }


    // Start Listener call back
    void onAdShow() {
        // Impressions are registered only when a listener exists, before the callback.
        if (mInterstitialAdEventListener != null) {
            //Register impression
            mAd.registerImpression();
            //Callback
            mInterstitialAdEventListener.onAdShow();
        }
    }
    void onAdShowFailed() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShowFailed();
        }
    }

    void onAdClick() {
        // Clicks likewise register only with a listener present.
        if (mInterstitialAdEventListener != null) {
            //Register click
            mAd.registerClick();
            //Callback
            mInterstitialAdEventListener.onAdClick();
        }
    }
    void onAdClose() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdClose();
        }
    }
    void onAdRewardComplete() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdRewardComplete();

        }
    }
    // End Listener call back

    public abstract void prepareForShow();

    /**
     * Implemented by subclasses to dismiss the view.
     */
    public abstract void closeView();

    public abstract void setClickListener(OnClickListener clickListener);
}
