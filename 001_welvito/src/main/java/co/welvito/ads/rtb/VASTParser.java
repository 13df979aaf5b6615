/*
 * Turns a VAST XML string into a VASTAd by walking the document with an Android pull parser, one
 * reader method per element level: VAST, Ad, InLine, then Creatives, Linear and its children. Each
 * reader requires the parser to sit on its own start tag and reads children until its matching end
 * tag. Unknown children go to skip, so every reader returns with the parser on its own end tag and
 * the caller's loop carries on from there. Text leaves go through readTag and readText, and
 * numeric attributes through readIntAttribute and readDoubleAttribute. A parse error and a
 * document with no InLine ad both yield null.
 */
package co.welvito.ads.rtb;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VASTParser {
    /**
     * With a null namespace, require matches the element name in any namespace; namespace
     * processing is switched off below anyway.
     */
    private static final String ns = null;

    /**
     * Method to parse the VAST XML String.
     * @param vastString full XML
     * @return {@link VASTAd}
     */
    public co.welvito.ads.rtb.VASTAd parse(String vastString) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(vastString));
            // nextTag moves past the XML declaration and whitespace to the root start tag, which
            // readVAST then requires to be VAST; any other root throws XmlPullParserException,
            // caught below.
            parser.nextTag();
            return readVAST(parser);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught parse or read error; VideoAd treats null as an invalid VAST.
        return null;
    }

    private co.welvito.ads.rtb.VASTAd readVAST(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "VAST");
        co.welvito.ads.rtb.VASTAd ad = null;
        // The loop stops at the VAST end tag, because each child element is read through its own
        // end tag by readAd or skip.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("Ad")) {
                // With several Ad elements each one is parsed and the last result is kept, so a
                // final Ad without InLine overwrites an earlier ad with null.
                ad = readAd(parser);
            } else {
                skip(parser);
            }
        }
        return ad;
    }

    private co.welvito.ads.rtb.VASTAd readAd(XmlPullParser parser) throws XmlPullParserException, IOException {
        co.welvito.ads.rtb.VASTAd ad = null;
        parser.require(XmlPullParser.START_TAG, ns, "Ad");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("InLine")) {
                ad = readInLine(parser);
            } else {
                skip(parser);
            }
        }
        return ad;
    }

    private co.welvito.ads.rtb.VASTAd readInLine(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "InLine");
        // Created up front, so an InLine with no known children still gives a non-null ad, with
        // its fields left at VASTAd's defaults.
        co.welvito.ads.rtb.VASTAd ad = new co.welvito.ads.rtb.VASTAd();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("AdSystem")) {
                ad.adSystem = readTag(parser, "AdSystem");
            } else if (name.equals("AdTitle")) {
                ad.adTitle = readTag(parser, "AdTitle");
            } else if (name.equals("Impression")) {
                ad.impressions.add(readTag(parser, "Impression"));
            } else if (name.equals("Creatives")) {
                // readCreative returns null for a Creative without a Linear element, so the first
                // entry, and thus ad.creative, can be null.
                List<VASTAd.Creative> list = readCreatives(parser);
                if (list.size() > 0) {
                    // using only first item
                    ad.creative = list.get(0);
                }
            } else if (name.equals("Extensions")) {
                ad.extensions = readExtensions(parser);
            } else {
                skip(parser);
            }
        }
        return ad;
    }

    private List<VASTAd.Creative> readCreatives(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<VASTAd.Creative> list = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "Creatives");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Creative")) {
                list.add(readCreative(parser));
            } else {
                skip(parser);
            }
        }
        return list;
    }

    private VASTAd.Creative readCreative(XmlPullParser parser) throws XmlPullParserException, IOException {
        VASTAd.Creative creative = null;
        parser.require(XmlPullParser.START_TAG, ns, "Creative");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Linear")) {
                creative = readCreativeLinear(parser);
            } else {
                skip(parser);
            }
        }
        return creative;
    }

    private VASTAd.Creative readCreativeLinear(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "Linear");
        VASTAd.Creative creative = new VASTAd.Creative();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Duration")) {
                creative.duration = readTag(parser, "Duration");
            } else if (name.equals("VideoClicks")) {
                creative.videoClicks = readVideoClicks(parser);
            } else if (name.equals("MediaFiles")) {
                creative.mediaFiles = readMediaFiles(parser);
            } else if (name.equals("TrackingEvents")) {
                creative.trackingEvents = readTrackingEvents(parser);
            } else {
                skip(parser);
            }
        }
        return creative;
    }

    private List<String> readVideoClicks(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<String> links = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "VideoClicks");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("ClickThrough")) {
                // Every ClickThrough text is collected; VideoAd.click opens only the first.
                links.add(readTag(parser, "ClickThrough"));
            } else {
                skip(parser);
            }
        }
        return links;
    }

    private List<VASTAd.MediaFile> readMediaFiles(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<VASTAd.MediaFile> files = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "MediaFiles");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("MediaFile")) {
                VASTAd.MediaFile file = new VASTAd.MediaFile();
                // Attributes are read before readTag, because readTag moves the parser to the end
                // tag, where attributes can no longer be read. A missing or malformed width,
                // height or bitrate becomes 0, while type and codec stay null when absent.
                file.width = readIntAttribute(parser, "width");
                file.height = readIntAttribute(parser, "height");
                file.type = parser.getAttributeValue(null, "type");
                file.bitrate = readDoubleAttribute(parser, "bitrate");
                file.codec = parser.getAttributeValue(null, "codec");
                // The element text is the media URL, trimmed, or "" for an empty element.
                file.url = readTag(parser, "MediaFile");

                files.add(file);
            } else {
                skip(parser);
            }
        }
        return files;
    }

    private List<VASTAd.Tracking> readTrackingEvents(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<VASTAd.Tracking> trackingEvents = new ArrayList<>();
        parser.require(XmlPullParser.START_TAG, ns, "TrackingEvents");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("Tracking")) {
                // Read before readTag for the same reason as in readMediaFiles; a missing event
                // attribute is stored as null.
                String event = parser.getAttributeValue(null, "event");
                String url = readTag(parser, "Tracking");
                trackingEvents.add(new VASTAd.Tracking(event, url));
            } else {
                skip(parser);
            }
        }
        return trackingEvents;
    }

    private Map<String, String> readExtensions(XmlPullParser parser) throws XmlPullParserException, IOException {
        Map<String, String> map = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, ns, "Extensions");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Extension")) {
                String type = parser.getAttributeValue(null, "type");
                String value = readTag(parser, "Extension");
                // Keyed by the type attribute: a repeated type keeps the last value, and Extension
                // elements without a type share the null key.
                map.put(type, value);
            } else {
                skip(parser);
            }
        }

        return map;
    }

    /**
     * Parses the trimmed attribute as an int, e.g. " 640 " gives 640; a missing attribute or a
     * value like "640.0" or "abc" gives 0.
     */
    private int readIntAttribute(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rule for doubles: "1500" gives 1500.0, and a missing or unparsable value gives 0.
     */
    private double readDoubleAttribute(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Expects the parser on the start tag of tag and leaves it on that element's end tag; the
     * second require throws if the element contains a child element.
     */
    private String readTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, tag);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, tag);
        return text;
    }

    /**
     * next() reports CDATA sections as TEXT, so a URL wrapped in CDATA is read like plain text.
     * For an empty element next() already lands on the end tag and "" is returned; otherwise
     * nextTag steps from the text to the end tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result.trim();
    }

    /**
     * Consumes the current element and everything inside it, leaving the parser on its end tag.
     * Depth counts open elements: for <A><B/></A>, starting on A gives 1, B's start 2, B's end 1,
     * and A's end 0. Called on anything but a start tag, it throws IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
