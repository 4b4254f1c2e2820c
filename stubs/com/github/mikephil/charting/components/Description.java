/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry serves: a plain
 * chart with the members that the socket pages call; it draws its bars or line and the x labels.
 */
package com.github.mikephil.charting.components;

public class Description {
    String text = "Description Label";
    int textColor;
    float textSize;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
