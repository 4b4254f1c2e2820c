/*
 * Chooses between WAN and LAN ("area") control for a selected gateway machine. reJudgeNetMode
 * checks Wi-Fi first, then whether the machine's device type has a LAN channel, and for those
 * types asks MachineCacheV1Util to locate the gateway on the local network. Every branch stores
 * the outcome in the shared static currentNetMode before invoking the callback, so code reading
 * that field sees the mode that was just reported. getErrMsg turns AreaNetClient error codes into
 * display messages.
 */
package com.brirolor.smarthome.util;

import android.content.Context;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;

/**
 * @description: 局域网配置选择网络相关工具
 */
public class SmartHomeAreaUtil {
    private static final String TAG = "SmartHomeAreaUtil";
    /** 0 外网模式 1 局域网模式*/
    public static final int NET_MODE_WAN = 0;
    public static final int NET_MODE_AREA = 1;
    /**
     * Process-wide mode, written only by reJudgeNetMode. Until the first decision it holds the
     * Java default 0, which equals NET_MODE_WAN.
     */
    public static int currentNetMode;

    public interface SelectNetModeCallBack{
        /** netMode -> NET_MODE_WAN / NET_MODE_AREA*/
        void onFinish(Machine currentSelectMachine, int netMode);
    }

    /**
     * 检查有无wifi连接 和 设备类型判定网络状态
     * @param context
     */
    public static void reJudgeNetMode(Context context, Machine currentSelectMachine, SelectNetModeCallBack selectNetModeCallBack){
        //判断本地网络模式
        if (!NetWorkUtil.isConnectWifi(context)){
            LogUtil.d(TAG, "没有连接wifi，切换为外网模式");
            currentNetMode = NET_MODE_WAN;
            selectNetModeCallBack.onFinish(currentSelectMachine, NET_MODE_WAN);
        }else {
            //有无局域网通道 红外 和mini网关(100,101)
            if (currentSelectMachine.getDeviceType() == 2
                    || currentSelectMachine.getDeviceType() == 7
                    || currentSelectMachine.getDeviceType() == 1
                    || currentSelectMachine.getDeviceType() == 6
                    || currentSelectMachine.getDeviceType() == 101
                    || currentSelectMachine.getDeviceType() == 100
                    || currentSelectMachine.getDeviceType() == 4) {

                // The decision for these device types is completed inside GetAreaMachineCallBack:
                // onSuccess selects LAN mode and onFail selects WAN mode.
                MachineCacheV1Util.getAreaGatewayByNum(context, currentSelectMachine.getDeviceNum(), currentSelectMachine.getDeviceType(), false,
                        new MachineCacheV1Util.GetAreaMachineCallBack() {
                            @Override
                            public void onSuccess(Machine areaMachine) {
                                // The LAN IP that was found is copied onto the caller's machine
                                // before onFinish, so the callback receives a machine carrying its
                                // local address.
                                currentSelectMachine.setAreaIP(areaMachine.getAreaIP());
                                LogUtil.d(TAG, "切换为局域网模式");
                                currentNetMode = NET_MODE_AREA;
                                selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
                            }

                            @Override
                            public void onFail(String errMsg) {
                                LogUtil.d(TAG, "有连接wifi，局域网获取主机失败，切换为外网模式");
                                currentNetMode = NET_MODE_WAN;
                                selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
                            }
                        });
            }else {
                LogUtil.d(TAG, "非红外主机和mini网关，切换为外网模式");
                currentNetMode = NET_MODE_WAN;
                selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
            }
        }
    }

    /**
     * 返回异常
     * -3 参数错误
     * -2 密码错误
     * 其他 请求失败
     */
    public static String getErrMsg(int i) {
        String s;
        switch (i) {
            case AreaNetClient.ERR_PSW: // 密码验证错误
                s = "密码错误";
                break;
            case AreaNetClient.ERR_PARAM: // 参数错误
                s = "参数错误";
                break;
            // Any code other than ERR_PSW and ERR_PARAM, including unknown ones, maps to the
            // generic request-failed message.
            default:
                s = "请求失败";
                break;
        }

        return s;
    }
}
