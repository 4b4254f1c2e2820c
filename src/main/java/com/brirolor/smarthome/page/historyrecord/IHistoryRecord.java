package com.brirolor.smarthome.page.historyrecord;

import com.brirolor.smarthome.bean.CatEyeHistoryRecord;

/**
 * A cat-eye history list: it reloads, and opens the detail of a tapped record.
 */
public interface IHistoryRecord {

    void toRecordDetail(CatEyeHistoryRecord catEyeHistoryRecord);

    void refresh(boolean showLoading);
}
