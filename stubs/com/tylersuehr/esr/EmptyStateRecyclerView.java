/*
 * Stand-in for the EmptyStateRecyclerView library (com.tylersuehr.esr), which no registry here
 * serves: a RecyclerView that paints a plain word over itself while its state is loading or empty.
 */
package com.tylersuehr.esr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateRecyclerView extends RecyclerView {

    private static final byte STATE_LOADING = 0;
    private static final byte STATE_EMPTY = 1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte state = 3;

    public EmptyStateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void invokeState(byte state) {
        this.state = state;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_LOADING || state == STATE_EMPTY) {
            canvas.drawText(state == STATE_LOADING ? "Loading..." : "Nothing to show",
                    getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
