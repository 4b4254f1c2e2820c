/*
 * Remote-control screen for an infrared air conditioner on the host returned by
 * ControllingMachineHolder. On bind it restores the last temperature and mode from shared
 * preferences. It then fetches the list of learned keys, over the area connection or the web API
 * depending on the current network mode, and refuses every key tap until that list exists. Taps on
 * the power, temperature, mode and extra-function areas update currentTemperature, currentMode and
 * lastTemp, refresh the labels and send a key code through controlInfrared. When the view is
 * destroyed the state is written back so the next visit can show it.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.SharedPreUtils;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.ui.selectstringdialog.OnSelectStringListener;
import com.brirolor.global.ui.selectstringdialog.SelectStringListDialog;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.selectpositiondialog.ISelectPosition;
import com.brirolor.smarthome.ui.selectpositiondialog.SelectPositionDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 红外空调遥控
 */

public class InfraredAirControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    private TextView tv_temperature,tv_temperatureBottom, tv_mode;
    private ImageView imv_off;
    /**
     * One instance serves the power, temperature, mode and other areas, while the toolbar buttons
     * go to the fragment's own onClick.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    private final int MODE_COLD = 1, MODE_HOT = 2;
    /**
     * Fallback used when a requested temperature falls outside MIN_TEMP..MAX_TEMP, and when
     * powering on with no remembered temperature.
     */
    private final static int NORMAL_TEMP = 25;
    private final static int MIN_TEMP = 16;
    private final static int MAX_TEMP = 30;
    /**
     * currentTemperature is -1 when unknown, 0 when off, otherwise 16-30. lastTemp is the value
     * restored on power on, and 0 means none is remembered.
     */
    private int currentMode = MODE_COLD,currentTemperature= -1, lastTemp = 0;//lastTemp 记录每次开空调的温度


    @Override
    public void onDestroyView() {
        // Saved before super so the fields still describe what the screen showed.
        saveStatus();
        super.onDestroyView();
    }

    public static InfraredAirControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("controlDevice", controlDevice);

        InfraredAirControlFragment fragment = new InfraredAirControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_control;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Must be read before initViews, which uses its name for the toolbar title.
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        initViews();
        initListeners();
        // Runs after initViews because it writes straight into the bound views.
        getLastStatus();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        tv_temperature = (TextView) findView(R.id.tv_temperature);
        tv_temperatureBottom= (TextView) findView(R.id.tv_temperatureBottom);
        tv_mode = (TextView) findView(R.id.tv_mode);
        imv_off = (ImageView) findView(R.id.imv_off);

        toolBal.setTitle(controlDevice.getName());
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        imv_off.setOnClickListener(myOnclickListener);
        findView(R.id.vg_temp).setOnClickListener(myOnclickListener);
        findView(R.id.vg_mode).setOnClickListener(myOnclickListener);
        findView(R.id.vg_other).setOnClickListener(myOnclickListener);
    }

    /**
     * 获取上一次的设置 温度和模式
     */
    private void getLastStatus(){
        if(checkControllingMachine()){
            //最后一次的温度，如果在16-30之间，认为制冷状态，如果在31-45之间，认为是制热状态
            currentTemperature = SharedPreUtils.getInt(getSpKey(ControllingMachineHolder.getInstance().getMachine()),-1);
            // Hot mode is stored with an offset of 15. For example, a stored 35 passes 30 < 35 <
            // 46, becomes 35 - 15 = 20, and sets hot mode. Values outside both ranges, such as 0
            // or -1, keep the default cold mode and the raw value.
            if(currentTemperature>MAX_TEMP&&currentTemperature<MAX_TEMP+16){
                //temp>30  31->16  44->29
                currentTemperature-=(MAX_TEMP-MIN_TEMP+1);
                currentMode = MODE_HOT;
            }else if(currentTemperature>MIN_TEMP-1&&currentTemperature<MAX_TEMP+1){
                currentMode  = MODE_COLD;
            }

            changeTempUI(currentTemperature);
            changeModeUI(currentMode);
            // The power icon shows on for any value except 0 (off) and -1 (nothing saved).
            changePowerUI(!(currentTemperature==0||currentTemperature==-1));//打开电源
        }
    }

    /**
     * 最后温度数据做一个保存,以便下次进入显示正确的温度，温度0表示关闭 温度-1表示未知
     */
    private void saveStatus(){
        //保存最后的温度和申请状态 以便下次进入的时候显示 （温度0表示关闭 温度-1表示未知）
        if(checkControllingMachine()){
            Machine machine = ControllingMachineHolder.getInstance().getMachine();
            // 16-30 度 制冷  31-45 度， 制暖 ， 0，关
            int temp = currentMode==MODE_HOT&&currentTemperature>0?currentTemperature+(MAX_TEMP-MIN_TEMP+1):currentTemperature;
            SharedPreUtils.setInt(getSpKey(machine),temp);//保存最后的温度和申请状态 以便下次进入的时候显示 （温度0表示关闭 温度-1表示未知）
        }
    }

    private String getSpKey(Machine machine){
        // The key combines the account and host device number, not the controlled device id. Every
        // air-conditioner remote on the same host therefore reads and writes one shared value.
        return UserSessionCache.get().getAccount()+"_"+machine.getDeviceNum()+"_airStatus";
    }

    /** 改变温度UI , 等于0 为关闭**/
    private  void changeTempUI(int temp){
        String showTemp;
        // Matches the -1 default that getLastStatus receives when nothing is stored.
        if(temp == -1){
            showTemp = "未知";
        }else if (temp == 0){
            showTemp = "OFF";
        }else {
            showTemp = temp+"℃";
        }

        tv_temperature.setText(showTemp);
        tv_temperatureBottom.setText(showTemp);
    }

    /** 改变控制电源UI **/
    private  void changePowerUI(boolean isOn){
        if(isOn){
            imv_off.setImageResource(R.drawable.on);
        }else {
            imv_off.setImageResource(R.drawable.off);
        }
    }

    /** 改变控制模式UI **/
    private  void changeModeUI(int mode){
        if(mode == MODE_COLD){
            tv_mode.setText("制冷");
        }else if(mode == MODE_HOT){
            tv_mode.setText("制热");
        }else {
            tv_mode.setText("未知");
        }
    }

    /**
     * 请求数据
     */
    private void searchData() {
        if(!checkControllingMachine()){
            return ;
        }
        // SmartHomeAreaUtil.currentNetMode picks the transport; any mode other than area goes to
        // the web API.
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            searchDataByArea();
        } else {
            searchDataByWan();
        }
    }

    /**
     * 通过中心网络获取学习键值
     */
    private void searchDataByArea() {
        LoadingUtil.showLoadingDialog(getContext(),false);

        Machine m = ControllingMachineHolder.getInstance().getMachine();
        // The area query passes the host IP, device number and password.
        AreaNetClient.searchLearnedKey(m.getAreaIP(), m.getDeviceNum(), m.getDevicePwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> list) {
                // Drops the result if the fragment is no longer alive, so no views or dialogs are
                // touched after leaving.
                if (!isAlive()) return;
                // Any list assigned here unlocks the key taps in KeyOnclickListener.
                mLearnedKeyList = list;
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (!isAlive()) return;
                searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    /**
     * 通过外网请求学习键值
     */
    private void searchDataByWan() {
        Machine m = ControllingMachineHolder.getInstance().getMachine();
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfAirKey")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", m.getDeviceNum())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> response) {
                        // A null or empty response only shows a toast and leaves mLearnedKeyList
                        // as it was (null on first load), so taps keep showing the waiting
                        // message.
                        if (Utils.isListNotNull(response)) {
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey key : response) {
                                // Only the codes of keys marked learned are kept.
                                if (key.isLearned())
                                    mLearnedKeyList.add(key.getKey());
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        searchFail(message);
                    }
                })
                .build()
                .post();
    }

    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
        // Leaves the screen after a failed lookup rather than staying with no learned-key list.
        pop();
    }

    /**
     * The order must match cases 0 (cold) and 1 (hot) in the mode dialog.
     */
    private List<String> getModeList() {
        List<String> list = new ArrayList<>();
        list.add("制冷");
        list.add("制热");
        return list;
    }

    /**
     * Positions 0-3 map in order to the swing, wind-speed, A and B InfraredKey codes in the
     * other-functions dialog.
     */
    private List<String> getOtherList() {
        List<String> list = new ArrayList<>();
        list.add("扫风");
        list.add("风速");
        list.add("A");
        list.add("B");
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the back button acts here; the right button and title icon are registered but reach
        // no branch.
        if (v.getId() == toolBal.getLeftBtn().getId()) {//返回按钮
            pop();
        }
    }

    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Null until searchDataByArea or searchDataByWan assigns a list, so early taps send
            // nothing.
            if (mLearnedKeyList == null) {//判断服务器是否返回学习键值
                showShort("请稍后，查询按键中");
                return;
            }
            int id = v.getId();
            if (id == R.id.imv_off) {
                // Only a positive temperature counts as on, so an unknown -1 state is treated as
                // off and a tap powers on.
                if(currentTemperature>0){//当前打开的状态，关闭电源
                    controlPower(false);
                }else {//当前关闭的状态，打开电源
                    controlPower(true);
                }
            } else if (id == R.id.vg_temp) {
                // Picker limited to MIN_TEMP..MAX_TEMP in steps of 1; the chosen value is sent in
                // the current mode.
                new SelectPositionDialog(getContext(), MIN_TEMP, MAX_TEMP, 1, new ISelectPosition() {
                    @Override
                    public void selectValue(int value) {
                        changePowerUI(true);
                        controlTemp(value);
                    }
                }).show();
            } else if (id == R.id.vg_mode) {
                new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                    @Override
                    public void onSelected(int position) {
                        switch (position) {
                            case 0:
                                changePowerUI(true);
                                controlMode(MODE_COLD);
                                break;
                            case 1:
                                changePowerUI(true);
                                controlMode(MODE_HOT);
                                break;
                        }
                    }
                }, getModeList()).show();
            } else if (id == R.id.vg_other) {
                new SelectStringListDialog(getContext(), "选择模式", new OnSelectStringListener() {
                    @Override
                    public void onSelected(int position) {
                        switch (position) {
                            case 0:
                                changePowerUI(true);
                                controlInfrared(InfraredKey.AIR_WIND_SWEPT.getKey());
                                break;
                            case 1:
                                changePowerUI(true);
                                controlInfrared(InfraredKey.AIR_WIND_SPEED.getKey());
                                break;
                            case 2:
                                changePowerUI(true);
                                controlInfrared(InfraredKey.AIR_A.getKey());
                                break;
                            case 3:
                                changePowerUI(true);
                                controlInfrared(InfraredKey.AIR_B.getKey());
                                break;
                        }
                    }
                }, getOtherList()).show();
            }
        }
    }

    /**
     * 调节温度
     * @param temp
     */
    private void controlTemp(int temp){
        // Out-of-range input, including 0 (off) and -1 (unknown) passed on from controlMode, is
        // replaced by 25.
        if(temp<MIN_TEMP||temp>MAX_TEMP){
            temp = NORMAL_TEMP;
        }
        this.currentTemperature = temp;
        // Each sent temperature is remembered so a later power on restores it.
        this.lastTemp = temp;
        int controlTemp;
        // The code sent depends on mode. Cold maps 16-30 to 2-16 (25 gives 11), and hot maps 16-30
        // to 17-31 (25 gives 26).
        if(currentMode == MODE_COLD){
            controlTemp = temp - 14;//25-14
        }else {
            controlTemp = temp + 1;//25+1
        }
        // 根据当前温度更新UI
        changeTempUI(currentTemperature);
        // 根据控制申请发送数据
        controlInfrared(controlTemp);
    }


    /**
     * 调节模式 - 并调节当前温度
     * @param mode
     */
    private void controlMode(int mode){
        if(mode!= MODE_COLD&&mode!=MODE_HOT){//数据检测
            mode = MODE_COLD;
        }
        this.currentMode = mode;
        changeModeUI(currentMode);
        // Resends the current temperature so the device receives the new mode. If the state is off
        // or unknown, controlTemp substitutes 25.
        controlTemp(currentTemperature);
    }

    /**
     * 调节Power - 并重置当前温度
     * @param isOn
     */
    private void controlPower(boolean isOn){
        changePowerUI(isOn);
        if(!isOn ){//关闭空调
            // Keeps the temperature so that turning back on restores it.
            lastTemp = currentTemperature;
            currentTemperature = 0;
            changeTempUI(currentTemperature);
            controlInfrared(InfraredKey.AIR_CLOSE.getKey());
        }else{//打开空调
            // No separate power-on key is sent. Turning on sends a temperature code through
            // controlMode, using lastTemp or 25 when lastTemp is 0 (nothing remembered since the
            // screen opened).
            currentTemperature  =lastTemp>0?lastTemp:NORMAL_TEMP;
            controlMode(currentMode);
        }

    }
}
