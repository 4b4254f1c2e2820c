/*
 * A picker dialog that shows hour and minute wheels, plus year, month and day wheels when
 * isNeedDate is set, and reports the choice to an OnSelectTimeListener. Each wheel is backed by a
 * String array, and every selection is read back by using the wheel's selected index into that
 * array. onCreate fills the arrays before initWheelView hands them to the wheels, then preselects
 * the current time. Changing the year or month rebuilds dayWheelData and reloads the day wheel, so
 * the day list always matches both selections. Pressing confirm parses the selected strings to
 * ints, notifies the listener and closes the dialog.
 */
package com.brirolor.smarthome.ui.selecttimedialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.Calendar;
import java.util.Date;

public class SelectTimeDialog extends CommonDialog implements View.OnClickListener {
    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;
    private WheelView wheelViewHour;
    private WheelView wheelViewMinute;

    private String[] yearWheelData;
    private String[] monthWheelData;
    private String[] dayWheelData;
    private String[] hourWheelData;
    private String[] minuteWheelData;
    /**
     * Position of the current year in yearWheelData; because the year range is centred on the
     * current year, it is always 100 once initDateWheelData has run.
     */
    private int currentYearIndex;

    private OnSelectTimeListener mOnSelectTimeListener;
    /**
     * When false, no date arrays are built, the date group is hidden and the listener gets zeros
     * for year, month and day.
     */
    private boolean isNeedDate;

    public SelectTimeDialog(Context context, boolean isNeedDate, OnSelectTimeListener listener) {
        super(context);
        this.isNeedDate = isNeedDate;
        mOnSelectTimeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date arrays are only built when a date is wanted; without one the year, month and
        // day wheels are never given items, and hiding their group keeps them off screen.
        if (isNeedDate) {
            initDateWheelData();
        } else {
            findViewById(R.id.vgDate).setVisibility(View.GONE);
        }
        // Order matters: the arrays must be filled before initWheelView passes them to setItems,
        // and selectCurrentTime runs last because its indices refer to the loaded items.
        initTimeWheelData();
        initWheelView();
        selectCurrentTime();
    }

    @Override
    protected String setTitle() {
        return getContext().getString(R.string.selectTime);
    }

    @Override
    protected void initViews(View contentView) {
        wheelViewYear = (WheelView) findViewById(R.id.wheelViewYear);
        wheelViewMonth = (WheelView) findViewById(R.id.wheelViewMonth);
        wheelViewDay = (WheelView) findViewById(R.id.wheelViewDay);
        wheelViewHour = (WheelView) findViewById(R.id.wheelViewHour);
        wheelViewMinute = (WheelView) findViewById(R.id.wheelViewMinute);
    }

