package co.welvito.ads.rtb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Base64;

import co.welvito.logger.AdsATALog;
import co.welvito.requests.AsyncHttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the RTB ads. load() asks the ad endpoint for one ad, keeps the parsed answer for getAd()
 * and reports the result through loadSuccess or loadFailed on the main thread.
 */
public abstract class RTBAd {
  private Context mContext;
  private String mSdkKey;
  private String mOptions;
  private Location mLocation;
  /**
   * Null until setGdprConsent is called; the consent parameter is sent only once it is set.
   */
  private Boolean mGdprConsent;
  private Ad mAd;

  RTBAd(Context context, String sdkKey, String options) {
    mContext = context;
    mSdkKey = sdkKey;
    mOptions = options;
  }

  /**
   * Endpoint and format of the request; load() appends the common parameters.
   */
  abstract Uri.Builder createUriBuilder(Context context);

  abstract void loadSuccess(int providerId);

  abstract void loadFailed(String error);

  abstract void click();

  abstract void trackImpression();

  public void load() {
    Uri.Builder builder = createUriBuilder(mContext);
    if (mOptions != null && mOptions.length() > 0) {
      builder.appendQueryParameter("options", mOptions);
    }
    if (mLocation != null) {
      builder.appendQueryParameter("lat", String.valueOf(mLocation.getLatitude()));
      builder.appendQueryParameter("lon", String.valueOf(mLocation.getLongitude()));
    }
    if (mGdprConsent != null) {
      builder.appendQueryParameter("gdpr_consent", mGdprConsent ? "1" : "0");
    }
    String url = builder.build().toString();

    // The "user:password" key goes as Basic credentials, as for the other endpoints.
    Map<String, String> headers = new HashMap<>();
    if (mSdkKey != null) {
      headers.put("Authorization", "Basic " + Base64.encodeToString(mSdkKey.getBytes(), Base64.NO_WRAP));
    }

    AdsATALog.d("co.welvito.ads.rtb.RTBAd: load " + url);
    // The request runs off the main thread; the handler is called on the main thread.
    AsyncHttpRequest.executeRequest(mContext, AsyncHttpRequest.GET, url, headers, null, new AsyncHttpRequest.ResponseHandler() {
      @Override
      public void onSuccess(int statusCode, String responseText) {
        if (responseText == null || responseText.length() == 0) {
          loadFailed("Empty ad response");
          return;
        }
        try {
          // The previous ad stays in place until a new one parses.
          mAd = new Ad(new JSONObject(responseText));
        } catch (JSONException e) {
          AdsATALog.e("co.welvito.ads.rtb.RTBAd: invalid ad response: " + e.getMessage());
          loadFailed("Invalid ad response");
          return;
        }
        loadSuccess(mAd.getProviderId());
      }

      @Override
      public void onError(int statusCode, String error, String responseText) {
        // A 204 (no ad) also ends here, as "HTTP 204".
        AdsATALog.i("co.welvito.ads.rtb.RTBAd: load failed: " + error);
        loadFailed(error);
      }
    });
  }

  Ad getAd() {
    return mAd;
  }

  Context getContext() {
    return mContext;
  }

  /**
   * Opens the url outside the app, in a new task so a non-Activity context works too.
   */
  void openClickUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      mContext.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      AdsATALog.e("co.welvito.ads.rtb.RTBAd: no activity to open " + url);
    }
  }

  public void setLocation(Location location) {
    mLocation = location;
  }

  public void setGdprConsent(boolean gdprConsent) {
    mGdprConsent = gdprConsent;
  }
}
