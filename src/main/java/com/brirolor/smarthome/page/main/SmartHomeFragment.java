/*
 * Container fragment that owns the area SDK's lifetime for the smart-home pages and hosts
 * SmartHomeMainFragment in a frame it builds in code. onCreateView starts the SDK's UDP service if
 * it is not yet running and then listens for network changes. onDestroyView stops the SDK and
 * unregisters that listener only if this instance did the starting. On a Wi-Fi status change, the
 * controlled machine's network mode is recomputed, and an event with action 7 is posted if the
 * mode differs from before.
 */
package com.brirolor.smarthome.page.main;

import android.os.Bundle;
import android.support.v7.widget.ContentFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;

import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;

public class SmartHomeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            /**开启UDP服务*/
            isSDKNewStart = !AreaNetClient.checkStart();
            if (isSDKNewStart) {
                AreaNetClient.start();
                initNetBroadcastReceiver();
            }
        } catch (SocketException e) {
            e.printStackTrace();
            showLong("SDK开启失败");
            pop();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private boolean isSDKNewStart;

    public static final int PAGE_MODE_NEW_PAGE = 0;
    public static final int PAGE_MODE_SUB_PAGE = 1;

    /**
     * @param mode PAGE_MODE_NEW_PAGE=0 表示新页面打开，需要发送开关广播
     *             PAGE_MODE_SUB_PAGE=1 表示子页面打开，不需要发送开关广播
     */
    public static SmartHomeFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("pageMode", mode);
        SmartHomeFragment fragment = new SmartHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This default applies only when there are no arguments. A bundle that lacks the key yields 0,
     * which is PAGE_MODE_NEW_PAGE.
     */
    private int pageMode = PAGE_MODE_SUB_PAGE;

    @Override
    public void onDestroyView() {
        if (isSDKNewStart) {
            AreaNetClient.stop();
        }
        if (netBroadcastReceiver != null) {
            netBroadcastReceiver.unRegisterThis(getContext());
        }
        // Only a page opened as a new page posts action 11 on close, as the newInstance
        // documentation describes.
        if (pageMode == PAGE_MODE_NEW_PAGE)
            EventBus.getDefault().post(new EventData<>(11, null));
        super.onDestroyView();
    }

    @Override
    protected Object setLayout() {
        // The layout is a bare frame with a fixed id, so child fragments can be loaded into it.
        ContentFrameLayout container = new ContentFrameLayout(getContext());
        container.setId(R.id.delegate_container);
        return container;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View contentView) {
        getBundleData(getArguments());

        // Loads the main child only when the SDK is running and no instance of it exists yet, so
        // rebuilding the view does not add a second copy.
        if (AreaNetClient.checkStart() && findFragment(SmartHomeMainFragment.class) == null)
            loadRootFragment(R.id.delegate_container, SmartHomeMainFragment.newInstance(pageMode));

    }

    private void getBundleData(Bundle bundle) {
        if (bundle != null)
            pageMode = bundle.getInt("pageMode");
    }

    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * 监听网络变化
     */
    private void initNetBroadcastReceiver() {
        netBroadcastReceiver = new NetBroadcastReceiver();
        netBroadcastReceiver.registerThis(getContext());
        netBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiConnectStatusChange() {
                LogUtil.d(TAG, "onWifiStatusChange: 网络状态变化了");
                Machine machine = ControllingMachineHolder.getInstance().getMachine();
                // Without a controlled machine there is nothing to re-judge, so the change is
                // ignored.
                if (machine != null) {
                    // The old mode is read before re-judging, so the callback can compare it with
                    // the new one. The event is posted only when the two values differ.
                    int currentMode = SmartHomeAreaUtil.currentNetMode;
                    SmartHomeAreaUtil.reJudgeNetMode(getContext(), machine, new SmartHomeAreaUtil.SelectNetModeCallBack() {
                        @Override
                        public void onFinish(Machine machine, int mode) {
                            // The holder is updated with the returned machine even when the mode
                            // did not change.
                            ControllingMachineHolder.getInstance().setMachine(machine);
                            if (currentMode != mode) {
                                EventBus.getDefault().post(new EventData<>(7, null));
                            }
                        }
                    });
                }
            }

            // The remaining Wi-Fi callbacks are left empty; only the status change is acted on.
            @Override
            public void onWifiConnected() {

            }

            @Override
            public void onWifiDisconnected() {

            }

            @Override
            public void onWifiPasswordErr() {

            }
        });
    }
}
