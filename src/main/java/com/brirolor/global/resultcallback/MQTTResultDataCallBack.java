/*
 * Parses a string HTTP response into an MQTTResultData of T and delivers only its data payload to
 * the subclass. The code here is an int compared with 0. Any other code reports "-1" with the
 * server's message, dropping the server's own code. A null parse reports "-4", and a transport
 * failure reports "-1" whatever errCode arrived.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.MQTTResultData;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;

public abstract class MQTTResultDataCallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "MQTTResultDataCallBack";

    /**
     * Class of the data field, given to JsonUtil.toMQTTResultData.
     */
    private Class<T> mClass;

    public MQTTResultDataCallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public MQTTResultDataCallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String errCode, String msg);

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        // Logs the raw body before parsing, so it is visible even when the parse returns null.
        Log.d(TAG, "onResponse: " + response);
        MQTTResultData<T> resultData = JsonUtil.toMQTTResultData(response, mClass);
        if(resultData!=null){
            if(resultData.getCode() == 0){
                onSuccess(resultData.getData());
            }else{
                LogUtil.e(TAG, "result false");
                onFail("-1", resultData.getMsg());
            }
        }else{
            LogUtil.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        }


    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        LogUtil.e(TAG, "onFailure");
        // errCode is not forwarded, so subclasses see the same "-1" for transport failures as for
        // non-zero server codes.
        onFail("-1", "Request Fail");
    }
}
