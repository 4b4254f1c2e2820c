/*
 * Hosts the app's main H5 page in a Tencent X5 WebView and sets up native services around it.
 * initView starts three background setups: a token fetch that stores the token and connects
 * CloudCall, a door-equipment list fetch cached in SPUtils with a timestamp, and a push binding
 * posted to mHandler. initData then registers the "welmelor" JavaScript bridge and a chrome client
 * and loads the main URL. EventBus MsgEvents either reload that URL or call page functions through
 * callJavaScript. Image picks for page file inputs go out through startActivityForResult and come
 * back to the stored ValueCallback in onActivityResult.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.BindCommunities;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.SPUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * WebView主页
 */

public class H5MainActivity extends EventBaseActivity {
    private WebView mWebView;
    /**
     * Path appended to Utils.getH5BaseUrl(); onKeyDown also uses it to tell when the main page is
     * showing.
     */
    private String H5URL_MAIN = "/main/indexApp";
    /**
     * Full URL computed once in initData; refresh reloads this same value.
     */
    private String url;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * after launch only shows the toast.
     */
    private long mExitTime;
    /**
     * Pending file-chooser callbacks, kept until onActivityResult answers them and then set to
     * null so each is answered at most once.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose
     * which pending callback receives the picked image.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public static final int PAYCODE = 3;
    /*************************   极光推送alias与tags   *******************************/
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Push SDK result handler: code 0 only logs, 6002 re-posts MSG_SET_ALIAS after 1000 * 60 =
     * 60000 ms so the handler sets both tags and alias again, and any other code only logs the
     * error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Timber.i("Set tag and alias success");
                    break;
                case 6002:
                    Timber.i("Failed to set alias and tags due to timeout. Try again after 60s.");
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
                    break;
                default:
                    Timber.e("Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; it carries both the alias message and the delayed U-coin script.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Timber.d("Set alias in handler.");
                    // Tags are the ids of the cached user's bound communities and the alias is the
                    // user id; a user bound to three communities gets three tags, and repeated ids
                    // collapse into one entry in the HashSet.
                    Set<String> tagSet = new HashSet<>();
                    //设置极光推送Alias：user_id
                    String user_id = UserSessionCache.get().getUserInfoNew().getId();
                    //设置社区标签代表该用户属于该社区
                    List<BindCommunities> list = UserSessionCache.get().getUserInfoNew().getCommunities();
                    for (int i = 0; i < list.size(); i++) {
                        tagSet.add(list.get(i).getId());
                    }
                    JPushInterface.setTags(mContext, 0, tagSet);
                    JPushInterface.setAlias(mContext, 0, user_id);
                    break;
                default:
                    Timber.i("Unhandled msg - " + msg.what);
            }
        }
    };


    @Override
    protected void initView() {
        //初始化云之讯
        initYZXService();
        //初始化门口机列表
        initDoorList();
        //设置极光推送设置alias
        bindJPush();
        // initData calls methods on mWebView, so this lookup must happen before initData runs.
        mWebView = (WebView) findViewById(R.id.wv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_main;
    }

    @Override
    protected void initData() {
        // Exposes JavaScriptInterface to page scripts under the name "welmelor".
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebChromeClient(new WebChromeClient() {
            //For Android  >= 4.1
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Both chooser routes store their callback and open an image picker; returning
                // true below tells the WebView the callback will be answered later.
                openFileChooserImpl(valueCallback);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

            //处理js的alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts become toasts and are confirmed at once, so the page's alert() call
                // returns without a native dialog.
                showToast(message);
                result.confirm();
                return true;
            }
        });
        url = Utils.getH5Url(Utils.getH5BaseUrl() + H5URL_MAIN);
        Timber.d("initview: url: " + url);
        mWebView.loadUrl(url);
    }

    private void refresh() {
        Timber.d("refresh: ");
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
        // Only a successful pick that carries data delivers a URI; a cancel answers with an empty
        // value instead.
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else {
                    result = data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    result = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else {
                    result = data.getData();
                }
                // A null URI is sent as an empty array, so the page receives no file rather than a
                // null entry.
                mUploadMessageForAndroid5.onReceiveValue(result != null ? new Uri[]{result} : new Uri[]{});
                mUploadMessageForAndroid5 = null;
            }

        } else if (RESULT_CANCELED == resultCode) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    // Cancelling still answers the pending callback (Uri.EMPTY or an empty array)
                    // and clears it, so the page's file input can be used again.
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null != mUploadMessageForAndroid5) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending alias retries and the delayed U-coin script before the WebView they use is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the main page, back never navigates WebView history: it shows the exit toast or
            // finishes this activity.
            if (mWebView.getUrl() != null && mWebView.getUrl().contains(Utils.getH5BaseUrl() + H5URL_MAIN)) {
                // Two presses within 2000 ms exit: a press at 10000 ms sets mExitTime; a second
                // press at 11500 ms gives 1500, which is not greater than 2000, so finish() runs.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    showToast(R.string.press_again_once_exit);
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                } else {
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        showToast(R.string.press_again_once_exit);
                        mExitTime = System.currentTimeMillis();
                    } else {
                        // On a non-main page with no history left, a quick second press closes
                        // every activity through AppManager, not only this one.
                        AppManager.getInstance().finishAllActivity();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        // REFRESH_HEADIMAGE and REFRESH_NICKNAME both push image and name into the page;
        // REFRESH_H5MAIN, REFRESH_HOME and action 102 reload the main URL; REFRESH_UMONEY calls
        // the page's getUbye after a delay.
        switch (msgEvent.action) {
            case EventConstant.REFRESH_HEADIMAGE:
                refreshWebMine(msgEvent.image, msgEvent.name);
                break;
            case 102:
                refresh();
                break;
            case EventConstant.REFRESH_NICKNAME:
                refreshWebMine(msgEvent.image, msgEvent.name);
                break;
            case EventConstant.REFRESH_H5MAIN:
                refresh();
                break;
            case EventConstant.REFRESH_HOME:
                refresh();
                break;
            case EventConstant.REFRESH_UMONEY:
                refreshUmoney();
                break;
        }
    }

    /**
     * U币支付成功
     */
    private void refreshUmoney() {
        // Posted on mHandler with a 3000 ms delay, so onDestroy's removeCallbacksAndMessages
        // cancels it if the activity ends first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callJavaScript("javascript:getUbye()");
            }
        }, 3000);
    }

    /**
     * 刷新h5用户头像和个人信息
     *
     * @param image
     * @param name
     */
    private void refreshWebMine(String image, String name) {
        // Both values are escaped so quotes or line breaks cannot end the single-quoted JavaScript
        // literal; a name O'Neil is sent as O\'Neil.
        callJavaScript("javascript:refreshHeadImage('" + escapeJs(image) + "','" + escapeJs(name) + "')");
    }

    // 转义后作为js单引号字符串参数
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the ones added for quotes and newlines are not doubled
        // again; a null value becomes the text "null" through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void callJavaScript(final String callJS) {
        //loadurl必须在主线程中进行，否则无效
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                //这个是android4.4提供的方法，所以要区分android版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Timber.d("callJavaScript: evaluate: " + callJS);
                    mWebView.evaluateJavascript(callJS, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Timber.d("onReceiveValue: " + value);
                            // Each script call, on either branch, is followed by a reload of the
                            // current page.
                            mWebView.reload();
                        }
                    });
                } else {
                    Timber.d("callJavaScript: loadUrl: " + callJS);
                    mWebView.loadUrl(callJS);
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * 初始化云之讯
     */
    private void initYZXService() {
        OkHttpRequest.getYZXToken(new JsonCallback<com.brirolor.global.entity.ResultString>() {
            @Override
            public void onSuccess(ResultString response, Call call, Response response2) {
                // A failed result state or empty token skips the connect; otherwise the token is
                // saved under "yzxToken" before CloudCall.connect uses it.
                if (!Utils.isState(response.getResultCode()) || TextUtils.isEmpty(response.getData())) {
                    Timber.d("onSuccess: " + "云之讯子账号为空");
                    return;
                }
                String token = response.getData();
                SPUtils.get().putString("yzxToken", token);
                Timber.d("onSuccess: " + token);
                CloudCall.connect(token);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: " + "云之讯获取token失败");
            }
        });
    }

    /**
     * 初始化门口机列表并缓存
     */
    private void initDoorList() {
        OkHttpRequest.getEquipmentList(H5MainActivity.this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onSuccess(ResultList<EquipmentDoor> response, Call call, Response response2) {
                if (!Utils.isState(response.getResultCode())) {
                    return;
                }
                List<EquipmentDoor> list = response.getData();
                // The cache is only written for a non-empty list, so an empty response leaves the
                // previous "equipment" JSON and its "equipmentTime" timestamp in place.
                if (Utils.isListNotNull(list)) {
                    Timber.d("onResponse: " + "缓存门口机列表");
                    //设置缓存
                    SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                    SPUtils.get().putString("equipment", JsonConvert.toJson(list));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
                Timber.d("onError: " + "获取门口机列表失败");
            }
        });
    }

    /**
     * 绑定极光推送
     */
    private void bindJPush() {
        // Goes through the handler so the first binding and the 6002 retry share one code path;
        // push is resumed if the SDK reports it stopped.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
            Timber.d("setJPushAlias: " + "resumePush");
        }
    }
}
