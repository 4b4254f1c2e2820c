/*
 * Offers static calls for the private API: login, password and profile changes, rooms, door
 * unlocking, subsystems, app version, push binding and third-party accounts. Most methods check
 * their arguments, throwing TcException(0, message) on the first empty one, then take the shared
 * PrivateService from Private, create a Retrofit Call and return it wrapped through Convert and
 * RequestCall. toBindPri, updatePwdByForget and toLogin first rebuild that service from a URL they
 * are given; every other method uses whatever initPri or those three built last, and fails with
 * TcException if nothing was built. getSubSystemConfig alone executes its Call itself and returns
 * a boolean.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.call.CloudCallService;
import com.brirolor.http.Convert;
import com.brirolor.http.HttpUtil;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.ResultObjNew;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pri.UpdateAppInfo;
import com.brirolor.mobileapi.pri.UpdateHouse;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.PublishMsgUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Private 接口：用户登录、修改、查询，开门，子系统，APP版本信息，推送Id绑定等。
 */

public class PrivateApi {

    /**
     * Third-party account types compared with getThirdType in getSubSystemConfig; only the call
     * type leads to any setup.
     */
    private static final int THIRD_ACCOUNT_CALL = 0;
    private static final int THIRD_ACCOUNT_PUSH = 1;
    /**
     * Values for toLogin's deviceType; toLogin passes the int through without checking it against
     * these.
     */
    public static final int DEVICE_OTHER = 0;
    public static final int DEVICE_IPHONE = 1;
    public static final int DEVICE_IPAD = 2;
    public static final int DEVICE_ANDROID_PHONE = 3;
    public static final int DEVICE_ANDROID_PAD = 4;

    /**
     * 提供初始化 private 的 ServiceApi
     *
     * @param PrivateUrl private 连接地址
     */
    public static void initPri(String PrivateUrl) {
        // Goes through the one-argument init, which hands null to HttpClient.get, so any token the
        // shared client was adding is cleared. An empty URL is ignored and the earlier service
        // stays.
        Private.get().initPrivateService(PrivateUrl);
    }

    /**
     * 提供初始化 private 的 ServiceApi
     *
     * @param PrivateUrl private 连接地址
     * @param token      private 连接token
     */
    public static void initPri(String PrivateUrl, String token) {
        // The token is stored in HttpClient and sent as a Bearer header on every later request of
        // the shared client, until another init or login replaces it.
        Private.get().initPrivateService(PrivateUrl, token);
    }

