package co.welvito.adbanner;

import co.welvito.common.WelviToContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the banners of the app when the banner waterfall has arrived from the server. A banner
 * attached later is told at once.
 */
public final class BannerAdsManager {

    private final WelviToContext aContext;
    private final List<OnPriorityListCreatedListener> listeners = new ArrayList<>();
    private boolean isPriorityListCreated = false;

    public BannerAdsManager(WelviToContext aContext) {
        if (aContext == null) {
            throw new IllegalArgumentException("WelviToContext can't be null");
        }
        this.aContext = aContext;
    }

    public WelviToContext getWelviToContext() {
        return aContext;
    }

    public void addOnPriorityListCreatedListener(OnPriorityListCreatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (isPriorityListCreated) {
            listener.onPriorityListCreated();
        }
    }

    public void removeOnPriorityListCreatedListener(OnPriorityListCreatedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called once the "banner" queue is in the context.
     */
    public void createProviderPriorityList() {
        isPriorityListCreated = true;
        for (OnPriorityListCreatedListener listener : new ArrayList<>(listeners)) {
            listener.onPriorityListCreated();
        }
    }

    public interface OnPriorityListCreatedListener {
        void onPriorityListCreated();
    }
}
