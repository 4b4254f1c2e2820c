/*
 * Builds a dialog for adding a temporary door-lock password from four inputs: a random six-digit
 * code, a use count and a validity span in hours chosen from spinners, and an optional start date
 * and time. The start is chosen with a date picker that chains into a time picker. On confirm, the
 * form is gathered into a SmartDoorTempPwd and sent either through the local-network SDK client or
 * as a REST POST, depending on the controlling machine's type and the current net mode. Both
 * routes end in shared success and failure handlers that stop the loading dialog; success also
 * closes this dialog and then notifies the caller's callback.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.brirolor.util.MachineTypeUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class AddDoorPswDialog extends CommonDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private final FragmentManager FRAGMENT_MANAGER;

    private final AddPswCallBack CALLBACK;

    private final ControlDevice DOOR_LOCK;

    private TextView tv_psw, tv_date;

    private Spinner spinner_usableCount, spinner_usableTime;

    /**
     * The spinners index straight into these arrays, and getDoorPsw parses the selected string
     * back to int or double, so every entry must stay numeric.
     */
    private String[] usableCount = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" }, usableTime = new String[] { "0.5", "1", "1.5", "2", "2.5", "3" };

    /**
     * Null until onTimeSet runs; getDoorPsw treats null as a start of now.
     */
    private Calendar mCalendar;

    public AddDoorPswDialog(Context context, FragmentManager fragmentManager, ControlDevice doorLock, AddPswCallBack callBack) {
        super(context);
        this.FRAGMENT_MANAGER = fragmentManager;
        this.CALLBACK = callBack;
        this.DOOR_LOCK = doorLock;
    }

    @Override
    protected String setTitle() {
        return "添加临时密码";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_psw_add;
    }

    @Override
    protected void initViews(View rootView) {
        tv_psw = (TextView) rootView.findViewById(R.id.tv_psw);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        spinner_usableCount = (Spinner) rootView.findViewById(R.id.spinner_usableCount);
        spinner_usableTime = (Spinner) rootView.findViewById(R.id.spinner_usableTime);
        tv_psw.setText(createPsw());
        initSpinner();
    }

    private void initSpinner() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableCount);
        spinner_usableCount.setAdapter(arrayAdapter);
        // Index 2 preselects "3" uses and index 5 below preselects "3" hours; both indexes must
        // stay within their array lengths.
        spinner_usableCount.setSelection(2);

        arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableTime);
        spinner_usableTime.setAdapter(arrayAdapter);
        spinner_usableTime.setSelection(5);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_changePsw).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.vg_usableData).setOnClickListener(this);
    }

    private static final SecureRandom PSW_RANDOM = new SecureRandom();

    private String createPsw() {
        // nextInt(900000) gives 0 to 899999, and adding 100000 gives 100000 to 999999, so the code
        // is always six digits with no leading zero.
        int first = PSW_RANDOM.nextInt(900000) + 100000;

        return String.valueOf(first);
    }

    /**
     * Holds the picked date until onTimeSet combines it with hour and minute; month is zero-based,
     * as passed from Calendar.MONTH.
     */
    private int year, month, day;

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Picking a date always chains into picking a time, seeded with the current hour and
        // minute; the date alone never reaches mCalendar.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);
        tpd.setVibrate(true);
        tpd.setCloseOnSingleTapMinute(false);
        tpd.show(FRAGMENT_MANAGER, "timePickerDialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        mCalendar = Calendar.getInstance();
        // set() leaves the seconds and milliseconds of the current moment from getInstance, so the
        // stored start carries them.
        mCalendar.set(year, month, day, hourOfDay, minute);

        tv_date.setText(TimeUtil.dateToyyyy_MM_dd_HH_mm(mCalendar.getTime()));
    }

    private SmartDoorTempPwd getDoorPsw() {
        String effectTime;
        // Stays -1 when no start was picked or the picked start is not in the future; otherwise it
        // is whole seconds from now. For example, a start 90 minutes ahead gives 5400000 ms / 1000
        // = 5400.
        long effectDelay = -1;
        if (mCalendar == null) {
            effectTime = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date());
        } else {
            // Reuses the text written by onTimeSet, which is the same mCalendar value formatted.
            effectTime = tv_date.getText().toString();
            long time = (mCalendar.getTimeInMillis() - new Date().getTime()) / 1000;
            if (time > 0) {
                effectDelay = time;
            }
        }
        SmartDoorTempPwd doorPsw = new SmartDoorTempPwd();
        doorPsw.setTempPWD(tv_psw.getText().toString());
        doorPsw.setEffectTime(effectTime);
        doorPsw.setEffectDelay(effectDelay);
        doorPsw.setEffectiveNum(Integer.parseInt(usableCount[spinner_usableCount.getSelectedItemPosition()]));
        doorPsw.setEffectiveTime(Double.parseDouble(usableTime[spinner_usableTime.getSelectedItemPosition()]));
        return doorPsw;
    }

    private void requestAddPsw(SmartDoorTempPwd smartDoorTempPwd) {
        // 后台请求
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        if (machine == null) {
            // With no controlling machine the dialog just closes, with no request and no callback.
            cancel();
            return;
        }

        // The local-network route is taken only for machines that are not U9 indoor ones while the
        // net mode is not WAN; U9 indoor machines always use the WAN route.
        if (!MachineTypeUtil.isU9IndoorMachine(machine.getDeviceType()) && SmartHomeAreaUtil.currentNetMode != SmartHomeAreaUtil.NET_MODE_WAN) {// LAN
            requestAddPswByArea(machine, smartDoorTempPwd);
        } else {// WAN
            requestAddPswByWan(machine, smartDoorTempPwd);
        }
    }

    private void requestAddPswByWan(Machine machine, SmartDoorTempPwd smartDoorTempPwd) {
        // Sends the session account, machine number and lock id together with the form values;
        // effectDelay goes as a string, including -1.
        RestClient.builder()
                .loading(getContext(), false)
                .url("/api/app/ctrl/SetTempPassWord")
                .param("account", UserSessionCache.get().getAccount())
                .param("devId", machine.getDeviceNum())
                .param("opid", DOOR_LOCK.getId())
                .param("actionType", "0")// 操作命令 :添加：0
                .param("tempPWD", smartDoorTempPwd.getTempPWD())
                .param("effectDelay", String.valueOf(smartDoorTempPwd.getEffectDelay()))
                .param("effectiveTime", smartDoorTempPwd.getEffectiveTime())
                .param("effectiveNum", smartDoorTempPwd.getEffectiveNum())
                .param("state", "1")
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String result) {
                        addPswSuccess();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        addPswFail(errorMsg);
                    }
                })
                .build()
                .post();
    }

    private void addPswFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        // The dialog stays open on failure, so the user can retry with the same values.
        Toast.makeText(CONTEXT, errMsg, Toast.LENGTH_SHORT).show();
    }

    private void requestAddPswByArea(Machine machine, SmartDoorTempPwd smartDoorTempPwd) {
        // This route shows the loading dialog itself; addPswSuccess or addPswFail stops it.
        // Integer.parseInt throws if the lock id is not numeric.
        LoadingUtil.showLoadingDialog(getContext());
        // 区域网请求
        AreaNetClient.addDoorLockPassword(machine.getAreaIP(), machine.getDeviceNum(), machine.getDevicePwd(), Integer.parseInt(DOOR_LOCK.getId()),
                smartDoorTempPwdToDoorLockPassword(smartDoorTempPwd), new AddDoorLockKeyCallBack() {
                    @Override
                    public void onSuccess() {
                        addPswSuccess();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // The message comes from mapping the numeric code; the SDK's own errMsg is
                        // not shown.
                        addPswFail(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
    }

    /**
     * Stops loading and closes the dialog before notifying the caller, so the callback runs with
     * the dialog already gone.
     */
    private void addPswSuccess() {
        LoadingUtil.stopLoadingDialog();
        cancel();
        CALLBACK.onAdded();
    }

    /**
     * The SDK bean gets the start as a formatted time string; effectDelay has no counterpart here.
     * A null input yields null.
     */
    private DoorLockPassword smartDoorTempPwdToDoorLockPassword(SmartDoorTempPwd smartDoorTempPwd) {
        if (smartDoorTempPwd == null) {
            return null;
        }
        DoorLockPassword doorLockPassword = new DoorLockPassword();
        doorLockPassword.setPswHour(smartDoorTempPwd.getEffectiveTime());
        doorLockPassword.setPswData(smartDoorTempPwd.getEffectTime());
        doorLockPassword.setPsw(smartDoorTempPwd.getTempPWD());
        doorLockPassword.setPswNum(smartDoorTempPwd.getEffectiveNum());
        return doorLockPassword;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // The payload is read from the views at the moment of the tap.
            requestAddPsw(getDoorPsw());
        } else if (id == R.id.btn_changePsw) {
            tv_psw.setText(createPsw());
        } else if (id == R.id.vg_usableData) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // The date picker opens on today.
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
            dpd.setVibrate(true);
            dpd.setYearRange(1985, 2028);
            dpd.setCloseOnSingleTapDay(false);
            dpd.show(FRAGMENT_MANAGER, "datePickerDialog");
        }
    }

    /**
     * Implemented by whoever opens the dialog; called once per successful add.
     */
    public interface AddPswCallBack {
        void onAdded();
    }

}
