/*
 * Keeps a separate JSON list of V2 gateways, plus the last selected device number, in shared
 * preferences, and finds a gateway on the local network by its number. Writers merge by number on
 * a new thread under the class lock. Because changeData is empty, a stored entry keeps its first
 * values and only new numbers are appended. getAreaGatewayByNum pings a cached IP or runs a search
 * through the shared V2 UDP client. searchAreaMachineSuccess caches every host found and reports
 * the requested one as a fresh record holding only IP, port and number.
 */
package com.brirolor.smarthome.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.callback.LinkNotifyListener;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.areasdk5000.udp.V2UdpClient;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.utils.AreaNetWorkUtil;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.global.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 缓存网关主机
 */

public class MachineCacheV2Util {

    private static final String TAG = "MachineCacheV2Util";

    /**
     * Differs from the V1 key, so the two lists are stored under separate entries and one never
     * replaces the other.
     */
    private static final String GATEWAY_KEY = "smartHome_gateway_v2";
    /**
     * Holds the last selected device number as a plain string, written and read directly on the
     * caller's thread.
     */
    private static final String LAST_SELECT_MACHINE_NUM = "lastSelectMachine";
    private static final String GATEWAY_ADDED_KEY = "gateway_added";


    /**
     * Returns null when nothing is stored or the JSON cannot be parsed, so callers must check
     * before iterating.
     */
    public static List<Machine> getCacheGatewayList() {
        List<Machine> machineList = null;
        String cacheStr = SharedPreUtils.getString(GATEWAY_KEY);
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                machineList = JsonUtil.jsonToArray(cacheStr, Machine.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return machineList;
    }

    /**
     * Leaves the cached record untouched. A match by number in cacheGateway or cacheGateways
     * therefore only keeps the incoming entry from being appended.
     */
    private static void changeData(Machine machine, Machine localMachine) {
    }

    /**
     * 缓存单个网关
     */
    public static void cacheGateway(final Machine equipment) {
        // Null is ignored; otherwise the incoming number must be non-null, because it is the
        // receiver of the equals call below.
        if (equipment == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both writers lock the class, so their read-modify-write of the stored list
                // cannot interleave and drop an entry.
                synchronized (MachineCacheV2Util.class) {
                    List<Machine> equipmentList = getCacheGatewayList();
                    if (equipmentList == null) {
                        equipmentList = new ArrayList<>();
                    }
                    boolean isExist = false;
                    for (Machine localEquipment : equipmentList) {
                        if (equipment.getNumber().equals(localEquipment.getNumber())) {
                            isExist = true;
                            changeData(equipment, localEquipment);
                            break;
                        }
                    }
                    if (!isExist) {
                        equipmentList.add(equipment);
                    }
                    SharedPreUtils.setString(GATEWAY_KEY, new Gson().toJson(equipmentList));
                }

            }
        }).start();
    }

    /**
     * 缓存多个网关
     */
    public static void cacheGateways(final List<Machine> equipments) {
        if (equipments == null || equipments.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MachineCacheV2Util.class) {
                    List<Machine> machineList = getCacheGatewayList();
                    if (machineList == null) {
                        machineList = new ArrayList<>();
                    }
                    boolean isExist;
                    for (int i = 0; i < equipments.size(); i++) {
                        Machine machine = equipments.get(i);
                        isExist = false;
                        for (int j = 0; j < machineList.size(); j++) {
                            Machine localMachine = machineList.get(j);
                            // A cached entry with a null number never matches, and an incoming
                            // entry with a null number is always appended.
                            if (localMachine.getNumber() != null && localMachine.getNumber().equals(machine.getNumber())) {
                                isExist = true;
                                changeData(machine, localMachine);
                                break;
                            }
                        }
                        if (!isExist) {
                            machineList.add(machine);
                        }
                    }
                    SharedPreUtils.setString(GATEWAY_KEY, new Gson().toJson(machineList));
                }

            }
        }).start();
    }

    /**
     * 缓存主机，如果已有，则不更新
     */
    private static void cacheMachines(List<Machine> machines) {

        // Each host is reduced to IP, port and number before caching, so no other field from the
        // search is stored.
        if (machines != null && machines.size() > 0) {
            List<Machine> machineList = new ArrayList<>();
            for (Machine machine : machines) {
                Machine localMachine = processMachineBean(machine);
                machineList.add(localMachine);
            }
            cacheGateways(machineList);
        }

    }


    /**
     * 根据机身码缓存主机密码
     */
    public static void cachePassWord(String num, String password) {
        List<Machine> equipmentList = getCacheGatewayList();
        if (equipmentList != null) {
            for (Machine machineCache : equipmentList) {
                if (machineCache.getNumber().equals(num)) {
                    cacheGateways(equipmentList);
                    break;
                }
            }
        }
    }


    /**
     * 根据机身码获取缓存的网关
     */
    private static Machine getCacheGatewayWithPswByNum(String num) {
        // No password is required here: the first entry with an equal number is returned. num must
        // be non-null.
        String cacheStr = SharedPreUtils.getString(GATEWAY_KEY);
        if (TextUtils.isEmpty(cacheStr)) {
            return null;
        } else {
            try {
                List<Machine> equipmentList = JsonUtil.jsonToArray(cacheStr, Machine.class);
                if (equipmentList != null && equipmentList.size() != 0) {
                    for (Machine equipment : equipmentList) {
                        if (num.equals(equipment.getNumber())) {
                            return equipment;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * 根据机身码获取局域网网关
     *
     * @param isMatchPsw 是否匹配已保存的密码数据
     */
    public static void getAreaGatewayByNum(final Context context, final String num, final int machineType, final boolean isMatchPsw,
                                           final GetAreaMachineCallBack getAreaMachineCallBack) {
        // The callback is called without a null check in these early failures, so it must be
        // non-null.
        if (TextUtils.isEmpty(num)) {
            getAreaMachineCallBack.onFail("num is empty");
            return;
        }
        if (!NetWorkUtil.isConnectWifi(context)) {
            getAreaMachineCallBack.onFail("无连接wifi");
            return;
        }

        // Follows the same decision as the V1 lookup, but the searches after a missing IP or a
        // missing entry wait 5000 ms. A successful ping reports the cached entry, and a search
        // without a callback then refreshes the cache.
        final Machine machine = getCacheGatewayWithPswByNum(num);
        //1有该主机的信息：  查看缓存的该网关 ip是否可ping
        //2无该主机的信息：     isMatchPsw-->true,则代表该用户必须已存在该主机缓存数据  (比如告警),否则认为该主机要新添加。
        if (machine != null) {
            if (!TextUtils.isEmpty(machine.getIp())) {
//        ping 该机器
                AreaNetWorkUtil.isAreaNetwork(context, machine.getIp(), new AreaNetWorkUtil.IsAreaNetworkCallback() {
                    @Override
                    public void isAreaNetwork(boolean isAreaNetWork) {
                        if (isAreaNetWork) {
                            Log.i(TAG, "根据机身码获取局域网的网关: ping通");
                            //回调
                            getAreaMachineCallBack.onSuccess(machine);
                            //更新缓存网关的ip
                            searchAreaNetMachineByNum(num, machineType, 5 * 1000, false, null);
                        } else {
                            Log.i(TAG, "根据机身码获取局域网的网关: ping不通");
                            searchAreaNetMachineByNum(num, machineType, 500, true, getAreaMachineCallBack);
                        }
                    }
                });
            } else {
//立刻搜索直接局域网
                searchAreaNetMachineByNum(num, machineType, 5000, true, getAreaMachineCallBack);
            }
        } else {
            //无缓存且isMatchPsw-->true
            if (isMatchPsw) {//未添加
                if (getAreaMachineCallBack != null) {
                    getAreaMachineCallBack.onFail("matching fail");
                }
                return;
            }

            //无缓存,直接局域网方式搜索主机
            Log.w(TAG, "根据机身码获取局域网的网关,  无缓存拥有IP的该主机，直接搜索局域网主机");
            searchAreaNetMachineByNum(num, machineType, 5000, false, getAreaMachineCallBack);
        }
    }

    /**
     * 根据机身码  udp搜索主机
     */
    private static void searchAreaNetMachineByNum(final String num, final int machineType, long timeOut,
                                                  final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack) {
        // Every search here goes through the V2 UDP client, created through TcV2Manager on first
        // use.
        V2UdpClient v2UdpClient = TcV2Manager.getInstance().getV2UdpClient();
        if (v2UdpClient == null) {
            v2UdpClient = TcV2Manager.getInstance().createV2UdpClient(AppGlobal.getApplicationContext(), new LinkNotifyListener() {
                @Override
                public void onReceivedConnectNotify(String number, int errorCode) {
                    Log.d(TAG, "onReceivedConnectNotify: " + number);
                }
            });
        }
        v2UdpClient.searchMachine(timeOut, new OnSearchMachineCallBack() {
            @Override
            public void onSuccess(List<Machine> machineList) {
                searchAreaMachineSuccess(gatewayToMachineList(machineList, machineType), num, isMatchPsw, getAreaMachineCallBack);
            }


            @Override
            public void onFail(int code, String msg) {
                // Any failure code and message are reported as "time out".
                if (getAreaMachineCallBack != null) {
                    getAreaMachineCallBack.onFail("time out");
                }
            }
        });
    }

    /**
     * Returns fresh copies holding IP, port and number, or null for a null or empty result, which
     * searchAreaMachineSuccess reports as "MachineList.size = 0".
     */
    private static List<Machine> gatewayToMachineList(List<Machine> machines, int machineType) {
        if (machines != null && machines.size() > 0) {
            List<Machine> machineList = new ArrayList<>();
            Machine equipment;
            for (Machine machine : machines) {
                equipment = processMachineBean(machine);
                machineList.add(equipment);
            }
            return machineList;
        }
        return null;
    }

    /**
     * 根据机身码最新udp 搜索的主机
     */
    private static void searchAreaMachineSuccess(List<Machine> machines, final String num,
                                                 final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack) {
        // All found hosts are submitted to the cache first. That save runs on another thread, so
        // the cache check below may not yet see a host first found by this search.
        cacheMachines(machines);
        boolean isSearch = false;
        if (machines != null && machines.size() > 0) {
            for (Machine machine : machines) {
                if (num.equals(machine.getNumber())) {
                    isSearch = true;
                    if (!isMatchPsw) {//局域网网关
                        if (getAreaMachineCallBack != null) {
                            Machine equipment = processMachineBean(machine);
                            getAreaMachineCallBack.onSuccess(equipment);
                        }
                    } else {//本地搜索时，要先判断缓存是否存在
                        // With isMatchPsw true the cached entry only gates the answer. On success
                        // the caller receives the searched record with its current IP and port,
                        // not the cached object.
                        Machine equipmentWithCache = getCacheGatewayWithPswByNum(num);
                        if (equipmentWithCache != null) {
                            if (getAreaMachineCallBack != null) {
                                Machine equipment = processMachineBean(machine);
                                getAreaMachineCallBack.onSuccess(equipment);
                            }
                        } else {
                            if (getAreaMachineCallBack != null) {
                                getAreaMachineCallBack.onFail("matching local fail");
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Also sent when hosts were found but none has the requested number.
        if (!isSearch) {
            if (getAreaMachineCallBack != null) {
                getAreaMachineCallBack.onFail("MachineList.size = 0");
            }
        }
    }


    /**
     * Stored synchronously, unlike the gateway list; each call replaces the previous value.
     */
    public static void cacheLastSelectMachineNum(String machineNumber) {
        SharedPreUtils.setString(LAST_SELECT_MACHINE_NUM, machineNumber);
    }

    public static String getLastSelectMachineNum() {
        return SharedPreUtils.getString(LAST_SELECT_MACHINE_NUM);
    }

    /**
     * Copies only IP, port and number into a new bean, so the result never shares an object with
     * the input and all other fields keep their defaults.
     */
    private static Machine processMachineBean(Machine machine) {
        Machine machine1 = new Machine();
        machine1.setIp(machine.getIp());
        machine1.setPort(machine.getPort());
        machine1.setNumber(machine.getNumber());
        return machine1;
    }


    /**
     * Same contract as the V1 callback, but carrying the V2 machine bean.
     */
    public interface GetAreaMachineCallBack {
        void onSuccess(Machine machine);

        void onFail(String msg);
    }
}
