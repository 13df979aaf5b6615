package co.welvito.ads.rtb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One InLine VAST ad as VASTParser reads it. Lists and the extension map start empty, so readers
 * need no null checks on them.
 */
public class VASTAd {
  String adSystem;
  String adTitle;
  List<String> impressions = new ArrayList<>();
  /**
   * The first Linear creative, or null when the ad has none.
   */
  Creative creative;
  /**
   * Extension values by their type attribute, e.g. "skipTime".
   */
  Map<String, String> extensions = new HashMap<>();

  public static class Creative {
    String duration;
    List<String> videoClicks = new ArrayList<>();
    List<MediaFile> mediaFiles = new ArrayList<>();
    List<Tracking> trackingEvents = new ArrayList<>();
  }

  public static class MediaFile {
    int width;
    int height;
    String type;
    double bitrate;
    String codec;
    String url;
  }

  public static class Tracking {
    /**
     * VAST event name, e.g. "start" or "firstQuartile".
     */
    String event;
    String url;

    Tracking(String event, String url) {
      this.event = event;
      this.url = url;
    }
  }
}
