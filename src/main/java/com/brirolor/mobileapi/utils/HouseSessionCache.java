/*
 * Caches an Android app's login session in one SharedPreferences file. Simple values are stored
 * directly, and objects are stored as Gson JSON strings. init must run first: it creates the
 * shared instance and opens the preferences file that every static read and write helper goes
 * through. The three login-success methods write the house or security record, account, password,
 * token and service URLs, and the getters read them back later. The token and URL keys are scoped
 * to an account by prefixing the stored account name. logout removes the session keys but leaves
 * those per-account entries and the settings keys in place.
 */
package com.brirolor.mobileapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.MyCommunity;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.smartentryapi.entity.OpenDoorType;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;

import java.util.List;

/**
 * 登录会话信息的本地缓存（SharedPreferences）
 */
public class HouseSessionCache {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "SessionCache";

    // SP存储用户名的key
    private static final String KEY_ACCOUNT = "ac";
    // SP存储密码的key
    private static final String KEY_PWD = "pw";
    // SP存储房间对象的key
    private static final String KEY_ROOM = "room";
    // SP存储房屋对象的key
    private static final String KEY_HOUSE = "house";
    // 公共层返回的私有层URL的key
    private static final String KEY_PRI_URL = "_priUrl";
    // SP存储门禁服务URL的key
    private static final String KEY_SMART_ENTRY_URL = "_seUrl";
    // SP存储UID的key
    private static String KEY_UID = "uid";
    // SP存储Token的key
    private static final String KEY_TOKEN = "_token";
    // SP存储是否有云停车url的key
    private static final String KEY_CLOUD_PARKING_URL = "_cpUrl";

    /**
     * Returns the current value of KEY_UID, which is a mutable static field, not a constant.
     */
    public static String getKeyUid() {
        return KEY_UID;
    }

    /**
     * Replaces KEY_UID for the whole process, since the field is static.
     */
    public static void setKeyUid(String keyUid) {
        KEY_UID = keyUid;
    }

    // 登录类型 账户
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    // 登录账户属性 住户
    public static final int ACCOUNT_TYPE_HOUSE = 0;
    // 登录账户属性 安防
    public static final int ACCOUNT_TYPE_SECURITY = 1;

    /**
     * 手机钥匙小区开门方式  二维码
      */
    private static final String KEY_OPEN_DOOR_QRCODE = "type_open_door_qrcode";
    /**
     * 手机钥匙小区开门方式  动态密码
     */
    private static final String KEY_OPEN_DOOR_RANDOM_PWD = "type_open_door_random_pwd";

    /**
     * 存储登录后的安防信息
     */
    private static final String KEY_SECURITY = "security";

    /**
     * 存储登录后的社区列表
     */
    private static final String KEY_COMMUNITIES = "communities";

    /**
     * Each door key holds a JSON array of one equipment type; the matching setter removes the key
     * when given null.
     */
    private static final String KEY_DOORS_All = "all_doors";

    private static final String KEY_DOORS_COMMUNITY = "community_doors";

    private static final String KEY_DOORS_U9 = "u9_doors";

    private static final String KEY_DOORS_5K = "5k_doors";

    private static final String KEY_DOORS_2k3k = "2k3k_doors";

    /**
     * 用来判断是否是5K用户
     */
    private static final String IS5K_USER = "is5Kuser";

    /**
     * 住户登录默认的社区
     */
    private static final String DEFAULTCOMMUNITY = "defaultCommunity";

    /**
     * 是否是自动关锁
     */
    private static boolean isAutoLock = false;

    /**
     * Latitude and longitude are kept as two separate float entries and read back together by
     * getLastLocation.
     */
    private static final String KEY_LAST_LOCATION_LATITUDE = "last_location_latitude";

    private static final String KEY_LAST_LOCATION_LONGITUTE = "last_location_longitute";

    private static final String KEY_DIALOG_SCREEN_SHOW_ALLOW = "dialog_screen_show_allow";

    private static final String KEY_KEEP_BACKGROUND_RUN = "keep_background_run";

