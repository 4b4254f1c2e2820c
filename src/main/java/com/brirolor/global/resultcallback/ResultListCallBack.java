/*
 * Parses a string HTTP response into a ResultList of T and delivers only its data list to the
 * subclass. A string code of "0" means success. Codes accepted by Utils.isToLogin end the call
 * silently, and other codes go to onFail with the server's code and message. A null parse becomes
 * "-4", and HTTP failures forward errCode converted to a string. It follows the same rules as
 * ListResultCallBack but delivers getData() instead of the whole ResultList.
 */
package com.brirolor.global.resultcallback;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.util.JsonUtil;
import com.brirolor.global.util.Utils;

import java.util.List;

import retrofit2.Call;

/**
 * 自定义Code
 * code为String类型
 */
public abstract class ResultListCallBack<T> extends RequestCallbacks<T> {

    // Not named TAG: a private TAG here hides the TAG of the screens whose anonymous callbacks log with it.
    private static final String LOG_TAG = "ResultListCallBack";

    /**
     * Element class given to JsonUtil.toResultList; each constructor sets it.
     */
    private Class<T> mClass;

    public ResultListCallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public ResultListCallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }


    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultList<T> resultList = JsonUtil.toResultList(response, mClass);
        if (resultList == null) {
            // String.valueOf keeps onFail string-typed, so this arrives as "-4".
            onFail(String.valueOf(-4), "Request Fail");
            return;
        }
        String code = resultList.getCode();
        // The comparison is written as "0".equals(code) so a missing code counts as a failure
        // rather than throwing.
        if ("0".equals(code)) {
            onSuccess(resultList.getData());
        } else {
            if (Utils.isToLogin(code)) {
                // Neither onSuccess nor onFail runs here, so callers must not rely on one of them
                // always being called.
                return;
            } else {
                LogUtil.e(LOG_TAG, "result false");
                onFail(resultList.getCode(), resultList.getMsg());
            }
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        // The HTTP errCode is forwarded as text, for example 500 becomes "500".
        onFail(String.valueOf(errCode), "Request Fail");
    }

    public abstract void onSuccess(List<T> result);

    public abstract void onFail(String errCode, String msg);

}
