// Stand-in for the RevMob SDK's RmListener: only the members that WelviTo's adapters call.
package rm.com.android.sdk;

/** Holds the listener types of the SDK's cache and show calls. */
public final class RmListener {

    private RmListener() {
    }

    /** Receives the outcome of a cache or load. */
    public interface Cache {
        void onRmAdReceived();

        void onRmAdNotReceived(String error);
    }

    /** Receives the events of a shown ad. */
    public interface Show {
        void onRmAdDisplayed();

        void onRmAdFailed(String error);

        void onRmAdDismissed();

        void onRmAdClicked();
    }

    /** Receives the events of a shown rewarded video, with its completion. */
    public interface ShowRewardedVideo extends Show {
        void onRmRewardedVideoCompleted();
    }
}
