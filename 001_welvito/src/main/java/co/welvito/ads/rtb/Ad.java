/*
 * Holds one ad response read from a JSON object: markup, VAST text, format, provider, skip value,
 * domain, a zero-offsets flag and click URLs. The constructor uses org.json's optional getters, so
 * a missing key gives a default instead of an exception: an empty string for text, -1 for
 * provider_id and skip, false for zeroOffsets and an empty click list.
 */
package co.welvito.ads.rtb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad {
  private String html;
  private String vast;
  private String format;
  private String provider;
  private int providerId;
  private int skip;
  private String adomain;

  private boolean zeroOffsets = false;
  private List<String> clicks = new ArrayList<>();

  Ad(JSONObject ad) {
    html = ad.optString("html");
    vast = ad.optString("vast");
    format = ad.optString("format");
    provider = ad.optString("provider");
    providerId = ad.optInt("provider_id", -1);
    skip = ad.optInt("skip", -1);
    adomain = ad.optString("adomain");

    // Only a positive integer sets the flag, so 1 gives true while 0, a negative number or a
    // missing key gives false.
    zeroOffsets = ad.optInt("zeroOffsets", 0) > 0;

    JSONArray clicks = ad.optJSONArray("clicks");
    if (clicks != null) {
      for (int i = 0; i < clicks.length(); i++) {
        // Entries are stored in array order, so getClickUrl returns the first one.
        this.clicks.add(clicks.optString(i));
      }
    }
  }

  List<String> getClicks() {
    return clicks;
  }

  String getHTML() {
    return html;
  }

  String getVAST() {
    return vast;
  }

  String getFormat() {
    return format;
  }

  String getProvider() {
    return provider;
  }

  int getProviderId() {
    return providerId;
  }

  int getSkip() {
    return skip;
  }

  public String getAdomain() {
    return adomain;
  }

  public boolean getZeroOffsets() {
    return zeroOffsets;
  }

  String getClickUrl() {
    return clicks.size() > 0 ? clicks.get(0) : null;
  }
}
