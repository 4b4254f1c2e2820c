/*
 * Turns rounded-outline clipping on for a view through RoundViewOutlineProvider, or turns the
 * clipping off again.
 */
package com.gui.cycleviewpager.core;

import android.view.View;

public class ViewStyleSetter {
    private View mView;

    public ViewStyleSetter(View mView) {
        this.mView = mView;
    }

    public void setRound(float radius) {
        mView.setClipToOutline(true);
        mView.setOutlineProvider(new RoundViewOutlineProvider(radius));
    }

    public void clearShapeStyle() {
        // Only clipping is disabled; the outline provider set by setRound stays on the view.
        mView.setClipToOutline(false);
    }

}
