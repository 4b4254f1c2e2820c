/*
 * Stand-in for the com.zty views library, which can't be had: a round floating button, here a
 * plain button.
 */
package com.zty.views.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloatH extends Button {
    public ButtonFloatH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