    @Override
    protected void initListeners(View contentView) {
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        if (isNeedDate) {
            // Month and year share the same handler because the day count depends on both, so
            // TimeUtil.getDayCount is asked again whenever either changes.
            wheelViewMonth.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    // Reads both wheels' current indices instead of the callback's index, so the
                    // year and month values stay consistent whichever wheel fired.
                    int year = Integer.parseInt(yearWheelData[wheelViewYear.getSelectedIndex()]);
                    int month = Integer.parseInt(monthWheelData[wheelViewMonth.getSelectedIndex()]);
                    initDayWheelData(year, month);
                    initDayWheelView();
                }
            });
            wheelViewYear.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    int year = Integer.parseInt(yearWheelData[wheelViewYear.getSelectedIndex()]);
                    int month = Integer.parseInt(monthWheelData[wheelViewMonth.getSelectedIndex()]);
                    initDayWheelData(year, month);
                    initDayWheelView();
                }
            });
        }
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_time;
    }

    private void initDateWheelData() {
        // The current year comes from TimeUtil's four-digit year formatting of now, parsed to an
        // int.
        int currentYear = Integer.valueOf(TimeUtil.dateToyyyy(new Date()));
        // 201 entries cover 100 years before to 100 years after the current year; for a current
        // year Y, index 0 holds Y-100, index 100 holds Y and index 200 holds Y+100.
        yearWheelData = new String[201];
        for (int i = 0; i < yearWheelData.length; i++) {
            int year = i + currentYear - 100;
            yearWheelData[i] = String.valueOf(year);
            if (year == currentYear) {
                currentYearIndex = i;
            }
        }
        // Months are stored as "1" to "12", so index equals month minus one, matching the
        // zero-based Calendar.MONTH used in selectCurrentTime.
        monthWheelData = new String[12];
        for (int i = 0; i < monthWheelData.length; i++) {
            monthWheelData[i] = String.valueOf(i + 1);
        }
        // The first day list uses the current year and month, so it fits the month that
        // selectCurrentTime preselects.
        initDayWheelData(currentYear, Integer.valueOf(TimeUtil.dateToMM(new Date())));
    }

    private void initDayWheelData(int year, int month) {
        // One entry per day, "1" to dayCount, so a day's index is the day minus one.
        int dayCount = TimeUtil.getDayCount(year, month);
        dayWheelData = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            dayWheelData[i] = String.valueOf(i + 1);
        }
    }

    /**
     * Hours and minutes are zero-padded to two characters, e.g. 7 becomes "07"; index equals
     * value, so selectCurrentTime can use the hour and minute directly as indices, and
     * Integer.parseInt in onClick turns "07" back into 7.
     */
    private void initTimeWheelData() {
        hourWheelData = new String[24];
        for (int i = 0; i < hourWheelData.length; i++) {
            if (i < 10) {
                hourWheelData[i] = "0" + String.valueOf(i);
            } else {
                hourWheelData[i] = String.valueOf(i);
            }
        }
        minuteWheelData = new String[60];
        for (int i = 0; i < minuteWheelData.length; i++) {
            if (i < 10) {
                minuteWheelData[i] = "0" + String.valueOf(i);
            } else {
                minuteWheelData[i] = String.valueOf(i);
            }
        }
    }

    private void initWheelView() {
        if (isNeedDate) {
            // Every wheel gets the same text size from resources and seven visible rows.
            wheelViewYear.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
            wheelViewYear.setVisibleItemCount(7);
            wheelViewYear.invalidate();
            wheelViewYear.setItems(yearWheelData);
            // Only the year wheel has this call, which turns off wrap-around at the ends of its
            // 201-year range.
            wheelViewYear.setCycleDisable(true);

            wheelViewMonth.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
            wheelViewMonth.setVisibleItemCount(7);
            wheelViewMonth.invalidate();
            wheelViewMonth.setItems(monthWheelData);

            // Day wheel setup is shared with the year and month listeners, which call it again
            // after rebuilding dayWheelData.
            initDayWheelView();
        }

        wheelViewHour.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewHour.setVisibleItemCount(7);
        wheelViewHour.invalidate();
        wheelViewHour.setItems(hourWheelData);

        wheelViewMinute.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewMinute.setVisibleItemCount(7);
        wheelViewMinute.invalidate();
        wheelViewMinute.setItems(minuteWheelData);
    }

    /**
     * Reapplies the styling and replaces the items with the current dayWheelData; it runs once at
     * setup and again after every year or month change.
     */
    private void initDayWheelView() {
        wheelViewDay.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.textSize_wheelView));
        wheelViewDay.setVisibleItemCount(7);
        wheelViewDay.invalidate();
        wheelViewDay.setItems(dayWheelData);
    }

    private void selectCurrentTime() {
        // Calendar.getInstance gives the current time in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelViewHour.setSelectedIndex(hour);
        wheelViewMinute.setSelectedIndex(minute);
        if (isNeedDate) {
            // Calendar.MONTH is zero-based and maps straight to a monthWheelData index, e.g. 2
            // selects "3"; DAY_OF_MONTH is one-based, so one is subtracted for the day index.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelViewYear.setSelectedIndex(currentYearIndex);
            wheelViewMonth.setSelectedIndex(month);
            wheelViewDay.setSelectedIndex(day - 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            String hour = hourWheelData[wheelViewHour.getSelectedIndex()];
            String minute = minuteWheelData[wheelViewMinute.getSelectedIndex()];
            // With no listener, confirm does nothing and the dialog stays open; cancel runs only
            // after the listener has been notified.
            if (mOnSelectTimeListener != null) {
                // These stay zero when no date is wanted, which is how the listener can tell a
                // time-only selection.
                int year = 0, month = 0, day = 0;
                if (isNeedDate) {
                    year = Integer.parseInt(yearWheelData[wheelViewYear.getSelectedIndex()]);
                    month = Integer.parseInt(monthWheelData[wheelViewMonth.getSelectedIndex()]);
                    day = Integer.parseInt(dayWheelData[wheelViewDay.getSelectedIndex()]);
                }
                // Hour and minute strings are parsed here, so padding such as "05" reaches the
                // listener as 5.
                mOnSelectTimeListener.onSelected(year, month, day, Integer.parseInt(hour), Integer.parseInt(minute));
                cancel();
            }
        }
    }
}
