// Stand-in for the Smaato SDK's NativeAd: only the members that WelviTo's adapters call.
package com.smaato.soma.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.internal.requests.settings.UserSettings;

/** Loads a native ad for the adspace id of its settings. */
public class NativeAd {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();

    /** Told whether a native load gave an ad. */
    public interface NativeAdListener {
        void onAdResponse(BannerNativeAd ad);

        void onError(ErrorCode errorCode, String errorMessage);
    }

    public NativeAd(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    /**
     * Reports on the main looper: an ad with an adspace id, no ad available without one. The
     * four asset options are not used by the stand-in.
     */
    public void asyncLoadPlainNativeAd(boolean option1, boolean option2, boolean option3, boolean option4,
                                       final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long adspaceId = adSettings.getAdspaceId();
                if (adspaceId == 0) {
                    listener.onError(ErrorCode.NO_AD_AVAILABLE, "No fill: adspace id not set");
                } else {
                    listener.onAdResponse(new BannerNativeAd(String.valueOf(adspaceId)));
                }
            }
        });
    }
}
