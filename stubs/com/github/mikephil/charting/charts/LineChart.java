/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry serves: a plain
 * chart with the members that the socket pages call; it draws its bars or line and the x labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSet(Canvas canvas, IDataSet<? extends Entry> set, float scaleX, float scaleY, float bottom) {
        Entry last = null;
        for (Entry e : set.getValues()) {
            if (last != null) {
                canvas.drawLine(last.getX() * scaleX, bottom - last.getY() * scaleY, e.getX() * scaleX, bottom - e.getY() * scaleY, paint);
            }
            canvas.drawCircle(e.getX() * scaleX, bottom - e.getY() * scaleY, 4f, paint);
            last = e;
        }
    }
}
