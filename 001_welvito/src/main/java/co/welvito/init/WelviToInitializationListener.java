/*
 * Receives initialization success or failure, identified by an int ad type.
 */
package co.welvito.init;

public interface WelviToInitializationListener {

    void onInitializationSuccess(int adType);

    void onInitializationFail(int adType);
}
