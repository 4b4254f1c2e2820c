/*
 * Holds the current user's profile. Nickname, avatar, gender and the default community can be
 * changed; id, userName, phoneNumber and communities are read-only. defaultCommunityId and
 * defaultCommunity are set separately, and nothing here keeps them pointing at the same community,
 * so a caller that changes one must update the other.
 */
package com.brirolor.global.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoNew {
    private String id;
    private String userName;
    private String nickname;
    private String avatar;
    /**
     * A primitive int, so it reads 0 when the value is absent.
     */
    private int gender;
    private String phoneNumber;
    /**
     * Kept apart from defaultCommunity, which holds the full details.
     */
    private String defaultCommunityId;
    private DefaultCommunity defaultCommunity;
    /**
     * Declared as ArrayList rather than List, which is the type getCommunities returns.
     */
    private ArrayList<BindCommunities> communities;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDefaultCommunityId() {
        return defaultCommunityId;
    }

    public void setDefaultCommunityId(String defaultCommunityId) {
        this.defaultCommunityId = defaultCommunityId;
    }

    public DefaultCommunity getDefaultCommunity() {
        return defaultCommunity;
    }

    public void setDefaultCommunity(DefaultCommunity defaultCommunity) {
        // Does not touch defaultCommunityId; set that field as well when switching communities.
        this.defaultCommunity = defaultCommunity;
    }

    public ArrayList<BindCommunities> getCommunities() {
        // Returns the list itself, so a change made by the caller shows up here; it is null when
        // never filled.
        return communities;
    }
}
