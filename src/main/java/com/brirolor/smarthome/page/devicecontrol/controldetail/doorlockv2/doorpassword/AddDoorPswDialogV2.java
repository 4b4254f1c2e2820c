/*
 * Shows a dialog for creating a temporary door-lock password made of a random six-digit code, a
 * use count, a validity length and an optional start time. Tapping the date row opens a date
 * picker whose result opens a time picker, and only the time callback fills mCalendar; without it
 * the password takes effect at once. Confirm gathers the widgets into a SmartDoorTempPwd via
 * getDoorPsw, converts it to a V2 control body and PATCHes it for the controlling machine. Success
 * closes the dialog and then calls AddPswCallBack; failure keeps the dialog open and shows a
 * toast.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.doorlockv2.doorpassword;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.resultcallback.MQTTResultDataCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.util.DeviceControlUtil;
import com.brirolor.smarthome.util.DoorLockTempPswUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class AddDoorPswDialogV2 extends BaseDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private final FragmentManager FRAGMENT_MANAGER;

    private TextView tv_psw;
    private TextView tv_date;

    private Spinner spinner_usableCount;
    /**
     * Use counts offered by the spinner; the selected entry is parsed as the number of times the
     * password may be used.
     */
    private String[] usableCount = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private Spinner spinner_usableTime;
    /**
     * Hours, aligned by index with usableTimeName. The spinner shows the names, and getDoorPsw
     * parses the entry at the same position from this array.
     */
    private String[] usableTime = new String[]{"0.5", "1", "1.5", "2", "2.5", "3"};
    private String[] usableTimeName = new String[]{"0.5小时", "1小时", "1.5小时", "2小时", "2.5小时", "3小时"};

    /**
     * Stays null until both a date and a time are picked, and getDoorPsw treats null as starting
     * immediately.
     */
    private Calendar mCalendar;

    /**
     * Date held from the date picker until the time picker completes. The month is zero-based,
     * because the picker is seeded from Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;
    private Context context;
    private RelativeLayout imv_close;

    private final AddPswCallBack CALLBACK;
    private final DeviceSchema DOOR_LOCK;

    public AddDoorPswDialogV2(Context context, FragmentManager fm, DeviceSchema deviceSchema, AddPswCallBack callBack) {
        super(context);
        this.context = context;
        this.FRAGMENT_MANAGER = fm;
        this.CALLBACK = callBack;
        this.DOOR_LOCK = deviceSchema;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_psw_add;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        tv_psw = (TextView) findViewById(R.id.tv_psw);
        tv_date = (TextView) findViewById(R.id.tv_date);
        spinner_usableCount = (Spinner) findViewById(R.id.spinner_usableCount);
        spinner_usableTime = (Spinner) findViewById(R.id.spinner_usableTime);
        imv_close = (RelativeLayout) findViewById(R.id.imv_close);
        tv_psw.setText(createPsw());
        initSpinner();
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_changePsw).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.vg_usableData).setOnClickListener(this);
        findViewById(R.id.imv_close).setOnClickListener(this);
    }

    /**
     * 初始化可使用次数和可使用时间的选择器
     */
    private void initSpinner() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableCount);
        spinner_usableCount.setAdapter(arrayAdapter);
        // Default index 2 selects 3 uses.
        spinner_usableCount.setSelection(2);

        arrayAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableTimeName);
        spinner_usableTime.setAdapter(arrayAdapter);
        // Default index 5 selects 3 hours.
        spinner_usableTime.setSelection(5);
    }

    /**
     * 随机生成一个密码
     */
    private String createPsw() {
        SecureRandom random = new SecureRandom();
        //生成六位的随机数
        int pswNumber = (int) ((random.nextDouble() * 9 + 1) * 100000);
        return String.valueOf(pswNumber);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The time picker opens at the current hour and minute in 24-hour form, and its result
        // goes to onTimeSet.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true, false);
        timePickerDialog.setVibrate(true);
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(FRAGMENT_MANAGER, "timePickerDialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute) {
        mCalendar = Calendar.getInstance();
        // Seconds and milliseconds are not set here, so they keep the values from the moment
        // onTimeSet ran.
        mCalendar.set(year, month, day, hour, minute);
        tv_date.setText(TimeUtil.dateToyyyy_MM_dd_HH_mm(mCalendar.getTime()));
    }

    /**
     * 从控件中获取门锁密码信息
     */
    private SmartDoorTempPwd getDoorPsw() {
        String effectTime = null;
        // -1 means no delay. It is sent when the start is immediate or when the picked time has
        // already passed.
        long effectDelay = -1;
        if (mCalendar == null) {
            //是即可生效
            effectTime = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date());
        } else {
            effectTime = tv_date.getText().toString();
            // Whole seconds until the picked start; for example, a time 10 minutes ahead gives
            // 600, while a past time gives zero or less and leaves -1.
            long second = (mCalendar.getTimeInMillis() - new Date().getTime()) / 1000;
            if (second > 0)
                effectDelay = second;
        }

        SmartDoorTempPwd smartDoorTempPwd = new SmartDoorTempPwd();
        smartDoorTempPwd.setTempPWD(tv_psw.getText().toString());
        smartDoorTempPwd.setEffectTime(effectTime);
        smartDoorTempPwd.setEffectDelay(effectDelay);
        smartDoorTempPwd.setEffectiveNum(Integer.parseInt(usableCount[spinner_usableCount.getSelectedItemPosition()]));
        // Hours become minutes: "1.5" gives 90 and "3" gives 180.
        smartDoorTempPwd.setEffectiveTime((int) (60 * Float.parseFloat(usableTime[spinner_usableTime.getSelectedItemPosition()])));
        return smartDoorTempPwd;
    }

    /**
     * 发送新增密码请求
     *
     * @param smartDoorTempPwd 密码的内容
     */
    private void requestAddPsw(SmartDoorTempPwd smartDoorTempPwd) {
        Machine machine = ControllingMachineHolder.getInstance().getMachine();
        // With no controlling machine there is no target for the request, so the dialog simply
        // closes.
        if (machine == null) {
            cancel();
            return;
        }

        // The bean is converted by DoorLockTempPswUtil and sent under the temporaryPassword action
        // name.
        requestAddPsw(machine, "temporaryPassword", DoorLockTempPswUtil.tempPswBeanToContent(smartDoorTempPwd));

    }

    /**
     * Sends a V2 device-control PATCH that names the lock by its id and carries a Timeout of 10.
     * The builder gets this dialog through exitPageAutoCancel and the context for its loading
     * indicator.
     */
    private void requestAddPsw(Machine machine, String actionName, Object actionValue) {

        //构建请求体
        String requestBody = DeviceControlUtil.getV2ControlBody(actionName, actionValue);

        //构建网络工具对象
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(Utils.getApiUrl() + "v2/CtrlMachine/CtrlDevice?num=" + machine.getDeviceNum() + "&id=" + DOOR_LOCK.getId() + "&Timeout=" + 10)
                .patchRaw(requestBody)
                .callback(new MQTTResultDataCallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean entity) {
                        addPswSuccess();
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        addPswFail(errMsg);
                    }
                }).build().patch();
    }

    private void addPswFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void addPswSuccess() {
        LoadingUtil.stopLoadingDialog();
        // The dialog is cancelled before the caller is told, so onAdded runs after the dialog has
        // closed.
        cancel();
        CALLBACK.onAdded();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            //确认  发送请求给服务器
            requestAddPsw(getDoorPsw());
        } else if (id == R.id.btn_changePsw) {
            //重新生成密码的按钮
            tv_psw.setText(createPsw());
        } else if (id == R.id.vg_usableData) {
            //选择日期控件的按钮
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            // The date picker opens on today's date, and its result goes to onDateSet, which then
            // opens the time picker.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this
                    , calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH)
                    , true);
            datePickerDialog.setVibrate(true);
            datePickerDialog.setYearRange(1985, 2028);
            datePickerDialog.setCloseOnSingleTapDay(false);
            datePickerDialog.show(FRAGMENT_MANAGER, "datePickerDialog");
        } else if (id == R.id.imv_close) {
            cancel();
        }
    }

    public interface AddPswCallBack {
        void onAdded();
    }
}
