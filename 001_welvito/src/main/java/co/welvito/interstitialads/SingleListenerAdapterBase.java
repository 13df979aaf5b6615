package co.welvito.interstitialads;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One SDK listener shared by every provider of a network whose SDK takes a single global
 * listener. Load events go to every registered provider, show events to the provider showing.
 */
public abstract class SingleListenerAdapterBase {

    private final List<OnSingleListenerLoadEvents> loadEventsListeners = new ArrayList<>();
    private OnSingleListenerShowEvents showEventsListener;

    protected SingleListenerAdapterBase() {
    }

    /**
     * Returns the one instance of the given subclass, kept in the subclass's own static field
     * "instance" and created on first use.
     */
    public static synchronized <T> T getInstance(Class<T> clazz) {
        try {
            Field field = clazz.getDeclaredField("instance");
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance == null) {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                field.set(null, instance);
            }
            return clazz.cast(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No shared listener for " + clazz.getName(), e);
        }
    }

    public void addLoadEventsListener(OnSingleListenerLoadEvents listener) {
        if (!loadEventsListeners.contains(listener)) {
            loadEventsListeners.add(listener);
        }
    }

    /**
     * The given provider receives the show events until another one shows.
     */
    public void show(OnSingleListenerShowEvents listener) {
        showEventsListener = listener;
    }

    protected void loadSuccess() {
        for (OnSingleListenerLoadEvents listener : new ArrayList<>(loadEventsListeners)) {
            listener.onLoadSuccess();
        }
    }

    protected void loadFail(String error) {
        for (OnSingleListenerLoadEvents listener : new ArrayList<>(loadEventsListeners)) {
            listener.onLoadFail(error);
        }
    }

    protected void start() {
        if (showEventsListener != null) {
            showEventsListener.onStart();
        }
    }

    protected void close() {
        if (showEventsListener != null) {
            showEventsListener.onClose();
        }
    }

    protected void click() {
        if (showEventsListener != null) {
            showEventsListener.onClick();
        }
    }

    protected void rewardComplete() {
        if (showEventsListener != null) {
            showEventsListener.onRewardComplete();
        }
    }

    protected void showFailed() {
        if (showEventsListener != null) {
            showEventsListener.onShowFailed();
        }
    }

    public interface OnSingleListenerLoadEvents {
        void onLoadSuccess();

        void onLoadFail(String error);
    }

    public interface OnSingleListenerShowEvents {
        void onStart();

        void onClose();

        void onClick();

        void onRewardComplete();

        void onShowFailed();
    }
}
