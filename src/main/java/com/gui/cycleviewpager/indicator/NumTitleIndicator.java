/*
 * Shows a full-width bar at the bottom with the current page's title on the left and an "n/count"
 * number on the right. initView takes sizes and colors from the config or from resource defaults.
 * It builds a horizontal LinearLayout holding both TextViews and sets this view's layout params.
 * switchPosition updates the number and looks the title up by index in the config's listTitles.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gui.cycleviewpager_library.R;

import java.util.List;

public class NumTitleIndicator extends Indicator {

    private TextView textView, textViewTitle;

    public NumTitleIndicator(Context context, IndicatorConfig indicatorConfig) {
        super(context, indicatorConfig);
    }

    public NumTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        float numTextSize_normal = mIndicatorConfig.numTextSize;
        float titleTextSize_normal = mIndicatorConfig.titleTextSize;

        if (numTextSize_normal <= 0) {
            // The pixel dimen divided by scaledDensity gives the sp value that setTextSize(float)
            // takes.
            numTextSize_normal = context.getResources().getDimension(R.dimen.numTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }
        if (titleTextSize_normal <= 0) {
            titleTextSize_normal = context.getResources().getDimension(R.dimen.titleTextSize_normal)
                    / context.getResources().getDisplayMetrics().scaledDensity;
        }

        int numTextColor_normal = mIndicatorConfig.numTextColor;
        int titleTextColor_normal = mIndicatorConfig.titleTextColor;
        int backgroundColor_normal = mIndicatorConfig.numAndTitleBackgroundColor;
        if (numTextColor_normal == 0) {
            numTextColor_normal = context.getResources().getColor(R.color.numTextColor_normal);
        }
        if (titleTextColor_normal == 0) {
            titleTextColor_normal = context.getResources().getColor(R.color.titleTextColor_normal);
        }
        // For each of the three colors, 0 means unset and is replaced by the matching color
        // resource.
        if (backgroundColor_normal == 0) {
            backgroundColor_normal = context.getResources().getColor(R.color.numAndTitleBackgroundColor_normal);
        }


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(backgroundColor_normal);

        //标题
        textViewTitle = new TextView(context);
        textViewTitle.setTextSize(titleTextSize_normal);
        textViewTitle.setTextColor(titleTextColor_normal);
        // Width 0 with weight 12, against the number's weight 1, splits the row's spare width
        // 12:1. For example, 130 px spare gives the title 120 px and the number its own width plus
        // 10 px.
        LinearLayout.LayoutParams textTitleLP = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textTitleLP.weight = 12;
        textTitleLP.gravity = Gravity.CENTER_VERTICAL;
        // Margins in pixels: 30 on the left, 20 above and below, and 10 toward the number.
        textTitleLP.setMargins(30, 20, 10, 20);
        textViewTitle.setLayoutParams(textTitleLP);
        linearLayout.addView(textViewTitle);

        //数字TV
        textView = new TextView(context);
        textView.setTextSize(numTextSize_normal);
        textView.setTextColor(numTextColor_normal);
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLP.weight = 1;
        textLP.gravity = Gravity.CENTER;
        textView.setLayoutParams(textLP);
        // Centers the text inside the number view; the layout gravity above centers the view
        // within the row.
        textView.setGravity(Gravity.CENTER);

        linearLayout.addView(textView);

        setIndicationLocation();

        addView(linearLayout);

    }

    //整体横向铺满 位于底部
    private void setIndicationLocation() {

        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // Full width with bottom gravity and, unlike the other indicators, no margins.
        setLayoutParams(lp);
    }

    @Override
    protected void switchPosition(int lastPotion, int nowPotion) {
        if (textView != null) {
            textView.setText((nowPotion + 1) + "/" + pageCount);
        }

        if (textViewTitle != null){
            List<String> titles = mIndicatorConfig.listTitles;
            // Falls back to an empty title when the list is shorter than the index or holds null
            // there; for example, 3 titles and index 4 give "".
            if (titles.size() > nowPotion && titles.get(nowPotion) != null){
                textViewTitle.setText(titles.get(nowPotion));
            }else {
                textViewTitle.setText("");
            }
        }
    }
}
