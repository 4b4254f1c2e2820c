/*
 * Keeps the logged-in user's session in one process-wide instance reached through get(), backed by
 * SPUtils key-value storage. Most setters write the value to storage and to a matching field. The
 * string getters return that field unless it is null or empty, and otherwise fall back to the
 * stored value, so the data survives a restart. Objects and lists are stored as JSON text through
 * JsonConvert or Gson and parsed back on read. getUserInfo and getUserInfoNew send the app back to
 * the splash action when no user data is found, and logout wipes the whole store along with the
 * cached fields.
 */
package com.brirolor.global.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.global.Constants;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 登录的用户会话对象，暂时仅用于缓存用户信息。
 */
public class UserSessionCache {
    /**
     * Cached community info, filled from the stored "communityInfo" JSON on the first
     * getCommunityInfo call and reused afterwards.
     */
    private CommunityBean communityBean;
    private String account;
    private String accessToken;
    private String loginType;
    private String idnName;
    private UserInfo userInfo;
    private UserInfoNew userInfoNew;
    /**
     * Set by setGetTokenTime and cleared by logout, while getGetTokenTime reads the stored
     * millisecond value instead of this field.
     */
    private Date getTokenTime;
    private int tokenExpiresTime;
    /**
     * Fallback that getPrivateCloudServer returns only when no "privateCloud_Service" JSON is
     * stored.
     */
    private PrivateCloudServerBean privateCloud_service;
    private String jp_server;
    private JuPhoneBean juPhoneConfig;
    /**
     * Forwards the context to SPUtils.init; every accessor here goes through SPUtils.get().
     */
    public static void init(Context context) {
        SPUtils.init(context);
    }

    /**
     * A null argument skips the write, so the old stored JSON stays while the field becomes null,
     * and the next getCommunityInfo reloads the stored value.
     */
    public void setCommunityInfo(CommunityBean communityInfo) {
        if (communityInfo != null)
            SPUtils.get().putString("communityInfo", JsonConvert.toJson(communityInfo));
        communityBean = communityInfo;
    }

    public CommunityBean getCommunityInfo() {
        // Parses only while the field is empty, so later reads reuse the same object instead of
        // decoding again.
        if (communityBean == null && !TextUtils.isEmpty(SPUtils.get().getString("communityInfo"))) {
            communityBean = JsonConvert.fromJson(SPUtils.get().getString("communityInfo"), new TypeToken<CommunityBean>() {
            }.getType());
        }
        return communityBean;
    }

    /**
     * 存放用户账号
     *
     * @return
     */
    public String getAccount() {
        return getString(account, "account");
    }

    public void setAccount(String account) {
        this.putString("account", account);
        this.account = account;
    }

    /**
     * 存放用户密码
     *
     * @return
     */
    public String getPwd() {
        // Read straight from storage; unlike the account, the password has no in-memory copy.
        return getString("password");
    }

    public void setPwd(String pwd) {
        putString("password", pwd);
    }
    /**
     * 存放房屋号
     *
     * @return
     */
    public String getHouseId() {
        // Uses the userInfo field directly rather than getUserInfo, so this never triggers the
        // splash redirect. If the field is not loaded yet or its id is empty, the stored "houseId"
        // is returned.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) return userInfo.getId();
        return getString("houseId");
    }

    public String getAccessToken() {
        return getString(accessToken, "token");
    }

    public void setAccessToken(String token) {
        putString("token", token);
        accessToken = token;
    }

    public String getLoginType() {
        return getString(loginType, "login_type");
    }

    public void setLoginType(String loginType) {
        this.putString("login_type", loginType);
        this.loginType = loginType;
    }

    /**
     * Same lookup as getAccessToken: the cached token if it is non-empty, otherwise the stored
     * "token".
     */
    public String getToken() {
        return getString(accessToken, "token");
    }

    /**
     * 私有云服务器
     */
    public String getPrivateHost() {
        return getString("privateHost");
    }

    /**
     * 私有云停车服务器
     */
    public String getPrivateParkingHost() {
        return getString("privateParkingHost");
    }

    public String getSmartVideoList() {
        return getString("smartVideoList");
    }

    public void setSmartVideoList(String smartVideoList) {
        putString("smartVideoList", smartVideoList);
    }


    public String getLoginDate() {
        return getString("loginDate");
    }

    public void setLoginDate(String loginDate) {
        putString("loginDate", loginDate);
    }

    /**
     * 版本号
     *
     * @return
     */
    public String getVersionCode() {
        return getString("versionCode");
    }

