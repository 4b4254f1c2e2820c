/*
 * Shows one H5 page whose URL and title come from the launch bundle, a new intent, or an EventBus
 * map, each of which sets url and calls refresh. initView shows the title bar only for URLs
 * containing the configured base URL plus "h5wuye/#". initData installs the "welmelor" bridge, a
 * WebViewClient that keeps same-host links in the view, toggles a progress overlay and can clear
 * history once, and a chrome client for alerts and image pickers. Back goes through WebView
 * history first, then closes this screen, or restarts from SplashActivity when AppManager reports
 * no main stack.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirolor.global.Config;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.CropUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.ui.TitleBar;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 资讯详情
 */

public class H5PushActivity extends EventBaseActivity {
    private RelativeLayout rl_progress;
    private String title;
    /**
     * Set only by getMesData; the next history update clears WebView history and resets it to
     * false, so each request clears history once.
     */
    private boolean isNeedCleanHistory;
    private WebView mWebView;
    /**
     * Page to load; its host is also the reference host that shouldOverrideUrlLoading compares
     * links against.
     */
    private String url;


    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Reads the "url" and "h5_title" keys; with no bundle both stay null and initData
            // loads nothing.
            url = bundle.getString("url");
            title = bundle.getString("h5_title");
            Timber.d("initBundle: " + url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance reuses the same extras keys and reloads; the title bar text is set
        // only in initView and is not changed here.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("h5_title");
        refresh();
        Timber.d("onNewIntent: " + url);
    }

    @Override
    protected void initView() {
        View viewStatusBar = findViewById(R.id.viewStatusBar);
        View view_line = findViewById(R.id.view_line);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(title);
        // The title bar and divider are shown, and the status-bar spacer hidden, only when the URL
        // contains Config.getBaseUrl() followed by "h5wuye/#".
        if (url != null && url.contains(Config.getBaseUrl() + "h5wuye/#")) {
            mTitleBar.setVisibility(View.VISIBLE);
            viewStatusBar.setVisibility(View.GONE);
            view_line.setVisibility(View.VISIBLE);
        }
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        mTitleBar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the back key: WebView history, then finish, then restart from
                // SplashActivity when AppManager reports no main stack.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (AppManager.getInstance().hasMainStack()) {
                    finish();
                } else {
                    AppManager.getInstance().finishAllActivity();
                    Intent intent = new Intent(H5PushActivity.this, SplashActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }


    @Override
    protected void initData() {
        // Without a URL, no bridge or clients are installed and nothing is loaded.
        if (url == null) {
            Timber.d("initData: " + "url is null");
            return;
        }
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only pages of this page's own site get the JavaScript bridge; others open in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(H5PushActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                //在当前WebView加载网页
                webView.loadUrl(url);
                //return true，就说明这个链接已经处理过了。 防止内置跳转。
                return true;
            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The progress overlay stays visible from page start until page finish.
                rl_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                rl_progress.setVisibility(View.GONE);
            }


            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isDataReload) {//处理网页历史记录什么时候被更新了。
                // Each redirect adds its own history entry, so clearing here drops the entries
                // left by the newly requested page.
                super.doUpdateVisitedHistory(view, url, isDataReload);
                //如果当前webview访问的网页不需要保留记录
                //一个页面就生成了多条访问记录;访问记录里面包含了一个url
                if (isNeedCleanHistory) {
                    //就不要保留刚刚的重定向webView记录
                    isNeedCleanHistory = false;//恢复默认值
                    //清除刚刚的WebView的访问记录
                    view.clearHistory();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            //处理js的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showToast(message);
                result.confirm();
                return true;
            }

            //For Android  >= 4.1
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                Timber.d("openFileChooser: 3");
                openFileChooserImpl(valueCallback);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Timber.d("onShowFileChooser: 4");
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });
        // Loads only after both clients are set, so the first page already gets the bridge, link
        // handling and progress overlay.
        refresh();
    }

    private void refresh() {
        mWebView.loadUrl(url);
    }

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
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                android.net.Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = android.net.Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else {
                    result = data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) {
                    return;
                }

                android.net.Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = android.net.Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else {
                    result = data.getData();
                }
                // A null URI is sent as an empty array rather than an array holding null.
                mUploadMessageForAndroid5.onReceiveValue(result != null ? new android.net.Uri[]{result} : new android.net.Uri[]{});
                mUploadMessageForAndroid5 = null;
            }

        } else if (RESULT_CANCELED == resultCode) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    // Cancelling answers the pending callback with an empty value and clears it,
                    // so the page's file input can be used again.
                    mUploadMessage.onReceiveValue(android.net.Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null != mUploadMessageForAndroid5) {
                    mUploadMessageForAndroid5.onReceiveValue(new android.net.Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    }


    /**
     * Pending chooser callbacks, stored when the picker opens and set to null once
     * onActivityResult answers them.
     */
    private ValueCallback<android.net.Uri> mUploadMessage;
    public ValueCallback<android.net.Uri[]> mUploadMessageForAndroid5;

    /**
     * Request codes matched in onActivityResult to pick which stored callback receives the result.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (AppManager.getInstance().hasMainStack()) {
                finish();
            } else {
                AppManager.getInstance().finishAllActivity();
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }

            // Back is always consumed here, whichever of the three routes runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMesData(Map<String, Object> message) {
        // The map must hold a Boolean under "isNeedCleanHistory", since the cast value is unboxed
        // into a boolean field, and a "url" string that refresh then loads.
        isNeedCleanHistory = (Boolean) message.get("isNeedCleanHistory");
        url = (String) message.get("url");
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