    /**
     * 初始化绑定-开门门禁。
     *
     * @param updateHouse model
     * @param privateUrl  url
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<HouseAndRoom>> toBindPri(UpdateHouse updateHouse, String privateUrl) {
        // Checks run in order, so the message names the first missing item; all of them,
        // checkUpdateHouseParams included, run before the service is rebuilt, so a failed bind
        // leaves the current service in place.
        if (TextUtils.isEmpty(privateUrl)) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        if (updateHouse == null) {
            throw new TcException(0, "UpdateHouse is null!");
        }
        Map<String, RequestBody> map = new HashMap<>();

        // Account, Password and DefaultRoomId are required here and added as RequestBody parts;
        // the optional profile fields follow from checkUpdateHouseParams.
        if (!TextUtils.isEmpty(updateHouse.getAccount())) {
            map.put("Account", HttpUtil.turn2RequestBody(updateHouse.getAccount()));
        } else {
            throw new TcException(0, "Account/Mobile is null!");
        }

        if (!TextUtils.isEmpty(updateHouse.getPassword())) {
            map.put("Password", HttpUtil.turn2RequestBody(updateHouse.getPassword()));
        } else {
            throw new TcException(0, "Pwd is null!");
        }

        if (!TextUtils.isEmpty(updateHouse.getDefaultRoomId())) {
            map.put("DefaultRoomId", HttpUtil.turn2RequestBody(updateHouse.getDefaultRoomId()));
        } else {
            throw new TcException(0, "DefaultRoomId is null!");
        }
        checkUpdateHouseParams(updateHouse, map);

        // Rebuilds the shared service on privateUrl with no token, replacing the service every
        // other method uses from now on.
        Private.get().initPrivateService(privateUrl); // 初始化 PrivateApi

        // Creating the Call does not send it; it is handed back wrapped for the caller.
        Call<ResultObj<HouseAndRoom>> call = getPrivateService().InitialUpdate(map);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<>(call));
    }

    /**
     * 更改密码-手机验证码。
     *
     * @param privateUrl 专属的 Private 请求地址
     * @param account    用户账号
     * @param newPwd     新密码
     * @param code       手机短信验证码
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> updatePwdByForget(String privateUrl, String account, String newPwd, String code) {
        // Used when the old password is unknown: account, new password and SMS code must all be
        // non-empty.
        if (TextUtils.isEmpty(privateUrl)) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(newPwd)) {
            throw new TcException(0, "NewPwd is null!");
        }
        if (TextUtils.isEmpty(code)) {
            throw new TcException(0, "VerificationCode is null!");
        }

        // Same rebuild as in toBindPri, so a password reset also drops the stored token.
        Private.get().initPrivateService(privateUrl); // 初始化 PrivateApi

        Call<ResultObj<House>> call = getPrivateService().UpdatePasswordByCode(account, newPwd, code);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 登录--->进入APP功能界面；暂时。
     *
     * @param account    用户手机号
     * @param password   用户密码
     * @param deviceType 绑定模式，DEVICE_IPHONE：1;DEVICE_IPAD：2;DEVICE_ANDROID_PHONE：3;DEVICE_ANDROID_PAD:4;DEVICE_OTHER:0.
     * @param privateUrl 专属的 Private 请求地址
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<HouseAndRoom>> toLogin(String account, String password, int deviceType, String privateUrl) {
        // Only URL, account and password are checked; deviceType is sent as given.
        if (TextUtils.isEmpty(privateUrl)) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        if (TextUtils.isEmpty(account)) {
            throw new TcException(0, "Account/Mobile is null!");
        }
        if (TextUtils.isEmpty(password)) {
            throw new TcException(0, "Pwd is null!");
        }

        // Rebuilt without a token, since login runs before one exists; the header stays empty
        // until a token is passed to HttpClient.get, for example through initPri(url, token).
        Private.get().initPrivateService(privateUrl); // 初始化 PrivateApi

        Call<ResultObj<HouseAndRoom>> call = getPrivateService().Login(account, password, deviceType);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<>(call));
    }

    /**
     * 更改密码-原密码。
     *
     * @param oldPwd 原密码
     * @param newPwd 新密码
     * @param token  Token数据
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> updatePwd(String oldPwd, String newPwd, String token) {
        // Needs a service built earlier; the token is passed as a call argument, apart from any
        // header the shared client adds.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(oldPwd)) {
            throw new TcException(0, "OldPwd is null!");
        }
        if (TextUtils.isEmpty(newPwd)) {
            throw new TcException(0, "NewPwd is null!");
        }

        Call<ResultObj<House>> call = getPrivateService().UpdatePassword(oldPwd, newPwd, token);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 修改个人信息--个人。
     *
     * @param updateHouse updateHouse
     * @param token       Token数据
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> updateUserInfo(UpdateHouse updateHouse, String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (updateHouse == null) {
            throw new TcException(0, "UpdateHouse is null!");
        }

        // Only the non-null optional fields from checkUpdateHouseParams go in, and that method may
        // throw when the identity type and number don't fit together.
        Map<String, RequestBody> map = new HashMap<>();
        // Check UpdateHouse params
        checkUpdateHouseParams(updateHouse, map);

        // The token travels inside the same map, under the lowercase key token.
        map.put("token", HttpUtil.turn2RequestBody(token));

        if (map.isEmpty()) {
            throw new TcException(0, "The number of UpdateHouse's params is 0!");
        }

        // Sent to Update, the RequestBody map endpoint that setDefRoom also uses.
        Call<ResultObj<House>> call = getPrivateService().Update(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 设置默认房间。
     *
     * @param token  Token数据
     * @param roomId 默认的房间ID号
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> setDefRoom(String token, String roomId) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(roomId)) {
            throw new TcException(0, "RoomId is null!");
        }

        // Sends just token and DefaultRoomId to the same Update endpoint as updateUserInfo, so no
        // other profile field is part of this request.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", HttpUtil.turn2RequestBody(token));
        map.put("DefaultRoomId", HttpUtil.turn2RequestBody(roomId));

        Call<ResultObj<House>> call = getPrivateService().Update(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 获取房间列表。
     *
     * @param token Token数据
     * @return RequestCall(PriRoomView)
     */
    public static RequestCall<ResultList<PriRoomView>> getRoomList(String token) {
        // An empty token is rejected here, unlike in getNewRoomList.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }

        Call<ResultList<PriRoomView>> call = getPrivateService().GetUserRoom(token);
        return new RequestCall<ResultList<PriRoomView>>().convert(new Convert<>(call));
    }

