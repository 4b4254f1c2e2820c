/*
 * Holds a token reply parsed from JSON, with field names matching the keys: a token with its
 * lifetime and type, or an error text on failure.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * access_token 的返回：{"access_token","expires_in","token_type"}，失败时 {"error"}
 */
public class AccessToken implements Serializable {

    private String access_token;
    /**
     * Zero when the reply carries no expires_in key.
     */
    private int expires_in;
    private String token_type;
    /**
     * Null on success; checking it first tells a failed reply from one whose token fields are
     * merely empty.
     */
    private String error;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
