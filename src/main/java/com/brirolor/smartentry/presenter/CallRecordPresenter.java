/*
 * Loads the signed-in user's call history from the local database, either all calls or only
 * unanswered ones, and hands the list to the view or shows an empty-history message.
 */
package com.brirolor.smartentry.presenter;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallRecordInterface;

import java.util.List;

public class CallRecordPresenter extends MvpBasePresenter<CallRecordInterface> {
    public void getAllRecords() {
        String uId = UserSessionCache.get().getUserInfoNew().getId();
        // Rows are filtered by the current user's id and sorted on start_time.
        List list = SQLiteBasics.get().quary(CallRecord.class).where(Where.b("uid", "=", uId)).orderBy("start_time", true).quaryList();
        if (list != null && list.size() > 0) {
            getView().setData(list);
        } else {
            getView().showMsg(R.string.record_is_null);
        }
    }

    public void getMissedRecords() {
        String uId = UserSessionCache.get().getUserInfoNew().getId();
        // Missed calls are the rows whose isAnswer column is "0".
        List list = SQLiteBasics.get().quary(CallRecord.class).where(Where.b("uid", "=", uId).and("isAnswer", "=", "0")).orderBy("start_time", true).quaryList();
        if (list != null && list.size() > 0) {
            getView().setData(list);
        } else {
            getView().showMsg(R.string.record_is_null);
        }
    }
}
