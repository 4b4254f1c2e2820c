/*
 * Captures a face photo from the camera preview and saves it as a JPEG plus a YUV file under a
 * fixed folder. The file location is then handed to EditFaceFragment. The buttons switch between
 * two states: take before a capture, and retake/next after one. takePic checks camera and storage
 * permission before capturing. The picture callback rotates, scales and saves the image, then
 * shows the next state. picName is the shared link between capture, retake and next. Whether next
 * adds a new face or edits an existing one depends on whether a CatEyeFace was passed in.
 */
package com.brirolor.smarthome.page.cateye.face;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.BitmapUtil;
import com.brirolor.code.utils.FileUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFace;
import com.brirolor.smarthome.page.cateye.face.camera.CameraSurfaceView;
import com.brirolor.smarthome.page.cateye.face.editface.EditFaceFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

import java.io.File;

public class TakeFaceFragment extends SwipeBackBaseFragment implements View.OnClickListener {

    private CameraSurfaceView cameraSurfaceView;
    private Button btnTakePic;
    private Button btnReTake;
    private Button btnNext;
    private CustomToolBar toolBal;

    // 人脸图片保存路径，图片为 240 * 320 大小
    private String path = FileUtil.SDCARD_DIR + "/BriroLor/face/";
    // 图片的名称，用于传递到编辑页面
    private String picName;
    /**
     * Both come from the arguments; catEyeFace is null when the screen is opened from the face
     * list's add button.
     */
    private Machine catEyeMachine;
    private CatEyeFace catEyeFace;

    /**
     * catEyeFace may be null, and that null is what sends btnNext to the add flow.
     */
    public static TakeFaceFragment newInstance(Machine CatEyeMachine, CatEyeFace catEyeFace) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeMachine", CatEyeMachine);
        bundle.putSerializable("catEyeFace", catEyeFace);

        TakeFaceFragment fragment = new TakeFaceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected Object setLayout() {
        return R.layout.fragment_take_face;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View view) {

        // getArguments is dereferenced without a null check, which holds when the fragment is
        // created through newInstance, since newInstance always sets arguments.
        getBundleData(getArguments());
        initViews();
        initListeners();
    }

    private void getBundleData(Bundle bundle) {
        // newInstance stores no picName key, so through that path picName stays null until a
        // capture sets it.
        picName = bundle.getString("picName");
        catEyeMachine = (Machine) bundle.getSerializable("catEyeMachine");
        catEyeFace = (CatEyeFace) bundle.getSerializable("catEyeFace");
    }

    private void initViews() {
        cameraSurfaceView = (CameraSurfaceView) findView(R.id.cameraSurfaceView);
        btnTakePic = (Button) findView(R.id.btnTakePic);
        btnReTake = (Button) findView(R.id.btnReTake);
        btnNext = (Button) findView(R.id.btnNext);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
    }

    private void initListeners() {
        btnTakePic.setOnClickListener(this);
        btnReTake.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        toolBal.getLeftBtn().setOnClickListener(this);
    }

    /**
     * Pre-capture state: only the take button is visible.
     */
    private void showTake() {
        btnTakePic.setVisibility(View.VISIBLE);
        btnReTake.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
    }

    /**
     * Post-capture state: take is hidden, so no second capture starts until retake restarts the
     * preview.
     */
    private void showNext() {
        btnTakePic.setVisibility(View.GONE);
        btnReTake.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void takePic() {
        checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionBaseActivity.OnPermissionResultListener() {
            @Override  
            public void onAllow() {
                cameraSurfaceView.takePhoto(ImageFormat.YV12, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // When the camera delivers no data, nothing is saved and the buttons stay
                        // in the take state.
                        if (data != null) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Matrix matrix = new Matrix();
                            // Landscape captures are rotated 270 degrees and others 180; for
                            // example, a 640x480 frame becomes 480x640, which is then passed to
                            // createScaledBitmap with 240 and 320.
                            matrix.setRotate(bitmap.getWidth() > bitmap.getHeight() ? 270f : 180f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                            bitmap = BitmapUtil.createScaledBitmap(bitmap, 240, 320, true);
                            // Stopping the preview keeps the captured frame on screen until retake
                            // restarts it.
                            camera.stopPreview();
                            FileUtil.createDir(path);
                            // 保存最新数据的 bitmap
                            picName = System.currentTimeMillis() + ".jpg";
                            BitmapUtil.saveBitmap(bitmap, path, picName);
                            // 写入 yuv 数据
                            FileUtil.writeToDisk(BitmapUtil.getYUVByBitmap(bitmap),
                                    path, null, "YUV", data.length,
                                    new FileUtil.WriteToDiskCallBack() {
                                        @Override
                                        public void onProgressUpdate(int progress) {
                                            Log.d(TAG, "onProgressUpdate: " + progress);
                                        }
                                    });
                            // Recycled only after both files are written, since both the JPEG save
                            // and the YUV conversion read this bitmap.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            showNext();
                            // Allows the surface view to take a picture again once this one has
                            // been fully processed.
                            cameraSurfaceView.setSafeToTakePicture(true);
                        }
                    }
                });
            }

            @Override
            public void onReject() {
                showShort("需要权限才能拍照");
            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();

        } else if (viewId == R.id.btnTakePic) {
            takePic();

        } else if (viewId == R.id.btnReTake) {// 重拍
            // The retake button is only visible after a capture, so picName has been set by the
            // time this runs; only the JPEG named by picName is removed.
            File file = new File(path, picName);
            if (file.exists()) {
                file.delete();
            }
            showTake();
            // Restarts the preview that onPictureTaken stopped, so a new capture can be taken.
            cameraSurfaceView.startPreview(cameraSurfaceView.getHolder());

        } else if (viewId == R.id.btnNext) {// 下一步
            // A null face means a new entry and uses startWithPop; an existing face goes through
            // start with SINGLETASK, and both pass the saved folder and file name on.
            if (catEyeFace == null) {
                startWithPop(EditFaceFragment.newInstanceToAdd(catEyeMachine, path, picName));
            } else {
                start(EditFaceFragment.newInstanceToEdit(catEyeMachine, catEyeFace, path, picName), SINGLETASK);
            }
        }
    }
}
