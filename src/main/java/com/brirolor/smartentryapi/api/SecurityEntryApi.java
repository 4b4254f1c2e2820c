/*
 * Each method checks its arguments, throwing TcException with code 0 before any request is built.
 * It then asks the service shared with SmartEntryApi for a Retrofit Call and returns it wrapped
 * through Convert in a RequestCall. Every method needs SmartEntryApi.init to have run first, or
 * getService throws.
 */
package com.brirolor.smartentryapi.api;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.TcException;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;

import retrofit2.Call;

/**
 * 安防账号的 SmartEntry 接口：小区、门禁、发布消息。使用 SmartEntryApi.init 的地址；
 * ByPost 的方法不带 token 参数，token 取自请求头。
 */
public class SecurityEntryApi {

    public static RequestCall<ResultList<SecurityCommunity>> getCommunities(String token) {
        if (TextUtils.isEmpty(token)) {
            // The check is synchronous: a null or empty token throws here on the calling thread,
            // rather than failing later as a request.
            throw new TcException(0, "Token is null!");
        }
        // The service is fetched on every call rather than cached, so a later init with a new
        // address is picked up by the next request.
        Call<ResultList<SecurityCommunity>> call = SmartEntryApi.getService().GetSecurityCommunities(token);
        return new RequestCall<ResultList<SecurityCommunity>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<SecurityCommunity>> getCommunitiesByPost() {
        // There is no token check here, but getService still throws if init has not set the base
        // address.
        Call<ResultList<SecurityCommunity>> call = SmartEntryApi.getService().GetSecurityCommunitiesByPost();
        return new RequestCall<ResultList<SecurityCommunity>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> searchEquipment(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = SmartEntryApi.getService().SearchEquipment(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> searchEquipmentByPost() {
        Call<ResultList<Equipment_Mobile>> call = SmartEntryApi.getService().SearchEquipmentByPost();
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentByCoid(String token, String coid) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // Checks run in order and the first failure wins: an empty token is reported before the
        // community id is looked at.
        if (TextUtils.isEmpty(coid)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = SmartEntryApi.getService().GetEquipmentByCoid(token, coid);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentByCoidAndPost(String coid) {
        if (TextUtils.isEmpty(coid)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = SmartEntryApi.getService().GetEquipmentByCoidByPost(coid);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    /**
     * 发布消息到门禁
     *
     * @param token   Token数据
     * @param id      门禁编号 EQ_Num
     * @param message PublishMsgUtil 生成的消息
     */
    public static RequestCall<Result> publish(String token, String id, String message) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        // With token "t", an empty id and an empty message, the DoorId error is thrown and the
        // message is never checked.
        if (TextUtils.isEmpty(id)) {
            throw new TcException(0, "DoorId is null!");
        }
        if (TextUtils.isEmpty(message)) {
            throw new TcException(0, "PublishMsg is null!");
        }
        // The service method takes the door id and message first and the token last, unlike the
        // argument order of this method.
        Call<Result> call = SmartEntryApi.getService().Publish(id, message, token);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    public static RequestCall<Result> publishByPost(String id, String message) {
        if (TextUtils.isEmpty(id)) {
            throw new TcException(0, "DoorId is null!");
        }
        if (TextUtils.isEmpty(message)) {
            throw new TcException(0, "PublishMsg is null!");
        }
        Call<Result> call = SmartEntryApi.getService().PublishByPost(id, message);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }
}
