/*
 * Lets a grid view measure itself to the full height of its rows instead of a bounded, scrolling
 * height. The width spec is passed through unchanged, and only the height spec is replaced before
 * the normal grid measurement runs.
 */
package com.brirolor.ucloud.communitypicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context) {
        this(context, null);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take as much height as its content needs
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. A larger size would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
