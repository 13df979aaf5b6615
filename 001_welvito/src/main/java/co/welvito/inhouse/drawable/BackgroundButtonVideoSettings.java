package co.welvito.inhouse.drawable;

import android.graphics.Canvas;

/**
 * Skip and mute button background: a pale blue-grey, slightly translucent rectangle under the
 * dark grey text, darker while pressed.
 */
public class BackgroundButtonVideoSettings extends ButtonBackground {

    public BackgroundButtonVideoSettings() {
        super(0xCCCFD8DC, 0xFF90A4AE);
    }

    @Override
    void drawShape(Canvas canvas) {
        canvas.drawRect(getBounds(), mPaint);
    }
}
