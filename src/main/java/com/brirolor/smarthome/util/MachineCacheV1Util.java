/*
 * Keeps a JSON list of gateway hosts in shared preferences and finds a gateway on the local
 * network by its device number. Writers read the stored list, merge incoming entries by device
 * number through changeData, and save the whole list on a new thread while holding the class lock,
 * so a read made right after a write call may still see the old list. getAreaGatewayByNum pings a
 * cached IP or falls back to a UDP search. searchAreaMachineSuccess then caches every host found,
 * updates the IP of the host held by ControllingMachineHolder and reports the requested one
 * through GetAreaMachineCallBack.
 */
package com.brirolor.smarthome.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk5000.callback.LinkNotifyListener;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.areasdk5000.udp.V2UdpClient;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.utils.AreaNetWorkUtil;
import com.brirolor.code.utils.NetWorkUtil;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.MachineTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 缓存网关主机
 */

public class MachineCacheV1Util {

    private static final String TAG = "MachineCacheV1Util";


    /**
     * Shared-preferences key holding the gateway list as a JSON array, written with Gson and read
     * back with JsonUtil.
     */
    private static final String GATEWAY_KEY = "smartHome_gateway";


    /**
     * Returns null, not an empty list, when nothing is stored or the JSON fails to parse, so
     * callers must check for null before iterating.
     */
    private static List<Machine> getCacheGatewayList() {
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
     * Merges a newer record into the cached one in place. A non-empty password replaces the cached
     * one. A non-empty IP replaces the cached IP and fills the name only if the cached name is
     * empty, while an empty IP makes the incoming name overwrite the cached one. Example: cached
     * {name "A", ip "ipA", pwd "p"} merged with {name "B", ip "ipB", pwd ""} gives {name "A", ip
     * "ipB", pwd "p"}, and merged with {name "B", ip ""} gives name "B" with ip "ipA".
     */
    private static void changeData(Machine machine, Machine localMachine) {
        String pws = machine.getDevicePwd();
        String ip = machine.getAreaIP();
        String name = machine.getDeviceName();
        if (!TextUtils.isEmpty(pws)) {
            localMachine.setDevicePwd(pws);
        }
        if (!TextUtils.isEmpty(ip)) {
            localMachine.setAreaIP(ip);
            if (TextUtils.isEmpty(localMachine.getDeviceName())) {
                localMachine.setDeviceName(name);
            }
        } else {
            localMachine.setDeviceName(name);
        }
    }

    /**
     * 缓存单个网关
     */
    public static void cacheGateway(final Machine machine) {
        // A null machine is ignored; otherwise its device number must be non-null, because it is
        // the receiver of the equals call in the loop below.
        if (machine == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // cacheGateway and cacheGateways share this lock, so their read-modify-write of
                // the stored list cannot interleave and lose an entry.
                synchronized (MachineCacheV1Util.class) {
                    List<Machine> machineList = getCacheGatewayList();
                    if (machineList == null) {
                        machineList = new ArrayList<>();
                    }
                    boolean isExist = false;
                    for (Machine localMachine : machineList) {
                        if (machine.getDeviceNum().equals(localMachine.getDeviceNum())) {
                            isExist = true;
                            changeData(machine, localMachine);
                            break;
                        }
                    }
                    if (!isExist) {
                        machineList.add(machine);
                    }
                    SharedPreUtils.setString(GATEWAY_KEY, new Gson().toJson(machineList));
                }

            }
        }).start();
    }

    /**
     * 缓存多个网关
     */
    public static void cacheGateways(final List<Machine> v5MachineList) {
        if (v5MachineList == null || v5MachineList.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MachineCacheV1Util.class) {
                    List<Machine> machineList = getCacheGatewayList();
                    if (machineList == null) {
                        machineList = new ArrayList<>();
                    }
                    boolean isExist;
                    // Incoming entries are matched against the list as it grows. If the input
                    // holds the same device number twice, the first is appended and the second
                    // merges into it through changeData.
                    for (int i = 0; i < v5MachineList.size(); i++) {
                        Machine machine = v5MachineList.get(i);
                        isExist = false;
                        for (int j = 0; j < machineList.size(); j++) {
                            Machine localMachine = machineList.get(j);
                            // The null check is on the cached entry's number, so a cached entry
                            // without a number never matches, and an incoming entry with a null
                            // number is always appended.
                            if (localMachine.getDeviceNum() != null && localMachine.getDeviceNum().equals(machine.getDeviceNum())) {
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
     * 缓存搜索到的主机，如果已有，则更新
     */
    private static void cacheMachines(List<com.brirolor.areasdk.sdk.bean.Machine> machines) {

        // Converts search results into cache records holding name, number and IP only. Since no
        // password is set, changeData keeps any cached password, and when the search gives an IP a
        // non-empty cached name is kept.
        if (machines != null && machines.size() > 0) {
            List<Machine> machineList = new ArrayList<>();
            Machine localMachine;
            for (com.brirolor.areasdk.sdk.bean.Machine machine : machines) {

                localMachine = new Machine();
                localMachine.setDeviceName(machine.getName());
                localMachine.setDeviceNum(machine.getNum());
                localMachine.setAreaIP(machine.getIp());
                machineList.add(localMachine);
            }
            cacheGateways(machineList);
        }

    }


    /**
     * 根据机身码缓存主机密码
     */
    public static void cachePassWord(String num, String password) {
        // Reads the list on the caller's thread without the lock and sets the password on the
        // first entry whose number equals num. It then hands the whole list to cacheGateways,
        // which re-reads the store and merges the password back only if it is non-empty. Nothing
        // is saved when the cache is empty or no entry matches.
        List<Machine> machineList = getCacheGatewayList();
        if (machineList != null) {
            for (Machine machineCache : machineList) {
                if (machineCache.getDeviceNum().equals(num)) {
                    machineCache.setDevicePwd(password);
                    cacheGateways(machineList);
                    break;
                }
            }
        }
    }


    /**
     * 根据机身码获取缓存的网关
     */
    private static Machine getCacheGatewayWithPswByNum(String num) {
        // Returns the first cached entry whose number equals num and that has a password, or null
        // when the cache is empty or unparsable or holds no such entry; num must be non-null.
        String cacheStr = SharedPreUtils.getString(GATEWAY_KEY);
        if (TextUtils.isEmpty(cacheStr)) {
            return null;
        } else {
            try {
                List<Machine> v5MachineList = JsonUtil.jsonToArray(cacheStr, Machine.class);
                if (v5MachineList != null && v5MachineList.size() != 0) {
                    for (Machine machine : v5MachineList) {
                        // An entry without a saved password counts as not cached, so a host only
                        // ever found by a search is not returned here.
                        if (TextUtils.isEmpty(machine.getDevicePwd())) {
                            continue;
                        }
                        if (num.equals(machine.getDeviceNum())) {
                            return machine;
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
    public static void getAreaGatewayByNum(final Context context, final String num, final int machineType, final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack) {
        // These early failures call the callback without a null check, so it must be non-null
        // here; the no-cache branch below does check it.
        if (TextUtils.isEmpty(num)) {
            getAreaMachineCallBack.onFail("num is empty");
            return;
        }
        if (!NetWorkUtil.isConnectWifi(context)) {
            getAreaMachineCallBack.onFail("无连接wifi");
            return;
        }

        // The entry comes from getCacheGatewayWithPswByNum. With a cached IP the host is pinged,
        // without one a 1000 ms search demands the cached password, and with no entry isMatchPsw
        // decides between failing at once and a 1000 ms open search.
        final Machine machine = getCacheGatewayWithPswByNum(num);
        //1有该主机的信息：  查看缓存的该网关 ip是否可ping
        //2无该主机的信息：     isMatchPsw-->true,则代表该用户必须已存在该主机缓存数据  (比如告警),否则认为该主机要新添加。
        if (machine != null) {
            if (!TextUtils.isEmpty(machine.getAreaIP())) {
//        ping 该机器
                AreaNetWorkUtil.isAreaNetwork(context, machine.getAreaIP(), new AreaNetWorkUtil.IsAreaNetworkCallback() {
                    @Override
                    public void isAreaNetwork(boolean isAreaNetWork) {
                        // The cached entry, password included, is reported at once. A 5000 ms
                        // search without a callback then only refreshes stored IPs and the
                        // controlling host's IP.
                        if (isAreaNetWork) {
                            Log.i(TAG, "根据机身码获取局域网的网关: ping通");
                            //回调
                            getAreaMachineCallBack.onSuccess(machine);
                            //更新缓存网关的ip
                            searchAreaNetMachineByNum(num, machineType, 5 * 1000, false, null);
                        } else {
                            Log.i(TAG, "根据机身码获取局域网的网关: ping不通");
                            // A failed ping marks the cached IP as stale, so a 500 ms search looks
                            // again and, with isMatchPsw true, answers with the cached entry
                            // carrying the newly found IP.
                            searchAreaNetMachineByNum(num, machineType, 500, true, getAreaMachineCallBack);
                        }
                    }
                });
            } else {
//立刻搜索直接局域网
                searchAreaNetMachineByNum(num, machineType, 1000, true, getAreaMachineCallBack);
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
            searchAreaNetMachineByNum(num, machineType, 1000, false, getAreaMachineCallBack);
        }
    }

    /**
     * 根据机身码  udp搜索主机
     */
    public static void searchAreaNetMachineByNum(final String num, final int machineType, long timeOut,
                                                 final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack) {
        // Hosts that MachineTypeUtil reports as V2 use the shared V2 UDP client from TcV2Manager,
        // created on first use, and their results are converted with the given type. Other hosts
        // use AreaNetClient. Either path reports any failure as "time out" and skips a null
        // callback.
        if (MachineTypeUtil.isV2Machine(machineType)) {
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
                public void onSuccess(List<com.brirolor.areasdk5000.bean.Machine> machineList) {
                    searchAreaMachineSuccess(gatewayToMachineList(machineList, machineType), num, isMatchPsw, getAreaMachineCallBack);
                }

                @Override
                public void onFail(int code, String msg) {
                    if (getAreaMachineCallBack != null) {
                        getAreaMachineCallBack.onFail("time out");
                    }
                }
            });
        } else {
            AreaNetClient.searchMachine(timeOut, new SearchMachineCallBack() {
                @Override
                public void onSuccess(List<com.brirolor.areasdk.sdk.bean.Machine> machineList) {
                    searchAreaMachineSuccess(machineList, num, isMatchPsw, getAreaMachineCallBack);
                }

                @Override
                public void onFail(int code, String msg) {
                    if (getAreaMachineCallBack != null) {
                        getAreaMachineCallBack.onFail("time out");
                    }
                }
            });
        }

    }

    /**
     * 让gw5000的Machine转换为5000的Machine
     */
    private static List<com.brirolor.areasdk.sdk.bean.Machine> socketMachineToMachineList(List<com.brirolor.areasdk5000.bean.Machine> gw5000List, int machineType) {
        // Maps each V2 record to the SDK bean: IP, number as num, model as name and the caller's
        // type. A null or empty input gives null.
        if (gw5000List != null && gw5000List.size() > 0) {
            List<com.brirolor.areasdk.sdk.bean.Machine> machineList = new ArrayList<>();
            com.brirolor.areasdk.sdk.bean.Machine machine5000;
            for (com.brirolor.areasdk5000.bean.Machine machine : gw5000List) {
                machine5000 = new com.brirolor.areasdk.sdk.bean.Machine();
                machine5000.setIp(machine.getIp());
                machine5000.setNum(machine.getNumber());
                machine5000.setMachineType(machineType);
                machine5000.setName(machine.getModel());
                machineList.add(machine5000);
            }
            return machineList;
        }
        return null;
    }

    /**
     * 让gw5000的Machine转换为5000的Machine
     */
    private static List<com.brirolor.areasdk.sdk.bean.Machine> gatewayToMachineList(List<com.brirolor.areasdk5000.bean.Machine> gw5000List, int machineType) {
        // Same mapping as socketMachineToMachineList. Its null result for an empty search makes
        // searchAreaMachineSuccess report "MachineList.size = 0".
        if (gw5000List != null && gw5000List.size() > 0) {
            List<com.brirolor.areasdk.sdk.bean.Machine> machineList = new ArrayList<>();
            com.brirolor.areasdk.sdk.bean.Machine machine5000;
            for (com.brirolor.areasdk5000.bean.Machine machine : gw5000List) {
                machine5000 = new com.brirolor.areasdk.sdk.bean.Machine();
                machine5000.setIp(machine.getIp());
                machine5000.setNum(machine.getNumber());
                machine5000.setMachineType(machineType);
                machine5000.setName(machine.getModel());
                machineList.add(machine5000);
            }
            return machineList;
        }
        return null;
    }

    /**
     * 根据机身码最新udp 搜索的主机
     */
    private static void searchAreaMachineSuccess(List<com.brirolor.areasdk.sdk.bean.Machine> machines, final String num,
                                                 final boolean isMatchPsw, final GetAreaMachineCallBack getAreaMachineCallBack) {
        // Every found host is passed to the cache before matching, so all hosts on the network are
        // stored, not only the requested one.
        cacheMachines(machines);
        boolean isSearch = false;
        if (machines != null && machines.size() > 0) {
            for (com.brirolor.areasdk.sdk.bean.Machine machine : machines) {
//            更新当前正在使用的主机
                ControllingMachineHolder controllingMachineHolder = ControllingMachineHolder.getInstance();
                Machine controllingMachine = controllingMachineHolder.getMachine();
                if (controllingMachine != null && controllingMachine.getDeviceNum().equals(machine.getNum())) {
                    LogUtil.d(TAG, "searchAreaNetMachineByNum 更新controllingMachine的局域网IP" + machine.getIp());
                    ControllingMachineHolder.getInstance().getMachine().setAreaIP(machine.getIp());
                }

                if (num.equals(machine.getNum())) {
                    isSearch = true;
                    if (!isMatchPsw) {//局域网网关
                        if (getAreaMachineCallBack != null) {
                            Machine localMachine = new Machine();
                            localMachine.setDeviceName(machine.getName());
                            localMachine.setDeviceNum(machine.getNum());
                            localMachine.setAreaIP(machine.getIp());
                            getAreaMachineCallBack.onSuccess(localMachine);
                        }
                    } else {//本地搜索时，要先判断缓存是否存在
                        // The password-carrying entry is read again, and the found IP is set on
                        // that object directly. This way the result carries the new IP even if the
                        // save started by cacheMachines has not finished.
                        Machine machine1 = getCacheGatewayWithPswByNum(num);
                        if (machine1 != null) {
                            machine1.setAreaIP(machine.getIp());
                            if (getAreaMachineCallBack != null) {
                                getAreaMachineCallBack.onSuccess(machine1);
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
        // Sent both for an empty result and for hosts none of which has the requested number.
        if (!isSearch) {
            if (getAreaMachineCallBack != null) {
                getAreaMachineCallBack.onFail("MachineList.size = 0");
            }
        }
    }


    public interface GetAreaMachineCallBack {
        void onSuccess(Machine machine);

        void onFail(String msg);
    }
}
