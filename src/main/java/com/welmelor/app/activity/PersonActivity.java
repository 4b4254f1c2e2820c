/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, phone, face-verification
 * status and account deletion. Values are read from UserSessionCache and HouseSessionCache in
 * initData, the face row is refreshed in onResume, and clicks are routed through onXmlClick.
 * Changing the avatar is a chain of steps. A permission check opens a chooser popup, which starts
 * a camera or gallery intent, then a crop intent that writes to the shared `file`. The result is
 * compressed, a storage token is fetched, the file goes to Qiniu, and the profile is updated.
 * Gender and avatar updates both go through modifyUser, which writes the changed UserInfoNew back
 * to the session cache on success. A REFRESH_FACEID event reloads house info to update the face
 * row.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultBoolean;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserInfoNew;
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
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.QiNiuBean;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.GlideRoundTransform;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.PopupDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class PersonActivity extends EventBaseActivity {

    /**
     * Request codes 1 to 3 mark the camera, gallery and crop results, and REQUEST_CODE_NICKNAME
     * adds 4; onActivityResult branches on them, so they must stay distinct.
     */
    private final static int REQUEST_CODE_TAKE_PHOTO = 1;
    private final static int REQUEST_CODE_ALBUM = 2;
    private final static int REQUEST_CODE_CROUP_PHOTO = 3;

    private RelativeLayout vgHead;
    private ItemGoto item_gender, item_number, item_nickname, item_face, item_deleteAccount;
    private ImageView iv_head;
    private Context mContext;
    private UserInfoNew userInfo;
    /**
     * Uri of the capture target, built by initUri before the chooser opens; on N and later it is a
     * FileProvider Uri, earlier a plain file Uri.
     */
    private Uri uri;
    /**
     * The headimage.jpg under the external DCIM directory; the camera writes here, the crop writes
     * its output here, and uploadAvatarFromPhoto reads it back.
     */
    private File file;
    /**
     * Qiniu upload settings built once in initData with the zone from Config; uploadPic creates a
     * new UploadManager from it on every upload.
     */
    private Configuration configuration;
    private House houseUserInfo;
    /**
     * True when the cached house has a non-empty face image; when the cached house is null the
     * previous value is kept.
     */
    private boolean is_verified_face;
    /**
     * Gender codes sent to the server; initData shows 2 as the men label, 1 as the women label and
     * any other value as an empty label.
     */
    private final String MAN = "2", FEMALE = "1";
    private final static int REQUEST_CODE_NICKNAME = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_new;
    }

    /**
     * Binds the title bar and rows and makes this activity the click listener for each row except
     * item_number, so the phone row is display only.
     */
    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.person_info);
        title_bar.setBgColor(getResources().getColor(R.color.themeColor));

        iv_head = findViewById(R.id.iv_head);
        vgHead = findViewById(R.id.vgHead);
        vgHead.setOnClickListener(this);

        item_nickname = findViewById(R.id.item_nickname);
        item_nickname.showItem(getString(R.string.nickname), true);
        item_nickname.setOnClickListener(this);

        item_gender = findViewById(R.id.item_gender);
        item_gender.showItem(getString(R.string.gender), true);
        item_gender.setOnClickListener(this);

        item_number = findViewById(R.id.item_number);
        item_number.showItem(getString(R.string.phone), false);

        item_face = findViewById(R.id.item_face);
        item_face.showItem(getString(R.string.my_door_face), true);
        item_face.setOnClickListener(this);

        item_deleteAccount = findViewById(R.id.item_deleteAccount);
        item_deleteAccount.showItem(getString(R.string.delete_account), true);
        item_deleteAccount.hideLine();
        item_deleteAccount.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle paramBundle) {

    }

    @Override
    protected void initData() {
        // userInfo is dereferenced right after it is read, so this step requires a cached user in
        // UserSessionCache.
        mContext = this;
        configuration = new Configuration.Builder().zone(Config.getQiniuZone()).build();
        userInfo = UserSessionCache.get().getUserInfoNew();
        houseUserInfo = HouseSessionCache.get().getHouse();
        if (houseUserInfo != null) {
            is_verified_face = !TextUtils.isEmpty(houseUserInfo.getFaceImg());
        }

        Log.i("lmy", "U jia userInfo " + userInfo.toString());

        // 初始化数据
        int gender = userInfo.getGender();
        // Example: gender 2 shows the men string, 1 the women string, and 0 an empty attribute.
        item_gender.showAttr(2 == gender ? getString(R.string.men)
                : 1 == gender ? getString(R.string.women) : "");

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            // Passing false loads the avatar without posting REFRESH_HEADIMAGE, since nothing
            // changed.
            updateHeadimage(false, userInfo.getAvatar());
        } else {
            iv_head.setImageResource(R.drawable.ic_default_head);
        }

        item_number.showAttr(userInfo.getPhoneNumber());
        item_nickname.showAttr(TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname());

        // 显示门脸提示
        if (UserSessionCache.get().getCommunityInfo() != null
                && UserSessionCache.get().getCommunityInfo().getPlatform() == 0) {
            // The face row gets a status label only when the community platform is 0; otherwise it
            // keeps only what initView set.
            item_face.showAttr(is_verified_face ? R.string.verified_door_face : R.string.need_verify_door_face);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the cached house each time the screen returns to the foreground, so coming back
        // from FaceVerifyActivity shows whatever that cache now holds, under the same platform-0
        // rule as initData.
        houseUserInfo = HouseSessionCache.get().getHouse();
        if (houseUserInfo != null) {
            is_verified_face = !TextUtils.isEmpty(houseUserInfo.getFaceImg());
        }

        // 显示我的门脸信息
        if (UserSessionCache.get().getCommunityInfo() != null
                && UserSessionCache.get().getCommunityInfo().getPlatform() == 0) {
            item_face.showAttr(is_verified_face ? R.string.verified_door_face : R.string.need_verify_door_face);
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.vgHead:
                // Both storage and camera permissions must be granted before the chooser opens; a
                // rejection does nothing.
                checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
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
            case R.id.item_nickname:
                Intent intentNickname = new Intent(PersonActivity.this, ModifyNicknameActivity.class);
                // The current nickname is passed in, and the edited one comes back in
                // onActivityResult under REQUEST_CODE_NICKNAME.
                intentNickname.putExtra("nickname", userInfo.getNickname());
                startActivityForResult(intentNickname, REQUEST_CODE_NICKNAME);
                break;
            case R.id.item_gender:
                showModifyGenderDialog();
                break;
            case R.id.item_face:
                startActivity(new Intent(mContext, FaceVerifyActivity.class));
                break;
            case R.id.item_deleteAccount:
                // Only onConfirm calls deleteAccount; cancelling or touching outside just closes
                // the dialog.
                final TipDialog tipDialog = new TipDialog(this);
                tipDialog.setTipClickCallBack(new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteAccount();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.setTipText("注意！请确定需要注销账号？注销后，所有数据将不再保存");
                tipDialog.setButtonText("取消", "确定");
                tipDialog.show();
                break;
        }
    }

    /**
     * 删除账号
     */
    private void deleteAccount() {
        // Sends an HTTP DELETE to the account endpoint with header x-api-version 2.0. On success
        // it shows a toast and opens LoginActivity with isLogout set to true; on failure it shows
        // the server message.
        RestClient.builder().loading(this).url("/api/ucenter-mobile/account").header("x-api-version", "2.0").callback(new ResultData3CallBack<String>(String.class) {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "deleteAccount onSuccess: " + data);
                UnitedToast.showText(mContext, "注销成功", 0);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogout", true);
                startActivity(LoginActivity.class, bundle);
            }

            @Override
            public void onFail(int state, String message) {
                UnitedToast.showText(mContext, "注销失败 " + message, 1);
            }
        }).build().delete();
    }

    /**
     * 修改性别弹窗
     */
    private void showModifyGenderDialog() {
        // The women button sends FEMALE ("1") and the men button sends MAN ("2"); the phone button
        // does nothing and cancel only dismisses.
        PopupDialog popupDialog = new PopupDialog(this, 1) {
            @Override
            public void btnPICKWomen() {
                modifyUserGender(FEMALE);
            }

            @Override
            public void btnPickMen() {
                modifyUserGender(MAN);
            }

            @Override
            public void btnCallPhone() {

            }

            @Override
            public void btnCancel() {
                dismiss();
            }
        };
        popupDialog.show();
    }

    /**
     * 修改头像
     */
    private void modifyUserHeadImage(String avater) {
        // The false flag sends modifyUser into its avatar branch, which stores the url and reloads
        // the image.
        modifyUser(false, "/avatar", avater);
    }

    /**
     * 修改性别
     */
    private void modifyUserGender(String gender) {
        Timber.d("modifyUserGender: " + gender);
        // Skips the request when nothing changes; for example, a user whose gender is 2 who picks
        // men gives parseInt("2") == 2, so nothing is sent.
        if (Integer.parseInt(gender) != userInfo.getGender()) {
            modifyUser(true, "/gender", gender);
        }
    }

    /**
     * 修改信息
     */
    private void modifyUser(final boolean isModifySex, final String type, final String value) {
        Log.d(TAG, "modifyUser: path = " + type);
        Log.d(TAG, "modifyUser: value = " + value);
        // The progress dialog is shown in onBefore and hidden in onAfter. The change counts only
        // when Utils.isState accepts the code and the returned data is true; otherwise the server
        // message is shown.
        OkHttpRequest.modifyUser(this, type, value, new JsonCallback<ResultBoolean>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultBoolean result, Call call, Response response) {
                if (Utils.isState(result.getCode()) && result.getData()) {
                    if (isModifySex) {
                        // Gender branch: updates the label and the cached gender. When the user
                        // has no avatar, it resets iv_head to the default head and posts
                        // REFRESH_HEADIMAGE with empty url and nickname.
                        item_gender.showAttr(getString(MAN.equals(value) ? R.string.men : R.string.women));
                        userInfo.setGender(Integer.parseInt(value));
                        if (TextUtils.isEmpty(userInfo.getAvatar())) {
                            iv_head.setImageResource(R.drawable.ic_default_head);
                            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_HEADIMAGE, "", ""));
                        }
                    } else {
                        // Avatar branch: stores the uploaded url and reloads it with isPost true,
                        // which posts REFRESH_HEADIMAGE.
                        userInfo.setAvatar(value);
                        updateHeadimage(true, value);
                    }
                    // Runs for both branches, so later reads of UserSessionCache see the new
                    // gender or avatar.
                    UserSessionCache.get().setUserInfoNew(userInfo);
                } else {
                    UnitedToast.showText(mContext, result.getMessage(), 1);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                UnitedToast.showText(mContext, R.string.network_exception, 1);
            }

            @Override
            public void onAfter(ResultBoolean result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void showSelectHeadImage() {
        // Must run before either choice, because the camera intent and the crop both use the uri
        // and file it sets.
        initUri();
        View v = View.inflate(this, R.layout.dialog_select_image, null);
        // A full-screen popup with a translucent dark background; it is anchored at the bottom of
        // the window via item_number's window.
        final PopupWindow popupWindow = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000)); // 设置背景
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation((View) findViewById(R.id.item_number), Gravity.BOTTOM, 0, 0);
        // Any touch on the popup's root view dismisses it and consumes the event.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

        TextView tvCamera = v.findViewById(R.id.tv_camera);
        TextView tvNative = v.findViewById(R.id.tv_native);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Camera permission is checked again; if it is missing, the popup just closes and
                // no capture starts.
                if (PermissionUtil.hasCameraPermission(PersonActivity.this)) {
                    uploadAvatarFromPhotoRequest(); // 开始拍照
                }
            }
        });
        tvNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                uploadAvatarFromAlbumRequest();
            }
        });
    }

    /**
     * 初始化头像文件及其 Uri
     */
    private void initUri() {
        // 从 sdcard/Android/data/包名/files 向上退出 Android 目录，使用 sdcard/DCIM/headimage.jpg
        file = getExternalFilesDir(null); // sdcard/Android/data/包名/files
        // Walks up parent folders until the path no longer contains "/Android". Example:
        // /storage/emulated/0/Android/data/pkg/files goes to .../pkg, .../data, .../Android and
        // then stops at /storage/emulated/0, giving /storage/emulated/0/DCIM/headimage.jpg.
        // requireNonNull throws when there is no external files dir or a parent is null.
        do {
            file = Objects.requireNonNull(file).getParentFile();
        } while (Objects.requireNonNull(file).getAbsolutePath().contains("/Android"));
        String path = Objects.requireNonNull(file).getAbsolutePath();
        file = new File(path + "/" + Environment.DIRECTORY_DCIM + "/headimage.jpg");
        // Below N, a plain file Uri is used. From N on, FileProvider is used with the package name
        // as authority, which must match the provider declared for this app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
            Timber.d("initUri: 24 file: " + file + ", uri; " + uri);
        } else {
            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
            Timber.d("initUri: else file: " + file + ", uri; " + uri);
        }
    }

    private void uploadAvatarFromPhotoRequest() {
        // EXTRA_OUTPUT makes the camera write the full image into file, so the result handler
        // crops uri rather than reading the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void uploadAvatarFromAlbumRequest() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled nickname edit, camera, gallery or crop step returns here and ends the avatar
        // chain with no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (REQUEST_CODE_NICKNAME == requestCode && resultCode == RESULT_OK) { // 昵称
            if (data != null) {
                String nickname = data.getStringExtra("nickname");
                if (!TextUtils.isEmpty(nickname)) {
                    item_nickname.showAttr(nickname);
                    userInfo.setNickname(nickname);
                    UserSessionCache.get().setUserInfoNew(userInfo);
                    // Posts REFRESH_NICKNAME carrying the cached avatar and the new nickname.
                    EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_NICKNAME,
                            UserSessionCache.get().getUserInfoNew().getAvatar(), nickname));
                }
            }
        } else {
            if (requestCode == REQUEST_CODE_ALBUM && data != null) {
                Uri imageUri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                } else { // 安卓7.0以上版本
                    imageUri = data.getData();
                }
                if (imageUri != null) {
                    startPhotoZoom(imageUri);
                } else {
                    Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // Camera result: crops the captured image through uri, writing back into the same
                // file.
                startPhotoZoom(uri);
            } else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
                // Crop result: the cropped image is now in file and is compressed and uploaded.
                uploadAvatarFromPhoto();
            }
        }

    }

    /**
     * 上传图片
     */
    private void uploadAvatarFromPhoto() {
        Timber.d("uploadAvatarFromPhoto: " + file.getPath());
        compressAndUploadAvatar(file.getPath());
    }

    private void compressAndUploadAvatar(String path) {
        // FileUtil.getSmallBitmap returns the compressed file; its name supplies the extension
        // that uploadHeadimage puts in the storage key.
        File file = FileUtil.getSmallBitmap(this, path);
        uploadHeadimage(file);
        Timber.d("compressAndUploadAvatar: " + file.getPath());
    }

    public void startPhotoZoom(Uri uri) {
        Timber.d("startPhotoZoom: ");
        // Starts the system crop action at a 1:1 aspect ratio. It grants read access to the source
        // Uri and writes JPEG output to file, so a camera photo is cropped in place.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop=true是设置在开启的Intent中设置显示的view可以剪辑
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    /**
     * 更新头像
     * @param isPost
     */
    private void updateHeadimage(boolean isPost, String url) {
        RequestOptions requestOptions = new RequestOptions();
        // Rounds corners with a radius of 30 and shows the default head while loading.
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 30))
                .placeholder(R.drawable.ic_default_head);
        // An empty url loads the default drawable instead; thumbnail(0.1f) first shows a
        // tenth-size version.
        Glide.with(this).load(TextUtils.isEmpty(url) ? (Object) R.drawable.ic_default_head : (Object) url).thumbnail(0.1f).apply(options).into(iv_head);
        // Posts REFRESH_HEADIMAGE with the url and cached nickname only when isPost is true;
        // initData passes false.
        if (isPost) {
            EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_HEADIMAGE, url,
                    UserSessionCache.get().getUserInfoNew().getNickname()));
        }
    }

    private void uploadHeadimage(final File headPicFile) {
        // Fetches an upload token, then uploads the file. The progress dialog is hidden in onAfter
        // when the token call ends, before the asynchronous upload finishes; modifyUser shows it
        // again later.
        OkHttpRequest.getQiNiuToken(new JsonCallback<ResultObjNew<QiNiuBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<QiNiuBean> result, Call call, Response response) {
                if (Utils.isState(result.getCode())) {
                    final QiNiuBean qiNiuBean = result.getData();
                    // user-img/uid/timestamp.ext
                    final String suffix = headPicFile.getName().substring(headPicFile.getName().lastIndexOf(".") + 1);
                    // The key has the form user-img/<user id>/<current millis>.<ext>; for example,
                    // user 42 with a jpg file gives user-img/42/<millis>.jpg.
                    final String randomName = "user-img/" + userInfo.getId() + "/" +
                            System.currentTimeMillis() + "." + suffix;

                    uploadPic(headPicFile, randomName, qiNiuBean.getUploadToken(), new UploadCallBack() {
                        @Override
                        public void success(String key) {
                            // The public url is the token's link host joined directly to the
                            // stored key, then saved through modifyUserHeadImage.
                            String url = qiNiuBean.getLinkHost() + key;
                            modifyUserHeadImage(url);
                        }

                        @Override
                        public void fail(String key, ResponseInfo info) {
                            UnitedToast.showText(mContext, info.error, 1);
                        }
                    });
                } else {
                    UnitedToast.showText(mContext, result.getMessage(), 1);
                }
            }

            @Override
            public void onAfter(ResultObjNew<QiNiuBean> result, Exception e) {
                hideProgressDialog();
            }
        });
    }



    /**
     * 上传图片至七牛
     */
    private void uploadPic(File file, final String key, String upToken, final UploadCallBack callBack) {
        // Uploads with no extra options (null) and maps info.isOK() to success or fail. An
        // exception thrown while starting the upload is only printed and calls neither callback.
        try {
            UploadManager uploadManager = new UploadManager(configuration);
            uploadManager.put(file, key, upToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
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
     * 上传图片至七牛
     */
    private interface UploadCallBack {
        void success(String key);

        void fail(String key, ResponseInfo info);
    }

    /**
     * Runs on the main thread; only REFRESH_FACEID is handled, and it reloads house info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            case EventConstant.REFRESH_FACEID:
                getHouseInfo();
                break;
        }
    }

    private void getHouseInfo() {
        // Loads the house from the server and, when the code passes and data is not null, stores
        // it in HouseSessionCache. Under the platform-0 rule it recomputes is_verified_face and
        // the face label, and the progress dialog is hidden in onAfter.
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObjNew<House> result, Call call, Response response) {
                if (Utils.isState(result.getCode())) {
                    if (result.getData() != null) {
                        House house = result.getData();
                        HouseSessionCache.get().setHouse(house);
                        if (UserSessionCache.get().getCommunityInfo() != null) {
                            if (UserSessionCache.get().getCommunityInfo().getPlatform() == 0) {
                                is_verified_face = !TextUtils.isEmpty(house.getFaceImg());
                                item_face.showAttr(is_verified_face ?
                                        R.string.verified_door_face : R.string.need_verify_door_face);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> result, Exception e) {
                super.onAfter(result, e);
                hideProgressDialog();
            }
        });
    }
}
