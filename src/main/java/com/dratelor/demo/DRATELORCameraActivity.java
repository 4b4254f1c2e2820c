/*
 * Shows live video from one channel of a networked camera and lets the user pan it, toggle sound,
 * start two-way talk, flip the image, take snapshots that are uploaded to a server, and change the
 * device password. start() packs the device details into the Intent, initSettings unpacks them and
 * builds a Device whose channel at channelId becomes the shared Channel, and the surface callback
 * set up in initUi connects that channel or resumes it. Native events come in through onNotify,
 * are re-posted to the inherited handler, and reach onHandler. onHandler updates the channel's
 * connected, paused and voiceCalling flags, the linkState text, and the otherInfo/isInversion pair
 * used by the flip menu item. devPassWord is read by every Cloud2Util control call and is replaced
 * only after a successful password change.
 */
package com.dratelor.demo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.dratelor.Jni;
import com.dratelor.JniUtil;
import com.dratelor.Utils.Config;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean2.OtherSetInfo;
import com.dratelor.cloud2play.Cloud2Util;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.bean.CaptureRecord;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.bean.MachineData;
import com.brirolor.global.bean.UrlBean;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultData3CallBack;
import com.brirolor.util.LoadingUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * Acts as the click listener for the toolbar buttons and as the touch listener for the four
 * direction buttons; onClick reacts only to the toolbar's left button, so panning is driven
 * entirely by onTouch.
 */
