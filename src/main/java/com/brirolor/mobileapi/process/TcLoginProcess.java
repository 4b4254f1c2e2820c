/*
 * Logs a house user in through a chain of asynchronous requests and reports only the final
 * outcome, through onSuccessful or onError. autoLogin first checks the cached token and falls back
 * to the cached account and password. loginFromCache then logs in to the cached private server or,
 * when no server is cached, asks the public cloud for one. An account with no private server logs
 * in to the public cloud, which stores the session and re-enters loginFromCache. HouseSessionCache
 * is the state shared between these steps, and each successful login writes to it. Error codes are
 * 0 for exceptions and network failures, 1 for HTTP failures, 11 for a refused public or empty
 * private login, 101 for missing cached credentials, and the server's own code otherwise.
 */
package com.brirolor.mobileapi.process;

import android.text.TextUtils;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.utils.HouseSessionCache;

public class TcLoginProcess extends TcBaseProcess {

    public TcLoginProcess(TcProcessCallback callback) {
        mCallback = callback;
    }

    /**
     * 自动登录
     *
     * @param loginDevType
     */
    public void autoLogin(final int loginDevType) {
        try {
            // Only a cache reported as complete has its token checked; otherwise the user is
            // logged in again from the cached credentials.
            if (HouseSessionCache.get().checkCacheIsComplete()) {
                String authToken = HouseSessionCache.get().getToken();
                // The private API is set up with the cached server URL before the token check is
                // built.
                PrivateApi.initPri(HouseSessionCache.get().getPriUrl());
                PrivateApi.checkToken(authToken).enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(RequestCall<Result> call, Response<Result> response) {
                        if (response != null && response.isSuccessful()) {
                            Result result = response.body();
                            // A successful response with an empty body is treated like an invalid
                            // token and leads to a login from the cache.
                            if (result == null) {
                                loginFromCache(loginDevType);
                            } else {
                                if (result.isState() && result.getCode() == 0) {
                                    onSuccessful();
                                } else {
                                    // Only codes 1 to 4 trigger re-login. Any other code is
                                    // reported through onError.
                                    switch (result.getCode()) {
                                        // This case is reached only when the code is 0 but
                                        // isState() is false, and it still counts as success. For
                                        // example, code 2 leads to a re-login, while code 7
                                        // reports onError(7, "").
                                        case 0:
                                            onSuccessful();
                                            break;
                                        // token 无效时用缓存的帐号密码重新登录
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            loginFromCache(loginDevType);
                                            break;
                                        default:
                                            onError(result.getCode(), "");
                                            break;
                                    }
                                }
                            }
                        } else {
                            // A failed HTTP status is reported as code 1 with the status message,
                            // without retrying from the cache.
                            onError(1, response == null ? "" : response.message());
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<Result> call, Throwable t) {
                        // A network failure during the token check is reported as code 0; no
                        // re-login is attempted.
                        onError(0, t.getMessage());
                    }
                });
            } else {
                loginFromCache(loginDevType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 从本地缓存登录入口
     *
     * @param loginDevType
     */
    private void loginFromCache(final int loginDevType) {
        String account = HouseSessionCache.get().getAccount();
        String pwd = HouseSessionCache.get().getPwd();
        // Both the account and the password must be non-empty; otherwise error 101 is reported and
        // no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            onError(101, "");
            return;
        }
        String priUrl = HouseSessionCache.get().getPriUrl();
        // Without a cached private server URL, the public cloud is asked for one before any login.
        if (TextUtils.isEmpty(priUrl)) {
            getPriUrlFromPub(account, pwd, loginDevType);
            return;
        }
        // With a cached URL the public cloud is skipped and the private server is called directly.
        loginPri(priUrl, account, pwd, loginDevType);
    }

    /**
     * 公有云登录入口
     *
     * @param account
     * @param pwd
     * @param loginDevType
     */
    public void loginFromPub(String account, final String pwd, final int loginDevType) {
        // A fresh login always starts with the server lookup, so the public cloud decides whether
        // the account logs in to a private server or to the public cloud.
        getPriUrlFromPub(account, pwd, loginDevType);
    }

    /**
     * 获取服务器地址
     *
     * @param account      住户帐号
     * @param pwd          登录密码
     * @param loginDevType 登录的设备类型
     */
    private void getPriUrlFromPub(final String account, final String pwd, final int loginDevType) {
        try {
            PublicApi.getPriUrl(account).enqueue(new Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    if (response != null && response.isSuccessful()) {
                        ResultObj<String> result = response.body();
                        if (result != null && result.isState()) {
                            String url = result.getData();
                            // An empty URL means the public cloud returned no private server for
                            // this account, so the user logs in to the public cloud instead.
                            if (TextUtils.isEmpty(url)) {
                                loginPub(account, pwd, loginDevType);
                            } else {
                                // The password is stored with the URL for later logins from the cache.
                                HouseSessionCache.get().setPriUrl(account, url);
                                HouseSessionCache.get().setPwd(pwd);
                                loginPri(url, account, pwd, loginDevType);
                            }
                        } else {
                            // A refused lookup or an empty body also leads to a public-cloud login
                            // rather than an error.
                            loginPub(account, pwd, loginDevType);
                        }
                    } else {
                        // Only an HTTP failure of the lookup itself stops the chain, with code 1.
                        onError(1, response == null ? "" : response.message());
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 登录公有云
     *
     * @param account
     * @param pwd
     * @param loginDevType
     */
    private void loginPub(final String account, final String pwd, final int loginDevType) {
        try {
            PublicApi.toLogin(account, pwd).enqueue(new Callback<ResultObj<Login>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<Login>> call, Response<ResultObj<Login>> response) {
                    if (response != null && response.isSuccessful()) {
                        ResultObj<Login> result = response.body();
                        if (result != null && result.isState()) {
                            Login login = result.getData();
                            // After storing the public login, loginFromCache re-reads the account,
                            // password and URL from the cache, so the next step depends on what
                            // loginPubSuccessful stored.
                            HouseSessionCache.get().loginPubSuccessful(login, account, pwd);
                            loginFromCache(loginDevType);
                        } else {
                            // A refused public login or an empty body is reported as code 11.
                            onError(11, result == null ? "" : result.getMsg());
                        }
                    } else {
                        onError(1, response == null ? "" : response.message());
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<Login>> call, Throwable t) {
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    /**
     * 登录私有云
     *
     * @param url
     * @param account
     * @param pwd
     * @param loginDevType
     */
    public void loginPri(final String url, final String account, final String pwd, final int loginDevType) {
        try {
            // loginDevType is sent as the login type, and url selects the private server to call.
            PrivateApi.toLogin(account, pwd, loginDevType, url)
                    .enqueue(new Callback<ResultObj<HouseAndRoom>>() {
                        @Override
                        public void onResponse(RequestCall<ResultObj<HouseAndRoom>> call, Response<ResultObj<HouseAndRoom>> response) {
                            if (response != null && response.isSuccessful()) {
                                ResultObj<HouseAndRoom> result = response.body();
                                if (result != null && result.isState()) {
                                    HouseAndRoom hr = result.getData();
                                    // The house data, server URL and credentials are cached so
                                    // that a later autoLogin can check the token or log in again
                                    // without asking the user.
                                    HouseSessionCache.get().loginPriSuccessful(hr, url, account, pwd);
                                    onSuccessful();
                                } else {
                                    // A refusal passes the server's own code and message through;
                                    // a null body is reported as code 11 with an empty message.
                                    if (result != null && !result.isState()) {
                                        onError(result.getCode(), result != null ? result.getMsg() : "");
                                    } else {
                                        onError(11, result != null ? result.getMsg() : "");
                                    }
                                }
                            } else {
                                // A failed HTTP status is reported as code 1, with an empty
                                // message when the response itself is null.
                                onError(1, response != null ? response.message() : "");
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<HouseAndRoom>> call, Throwable t) {
                            onError(0, t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }
}
