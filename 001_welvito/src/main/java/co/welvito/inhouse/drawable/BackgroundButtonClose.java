package co.welvito.inhouse.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Close button background: a white filled circle (the button's "X" is black), grey while
 * pressed.
 */
public class BackgroundButtonClose extends ButtonBackground {

    public BackgroundButtonClose() {
        super(0xF2FFFFFF, 0xFFB0B0B0);
    }

    @Override
    void drawShape(Canvas canvas) {
        // The largest circle that fits the bounds, centred in them.
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }
}
