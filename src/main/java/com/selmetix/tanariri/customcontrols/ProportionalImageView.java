/*
 * Measures the view at the full offered width and a height that keeps the drawable's aspect ratio,
 * and falls back to normal measuring when there is no drawable or no intrinsic width.
 */
package com.selmetix.tanariri.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills its width and takes the height that keeps its drawable's aspect ratio.
 */
public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps precision: width 1080 with a 400x300 drawable
            // gives 1080*300/400 = 810.
            setMeasuredDimension(w, w * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
