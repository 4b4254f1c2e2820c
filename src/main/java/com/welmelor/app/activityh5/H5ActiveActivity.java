/*
 * Hosts a WebView that opens a page URL taken from the launching intent and intercepts link
 * navigation, handing payment, phone and app-scheme links to other apps and loading the rest in
 * place. initBundle resolves the URL and initView binds the views; initData uses both, so it needs
 * them to have run first. realm and platformapiUrl carry state between navigations: the last
 * non-WeChat-pay URL becomes the Referer for tenpay pages, and the last alipays link is reopened
 * when the Alipay continue page appears. Image picks go out with one of two request codes, and
 * onActivityResult answers whichever pending callback matches.
 */
package com.welmelor.app.activityh5;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.global.util.CropUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class H5ActiveActivity extends BaseActivity {


    /**
     * Request codes for the image picker; onActivityResult uses them to decide which of the two
     * pending callbacks receives the result.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private WebView mWebView;
    /**
     * Pending single-Uri callback from openFileChooser, held until onActivityResult answers it and
     * then nulled so it is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private RelativeLayout rl_progress;
    /**
     * Last navigated URL that is not a WeChat pay link, sent as the Referer header when a
     * wx.tenpay.com page is loaded.
     */
    private String realm;


    /**
     * Set when a weixin pay link is handed off; the next doUpdateVisitedHistory clears the WebView
     * history once and resets it.
     */
    private boolean isNeedCleanHistory;

    private String url;

    private boolean isall;


    /**
     * Last alipays startApp link seen, replayed when the h5Continue page is requested.
     */
    String platformapiUrl = "";
    static final String TAG_TEL = "tel:";//表示当前msg是电话链接


    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Values are read from the intent extras; the bundle argument only decides whether
            // they are read. With isall true, a url of "a/b" becomes the H5 base URL plus "/a/b".
            url = getIntent().getExtras().getString("url");
            isall = getIntent().getExtras().getBoolean("isall");
            if (isall) {
                url = Utils.getH5BaseUrl() + "/" + url;
            }
        }
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        rl_progress = findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        // realm is seeded with the URL before Utils.getH5Url rewrites it for loading.
        realm = url;
        // Exposes a JavaScriptInterface to page scripts under the global name "welmelor".
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.v("zty---", "shouldOverrideUrlLoading: " + url);
                // WeChat pay URLs are skipped so realm keeps the page that started the payment for
                // use as the Referer.
                if (!url.startsWith("weixin://wap/pay?") && !url.contains("https://wx.tenpay.com/cgi-bin/")) {
                    realm = url;
                }
                if (!Utils.isAliPayInstalled(mContext)) {
                    mWebView.goBack();
                    ToastUtil.showShort(mContext, "未安装支付宝。");
                    return false;
                }

                if (url.startsWith("imeituan")) {
                    return true;
                }
                // Matches "tel:" anywhere in the URL, and the whole URL is passed to toTel.
                if (url.contains(TAG_TEL)) {
                    toTel(url);
                    return true;
                }
                if (url.startsWith("alipays://platformapi/startApp")) {
                    platformapiUrl = url;
                    Intent intent_paypal = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent_paypal);
                    return true;
                } else if (url.startsWith("https://mclient.alipay.com/h5Continue.htm?")) {
                    // Reopens the stored alipays link instead of loading the continue page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(platformapiUrl));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    isNeedCleanHistory = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("https://wx.tenpay.com/cgi-bin/")) {

                    // The tenpay page is loaded with the page that led to it as its Referer.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", realm);
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
                // Any other URL loads in this WebView; returning true tells the engine the app has
                // handled it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rl_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rl_progress.setVisibility(View.GONE);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (isNeedCleanHistory) {
                    isNeedCleanHistory = false;
                    view.clearHistory();
                }
            }

        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts become toasts and are confirmed at once, so page scripts continue without
                // a dialog.
                showToast(message);
                result.confirm();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Timber.d("openFileChooser: " + 3);
                openFileChooserImpl(uploadMsg);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Timber.d("onShowFileChooser: " + 4);
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

        });
        url = Utils.getH5Url(url);
        Timber.d("initData: " + url);
        mWebView.loadUrl(url);



    }

    void toTel(final String url) {
        // Dialing waits for the CALL_PHONE check; ACTION_DIAL opens the dialer with the number
        // filled in, and a refusal does nothing.
        this.checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override
            public void onAllow() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }

            @Override
            public void onReject() {

            }
        });
    }

    static final String[] PERMISSIONS = new String[]{ //拨打电话权限
            Manifest.permission.CALL_PHONE,
    };

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with an intent is delivered; a canceled result releases the callback
        // with an empty value.
        if (RESULT_OK == resultCode && null != data) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    Uri result;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        result = data.getData();
                    } else {
                        String path = CropUtils.getPath(this, data.getData());
                        result = Uri.parse("file:///" + path);
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (mUploadMessageForAndroid5 != null) {
                    Uri result = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        result = data.getData();//content://
                    } else {
                        String path = CropUtils.getPath(this, data.getData());//拿到真实地址
                        result = Uri.parse("file:///" + path);
                    }
                    // A null Uri is sent as an empty array rather than null.
                    mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[0] : new Uri[]{result});
                    mUploadMessageForAndroid5 = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
                    mUploadMessageForAndroid5 = null;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The history index is read before the key is checked, so every key press copies the
        // back-forward list.
        int currentIndex = mWebView.copyBackForwardList().getCurrentIndex();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                // Example: history [A, mclient.alipay.com page, B] with current index 2 has the
                // Alipay page at index 1, so back closes the activity instead of returning to it.
                if (currentIndex >= 1) {
                    String url = mWebView.copyBackForwardList().getItemAtIndex(currentIndex - 1).getUrl();
                    //判断上一个历史页面的url是否是支付宝客户端返回页面，如果是则直接关闭当前页面
                    if (url.contains("mclient.alipay.com/")) {
                        finish();
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    mWebView.goBack();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
