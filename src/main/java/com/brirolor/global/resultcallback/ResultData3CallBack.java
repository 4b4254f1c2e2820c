/*
 * Parses a string HTTP response into a ResultData3 of T and keeps error codes as ints. Each
 * constructor sets either a Class or a Gson TypeToken. The TypeToken is preferred at parse time,
 * so generic types such as a List of some bean can be described. A code of 0 delivers the data.
 * Any other code is passed through unchanged with getMessage, a null parse gives -4, and HTTP
 * failures forward errCode, all through the same int parameter.
 */
package com.brirolor.global.resultcallback;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.callback.IRequest;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.global.bean.result.ResultData3;
import com.brirolor.global.util.JsonUtil;

import retrofit2.Call;

public abstract class ResultData3CallBack<T> extends RequestCallbacks<T> {

    // Not named TAG: a private TAG here hides the TAG of the screens whose anonymous callbacks log with it.
    private static final String LOG_TAG = "ResultDataCallBack";

    /**
     * Used only when typeToken is null.
     */
    private Class<T> mClass;
    /**
     * Set only by the TypeToken constructors; when it is non-null, mClass stays null.
     */
    private TypeToken<T> typeToken;

    public ResultData3CallBack(IRequest request, Class<T> clazz){
        super(request, null, null);
        mClass = clazz;
    }

    public ResultData3CallBack(IRequest request, TypeToken<T> typeToken){
        super(request, null, null);
        this.typeToken = typeToken;
    }

    public ResultData3CallBack(Class<T> clazz){
        super(null, null, null);
        mClass = clazz;
    }

    public ResultData3CallBack(TypeToken<T> typeToken){
        super(null, null, null);
        this.typeToken = typeToken;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(int errCode, String msg);

    @Override
    protected void onRequestSuccess(Call<String> call, String response) {
        ResultData3<T> resultData = null;
        // Checking typeToken first means a callback built from a TypeToken never touches the null
        // mClass.
        if (typeToken != null) {
            resultData = JsonUtil.toResultData3(response, typeToken);
        } else {
            resultData = JsonUtil.toResultData3(response, mClass);
        }
        if(resultData!=null){
            if(resultData.getCode() == 0) {
                onSuccess(resultData.getData());
            }else{
                // The server's own int code reaches the subclass. For example, a body with code
                // 1001 calls onFail(1001, message).
                onFail(resultData.getCode(), resultData.getMessage());
            }
        }else{
            Log.e(LOG_TAG, "result null");
            // -4 marks a body that parsed to null, and it shares the int range with server codes
            // and HTTP status codes.
            onFail(-4, "Request Fail");
        }

    }

    @Override
    protected void onRequestFail(Call<String> call, int errCode) {
        onFail(errCode, "Request Fail");
    }
}
