/*
 * WebChromeClient that hands the page's file-chooser request to an OpenFileChooserCallBack,
 * adapting the SDK's ValueCallback to an android.webkit one so the implementer works with the
 * platform type.
 */
package com.welmelor.app.h5takephoto;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页里的 &lt;input type="file"&gt;：把选文件交给页面（拍照或相册）
 */
public class ReWebChomeClient extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(android.webkit.ValueCallback<Uri[]> filePathCallback);
    }

    private final OpenFileChooserCallBack mCallBack;

    public ReWebChomeClient(OpenFileChooserCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // The wrapper forwards whatever URIs the implementer supplies straight to the page's
        // callback; the implementer owns calling it once the user picks or cancels.
        mCallBack.showFileChooserCallBack(new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                filePathCallback.onReceiveValue(value);
            }
        });
        // Returning true tells the WebView this client handles the chooser.
        return true;
    }
}