    /**
     * 验证token是否过期。
     *
     * @param token token
     * @return RequestCall(Result)
     */
    public static RequestCall<Result> checkToken(String token) {

        // No empty-token check here; the token goes to the service as given, with a fixed 0 as the
        // second argument.
        Call<Result> call = getPrivateService().checkToken(token, 0);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 同步获取 3A 接口配置，用于视频通话。
     *
     * @param token 用户 Token，由登录接口获取
     * @param type  子系统类型
     * @return true 表示获取并初始化成功；false 表示无相关 3A 配置，获取初始化 3A 配置失败
     */
    public static boolean getSubSystemConfig(String token, int type) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }

        // Same endpoint as getThirdAccount(token, isSystem), with type in the second position.
        Call<ResultList<HouseThirdAccount>> callListResult = getPrivateService().GetHouseThirdAccount(token, type);
        try {
            // execute blocks the calling thread until the reply arrives; an IOException is
            // rethrown as TcException, while a non-2xx reply just yields false.
            Response<ResultList<HouseThirdAccount>> response = callListResult.execute();
            if (response.isSuccessful()) {
                ResultList<HouseThirdAccount> result = response.body();
                // Both the state flag and a non-empty data list are needed before any setup;
                // otherwise the method falls through to false.
                if (result.isState() && !result.getData().isEmpty()) {
                    // Only the first account is used; an empty list leads to false.
                    HouseThirdAccount houseThirdAccount = result.getData().get(0);
                    // 根据子系统类型定向 CloudCall 的配置初始化
                    switch (houseThirdAccount.getThirdType()) {
                        case THIRD_ACCOUNT_CALL:
                            try {
                                // Loading the class by name first turns an absent CloudCall
                                // library into a TcException with a readable message before
                                // initConfig is reached.
                                Class.forName("com.brirolor.call.CloudCallService");
                                CloudCallService.initConfig(houseThirdAccount.getAccountJson());
                                return true;
                            } catch (ClassNotFoundException e) {
                                throw new TcException(0, "Can't found the CloudCall library!");
                            }
                        // Push accounts return false, and any other type leaves the switch and
                        // also returns false.
                        case THIRD_ACCOUNT_PUSH:
                            return false;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new TcException(e);
        }
    }

    /**
     * APP发布信息到门禁。
     *
     * @param id      门禁 DoorId
     * @param message message
     * @param token   Token数据
     * @return RequestCall(Object)
     */
    private static RequestCall<Result> toPublishMsg(String id, String message, String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(id)) {
            // An empty door id throws a TcException without a message, unlike the other checks.
            throw new TcException(0);
        }
        if (TextUtils.isEmpty(message)) {
            throw new TcException(0, "PublishMsg is null!");
        }

        Call<Result> call = getPrivateService().Publish(id, message, token);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 开门。
     *
     * @param id     门禁 DoorId
     * @param userId 用户 UserId
     * @param token  Token数据
     * @return RequestCall(Object)
     */
    public static RequestCall<Result> toUnlock(String id, String userId, String token) {
        // Token, door id and user id are all required before the unlock message is built.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(id)) {
            throw new TcException(0, "DoorId is null!");
        }
        if (TextUtils.isEmpty(userId)) {
            throw new TcException(0, "UserId is null!");
        }

        // The unlock text is built by PublishMsgUtil from the user id and sent through the same
        // Publish endpoint as toPublishMsg.
        Call<Result> call = getPrivateService().Publish(id, PublishMsgUtil.getUnlockMsg(userId), token);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 子系统。
     *
     * @return RequestCall(PublicSelect<SubSystem>)
     */
    public static RequestCall<ResultList<SubSystemModel>> getSubSystemList() {

        // Takes no token and checks nothing; it only needs the shared service to exist.
        Call<ResultList<SubSystemModel>> call = getPrivateService().GetSubSystems();
        return new RequestCall<ResultList<SubSystemModel>>().convert(new Convert<>(call));
    }

    /**
     * 更新APP版本信息。
     *
     * @param appType app类型 Android/IOS 字符串
     * @return RequestCall(UpdateAppInfo)
     */
    public static RequestCall<ResultObj<UpdateAppInfo>> getLatestVersion(String appType) {

        // appType is not checked, so a null or empty value reaches the service as given.
        Call<ResultObj<UpdateAppInfo>> call = getPrivateService().GetLatestVersion(appType);
        return new RequestCall<ResultObj<UpdateAppInfo>>().convert(new Convert<>(call));
    }

    /**
     * 绑定APP推送Id。
     *
     * @param token     Token数据
     * @param pushToken pushToken
     * @return RequestCall(Object)
     */
    public static RequestCall<Result> bindJPush(String token, String pushToken) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(pushToken)) {
            throw new TcException(0, "PushId is null!");
        }

        // Both strings must be non-empty before the Call is made.
        Call<Result> call = getPrivateService().bindJPush(token, pushToken);
        return new RequestCall<Result>().convert(new Convert<>(call));
    }

