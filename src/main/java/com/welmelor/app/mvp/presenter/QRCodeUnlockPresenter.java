/*
 * Builds an unlock QR code image for the view, together with the time at which it expires.
 * getQRCode gets the code content, stamps the current time, and hands both to CreateQRCodeTask.
 * The task encodes and PNG-compresses the bitmap on a background thread, then calls showQRCode
 * with the bytes and the formatted expiry time. A failure at either stage reaches the view as
 * showQRCode(null, null). A separate helper reports whether the app may write system settings.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.mobileapi.unlock.QRCodeUtil;
import com.brirolor.mvp.MvpBasePresenter;
import com.brirolor.qrcode.core.BGAQRCodeUtil;
import com.brirolor.qrcode.zxing.QRCodeEncoder;
import com.welmelor.app.mvp.mvpinterface.QRCodeUnlockInterface;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class QRCodeUnlockPresenter extends MvpBasePresenter<QRCodeUnlockInterface> {
    private static final int OVERDUE_TIME = 300000;   //过期时间 5分钟

    /**
     * 生成开锁二维码，并把图片和过期时间交给界面显示
     */
    public void getQRCode(Context context) {
        String qrCodeContent = QRCodeUtil.createUnlockQRCodeContent();

        if (!TextUtils.isEmpty(qrCodeContent)) {
            String qrCodeTimestamp = System.currentTimeMillis() + "";
            // 302 dp is converted to pixels for the device's density and used as the bitmap's side
            // length.
            int size = BGAQRCodeUtil.dp2px(context, 302.0F);

            // The order inside the array matters: doInBackground reads the content at index 0 and
            // the timestamp at index 1.
            new CreateQRCodeTask(size).execute(new String[]{qrCodeContent, qrCodeTimestamp});
        } else {
            getView().showQRCode(null, null);
        }
    }

    /**
     * Adds the fixed validity period to the creation time in milliseconds. For example, "1000000"
     * becomes 1300000, which is then formatted as a date-time string.
     */
    private String calculateOverdueTime(String qrCodeTimestamp) {
        long creatQRCodeTime = Long.parseLong(qrCodeTimestamp);//二维码生成的时间戳
        long qrCodeOverdueTime = creatQRCodeTime + OVERDUE_TIME;
        return TimeUtil.dateToyyyy_MM_dd_HH_mm_ss(new Date(qrCodeOverdueTime));
    }

    public boolean checkHasWriteSettingsPermission(Context context) {
        // Runtime permission to write settings only exists from API 23 onward, so older versions
        // always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context.getApplicationContext())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread; the fields
     * carry the expiry time from the first to the second.
     */
    private class CreateQRCodeTask extends AsyncTask<String, Void, byte[]> {
        private int qrCodeSize;
        private String qrCodeTimestamp;
        private String overdueTime;

        public CreateQRCodeTask(int qrCodeSize) {
            this.qrCodeSize = qrCodeSize;
        }

        @Override
        protected byte[] doInBackground(String... strings) {
            Bitmap resultBitmap = QRCodeEncoder.syncEncodeQRCode(strings[0], qrCodeSize);
            qrCodeTimestamp = strings[1];
            overdueTime = calculateOverdueTime(qrCodeTimestamp);
            if (resultBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                return stream.toByteArray();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // Null bytes mean the encoder returned no bitmap.
            if (bytes != null) {
                getView().showQRCode(bytes, overdueTime);
            } else {
                Logger.t("unlockdev").e("生成二维码失败！");
                getView().showQRCode(null, null);
            }
        }
    }
}