    /**
     * Process-wide state: the shared instance, the preferences file opened by initSP, and a lazily
     * created Gson that all getters and setters use.
     */
    private static HouseSessionCache mSessionCache = null;
    private static SharedPreferences mPreferences;
    private static Gson mGson;

    /**
     * Repeated calls keep the first instance. initSP also only opens the file while mPreferences
     * is null, so a later context does not switch to another file.
     */
    public static void init(Context context) {
        if (mSessionCache == null) {
            mSessionCache = new HouseSessionCache();
            Log.d(TAG, "init: SessionCache context" + context.hashCode());
            Log.d(TAG, "init: SessionCache " + mSessionCache.hashCode());
        }
        initSP(context, "tc_sdk");
    }

    /**
     * Requires init to have run, because the log line dereferences mSessionCache before returning
     * it.
     */
    public static HouseSessionCache get() {
        Log.i(TAG, "get: " + mSessionCache.hashCode());
        return mSessionCache;
    }

    /**
     * The token key is the current account plus "_token"; for account "user1" that is
     * "user1_token". Returns an empty string when no token was stored.
     */
    public String getToken() {
        Log.i(TAG, "getToken: " + getAccount());
        return getString(getAccount() + KEY_TOKEN);
    }

    public String getPriUrl() {
        return getPriUrl(getAccount());
    }

    public void setPriUrl(String url) {
        setPriUrl(getAccount(), url);
    }

    /**
     * Reads the private-layer URL stored under account + "_priUrl", or an empty string if none was
     * stored.
     */
    public String getPriUrl(String account) {
        return getString(account + KEY_PRI_URL);
    }

    public void setPriUrl(String account, String url) {
        saveString(account + KEY_PRI_URL, url);
    }

    public String getSmartEntryUrl(String account) {
        return getString(account + KEY_SMART_ENTRY_URL);
    }

    /**
     * Besides the per-account URL, writes an unprefixed boolean under "_seUrl" that is true only
     * for a non-empty URL. So hasSmartEntry reflects the most recent set call, whichever account
     * it was for.
     */
    public void setSmartEntryUrl(String account, String url) {
        saveBoolean(KEY_SMART_ENTRY_URL, !TextUtils.isEmpty(url));
        saveString(account + KEY_SMART_ENTRY_URL, url);
    }

    public String getSmartEntryUrl() {
        return getString(getAccount() + KEY_SMART_ENTRY_URL);
    }

    public void setSmartEntryUrl(String url) {
        saveBoolean(KEY_SMART_ENTRY_URL, !TextUtils.isEmpty(url));
        saveString(getAccount() + KEY_SMART_ENTRY_URL, url);
    }

    /**
     * Reads the unprefixed flag written by the setters; it is false when never set.
     */
    public boolean hasSmartEntry() {
        return getBoolean(KEY_SMART_ENTRY_URL);
    }

    public String getCloudParkingUrl() {
        return getString(getAccount() + KEY_CLOUD_PARKING_URL);
    }

    /**
     * Same pattern as setSmartEntryUrl: an unprefixed presence flag plus the URL under account +
     * "_cpUrl".
     */
    public void setCloudParkingUrl(String url) {
        saveBoolean(KEY_CLOUD_PARKING_URL, !TextUtils.isEmpty(url));
        saveString(getAccount() + KEY_CLOUD_PARKING_URL, url);
    }

    public boolean hasCloudParking() {
        return getBoolean(KEY_CLOUD_PARKING_URL);
    }

    /**
     * Falls back to the account inside the stored House and writes it to KEY_ACCOUNT, so later
     * calls find it directly. Returns an empty string when neither is stored.
     */
    public String getAccount() {
        String account = getString(KEY_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            House house = getHouse();
            if (house != null) {
                account = house.getAccount();
                saveString(KEY_ACCOUNT, account);
            }
        }
        return account;
    }

    /**
     * Same fallback as getAccount, taking the password from the stored House when KEY_PWD is
     * empty.
     */
    public String getPwd() {
        String pwd = getString(KEY_PWD);
        if (TextUtils.isEmpty(pwd)) {
            House house = getHouse();
            if (house != null) {
                pwd = house.getPassword();
                saveString(KEY_PWD, pwd);
            }
        }
        return pwd;
    }

