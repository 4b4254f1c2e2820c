/*
 * View contract that receives the QR image bytes and an expiry time string.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.mvp.MvpBaseInterface;

/**
 * 二维码开门的页面：content 为二维码图片（PNG），失败时为 null
 */
public interface QRCodeUnlockInterface extends MvpBaseInterface {

    void showQRCode(byte[] content, String qrCodeExpireTime);
}
