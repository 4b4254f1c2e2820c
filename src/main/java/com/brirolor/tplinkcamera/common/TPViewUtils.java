/*
 * Null-tolerant setters: each forwards to the matching Android view method when the view is
 * non-null and does nothing otherwise.
 */
package com.brirolor.tplinkcamera.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * view设置工具类
 */
public class TPViewUtils {

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setImageSrc(ImageView imageView, int iconId) {
        if (imageView != null) {
            imageView.setImageResource(iconId);
        }
    }

    /**
     * Takes a packed colour int, not a colour resource id.
     */
    public static void setColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

}
