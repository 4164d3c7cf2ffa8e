package com.selmetix.tanariri.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, once expanded, measures all of its rows so it can sit inside a scroll view.
 */
public class ExpandGridview extends GridView {
    private boolean expanded = false;

    public ExpandGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded() {
        expanded = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Measuring with the largest size and AT_MOST makes the grid lay out every row instead
            // of only the parent's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            // The height is pinned to the full measured total, so an enclosing scroll view scrolls
            // the whole grid.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
