package com.brirolor.smarthome.base;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.util.ControllingMachineHolder;

/**
 * Base of the pages that work on the gateway now being controlled (ControllingMachineHolder).
 */
public abstract class CheckMachineFragment extends SwipeBackBaseFragment {

    /**
     * True when a gateway is being controlled; else the user is told and false is returned.
     */
    protected boolean checkControllingMachine() {
        if (ControllingMachineHolder.getInstance().getMachine() == null) {
            showShort("请先选择主机");
            return false;
        }
        return true;
    }
}
