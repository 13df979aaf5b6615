// Stand-in for the myTarget SDK's NativeAd: only the members that WelviTo's adapters call.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.my.target.common.CustomParams;

import java.util.List;

/**
 * Native ad for one slot. A load succeeds when the slot id is above 0 and gives a banner whose
 * texts and urls are made from the slot id.
 */
public class NativeAd {
    public interface NativeAdListener {
        void onLoad(NativeAd nativeAd);

        void onNoAd(String reason, NativeAd nativeAd);

        void onShow(NativeAd nativeAd);

        void onVideoPlay(NativeAd nativeAd);

        void onVideoPause(NativeAd nativeAd);

        void onVideoComplete(NativeAd nativeAd);

        void onClick(NativeAd nativeAd);
    }

    /**
     * The loaded ad's content.
     */
    public static final class Banner {
        private final String slot;

        Banner(int slotId) {
            slot = String.valueOf(slotId);
        }

        public String getTitle() {
            return "Title " + slot;
        }

        public String getDescription() {
            return "Text " + slot;
        }

        public String getCtaText() {
            return "Open " + slot;
        }

        public Image getIcon() {
            return new Image("https://ads.invalid/" + slot + "/icon.png");
        }

        public Image getImage() {
            return new Image("https://ads.invalid/" + slot + "/image.png");
        }

        // The stand-in's ads carry no rating.
        public float getRating() {
            return 0;
        }
    }

    /**
     * An image of the banner, known by its url; its size is unknown (0).
     */
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    private final int slotId;
    private final CustomParams customParams = new CustomParams();
    private NativeAdListener listener;
    private Banner banner;
    private List<View> clickViews;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean hasSlot = slotId > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasSlot) {
                banner = new Banner(slotId);
            }
            if (listener == null) {
                return;
            }
            if (hasSlot) {
                listener.onLoad(this);
            } else {
                listener.onNoAd("No slot id", this);
            }
        });
    }

    // Null until a load succeeds.
    public Banner getBanner() {
        return banner;
    }

    // The stand-in's images are not fetched, so the view is left as it is.
    public static void loadImageToView(Image image, ImageView imageView) {
    }

    // Clicks on the given views are reported to the listener.
    public void registerView(View view, List<View> clickViews) {
        this.clickViews = clickViews;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
        }
    }

    public void unregisterView() {
        if (clickViews == null) {
            return;
        }
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
        clickViews = null;
    }
}
