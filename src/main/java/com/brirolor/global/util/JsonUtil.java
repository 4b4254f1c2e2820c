/*
 * Turns server and MQTT reply text into typed envelope objects. Each to* method reads the
 * envelope's status and message fields with org.json. It then hands the data field to fastjson for
 * a single object, to Gson in the TypeToken overload, or to jsonToArray for lists. Every to*
 * method catches all exceptions, logs the raw text and returns the envelope as built so far. The
 * result is null when the text cannot be parsed into a JSONObject, and can be an envelope with
 * code and message set but no data. Passing String.class skips data parsing and keeps the raw
 * text.
 */
package com.brirolor.global.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.result.MQTTResultData;
import com.brirolor.global.bean.result.MQTTResultList;
import com.brirolor.global.bean.result.ResultData;
import com.brirolor.global.bean.result.ResultData2;
import com.brirolor.global.bean.result.ResultData3;
import com.brirolor.global.bean.result.ResultList;
import com.brirolor.global.bean.result.ResultList3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * 接口类型为{"code":200,"msg":"登录成功","data":null}
     */
    public static <T> MQTTResultData<T> toMQTTResultData(String json, Class<T> cls) {
        MQTTResultData<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultData = new MQTTResultData<>();
            resultData.setCode(jsonObject.getInt("code"));
            resultData.setMsg(jsonObject.getString("msg"));
            // org.json get throws JSONException when data is absent, so a reply without data ends
            // in the catch with code and msg already set; a JSON null value still passes this
            // check.
            if (jsonObject.get("data") != null) {
                String data = jsonObject.getString("data");
                if (cls==String.class) {  //如果传入的泛型是字符串不需要解析
                    resultData.setData((T) data);
                } else {
                    // fastjson maps the data text onto cls; a parse failure is caught below and
                    // leaves data unset.
                    resultData.setData(JSON.parseObject(data, cls));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultData;
    }

    /**
     * 接口类型为{"code":200,"msg":"登录成功","data":[]}
     */
    public static <T> MQTTResultList<T> toMQTTResultList(String json, Class<T> cls) {
        MQTTResultList<T> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultList = new MQTTResultList<>();
            resultList.setCode(jsonObject.getInt("code"));
            resultList.setMsg(jsonObject.getString("msg"));

            // Unlike the single-object readers, has() lets a missing data key leave data unset
            // without throwing; a JSON null arrives from getString as the text "null", which
            // jsonToArray turns into a null list.
            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                // A non-object array element makes jsonToArray throw, which lands in the catch
                // with data unset.
                resultList.setData(JsonUtil.jsonToArray(data, cls));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultList;
    }

    /**
     * Same flow as toMQTTResultData but for the resultCode/msg envelope, plus optional idnName and
     * token; resultCode is read with getString, so a numeric code is kept as its text.
     */
    public static <T> ResultData<T> toResultData(String json, Class<T> cls) {
        ResultData<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultData = new ResultData<>();
            resultData.setResultCode(jsonObject.getString("resultCode"));
            resultData.setMsg(jsonObject.getString("msg"));
            if (jsonObject.get("data") != null) {
                String data = jsonObject.getString("data");
                if (cls==String.class) {  //如果传入的泛型是字符串不需要解析
                    resultData.setData((T) data);
                } else {
                    resultData.setData(JSON.parseObject(data, cls));
                }

            }
            // has() skips a missing idnName, so the token step below still runs.
            if (jsonObject.has("idnName")) {
                resultData.setIdnName(jsonObject.getString("idnName"));
            }
            // get throws when token is absent, so a reply without token jumps to the catch; data
            // and idnName survive because they were set first.
            if (jsonObject.get("token") != null) {
                resultData.setToken(jsonObject.getString("token"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultData;
    }

    /**
     * 接口类型为{"State":true,"Msg":"获取成功","Data":null}
     */
    public static <T> ResultData2<T> toResultData2(String json, Class<T> cls) {
        ResultData2<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultData = new ResultData2<>();
            // A State that is not a boolean throws here before Msg is read, so the envelope comes
            // back with nothing set.
            resultData.setState(jsonObject.getBoolean("State"));
            resultData.setMsg(jsonObject.getString("Msg"));
            if (jsonObject.get("Data") != null) {
                String data = jsonObject.getString("Data");
                if (cls==String.class) {  //如果传入的泛型是字符串不需要解析
                    resultData.setData((T) data);
                } else {
                    resultData.setData(JSON.parseObject(data, cls));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultData;
    }

    /**
     * 接口类型为{"code":404,"message":"没有找到访客信息","data":null}
     */
    public static <T> ResultData3<T> toResultData3(String json, Class<T> cls) {
        ResultData3<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultData = new ResultData3<>();
            resultData.setCode(jsonObject.getInt("code"));
            resultData.setMessage(jsonObject.getString("message"));
            if (jsonObject.get("data") != null) {
                String data = jsonObject.getString("data");
                if (cls==String.class) {  //如果传入的泛型是字符串不需要解析
                    resultData.setData((T) data);
                } else {
                    resultData.setData(JSON.parseObject(data, cls));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultData;
    }

    /**
     * 接口类型为{"code":200,"message":"获取成功","data":...}
     * @param typeToken data 对应的实际类型，比如 new TypeToken<CommunityListResp<HouseDetailListBean>>(){}
     */
    public static <T> ResultData3<T> toResultData3(String json, TypeToken<T> typeToken) {
        // Unlike the Class overload, Gson maps data straight onto the full generic type from the
        // TypeToken, so nested generic types keep their element types; there is no String shortcut
        // here.
        ResultData3<T> resultData = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultData = new ResultData3<>();
            resultData.setCode(jsonObject.getInt("code"));
            resultData.setMessage(jsonObject.getString("message"));
            if (jsonObject.get("data") != null) {//返回json的data数据
                String data = jsonObject.getString("data");
                Gson gson = GsonUtil.getGson();
                resultData.setData(gson.fromJson(data, typeToken.getType()));//不需要做两次解析，返回什么Json就解析为对应实体类
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultData;
    }

    /**
     * 接口类型为{"resultCode":"s_200","msg":"登录成功","data":[]}
     */
    public static <T> ResultList<T> toResultList(String json, Class<T> cls) {
        // Reads the resultCode/msg envelope like toResultData, but every optional key (data,
        // idnName, token) is guarded with has(), so a missing key never aborts the parse.
        ResultList<T> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultList = new ResultList<>();
            resultList.setCode(jsonObject.getString("resultCode"));
            resultList.setMsg(jsonObject.getString("msg"));

            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                resultList.setData(JsonUtil.jsonToArray(data, cls));
            }

            if (jsonObject.has("idnName")) {
                resultList.setIdnName(jsonObject.getString("idnName"));
            }

            if (jsonObject.has("token")) {
                resultList.setToken(jsonObject.getString("token"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultList;
    }

    /**
     * 接口类型为{"code":200,"message":"获取成功","data":[]}
     */
    public static <T> ResultList3<T> toResultList3(String json, Class<T> cls) {
        // Same as toResultList without idnName and token, for the integer code/message envelope.
        ResultList3<T> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultList = new ResultList3<>();
            resultList.setCode(jsonObject.getInt("code"));
            resultList.setMessage(jsonObject.getString("message"));

            if (jsonObject.has("data")) {
                String data = jsonObject.getString("data");
                resultList.setData(JsonUtil.jsonToArray(data, cls));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, json);
        }
        return resultList;
    }

    /**
     * Returns null for null, empty or "null" text, otherwise a new list with one entry per array
     * element in order; for example [{"id":1},{"id":2}] with String.class gives two strings, one
     * rebuilt from each object. Text that is not an array, or an element that is not an object,
     * throws to the caller.
     */
    public static <T> List<T> jsonToArray(String json, Class<T> cls) throws JSONException {
        // 判断json是否为null
        if (json == null || json.equals("") || json.equals("null")) {
            return null;
        }

        JSONArray array = new JSONArray(json);
        int len = array.length();
        List<T> slist = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            JSONObject object = array.getJSONObject(i);
            if (cls==String.class) {  //如果传入的泛型是字符串不需要解析
                // object.toString() rebuilds compact text, so spacing may differ from the input.
                slist.add((T) object.toString());
            } else {
                slist.add(JSON.parseObject(object.toString(), cls));
            }
        }
        return slist;
    }

}
