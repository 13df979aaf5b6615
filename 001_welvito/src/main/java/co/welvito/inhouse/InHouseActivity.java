/*
 * Shows one interstitial ad full-screen and reports close, click and failure back to a listener.
 * start puts the ad and listener in static fields and launches the activity without animation.
 * onCreate moves them into instance fields and clears the statics, finishing at once if no ad was
 * handed over. It picks an image or video view, requests the orientation the ad asks for, and
 * passes the view an image key taken from the device configuration. Back, close and download end
 * the activity, while skip and mute act only on video ads.
 */
package co.welvito.inhouse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.inhouse.view.InHouseImageView;
import co.welvito.inhouse.view.InHouseVideoView;
import co.welvito.inhouse.view.InHouseView;

public class InHouseActivity extends Activity implements View.OnClickListener {
    /** Ad and listener handed over to the next created activity. */
    private static InterstitialAd interstitialAd;
    private static InterstitialAdEventListener interstitialAdEventListener;
    private InHouseView view;

    /** Fields of the current activity.*/
    private InterstitialAd mInterstitialAd;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Holds the orientation requested before the ad forced one; stays UNSPECIFIED when onCreate
     * returns early for a missing ad.
     */
    private int mDefaultOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * The method to show a full screen ad.
     */
    static void start(Activity activity, InterstitialAd ad, InterstitialAdEventListener listener) {
        InHouseActivity.interstitialAd = ad;
        InHouseActivity.interstitialAdEventListener = listener;
        Intent intent = new Intent(activity, InHouseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = interstitialAd;
        mInterstitialAdEventListener = interstitialAdEventListener;
        // Clearing the statics means a later onCreate without a new start call sees null and
        // finishes immediately instead of showing the same ad again.
        interstitialAd = null;
        interstitialAdEventListener = null;
        if (mInterstitialAd == null) {
            this.finish();
            return;
        }
        // Only the exact type "image" gets the image view; every other value goes to the video
        // view, which also receives the ad object itself.
        switch (mInterstitialAd.getAdType()) {
            case "image":
                view = new InHouseImageView(this, mInterstitialAd.getAd(), mInterstitialAdEventListener);
                break;
            default:
                view = new InHouseVideoView(this, mInterstitialAd.getAd(), mInterstitialAd, mInterstitialAdEventListener);
                break;
        }
        if (view != null) {
            setContentView(view);
            view.setClickListener(this);

            // Captured before the ad's orientation is requested; onBackPressed requests it again.
            mDefaultOrientation = getRequestedOrientation();
            String ori = view.getOrientationAd();
            // "all" keeps the activity's current orientation; any value other than "landscape" or
            // "portrait" requests nothing either.
            if (!ori.equals("all")) {
                if (ori.equals("landscape")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (ori.equals("portrait")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // onConfigurationChanged repeats this step with each new configuration, so the view is
            // prepared again after a rotation.
            setConfigOrientation(getStringOrientation(getResources().getConfiguration()));
        } else {
            failedToShow();
        }
    }

    /**
     * Notifies the listener only if one was handed over, then closes.
     */
    private void failedToShow() {
        if (mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onAdShowFailed();
        }
        this.finish();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setConfigOrientation(getStringOrientation(newConfig));
    }

    /**
     * The method is to get the configuration for orientation of the device.
     * @param aConfig is the orientation - the current configuration.
     * @return the image name of the current orientation.
     */
    private String getStringOrientation(Configuration aConfig) {
        // Example: ORIENTATION_PORTRAIT gives "image_p"; landscape and any other value, such as
        // ORIENTATION_UNDEFINED, give "image_l".
        if (aConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "image_l";
        } else if (aConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "image_p";
        } else {
            return "image_l";
        }
    }

    /**
     * Assumes view is already set; prepareForShow runs after every orientation update so the view
     * is prepared with the new key.
     */
    private void setConfigOrientation(String aOrientation) {
        view.setOrientationShow(aOrientation);
        view.prepareForShow();
    }

    /** Method is invoked when you touch the back button. */
    @Override
    public void onBackPressed() {
        // view is null when onCreate finished early because no ad was handed over.
        if (view != null) {
            view.closeView();
        }
        setRequestedOrientation(mDefaultOrientation);
        finish();
    }

    /**
     * Method returns with a click event in any button.
     * @see View.OnClickListener
     * @param aView is clicked button.
     */
    @Override
    public void onClick(View aView) {
        switch (aView.getTag().toString()) {
            // Download and close finish without restoring mDefaultOrientation, unlike the back
            // button.
            case "BUTTON_NAME_DOWNLOAD":
                view.clickAd();
                finish();
                break;
            case "BUTTON_NAME_CLOSE":
                view.closeView();
                finish();
                break;
            case "BUTTON_NAME_SKIP":
                // Skip and mute apply only to the video view; for an image ad these taps do
                // nothing and the activity stays open. Tags outside these four cases are ignored.
                if (view instanceof InHouseVideoView) {
                    ((InHouseVideoView) view).skipVideo();
                }
                break;
            case "BUTTON_NAME_MUTE":
                if (view instanceof InHouseVideoView) {
                    ((InHouseVideoView) view).toggleMute();
                }
                break;
        }
    }
}
