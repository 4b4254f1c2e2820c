package com.brirolor.util;

import com.brirolor.global.bean.Machine;

/**
 * Process-wide holder of the machine currently being controlled. It is created lazily through the
 * holder idiom.
 */
public class ControllingMachineHolder {

    /**
     * Null until `setMachine` is called, and null again after `removeEquipment`, so callers of
     * `getMachine` must handle null.
     */
    private Machine mMachine;

    private ControllingMachineHolder() {
    }

    public static ControllingMachineHolder getInstance() {
        return Holder.CONTROLLING_MACHINE;
    }

    private static class Holder {
        private static final ControllingMachineHolder CONTROLLING_MACHINE = new ControllingMachineHolder();
    }

    public void setMachine(Machine machine) {
        this.mMachine = machine;
    }

    public void removeEquipment() {
        this.mMachine = null;
    }

    public Machine getMachine() {
        return mMachine;
    }
}
