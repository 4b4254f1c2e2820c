/*
 * Wraps the page's view in a FrameLayout that lets a rightward drag from the left edge close the
 * page. onCreateView puts the content from super.onCreateView inside a SwipeBackLayout. That
 * layout's onInterceptTouchEvent arms tracking on a touch-down in the edge strip, then takes over
 * the gesture once the drag is clearly rightward. Its onTouchEvent then slides the content with
 * the finger and, on release, either calls pop() or slides it back. mSwipeBackEnable is read on
 * every intercept, so changing it affects the next gesture.
 */
package com.brirolor.code.mvp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page that also closes with a swipe from its left edge to the right.
 */
public abstract class SwipeBackBaseFragment extends BaseFragment {

    private boolean mSwipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        this.mSwipeBackEnable = enable;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // The layout becomes the fragment's root view, and the content is its child at index 0,
        // the view that onTouchEvent moves.
        SwipeBackLayout layout = new SwipeBackLayout(inflater.getContext());
        layout.addView(content);
        return layout;
    }

    /** catches a drag that starts at the left edge and pops the page when it goes far enough */
    private class SwipeBackLayout extends FrameLayout {

        private final int edgeSize;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean tracking;

        SwipeBackLayout(Context context) {
            super(context);
            // The edge strip is 20dp: on a density-3 screen that is 60px, so only a touch-down
            // with x <= 60 can start a swipe.
            edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // While swipe-back is off, or getPreFragment() returns null, nothing is intercepted
            // and the children get every touch.
            if (!mSwipeBackEnable || getPreFragment() == null) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    tracking = downX <= edgeSize;
                    // The down is never intercepted, so a tap at the edge still reaches the
                    // children; only a later move can take the gesture.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Takes the gesture when it started at the edge, has moved right past the
                    // touch slop, and is more horizontal than vertical. Example: a down at
                    // (10,100) and a move to (40,110) with slop 24 gives dx 30 > 24 and 30 > 10,
                    // so it intercepts. The child then receives a cancel, and the following events
                    // come to onTouchEvent.
                    return tracking && ev.getX() - downX > touchSlop
                            && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY);
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!tracking) {
                return super.onTouchEvent(ev);
            }
            View child = getChildAt(0);
            // Clamped at 0, so dragging back left of the start point leaves the content at its
            // resting place instead of moving it off to the left.
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    child.setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                    tracking = false;
                    // Release threshold is a third of the width: on a 1080px-wide layout, a drag
                    // of 361px pops the page and a drag of 300px snaps back.
                    if (dx > getWidth() / 3f) {
                        pop();
                    } else {
                        child.setTranslationX(0);
                    }
                    return true;
                // A cancelled gesture always snaps back and never pops.
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    child.setTranslationX(0);
                    return true;
                default:
                    return true;
            }
        }
    }
}
