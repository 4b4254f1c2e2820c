package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;

/**
 * Alarm pushed by the gateway (push 11).
 */
public interface OnAlarmReportListener {

    void onAlarmReport(AlarmInfoBean alarmInfoBean);
}
