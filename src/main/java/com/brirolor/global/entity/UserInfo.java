/*
 * Holds the old interface's user fields. id, account, nickName, headImage and roomId have getters
 * only; comId has only a setter, so it can be filled but not read through this class.
 */
package com.brirolor.global.entity;

/**
 * 旧接口的用户信息，roomId 不为空表示已审核
 */
public class UserInfo {
    private String id;
    private String account;
    private String nickName;
    private String headImage;
    /**
     * As the class comment says, a non-empty value marks the user as reviewed.
     */
    private String roomId;
    private String comId;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }
}
