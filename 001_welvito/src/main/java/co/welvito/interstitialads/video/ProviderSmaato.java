/*
 * Wraps Smaato's VAST video ad behind the shared interstitial base, like the rewarded Smaato
 * provider but with no reward callback. init builds one Video per activity with numeric ids and
 * the context's targeting, or reuses it with the current zone's space id, then loads if nothing is
 * available. Callbacks map to RTB success or failure, start, click and close. Click, close, load
 * failure, stop and DESTROY all drop the Video.
 */
package co.welvito.interstitialads.video;

import android.app.Activity;

import co.welvito.common.WelviToContext;
import co.welvito.common.AdProviderDTO;
import co.welvito.common.ProviderUpdateAction;
import co.welvito.interstitialads.InterstitialAdsManager;
import co.welvito.interstitialads.InterstitialProviderBase;
import co.welvito.common.Utilities;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ProviderSmaato extends InterstitialProviderBase implements VASTAdListener {

    /**
     * The one Video object; null before the first init and after every destroy.
     */
    private Video mVideoAd;

    /**
     * Empty at first and after collection, and either case makes init rebuild.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public ProviderSmaato(final String adType, final Map<String, AdProviderDTO> provider, final InterstitialAdsManager interstitialAdsManager) {
        super(adType, provider, interstitialAdsManager);
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.smaato.soma.video.Video");
            return true;
        }catch (ClassNotFoundException e){
            return false;
        }
    }

    @Override
    public boolean isAvailable(String zone) {
        return super.isAvailable(zone) && mVideoAd !=null;
    }

    @Override
    public boolean isRTB() {
        return true;
    }

    /**
     * With no Video it fails at once; otherwise it shows and calls initializeProviderSDK with the
     * same zone, but only while the remembered activity is alive.
     */
    @Override
    public void showAd(String zone) {
        if(mVideoAd ==null){
            showFailed();
            return;
        }
        mVideoAd.show();
        Activity activity=mActivity.get();
        if(activity!=null)
            initializeProviderSDK(activity,zone);
    }

    @Override
    public void updateProviderSDK(final ProviderUpdateAction action, final Activity activity) {
        if(mVideoAd ==null)
            return;
        switch (action) {
            case DESTROY:
                destroy();
                break;
        }
    }

    @Override
    public void stop() {
        destroy();
    }

    private void destroy(){
        if(mVideoAd !=null){
            mVideoAd = null;
        }
    }

    /**
     * Uses the zone's space id, else the app key; either must parse as an int in init.
     */
    private String getSpaceId(String zone){
        String spaceId=getProvider().getZone(zone);
        if(spaceId==null)
            spaceId=getProvider().getAppKey();
        return spaceId;
    }

    @Override
    protected void init(Activity activity, String zone) {
        Activity cActivity=mActivity.get();
        // Rebuilds when the activity is gone or different, or after a destroy; the destroy below
        // only clears the field before the new Video replaces it.
        if (cActivity==null || !cActivity.equals(activity) || mVideoAd ==null) {
            mActivity = new WeakReference<Activity>(activity);
            destroy();

            mVideoAd =new Video(activity);
            mVideoAd.setVastAdListener(this);

            // A non-numeric id throws NumberFormatException, ending init after the Video exists
            // but before its ids and targeting are set.
            mVideoAd.getAdSettings().setPublisherId(Integer.parseInt(getProvider().getAppId()));
            mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));

            WelviToContext aContext=interstitialAdsManager.getWelviToContext();
            String age = aContext.getTargetingParam("age");
            String interests = aContext.getTargetingParam("interests");
            String kw = aContext.getTargetingParam("keywords");
            String gender = aContext.getTargetingParam("gender");
            String lat = aContext.getTargetingParam("latitude");
            String lon = aContext.getTargetingParam("longitude");
            // Age is set only when it is an int; the coordinates must be doubles. Gender is set
            // only for the exact values "male" or "female".
            if(age!=null && Utilities.tryParseInt(age))
                mVideoAd.getUserSettings().setAge(Integer.parseInt(age));
            if(lat!=null)
                mVideoAd.getUserSettings().setLatitude(Double.parseDouble(lat));
            if(lon!=null)
                mVideoAd.getUserSettings().setLongitude(Double.parseDouble(lon));
            if(gender!=null && gender.equals("male"))
                mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.MALE);
            else
            if(gender!=null && gender.equals("female"))
                mVideoAd.getUserSettings().setUserGender(UserSettings.Gender.FEMALE);
            if(interests!=null)
                mVideoAd.getUserSettings().setSearchQuery(interests);
            if(kw!=null)
                mVideoAd.getUserSettings().setKeywordList(kw);
        } else {
            // A reused ad loads for the space id of the zone asked now.
            mVideoAd.getAdSettings().setAdspaceId(Integer.parseInt(getSpaceId(zone)));
        }

        // The Video is non-null here, so this reduces to the base's availability for a null zone;
        // an ad already ready is not reloaded.
        if(!isAvailable(null))
            mVideoAd.asyncLoadNewBanner();
    }

    /**************************** com.smaato.soma.video.VASTAdListener ****************************/

    @Override
    public void onReadyToShow() {
        successInitRTBProvider();
    }

    @Override
    public void onWillShow() {
        // Unlike the rewarded variant, start is reported when the ad is about to show.
        start();
    }

    @Override
    public void onWillOpenLandingPage() {
        destroy();
        click();
    }

    @Override
    public void onWillClose() {
        // Dropping the Video before close means the base sees no ad by then, and the next init
        // builds a new one.
        destroy();
        close();
    }

    @Override
    public void onFailedToLoadAd() {
        destroy();
        // Failure goes out with an empty message, as the callback carries no reason.
        failureInitRTBProvider("");
    }
}
