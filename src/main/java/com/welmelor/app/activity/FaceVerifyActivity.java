/*
 * Runs the face-verification screen: the user supplies an ID-card photo and a face photo, submits
 * them to the talkback server, or removes an existing face enrollment. initData reads the cached
 * house and community to pick one of two modes (is5KComm), which decide the endpoint, the form
 * fields and whether removal is offered. The ID card comes back from CameraActivity as a local
 * path; the face photo goes camera or album, then system crop, then compression and preview, all
 * through the one shared file and uri. The submit button is enabled only while both preview
 * markers are visible and the agreement box is checked. Submitting either uploads the face to
 * Qiniu first and then posts, or posts at once, depending on reTakePhoto.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.FileUtil;
import com.brirolor.global.util.PermissionUtil;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.QiNiuBean;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.GlideRoundTransform;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 人脸认证界面
 */
public class FaceVerifyActivity extends BaseActivity {

    /**
     * Preview images for the two photos; each is loaded through Glide with the rounded options and
     * then given 10px side padding.
     */
    private ImageView iv_upload_identityCard, iv_upload_face;
    private RelativeLayout layout_add_identityCard, layout_add_face;
    /**
     * The visibility of these two markers serves as the "photo present" flags: iv_add_photo for
     * the ID card and iv_add_photo2 for the face. The submit button logic reads both.
     */
    private ImageView iv_add_photo, iv_add_photo2;
    private Button btn_upload_face;
    private Button btn_termination_face;
    //添加标识和勾子
    private TextView tv_agreement;
    //协议
    private String H5URL_USER_AGREEMENT = "o2o/view/my/privacy.html ";
    /**
     * True when the community platform is nonzero. It selects the endpoint and the multipart
     * fields in diffFace2 and hides the termination button.
     */
    private boolean is5KComm;
    /**
     * Rounded-corner transform with radius 12, applied to every Glide load on this screen.
     */
    private RequestOptions options;

    /**
     * 拍照
     */
    private Uri uri;
    /**
     * The shared face image file, DCIM/faceimage.jpg, set by initUri. The camera writes it, crop
     * overwrites it, and both upload paths send it.
     */
    private File file;

    /** 相机拍照 */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    /** 裁剪图片 */
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;

