package com.brirolor.global.okhttp.callback;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brirolor.global.okhttp.convert.JsonConvert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 按子类声明的泛型解析响应：String 原样返回，fastjson 的 JSONObject（小数为 Double）/JSONArray 用 fastjson，
 * 其余类型用 Gson。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    // Not named TAG: a private TAG here hides the TAG of the screens whose anonymous callbacks log with it.
    private static final String LOG_TAG = "JsonCallback";

    @SuppressWarnings("unchecked")
    @Override
    public <R> R convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (R) body;
        }
        if (type == JSONArray.class) {
            return (R) JSON.parseArray(body);
        }
        if (type == JSONObject.class) {
            // Decimal numbers as Double, as the callers cast them ("code": 0.0)
            return (R) JSON.parseObject(body, JSONObject.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.getMask());
        }
        return JsonConvert.fromJson(body, type);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        Log.e(LOG_TAG, "request failed: " + (call == null ? "" : call.request().url()), e);
    }
}
