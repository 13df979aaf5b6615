// Stand-in for the Smaato SDK's BannerView: only the members that WelviTo's adapters call.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.internal.requests.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

/** A plain banner view that loads for the adspace id of its settings. */
public class BannerView extends BaseView implements AdDownloaderInterface {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private final List<AdListenerInterface> adListeners = new ArrayList<>();
    private boolean autoReloadEnabled;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    /** Nobody clicks a stand-in banner, so no landing page opens and the listener is never called. */
    public void setBannerStateListener(BannerStateListener listener) {
    }

    /** Remembers the flag; the stand-in has no reload timer, so every banner is loaded on request. */
    public void setAutoReloadEnabled(boolean enabled) {
        autoReloadEnabled = enabled;
    }

    /** Reports to every ad listener on the main looper: success with an adspace id, an error without. */
    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = adSettings.getAdspaceId() != 0;
                ReceivedBannerInterface banner = new ReceivedBannerInterface() {
                    @Override
                    public Status getStatus() {
                        return loaded ? Status.SUCCESS : Status.ERROR;
                    }

                    @Override
                    public String getErrorMessage() {
                        return loaded ? null : "No fill: adspace id not set";
                    }
                };
                for (AdListenerInterface listener : adListeners) {
                    listener.onReceiveAd(BannerView.this, banner);
                }
            }
        });
    }

    /** Drops the listeners, so a destroyed banner reports nothing more. */
    public void destroy() {
        adListeners.clear();
    }
}
