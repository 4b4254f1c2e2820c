/*
 * Reports presses and releases of an image button. onTouchEvent sets the pressed state and calls
 * the callback on down, does the same again on up or cancel, and then lets ImageView handle the
 * event as usual.
 */
package com.brirolor.tplinkcamera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A hold-to-talk button: pressing it and letting it go are each told to the callback.
 */
public class TouchButton extends ImageView {

    public interface OnUpdateButtonStatus {
        void onTouchButton(View view);

        void onReleaseButton(View view);
    }

    private OnUpdateButtonStatus callback;

    public TouchButton(Context context) {
        this(context, null);
    }

    public TouchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the base onTouchEvent takes the gesture on down; without that, the later
        // move and up events would not arrive.
        setClickable(true);
    }

    public void setCallback(OnUpdateButtonStatus callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback no pressed state is set here, though the base class still handles the
        // touch.
        if (callback != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
                callback.onTouchButton(this);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                callback.onReleaseButton(this);
            }
        }
        return super.onTouchEvent(event);
    }
}
