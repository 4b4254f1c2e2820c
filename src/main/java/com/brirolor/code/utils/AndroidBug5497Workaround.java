/*
 * Keeps the activity's content view the height of the visible window when the soft keyboard opens.
 * assistActivity creates an instance that takes the first child of android.R.id.content and
 * registers a global layout listener on it. That listener is the only reference to the instance.
 * On each layout pass the visible height is compared with the last one seen, and the child's
 * layout height is then set to the visible height or back to MATCH_PARENT.
 */
package com.brirolor.code.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android bug 5497: with a full-screen or translucent status bar window, adjustResize does not
 * shrink the content when the keyboard opens. This resizes the content view to the visible area.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private final boolean withStatusBar;
    /**
     * Starts at 0, so the first layout pass always goes through the resize check.
     */
    private int usableHeightPrevious;

    /** withStatusBar: the content starts under the status bar, so the visible area counts from 0 */
    public static void assistActivity(Activity activity, boolean withStatusBar) {
        new AndroidBug5497Workaround(activity, withStatusBar);
    }

    private AndroidBug5497Workaround(Activity activity, boolean withStatusBar) {
        this.withStatusBar = withStatusBar;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = mChildOfContent == null ? null : (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        // With an empty content frame no listener is registered and nothing happens.
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // With withStatusBar the visible bottom edge is measured from the screen top; otherwise
        // the status bar's height, r.top, is subtracted.
        int usableHeightNow = withStatusBar ? r.bottom : r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as open only when it hides more than a quarter of the root view.
            // For example, with a root of 1920 and a visible height of 1100, the difference of 820
            // is more than 480, so the height becomes 1100. A difference of 120 restores
            // MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            // Changing the layout params alone does not relayout the view; requestLayout applies
            // the new height.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
