/*
 * Draws one small shape per page in a horizontal row and highlights the current page's shape.
 * initView runs from the Indicator constructor. It builds two shape drawables, adds one ImageView
 * per page (tagged with its index) to an inner LinearLayout, and positions the row by location.
 * switchPosition then puts the selected drawable on the new index and the normal one back on the
 * previous index.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gui.cycleviewpager_library.R;

public class CircleIndicator extends Indicator implements View.OnClickListener {
    private LinearLayout content_linearLayout;
    private LinearLayout.LayoutParams cycleLP_normal, cycleLP_right;
    /**
     * One instance of each shape, shared by the dots: all unselected dots show the same
     * shape_normal object, so changing it changes them all.
     */
    private GradientDrawable shape_normal, shape_select;

    public CircleIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        content_linearLayout = new LinearLayout(context);
        content_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        initShape();
        for (int i = 0; i < pageCount; i++) {
            initCycleBtn(i);
        }
        addView(content_linearLayout);
        setIndicationLocation();

    }

    private void initShape() {
        // mutate() gives these drawables their own state, so setSize and setColor below do not
        // change other users of the same resources.
        shape_normal = (GradientDrawable) getResources().getDrawable(R.drawable.shape_normal_rectangle).mutate();
        shape_select = (GradientDrawable) getResources().getDrawable(R.drawable.shape_selected_rectangle).mutate();

        // If either size is set, both start from the dimen defaults and only the non-zero ones are
        // overridden. For example, width 30 with height 0 gives 30 by cycle_height. If both are 0,
        // the drawables keep their resource size.
        if (mIndicatorConfig.cycleWidth != 0 ||
                mIndicatorConfig.cycleHeight != 0) {
            //持有文件默认属性
            int cycleWidth = (int) getResources().getDimension(R.dimen.cycle_width);
            int cycleHeight = (int) getResources().getDimension(R.dimen.cycle_height);
            if (mIndicatorConfig.cycleWidth != 0) {
                cycleWidth = (int) mIndicatorConfig.cycleWidth;
            }
            if (mIndicatorConfig.cycleHeight != 0) {
                cycleHeight = (int) mIndicatorConfig.cycleHeight;
            }
            shape_normal.setSize(cycleWidth, cycleHeight);
            shape_select.setSize(cycleWidth, cycleHeight);
        }

        // A color of 0 means unset and keeps the resource color.
        if (mIndicatorConfig.cycleNormalColor != 0) {
            shape_normal.setColor(mIndicatorConfig.cycleNormalColor);
        }

        if (mIndicatorConfig.cycleSelectedColor != 0) {
            shape_select.setColor(mIndicatorConfig.cycleSelectedColor);
        }
    }

    private void initCycleBtn(int i) {
        // Creates the two shared params objects on the first call only; later dots reuse them.
        initCycleLP();
        ImageView cycleImage = new ImageView(context);
        //最后一个不需要右边距
        cycleImage.setLayoutParams(i == pageCount - 1 ? cycleLP_right : cycleLP_normal);
        cycleImage.setTag(i);
        cycleImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_normal_rectangle));
        cycleImage.setOnClickListener(this);
        content_linearLayout.addView(cycleImage);
        // The background that stays is the shared shape_normal, replacing the one set a few lines
        // above.
        cycleImage.setBackgroundDrawable(shape_normal);
    }

    private void setIndicationLocation() {
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int marginLeft = 0;
        int marginRight = 0;
        // Margins are in pixels: 70 from the bottom and 20 from the chosen side. A location
        // outside the three constants keeps default gravity and no side margin.
        int marginBottom = 70;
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

    private void initCycleLP() {
        if (cycleLP_normal == null) {
            cycleLP_normal = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // cycleMargin is truncated to whole pixels and used only as a right margin between
            // dots.
            cycleLP_normal.setMargins(0, 0, (int) mIndicatorConfig.cycleMargin, 0);
        }
        if (cycleLP_right == null) {
            //最后一个 无右边距
            cycleLP_right = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    protected void switchPosition(int lastPotion, int nowPotion) {
        // -1 means no earlier page, as on the first switch, so there is no dot to reset. nowPotion
        // must be a valid child index, because getChildAt returns null otherwise.
        if (lastPotion != -1) {
            lastPotion = lastPotion % pageCount;
            content_linearLayout.getChildAt(lastPotion).setBackgroundDrawable(shape_normal);
        }
        content_linearLayout.getChildAt(nowPotion).setBackgroundDrawable(shape_select);
    }

    @Override
    public void onClick(View v) {

    }
}
