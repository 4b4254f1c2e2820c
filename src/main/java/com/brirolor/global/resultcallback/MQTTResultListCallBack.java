/*
 * Parses a string HTTP response into an MQTTResultList of T and delivers its list of T to the
 * subclass. The int code is compared with 0. A non-zero code calls onFail with "-1" and the
 * server's message, a null parse calls it with "-4", and a transport failure with "-1". The
 * server's code and the HTTP errCode never reach the subclass, so only "-4" versus "-1" separates
 * a parse problem from the rest.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.MQTTResultList;
import com.brirolor.global.util.JsonUtil;

import java.util.List;

import retrofit2.Call;

public abstract class MQTTResultListCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "MQTTResultDataCallBack";

    /**
     * Element class, not a list class: the parse yields a List of T built from it.
     */
    private Class<T> mClass;

    public MQTTResultListCallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public MQTTResultListCallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    public abstract void onSuccess(List<T> result);

    public abstract void onFail(String errCode, String msg);

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        Log.d(TAG, "onResponse: " + response);
        // The same class is used for the element type of the data list.
        MQTTResultList<T> resultList = JsonUtil.toMQTTResultList(response, mClass);
        if(resultList!=null){
            if(resultList.getCode() == 0){
                onSuccess(resultList.getData());
            }else{
                LogUtil.e(TAG, "result false");
                onFail("-1", resultList.getMsg());
            }
        }else{
            LogUtil.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        }
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        LogUtil.e(TAG, "onFailure");
        // errCode is dropped; every transport failure reports "-1".
        onFail("-1", "Request Fail");
    }
}
