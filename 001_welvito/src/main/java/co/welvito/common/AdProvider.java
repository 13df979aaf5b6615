/*
 * Fixed lookup constants for the ad networks the SDK knows, in four parallel groups linked only by
 * a shared name prefix: a numeric id, a display name, a fully qualified class name and a .dex file
 * name. No code here connects the groups, so adding a network means adding a matching constant to
 * each group that applies. The later groups cover fewer networks than the ids do. For example, RTB
 * has an id and a name but no class or dex entry, so a lookup by prefix must allow for a missing
 * constant.
 */
package co.welvito.common;

/**
 * Every field is a static final int or String literal, so Java treats each as a compile-time
 * constant and copies its value into other classes that use it. Changing a value therefore means
 * recompiling those callers, not just this class.
 */
public class AdProvider {
	
	/**
	 * The ids are not contiguous: 3 is followed by 5, and 31 by 38. Code must not treat them as a
	 * dense index range or derive one id from another.
	 */
	public static final int ADCOLONY_ID   = 1;
	public static final int CHARTBOOST_ID = 2;
	public static final int SMAATO_ID     = 3;
	public static final int STARTAPP_ID   = 5;
	public static final int INMOBI_ID     = 6;
	public static final int ADMOB_ID      = 7;
	public static final int APPLOVIN_ID   = 8;
	public static final int REVMOB_ID     = 11;
	public static final int AIRPUSH_ID    = 12;
	public static final int TAPJOY_ID     = 15;
	public static final int AMAZON_ID     = 16;
	public static final int VUNGLE_ID     = 17;
	public static final int MOPUB_ID      = 18;
	public static final int MYTARGET_ID   = 21;
	public static final int UNITYADS_ID   = 22;
	public static final int AVOCARROT_ID   = 23;
	public static final int NATIVEX_ID   = 24;
	public static final int TAPSENSE_ID   = 25;
	public static final int YANDEX_ID   = 26;
	public static final int SUPERSONIC_ID   = 27;
	public static final int WOOBI_ID   = 28;
	public static final int ADCELINHOUSE_ID   = 30;
	public static final int FACEBOOK_ID  = 31;
	public static final int OGURY_ID = 38;
	public static final int INSTREAMATIC_ID = 39;
	public static final int RTB_ID = 40;
  
	/**
	 * Display names are free text rather than identifiers: ADMOB and AMAZON contain spaces, and a
	 * name does not always repeat its constant's key. Compare them by exact string value.
	 */
	public final static String ADCOLONY = "AdColony";
	public final static String ADMOB = "Google Admob";
	public final static String APPLOVIN    = "Applovin";
	public final static String CHARTBOOST  = "Chartboost";
	public final static String INMOBI   = "InMobi";
	public final static String MYTARGET   = "MyTarget";
	public final static String STARTAPP     = "StartApp";
	public final static String UNITYADS     = "UnityAds";
	public final static String SMAATO   = "Smaato";
	public final static String YANDEX   = "Yandex";
	public final static String AMAZON   = "Amazon Mobile Ads";
	public final static String TAPJOY     = "Tapjoy";
	public final static String TAPSENSE   = "TapSense";
	public final static String SUPERSONIC   = "Supersonic";
	public final static String VUNGLE   = "Vungle";
	public final static String WOOBI    = "Woobi";
	public final static String NATIVEX   = "Nativex";
	public final static String AVOCARROT   = "Avocarrot";
	public final static String FACEBOOK  = "Facebook";
	public static final String REVMOB = "RevMob";
	public static final String ADCELINHOUSE = "InHouse";
	public final static String MOPUB    = "MoPub";
	public static final String AIRPUSH = "AirPush";
   public final static String OGURY = "Ogury";
   public static final String INSTREAMATIC = "Instreamatic";
   public static final String RTB = "RTB";
  
