/*
 * Builds the scan-to-unlock QR content: an identifier, the letter "D" and the current millisecond
 * time, AES-encrypted in ECB mode with PKCS5 padding.
 */
package com.brirolor.mobileapi.unlock;

import android.text.TextUtils;

import com.brirolor.mobileapi.utils.HouseSessionCache;

/**
 * 二维码工具类
 */
public class QRCodeUtil {
    private static final String TAG = QRCodeUtil.class.getSimpleName();

    /**
     * 创建扫码开门二维码所需字符串
     * @return 加密后字符串
     */
    public static String createUnlockQRCodeContent() {
        try {
            String keyUid;
            // House id wins; key uid is used only when it is empty. House "H1" at millisecond 1234
            // gives "H1D1234".
            if (TextUtils.isEmpty(HouseSessionCache.get().getHouse().getId())) {
                keyUid = HouseSessionCache.get().getKeyUid();
            } else {
                keyUid = HouseSessionCache.get().getHouse().getId();
            }
            String sourceStr = keyUid + "D" + System.currentTimeMillis();
            String secretKey = "PLACEHOLDER_KEY_";
            return AESUtils.aesEncryptString(sourceStr, secretKey, AESUtils.CipherMode.ECB, AESUtils.PaddingMode.PKCS5Padding, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, so callers must handle null.
        return null;
    }
}
