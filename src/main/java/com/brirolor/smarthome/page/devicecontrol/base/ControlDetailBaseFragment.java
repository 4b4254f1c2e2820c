package com.brirolor.smarthome.page.devicecontrol.base;

import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the V1 device control pages: the device being controlled, and a page that leaves when
 * the network mode (LAN or WAN, event 7 from SmartHomeFragment) changes under it, since it was
 * opened for the other mode.
 */
public abstract class ControlDetailBaseFragment extends CheckMachineFragment {

    protected ControlDevice controlDevice;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetModeEvent(EventData eventData) {
        if (eventData.eventAction == 7 && isAlive()) {
            onNetModeChange();
        }
    }

    /**
     * The network mode changed: the page tells so and goes back to the device list.
     */
    protected void onNetModeChange() {
        showShort("网络已切换，请重新进入");
        pop();
    }
}
