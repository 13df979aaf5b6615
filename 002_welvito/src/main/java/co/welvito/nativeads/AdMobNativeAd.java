/*
 * Adapts a Google Mobile Ads native content ad or app-install ad to the NativeAd interface. Each
 * constructor sets one of the two ad fields, and every getter checks which one is set.
 * attachToView wraps the caller's NativeAdView content in the matching AdMob ad view so the SDK
 * can register the asset views. detachFromView moves the children back out, using the wrapper
 * fields that attach wrote.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class AdMobNativeAd extends NativeAd {
    private NativeContentAd contentAd;
    private NativeAppInstallAd appInstallAd;
    private NativeAdView nativeAdView;

    /**
     * Wrapper views created by attachToView; detachFromView reads them to undo the reparenting.
     */
    private NativeContentAdView contentAdView;
    private NativeAppInstallAdView appInstallAdView;

    public AdMobNativeAd(Context context, NativeContentAd nativeAd) {
        super(context);
        this.contentAd = nativeAd;
    }

    public AdMobNativeAd(Context context, NativeAppInstallAd nativeAd) {
        super(context);
        this.appInstallAd = nativeAd;
    }

    @Override
    public String getTitle() {
        if (contentAd != null) {
            // Content ads are checked first; the AdMob headline is converted to a plain String,
            // and null is returned when neither ad is set.
            return contentAd.getHeadline().toString();
        }

        if (appInstallAd != null) {
            return appInstallAd.getHeadline().toString();
        }

        return null;
    }

    @Override
    public String getDescriptionText() {
        if (contentAd != null) {
            return contentAd.getBody().toString();
        } else if (appInstallAd != null) {
            return appInstallAd.getBody().toString();
        }

        return null;
    }

    @Override
    public String getIconUrl() {
        // A content ad supplies its logo and an app-install ad its icon; that image's URI is
        // returned as a string, or null when the ad has none.
        if (contentAd != null && contentAd.getLogo() != null) {
            return contentAd.getLogo().getUri().toString();
        }

        if (appInstallAd != null && appInstallAd.getIcon() != null) {
            return appInstallAd.getIcon().getUri().toString();
        }
        return null;
    }

    /**
     * No icon size is reported; 0 is returned for both width and height.
     */
    @Override
    public float getIconWidth() {
        return 0;
    }

    @Override
    public float getIconHeight() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = null;

        if (contentAd != null) {
            images = contentAd.getImages();
        } else if (appInstallAd != null) {
            images = appInstallAd.getImages();
        }

        // Only the first entry of the ad's image list is used; an empty or missing list gives
        // null.
        if (images != null && images.size() > 0) {
            return images.get(0).getUri().toString();
        }
        return null;
    }

    @Override
    public float getImageWidth() {
        return 0;
    }

    @Override
    public float getImageHeight() {
        return 0;
    }

    @Override
    public String getCtaText() {
        if (contentAd != null) {
            return contentAd.getCallToAction().toString();
        } else if (appInstallAd != null) {
            return appInstallAd.getCallToAction().toString();
        }

        return null;
    }

    /**
     * No click URL or impression tracking URL is exposed for AdMob ads.
     */
    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return 0;
    }

    @Override
    void attachToView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;

        if (contentAd != null) {
            contentAdView = new NativeContentAdView(context);

            // The wrapper fills the parent's width and sizes its height to its content.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            contentAdView.setLayoutParams(lp);

            // Asset views are registered on the wrapper so the SDK knows which view shows the
            // headline, body, logo, image and call to action.
            contentAdView.setHeadlineView(nativeAdView.getTitleView());
            contentAdView.setBodyView(nativeAdView.getDescriptionTextView());
            contentAdView.setLogoView(nativeAdView.getIconView());
            contentAdView.setImageView(nativeAdView.getMediaLayout().getImageView());
            contentAdView.setCallToActionView(nativeAdView.getCtaTextView());

            // Children are first copied into a list, because removing them while indexing the live
            // child list would shift the indices and skip views.
            List<View> views = new ArrayList<View>();

            for (int i=0;i<nativeAdView.getChildCount();i++) {
                View v = nativeAdView.getChildAt(i);

                views.add(v);
            }
            for (int i=0;i<views.size();i++) {
                View v = views.get(i);

                nativeAdView.removeView(v);
                contentAdView.addView(v);

            }

            // setNativeAd is called once all asset views sit inside the wrapper, and only then is
            // the wrapper added back into nativeAdView.
            contentAdView.setNativeAd(contentAd);

            nativeAdView.addView(contentAdView);
        }

        if (appInstallAd != null) {
            appInstallAdView = new NativeAppInstallAdView(context);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            appInstallAdView.setLayoutParams(lp);

            appInstallAdView.setHeadlineView(nativeAdView.getTitleView());
            appInstallAdView.setBodyView(nativeAdView.getDescriptionTextView());
            appInstallAdView.setIconView(nativeAdView.getIconView());

            // App-install ads play through a MediaView that is created here and placed in the
            // media layout, filling it.
            MediaView mediaView = new MediaView(context);

            appInstallAdView.setMediaView(mediaView);

            nativeAdView.getMediaLayout().addView(mediaView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            appInstallAdView.setCallToActionView(nativeAdView.getCtaTextView());

            List<View> views = new ArrayList<View>();

            for (int i=0;i<nativeAdView.getChildCount();i++) {
                View v = nativeAdView.getChildAt(i);

                views.add(v);
            }
            for (int i=0;i<views.size();i++) {
                View v = views.get(i);

                nativeAdView.removeView(v);
                appInstallAdView.addView(v);
            }

            appInstallAdView.setNativeAd(appInstallAd);

            nativeAdView.addView(appInstallAdView);
        }
    }

    @Override
    void detachFromView() {
        // Undoes attachToView for a content ad: the wrapper's children go back to nativeAdView,
        // and the empty wrapper is removed.
        if (nativeAdView != null && contentAdView != null) {

            List<View> views = new ArrayList<View>();

            for (int i=0;i<contentAdView.getChildCount();i++) {
                View v = contentAdView.getChildAt(i);

                views.add(v);
            }
            for (int i=0;i<views.size();i++) {
                View v = views.get(i);

                contentAdView.removeView(v);
                nativeAdView.addView(v);
            }
            nativeAdView.removeView(contentAdView);
        }

        if (nativeAdView != null && appInstallAdView != null) {

            // The MediaView added by attachToView is taken out of the media layout first, so a
            // later attach can add a fresh one.
            nativeAdView.getMediaLayout().removeView(appInstallAdView.getMediaView());

            List<View> views = new ArrayList<View>();

            for (int i=0;i<appInstallAdView.getChildCount();i++) {
                View v = appInstallAdView.getChildAt(i);

                views.add(v);
            }
            for (int i=0;i<views.size();i++) {
                View v = views.get(i);

                appInstallAdView.removeView(v);
                nativeAdView.addView(v);
            }

            nativeAdView.removeView(appInstallAdView);
        }
    }
}