    /**
     * Keeps KEY_PWD and the password inside the stored House JSON in step, so getPwd's fallback
     * cannot return a stale value.
     */
    public void setPwd(String pwd) {
        saveString(KEY_PWD, pwd);
        House house = getHouse();
        if (house != null) {
            house.setPassword(pwd);
            saveString(KEY_HOUSE, getGson().toJson(house));
        }
    }

    /**
     * Returns null when no House JSON is stored; otherwise it deserializes a new object on every
     * call.
     */
    public House getHouse() {
        String houseJson = getString(KEY_HOUSE);
        if (TextUtils.isEmpty(houseJson)) {
            return null;
        }
        return getGson().fromJson(houseJson, House.class);
    }

    public void setHouse(House house) {
        saveString(KEY_HOUSE, getGson().toJson(house));
    }

    public void setMyCommunity(MyDefaultCommunity myCommunity){
        saveString(DEFAULTCOMMUNITY, getGson().toJson(myCommunity));
    }

    /**
     * Returns null when no default community has been saved.
     */
    public MyDefaultCommunity getMyCommunity(){
        String myCommunity = getString(DEFAULTCOMMUNITY);
        if (TextUtils.isEmpty(myCommunity)) {
            return null;
        }
        return getGson().fromJson(myCommunity, MyDefaultCommunity.class);
    }

    /**
     * Does nothing when no House is stored; otherwise it rewrites the whole House JSON with the
     * new nickname.
     */
    public void setNickName(String nickName) {
        House house = getHouse();
        if (house != null) {
            house.setNickName(nickName);
            saveString(KEY_HOUSE, getGson().toJson(house));
        }
    }

    /**
     * A null room removes the key, so getCurRoom and getCurCommunity then return null.
     */
    public void setRoom(PriRoomView room) {
        if (room == null) {
            remove(KEY_ROOM);
        } else {
            saveString(KEY_ROOM, getGson().toJson(room));
        }
    }

    public PriRoomView getCurRoom() {
        String roomJson = getString(KEY_ROOM);
        if (TextUtils.isEmpty(roomJson)) {
            return null;
        }
        return getGson().fromJson(roomJson, PriRoomView.class);
    }

    /**
     * The TypeToken gives Gson the element type, so the list holds NewEquipment objects rather
     * than generic maps. Returns null when nothing is stored.
     */
    public List<NewEquipment> getAllDoors() {
        String doorsJson = getString(KEY_DOORS_All);
        if (TextUtils.isEmpty(doorsJson)) {
            return null;
        }
        return getGson().fromJson(doorsJson, new TypeToken<List<NewEquipment>>(){}.getType());
    }

    public void setAllDoors(List<NewEquipment> doors) {
        if (doors == null) {
            remove(KEY_DOORS_All);
        } else {
            saveString(KEY_DOORS_All, getGson().toJson(doors));
        }
    }

    public void setCommunityDoors(List<NewEquipment> doors) {
        if (doors == null) {
            remove(KEY_DOORS_COMMUNITY);
        } else {
            saveString(KEY_DOORS_COMMUNITY, getGson().toJson(doors));
        }
    }

    /**
     * Parses the community door list with the same element type as getAllDoors, or returns null
     * when it is absent.
     */
    public List<NewEquipment> getCommunityDoors() {
        String doorsJson = getString(KEY_DOORS_COMMUNITY);
        if (TextUtils.isEmpty(doorsJson)) {
            return null;
        }
        return getGson().fromJson(doorsJson, new TypeToken<List<NewEquipment>>(){}.getType());
    }

    /**
     * Returns the U9 door list as Equipment_Mobile items, or null when absent.
     */
    public List<Equipment_Mobile> getU9Doors() {
        String doorsJson = getString(KEY_DOORS_U9);
        if (TextUtils.isEmpty(doorsJson)) {
            return null;
        }
        return getGson().fromJson(doorsJson, new TypeToken<List<Equipment_Mobile>>(){}.getType());
    }

