package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The readings of an environment monitor.
 */
public class EnvironmentBean implements Serializable {

    /**
     * pM25 is a primitive int, so it reads 0 when missing. The four boxed readings below read null
     * in that case instead.
     */
    private int pM25;
    /**
     * Boxed, so it can be null. Unboxing it in arithmetic or an int assignment throws
     * NullPointerException unless it is checked first.
     */
    private Integer temperature;
    private Integer humidity;
    /**
     * The only fractional reading, kept as a boxed Float that may be null.
     */
    private Float formaldehyde;
    private Integer tvoc;

    public int getpM25() {
        return pM25;
    }

    public void setpM25(int pM25) {
        this.pM25 = pM25;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public Float getFormaldehyde() {
        return formaldehyde;
    }

    public void setFormaldehyde(Float formaldehyde) {
        this.formaldehyde = formaldehyde;
    }

    public Integer getTvoc() {
        return tvoc;
    }

    public void setTvoc(Integer tvoc) {
        this.tvoc = tvoc;
    }
}
