package co.welvito.inhouse.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Call-to-action button background: a green rounded rectangle under the white text, darker
 * while pressed.
 */
public class BackgroundButtonDownload extends ButtonBackground {

    public BackgroundButtonDownload() {
        super(0xFF2E7D32, 0xFF1B5E20);
    }

    @Override
    void drawShape(Canvas canvas) {
        // Corner radius of a quarter of the height.
        RectF rect = new RectF(getBounds());
        float radius = rect.height() / 4f;
        canvas.drawRoundRect(rect, radius, radius, mPaint);
    }
}
