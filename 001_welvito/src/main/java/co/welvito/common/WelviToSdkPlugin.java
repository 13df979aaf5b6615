package co.welvito.common;

/**
 * The app framework that hosts the SDK, read from the "welvito.sdk.plugin" meta-data.
 */
public enum WelviToSdkPlugin {
    ANDROID,
    B4A;

    /**
     * Case-insensitive; a null or unknown name gives ANDROID.
     */
    public static WelviToSdkPlugin fromName(String name) {
        for (WelviToSdkPlugin plugin : values()) {
            if (plugin.name().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return ANDROID;
    }
}
