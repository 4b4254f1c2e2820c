/*
 * Declares the door-access service's HTTP calls as a Retrofit interface. Each method returns a
 * Call that the caller runs, and the response is converted into the wrapper type in its generic
 * parameter: ResultList, ResultListNew, ResultObj or Result. Four endpoints come in pairs. One
 * version lives under /SmartEntryApi and takes a token parameter; its ByPost twin lives under
 * /Api/SmartEntryApi and has none. The 2K/3K calls use /MobileApi instead. getMyEquipment takes
 * its whole path from the caller.
 */
package com.brirolor.smartentryapi.api;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultListNew;
import com.brirolor.http.ResultObj;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.smartentryapi.entity.SecurityCommunity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface of the smart entry (door access) service. The token goes in the query or the
 * form where a method takes one; the others rely on the Authorization header of the shared client.
 */
public interface SmartEntryService {

    /**
     * 住户的 U9 门禁列表
     */
    @GET("/SmartEntryApi/Equipment/GetMyEquipment")
    Call<ResultList<Equipment_Mobile>> GetMyEquipment(@Query("token") String token);

    /**
     * 小区公告
     */
    @GET("/SmartEntryApi/Affiche/GetMyAffiche")
    Call<ResultList<AfficheReleaseView>> GetMyAffiche(@Query("token") String token);

    /**
     * 新接口门禁列表，路径相对 baseUrl
     */
    @GET
    Call<ResultListNew<NewEquipment>> getMyEquipment(@Url String url);

    /**
     * 2K/3K 小区的门禁列表（私有云地址）
     */
    @GET("/MobileApi/Equipment/GetEquipments")
    Call<ResultList<Equipment_2k3k>> Get2k3kEquipments(@Query("token") String token,
                                                       @Query("coid") String coid);

    /**
     * 2K/3K 开门（私有云地址）
     */
    @FormUrlEncoded
    @POST("/MobileApi/Equipment/Unlock")
    Call<ResultObj<Boolean>> Unlock2k3k(@Field("token") String token,
                                        @Field("coid") String coid,
                                        @Field("equipmentId") String equipmentId);

    /**
     * 安防账号管理的小区
     */
    @GET("/SmartEntryApi/Security/GetCommunities")
    Call<ResultList<SecurityCommunity>> GetSecurityCommunities(@Query("token") String token);

    /**
     * POST twin of GetSecurityCommunities. It returns the same list type but declares no
     * parameters, so no token goes into the query string.
     */
    @POST("/Api/SmartEntryApi/Security/GetCommunities")
    Call<ResultList<SecurityCommunity>> GetSecurityCommunitiesByPost();

    /**
     * 安防账号可管理的全部门禁
     */
    @GET("/SmartEntryApi/Security/SearchEquipment")
    Call<ResultList<Equipment_Mobile>> SearchEquipment(@Query("token") String token);

    @POST("/Api/SmartEntryApi/Security/SearchEquipment")
    Call<ResultList<Equipment_Mobile>> SearchEquipmentByPost();

    /**
     * 某小区的门禁
     */
    @GET("/SmartEntryApi/Security/GetEquipmentByCoid")
    Call<ResultList<Equipment_Mobile>> GetEquipmentByCoid(@Query("token") String token,
                                                          @Query("coid") String coid);

    @POST("/Api/SmartEntryApi/Security/GetEquipmentByCoid")
    Call<ResultList<Equipment_Mobile>> GetEquipmentByCoidByPost(@Query("coid") String coid);

    /**
     * 发布消息到门禁（开门、重启）
     */
    @FormUrlEncoded
    @POST("/SmartEntryApi/Publisher/Publish")
    Call<Result> Publish(@Field("channel") String channel,
                         @Field("message") String message,
                         @Field("token") String token);

    @FormUrlEncoded
    @POST("/Api/SmartEntryApi/Publisher/Publish")
    Call<Result> PublishByPost(@Field("channel") String channel,
                               @Field("message") String message);
}
