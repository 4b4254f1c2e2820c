/*
 * Exposes native actions to page script: reading the access token, closing, opening addresses,
 * starting payment and choosing a community. Exactly one of the activity and fragment fields is
 * set, chosen by the constructor, and each action adapts to that host. Every action except
 * getToken posts its work to a main-thread handler, so view and activity work runs on the UI
 * thread whatever thread the script call arrives on. Loading an address in the current page is not
 * done here; it is broadcast on EventBus as a map for whichever page holds the web view.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.mvp.view.support.MySupportFragment;
import com.brirolor.global.entity.UserSessionCache;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.activity.OrderPayActivity;
import com.welmelor.app.activity.SelectCommunityActivity;
import com.welmelor.app.fragment.H5Fragment;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页调用的 window.welmelor：取 token、返回、在本页或新页打开地址、支付订单、选择小区。
 * 宿主是页面（Activity）或首页里的 Fragment。
 */
public class JavaScriptInterface {

    private final Activity mActivity;
    private final MySupportFragment mFragment;
    private final WebView mWebView;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JavaScriptInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mFragment = null;
        mWebView = webView;
    }

    public JavaScriptInterface(MySupportFragment fragment, WebView webView) {
        mActivity = null;
        mFragment = fragment;
        mWebView = webView;
    }

    /**
     * A fragment host has no activity field, so the web view's own context is used to start
     * activities.
     */
    private Context context() {
        return mActivity != null ? mActivity : mWebView.getContext();
    }

    @JavascriptInterface
    public String getToken() {
        // Read directly on the calling thread and returned to the script synchronously, without
        // going through the handler.
        return UserSessionCache.get().getAccessToken();
    }

    /** 关闭网页 */
    @JavascriptInterface
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An activity host finishes itself; a fragment host calls pop on the fragment
                // instead.
                if (mActivity != null) {
                    mActivity.finish();
                } else if (mFragment != null) {
                    mFragment.pop();
                }
            }
        });
    }

    /**
     * 在当前网页里打开 url（isNeedCleanHistory 时清掉返回历史）；newPage 为 true 时开新页
     */
    @JavascriptInterface
    public void openUrl(final String url, final boolean isNeedCleanHistory, final boolean newPage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same-page loads are posted as a map with url and isNeedCleanHistory keys; a
                // subscriber to Map events must do the actual loading.
                if (!newPage) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", url);
                    map.put("isNeedCleanHistory", isNeedCleanHistory);
                    EventBus.getDefault().post(map);
                } else if (mFragment != null) {
                    // From the home fragment a new page is pushed as an H5Fragment; any other host
                    // starts a new H5ActiveActivity with the url extra.
                    mFragment.start(H5Fragment.newInstance(url, false));
                } else {
                    context().startActivity(new Intent(context(), H5ActiveActivity.class).putExtra("url", url));
                }
            }
        });
    }

    /**
     * 支付订单，json 含 orderNo、orderId、price、type、isPayAgain、h5url、failurl、callBackUrl、sign
     */
    @JavascriptInterface
    public void pay(String json) {
        JSONObject order = JSONObject.parseObject(json);
        final Bundle bundle = new Bundle();
        // Only keys with non-empty string values are copied, so absent or blank fields stay out of
        // the bundle rather than arriving as empty strings.
        for (String key : new String[]{"orderNo", "orderId", "price", "type", "h5url", "failurl", "callBackUrl", "sign"}) {
            if (!TextUtils.isEmpty(order.getString(key))) {
                bundle.putString(key, order.getString(key));
            }
        }
        // A missing flag reads as false.
        bundle.putBoolean("isPayAgain", order.getBooleanValue("isPayAgain"));
        bundle.putBoolean("isShowEmpty", order.getBooleanValue("isShowEmpty"));
        // Tells the payment page whether the request came from the home fragment rather than from
        // a standalone page.
        bundle.putBoolean("isHome", mFragment != null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                context().startActivity(new Intent(context(), OrderPayActivity.class).putExtras(bundle));
            }
        });
    }

    @JavascriptInterface
    public void selectCommunity() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                context().startActivity(new Intent(context(), SelectCommunityActivity.class));
            }
        });
    }
}
