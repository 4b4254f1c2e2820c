/*
 * Shows the current page as "n/count" text in a colored box at the bottom left, centre or right.
 * initView takes text size, text color and background color from the config or from resource
 * defaults. It then builds the TextView and background and sets this view's own layout params.
 * switchPosition rewrites the text for the new index.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gui.cycleviewpager_library.R;

public class NumIndicator extends Indicator {

    private TextView textView;

    public NumIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        float numTextSize_normal = mIndicatorConfig.numTextSize;

        if (numTextSize_normal <= 0) {
            // A config size of 0 or less falls back to the dimen resource, which getDimension
            // returns in pixels. Dividing by scaledDensity gives the sp units setTextSize(float)
            // expects; for example, 24 px at scaledDensity 2.0 becomes 12 sp.
            numTextSize_normal = context.getResources().getDimension(R.dimen.numTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }
        int numTextColor_normal = mIndicatorConfig.numTextColor;
        if (numTextColor_normal == 0) {
            numTextColor_normal = context.getResources().getColor(R.color.numTextColor_normal);
        }

        int numPandTitleBackgroundColo_normal = mIndicatorConfig.numAndTitleBackgroundColor;
        if (numPandTitleBackgroundColo_normal == 0) {
            numPandTitleBackgroundColo_normal = context.getResources().getColor(R.color.numAndTitleBackgroundColor_normal);
        }

        //数字TV
        textView = new TextView(context);
        textView.setTextSize(numTextSize_normal);
        textView.setTextColor(numTextColor_normal);
        // Shown until the first switchPosition call replaces it.
        textView.setText("1/9");

        LayoutParams textLP = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLP);
        addView(textView);

        //背景色
        GradientDrawable background = (GradientDrawable) (getResources().getDrawable(R.drawable.shape_normal_cycle).mutate());
        background.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        background.setColor(numPandTitleBackgroundColo_normal);
        setBackgroundDrawable(background);

        //间距
        setPadding(10, 10, 10, 10);

        setIndicationLocation();

    }

    //设置位置
    private void setIndicationLocation() {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int marginLeft = 0;
        int marginRight = 0;
        // Pixel margins: 20 from the bottom and 20 from the chosen side; the centre case uses no
        // side margin.
        int marginBottom = 20;
        if (location == IndicatorConfig.LOCATION_RIGHT) {
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            marginLeft = 0;
            marginRight = 20;
        } else if (location == IndicatorConfig.LOCATION_CENTER) {
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            marginLeft = 0;
            marginRight = 0;
        } else if (location == IndicatorConfig.LOCATION_LEFT) {
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            marginLeft = 20;
            marginRight = 0;
        }

        lp.setMargins(marginLeft, 0, marginRight, marginBottom);
        setLayoutParams(lp);
    }

    @Override
    protected void switchPosition(int lastPotion, int nowPotion) {
        if (textView != null) {
            // Turns the zero-based index into one-based text; for example, index 2 with 5 pages
            // gives "3/5". The previous index is not needed.
            textView.setText((nowPotion + 1) + "/" + pageCount);
        }
    }
}
