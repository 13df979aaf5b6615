/*
 * Adapts one loaded myTarget SDK native ad to the common NativeAd interface, and each getter reads
 * the SDK banner on every call rather than caching it. Click and impression URLs are null, so the
 * base impression request is skipped. Clicks are handled by the SDK after attachToView registers
 * the view, and detachFromView undoes that registration.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;
import java.util.List;

public final class MyTargetNativeAd extends NativeAd {

    private com.my.target.nativeads.NativeAd providerAd;
    /**
     * Set by attachToView and cleared by detachFromView; while it is null, detachFromView does
     * nothing, so calling it twice is harmless.
     */
    private NativeAdView view;
    private MediaAdView mediaAdView;


    protected MyTargetNativeAd(Context context, com.my.target.nativeads.NativeAd providerAd) {
        super(context);
        this.providerAd = providerAd;
    }


    @Override
    public String getTitle() {
        return providerAd.getBanner().getTitle();
    }

    @Override
    public String getDescriptionText() {
        return providerAd.getBanner().getDescription();
    }

    @Override
    public String getIconUrl() {
        return providerAd.getBanner().getIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return providerAd.getBanner().getIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return providerAd.getBanner().getIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        return providerAd.getBanner().getImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return providerAd.getBanner().getImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return providerAd.getBanner().getImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return providerAd.getBanner().getCtaText();
    }

    @Override
    public String getClickUrl() {
        // Null makes openInExternalBrowser only log, so a click never opens a browser from this
        // wrapper.
        return null;
    }

    @Override
    public String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return providerAd.getBanner().getRating();
    }

    @Override
    public void attachToView(NativeAdView nativeAdView) {
        view = nativeAdView;
        // The media layout must be set on the NativeAdView before this call; the new MediaAdView
        // fills it completely and receives the banner image.
        mediaAdView = new MediaAdView(context);
        nativeAdView.getMediaLayout().addView(mediaAdView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        com.my.target.nativeads.NativeAd.loadImageToView(providerAd.getBanner().getImage(),
                mediaAdView.getImageView());

        // Registering the whole ad view as the only click view lets a touch anywhere on it reach
        // the SDK.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(nativeAdView);
        providerAd.registerView(view, clickViews);
    }

    @Override
    public void detachFromView() {
        if (view != null) {
            if (mediaAdView != null) {
                view.getMediaLayout().removeView(mediaAdView);
            }
            // After unregistering, the SDK no longer handles clicks on the detached view.
            providerAd.unregisterView();
            view = null;
        }
    }

}