    /**
     * 获取我的小区列表。
     *
     * @param token Token数据
     * @return RequestCall(MyCommunity)
     */
    public static RequestCall<ResultList<MyCommunity>> getUserCommunities(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }

        Call<ResultList<MyCommunity>> call = getPrivateService().GetMyCommunity(token);
        return new RequestCall<ResultList<MyCommunity>>().convert(new Convert<>(call));
    }

    /**
     * 获取第三方登录/绑定类别。
     *
     * @param token    Token数据
     * @param isSystem 是否是系统Bind
     * @return RequestCall(HouseThirdAccount)
     */
    public static RequestCall<ResultList<HouseThirdAccount>> getThirdAccount(String token, int isSystem) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }

        // Unlike getSubSystemConfig, this returns the whole list and sets nothing up; isSystem
        // fills the same argument that getSubSystemConfig uses for type.
        Call<ResultList<HouseThirdAccount>> call = getPrivateService().GetHouseThirdAccount(token, isSystem);
        return new RequestCall<ResultList<HouseThirdAccount>>().convert(new Convert<>(call));
    }

    /**
     * 第三方用户信息绑定
     *
     * @param token          Token数据
     * @param accountAndTime 手机号码和对应的短信获取时间
     * @param type           需要绑定的类型Id
     * @param data           弹窗所需要的Data JSON
     * @param openId         三方公共API-String
     * @return RequestCall(HouseThirdAccount)
     */
    public static RequestCall<ResultObj<HouseThirdAccount>> addThirdAccount(String token, String accountAndTime, int type, String data, String openId) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }

        // Only the token is checked; accountAndTime, type, data and openId go out as given, null
        // included.
        Call<ResultObj<HouseThirdAccount>> call = getPrivateService().addThirdAccount(token, accountAndTime, type, data, openId);
        return new RequestCall<ResultObj<HouseThirdAccount>>().convert(new Convert<>(call));
    }

    /**
     * Adds each optional field to map as a RequestBody only when it is non-null, so an empty
     * string is still sent while a null one is left out; an entry with the same key already in map
     * is overwritten.
     */
    private static void checkUpdateHouseParams(UpdateHouse updateHouse, Map<String, RequestBody> map) {
        // 手机号
        if (updateHouse.getMobile() != null) {
            map.put("Mobile", HttpUtil.turn2RequestBody(updateHouse.getMobile()));
        }
        // 姓名
        if (updateHouse.getName() != null) {
            map.put("Name", HttpUtil.turn2RequestBody(updateHouse.getName()));
        }
        // 性别
        if (updateHouse.getGender() != null) {
            map.put("Gender", HttpUtil.turn2RequestBody(updateHouse.getGender()));
        }
        // 证件号码 及对应的类型
        if (updateHouse.getIdentityNo() != null &&
                (updateHouse.getIdentityType() == 99 ||
                        updateHouse.getIdentityType() == 38 ||
                        updateHouse.getIdentityType() == 20 ||
                        updateHouse.getIdentityType() == 14 ||
                        updateHouse.getIdentityType() == 10)) {
            // The identity pair is sent only together: a non-null number with one of the five
            // listed type codes, the type turned into text with +"", so 10 becomes "10".
            map.put("IdentityType", HttpUtil.turn2RequestBody(updateHouse.getIdentityType()+""));
            map.put("IdentityNo", HttpUtil.turn2RequestBody(updateHouse.getIdentityNo()));
        } else {
            if ((updateHouse.getIdentityType() != 99 ||
                    updateHouse.getIdentityType() != 38 ||
                    updateHouse.getIdentityType() != 20 ||
                    updateHouse.getIdentityType() != 14 ||
                    updateHouse.getIdentityType() != 10) &&
                    updateHouse.getIdentityNo() != null) {
                // A number given with a type outside the list ends here, so neither field is sent.
                throw new TcException(0, "IdentityType is invalid!");
            } else {
                if ((updateHouse.getIdentityType() == 99 ||
                        updateHouse.getIdentityType() == 38 ||
                        updateHouse.getIdentityType() == 20 ||
                        updateHouse.getIdentityType() == 14 ||
                        updateHouse.getIdentityType() == 10) &&
                        updateHouse.getIdentityNo() == null) {
                    // A listed type with no number throws too; a type outside the list with no
                    // number passes and sends neither field.
                    throw new TcException(0, "IdentityNo is null!");
                }
            }
        }
        // 联系地址
        if (updateHouse.getAddress() != null) {
            map.put("Address", HttpUtil.turn2RequestBody(updateHouse.getAddress()));
        }
        // Mail
        if (updateHouse.getMail() != null) {
            map.put("Mail", HttpUtil.turn2RequestBody(updateHouse.getMail()));
        }
        // QQ
        if (updateHouse.getQQ() != null) {
            map.put("QQ", HttpUtil.turn2RequestBody(updateHouse.getQQ()));
        }
        // BirthDay
        if (updateHouse.getBirthDay() != null) {
            map.put("BirthDay", HttpUtil.turn2RequestBody(updateHouse.getBirthDay()));
        }
        // NickName
        if (updateHouse.getNickName() != null) {
            map.put("NickName", HttpUtil.turn2RequestBody(updateHouse.getNickName()));
        }
    }

    /**
     * 获取已有的第三方登录/绑定类别。
     *
     * @param isSystem 是否是系统Bind
     * @return RequestCall(HouseThirdAccount)
     */
    public static RequestCall<ResultList<HouseThirdAccount>> getThirdAccount(int isSystem) {

        // Takes no token argument and calls GetThirdAccount, a different endpoint from
        // getThirdAccount(token, isSystem).
        Call<ResultList<HouseThirdAccount>> call = getPrivateService().GetThirdAccount(isSystem);
        return new RequestCall<ResultList<HouseThirdAccount>>().convert(new Convert<>(call));
    }

    /**
     * 开门。
     *
     * @param id 门禁 DoorId
     * @return RequestCall(Object)
     */
    public static RequestCall<ResultObj<String>> newUnlock(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new TcException(0, "DoorId is null!");
        }

        // Sent through HouseUnlock with only the door id; no token is passed here, unlike
        // toUnlock.
        Call<ResultObj<String>> call = getPrivateService().HouseUnlock(id);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 开门，5K设备。
     *
     * @param id 门禁 DoorId
     * @return RequestCall(Object)
     */
    public static RequestCall<ResultObj<String>> unlock5KEquipment(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new TcException(0, "DoorId is null!");
        }

        // Same check as newUnlock but a separate unlock_5k endpoint.
        Call<ResultObj<String>> call = getPrivateService().unlock_5k(id);
        return new RequestCall<ResultObj<String>>().convert(new Convert<>(call));
    }

    /**
     * 获取房间列表。
     *
     * @param token Token数据
     * @return RequestCall(PriRoomView)
     */
    public static RequestCall<ResultList<PriRoomView>> getNewRoomList(String token) {

        // Unlike getRoomList, an empty token is not rejected here and goes to GetNewUserRoom as
        // given.
        Call<ResultList<PriRoomView>> call = getPrivateService().GetNewUserRoom(token);
        return new RequestCall<ResultList<PriRoomView>>().convert(new Convert<>(call));
    }

    /**
     * 获取统一管理的 PrivateService
     *
     * @return PrivateService
     */
    private static PrivateService getPrivateService() {
        // Every request method goes through here, so a call before any successful init throws the
        // TcException raised in Private.
        return Private.get().getPrivateService();
    }

    /**
     * 设置默认房间。
     *
     * @param roomId 默认的房间ID号
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> setDefaultRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            throw new TcException(0, "RoomId is null!");
        }
        // Values are plain Objects for NewUpdate, not RequestBody parts as with the older Update
        // calls.
        Map<String, Object> map = new HashMap<>();
        map.put("DefaultRoomId", roomId);

        Call<ResultObj<House>> call = getPrivateService().NewUpdate(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 修改个人信息。
     *
     * @param updateHouse 用户信息
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObj<House>> newUpdateUserInfo(UpdateHouse updateHouse) {
        if (updateHouse == null) {
            throw new TcException(0, "UpdateHouse is null!");
        }

        Map<String, Object> map = new HashMap<>();

        // Exactly these three keys are put, null values included; no identity or other profile
        // field is sent, and there is no checkUpdateHouseParams validation here.
        map.put("Mobile", updateHouse.getMobile());
        map.put("Gender", updateHouse.getGender());
        map.put("NickName", updateHouse.getNickName());

        Call<ResultObj<House>> call = getPrivateService().NewUpdate(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<>(call));
    }

    /**
     * 开门。
     *
     * @param deviceId 设备DeviceId
     * @return RequestCall(Result<Object>)
     */
    public static RequestCall<ResultObjNew<Object>> unlock(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new TcException(0, "DoorId is null!");
        }

        // Keyed by device id and returning ResultObjNew, unlike the DoorId-based unlock calls
        // above.
        Call<ResultObjNew<Object>> call = getPrivateService().unlock(deviceId);
        return new RequestCall<ResultObjNew<Object>>().convert(new Convert<>(call));
    }
}
