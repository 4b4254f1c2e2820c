/*
 * Shows a WebView page whose URL comes from the launch bundle, keeps links to the same host inside
 * the view and sends other hosts to an outside viewer. When the page asks for a file, a bottom
 * popup offers camera, gallery or cancel; each path ends by answering the pending WebView callback
 * in onActivityResult or resetReceiveValue and then nulling it. mUploadMessage and
 * mUploadMessageForAndroid5 are the state shared across the chooser, popup and result steps. The
 * activity also subscribes to EventBus messages and, on a refresh event, calls the page's getUbye
 * function three seconds later.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.PermissionUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.utils.ZpImageUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class H5Activity extends EventBaseActivity {


    /**
     * Request codes for gallery picks; the camera uses REQUEST_FILE_CAMERA_CODE, so the three
     * never collide.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private WebView mWebView;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private RelativeLayout rl_progress;


    private String url;


    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing "url" key leaves url null, and initData then does nothing.
            url = bundle.getString("url");
            Timber.d("initBundle: "+url);
        }
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        rl_progress = findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        // With no URL no clients, bridge or page are set up, so the WebView stays blank.
        if(url==null){
            Timber.d("initData: url is null");
            return;
        }
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Only pages of this page's own site get the JavaScript bridge; others open in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(H5Activity.this.url).getHost())) {
                    // Hosts are compared exactly, so a subdomain counts as a different host.
                    // TextUtils.equals treats two null hosts as equal, so a link whose host is
                    // null stays in this WebView when the page URL has no host either.
                    // H5Activity.this.url is the field, not the parameter of the same name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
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


        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                showToast(message);
                result.confirm();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Timber.d("openFileChooser: " + 3);
                // An older pending callback is answered with null before it is replaced, so the
                // engine is not left waiting on it.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                // Type 1 marks the single-Uri callback and type 2 the Uri array callback;
                // setTypeData uses it to choose the gallery method.
                showSelectTypeGetImage(uploadMsg, 1);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Timber.d("onShowFileChooser: " + 4);
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(null);
                }
                mUploadMessageForAndroid5 = filePathCallback;
                showSelectTypeGetImage(filePathCallback, 2);
                return true;
            }

        });

        Log.d("lmy", "H5Activity loadUrl:" + url);
        mWebView.loadUrl(url);
    }


    private void showSelectTypeGetImage(final ValueCallback valueCallback, final int type) {
        View view = View.inflate(this, R.layout.dialog_select_image, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));

        // Focusable and outside-touchable lets a tap outside or the back key dismiss the popup.
        // That dismissal runs none of the three handlers, so the callback stays pending until the
        // next chooser request answers it with null.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示PopupWindow
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        setTypeData(popupWindow, view, valueCallback, type);
    }

    private void setTypeData(final PopupWindow dialog, View contentView, final ValueCallback valueCallback, final int type) {

        final TextView cameraText = (TextView) contentView.findViewById(R.id.tv_camera);
        final TextView nativeText = (TextView) contentView.findViewById(R.id.tv_native);
        final TextView cancelText = (TextView) contentView.findViewById(R.id.tv_upload_cancel);
        //拍照
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Camera permission is only checked, not requested; without it both pending
                // callbacks are released.
                if(PermissionUtil.hasCameraPermission(H5Activity.this)) {
                    takeCameraPhoto();
                }else{
                    resetReceiveValue();
                }
            }
        });
        //相册
        nativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The type passed from the chooser callback selects the matching picker method;
                // any other value does nothing.
                if (type == 2)
                    openFileChooseImpleForAndroid(valueCallback);
                else if (type == 1)
                    openFileChooserImpl(valueCallback);
            }
        });
        //取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetReceiveValue();
            }
        });

    }

    /**
     * Releases whichever callbacks are pending, the single one with Uri.EMPTY and the array one
     * with null, then nulls both.
     */
    private void resetReceiveValue() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(Uri.EMPTY);
            mUploadMessage = null;
        }
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
        }
    }


    /**
     * 拍照结果
     **/
    private File mFileFromCamera;

    /**
     * 拍照，通过Intent
     */
    public void takeCameraPhoto() {
        // 判断设备是否有摄像头
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            String path = Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            // Every capture writes the same file name in the public DCIM folder, overwriting the
            // one before.
            mFileFromCamera = new File(path, "ProductReview.jpg");

            // targetSdk >= 24 时通过FileProvider创建一个content类型的Uri
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProvider needs its authority to match a provider declared in the manifest; here
            // the authority is the package name.
            Uri imgUri = getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, getPackageName(), mFileFromCamera) :
                    Uri.fromFile(mFileFromCamera);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, REQUEST_FILE_CAMERA_CODE);
        } else {
            Toast.makeText(this, "设备无摄像头", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Camera request code, handled in onActivityResult apart from the gallery codes.
     */
    private static final int REQUEST_FILE_CAMERA_CODE = 102;


    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    private void openFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
        Log.d("lmy", "onenFileChooseImpleForAndroid");
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // The camera branch does not require an intent, because with EXTRA_OUTPUT the photo is
            // written to the file and the returned data may be null.
            if (null != data && requestCode != REQUEST_FILE_CAMERA_CODE) {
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
                        mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[0] : new Uri[]{result});
                        mUploadMessageForAndroid5 = null;
                    }
                }
            } else if (requestCode == REQUEST_FILE_CAMERA_CODE) {
                if (null != mFileFromCamera && mFileFromCamera.exists()) {
                    String path = mFileFromCamera.getAbsolutePath();

                    // The photo is compressed and its file Uri goes to whichever callback is
                    // pending, since the camera can serve either chooser type.
                    File newFile = ZpImageUtils.compressImage(this, path, 675, 900, 400);
                    Uri newUri = Uri.fromFile(newFile);
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(newUri);
                        mUploadMessage = null;
                    }
                    if (mUploadMessageForAndroid5 != null) {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{newUri});
                        mUploadMessageForAndroid5 = null;
                    }
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            // A cancel from any of the three requests releases both pending callbacks.
            resetReceiveValue();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through page history first and closes the activity when there is none; the
            // key is always consumed.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Only REFRESH_UMONEY is handled; ThreadMode.MAIN delivers it on the main thread.
        if (event.action == EventConstant.REFRESH_UMONEY) {
            refreshUmoney();
        }
    }

    private void refreshUmoney()
    {

            // The Handler binds to the calling thread's looper, the main one here, and runs
            // getUbye after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    callJavaScript("javascript:getUbye()");

                }

            }, 3000);
    }

    private void callJavaScript(String callJS) {
        // The call is posted to the WebView's thread. From KitKat evaluateJavascript runs it and
        // logs what it returns; older versions load the javascript: URL instead.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Timber.d("callJavaScript: evaluate: "+callJS);
                    mWebView.evaluateJavascript(callJS, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Timber.d("onReceiveValue: "+value);
                        }
                    });
                } else {
                    Timber.d("callJavaScript: loadUrl: "+callJS);
                    mWebView.loadUrl(callJS);
                }
            }
        });
    }

}
