/*
 * A native ad with fixed content for test mode. It returns a constant title, description and
 * call-to-action text, and a star rating of 5. Every url it returns is null, including the click
 * and impression urls. The icon and image widths and heights are all 0.
 */
package co.welvito.nativeads;

import android.content.Context;

/**
 * Native ad shown in test mode. It has fixed texts and no urls, so nothing is requested.
 */
public final class TestNativeAd extends NativeAd {

    public TestNativeAd(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "WelviTo Test Ad";
    }

    @Override
    public String getDescriptionText() {
        return "This is a test native ad. Turn test mode off to see real ads.";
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
        return "Test";
    }

    @Override
    String getClickUrl() {
        return null;
    }

    @Override
    String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public float getStarRaiting() {
        return 5;
    }
}