	/**
	 * Each value is a dotted, fully qualified Java class name, the form a reflective lookup such
	 * as Class.forName accepts. The named class need not share the key's name, as SUPERSONIC_CLASS
	 * shows, and ADCELINHOUSE_CLASS points into the SDK's own co.welvito package.
	 */
	public final static String ADCOLONY_CLASS = "com.adcolony.sdk.AdColony";
	public final static String ADMOB_CLASS    = "com.google.android.gms.ads.MobileAds";
	public final static String APPLOVIN_CLASS    = "com.applovin.sdk.AppLovinSdk";
	public final static String CHARTBOOST_CLASS    = "com.chartboost.sdk.Chartboost";
	public final static String INMOBI_CLASS    = "com.inmobi.sdk.InMobiSdk";
	public final static String MYTARGET_CLASS    = "com.my.target.ads.InterstitialAd";
	public final static String STARTAPP_CLASS     = "com.startapp.android.publish.adsCommon.StartAppSDK";
	public final static String UNITYADS_CLASS     = "com.unity3d.ads.UnityAds";
	public final static String SMAATO_CLASS  = "com.smaato.soma.AdSettings";
	public final static String YANDEX_CLASS  = "com.yandex.mobile.ads.MobileAds";
	public final static String AMAZON_CLASS  = "com.amazon.device.ads.AdRegistration";
	public final static String TAPSENSE_CLASS  = "com.tapsense.android.publisher.TapSenseAds";
	public final static String SUPERSONIC_CLASS  = "com.ironsource.mediationsdk.IronSource";
	public final static String VUNGLE_CLASS  = "com.vungle.warren.Vungle";
	public final static String WOOBI_CLASS  = "com.woobi.Woobi";
	public static final String NATIVEX_CLASS = "com.nativex.monetization.MonetizationManager";
	public static final String AVOCARROT_CLASS = "com.avocarrot.sdk.Avocarrot";
	public static final String TAPJOY_CLASS = "com.tapjoy.Tapjoy";
	public final static String FACEBOOK_CLASS   = "com.facebook.ads.Ad";
	public final static String REVMOB_CLASS   = "rm.com.android.sdk.Rm";
	public static final String ADCELINHOUSE_CLASS = "co.welvito.inhouse.InHouseAdsManager";
	public static final String MOPUB_CLASS = "com.mopub.common.MoPub";
	public static final String AIRPUSH_CLASS = "com.ap.ApSdk";
    public static final String OGURY_CLASS = "io.presage.Presage";
    public static final String INSTREAMATIC_CLASS = "com.instreamatic.adman.IAdman";
  
	/**
	 * Only some networks have a dex name, and a file name can differ from its key, as UNITYADS_DEX
	 * does. Map by constant rather than building the file name from the key.
	 */
	public final static String ADCOLONY_DEX   = "adcolony.dex";
	public final static String APPLOVIN_DEX       = "applovin.dex";
	public final static String CHARTBOOST_DEX  = "chartboost.dex";
	public final static String INMOBI_DEX    = "inmobi.dex";
	public final static String MYTARGET_DEX  = "mytarget.dex";
	public final static String STARTAPP_DEX   = "startapp.dex";
	public final static String UNITYADS_DEX   = "unity.dex";
	public final static String SMAATO_DEX = "smaato.dex";
	public final static String YANDEX_DEX  = "yandex.dex";
	public final static String AMAZON_DEX  = "amazon.dex";
	public final static String TAPSENSE_DEX  = "tapsense.dex";
	public final static String SUPERSONIC_DEX  = "supersonic.dex";
	public final static String VUNGLE_DEX  = "vungle.dex";
	public final static String WOOBI_DEX   = "woobi.dex";
	public static final String NATIVEX_DEX = "nativex.dex";
	public static final String AVOCARROT_DEX = "avocarrot.dex";
	public static final String TAPJOY_DEX = "tapjoy.dex";
	public final static String REVMOB_DEX   = "revmob.dex";
	public final static String AIRPUSH_DEX   = "airpush.dex";
  
}
