/*
 * Stand-in for the ColorSeekBar library (com.divyanshu.colorseekbar), which no registry here
 * serves: a bar painted with the range of hues; the user slides along it and the listener gets
 * the colour under the finger.
 */
package com.divyanshu.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int color);
    }

    private static final int HUES = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at a fraction 0..1 of the bar: the hue runs from red (0) round to red (1). */
    private static int colorAt(float fraction) {
        return Color.HSVToColor(new float[]{fraction * 360f, 1f, 1f});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] colors = new int[HUES];
        for (int i = 0; i < HUES; i++) {
            colors[i] = colorAt(i / (float) (HUES - 1));
        }
        paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (listener != null) {
            listener.onColorChangeListener(colorAt(fraction));
        }
        return true;
    }
}
