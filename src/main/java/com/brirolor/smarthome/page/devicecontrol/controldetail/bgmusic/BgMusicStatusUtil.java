package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import com.brirolor.code.utils.ByteUtil;
import com.brirolor.smarthome.bean.ControlDevice;

/**
 * The state of a V1 background music device, packed in its switch state: byte 0 play (0x20) or
 * pause (0x21), byte 1 the volume 0-100, byte 2 the play mode 0-4.
 */
public class BgMusicStatusUtil {

    /**
     * Puts a state that the device reported out of range back in range: an unknown play byte
     * reads as paused, the volume is kept within 0-100 and an unknown mode reads as 0 (unknown).
     */
    public static void checkToNormalStatus(ControlDevice controlDevice) {
        byte[] status = ByteUtil.intToByte(controlDevice.getSwitchState());
        if (status[0] != 0x20 && status[0] != 0x21) {
            status[0] = 0x21;
        }
        if (status[1] < 0) {
            status[1] = 0;
        } else if (status[1] > 100) {
            status[1] = 100;
        }
        if (status[2] < 0 || status[2] > 0x04) {
            status[2] = 0x00;
        }
        controlDevice.setSwitchState(ByteUtil.getInt(status));
    }
}
