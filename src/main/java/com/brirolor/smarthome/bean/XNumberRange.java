/*
 * Describes the limits of a number property: the lowest and highest value, the step between
 * allowed values and a precision. It is kept as a serializable bean with plain accessors.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The range of a number property.
 */
public class XNumberRange implements Serializable {

    private float min;
    private float max;
    private float step;
    /**
     * The setters store each value as given, with no check between min, max and step.
     */
    private int precision;

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
