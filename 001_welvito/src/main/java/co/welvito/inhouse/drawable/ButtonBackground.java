package co.welvito.inhouse.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Button background of one filled shape, in one colour when idle and another while pressed.
 * Subclasses pick the colours and draw the shape.
 */
abstract class ButtonBackground extends Drawable {

    private final int mColor;
    private final int mPressedColor;
    private int mAlpha = 255;
    private boolean isPressed;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ButtonBackground(int color, int pressedColor) {
        mColor = color;
        mPressedColor = pressedColor;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Draws the shape inside getBounds() with mPaint, which already holds the colour. */
    abstract void drawShape(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        int color = isPressed ? mPressedColor : mColor;
        mPaint.setColor(color);
        // The drawable's alpha scales the colour's own alpha.
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        drawShape(canvas);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        // Redraws only when the pressed state actually changed.
        if (pressed == isPressed) return false;
        isPressed = pressed;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
