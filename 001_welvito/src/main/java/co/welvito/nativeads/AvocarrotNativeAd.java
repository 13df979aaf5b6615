/*
 * Adapts Avocarrot NativeAssets to the NativeAd interface by reading each field from the wrapped
 * assets: title, text, icon and image with their sizes, call to action, ad-choice click URL and
 * rating. The icon, image, ad choice and click URL objects are dereferenced directly, so each
 * getter relies on the assets supplying that part.
 */
package co.welvito.nativeads;

import android.content.Context;

import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/**
 * Implementation of an {@link NativeAd} to be mediated to Avocarrot.
 */
public class AvocarrotNativeAd extends NativeAd {
    private NativeAssets mNativeAd;
    private String impressionTrackingUrl;

    public AvocarrotNativeAd(Context context, NativeAssets nativeAd) {
        super(context);
        mNativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return mNativeAd.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return mNativeAd.getText();
    }

    @Override
    public String getIconUrl() {
        return mNativeAd.getIcon().getUrl();
    }

    @Override
    public float getIconWidth() {
        return mNativeAd.getIcon().getWidth();
    }

    @Override
    public float getIconHeight() {
        return mNativeAd.getIcon().getHeight();
    }

    @Override
    public String getImageUrl() {
        return mNativeAd.getImage().getUrl();
    }

    @Override
    public float getImageWidth() {
        return mNativeAd.getImage().getWidth();
    }

    @Override
    public float getImageHeight() {
        return mNativeAd.getImage().getHeight();
    }

    @Override
    public String getCtaText() {
        return mNativeAd.getCallToAction();
    }

    @Override
    public String getClickUrl() {
        return mNativeAd.getAdChoice().getClickUrl();
    }

    @Override
    public String getImpressionTrackingUrl() {
        // The impression URL is taken from the destination of the assets' click URL.
        return mNativeAd.getClickUrl().getDestinationUrl();
    }

    @Override
    public float getStarRaiting() {
        // A missing rating is reported as 0; otherwise the rating value is narrowed to float.
        if (mNativeAd.getRating() == null) {
            return 0;
        }

        return (float) mNativeAd.getRating().getValue();
    }
}
