/*
 * Parses a string HTTP response into a ResultData2 of T and decides success from its boolean state
 * rather than a code. A true state passes the data to onSuccess. A false state calls onFail with
 * "-1" and the server's message, and a null parse calls it with "-4". Failures can arrive two
 * ways: onRequestFail forwards the HTTP errCode as a string, while the onFailure override reports
 * a fixed "-1".
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;

public abstract class ResultData2CallBack<T> extends RequestCallbacks<T> {

    private static final String TAG = "ResultData2CallBack";

    /**
     * Class of the data field, given to JsonUtil.toResultData2.
     */
    private Class<T> mClass;

    public ResultData2CallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public ResultData2CallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(String errCode, String msg);

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultData2<T> resultData = JsonUtil.toResultData2(response, mClass);
        if(resultData!=null){
            if(resultData.isState()){
                onSuccess(resultData.getData());
            }else{
                Log.e(TAG, "result false");
                // No code exists in this response shape, so "-1" stands for any false state.
                onFail(String.valueOf(-1), resultData.getMsg());
            }
        }else{
            Log.e(TAG, "result null");
            onFail(String.valueOf(-4), "Request Fail");
        }

    }

    /**
     * Runs the superclass failure handling first and then reports "-1", dropping the Throwable.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call, t);
        LogUtil.e(TAG, "onFailure");
        onFail("-1", "Request Fail");
    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        onFail(String.valueOf(errCode), "Request Fail");
    }
}
