package com.brirolor.smarthome.page.devicecontrol.controldetail.calculatedsocket.chartformatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * The x labels of a socket chart: the point at x = i + 1 is labelled with the i-th time text, and
 * the empty slots at either end have none.
 */
public class ElectricFormatter implements IAxisValueFormatter {

    private final List<String> xStrings;

    public ElectricFormatter(List<String> xStrings) {
        this.xStrings = xStrings;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value) - 1;
        return index >= 0 && index < xStrings.size() ? xStrings.get(index) : "";
    }
}
