/*
 * Serializable access-card record holding the card number plus its creation and expiry times, all
 * kept as plain strings with no parsing or checks.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 门禁卡
 */
public class CardsBean implements Serializable {

    private String num;
    /**
     * Both times are stored exactly as supplied and are never compared or parsed here.
     */
    private String createTime;
    private String expirationTime;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }
}
