/*
 * View callbacks for the call-record screen: it shows all records or missed records, opens
 * calling, and returns formatted strings for messages.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.smartentry.entity.CallRecord;

import java.util.List;

public interface CallRecordInterface extends ViewBaseInterface {
    void showMIssRecord(List<CallRecord> list);

    void showAllRecord(List<CallRecord> list);

    void turnToCall();

    String getStrById(int resId, Object... params);
}
