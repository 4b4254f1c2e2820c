package com.brirolor.smartentryapi.entity;

/**
 * 安防账号管理的小区。带 token 的接口返回 ID，ByPost 接口返回 id
 */
public class SecurityCommunity {

    /**
     * Only one of these two fields is filled for a given response, so callers pick getID or getId
     * by source; the other stays null.
     */
    private String ID;
    private String id;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return Name;
    }
}
