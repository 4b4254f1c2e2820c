/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry serves: a plain
 * chart with the members that the socket pages call; it draws its bars or line and the x labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Keeps the data, axes, legend and description that the pages set, but draws a far simpler chart
 * than MPAndroidChart's own.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Legend legend = new Legend();
    protected Description description = new Description();
    protected String noDataText = "No chart data available.";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int noDataTextColor = Color.DKGRAY;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24f);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /**
     * These setters and moveViewToX are empty, so grid, border, touch, drag, zoom and scroll
     * settings change nothing in this stub, while MPAndroidChart applies each of them.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setScaleMinima(float scaleX, float scaleY) {
    }

    public void moveViewToX(float xValue) {
    }

    /** the x label of a value, through the x axis' formatter */
    protected String xLabel(float x) {
        return xAxis.getValueFormatter() == null ? String.valueOf((int) x) : xAxis.getValueFormatter().getFormattedValue(x, xAxis);
    }

    /**
     * MPAndroidChart also draws the axes, grid lines, legend and description; this stub draws only
     * each set's bars or line and one x label per entry, scaled from zero to the largest value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            canvas.drawText(noDataText, 16f, getHeight() / 2f, paint);
            return;
        }
        float maxX = Float.isNaN(xAxis.getAxisMaximum()) ? 1 : xAxis.getAxisMaximum();
        float maxY = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                maxX = Math.max(maxX, e.getX() + 1);
                maxY = Math.max(maxY, e.getY());
            }
        }
        float bottom = getHeight() - 40f;
        float scaleX = getWidth() / maxX;
        float scaleY = maxY <= 0 ? 0 : (bottom - 20f) / maxY;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            paint.setColor(set.getColor());
            drawSet(canvas, set, scaleX, scaleY, bottom);
            for (Entry e : set.getValues()) {
                canvas.drawText(xLabel(e.getX()), e.getX() * scaleX, getHeight() - 8f, paint);
            }
        }
    }

    protected abstract void drawSet(Canvas canvas, IDataSet<? extends Entry> set, float scaleX, float scaleY, float bottom);
}
