/*
 * Shows a content view as a drop-down under an anchor, optionally dimming the activity behind it.
 * Builder collects the activity, content, dim flag and animation style, then build passes itself
 * to the private constructor. That constructor makes a focusable, wrap-content window that closes
 * on an outside touch. showOnBottom lowers the activity window's alpha to 0.6 when dim is set. The
 * dismiss listener then sets the alpha back to 1 on every close.
 */
package com.brirolor.code.ui.popupspinner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A drop-down window with the given content; with isDim the screen behind it is dimmed while it
 * shows.
 */
public class CustomPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    private final Activity mActivity;
    private final boolean mDim;

    private CustomPopupWindow(Builder builder) {
        // The last argument makes the window focusable, so it takes key events such as back while
        // shown.
        super(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mActivity = builder.activity;
        this.mDim = builder.dim;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // An animationStyle of 0 means none was given, and the window keeps its default animation.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including when no dimming was applied, so the activity
                // always returns to full opacity.
                setBackgroundAlpha(1f);
            }
        });
    }

    /** shows the window below the anchor, moved by x and y */
    public void showOnBottom(View anchor, int x, int y) {
        if (mDim) {
            setBackgroundAlpha(DIM_ALPHA);
        }
        showAsDropDown(anchor, x, y);
    }

    private void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window: 0.6 draws the page behind the popup at
        // 60% opacity until dismissal.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    public static class Builder {
        private final Activity activity;
        private final View contentView;
        private boolean dim;
        private int animationStyle;

        public Builder(Activity activity, View contentView) {
            this.activity = activity;
            this.contentView = contentView;
        }

        public Builder isDim(boolean dim) {
            this.dim = dim;
            return this;
        }

        public Builder animationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
