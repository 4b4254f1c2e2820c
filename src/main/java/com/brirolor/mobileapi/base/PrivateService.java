/*
 * Declares the Retrofit endpoints of the private-cloud mobile API. Each method returns an
 * unexecuted Call; the annotations fix the HTTP verb, the path and how each argument is sent.
 * Results come back wrapped in Result, ResultList, ResultObj or ResultObjNew. The /MobileApi
 * methods that need a session take the token as an explicit form field or query parameter, while
 * the /Api/MobileApi and /Api/5KMobileApi methods take no token argument. Paths that begin with a
 * slash resolve against the host root of the base URL, not against its path.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.ResultObjNew;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pri.UpdateAppInfo;
import com.brirolor.mobileapi.pub.House;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PrivateService {

    /**
     * 登录
     *
     * @param account
     * @param password
     * @param loginType
     * @return
     */
    @FormUrlEncoded
    @POST("/MobileApi/House/Login")
    Call<ResultObj<HouseAndRoom>> Login(@Field("account") String account,
                                        @Field("password") String password,
                                        @Field("loginType") Integer loginType);

    /**
     * 检查登录token是否有效
     *
     * @param token
     * @return
     */
    @GET("/MobileApi/House/GetMyThirdAccount")
    Call<Result> checkToken(@Query("token") String token, @Query("thirdType") Integer thirdType);

    /**
     * @param account
     * @param newPassword
     * @param mobileCode
     * @return
     */
    @FormUrlEncoded
    @POST("/MobileApi/House/UpdatePasswordByCode")
    Call<ResultObj<House>> UpdatePasswordByCode(@Field("account") String account,
                                                @Field("newPassword") String newPassword,
                                                @Field("mobileCode") String mobileCode);

    /**
     * Changes the password by proving the old one, with the token sent as a form field;
     * UpdatePasswordByCode instead proves ownership with a mobile code and needs no token. Both
     * return the updated House.
     */
    @FormUrlEncoded
    @POST("/MobileApi/House/UpdatePassword")
    Call<ResultObj<House>> UpdatePassword(@Field("oldPassword") String oldPassword,
                                          @Field("newPassword") String newPassword,
                                          @Field("token") String token);

    /**
     * 首次修改密码
     *
     * @param parts
     * @return
     */
    @Multipart
    @POST("/MobileApi/House/InitialUpdate")
    Call<ResultObj<HouseAndRoom>> InitialUpdate(@PartMap Map<String, RequestBody> parts);

    /**
     * Each map entry becomes one multipart part named by its key, so the caller must build the
     * RequestBody values and choose the part names. The response is a House, while InitialUpdate
     * returns HouseAndRoom.
     */
    @Multipart
    @POST("/MobileApi/House/Update")
    Call<ResultObj<House>> Update(@PartMap Map<String, RequestBody> parts);


    @POST("/Api/MobileApi/Update")
    Call<ResultObj<House>> NewUpdate(@QueryMap Map<String, Object> parts);

    /**
     * 开门
     *
     * @param channel
     * @return
     */
    @FormUrlEncoded
    @POST("/MobileApi/Publisher/Publish")
    Call<Result> Publish(@Field("channel") String channel,
                         @Field("message") String message,
                         @Field("token") String token);

    /**
     * 获取用户所在的物业/单位
     *
     * @param token
     * @return
     */
    @GET("/MobileApi/House/GetMyCommunity")
    Call<ResultList<MyCommunity>> GetMyCommunity(@Query("token") String token);

    /**
     * 获取访客门口机子系统
     *
     * @return
     */
    @GET("/GuestApi/PrivateCloud/GetSubSystems")
    Call<ResultList<SubSystemModel>> GetSubSystems();

    /**
     * 获取用户绑定的设备列表
     *
     * @param token
     * @return
     */
    @GET("/MobileApi/House/GetUserRoom")
    Call<ResultList<PriRoomView>> GetUserRoom(@Query("token") String token);

    /**
     * 获取用户绑定的设备列表
     *
     * @param roomId
     * @return
     */
    @POST("/Api/MobileApi/GetUserRoom")
    Call<ResultList<PriRoomView>> GetNewUserRoom(@Query("roomId") String roomId);

    /**
     * 更新推送码
     *
     * @param token
     * @param pushId
     * @return
     */
    @GET("/MobileApi/House/BindJPush")
    Call<Result> bindJPush(@Query("token") String token, @Query("pushId") String pushId);

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than the host root, unlike the other endpoints here. The package name is sent in the
     * form field named "package".
     */
    @FormUrlEncoded
    @POST("MobileApi/AppSoftRelease/GetLatestVersion")
    Call<ResultObj<UpdateAppInfo>> GetLatestVersion(@Field("package") String packageName);

    /**
     * 开锁
     *
     * @param channel
     * @return
     */
    @FormUrlEncoded
    @POST("/Api/MobileApi/HouseUnlock")
    Call<ResultObj<String>> HouseUnlock(@Field("Channel") String channel);

    /**
     * 5K开锁
     *
     * @param channel
     * @return
     */
    @FormUrlEncoded
    @POST("/Api/5KMobileApi/Unlock")
    Call<ResultObj<String>> unlock_5k(@Field("Channel") String channel);

    /**
     * 门锁开门
     *
     * @param equipmentId
     * @return
     */
    @POST()
    Call<ResultObjNew<Object>> unlock(@Url String equipmentId);

    /**
     * 获取三方账号
     *
     * @param thirdType
     * @return
     */
    @POST("/Api/MobileApi/GetThirdAccount")
    Call<ResultList<HouseThirdAccount>> GetThirdAccount(@Query("thirdType") Integer thirdType);

    /**
     * 获取三方账号（返回集合）
     *
     * @param token
     * @return
     */
    @GET("/MobileApi/House/GetMyThirdAccount")
    Call<ResultList<HouseThirdAccount>> GetHouseThirdAccount(@Query("token") String token, @Query("thirdType") Integer thirdType);

    /**
     * The server reads these exact, mixed-case form names; the authInfo argument is sent as
     * AccountJson. thirdType is a primitive int, so it is always sent, whereas the Integer
     * thirdType of the other methods can be omitted by passing null.
     */
    @FormUrlEncoded
    @POST("/MobileApi/House/AddMyThirdAccount")
    Call<ResultObj<HouseThirdAccount>> addThirdAccount(@Field("token") String token,
                                                       @Field("H_ID") String H_ID,
                                                       @Field("ThirdType") int thirdType,
                                                       @Field("AccountID") String AccountID,
                                                       @Field("AccountJson") String authInfo);

}