    public void setU9Doors(List<Equipment_Mobile> doors) {
        if (doors == null) {
            remove(KEY_DOORS_U9);
        } else {
            saveString(KEY_DOORS_U9, getGson().toJson(doors));
        }
    }

    public void set5KDoors(List<Equipment_5k> doors){
        if(doors == null){
            remove(KEY_DOORS_5K);
        }else{
            saveString(KEY_DOORS_5K, getGson().toJson(doors));
        }
    }

    /**
     * Returns the 5K door list, or null when absent.
     */
    public List<Equipment_5k> get5KDoors() {
        String doorsJson = getString(KEY_DOORS_5K);
        if (TextUtils.isEmpty(doorsJson)) {
            return null;
        }
        return getGson().fromJson(doorsJson, new TypeToken<List<Equipment_5k>>(){}.getType());
    }

    /**
     * Returns the 2k3k door list, or null when absent.
     */
    public List<Equipment_2k3k> get2k3kDoors() {
        String doorsJson = getString(KEY_DOORS_2k3k);
        if (TextUtils.isEmpty(doorsJson)) {
            return null;
        }
        return getGson().fromJson(doorsJson, new TypeToken<List<Equipment_2k3k>>(){}.getType());
    }

    public void set2k3kDoors(List<Equipment_2k3k> doors) {
        if (doors == null) {
            remove(KEY_DOORS_2k3k);
        } else {
            saveString(KEY_DOORS_2k3k, getGson().toJson(doors));
        }
    }

    /**
     * Clears all five door lists; logout relies on this.
     */
    public void removeDoors() {
        remove(KEY_DOORS_All);
        remove(KEY_DOORS_COMMUNITY);
        remove(KEY_DOORS_U9);
        remove(KEY_DOORS_2k3k);
        remove(KEY_DOORS_5K);
    }

    public List<MyCommunity> getCommunities() {
        String communitiesJson = getString(KEY_COMMUNITIES);
        if (TextUtils.isEmpty(communitiesJson)) {
            return null;
        }
        return getGson().fromJson(communitiesJson, new TypeToken<List<MyCommunity>>(){}.getType());
    }

    public void setCommunities(List<MyCommunity> communities) {
        saveString(KEY_COMMUNITIES, getGson().toJson(communities));
    }

