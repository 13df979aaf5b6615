package co.welvito.inhouse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import co.welvito.ads.rtb.InterstitialAdEventListener;
import co.welvito.inhouse.Ad;

import java.io.File;

/**
 * Image interstitial: the cached image for the current orientation with the inherited download
 * and close buttons.
 */
public class InHouseImageView extends InHouseView {

    /** Set after the first successful show, so a rotation does not report another impression. */
    private boolean isShown;

    public InHouseImageView(Context context, Ad ad, InterstitialAdEventListener interstitialAdEventListener) {
        super(context, ad, interstitialAdEventListener);
    }

    /*
        Show ad
     */
    @Override
    public void prepareForShow() {
        // The image of the shown orientation is preferred; the other one stands in when it was
        // not downloaded.
        File file = getImageFile(mOrientationShow);
        if (file == null) {
            file = getImageFile(mOrientationShow.equals("image_p") ? "image_l" : "image_p");
        }

        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            mImageAdView.setImageBitmap(bitmap);
            if (!isShown) {
                isShown = true;
                onAdShow();
            }
        } else if (!isShown) {
            onAdShowFailed();
        }
    }

    /**
     * The path must match the one InterstitialAd downloaded to: the cache folder plus the URL's
     * last segment. Returns null when the URL is empty or the file is absent.
     */
    private File getImageFile(String key) {
        String url = mImageURLMap.get(key);
        if (url == null || url.length() == 0) return null;
        File file = new File(String.format("%s/%s", getTempDestinationFolder(), getFileNameFromUrl(url)));
        return file.exists() ? file : null;
    }

    /*
        Button handlers
     */
    @Override
    public void clickAd() {
        super.clickAd();
        onAdClick();
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        mBtnDownload.setOnClickListener(listener);
        mBtnClose.setOnClickListener(listener);
    }

    @Override
    public void closeView() {
        onAdClose();
    }
}
