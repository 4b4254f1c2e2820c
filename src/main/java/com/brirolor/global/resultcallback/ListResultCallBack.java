/*
 * Parses a string HTTP response into a ResultList of T and hands the whole ResultList, not just
 * its data, to the subclass. onRequestSuccess parses with the stored element class and treats a
 * string code of "0" as success. When Utils.isToLogin accepts the code, neither callback runs; any
 * other code goes to onFail with the server's code and message. Transport failures arrive through
 * onRequestFail, and numeric codes such as -4 or the HTTP errCode are turned into strings so
 * onFail keeps one signature.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.global.util.Utils;

import retrofit2.Call;

/**
 * 自定义Code
 * code为String类型
 */
public abstract class ListResultCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ListResultCallBack";

    /**
     * Element class passed to JsonUtil.toResultList; each constructor sets it.
     */
    private Class<T> mClass;

    public ListResultCallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public ListResultCallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultList<T> resultList = JsonUtil.toResultList(response, mClass);
        if (resultList == null) {
            // A null parse result gets the fixed code "-4", which keeps it apart from server
            // codes.
            onFail(String.valueOf(-4), "Request Fail");
            return;
        }
        String code = resultList.getCode();
        if ("0".equals(code)) {
            onSuccess(resultList);
        } else {
            // Returns with no callback at all, so for such codes a caller waiting on onSuccess or
            // onFail hears nothing.
            if (Utils.isToLogin(code)) {
                return;
            } else {
                LogUtil.e(TAG, "result false");
                onFail(resultList.getCode(), resultList.getMsg());
            }
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        onFail(String.valueOf(errCode), "Request Fail");
    }

    public abstract void onSuccess(ResultList<T> result);

    public abstract void onFail(String errCode, String msg);
}