    public void setVersionCode(String versionCode) {
        putString("versionCode", versionCode);
    }

    public boolean isZigbee() {
        return SPUtils.get().getBoolean("isZigbee");
    }

    public void setZigbee(boolean isZigbee) {
        SPUtils.get().putBoolean("isZigbee", isZigbee);
    }

    //是否审核通过
    public boolean isAudited() {
        // Goes through getUserInfo, so when no user data is stored this also starts the splash
        // redirect before returning false.
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getRoomId());
    }

    public boolean isDoorItemClick() {
        return SPUtils.get().getBoolean("is_door_item_click");
    }

    public void setDoorItemClick(boolean is_door_item_click) {
        SPUtils.get().putBoolean("is_door_item_click", is_door_item_click);
    }

    /**
     * 身份证姓名
     *
     * @return
     */
    public String getIdnName() {
        return getString(idnName, "idnName");
    }

    public void setIdnName(String idnName) {
        putString("idnName", idnName);
        this.idnName = idnName;
    }

    public UserInfo getUserInfo() {
        // Lazily parses the stored "userInfo" JSON into the field the first time it is needed.
        if (userInfo == null && !TextUtils.isEmpty(SPUtils.get().getString("userInfo"))) {
            userInfo = JsonConvert.fromJson(SPUtils.get().getString("userInfo"), new TypeToken<UserInfo>() {
            }.getType());
        }
        // No user data in memory or in storage is treated as logged out: the splash action is
        // started and all activities are finished. Null is still returned, so callers must handle
        // null.
        if (userInfo == null) {
            // 退出app登录
            Context context = OkGo.getContext();
            Intent intent = new Intent();
            intent.setAction(Constants.SPLASH_ACTIVITY);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AppManager.getInstance().finishAllActivity();

        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Null skips the write but still clears the field, so getUserInfo would then reload the
        // previously stored JSON.
        if (userInfo != null)
            SPUtils.get().putString("userInfo", JsonConvert.toJson(userInfo));
        this.userInfo = userInfo;
    }

    public void setUserInfoNew(UserInfoNew userInfoNew) {
        if (userInfoNew != null)
            SPUtils.get().putString("userInfoNew", JsonConvert.toJson(userInfoNew));
        this.userInfoNew = userInfoNew;
    }

    public UserInfoNew getUserInfoNew() {
        // Same lazy load and logged-out redirect as getUserInfo, using the "userInfoNew" key.
        if (userInfoNew == null && !TextUtils.isEmpty(SPUtils.get().getString("userInfoNew"))) {
            userInfoNew = JsonConvert.fromJson(SPUtils.get().getString("userInfoNew"), new TypeToken<UserInfoNew>() {
            }.getType());
        }
        if (userInfoNew == null) {
            // 退出app登录
            Context context = OkGo.getContext();
            Intent intent = new Intent();
            intent.setAction(Constants.SPLASH_ACTIVITY);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AppManager.getInstance().finishAllActivity();

        }
        return userInfoNew;

    }



    public void logout() {
        // Clears every stored key, including flags such as isZigbee and the community search
        // history, not only login data.
        SPUtils.get().clean();
        // The fields must be reset too, or getters that prefer the in-memory value would keep
        // returning the logged-out user's data.
        userInfo = null;
        idnName = null;
        accessToken = null;
        getTokenTime = null;
        privateCloud_service = null;
        account = null;
        loginType = null;
        communityBean = null;
        userInfoNew = null;
        juPhoneConfig = null;
    }

    private String getString(String key) {
        return SPUtils.get().getString(key);
    }

    /**
     * Returns the in-memory value unless it is null or empty, otherwise the stored value under
     * key. For example, an account of "" reads the stored "account".
     */
    private String getString(String cachedValue, String key) {
        if (TextUtils.isEmpty(cachedValue)) return SPUtils.get().getString(key);
        else return cachedValue;
    }

    private void putString(String key, String value) {
        SPUtils.get().putString(key, value);
    }

    private void putLong(String key, Long value) {
        SPUtils.get().putLong(key, value);
    }

    private Long getLong(String key) {
        return SPUtils.get().getLong(key);
    }

    private void putInt(String key, int value) {
        SPUtils.get().putInt(key, value);
    }

    private int getInt(String key) {
        return SPUtils.get().getInt(key);
    }

    /**
     * Holder idiom: the instance is built when get() first touches this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class SessionHolder {
        private final static UserSessionCache HOLDER = new UserSessionCache();
    }

    public static UserSessionCache get() {
        return SessionHolder.HOLDER;
    }

    private UserSessionCache() {
    }

    public Date getGetTokenTime() {
        // Treats the stored long as epoch milliseconds; the getTokenTime field is not consulted.
        return new Date(getLong("get_loginTime"));
    }

    public void setGetTokenTime(Long getTokenTime) {
        putLong("get_loginTime", getTokenTime);
        this.getTokenTime = new Date(getTokenTime);
    }

    public int getTokenExpiresTime() {
        return getInt("get_token_expiresTime");
    }

    public void setTokenExpiresTime(int tokenExpiresTime) {
        putInt("get_token_expiresTime", tokenExpiresTime);
    }

    private static Gson mGson;

    private static Gson getGson() {
        // Created on first use and then shared by all the list and JSON helpers in this class.
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    //存取如社区列表的list
    private <T> void saveDataList(String key, List<T> dataList) {
        // Null or empty input returns without writing, so whatever was stored under the key stays
        // in place.
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        String strJson = getGson().toJson(dataList);
        SPUtils.get().putString(key, strJson);
    }

    private <T> List<T> getDataList(String key) {
        List<T> datalist = new ArrayList<T>();
        String strJson = SPUtils.get().getString(key);
        // Missing data yields a new empty list rather than null.
        if (TextUtils.isEmpty(strJson)) {
            return datalist;
        }
        // The element type is fixed to DefaultCommunity whatever T is, so the stored JSON is
        // always read as a community list.
        Type type = new TypeToken<List<DefaultCommunity>>() {
        }.getType();
        datalist = getGson().fromJson(strJson, type);
        return datalist;
    }

    /**
     * 获取历史搜索社区
     *
     * @return
     */
    public List<DefaultCommunity> getHistoryCommunity() {
        return getDataList("history_community");
    }

    /**
     * 已有2条及以上记录时先清除，再保存传入的列表
     *
     * @param historyCommunity
     */
    public void setHistoryCommunity(List<DefaultCommunity> historyCommunity) {
        // Example: with two stored entries and an empty list passed in, the key is removed and
        // saveDataList writes nothing, leaving no history. With one stored entry, the same call
        // leaves that entry untouched.
        List<DefaultCommunity> list = getHistoryCommunity();
        if (list.size() >= 2) {
            SPUtils.get().remove("history_community");
        }
        saveDataList("history_community", historyCommunity);
    }

    //存放私有云服务器地址列表
    public void setPrivateCloudServerUrl(List<PrivateCloudServerBean> serviceList) {
        // Null removes the key, while an empty list is stored as an empty JSON array.
        if (serviceList == null) {
            SPUtils.get().remove("privateCloud_serviceList");
        } else {
            putString("privateCloud_serviceList", getGson().toJson(serviceList));
        }
    }

    public List<PrivateCloudServerBean> getPrivateCloudServerUrl() {
        String json = getString("privateCloud_serviceList");
        // Returns null, not an empty list, when nothing is stored.
        return TextUtils.isEmpty(json) ? null : getGson().fromJson(json, new TypeToken<List<PrivateCloudServerBean>>() {
        }.getType());
    }

    public PrivateCloudServerBean getPrivateCloudServer() {
        String json = getString("privateCloud_Service");
        // Stored JSON takes priority, and the field is returned only when "privateCloud_Service"
        // is absent or empty. That key differs from the list's "privateCloud_serviceList".
        return TextUtils.isEmpty(json) ? privateCloud_service : getGson().fromJson(json, new TypeToken<PrivateCloudServerBean>() {
        }.getType());
    }

    public void setPrivateCloudServer(PrivateCloudServerBean server) {
        if (server == null) {
            SPUtils.get().remove("privateCloud_Service");
        } else {
            putString("privateCloud_Service", getGson().toJson(server));
        }
        this.privateCloud_service = server;
    }

    public JuPhoneBean getJuPhoneConfig() {
        String json = getString("ju_phone_server");
        // Stored JSON wins over the field, which is used only when "ju_phone_server" holds
        // nothing.
        return TextUtils.isEmpty(json) ? juPhoneConfig : getGson().fromJson(json, new TypeToken<JuPhoneBean>() {
        }.getType());
    }

    public void setJuPhoneConfig(JuPhoneBean config) {
        if(config == null){
            SPUtils.get().remove("ju_phone_server");
        }else {
            putString("ju_phone_server", getGson().toJson(config));
        }
        this.juPhoneConfig = config;
    }
}
