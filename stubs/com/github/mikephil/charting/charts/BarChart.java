/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry serves: a plain
 * chart with the members that the socket pages call; it draws its bars or line and the x labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSet(Canvas canvas, IDataSet<? extends Entry> set, float scaleX, float scaleY, float bottom) {
        float half = scaleX / 3;
        for (Entry e : set.getValues()) {
            float x = e.getX() * scaleX;
            canvas.drawRect(x - half, bottom - e.getY() * scaleY, x + half, bottom, paint);
        }
    }
}