    /**
     * Binds the views and registers the activity as click listener for the two add areas, both
     * buttons and the agreement text; the taps are handled in onXmlClick.
     */
    @Override
    protected void initView() {
        iv_upload_identityCard = (ImageView) findViewById(R.id.iv_upload_identityCard);
        iv_upload_face = (ImageView) findViewById(R.id.iv_upload_face);
        layout_add_identityCard = (RelativeLayout) findViewById(R.id.layout_add_identityCard);
        layout_add_identityCard.setOnClickListener(this);
        layout_add_face = (RelativeLayout) findViewById(R.id.layout_add_face);
        layout_add_face.setOnClickListener(this);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        iv_add_photo2 = (ImageView) findViewById(R.id.iv_add_photo2);
        btn_upload_face = (Button) findViewById(R.id.btn_upload_face);
        btn_upload_face.setOnClickListener(this);
        btn_termination_face = (Button) findViewById(R.id.btn_termination_face);
        btn_termination_face.setOnClickListener(this);
        //添加标识和勾子
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        ckb_agree = (CheckBox) findViewById(R.id.ckb_agree);

        // Checking the box enables submit only when both markers are visible, but it makes the
        // button clickable either way. Unchecking disables it and shows the agree hint.
        ckb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The first comparison makes the markers equal and the second makes that shared
                // value VISIBLE, so together they mean both photos are present.
                if (iv_add_photo.getVisibility() == iv_add_photo2.getVisibility() && iv_add_photo2.getVisibility() == View.VISIBLE) {
                    btn_upload_face.setEnabled(true);
                }
                btn_upload_face.setClickable(true);
            } else {
                btn_upload_face.setEnabled(false);
                btn_upload_face.setClickable(false);
                UnitedToast.showText(this, R.string.hint_face_agree, 2);
            }
        });

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.my_door_face);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        // The right icon opens the tips dialog with isUploadSuccess false, so confirming only
        // closes the dialog.
        titleBar.setRightIv(R.drawable.ic_function_tips);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionTips(getString(R.string.function_tips), getString(R.string.face_function_content), false);
            }
        });

        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.bg_upload_idcard)
                .priority(Priority.HIGH);
        // Every preview on this screen gets corners rounded with radius 12.
        options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 12));
    }

    /**
     * Shows a single-button dialog. isUploadSuccess swaps the title for the icon and makes confirm
     * also finish the activity. Example: after a successful verify it is true, so the icon shows,
     * the title hides, and confirm closes both the dialog and the screen.
     */
    private void showFunctionTips(String title, String message, boolean isUploadSuccess) {
        final CommonDialog dialog = new CommonDialog(FaceVerifyActivity.this);
        dialog.setTitle(title);
        dialog.showCancelBtn(false);
        dialog.showIcon(isUploadSuccess);
        dialog.showTitle(!isUploadSuccess);
        dialog.setMessage(message);
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                if (isUploadSuccess) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result returns here, before the submit button state is
        // recomputed at the end.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // CameraActivity returns the ID-card photo as a local path under "result". The same string
        // is later opened as a File for upload, so it must be a real file path.
        if (requestCode == CameraActivity.REQUEST_CODE && data != null) {
            idCard_imageUrl = data.getStringExtra("result");
            if (!TextUtils.isEmpty(idCard_imageUrl)) {
                Glide.with(this).load(idCard_imageUrl).apply(options).into(iv_upload_identityCard);
                // The padding keeps the rounded preview inset inside its frame.
                iv_upload_identityCard.setPadding(10, 0, 10, 0);
                iv_add_photo.setVisibility(View.VISIBLE);
            } else {
                iv_add_photo.setVisibility(View.GONE);
            }
        }
        if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
            } else {
                imageUri = data.getData();
            }
            if (imageUri != null) {
                startPhotoZoom(imageUri);
            } else {
                Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            startPhotoZoom(uri);
        } else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
            // Marks that a new face was cropped, so the next submit uploads it to Qiniu and gets a
            // fresh faceUrl before posting.
            reTakePhoto = true;
            uploadAvatarFromPhoto();
        }

        // Recomputed after every OK result: submit is enabled only with both markers visible and
        // the agreement checked, otherwise it is disabled.
        if (iv_add_photo.getVisibility() == iv_add_photo2.getVisibility() && iv_add_photo2.getVisibility() == View.VISIBLE
                && ckb_agree.isChecked()) {
            btn_upload_face.setEnabled(true);
        } else {
            btn_upload_face.setEnabled(false);
        }
    }

    /**
     * Stays false until a crop completes and nothing here resets it. verifyFace reads it to choose
     * the upload path.
     */
    private boolean reTakePhoto;//需要重拍头像

    @Override
    protected void onXmlClick(View view) {
        super.onXmlClick(view);
        switch (view.getId()) {
            case R.id.layout_add_identityCard:
                // Without CAMERA permission it requests it with request code 18 and this tap stops
                // there, without opening the certificate camera.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            18);
                    return;
                }
                // The result arrives in onActivityResult under CameraActivity.REQUEST_CODE,
                // carrying the photo path.
                CameraActivity.openCertificateCamera(this, 1);
                break;
            case R.id.layout_add_face:
                // The face picker needs storage and camera permissions through the base class
                // check. Only onAllow continues to the source chooser; a rejection does nothing.
                checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionBaseActivity.OnPermissionResultListener() {
                            @Override
                            public void onAllow() {
                                showSelectHeadImage();
                            }

                            @Override
                            public void onReject() {

                            }
                        });


                break;
            case R.id.btn_upload_face:
                // Runs the upload flow; the button is only enabled under the rule in
                // onActivityResult and the checkbox listener.
                verifyFace();
                break;
            case R.id.btn_termination_face:
                // Asks for confirmation before calling the delete endpoint.
                showDeleteFaceDialog();
                break;
        }
    }

    /**
     * faceUrl is the remote URL of the enrolled face, taken from the cached house or set after a
     * Qiniu upload. idCard_imageUrl is the local ID-card photo path from CameraActivity.
     */
    private String faceUrl, idCard_imageUrl;
    private CheckBox ckb_agree;

    @Override
    protected void initData() {
        // A missing community info counts as the non-5K mode.
        is5KComm = UserSessionCache.get().getCommunityInfo() != null
                && UserSessionCache.get().getCommunityInfo().getPlatform() != 0;

        // Reads the face image of the cached house, so a house must already be cached when this
        // screen opens.
        faceUrl = HouseSessionCache.get().getHouse().getFaceImg();
        // Non-5K mode previews an existing face and enables termination. 5K mode hides the
        // termination button and shows no cached face.
        if (!is5KComm) {
            if (!TextUtils.isEmpty(faceUrl)) {
                Glide.with(this).load(faceUrl).apply(options).into(iv_upload_face);
                iv_upload_face.setPadding(10, 0, 10, 0);
                iv_add_photo2.setVisibility(View.VISIBLE);
                btn_termination_face.setEnabled(true);
            } else {
                iv_add_photo2.setVisibility(View.GONE);
            }
        } else {
            btn_termination_face.setVisibility(View.GONE);
        }

        //添加标识和勾子
        String text = tv_agreement.getText().toString();
        // The agreement text becomes a span so that only part of it acts as a link.
        SpannableString sp = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the theme color with no underline.
                ds.setColor(getResources().getColor(R.color.themeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // Opens the agreement page in H5Activity by appending the agreement path to the
                // portal base address.
                bundle.putString("url", "http://o2o.portal.example/" + H5URL_USER_AGREEMENT);
                startActivity(H5Activity.class, bundle);

            }
        };
        // The span runs from index 2 to the end, so the first two characters stay plain. For
        // example, 10-character text makes characters 2 through 9 clickable. The text must be at
        // least 2 characters long.
        sp.setSpan(clickableSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setHighlightColor(Color.TRANSPARENT); //设置点击后背景颜色为透明，否则会一直出现高亮
        tv_agreement.setText(sp);//开始响应点击事件
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance()); //设置TextView可点击
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_verify;
    }

    /**
     * Calls initUri first so both the camera and the crop have the target file. It then shows a
     * full-screen popup with camera and album choices, and any touch on its root closes it.
     */
    private void showSelectHeadImage() {
        initUri();
        View view = View.inflate(this, R.layout.dialog_select_image, null);
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // A semi-transparent black backdrop; a background drawable is also what makes outside
        // touches dismiss on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 解决popupWindow遮挡输入法的问题
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 显示PopupWindow
        popupWindow.showAtLocation((View) findViewById(R.id.layout_add_face), Gravity.BOTTOM, 0, 0);
        //点击任意位置关闭
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        TextView openFrom_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView openFrom_native = (TextView) view.findViewById(R.id.tv_native);

        openFrom_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Checks camera permission again; without it the popup closes and nothing opens.
                if (PermissionUtil.hasCameraPermission(FaceVerifyActivity.this)) {
                    uploadAvatarFromPhotoRequest();
                }
            }
        });
        openFrom_native.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Starts the gallery pick; its result is handled under REQUEST_CODE_ALBUM.
                uploadAvatarFromAlbumRequest();
            }
        });
    }

    private static final int REQUEST_CODE_ALBUM = 2;   // 相册

    //调用照相机拍照
    private void uploadAvatarFromPhotoRequest() {
        // The capture intent saves the full-size photo to uri rather than returning a thumbnail in
        // the result.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); //创建意图
        // Lets the camera app use the FileProvider URI on Android N and above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);
        // 指定照片的存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO); //启动相机
    }

    /**
     * 从相册选取
     */
    private void uploadAvatarFromAlbumRequest() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 指定照片的存储路径
     */
    private void initUri() {
        // 向上查找到不含 /Android 的外部存储目录
        file = getExternalFilesDir(null);
        // Climbs parents from the app-specific external files directory until the path no longer
        // contains "/Android". Example: /storage/emulated/0/Android/data/pkg/files climbs through
        // pkg, data and Android and stops at /storage/emulated/0. requireNonNull throws if no
        // external directory is available.
        do {
            file = Objects.requireNonNull(file).getParentFile();
        } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
        // Every pick reuses this one file name, so each new photo overwrites the previous one.
        file = new File(Objects.requireNonNull(file).getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/faceimage.jpg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//android N(7.0)以下
            uri = Uri.fromFile(file);
            Timber.d("initUri: 24 file: " + file + ", uri; " + uri + "");
        } else {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
            Timber.d("initUri: else file: " + file + ", uri; " + uri + "");
        }

    }

    /**
     * Asks the system crop activity for a 3:2 crop. For example, a crop box 600 wide is 400 high.
     * The JPEG result is written back to the shared file, overwriting the source photo.
     */
    public void startPhotoZoom(Uri uri) {
        Timber.d("startPhotoZoom: ");
        Intent intent = new Intent("com.android.camera.action.CROP"); //打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("crop", "true"); // 开启裁剪：“crop”为字符串“true”
        intent.putExtra("aspectX", 3); // 设置裁剪框的宽度和高度的比例。
        intent.putExtra("aspectY", 2);
        intent.putExtra("output", Uri.fromFile(file)); //设置图片数据
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    /**
     * Runs after crop; reads the crop output from the shared file path.
     */
    private void uploadAvatarFromPhoto() {
        Timber.d("uploadAvatarFromPhoto: " + file.getPath());
        compressAndUploadAvatar(file.getPath());
    }

    /**
     * 从文件路径读取字节
     */
    public static byte[] readStream(String strPath) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(strPath);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            baos.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /******************************************************************************
     * *************************     以下是转换bitmap大小     *****************************
     ******************************************************************************/

    /**
     * 压缩图片
     * @param imgPath
     */
    private void compressAndUploadAvatar(String imgPath) {
        // Makes a compressed copy through FileUtil.getSmallBitmap and only previews it. Both
        // upload paths later send the shared file, not this copy.
        File smallBitmap = FileUtil.getSmallBitmap(this,imgPath);
        Timber.d("compressAndUploadAvatar: " + smallBitmap.getPath());
        // An empty path hides the face marker, which keeps submit disabled at the end of
        // onActivityResult.
        if (!TextUtils.isEmpty(smallBitmap.getPath())) {
            Glide.with(this).load(smallBitmap.getPath()).apply(options).into(iv_upload_face);
            iv_upload_face.setPadding(10, 0, 10, 0);
            iv_add_photo2.setVisibility(View.VISIBLE);
        } else {
            iv_add_photo2.setVisibility(View.GONE);
        }
    }

    private RequestBody body;

    /**
     * After a new crop it uploads to Qiniu and posts from that callback; otherwise it posts at
     * once with the current faceUrl and files.
     */
    private void verifyFace() {
        if (reTakePhoto) {
            getQiNiuToken();
        } else {
            diffFace2();
        }

    }

    /**
     * Holds the text for the result dialog, either the server message or the success string.
     */
    private String responseMsg;
    private void diffFace(){

        String finalRequestURL;
        if(is5KComm){
            finalRequestURL = "api/talkbackmobile/house/faces";
        }else {
            finalRequestURL = "api/talkbackmobile/house/face/face";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType mediaType = MediaType.parse("text/plain");
                    if (is5KComm) {
                        body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("face", file.getPath(),
                                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                                new File(file.getPath())))
                                .addFormDataPart("idCard", idCard_imageUrl,
                                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                                new File(idCard_imageUrl)))
                                .build();
                    } else {
                        body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("faceUrl", faceUrl)
                                .addFormDataPart("file", idCard_imageUrl,
                                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                                new File(idCard_imageUrl)))
                                .build();
                    }

                    String url = Config.getServerUrl() + finalRequestURL;
                    Log.d(TAG, "diffFace run: url = " + url);
                    Request request = new Request.Builder()
                            .url(url)
                            .method("POST", body)
                            .addHeader("Authorization", "Bearer " + UserSessionCache.get().getAccessToken())
                            .build();
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();
                    // Ⅰ：读到全部响应之后再解析数据
                    BufferedSource source = body.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    String responseStr = buffer.clone().readString(Charset.forName("UTF-8"));

                    if(!TextUtils.isEmpty(responseStr)){
                        JSONObject jsonObject = JSONObject.parseObject(responseStr);
                        String code = jsonObject.getString("code");
                        responseMsg = jsonObject.getString("message");
                        if ("0".equals(code)) {
                            responseMsg = getString(R.string.verify_success);
                            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_FACEID));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                showFunctionTips(getString(R.string.notify_msg), responseMsg, "0".equals(code));
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            UnitedToast.showText(FaceVerifyActivity.this, "服务器数据异常", Toast.LENGTH_LONG);
                        }
                    });

                }
            }
        }).start();

    }

    /**
     * Posts the verification as a multipart upload through RestClient, with a loading dialog and a
     * 30000 ms timeout. The endpoint depends on is5KComm, the same as the field choice below.
     */
    private void diffFace2() {
        String finalRequestURL;
        if(is5KComm){
            finalRequestURL = "api/talkbackmobile/house/faces";
        }else {
            finalRequestURL = "api/talkbackmobile/house/face/face";
        }
        String url = Config.getServerUrl() + finalRequestURL;
        Log.d(TAG, "diffFace2: url = " + url);

        Log.d(TAG, "diffFace2: idCard_imageUrl = " + idCard_imageUrl);
        RestClientBuilder restClientBuilder = RestClient.builder();
        // 5K mode sends two files, "face" from the shared face file and "idCard" from the ID-card
        // path; both must exist.
        if(is5KComm) {
            restClientBuilder.url(url)
                    .loading(FaceVerifyActivity.this)
                    .timeOut(30000L)
                    .callback(new ResultData3CallBack<String>(String.class) {

                        @Override
                        public void onSuccess(String result) {
                            Log.d(TAG, "diffFace2 onSuccess: " + result);
                            responseMsg = getString(R.string.verify_success);
                            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_FACEID));
                            showFunctionTips(getString(R.string.notify_msg), responseMsg, true);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.d(TAG, "diffFace2 onFail: " + msg);
                            showFunctionTips(getString(R.string.notify_msg), msg, false);
                        }
                    })
                    .uploadFile("face", new File(file.getPath()))
                    .uploadFile("idCard", new File(idCard_imageUrl))
                    .build().upload();
        }else {
            // Non-5K mode sends the face as a remote URL parameter, "faceUrl", plus the ID-card
            // photo as "file".
            restClientBuilder.url(url)
                    .loading(FaceVerifyActivity.this)
                    .timeOut(30000L)
                    .callback(new ResultData3CallBack<String>(String.class) {

                        @Override
                        public void onSuccess(String result) {
                            Log.d(TAG, "diffFace2 onSuccess: " + result);
                            responseMsg = getString(R.string.verify_success);
                            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_FACEID));
                            showFunctionTips(getString(R.string.notify_msg), responseMsg, true);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            Log.d(TAG, "diffFace2 onFail: " + msg);
                            showFunctionTips(getString(R.string.notify_msg), msg, false);
                        }
                    })
                    .param("faceUrl", faceUrl)
                    .uploadFile("file", new File(idCard_imageUrl))
                    .build().upload();
        }
    }



    /**
     * Gets a Qiniu upload token, uploads the shared face file under a per-user key, stores the
     * resulting public URL in faceUrl and then calls diffFace2. The progress dialog shown in
     * onBefore is hidden in every branch, because onAfter does nothing.
     */
    private void getQiNiuToken() {
        OkHttpRequest.getQiNiuToken(new JsonCallback<ResultObjNew<QiNiuBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(final ResultObjNew<QiNiuBean> response, Call call, Response response_) {
                if (Utils.isState(response.getCode())) {
                    final QiNiuBean qiNiuBean = response.getData();
                    String fName = file.getName();
                    // Takes the text after the last dot. For "faceimage.jpg" lastIndexOf gives 9,
                    // so the suffix is "jpg". With no dot the index is -1 + 1 = 0, so the whole
                    // name is used.
                    String suffix = fName.substring(fName.lastIndexOf(".") + 1);
                    long timestamp  = System.currentTimeMillis();
                    // Example key: user-img/42/faceimage/123456.jpg, with 42 as the user id and
                    // 123456 as the millisecond timestamp. The timestamp keeps each upload under a
                    // new key.
                    String key = "user-img/"+ UserSessionCache.get().getUserInfoNew().getId() + "/faceimage/" + timestamp + "." + suffix;

                    uploadPic(file, key, qiNiuBean.getUploadToken(), new UploadCallBack() {
                        @Override
                        public void success(String key) {
                            // The public URL is the link host followed by the key, and it becomes
                            // the faceUrl sent by diffFace2.
                            faceUrl = qiNiuBean.getLinkHost() + key;
                            hideProgressDialog();
                            diffFace2();
                        }

                        @Override
                        public void fail(String key, ResponseInfo info) {
                            hideProgressDialog();
                            // Shows the Qiniu error text from the upload response.
                            UnitedToast.showText(FaceVerifyActivity.this, info.error, Toast.LENGTH_LONG);
                        }
                    });
                } else {
                    hideProgressDialog();
                    UnitedToast.showText(FaceVerifyActivity.this, response.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }

            @Override
            public void onAfter(ResultObjNew<QiNiuBean> response, Exception e) {
            }
        });
    }

    /**
     * Uploads one file to Qiniu in the configured zone. info.isOK() routes the completion to
     * success or fail. An exception while setting up is only printed, and neither callback runs.
     */
    private void uploadPic(File file, String key, String uploadToken, final UploadCallBack callBack) {
        try {
            Configuration config = new Configuration.Builder()
                    .zone(Config.getQiniuZone())
                    .build();
            UploadManager uploadManager = new UploadManager(config);
            uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                    if (info.isOK()) {
                        callBack.success(key);
                    } else {
                        callBack.fail(key, info);
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of uploadPic: success carries the stored key, and fail carries the key with the Qiniu
     * response info.
     */
    private interface UploadCallBack {

        void success(String key);

        void fail(String key, ResponseInfo info);

    }

    /**
     * Confirmation dialog for ending the face agreement. Confirm dismisses it and then calls the
     * delete endpoint.
     */
    private void showDeleteFaceDialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(getString(R.string.termination_face_agreement));
        dialog.setMessage(getResources().getString(R.string.confrom_termination_face_agreement));
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                deleteFace();
            }
        });
        dialog.show();
    }

    /**
     * Removal counts as done only when the code is a success state and the data is true; anything
     * else shows the server message. onAfter hides the progress dialog in every case.
     */
    private void deleteFace() {
        OkHttpRequest.deleteFace(FaceVerifyActivity.class, new JsonCallback<ResultBoolean>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(final ResultBoolean response, Call call, Response response_) {
                if (Utils.isState(response.getCode()) && response.getData()) {
                    setUI();
                } else {
                    UnitedToast.showText(FaceVerifyActivity.this, response.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onAfter(ResultBoolean response, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Puts the face preview back to the upload placeholder, hides the face marker and disables
     * termination, then reloads the house so the cached face URL matches the server.
     */
    private void setUI() {
        UnitedToast.showText(mContext, R.string.termination_face_agreement_success, Toast.LENGTH_SHORT);
        iv_add_photo2.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.bg_upload_verify_face).apply(options).into(iv_upload_face);
        iv_upload_face.setPadding(10, 0, 10, 0);
        btn_termination_face.setEnabled(false);

        getHouseInfo();
    }

    /**
     * Fetches the house and replaces the one in HouseSessionCache, which initData reads for
     * faceUrl. A non-success code or null data leaves the cache unchanged.
     */
    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(final ResultObjNew<House> response, Call call, Response response_) {
                // Hides the progress dialog before checking the result, so it closes on every
                // successful response.
                hideProgressDialog();
                if (Utils.isState(response.getCode())) {
                    if (response.getData() == null) {
                        return;
                    }
                    House house = response.getData();
                    HouseSessionCache.get().setHouse(house);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });
    }

}
