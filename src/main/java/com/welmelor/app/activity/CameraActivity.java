package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 证件拍照：用手机的相机拍下证件（身份证），把图片路径放在 "result" 里交回打开它的页面
 */
public class CameraActivity extends Activity {

    /** 打开证件拍照的请求码，结果在 onActivityResult(19, RESULT_OK, data) 里 */
    public static final int REQUEST_CODE = 19;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;

    private File file;

    /**
     * @param type 证件的类型（1：身份证）
     */
    public static void openCertificateCamera(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("type", type), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "certificate_" + getIntent().getIntExtra("type", 1) + ".jpg");
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && file.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("result", file.getPath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
