/*
 * Receives the temporary password a dialog built, or null when the user cancels.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

import com.brirolor.smarthome.bean.DoorLockTempPsw;

/**
 * 编辑后的临时密码回调
 */
public interface TempPwCallBack {
	void onEditedTempPw(DoorLockTempPsw pswBean);
}
