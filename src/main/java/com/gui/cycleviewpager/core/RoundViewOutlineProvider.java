/*
 * The outline is computed from the view's current width and height each time it is requested, so
 * the rounding follows resizes; only the corner radius is fixed at construction.
 */
package com.gui.cycleviewpager.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓，圆角半径为 radius（像素），轮廓为整个 View 的范围
 */
public class RoundViewOutlineProvider extends ViewOutlineProvider {
    private float radius;

    public RoundViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
