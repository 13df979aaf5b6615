/*
 * Wraps a Yandex content ad or app-install ad, whichever constructor was used, and shows it inside
 * the library's own NativeAdView. The text and image getters return empty values. Instead,
 * attachToView hands the NativeAdView's title, body, CTA, icon and image views to a Yandex ad
 * view, so the SDK fills them when the ad is bound. attachToView moves every child of the
 * NativeAdView into a new Yandex wrapper view, adds that wrapper as a child and binds the ad.
 * detachFromView moves the children back and removes the wrapper, so the two are used as a pair on
 * the same NativeAdView.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAdView;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

public class YandexNativeAd extends NativeAd {

    /**
     * Only one of these two fields is set, by whichever constructor was called, so only one branch
     * in attachToView and detachFromView runs.
     */
    private NativeContentAd mNativeContentAd;
    private NativeAppInstallAd mNativeAppInstallAd;

    /**
     * Wrapper views created in attachToView; detachFromView uses them to find which children to
     * hand back.
     */
    private NativeAppInstallAdView mNativeAppInstallAdView;
    private NativeContentAdView mNativeContentAdView;
    /**
     * The view passed to attachToView, kept so detachFromView can return its children to it.
     */
    private NativeAdView mNativeAdView;

    public YandexNativeAd(Context context, NativeContentAd nativeContentAd) {
        super(context);
        this.mNativeContentAd = nativeContentAd;
    }

    public YandexNativeAd(Context context, NativeAppInstallAd nativeAppInstallAd) {
        super(context);
        this.mNativeAppInstallAd = nativeAppInstallAd;
    }

    @Override
    public String getTitle() {
        // Returns an empty string rather than null. The real title reaches the screen through the
        // text view bound in attachToView.
        return "";
    }

    @Override
    public String getDescriptionText() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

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
        return null;
    }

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
        this.mNativeAdView = nativeAdView;

        if (mNativeAppInstallAd != null) {
            // The wrapper fills the parent's width and wraps its content height.
            mNativeAppInstallAdView = new NativeAppInstallAdView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNativeAppInstallAdView.setLayoutParams(lp);
            // The casts expect the NativeAdView to supply TextViews for title and description, a
            // Button for the CTA and an ImageView for the icon. Any other view type throws
            // ClassCastException.
            mNativeAppInstallAdView.setTitleView((TextView) mNativeAdView.getTitleView());
            mNativeAppInstallAdView.setBodyView((TextView) mNativeAdView.getDescriptionTextView());
            mNativeAppInstallAdView.setCallToActionView((Button) mNativeAdView.getCtaTextView());
            mNativeAppInstallAdView.setIconView((ImageView) mNativeAdView.getIconView());

            // Children are copied into a list first because removing them while indexing the live
            // child list would shift the indexes. With children A, B and C, removing A at index 0
            // moves B to index 0, so a loop stepping to index 1 would move C and skip B.
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < mNativeAdView.getChildCount(); ++i) {
                View v = nativeAdView.getChildAt(i);
                views.add(v);
            }

            for (int i = 0; i < views.size(); ++i) {
                View v = views.get(i);
                nativeAdView.removeView(v);
                mNativeAppInstallAdView.addView(v);
            }

            // After this the wrapper is the NativeAdView's only child and holds all of its former
            // children.
            nativeAdView.addView(mNativeAppInstallAdView);

            // A bind failure is only printed; the views stay moved and the method returns
            // normally.
            try {
                mNativeAppInstallAd.bindAppInstallAd(mNativeAppInstallAdView);
            } catch (NativeAdException e) {
                e.printStackTrace();
            }
        }

        if (mNativeContentAd != null) {
            mNativeContentAdView = new NativeContentAdView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNativeContentAdView.setLayoutParams(lp);
            // Content ads get an image view from the media layout in place of a CTA button.
            mNativeContentAdView.setTitleView((TextView) mNativeAdView.getTitleView());
            mNativeContentAdView.setBodyView((TextView) mNativeAdView.getDescriptionTextView());
            mNativeContentAdView.setIconView((ImageView) mNativeAdView.getIconView());
            mNativeContentAdView.setImageView(mNativeAdView.getMediaLayout().getImageView());

            List<View> views = new ArrayList<View>();
            for (int i = 0; i < mNativeAdView.getChildCount(); ++i) {
                View v = nativeAdView.getChildAt(i);
                views.add(v);
            }

            for (int i = 0; i < views.size(); ++i) {
                View v = views.get(i);
                nativeAdView.removeView(v);
                mNativeContentAdView.addView(v);
            }

            nativeAdView.addView(mNativeContentAdView);

            try {
                mNativeContentAd.bindContentAd(mNativeContentAdView);
            } catch (NativeAdException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void detachFromView() {
        // Runs only after attachToView built the matching wrapper. Children go back in their
        // original order, and the empty wrapper is then removed.
        if (mNativeAdView != null && mNativeAppInstallAdView != null) {
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < mNativeAppInstallAdView.getChildCount(); ++i) {
                View v = mNativeAppInstallAdView.getChildAt(i);
                views.add(v);
            }

            for (int i = 0; i < views.size(); ++i) {
                View v = views.get(i);
                mNativeAppInstallAdView.removeView(v);
                mNativeAdView.addView(v);
            }

            mNativeAdView.removeView(mNativeAppInstallAdView);
        }

        if (mNativeAdView != null && mNativeContentAdView != null) {
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < mNativeContentAdView.getChildCount(); ++i) {
                View v = mNativeContentAdView.getChildAt(i);
                views.add(v);
            }

            for (int i = 0; i < views.size(); ++i) {
                View v = views.get(i);
                mNativeContentAdView.removeView(v);
                mNativeAdView.addView(v);
            }

            mNativeAdView.removeView(mNativeContentAdView);
        }
    }

}