    /**
     * Finds the community whose ID equals the current room's CO_ID. Null list entries and entries
     * with an empty ID are skipped, and the first match is returned. Returns null when no room is
     * stored, no list is stored, or nothing matches.
     */
    public MyCommunity getCurCommunity() {
        PriRoomView curRoom = getCurRoom();
        if (curRoom == null) {
            return null;
        }
        Log.d(TAG, "getCurCommunity: cur room coid = " + curRoom.getCO_ID());
        List<MyCommunity> communities = getCommunities();
        if (communities == null) {
            return null;
        }
        for (MyCommunity community : communities) {
            if (community == null) {
                continue;
            }
            String coid = community.getID();
            Log.d(TAG, "getCurCommunity: " + community.toString());
            if (!TextUtils.isEmpty(coid) && coid.equals(curRoom.getCO_ID())) {
                return community;
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no current community; otherwise returns that community's EqSerial.
     */
    public int getCurCommunityType() {
        return getCurCommunity() == null ? 0 : getCurCommunity().getEqSerial();
    }

    public void removeCommunities() {
        remove(KEY_COMMUNITIES);
    }

    /**
     * The auto-lock flag lives only in a static field and is never written to preferences, so it
     * starts as false in each new process.
     */
    public boolean isAutoLock() {
        return isAutoLock;
    }

    public void setIsAutoLock(boolean isAutoLock) {
        HouseSessionCache.isAutoLock = isAutoLock;
    }

    /**
     * Returns without writing anything for a null login. Otherwise it stores the House with the
     * given account and password filled in, stores both values under their own keys, and saves the
     * returned private host as this account's private-layer URL. No token is stored at this step.
     */
    public void loginPubSuccessful(Login login, String account, String pwd) {
        if (login == null) {
            return;
        }
        House house = login.getHouse();
        house.setAccount(account);
        house.setPassword(pwd);
        Log.i(TAG, "loginPubSuccessful: " + house.toString());
        saveString(KEY_HOUSE, getGson().toJson(house));
        saveString(KEY_ACCOUNT, account);
        saveString(KEY_PWD, pwd);
        setPriUrl(account, login.getPrivateHost());
    }

    /**
     * Stores the token under account + "_token", then the House, account, password and
     * private-layer URL, and finally the room. A null room from the response removes any
     * previously stored room.
     */
    public void loginPriSuccessful(HouseAndRoom houseAndRoom, String priUrl, String account, String pwd) {
        if (houseAndRoom == null) {
            return;
        }
        Log.i(TAG, "loginPriSuccessful: " + account);
        saveString(account + KEY_TOKEN, houseAndRoom.getToken());
        House house = houseAndRoom.getHouse();
        house.setAccount(account);
        house.setPassword(pwd);
        saveString(KEY_HOUSE, getGson().toJson(house));
        saveString(KEY_ACCOUNT, account);
        saveString(KEY_PWD, pwd);
        setPriUrl(account, priUrl);
        setRoom(houseAndRoom.getPriRoomView());
    }

    /**
     * Clears the logged-in identity, the House and security records, the room, the 5K flag, the
     * default community, the door lists, the communities and the open-door options. Tokens, URLs
     * and presence flags stored per account remain.
     */
    public void logout() {
        remove(KEY_ACCOUNT);
        remove(KEY_PWD);
        remove(KEY_HOUSE);
        remove(KEY_SECURITY);
        remove(KEY_ROOM);
        remove(IS5K_USER);
        remove(DEFAULTCOMMUNITY);
        removeDoors();
        removeCommunities();
        removeOpenDoorType();
    }

    public void removeOpenDoorType() {
        remove(KEY_OPEN_DOOR_QRCODE);
        remove(KEY_OPEN_DOOR_RANDOM_PWD);
    }

    /**
     * 判断缓存中的信息是否完整
     * @return true：完整  false：不完整
     */
    public boolean checkCacheIsComplete() {

        // All eight entries must be non-empty. getAccount is evaluated first and may copy the
        // account out of the stored House into KEY_ACCOUNT, so the later KEY_ACCOUNT check can
        // pass even when only the House held the account.
        if(!TextUtils.isEmpty(getString(getAccount() + KEY_TOKEN)) &&
                !TextUtils.isEmpty(getString(getAccount() +KEY_PRI_URL)) &&
                !TextUtils.isEmpty(getString(getAccount() +KEY_SMART_ENTRY_URL)) &&
                !TextUtils.isEmpty(getString(KEY_ACCOUNT))&&
                !TextUtils.isEmpty(getString(KEY_PWD)) &&
                !TextUtils.isEmpty(getString(KEY_HOUSE)) &&
                !TextUtils.isEmpty(getString(KEY_ROOM)) &&
                !TextUtils.isEmpty(getString(KEY_COMMUNITIES))) {
            return true;
        }

        return false;
    }

    /**
     * Reads 0 when never set, which equals ACCOUNT_TYPE_HOUSE, so an unset type reads as a house
     * login.
     */
    public int getCurAccountType() {
        return getInt(KEY_ACCOUNT_TYPE);
    }

    public void setHouseLogin() {
        saveInt(KEY_ACCOUNT_TYPE, ACCOUNT_TYPE_HOUSE);
    }

    public void setSecurityLogin() {
        saveInt(KEY_ACCOUNT_TYPE, ACCOUNT_TYPE_SECURITY);
    }

    /**
     * Returns null when no security record is stored.
     */
    public SecurityLoginBean.DGuardHouse getSecurity() {
        String securityJson = getString(KEY_SECURITY);
        if (TextUtils.isEmpty(securityJson)) {
            return null;
        }
        return getGson().fromJson(securityJson, SecurityLoginBean.DGuardHouse.class);
    }

    /**
     * Static, so it can be read without the instance, but it still needs init to have opened the
     * preferences.
     */
    public static boolean getIs5Kuser(){
        return getBoolean(IS5K_USER);
    }

    public static void setIs5Kuser(boolean is5Kuser){
        saveBoolean(IS5K_USER, is5Kuser);
    }


    /**
     * Stores the token, the guard-house JSON, the account and the password. The account type is
     * not changed here; setSecurityLogin sets it separately.
     */
    public void loginSecuritySuccessful(SecurityLoginBean securityLoginBean, String account, String pwd) {
        if (securityLoginBean == null) {
            return;
        }
        saveString(account + KEY_TOKEN, securityLoginBean.getToken());
        saveString(KEY_SECURITY, getGson().toJson(securityLoginBean.getGuardHouse()));
        saveString(KEY_ACCOUNT, account);
        saveString(KEY_PWD, pwd);
    }

    public void setKeepBackgroundRun(boolean isRun) {
        saveBoolean(KEY_KEEP_BACKGROUND_RUN, isRun);
    }

    public void setLastLocation(float latitude, float longitude) {
        saveFloat(KEY_LAST_LOCATION_LATITUDE, latitude);
        saveFloat(KEY_LAST_LOCATION_LONGITUTE, longitude);
    }

    /**
     * Returns {latitude, longitude}; each value is 0f when it was never saved.
     */
    public float[] getLastLocation() {
        float[] result = new float[2];
        result[0] = getFloat(KEY_LAST_LOCATION_LATITUDE);
        result[1] = getFloat(KEY_LAST_LOCATION_LONGITUTE);
        return result;
    }

    public void setShouldShowScreenShowDialog(boolean allow) {
        saveBoolean(KEY_DIALOG_SCREEN_SHOW_ALLOW, allow);
    }

    /**
     * Defaults to true, unlike the getBoolean helper, so the dialog counts as allowed until it is
     * turned off.
     */
    public boolean getShouldShowScreenShowDialog() {
        return mPreferences.getBoolean(KEY_DIALOG_SCREEN_SHOW_ALLOW, true);
    }

    public void setOpenDoorType(boolean hasQRCode, boolean hasRandomPwd) {
        saveBoolean(KEY_OPEN_DOOR_QRCODE, hasQRCode);
        saveBoolean(KEY_OPEN_DOOR_RANDOM_PWD, hasRandomPwd);
    }

    /**
     * Builds a fresh OpenDoorType; both options read false after removeOpenDoorType or when never
     * set.
     */
    public OpenDoorType getOpenDoorType() {
        OpenDoorType type = new OpenDoorType();
        type.setQRcode(mPreferences.getBoolean(KEY_OPEN_DOOR_QRCODE, false));
        type.setRandoms(mPreferences.getBoolean(KEY_OPEN_DOOR_RANDOM_PWD, false));
        return type;
    }

    public boolean isKeepBackgroundRun() {
        return getBoolean(KEY_KEEP_BACKGROUND_RUN);
    }

    /**
     * Creates one Gson on first use and reuses it for all later calls.
     */
    private static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * 初始化SharedPreferences
     */
    private static void initSP(Context mContext, String appName) {
        // The file name gets "_sp" appended, so init's "tc_sdk" opens "tc_sdk_sp" in MODE_PRIVATE.
        if (mPreferences == null) {
            Log.d(TAG, "init: init SharedPreferences");
            mPreferences = mContext.getSharedPreferences(appName + "_sp", Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences.Editor getEditor() {
        return mPreferences.edit();
    }

    /**
     * commit writes synchronously before returning, so a get right after a save sees the new
     * value.
     */
    private static void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    private static void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    private static void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    private static void saveFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * Returns an empty string when the key is missing, which is why callers test with
     * TextUtils.isEmpty rather than against null.
     */
    private static String getString(String key) {
        return mPreferences.getString(key, "");
    }

    /**
     * Returns false for a missing key, so the presence flags and the 5K flag read false until they
     * are set.
     */
    private static boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Returns 0f for a missing key.
     */
    private static float getFloat(String key) {
        return mPreferences.getFloat(key, 0f);
    }

    /**
     * Returns 0 for a missing key.
     */
    private static int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    /**
     * Deletes one key and commits right away, so a following get returns the default.
     */
    private static void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
