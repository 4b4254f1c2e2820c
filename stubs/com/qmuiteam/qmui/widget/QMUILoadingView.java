/*
 * Stand-in for QMUI (served only for AndroidX, which this support-library build can't take): the
 * loading spinner, here the platform's indeterminate progress bar.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class QMUILoadingView extends ProgressBar {
    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
