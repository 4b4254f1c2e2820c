/*
 * Callback that receives the picked date and time; year, month and day arrive as zero when the
 * dialog was built without a date.
 */
package com.brirolor.smarthome.ui.selecttimedialog;

public interface OnSelectTimeListener {
    void onSelected(int year, int month, int day, int hour, int minute);
}
