/*
 * Call-record screen contract: the base screen methods plus setData, through which its presenter
 * delivers records.
 */
package com.brirolor.smartentry.viewinterface;

import com.brirolor.mvp.MvpBaseInterface;
import com.brirolor.smartentry.entity.CallRecord;

import java.util.List;

/**
 * 通话记录页面
 */
public interface CallRecordInterface extends MvpBaseInterface {
    void setData(List<CallRecord> list);
}
