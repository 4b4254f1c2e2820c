/*
 * Lets the user pick a time of day on two wheels and a repeat pattern from checkboxes, then builds
 * a SceneSchedule from them. onBindViews reads the addType argument, fills the hour and minute
 * label arrays, binds and styles the views, and preselects the current time. Only after that does
 * it attach listeners, so the initial setChecked(true) on the no-repeat box does not reach
 * onCheckedChanged. onCheckedChanged keeps the three kinds of choice (no repeat, workdays, single
 * days) from being combined. Saving calls createSchedule, which reads the same label arrays the
 * wheels show, and passes the schedule to the scene detail page when addType is 3.
 */
package com.brirolor.smarthome.scene.page.timertrigger;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.qqtheme.framework.widget.WheelView;

import com.brirolor.areasdk5000.bean.scene.SceneSchedule;
import com.brirolor.smarthome.scene.R;
import com.brirolor.smarthome.scene.page.scenedetail.SceneDetailFragment;
import com.brirolor.smarthomeglobal.base.BaseToolbarFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimerTriggerFragment extends BaseToolbarFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Stores addType under the key "addType", which getBundleData reads back in onBindViews;
     * onClick only navigates onward when it is 3.
     */
    public static TimerTriggerFragment newInstance(int addType) {
        Bundle args = new Bundle();
        args.putInt("addType", addType);
        TimerTriggerFragment fragment = new TimerTriggerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private WheelView wheelView_hour,wheelView_minute;
    /**
     * In createSchedule cb_1 to cb_7 become the weekday numbers 1 to 7, with 1 as Monday.
     */
    private CheckBox cbNoRepeat,cbWorkDay,cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;

    /**
     * Index i holds the two-digit label for hour i (00 to 23) or minute i (00 to 59), so a wheel's
     * selected index equals its numeric value.
     */
    private String[] leftWheelData;
    private String[] rightWheelData;

    private int addType;//添加场景类型

    /**
     * Needs the bundle set by newInstance; a bundle without the "addType" key gives 0, which
     * onClick does not act on.
     */
    private void getBundleData(Bundle arguments) {
        addType = arguments.getInt("addType");
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_trigger_timer;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.selectTime);
    }

    @Override
    protected void onBindViews(Bundle savedInstanceState, View content) {

        // The arrays must be filled before initViews, because initWheelView passes them to
        // setItems and selectCurrentTime selects indices into them.
        getBundleData(getArguments());

        initWheelData();

        initViews();

        initListeners();
    }

    private void initWheelData() {
        this.leftWheelData = new String[24];
        for (int i = 0; i < 24; i++) {
            // Pads single digits with a leading zero, e.g. 7 becomes "07" while 12 stays "12", so
            // createSchedule yields times like "07:05".
            if (i < 10) {
                this.leftWheelData[i] = "0" + i;
            } else {
                this.leftWheelData[i] = String.valueOf(i);
            }
        }

        this.rightWheelData = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                this.rightWheelData[i] = "0" + i;
            } else {
                this.rightWheelData[i] = String.valueOf(i);
            }
        }
    }

    private void initViews() {
        wheelView_hour = (WheelView) findView(R.id.wheelView_hour);
        wheelView_minute = (WheelView) findView(R.id.wheelView_minute);

        cbNoRepeat = (CheckBox) findView(R.id.cbNoRepeat);
        cbWorkDay = (CheckBox) findView(R.id.cbWorkDay);
        cb_1 = (CheckBox) findView(R.id.cb_1);
        cb_2 = (CheckBox) findView(R.id.cb_2);
        cb_3 = (CheckBox) findView(R.id.cb_3);
        cb_4 = (CheckBox) findView(R.id.cb_4);
        cb_5 = (CheckBox) findView(R.id.cb_5);
        cb_6 = (CheckBox) findView(R.id.cb_6);
        cb_7 = (CheckBox) findView(R.id.cb_7);
        // Default repeat mode; it is set before initListeners, so no change callback runs for it.
        cbNoRepeat.setChecked(true);

        initWheelView();

        // Runs after setItems so the selected indices refer to items already loaded.
        selectCurrentTime();

    }

    private void initListeners() {

        findView(R.id.btnSave).setOnClickListener(this);

        cbNoRepeat.setOnCheckedChangeListener(this);
        cbWorkDay.setOnCheckedChangeListener(this);
        cb_1.setOnCheckedChangeListener(this);
        cb_2.setOnCheckedChangeListener(this);
        cb_3.setOnCheckedChangeListener(this);
        cb_4.setOnCheckedChangeListener(this);
        cb_5.setOnCheckedChangeListener(this);
        cb_6.setOnCheckedChangeListener(this);
        cb_7.setOnCheckedChangeListener(this);
    }

    private void initWheelView() {
        this.wheelView_hour.setTextSize(getContext().getResources().getDimension(R.dimen.textSize_wheelView));
        this.wheelView_hour.setVisibleItemCount(5);
        this.wheelView_hour.setTextColor(Color.parseColor("#999999"),
                Color.parseColor("#666666"));
        this.wheelView_hour.setDividerColor(Color.parseColor("#E5E5E5"));
        this.wheelView_hour.invalidate();
        this.wheelView_hour.setItems(this.leftWheelData);

        this.wheelView_minute.setTextSize(getContext().getResources().getDimension(R.dimen.textSize_wheelView));
        this.wheelView_minute.setVisibleItemCount(5);
        this.wheelView_minute.setTextColor(Color.parseColor("#999999"),
                Color.parseColor("#666666"));
        this.wheelView_minute.setDividerColor(Color.parseColor("#E5E5E5"));
        this.wheelView_minute.invalidate();
        this.wheelView_minute.setItems(this.rightWheelData);
    }


    private void selectCurrentTime() {
        // HOUR_OF_DAY is 0 to 23 and MINUTE 0 to 59, matching the label indices directly; at 14:07
        // the wheels select "14" and "07".
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        wheelView_hour.setSelectedIndex(h);
        wheelView_minute.setSelectedIndex(m);
    }


    private SceneSchedule createSchedule() {

        SceneSchedule schedule = new SceneSchedule();
        schedule.setEnable(true);
        schedule.setName("");

        int[] weeks;
        List<Integer> list = new ArrayList();  //1是周一，以此类推

        // With no-repeat checked the list stays empty and weeks becomes a zero-length array;
        // workdays give 1 to 5; otherwise the checked day boxes are added in ascending order, e.g.
        // cb_2 and cb_6 give {2, 6}.
        if (!cbNoRepeat.isChecked()) {  //不是只执行一次 ，
            if (cbWorkDay.isChecked()) {  //每周工作日
                list.add(1);
                list.add(2);
                list.add(3);
                list.add(4);
                list.add(5);
            } else {
                //选择星期
                if (cb_1.isChecked()) {
                    list.add(1);
                }
                if (cb_2.isChecked()) {
                    list.add(2);
                }
                if (cb_3.isChecked()) {
                    list.add(3);
                }
                if (cb_4.isChecked()) {
                    list.add(4);
                }
                if (cb_5.isChecked()) {
                    list.add(5);
                }
                if (cb_6.isChecked()) {
                    list.add(6);
                }
                if (cb_7.isChecked()) {
                    list.add(7);
                }
            }
        }

        weeks = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            weeks[i] = list.get(i);
        }
        schedule.setWeek(weeks);
        // Builds "HH:mm" from the labels at the selected indices, e.g. indices 9 and 30 give
        // "09:30".
        schedule.setTime(leftWheelData[wheelView_hour.getSelectedIndex()] + ":" + rightWheelData[wheelView_minute.getSelectedIndex()]);

        return schedule;
    }

    /**
     * Each setChecked that changes a box's state calls onCheckedChanged for that box.
     */
    private void checkDay(boolean b) {
        cb_1.setChecked(b);
        cb_2.setChecked(b);
        cb_3.setChecked(b);
        cb_4.setChecked(b);
        cb_5.setChecked(b);
        cb_6.setChecked(b);
        cb_7.setChecked(b);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            SceneSchedule scheduleTmp = createSchedule();
            Log.d(TAG, "onClick: "+addType);
            // Any other addType still builds the schedule but does nothing further with it.
            if(addType==3) {
                start(SceneDetailFragment.newInstanceToAddSchedule(scheduleTmp),SINGLETASK);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbNoRepeat) {
            if (isChecked) {
                cbWorkDay.setChecked(false);
                checkDay(false);
            } else {
                // If no-repeat is cleared while no workday or day box is checked, it is checked
                // again, so the user always has some repeat choice.
                if (!cbWorkDay.isChecked()
                        && !cb_1.isChecked()
                        && !cb_2.isChecked()
                        && !cb_3.isChecked()
                        && !cb_4.isChecked()
                        && !cb_5.isChecked()
                        && !cb_6.isChecked()
                        && !cb_7.isChecked())
                    cbNoRepeat.setChecked(true);
            }

        } else if (buttonView == cbWorkDay) {
            if (isChecked) {
                cbNoRepeat.setChecked(false);
                checkDay(false);
            } else {
                // If workdays is cleared while nothing else is checked, workdays itself is
                // restored.
                if (!cbNoRepeat.isChecked()
                        && !cb_1.isChecked()
                        && !cb_2.isChecked()
                        && !cb_3.isChecked()
                        && !cb_4.isChecked()
                        && !cb_5.isChecked()
                        && !cb_6.isChecked()
                        && !cb_7.isChecked())
                    cbWorkDay.setChecked(true);
            }

        } else if (buttonView == cb_1
                || buttonView == cb_2
                || buttonView == cb_3
                || buttonView == cb_4
                || buttonView == cb_5
                || buttonView == cb_6
                || buttonView == cb_7) {
            if (isChecked) {
                cbNoRepeat.setChecked(false);
                cbWorkDay.setChecked(false);
            } else {
                // Clearing the last day box while workdays is also clear falls back to no-repeat,
                // whose own branch then clears the other boxes.
                if (!cbWorkDay.isChecked()
                        && !cb_1.isChecked()
                        && !cb_2.isChecked()
                        && !cb_3.isChecked()
                        && !cb_4.isChecked()
                        && !cb_5.isChecked()
                        && !cb_6.isChecked()
                        && !cb_7.isChecked())
                    cbNoRepeat.setChecked(true);
            }
        }
    }
}
