/*
 * Base for infrared remote-control pages. It sends a key code to the controlled device only if
 * that key has been learned. controlInfrared checks the code against mLearnedKeyList, then picks
 * the local-network path (AreaNetClient) or the internet path (an HTTP post to the device's
 * control URL), based on SmartHomeAreaUtil.currentNetMode. Both paths first require
 * checkControllingMachine() to pass and read the device from ControllingMachineHolder.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;

public abstract class ControlInfraredBaseFragment extends ControlDetailBaseFragment {

    /**
     * Key codes that have been learned. Subclasses must fill this before any key is sent.
     */
    protected List<Integer> mLearnedKeyList;

    protected void controlInfrared(int commandKey) {
        boolean isLearned = false;
        // Linear search. With learned keys [1, 5, 9], key 5 is sent, while key 4 shows a toast and
        // nothing is sent.
        for (int key : mLearnedKeyList){
            if (key == commandKey){
                isLearned = true;
                break;
            }
        }
        if (!isLearned) {
            showShort("未学习按键不可控制");
            return;
        }
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA){// 局域网控制
            controlInfraredByArea(commandKey);
        } else { // 外网控制
            controlInfraredByWan(commandKey);
        }
    }

    /** 局域网控制红外 **/
    protected void controlInfraredByArea(int commandKey) {
        // The loading dialog opened here is closed in both the success and failure callbacks.
        if (checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext());
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            AreaNetClient.sendInfraredKey(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), commandKey, new SendKeyCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    showShort("发送成功");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // The local SDK returns a numeric code, which is turned into a message here.
                    showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }
    /** 外网控制红外 **/
    protected void controlInfraredByWan(int commandKey) {
        if(checkControllingMachine()){
        String controlUrl = controlDevice.getControl_url();
        LogUtil.d(TAG, "controlInfraredByWan: " + controlUrl);
        // Without a control URL the command cannot be sent, so the page shows an error and closes.
        if(TextUtils.isEmpty(controlUrl)){
            showShort("ControlUrl err");
            pop();
            return;
        }
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(controlUrl)
                .isUsePublicParams(false)
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .param("status", String.valueOf(commandKey))
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String result) {
                        // Any successful response counts as sent; the result string is not
                        // checked.
                        showShort("发送成功");
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        showShort(errMsg);
                    }
                })
                .build()
                .post();
        }

    }

}
