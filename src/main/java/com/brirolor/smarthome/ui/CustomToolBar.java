/*
 * Toolbar that overrides two MToolBar styling hooks. The title always gets a fixed color in place
 * of the color argument, while the other title settings pass through. Both gradient ends use the
 * themeColor resource, which gives a solid background.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.mobileapi.R;

public class CustomToolBar extends MToolBar {

    public CustomToolBar(Context context) {
        super(context);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTitle(String title, int titleColor, int textMarginTop, int textMarginBottom, float textSize) {
        super.initTitle(title, Color.parseColor("#ffffff"), textMarginTop, textMarginBottom, textSize);
    }

    @Override
    protected void initBackground(int leftStartColor, int rightEndColor) {
        int color = getContext().getResources().getColor(R.color.themeColor);
        super.initBackground(color,color);
    }

    /**
     * Sets the title typeface back to the default; tv_title comes from MToolBar.
     */
    public void setDefaultFace(){
        tv_title.setTypeface(Typeface.DEFAULT);
    }
}
