/*
 * Keeps two static Retrofit services: mService, built by init for the entry-system address, and
 * m2k3kService, built by init2k3k for the private-cloud address using the token stored by the last
 * init. Request methods check their arguments, pick a service through a getter that throws while
 * that service is unset, and wrap the Call in a RequestCall.
 */
package com.brirolor.smartentryapi.api;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultListNew;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentryapi.entity.AfficheReleaseView;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.NewEquipment;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * SmartEntry 接口：门禁列表、公告、2K/3K 开门。init 指向智能入口子系统地址，init2k3k 指向私有云地址。
 */
public class SmartEntryApi {

    private static SmartEntryService mService;
    private static SmartEntryService m2k3kService;
    private static String mToken;

    /**
     * 初始化智能入口地址，不带 token（清除共享客户端的 token）
     */
    public static void init(String baseUrl) {
        init(baseUrl, null);
    }

    /**
     * 初始化智能入口地址，token 放在共享客户端的请求头里
     */
    public static void init(String baseUrl, String token) {
        if (TextUtils.isEmpty(baseUrl)) {
            // An empty address is ignored: the previous service and token stay as they were.
            return;
        }
        // mToken is remembered so that init2k3k can reuse it; call init before init2k3k, and call
        // init2k3k again after a token change, since an existing 2K/3K service keeps its old
        // token.
        mToken = token;
        mService = create(baseUrl, token);
    }

    /**
     * 初始化 2K/3K 门禁所在的私有云地址
     */
    public static void init2k3k(String priUrl) {
        if (TextUtils.isEmpty(priUrl)) {
            return;
        }
        m2k3kService = create(priUrl, mToken);
    }

    private static SmartEntryService create(String baseUrl, String token) {
        // Retrofit rejects a base URL without a trailing slash, so one is added: a base ending in
        // /api becomes /api/.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.get(token))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SmartEntryService.class);
    }

    /**
     * Package-private so that SecurityEntryApi shares the same service and address.
     */
    static SmartEntryService getService() {
        if (mService == null) {
            throw new TcException(0, "SmartEntryUrl is null!");
        }
        return mService;
    }

    private static SmartEntryService get2k3kService() {
        // Throws until init2k3k has been given a non-empty address.
        if (m2k3kService == null) {
            throw new TcException(0, "PrivateUrl is null!");
        }
        return m2k3kService;
    }

    /**
     * 获取住户的 U9 门禁列表
     */
    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentList(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultList<Equipment_Mobile>> call = getService().GetMyEquipment(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<>(call));
    }

    /**
     * 获取小区公告
     */
    public static RequestCall<ResultList<AfficheReleaseView>> getAfficheList(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        Call<ResultList<AfficheReleaseView>> call = getService().GetMyAffiche(token);
        return new RequestCall<ResultList<AfficheReleaseView>>().convert(new Convert<>(call));
    }

    /**
     * 新接口门禁列表，url 为相对 baseUrl 的路径，token 取自请求头
     */
    public static RequestCall<ResultListNew<NewEquipment>> getMyEquipment(String url) {
        // No argument check: the url is passed straight to the service.
        Call<ResultListNew<NewEquipment>> call = getService().getMyEquipment(url);
        return new RequestCall<ResultListNew<NewEquipment>>().convert(new Convert<>(call));
    }

    /**
     * 获取 2K/3K 小区的门禁列表
     */
    public static RequestCall<ResultList<Equipment_2k3k>> get2k3kEquipments(String token, String coid) {
        // The token is checked before the community id; both must be non-empty before
        // get2k3kService is reached, so a missing private address only surfaces once the arguments
        // are valid.
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(coid)) {
            throw new TcException(0, "CommunityId is null!");
        }
        Call<ResultList<Equipment_2k3k>> call = get2k3kService().Get2k3kEquipments(token, coid);
        return new RequestCall<ResultList<Equipment_2k3k>>().convert(new Convert<>(call));
    }

    /**
     * 2K/3K 开门，Data 为 true 表示已开门
     */
    public static RequestCall<ResultObj<Boolean>> toUnlock2k3k(String token, String coid, String equipmentId) {
        if (TextUtils.isEmpty(token)) {
            throw new TcException(0, "Token is null!");
        }
        if (TextUtils.isEmpty(equipmentId)) {
            throw new TcException(0, "DoorId is null!");
        }
        Call<ResultObj<Boolean>> call = get2k3kService().Unlock2k3k(token, coid, equipmentId);
        return new RequestCall<ResultObj<Boolean>>().convert(new Convert<>(call));
    }
}
