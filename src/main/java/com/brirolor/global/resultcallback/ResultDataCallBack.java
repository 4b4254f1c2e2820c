/*
 * Turns the raw string response from RequestCallbacks into typed success and failure callbacks.
 * onRequestSuccess parses the envelope into ResultData of mClass with JsonUtil, then routes on
 * resultCode. Transport failures arrive through onRequestFail instead.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.global.util.Utils;

import retrofit2.Call;

/**
 * 接口类型为{"resultCode":"0","msg":"","data":...}
 * code为String类型，只有 "0" 表示成功
 */
public abstract class ResultDataCallBack<T> extends RequestCallbacks<T> {

    // Not named TAG: a private TAG here hides the TAG of the screens whose anonymous callbacks log with it.
    private static final String LOG_TAG = "ResultDataCallBack";

    private Class<T> mClass;

    public ResultDataCallBack(Class<T> clazz) {
        super(null, null, null);
        mClass = clazz;
    }

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultData<T> resultData = JsonUtil.toResultData(response, mClass);
        // A response that cannot be parsed is reported as failure code "-4".
        if (resultData == null) {
            onFail(String.valueOf(-4), "Request Fail");
            return;
        }
        String code = resultData.getResultCode();
        if ("0".equals(code)) {
            onSuccess(resultData.getData());
        } else if (!Utils.isToLogin(code)) {
            LogUtil.e(LOG_TAG, "result false");
            onFail(code, resultData.getMsg());
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        // The numeric error is passed on as its decimal string, e.g. errCode 500 becomes "500".
        onFail(String.valueOf(errCode), "Request Fail");
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String errCode, String msg);
}