public class DRATELORCameraActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    // 云台转动速度
    private static final int currentYTSpeed = 120;
    /**
     * Display title for the toolbar, read from the "cameraName" extra.
     */
    private String cameraName;
    /**
     * Device number; it is also sent as childNum in capture records.
     */
    private String devNum;
    /**
     * Device account; it is passed with devPassWord to every Cloud2Util control call.
     */
    private String devUserName;
    /**
     * Current device password; it is overwritten with the new value once the server accepts a
     * password change.
     */
    private String devPassWord;

    /**
     * The single channel this screen shows. Its connected, paused, voiceCalling and singleVoice
     * flags drive connect/resume decisions and the talk flow.
     */
    private Channel channel;

    /**
     * Native playback slot index; it is fixed at 0 and passed to every Jni, JniUtil and Cloud2Util
     * call here.
     */
    private final int windowIndex = 0;

    /**
     * linkState shows connection status and error text, and is hidden once video frames start
     * (callback 169) or a resume succeeds.
     */
    private TextView linkState, ytSpeedTV;
    // 当前语音状态：开启/关闭
    private static final int STATUS_OFF = 1000, STATUS_OPENSOUND = 1001, STATUS_DOUBLETALK = 1002;
    /**
     * Starts as an empty Machine and is replaced by the "mCamera" extra when present; its password
     * is set to the new value and sent as the body of the password-change request.
     */
    private Machine mCamera = new Machine();

    /**
     * Zero-based channel index, derived from the one-based "connectChannel" extra.
     */
    private int channelId;

    /**
     * Tracks whether the image is currently flipped. It is seeded from the MI flag in the
     * image_get_param reply and inverted on each flip menu tap.
     */
    private boolean isInversion;

    /**
     * Stays null until an image_get_param reply arrives in onHandler case 225; while it is null
     * the flip menu item does nothing.
     */
    private OtherSetInfo otherInfo;

    // 当前语音播放状态
    private int currentStatus;

    private MToolBar toolBar;
    private Device device;

    /**
     * @param context
     * @param cameraName       摄像头名称
     * @param devNum           设备编号
     * @param devUser          设备账号
     * @param devPwd           设备密码
     * @param devChannelCount  总路数
     * @param connectChannel   这路通道是接在盒子的几号码头
     * @param mCamera
     */
    public static void start(Context context, String cameraName, String devNum, String devUser, String devPwd, String devChannelCount, String connectChannel, Machine mCamera) {
        // The channel count and connect channel travel as Strings and are parsed with
        // Integer.parseInt in initSettings, so a null or non-numeric value throws there. mCamera
        // is added only when non-null, so the activity otherwise keeps its default empty Machine.
        Intent starter = new Intent(context, DRATELORCameraActivity.class);
        starter.putExtra("cameraName", cameraName);
        starter.putExtra("devNum", devNum);
        starter.putExtra("devUser", devUser);
        starter.putExtra("devPwd", devPwd);
        starter.putExtra("devChannelCount", devChannelCount);
        starter.putExtra("connectChannel", connectChannel);
        if (mCamera!= null){
            starter.putExtra("mCamera", mCamera);
        }
        context.startActivity(starter);
    }

    @Override
    protected void initSettings() {
        // Reads back the extras written by start(); the keys must stay identical on both sides.
        cameraName = getIntent().getStringExtra("cameraName");
        devNum = getIntent().getStringExtra("devNum");
        devUserName = getIntent().getStringExtra("devUser");
        devPassWord = getIntent().getStringExtra("devPwd");
        if (getIntent().getSerializableExtra("mCamera") != null){
            mCamera = (Machine) getIntent().getSerializableExtra("mCamera");
        }
        // Throws NumberFormatException if the extra is missing or not an integer.
        int devChannelCount = Integer.parseInt(getIntent().getStringExtra("devChannelCount"));
        // Converts to zero-based, e.g. connectChannel "3" gives channelId 2, which then indexes
        // the device's channel list; get() fails if the list has no entry at that index.
        channelId = Integer.parseInt(getIntent().getStringExtra("connectChannel")) - 1;
        device = new Device("", 0, devNum, devUserName, devPassWord, false, devChannelCount);
        channel = device.getChannelList().get(channelId);
        // 避免键盘对布局影响
        getWindow().setSoftInputMode(67108864);
    }

    @Override
    protected void initUi() {
        // The SurfaceView's lifecycle drives connecting: nothing connects until the surface is
        // created.
        setContentView(R.layout.acticity_jovisioncamera);
        linkState = (TextView) findViewById(R.id.linkState);
        SurfaceView videoSurface = (SurfaceView) findViewById(R.id.playsurface);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 添加回调函数，获取新的surface，涵盖surface的所有变化
        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // On first creation the channel connects. Later, when connected and paused (set by
                // onPause), video and then surface rendering are resumed on the same window
                // instead of reconnecting. After a failure callback the channel is not connected,
                // so this branch connects again.
                if (!channel.isConnected()) {
                    connect(channel, holder.getSurface());
                } else {
                    if (channel.isConnected() && channel.isPaused()) {
                        // resumeSurface runs only if resumeVideo returned true; linkState is
                        // hidden only when both calls succeed.
                        boolean videoResumed = JniUtil.resumeVideo(windowIndex, holder.getSurface());
                        // The paused flag is cleared even when resumeVideo fails.
                        channel.setPaused(false);
                        if (videoResumed) {
                            boolean surfaceResumed = JniUtil.resumeSurface(windowIndex, holder.getSurface());
                            if (surfaceResumed) {
                                linkState.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // Each direction button gets both listeners: onClick ignores them, and onTouch turns press
        // and release into PTZ start and stop.
        ImageView btnUp = (ImageView) findViewById(R.id.btnUp);
        ImageView btnDown = (ImageView) findViewById(R.id.btnDown);
        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        ImageView btnRight = (ImageView) findViewById(R.id.btnRight);

        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        btnUp.setOnTouchListener(this);
        btnDown.setOnTouchListener(this);
        btnLeft.setOnTouchListener(this);
        btnRight.setOnTouchListener(this);

        // Starting at STATUS_OFF makes the first sound-menu tap open sound.
        currentStatus = STATUS_OFF;
        StatusBarCompat.translucentStatusBar(this, false);
        initToolbar();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        // The left button is wired to onClick, which disconnects and finishes. The two right
        // buttons share the same listener, but onClick takes no action for them.
        toolBar = (MToolBar) findViewById(R.id.toolBar);
        toolBar.setTitle(cameraName);
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getRightSecondBtn().setOnClickListener(this);
        toolBar.hideStatusBar();
        // Registering the toolbar as the support action bar is what makes onCreateOptionsMenu's
        // menu appear on it.
        setSupportActionBar(toolBar.getToolBar());
    }


    /**
     * Sets stream index 2, then connects through Cloud2Util. A return above 255 counts as success:
     * the channel is marked connected, the stream is opened, and the image settings are requested;
     * their reply fills otherInfo in onHandler case 225. Any other return marks the channel not
     * connected, and 25 gets the username/password message, e.g. ret 25 shows "...用户名密码错，错误码=25".
     */
    private void connect(Channel channel, Surface surface) {
        if (channel != null) {
            channel.setStreamIndex(2);
            String url = "";
            int ret = Cloud2Util.connect(channel, surface, url);
            if (ret > 255) {
                channel.setConnected(true);
                Jni.octStreamOpen(windowIndex, channel.getChannel(),
                        1, 0);
                Toast.makeText(this, "视频连接成功", Toast.LENGTH_LONG)
                        .show();

                //链接成功，获取otherSet
                Cloud2Util.octGetOtherSet(windowIndex, channelId, devUserName, devPassWord);
            } else {
                channel.setConnected(false);
                if (ret == 25) {
                    linkState.setText("视频连接失败，原因：用户名密码错，错误码=" + ret);
                    Toast.makeText(this, "视频连接失败，错误码=" + ret, Toast.LENGTH_LONG).show();
                } else {
                    linkState.setText("视频连接失败，错误码=" + ret);
                    Toast.makeText(this, "视频连接失败，错误码=" + ret, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 断开视频连接
     */
    public void disconnect() {
        // Exceptions are only printed, so callers (back press, toolbar back, password-change
        // success) always go on to finish.
        try {
            Cloud2Util.disconnect(windowIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jov, menu);
        return true;
    }

    /**
     * Menu Item点击事件
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu action is refused with a toast until the channel is marked connected; the
        // method returns true on both paths.
        if (!channel.isConnected()) {
            ToastUtil.showShort(this, "视频未连接,请稍后再试");
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_take_photo:
                snapshot();
                break;
            case R.id.action_sound:
                // Sound toggles only between STATUS_OFF and STATUS_OPENSOUND; any other status
                // value makes this tap do nothing.
                if (currentStatus == STATUS_OFF) {
                    startAudio(item);
                } else if (currentStatus == STATUS_OPENSOUND) {
                    stopAudio(item);
                }

                break;
            case R.id.action_change_psw:
                showPswChangeDialog();
                break;
            case R.id.action_up_down:
                // MI and ST are always set together to the opposite of isInversion; e.g.
                // isInversion false sets both true and isInversion true. The whole result object
                // is then serialized with fastjson and sent back.
                if (otherInfo != null) {
                    if (isInversion) {
                        otherInfo.getResult().setBEnableMI(false);
                        otherInfo.getResult().setBEnableST(false);
                        isInversion = false;
                    } else {
                        otherInfo.getResult().setBEnableMI(true);
                        otherInfo.getResult().setBEnableST(true);
                        isInversion = true;
                    }
                    Cloud2Util.octSetOtherSet(windowIndex, channelId, JSON.toJSONString(otherInfo.getResult()), devUserName, devPassWord);
                }
                break;
            case R.id.action_talk:
                doubleCall();
                break;
        }
        return true;
    }

    /**
     * 通过反射使菜单的图标处于显示状态
     * @param view
     * @param menu
     * @return
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Runs only when the menu's class is exactly MenuBuilder. It then calls its
        // setOptionalIconsVisible(true) by reflection so item icons are drawn. Any reflection
        // failure is ignored, and the panel is shown either way because the method returns true.
        if (menu != null) {
            if (menu.getClass() == MenuBuilder.class) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {

                }
            }
        }
        return true;
    }


    /**
     * Builds the change-password dialog from modify_security_code. It validates the three fields
     * locally, updates the server first, and only on server success changes the password on the
     * device itself.
     */
    private void showPswChangeDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setTitle(R.string.change_password);
        dlg.setIcon(android.R.drawable.ic_menu_more);
        LayoutInflater inflater = dlg.getLayoutInflater();

        View layout = inflater.inflate(R.layout.modify_security_code, null);
        dlg.setView(layout);


        final EditText edtOldPassword = (EditText) layout
                .findViewById(R.id.edtOldPassword);
        final EditText edtNewPassword = (EditText) layout
                .findViewById(R.id.edtNewPassword);
        final EditText edtConfirmPassword = (EditText) layout
                .findViewById(R.id.edtConfirmPassword);

        Button btnOk = (Button) layout.findViewById(R.id.btnOK);
        Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);

        // 确定
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String oldPassword = edtOldPassword.getText().toString();
                final String newPassword = edtNewPassword.getText().toString();
                String confirmPassword = edtConfirmPassword.getText().toString();

                // Checks run in order: all fields filled, old matches the stored password, new
                // differs from old, confirmation matches. The confirmation must match exactly;
                // the other comparisons ignore case.
                if (oldPassword.length() == 0 || newPassword.length() == 0
                        || confirmPassword.length() == 0) {
                    ToastUtil.showShort(DRATELORCameraActivity.this, "密码不能为空");

                } else {
                    // Example: with stored password "abc", old "ABC" passes this check, and new
                    // "Abc" is then rejected as equal to the old one.
                    if (!oldPassword.equalsIgnoreCase(devPassWord)) {
                        ToastUtil.showShort(DRATELORCameraActivity.this, "旧密码错误，请重新输入");
                    } else if (newPassword.equalsIgnoreCase(oldPassword)) {
                        ToastUtil.showShort(DRATELORCameraActivity.this, "新密码和旧密码一致");
                    } else if (!newPassword.equals(confirmPassword)) {
                        ToastUtil.showShort(DRATELORCameraActivity.this, "两次输入的新密码不一致。");
                    } else {
                        //提交到服务器,修改成功再修改设备密码
                        if (device == null){
                            // Returns before any loading dialog or request when device is null.
                            return;
                        }
                        // The loading dialog is posted through the app-wide handler in addition to
                        // the loading() option set on the request below.
                        AppGlobal.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtil.showLoadingDialog(DRATELORCameraActivity.this);
                            }
                        });
                        // mCamera's password is set before the request is built, so the request
                        // body already carries the new password.
                        mCamera.setDevicePwd(newPassword);
                        MachineData machineData = new MachineData();
                        machineData.setType("3");
                        machineData.setData(mCamera);
                        String deviceJson = new Gson().toJson(machineData);
                        // Sends the MachineData wrapper with type "3" as a raw JSON PUT; the
                        // request is cancelled automatically if the page exits.
                        RestClient.builder()
                                .url("/smarthome/api/device")
                                .loading(DRATELORCameraActivity.this)
                                .raw(deviceJson)
                                .exitPageAutoCancel(DRATELORCameraActivity.this)
                                .callback(new ResultData3CallBack<String>(String.class) {
                                    @Override
                                    public void onSuccess(String response) {
                                        //服务器修改成功后再修改设备密码
                                        Cloud2Util.octModifyPwd(windowIndex, newPassword, devUserName, devPassWord);
                                        devPassWord = newPassword;
                                        // The dialog cannot be cancelled, so its confirm button is
                                        // the only way out. It posts both list-refresh events,
                                        // dismisses the password dialog, disconnects and finishes,
                                        // and the user then re-enters with the new password.
                                        new AlertDialog.Builder(DRATELORCameraActivity.this)
                                                .setTitle("提示")
                                                .setMessage("修改成功,请重新进入")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        //设备管理列表刷新
                                                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_CAMERA_LIST_REFRESH, null));
                                                        //设备列表刷新
                                                        EventBus.getDefault().post(new EventData<>(EventAction.ACTION_MACHINE_LIST_REFRESH, null));
                                                        dlg.dismiss();
                                                        disconnect();
                                                        DRATELORCameraActivity.this.finish();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .create().show();

                                    }

                                    @Override
                                    public void onFail(int code, String message) {
                                        // On failure the device is not touched and the dialog
                                        // stays open for another attempt.
                                        ToastUtil.showShort(DRATELORCameraActivity.this, "修改失败，" + message);

                                    }
                                })
                                .build()
                                .put();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {// 取消

            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        // Matches by view id against the toolbar's left button; clicks from the direction buttons
        // and right toolbar buttons fall through with no action.
        if (v.getId() == toolBar.getLeftBtn().getId()) {
            disconnect();
            finish();
        }
    }

    /**
     * Set by snapshot and read later by addCaptureRecord after the asynchronous upload returns, so
     * it holds the time of the most recent snapshot.
     */
    private String captureTime;

    /**
     * 本地抓拍，并上传至私有云
     */
    private void snapshot() {
        // Proceeds only when external storage reports MEDIA_MOUNTED; otherwise it only shows a
        // toast.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// SD卡可读取
            LoadingUtil.showLoadingDialog(this);
            long t = System.currentTimeMillis();
            captureTime = TimeUtil.longToyyyy_MM_dd_HH_mm_ss(t);
            // File names are the capture time in milliseconds plus ".png", so snapshots taken in
            // different milliseconds get different files.
            final String photoName = t + ".png";
            File fileDir;
            String photoPath;
            fileDir = new File(Config.dirPath);
            // No separator is inserted, so photoPath is Config.dirPath followed directly by the
            // file name.
            photoPath = Config.dirPath + photoName;
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Writes the current frame of window 0 to photoPath; the rest of the flow depends on
            // its boolean result.
            boolean shotResult = Jni.screenShot(windowIndex, photoPath, 100);
            if (shotResult) {
                Toast.makeText(
                        DRATELORCameraActivity.this, "抓拍成功，照片已存于"
                                + Config.dirPath + "文件夹", Toast.LENGTH_SHORT)
                        .show();
                // 添加照片到Gallery
                notifyAlbum(photoPath);
                // Starts the asynchronous upload, and the snapshot's loading dialog is stopped
                // right after; the upload shows its own loading through loading(this).
                uploadToPrivateCloud(photoPath);
                LoadingUtil.stopLoadingDialog();
            } else {
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(DRATELORCameraActivity.this, "抓拍失败",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DRATELORCameraActivity.this, "当前SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传抓拍到私有云
     */
    private void uploadToPrivateCloud(String photoPath) {
        // Uploads the file as multipart field "file". A null response records nothing, a response
        // Gson parses to null records an empty URL, and otherwise the returned URL is recorded.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(this)
                .url("/smarthome/api/catEye/uploadFaceImages")
                .uploadFile("file", new File(photoPath))
                .callback(new ResultData3CallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            UrlBean urlResult = GsonUtil.getGson()
                                    .fromJson(response, UrlBean.class);
                            if (urlResult != null) {
                                addCaptureRecord(urlResult.getUrl());
                            } else {
                                addCaptureRecord("");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Toast.makeText(DRATELORCameraActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .upload();
    }

    /**
     * 添加抓拍记录
     *
     * @param url
     */
    private void addCaptureRecord(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("childNum", devNum);
        params.put("url", url);
        params.put("recordTimeStr", captureTime);
        // The record body carries devNum, the uploaded URL and captureTime, serialized with Gson
        // and POSTed.
        CaptureRecord captureRecord = new CaptureRecord();
        captureRecord.setChildNum(devNum);
        captureRecord.setUrl(url);
        captureRecord.setRecordTime(captureTime);
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(this)
                .url("/smarthome/api/photoRecord")
                .raw(new Gson().toJson(captureRecord))
                .callback(new ResultData3CallBack<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean response) {
                        // A false result shows a toast; transport failures go to onFail instead.
                        if (!response) {
                            ToastUtil.showShort(DRATELORCameraActivity.this, "添加抓拍信息失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Toast.makeText(DRATELORCameraActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();
    }

    /**
     * 通知gallery更新
     *
     * @param picPath
     */
    private void notifyAlbum(String picPath) {
        // From Android Q on, a MediaStore row is inserted with the file path and PNG type, and a
        // scan broadcast is sent for the returned URI. Earlier versions use insertImage with the
        // path as both title and description, and a missing file is silently ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, picPath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(), picPath, picPath, null);
            } catch (FileNotFoundException e) {
            }
        }
    }

    /**
     * 停止声音输出
     */
    private void stopAudio(MenuItem item) {
        // 关闭声音
        JniUtil.closeSound(windowIndex);
        // Status, icon and title change together, so the next tap on the item takes the opposite
        // branch in onOptionsItemSelected.
        currentStatus = STATUS_OFF;
        item.setIcon(R.drawable.voice_off);
        item.setTitle("声音     关");
    }

    private void startAudio(MenuItem item) {
        // 开启声音
        JniUtil.openSound(windowIndex);
        // Setting STATUS_OPENSOUND routes the next tap to stopAudio.
        currentStatus = STATUS_OPENSOUND;
        item.setIcon(R.drawable.voice_on);
        item.setTitle("声音     开");
    }

    /**
     * 对讲按钮
     */
    private void doubleCall() {
        // Clearing singleVoice lets the onHandler 164/66 path start microphone sending.
        // voiceCalling itself is set only when the device's callback arrives (232 with arg2 1, or
        // 164 with arg2 66), so taps before that callback take the open branch again.
        channel.setSingleVoice(false);
        if (channel.isVoiceCalling()) {
            // Closing a talk shuts playback, the chat channel and microphone sending, in that
            // order.
            JniUtil.closeSound(windowIndex);
            Cloud2Util.octChatClose(windowIndex);
            JniUtil.stopRecordSendAudio(windowIndex);

        } else {
            // Opening only requests the chat and prepares audio playback; microphone sending
            // starts later, from the device's accept callback in onHandler.
            Cloud2Util.octChatOpen(windowIndex);
            JniUtil.resetAecDenoise(windowIndex, true, false);

            JniUtil.resumeAudio(windowIndex);
            Jni.playAudio(windowIndex, true);
        }

    }

    /**
     * The button maps to a direction at speed 120: up +y, down −y, left +x, right −x. Movement
     * starts on ACTION_DOWN and stops on ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: pressing the left button calls ptzMoveStart with x 120, y 0, and releasing it
        // calls ptzMoveStop. Views other than the four buttons send 0, 0.
        int action = event.getAction();
        int x = 0, y = 0;

        if (v.getId() == R.id.btnUp) {
            x = 0;
            y = currentYTSpeed;
        } else if (v.getId() == R.id.btnDown) {
            x = 0;
            y = -currentYTSpeed;
        } else if (v.getId() == R.id.btnLeft) {
            x = currentYTSpeed;
            y = 0;
        } else if (v.getId() == R.id.btnRight) {
            x = -currentYTSpeed;
            y = 0;
        }

        try {

            if (action == MotionEvent.ACTION_DOWN) {
                Cloud2Util.ptzMoveStart(windowIndex, channelId, x, y, 0, devUserName, devPassWord);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                Cloud2Util.ptzMoveStop(windowIndex, channelId, devUserName, devPassWord);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

        // Passes all four values unchanged as a Message to the inherited handler, which delivers
        // them to onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

        // Dispatches on the event code from onNotify; arg2 carries the status within each code.
        switch (what) {
            // 连接状态回调
            case 161: {
                // Every status except 1 clears connected and sets paused, so a later
                // surfaceCreated calls connect again.
                switch (arg2) {
                    case 1: // 连接成功
                        linkState.setText(R.string.connect_ok);
                        channel.setConnected(true);
                        break;
                    case 2:// 不在线
                        linkState.setText(R.string.error2);
                        channel.setConnected(false);
                        channel.setPaused(true);
                        break;
                    case 3:// 密码错
                        linkState.setText(R.string.error3);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    case 4:// 无权限，该设备已经绑定 账号或者操作权不足。
                        // Status 4 appends obj's text to the message, so this case needs a
                        // non-null obj.
                        String msg = obj.toString();
                        linkState.setText(getResources().getString(R.string.error4) + msg);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    case 5:// 没有该设备
                        linkState.setText(R.string.error5);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    case 6:

                        linkState.setText(R.string.error6);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    case 7:// 连接尝试超时
                        linkState.setText(R.string.error7);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    case 8:// 访问服务器失败
                        linkState.setText(R.string.error8);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                    default:// 其他错误
                        linkState.setText("异常断开，errorcode=" + arg2);
                        channel.setConnected(false);
                        channel.setPaused(true);

                        break;
                }
            }
            break;
            // 开始出画面
            case 169: {
                // Frames have started: the status text is hidden and the channel is marked
                // connected and running.
                linkState.setVisibility(View.GONE);
                channel.setConnected(true);
                channel.setPaused(false);
            }
            break;
            // 设备版本信息
            case 162: {
                linkState.setText(R.string.o_ok);
                JSONObject re = null;
                try {
                    // device_type defaults to 0 and is_jfh to false when absent, and PTZ status is
                    // then requested. Malformed JSON is only printed, and that request is then
                    // skipped.
                    re = new JSONObject(obj.toString());
                    int deviceType = re.optInt("device_type");
                    channel.getParent().setDeviceType(deviceType);
                    channel.getParent().setJFH(re.optBoolean("is_jfh"));
                    Cloud2Util.getPTZStat(windowIndex, channelId, devUserName, devPassWord);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // 主控是否允许对讲
            case 232: {
                if (obj != null) {
                    Log.e("DRATELORCameraActivity",
                            "OCT_CHAT_STREAM_BACK_callback:what=" + what + ";arg1="
                                    + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                // Status 1 starts microphone sending and playback and marks the call active.
                // Status 2 and 1017 both clear voiceCalling; 1017 also reports the talk as in use
                // elsewhere.
                if (arg2 == 1) { // 主控同意对讲，对讲流程自动开始执行
                    Toast.makeText(DRATELORCameraActivity.this, "主控同意对讲了！",
                            Toast.LENGTH_SHORT).show();
                    // 对讲开后收到回调，再操作
                    JniUtil.startRecordSendAudio(windowIndex);
                    JniUtil.resumeAudio(windowIndex);
                    channel.setVoiceCalling(true);
                } else if (arg2 == 2) { // OK回执
                    Toast.makeText(DRATELORCameraActivity.this, "关闭对讲成功",
                            Toast.LENGTH_SHORT).show();
                    if (channel.isVoiceCalling()) {
                        channel.setVoiceCalling(false);
                    }
                } else if (arg2 == 1017) {
                    Toast.makeText(this, "设备已在其他客户端开启对讲", Toast.LENGTH_SHORT).show();
                    channel.setVoiceCalling(false);
                }
            }
            break;
            case 225:  //获取或修改config，系统服务消息
            {
                try {
                    LogUtil.d("JOV", "收到。。CALL_OCT_CONFIG");
                    if (obj != null) {
                        LogUtil.d("JOV", "JsonObject:" + obj.toString());
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // Only replies whose method is image_get_param replace otherInfo.
                        // isInversion takes only the MI flag; ST is not read here. Any parsing or
                        // null-result exception is printed and otherInfo keeps whatever it held.
                        if ("image_get_param".equals(jsonObject.optString("method"))) {
                            //获取参数回执
                            otherInfo = JSON.parseObject(obj.toString(), OtherSetInfo.class);
                            if (otherInfo != null) {
                                isInversion = otherInfo.getResult().isBEnableMI();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // 对讲开启/关闭回调
            case 164: {
                // Status 66 starts microphone sending only when singleVoice is false, then marks
                // the call active. Status 67 always clears voiceCalling, and when no call was
                // active it also reports talk open on another client.
                if (arg2 == 66) {
                    Toast.makeText(DRATELORCameraActivity.this, "主控同意对讲了！",
                            Toast.LENGTH_SHORT).show();
                    if (!channel.isSingleVoice()) {
                        JniUtil.startRecordSendAudio(windowIndex);
                        JniUtil.resumeAudio(windowIndex);
                    }
                    channel.setVoiceCalling(true);
                } else if (arg2 == 67) {
                    Toast.makeText(DRATELORCameraActivity.this, "收到chatstop",
                            Toast.LENGTH_SHORT).show();
                    if (!channel.isVoiceCalling()) {
                        Toast.makeText(this, "设备已在其他客户端开启对讲", Toast.LENGTH_SHORT).show();
                    }
                    channel.setVoiceCalling(false);
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the channel paused while it stays connected, so the next surfaceCreated resumes
        // the video instead of reconnecting.
        channel.setPaused(true);
        JniUtil.pauseVideo(windowIndex);
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onBackPressed() {
        // Disconnects the native session before the default back handling finishes the activity.
        disconnect();
        super.onBackPressed();
    }

}
