/*
 * Runs a guided network setup against V2 gateways over UDP. startGuideWifi first records which
 * gateways already answer a search, then sends the Wi-Fi credentials. It keeps searching until a
 * gateway outside that set appears or the deadline passes. Each run takes its id from guideId, and
 * any callback whose id no longer equals guideId is ignored. Success, failure, stopGuide and
 * release all increment guideId to end the run, and the repeated searches are handled on the main
 * thread through handler.
 */
package com.brirolor.smarthome.page.machinemanage.linkwifiv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.areasdk5000.udp.V2UdpClient;
import com.brirolor.areasdk5000.v2.TcV2Manager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 5000 网关的引导配网：把家庭 Wi-Fi 的名称和密码交给热点模式下的网关（命令 55），网关连上家庭 Wi-Fi
 * 后会出现在局域网里，这里反复在局域网搜索，直到搜到引导前不在局域网里的网关（成功）或超时（118：请手动连接 MINI 热点）
 */
public class GatewayConnect5000Gateway implements IGatewayAdapter {

    /**
     * The run's deadline is this long after the credentials are sent, 60 000 ms.
     */
    private static final long GUIDE_TIME_OUT = 60 * 1000L;
    /**
     * If every search runs its full 3000 ms, about 20 searches fit before the deadline (60 000 /
     * 3000).
     */
    private static final long SEARCH_TIME_OUT = 3000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int guideId;   //每次引导加一，旧引导的回调不再上报
    private final Set<String> presentNumbers = new HashSet<>();   //引导前已在局域网里的网关，不是这次配网的网关

    public GatewayConnect5000Gateway(Context context) {
        this.context = context;
    }

    @Override
    public void startGuideWifi(final String ssid, final String psw, boolean alreadyConnected, final IGuideGatewayCallback callback) {
        // Taking a new id makes every callback of an earlier run stale before this run starts.
        final int id = ++guideId;
        if (alreadyConnected) {   //手机在 MINI 热点上，沿用上次引导前记下的网关
            configureAndSearch(id, ssid, psw, callback);
            return;
        }
        // Rebuilt only when not on the hotspot; the alreadyConnected path keeps the set from the
        // previous start.
        presentNumbers.clear();
        udpClient().searchMachine(SEARCH_TIME_OUT, new OnSearchMachineCallBack() {
            @Override
            public void onSuccess(List<Machine> machines) {
                for (Machine machine : machines) {
                    presentNumbers.add(machine.getNumber());
                }
                // Both outcomes go on to configure. A failed pre-search leaves presentNumbers
                // empty, so any gateway found later counts as the new one.
                if (id == guideId) configureAndSearch(id, ssid, psw, callback);
            }

            @Override
            public void onFail(int code, String msg) {
                if (id == guideId) configureAndSearch(id, ssid, psw, callback);
            }
        });
    }

    private void configureAndSearch(int id, String ssid, String psw, IGuideGatewayCallback callback) {
        // The credentials are sent once per run, and only the search repeats. For example, sending
        // at time t gives a deadline of t + 60 000 ms.
        udpClient().configureNetwork(ssid, psw);
        search(id, System.currentTimeMillis() + GUIDE_TIME_OUT, callback);
    }

    private V2UdpClient udpClient() {
        V2UdpClient udpClient = TcV2Manager.getInstance().getV2UdpClient();
        // Reuses the manager's UDP client and creates one only when none exists yet.
        return udpClient != null ? udpClient : TcV2Manager.getInstance().createV2UdpClient(context, null);
    }

    private void search(final int id, final long endTime, final IGuideGatewayCallback callback) {
        udpClient().searchMachine(SEARCH_TIME_OUT, new OnSearchMachineCallBack() {
            @Override
            public void onSuccess(final List<Machine> machines) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result from a run that was stopped, finished or replaced is dropped
                        // here.
                        if (id != guideId) return;
                        Machine joined = null;
                        // The first machine whose number was not seen before the guide is taken.
                        // With {A} present and a search returning [A, B, C], B is chosen.
                        for (Machine machine : machines) {
                            if (joined == null && !presentNumbers.contains(machine.getNumber())) joined = machine;
                        }
                        if (joined != null) {
                            // The id is incremented before the callback, so later results of this
                            // run are dropped and success is reported only once.
                            guideId++;
                            callback.onGuideSuccess(joined);
                        } else {
                            retryOrFail(id, endTime, callback);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id == guideId) retryOrFail(id, endTime, callback);
                    }
                });
            }
        });
    }

    private void retryOrFail(int id, long endTime, IGuideGatewayCallback callback) {
        // The deadline is checked only between searches, so the last search can end up to
        // SEARCH_TIME_OUT after endTime.
        if (System.currentTimeMillis() < endTime) {
            search(id, endTime, callback);
        } else {
            // Incrementing the id makes any result still in flight stale, so failure is reported
            // only once.
            guideId++;
            callback.onGuideFailed(118, "未在局域网里搜索到网关");
        }
    }

    @Override
    public void stopGuide() {
        // Pending callbacks of the current run become stale; requests already sent are not
        // withdrawn.
        guideId++;
    }

    @Override
    public void release() {
        stopGuide();
        // Drops posted result handlers that have not run yet; the id increment also covers results
        // that arrive later.
        handler.removeCallbacksAndMessages(null);
    }
}
