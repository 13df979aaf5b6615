/*
 * String ad-type names that WelviTo compares with equals; its bit masks correspond to these names.
 */
package co.welvito.init;

public interface AdType {

    public final static String INTERSTITIAL = "interstitial";
    public final static String IMAGE = "image";
    public final static String VIDEO = "video";
    public final static String REWARDED = "reward";
    public final static String NATIVE = "native";
    public final static String BANNER = "banner";
    public final static String AUDIO = "audio";
}
