/*
 * Holds three independent flags, each false by default, so a config built with no setter calls
 * adds none of the extra device kinds to a search. Any mix of flags can be set, and nothing here
 * rejects one.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Which devices besides plain ones a device search returns.
 */
public class SearchDeviceConfig implements Serializable {
    private boolean withFromDevice;
    private boolean withTempDevice;
    private boolean withNeedSetCountDevice;

    public boolean isWithFromDevice() {
        return withFromDevice;
    }

    public void setWithFromDevice(boolean withFromDevice) {
        this.withFromDevice = withFromDevice;
    }

    public boolean isWithTempDevice() {
        return withTempDevice;
    }

    public void setWithTempDevice(boolean withTempDevice) {
        this.withTempDevice = withTempDevice;
    }

    public boolean isWithNeedSetCountDevice() {
        return withNeedSetCountDevice;
    }

    public void setWithNeedSetCountDevice(boolean withNeedSetCountDevice) {
        this.withNeedSetCountDevice = withNeedSetCountDevice;
    }
}
