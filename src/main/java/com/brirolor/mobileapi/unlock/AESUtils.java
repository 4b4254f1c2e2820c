/*
 * Encrypts a UTF-8 string with AES through the standard Cipher API and returns the ciphertext as
 * single-line Base64; the two enums name the only mode and padding on offer.
 */
package com.brirolor.mobileapi.unlock;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密，结果为 Base64 字符串
 */
public class AESUtils {

    public enum CipherMode {
        ECB
    }

    public enum PaddingMode {
        PKCS5Padding
    }

    /**
     * @param content 明文
     * @param key     16/24/32 字节的密钥
     * @param mode    加密模式
     * @param padding 填充方式
     * @param iv      初始向量，ECB 时为 null
     */
    public static String aesEncryptString(String content, String key, CipherMode mode, PaddingMode padding, String iv) throws Exception {
        // The transformation comes from the enum names: ECB with PKCS5Padding gives
        // "AES/ECB/PKCS5Padding".
        Cipher cipher = Cipher.getInstance("AES/" + mode.name() + "/" + padding.name());
        // The key bytes are the UTF-8 encoding of key, so a 16-character ASCII key gives AES-128;
        // any byte length other than 16, 24 or 32 makes init throw.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, with no inserted newlines.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
