/*
 * Parses a string HTTP response into a ResultList3 of T and delivers its list of T when the int
 * code is 0. Non-zero codes pass through unchanged with getMessage, so the subclass can branch on
 * the server's value. A null parse reports -4 before any code is read, and a transport failure
 * forwards the HTTP errCode, all as ints. Unlike the string-coded ResultListCallBack, there is no
 * login check: every non-zero code reaches onFail.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.ResultList3;
import com.brirolor.global.util.JsonUtil;

import java.util.List;

import retrofit2.Call;

public abstract class ResultList3CallBack<T> extends RequestCallbacks<T> {

    // Not named TAG: a private TAG here hides the TAG of the screens whose anonymous callbacks log with it.
    private static final String LOG_TAG = "ResultListCallBack";

    /**
     * Element class for the list, given to JsonUtil.toResultList3.
     */
    private Class<T> mClass;

    public ResultList3CallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public ResultList3CallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    public abstract void onSuccess(List<T> result);

    public abstract void onFail(int errCode, String msg);


    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultList3<T> resultList = JsonUtil.toResultList3(response, mClass);
        if (resultList == null) {
            // The early return keeps getCode from being read on a null result.
            onFail(-4, "Request Fail");
            return;
        }
        if (resultList.getCode() == 0) {
            onSuccess(resultList.getData());
        } else {
            LogUtil.e(LOG_TAG, "result false");
            onFail(resultList.getCode(), resultList.getMessage());
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        // errCode is passed through as is, for example 404 becomes onFail(404, "Request Fail").
        onFail(errCode, "Request Fail");
    }
}
