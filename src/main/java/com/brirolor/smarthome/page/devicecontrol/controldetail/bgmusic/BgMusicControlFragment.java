/*
 * Drives a background-music device from one screen. It reads a packed status integer from
 * controlDevice, shows play/pause and play mode, and turns each button tap into a command code
 * plus a value. Every command goes through control(), which sends it through the local-area client
 * when SmartHomeAreaUtil.currentNetMode is NET_MODE_AREA and as a REST call otherwise. A
 * successful reply stores the new packed status on controlDevice through controlSuccess, and
 * isFirst decides whether that reply also redraws the screen. Status bytes are unpacked again from
 * controlDevice on every redraw and tap, so controlDevice is the only state the paths share.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.bgmusic;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSingleDeviceStatusCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.interceptor.mqtt.MQTTAuthorInterceptor;
import com.brirolor.smarthome.page.devicecontrol.base.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BgMusicControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;

    private TextView tv_mode;
    private ImageView imv_play, imv_switch, imv_next, imv_previous, imv_high, imv_low;
    /**
     * Order matters: the mode dialog's index which is sent as mode value which+1 and must match
     * the labels getMusicStatus shows for bytes 1 to 4.
     */
    private List<String> modeList = new ArrayList<>();
    /**
     * While true, the next controlSuccess redraws from the stored status and then clears the flag;
     * it starts true and is set true again for previous/next commands.
     */
    private boolean isFirst;

    public BgMusicControlFragment() {
        modeList.add("单曲循环");
        modeList.add("顺序播放");
        modeList.add("随机播放");
        modeList.add("循环播放");
        isFirst = true;
    }

    public static BgMusicControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);
        BgMusicControlFragment fragment = new BgMusicControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts event code 8 with controlDevice, which by now holds the last status stored by
        // controlSuccess.
        EventBus.getDefault().post(new EventData<>(8, controlDevice));
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_bgmusic_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        // The arguments must hold the device put there by newInstance; initViews reads its name
        // right after.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        // In area mode the live status is requested asynchronously, while the cached status is
        // drawn just below; the reply overwrites the stored status and redraws.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            AreaNetClient.searchSingleDeviceStatus(machine.getAreaIP(), machine.getDeviceNum(),
                    machine.getDevicePwd(), Integer.parseInt(controlDevice.getId()), controlDevice.getUnitCode(), new SearchSingleDeviceStatusCallBack() {
                        @Override
                        public void onSuccess(int status) {
                            controlDevice.setSwitchState(status);
                            // Normalised the same way as the cached path below before drawing.
                            BgMusicStatusUtil.checkToNormalStatus(controlDevice);
                            getMusicStatus();
                            Log.d(TAG, "searchSingleDeviceStatus onSuccess: " + status);
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // On failure the screen keeps showing the cached status that was drawn
                            // at bind time.
                            showShort("获取状态失败:" + errMsg);
                        }
                    });
        }
        BgMusicStatusUtil.checkToNormalStatus(controlDevice);
        getMusicStatus();
        // Listeners are attached only after the first draw, so no tap can read an unset image
        // state.
        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());
        tv_mode = (TextView) findView(R.id.tv_mode);
        imv_play = (ImageView) findView(R.id.imv_play);
        imv_switch = (ImageView) findView(R.id.imv_switch);
        imv_next = (ImageView) findView(R.id.imv_next);
        imv_previous = (ImageView) findView(R.id.imv_previous);
        imv_high = (ImageView) findView(R.id.imv_high);
        imv_low = (ImageView) findView(R.id.imv_low);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        imv_play.setOnClickListener(this);
        imv_switch.setOnClickListener(this);
        imv_next.setOnClickListener(this);
        imv_previous.setOnClickListener(this);
        imv_high.setOnClickListener(this);
        imv_low.setOnClickListener(this);
        findView(R.id.vg_playMode).setOnClickListener(this);
    }

    private void getMusicStatus() {
        // Unpacked through ByteUtil each time, so it always reflects the latest value stored on
        // controlDevice.
        byte[] status = ByteUtil.intToByte(controlDevice.getSwitchState());
        // status[0]是开关，status[1]是音量，status[2]是模式
        if (status[0] == 0x20) {
            // Per onClick's comments 0x20 is playing, so play shows the stop image and the switch
            // shows on; any first byte other than 0x20 or 0x21 leaves both images as they were.
            imv_play.setImageResource(R.drawable.bg_stop);
            imv_switch.setImageResource(R.drawable.on);
        } else if (status[0] == 0x21) {
            imv_play.setImageResource(R.drawable.bg_play);
            imv_switch.setImageResource(R.drawable.off);
        }
        // Mode bytes 1 to 4 follow modeList order and 0 shows unknown; any other byte leaves the
        // text unchanged.
        if (status[2] == 0x00) {
            tv_mode.setText("未知");
        } else if (status[2] == 0x01) {
            tv_mode.setText("单曲循环");
        } else if (status[2] == 0x02) {
            tv_mode.setText("顺序播放");
        } else if (status[2] == 0x03) {
            tv_mode.setText("随机播放");
        } else if (status[2] == 0x04) {
            tv_mode.setText("循环播放");
        }
    }

    @Override
    public void onClick(View v) {
        // Read before branching so volume steps start from the currently stored volume byte.
        byte[] status = ByteUtil.intToByte(controlDevice.getSwitchState());
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (v.getId() == R.id.imv_switch || v.getId() == R.id.imv_play) {
            if (status[0] == 0x20) {//播放 -> 暂停
                // Images change before any reply; if the command fails, getMusicStatus redraws
                // from the unchanged stored status and restores them.
                imv_play.setImageResource(R.drawable.bg_play);
                imv_switch.setImageResource(R.drawable.off);
                int command = 0x21;
                control(command, 0);
            } else {//暂停 -> 播放
                imv_play.setImageResource(R.drawable.bg_stop);
                imv_switch.setImageResource(R.drawable.on);
                int command = 0x20;
                control(command, 0);
            }
        } else if (v.getId() == R.id.imv_next) {
            // 下一首
            int command = 0x23;
            control(command, 0);
        } else if (v.getId() == R.id.imv_previous) {
            // 上一首
            int command = 0x22;
            control(command, 0);
        } else if (v.getId() == R.id.imv_high) {
            // 音量增加20
            int volume = status[1] + 20;
            // Upper clamp: a stored volume of 90 gives 110, which becomes 100.
            volume = volume <= 100 ? volume : 100;
            volume = volume >= 0 ? volume : 0;
            showLong("音量 " + volume + "%");
            int command = 0x26;
            control(command, volume);
        } else if (v.getId() == R.id.imv_low) {
            // 音量减少20
            int volume = status[1] - 20;
            // Lower clamp: a stored volume of 10 gives -10, which becomes 0.
            volume = volume >= 0 ? volume : 0;
            volume = volume <= 100 ? volume : 100;
            showShort("音量 " + volume + "%");
            int command = 0x26;
            control(command, volume);
        } else if (v.getId() == R.id.vg_playMode) {
            // 播放模式
            SelectStringListDialog dialog = new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                @Override
                public void onSelected(int which) {
                    // Index which maps to mode value which+1, e.g. index 2 (随机播放) sends 0x29 with
                    // 0x03; the label is set before the device answers.
                    if (which == 0) {
                        tv_mode.setText("单曲循环");
                        int command = 0x29;
                        control(command, 0x01);
                    } else if (which == 1) {
                        tv_mode.setText("顺序播放");
                        int command = 0x29;
                        control(command, 0x02);
                    } else if (which == 2) {
                        tv_mode.setText("随机播放");
                        int command = 0x29;
                        control(command, 0x03);
                    } else if (which == 3) {
                        tv_mode.setText("循环播放");
                        int command = 0x29;
                        control(command, 0x04);
                    }
                }
            }, modeList);
            dialog.show();
        }
    }

    /**
     * @param command 播放控制
     * @param value   要控制的值
     */
    private void control(int command, int value) {
        // The transport is chosen at send time, so a change of net mode while the screen is open
        // takes effect on the next tap.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            controlByArea(command, value);
        } else {
            controlByWan(command, value);
        }
    }

    /**
     * @param command 播放控制
     * @param value   要控制的值
     */
    private void controlByArea(int command, int value) {
        // Returns without sending anything, and without a loading dialog, when
        // checkControllingMachine reports false.
        if (!checkControllingMachine()) {
            return;
        }
        // Previous/next change the track, so the next successful reply must redraw the screen.
        if (command == 0x22 || command == 0x23) {
            isFirst = true;
        }
        LoadingUtil.showLoadingDialog(getContext());
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // Command goes in byte 0 and value in byte 1, with the other bytes left zero, and
        // ByteUtil.getInt folds them into the single int the area client sends; setting volume 60
        // packs {0x26, 60, 0, 0}.
        byte[] dataArr = new byte[4];
        dataArr[0] = (byte) command;
        dataArr[1] = (byte) value;
        value = ByteUtil.getInt(dataArr);
        AreaNetClient.controlDevice(machine.getAreaIP(), machine.getDeviceNum(),
                machine.getDevicePwd(), Integer.parseInt(controlDevice.getId()),
                controlDevice.getUnitCode(), value, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int controlTargetValue) {
                        LoadingUtil.stopLoadingDialog();
                        // The value reported back by the device becomes the new stored status.
                        controlSuccess(controlTargetValue);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        // Redraws from the unchanged stored status to undo the images set in
                        // onClick.
                        getMusicStatus();
                    }
                });
    }

    /**
     * @param command 播放控制
     * @param value   要控制的值
     */
    private void controlByWan(int command, int value) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // A copy of the current status is edited to predict the state after this command; it is
        // stored only if the request succeeds.
        byte[] status = ByteUtil.intToByte(controlDevice.getSwitchState());
        Integer musicCtrl = null;
        Integer volume = null;
        Integer switchMode = null;
        // musicCtrl 1 to 4 mean play, pause, previous and next; previous and next also mark the
        // predicted state as playing.
        if (command == 0x20) {//开始播放
            status[0] = 0x20;
            musicCtrl = 1;
        } else if (command == 0x21) {//暂停播放
            status[0] = 0x21;
            musicCtrl = 2;
        } else if (command == 0x22) {//上一首
            isFirst = true;
            status[0] = 0x20;
            musicCtrl = 3;
        } else if (command == 0x23) {//下一首
            isFirst = true;
            status[0] = 0x20;
            musicCtrl = 4;
        } else if (command == 0x26) {//设置音量
            status[1] = (byte) value;
            volume = value;
        } else if (command == 0x29) {//设置模式
            // A mode value outside 1 to 4 leaves switchMode null and the predicted mode byte
            // unchanged.
            if (value == 0x01) {
                status[2] = (byte) value;
                switchMode = 1;
            } else if (value == 0x02) {
                status[2] = (byte) value;
                switchMode = 2;
            } else if (value == 0x03) {
                status[2] = (byte) value;
                switchMode = 3;
            } else if (value == 0x04) {
                status[2] = (byte) value;
                switchMode = 4;
            }
        }
        // Final copy so the anonymous callback can store it.
        final int status_ = ByteUtil.getInt(status);
        RestClientBuilder builder = RestClient.builder();
        // At most one control parameter is added, checked in this order; each command sets only
        // one of the three.
        if (musicCtrl != null) {
            builder.param("musicCtrl", musicCtrl);
        } else if (volume != null) {
            builder.param("volume", volume);
        } else if (switchMode != null) {
            builder.param("switchMode", switchMode);
        }
        // Every request carries the device id and a timeout of 10, with the controlling machine's
        // device number in the query string.
        builder.loading(getContext())
                .addInterceptor(new MQTTAuthorInterceptor())
                .exitPageAutoCancel(this)
                .url("https://api.iot.example/v1/CtrlMachine/SetBackgroundMusic?num=" + machine.getDeviceNum())
                .param("id", controlDevice.getId())
                .param("timeout", 10)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result) {
                        LoadingUtil.stopLoadingDialog();
                        // Stores the predicted status built above, since this reply carries only a
                        // Boolean.
                        controlSuccess(status_);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(msg);
                        getMusicStatus();
                    }
                })
                .build()
                .post();
    }

    /**
     * Always stores the new status, but redraws only while isFirst is set; play/pause and mode
     * were already drawn in onClick, and volume is only shown in a toast.
     */
    private void controlSuccess(int status_) {
        showShort("控制成功");
        controlDevice.setSwitchState(status_);
        if (isFirst) {
            isFirst = false;
            getMusicStatus();
        }
    }
}
