/*
 * Hosts a web page in a WebView inside a fragment and decides how each clicked link is handled:
 * reloaded in place, sent to an external app, or opened in a new H5ActiveActivity. onBindView
 * reads the arguments, wires the views, installs a JavaScript bridge and the WebView and Chrome
 * clients, then loads the page through refresh. refresh adds a bearer token header for base-URL
 * hash pages. Upload requests from the page store a pending callback, show a picker-or-camera
 * dialog (after a camera permission check on Android M and up), and onActivityResult or the cancel
 * paths answer and clear that callback. Event-bus messages can clear local storage, or swap the
 * URL and reload.
 */
package com.welmelor.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brirolor.code.mvp.view.support.MySupportFragment;
import com.brirolor.code.page.web.WebFragment;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.CropUtils;
import com.brirolor.util.LoadingUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.h5takephoto.H5ImageUtil;
import com.welmelor.app.h5takephoto.ReWebChomeClient;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class H5Fragment extends WebFragment implements ReWebChomeClient.OpenFileChooserCallBack {
    /**
     * Request codes for the picker started by openFileChooserImpl and for the Lollipop-style
     * callback; onActivityResult uses them to choose which pending callback to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Set to this in initData and used to pop the fragment once the WebView has no history left;
     * it stays null until initData runs.
     */
    private MySupportFragment mFragment;

    private WebView mWebView;
    /**
     * Page address from the arguments, replaced by getMesData. Links starting with it stay in this
     * WebView.
     */
    private String url;

    private String title;
    /**
     * Last non-payment URL that java.net.URL could parse, sent as the Referer when the payment cgi
     * page is loaded.
     */
    private String realm;
    private boolean isHome;
    /**
     * One-shot flag: when true, the next doUpdateVisitedHistory wipes the WebView back stack and
     * resets it.
     */
    private boolean isNeedCleanHistory;
    /**
     * The title is not stored here, so initBundle reads null for "h5_title" and the title bar gets
     * a null title.
     */
    public static H5Fragment newInstance(String url, boolean isHomePage) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isHome", isHomePage);
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static H5Fragment newInstance(String url, boolean isHomePage,String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isHome", isHomePage);
        args.putString("h5_title",title);
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a null bundle, url, isHome and title keep their defaults (null, false, null).
     */
    private void initBundle(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
            isHome = bundle.getBoolean("isHome");
            title = bundle.getString("h5_title");
        }
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: url and title must be read before initView uses them, and initData must
        // install the clients and bridge before refresh starts a load.
        initBundle(getArguments());
        initView(view);
        initData();
        refresh();
    }

    private void initView(View view){
        mWebView = view.findViewById(R.id.webview);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        View viewStatusBar = view.findViewById(R.id.viewStatusBar);
        View lineView = view.findViewById(R.id.view_line);
        // The title bar and divider are shown, and the status-bar spacer hidden, only for pages
        // under the base URL plus "h5wuye/#"; other pages keep the layout's own visibility.
        if (url.contains(Config.getBaseUrl() + "h5wuye/#")) {
            titleBar.setVisibility(View.VISIBLE);
            viewStatusBar.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        }
        StatusBarUtil.setViewStatusBarHeight(viewStatusBar, getContext());
        titleBar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks the WebView history first and pops the fragment only when
                // there is nothing to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mFragment.pop();
                }
            }
        });
    }

    private void initData() {
        // Assigned before the null-url check, so back handling can still pop even when no page is
        // loaded.
        mFragment = this;
        if (url == null) {
            Log.d(TAG, "initData: url is null");
            return;
        }
        // A home page binds the bridge to the parent delegate, any other page to this fragment;
        // the script-side name is the same either way.
        if (isHome) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(getParentDelegate(), mWebView), "welmelor");
        } else {
            mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        }

        // Seeds the Referer with the starting page, so the payment branch has a value even if no
        // link was parsed yet.
        realm = url;
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Timber.d("shouldOverrideUrlLoading: " + url);
                // Payment URLs skip the realm update, so the Referer still names the page that led
                // to the payment.
                if (url.startsWith("weixin://wap/pay?")
                        ||url.contains("https://wx.tenpay.com/cgi-bin/") ){

                }else {
                    //抓取realm，记录上个网页的地址
                    URL u = null;
                    try {
                        u = new URL(url);
                        realm = url;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // Branches are tested in order. A URL starting with "imeituan" matches none of the
                // actions and falls through to return true, so it is neither loaded nor launched.
                if (url.startsWith("imeituan")) {
                } else if (url.startsWith(H5Fragment.this.url)) {
                    webView.loadUrl(url);
                } else if (url.contains("https://wx.tenpay.com/cgi-bin/")) {
                    // The payment page is loaded with the remembered page as Referer; a plain load
                    // would send no such header.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", realm);
                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // Marks the next history update to clear the back stack, so a return from the
                    // payment app does not step back into the redirect pages.
                    isNeedCleanHistory = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if(url.startsWith("alipays://platformapi/startApp")) {
                    // Remembered so the later continue page can relaunch the same app link.
                    platformapiUrl = url;
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else if(url.startsWith("https://mclient.alipay.com/h5Continue.htm?")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse( platformapiUrl ));
                    startActivity(intent);
                    return true;
                }else if(url.startsWith("https://mapi.alipay.com/gateway.do?")){
                    webView.loadUrl(url);
                    return true;
                }else {
                    // Any other URL opens in a new H5ActiveActivity with "isall" false; this
                    // WebView stays on its current page.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("isall", false);
                    ActivityUtils.to(getContext(), H5ActiveActivity.class, bundle);
                }
                // Every branch returns true, so the WebView never navigates by itself; pages
                // change only through the explicit loadUrl calls above.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.d(TAG, "onPageStarted: ");
                // A loading dialog is shown at each page start; onPageFinished and the three error
                // callbacks below all hide it.
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d(TAG, "onPageFinished: ");
                LoadingUtil.stopLoadingDialog();

                // Reads "userinfo" from the page's localStorage after every load; callJavaScript
                // only logs the value it gets back.
                callJavaScript("localStorage.getItem('userinfo')");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                LoadingUtil.stopLoadingDialog();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing inside the history callback removes the entries that existed when the
                // flag was set; resetting first keeps it one-shot.
                if (isNeedCleanHistory) {
                    isNeedCleanHistory = false;
                    view.clearHistory();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult
                    result) {
                Log.d(TAG, "onJsAlert: message: " + message);
                // The alert text is shown through showShort, and confirming the result lets the
                // page's alert() return.
                showShort(message);

                result.confirm();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d(TAG, "openFileChooser: 3");
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser: 4");
                // Returning true tells the WebView that filePathCallback will be answered later,
                // from onActivityResult or a cancel path.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });
        // h5url is computed only for this log line; refresh builds its own.
        String h5url = Utils.getH5Url(url);
        Log.d(TAG, "initWebView: " + h5url);

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }
    private void refresh() {
        // Only URLs containing the base URL plus "#" get the Authorization header with the cached
        // access token. Both branches append "&isshowback=0" to the getH5Url result.
        if (url.contains(Config.getBaseUrl()+ "#")) {
            final Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", "Bearer " + UserSessionCache.get().getAccessToken());
            mWebView.loadUrl(Utils.getH5Url(url)+ "&isshowback=0", extraHeaders);
        }else {
            mWebView.loadUrl(Utils.getH5Url(url)+ "&isshowback=0");
        }
    }

    private void callJavaScript(final String jsMethod){
        // Posting queues the script on the WebView's thread, after whatever work is already
        // pending there.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String str = "javascript:" + jsMethod;
                // From KitKat on, evaluateJavascript returns the script's value to the callback.
                // Earlier versions run it as a javascript: URL and get no value back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Timber.d("callJavaScript: evaluate: " + str);
                    mWebView.evaluateJavascript(str, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Timber.d("onReceiveValue: " + s);
                        }
                    });
                } else {
                    Timber.d("callJavaScript: loadUrl: " + str);
                    mWebView.loadUrl(str);
                }
            }
        });
    }

    /**
     * The callback must be stored before the picker starts, because onActivityResult reads it when
     * the picker returns.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    /**
     * Handles file chooser requests coming from onShowFileChooser.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
        // The same callback is kept in both fields, so either result path (code 2, or the dialog's
        // codes 10 and 11) can answer it; each path clears only its own field.
        mUploadMessageForAndroid5 = uploadMsg;
        mUploadMsg5Plus = uploadMsg;
        showOptions();
    }

    /**
     * Runs in two stages. The first if-chain serves codes 1 and 2. The switch then serves the
     * dialog codes 10 and 11 and runs even after the first stage. For example, RESULT_OK with code
     * 10 passes the first stage untouched and resolves a file path in the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result;
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = Uri.parse("file:///" + CropUtils.getPath(getContext(), data.getData()));//Android 7.0以下使用此方法
                } else {
                    result = data.getData();//Android 7.0使用此方法
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) return;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = Uri.parse("file:///" + CropUtils.getPath(getContext(), data.getData()));//Android 7.0以下使用此方法
                } else {
                    result = data.getData();//Android 7.0使用此方法
                }
                // A null result becomes an empty array rather than null.
                mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
                mUploadMessageForAndroid5 = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    // On cancel, the old-style callback gets Uri.EMPTY and the array callback gets
                    // an empty array.
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
        // Any result code other than RESULT_OK, including RESULT_CANCELED, answers null to the
        // dialog-path callbacks.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PICK_IMAGE:
                    case REQUEST_CODE_IMAGE_CAPTURE:
                        try {
                            // Nothing to answer if neither dialog-path callback is pending, for
                            // example when the first stage already handled this result.
                            if (mUploadMsg == null && mUploadMsg5Plus == null)
                                return;
                            String filePath = "";
                            if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
                                // The camera writes to H5ImageUtil.photoPath. A picked image is
                                // resolved from the intent that was started together with the
                                // returned data.
                                filePath = H5ImageUtil.photoPath;
                            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                                filePath = H5ImageUtil.retrievePath(getContext(), mSourceIntent, data);
                            }
                            // An empty path or a missing file answers null rather than passing a
                            // Uri to a file that does not exist.
                            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                                answerUploadEmpty();
                                return;
                            }
                            Uri fileUri = Uri.fromFile(new File(filePath));
                            // If both callbacks are pending, the old-style one is answered and the
                            // array one stays set.
                            if (mUploadMsg != null) {
                                mUploadMsg.onReceiveValue(fileUri);
                                mUploadMsg = null;
                            } else {
                                mUploadMsg5Plus.onReceiveValue(new Uri[]{fileUri});
                                mUploadMsg5Plus = null;
                            }
                        } catch (Exception e) {
                            // Any failure while resolving the file still answers null, so the page
                            // is not left waiting.
                            e.printStackTrace();
                            answerUploadEmpty();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Cancel or other result
                answerUploadEmpty();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed and nulled after super.onDestroy, so later callbacks find no WebView
        // reference.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        // Action 102 clears localStorage (only from Lollipop on) and reloads the page with a fresh
        // token header.
        if (102 == msgEvent.action) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Timber.d("deviceEvent: localStorage.clear()" );
                callJavaScript("localStorage.clear()");
            }
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMesData(Map<String, Object> map) {
        // The posted map must hold a Boolean under "isNeedCleanHistory" and a String under "url".
        // This subscriber receives every Map posted on the bus.
        isNeedCleanHistory= (boolean)map.get("isNeedCleanHistory");
        url=(String) map.get("url");
        refresh();
    }
    @Override
    public boolean onBackPressedSupport() {
        // The hardware back key behaves like the title bar arrow and is always consumed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mFragment.pop();
        }
        return true;
    }

    /**
     * Pending callbacks for the old-style picker (code 1) and the Lollipop-style chooser (code 2).
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    @Override
    public void openFileChooserCallBack(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public void showFileChooserCallBack(android.webkit.ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        showOptions();
    }

    private android.webkit.ValueCallback<Uri> mUploadMsg;
    private android.webkit.ValueCallback<Uri[]> mUploadMsg5Plus;

    String tempPayUrl;
    /**
     * Starts empty and is filled only when an app-payment link passes through
     * shouldOverrideUrlLoading.
     */
    String platformapiUrl="";
    private Intent mSourceIntent;
    /**
     * Request codes for the dialog's gallery pick (10) and camera capture (11), matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 10;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 11;
    /**
     * From Android M on, a missing CAMERA grant triggers a request with code 103 and returns;
     * onRequestPermissionsResult then shows the dialog. Item 0 picks from the gallery and any
     * other item opens the camera.
     */
    public void showOptions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            for (String str : permissions) {
                if (ActivityCompat.checkSelfPermission(getContext(), str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 103);
                    return;
                }
            }
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
            // Dismissing the dialog answers null, so the page's file input does not stay pending.
            builderSingle.setOnCancelListener(new ReOnCancelListener());
            builderSingle.setItems(R.array.options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        mSourceIntent=H5ImageUtil.choosePicture();
                        startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    } else {
                        mSourceIntent=H5ImageUtil.takeBigPicture(getActivity());
                        startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                    }
                }
            });
            builderSingle.show();
        } else {
            // Below M, permissions are granted at install, so the dialog is shown at once.
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
            builderSingle.setOnCancelListener(new ReOnCancelListener());
            builderSingle.setItems(R.array.options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        mSourceIntent=H5ImageUtil.choosePicture();
                        startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    } else {
                        mSourceIntent=H5ImageUtil.takeBigPicture(getActivity());
                        startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                    }
                }
            });
            builderSingle.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 103: {
                // A grant shows the same dialog; a denial or an empty result array answers null.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
                    builderSingle.setOnCancelListener(new ReOnCancelListener());
                    builderSingle.setItems(R.array.options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                mSourceIntent=H5ImageUtil.choosePicture();
                                startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                            } else {
                                mSourceIntent=H5ImageUtil.takeBigPicture(getActivity());
                                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                            }
                        }
                    });
                    builderSingle.show();
                } else {
                    answerUploadEmpty();
                }
            }
        }
    }

    /**
     * Answers null to each pending dialog-path callback and clears it, so each one is answered at
     * most once from here.
     */
    private void answerUploadEmpty() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(null);
            mUploadMsg5Plus = null;
        }
    }

    /**
     * Dismissing the options dialog by back press or an outside touch lands here.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            answerUploadEmpty();
        }
    }

}
