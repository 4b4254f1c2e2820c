/*
 * Lets the user pick one of four record types through radio buttons whose ids are held in
 * TYPE_IDS, where an id's index is its type number. The current type is checked when the views are
 * built. Checking another button dismisses the dialog and hands that button's index to the
 * callback.
 */
package com.brirolor.smarthome.page.historyrecord.historyrecorddialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * Picks which cat-eye records to show: 0 files, 1 calls, 2 alarms, 3 recognised faces.
 */
public class HistoryRecordDialog extends CommonDialog {

    public interface OnSelectedTypeCallBack {
        void onSelected(int type);
    }

    /**
     * Reordering these ids changes both the type number each button reports and which button a
     * given currentType checks.
     */
    private static final int[] TYPE_IDS = {R.id.rbFileRecord, R.id.rbCallRecord, R.id.rbAlarmRecord, R.id.rbFaceRecord};

    private final int currentType;
    private final OnSelectedTypeCallBack callBack;

    public HistoryRecordDialog(Context context, int currentType, OnSelectedTypeCallBack callBack) {
        super(context);
        this.currentType = currentType;
        this.callBack = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_history_record;
    }

    @Override
    protected String setTitle() {
        return CONTEXT.getString(R.string.historyRecord);
    }

    @Override
    protected void initViews(View rootView) {
        // A type outside 0 to 3, such as -1, leaves every button unchecked.
        if (currentType >= 0 && currentType < TYPE_IDS.length) {
            ((RadioButton) rootView.findViewById(TYPE_IDS[currentType])).setChecked(true);
        }
    }

    @Override
    protected void initListeners(View rootView) {
        ((RadioGroup) rootView.findViewById(R.id.rgRecordType)).setOnCheckedChangeListener((group, checkedId) -> {
            for (int type = 0; type < TYPE_IDS.length; type++) {
                if (TYPE_IDS[type] == checkedId) {
                    // The dialog is dismissed before the callback runs, and the loop stops at the
                    // first match. An id that is not in TYPE_IDS does nothing.
                    dismiss();
                    callBack.onSelected(type);
                    return;
                }
            }
        });
    }
}
