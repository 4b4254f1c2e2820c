/*
 * Takes a photo for the caller by handing capture to the system camera app, which writes into a
 * file this activity names in its external cache directory and shares through FileProvider. The
 * file path is saved in onSaveInstanceState, and a recreated instance restores it without starting
 * the camera again. When the camera returns, the caller gets RESULT_OK with the path only if the
 * camera reported success and the file exists; otherwise it gets RESULT_CANCELED.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍证件照：交给系统相机拍到一个文件，拍好后把文件路径放在 "result" 里返回
 */
public class CameraActivity extends Activity {

    /** the request code that the caller gets the photo under */
    public static final int REQUEST_CODE = 19;
    private static final int TAKE = 1;
    private File photo;

    public static void openCertificateCamera(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra("type", type), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        // A timestamped name gives each capture its own file.
        photo = new File(getExternalCacheDir(), "certificate_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile needs a FileProvider declared with the package name as its authority and
        // paths that cover the external cache directory, otherwise it throws.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString("photo", photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photo.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("result", photo.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes on either outcome, so this activity never stays on screen after the camera
        // closes.
        finish();
    }
}
