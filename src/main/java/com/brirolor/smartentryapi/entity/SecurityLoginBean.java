/*
 * Read-only login result holding the session token and a nested DGuardHouse with the guard's ID. A
 * null GuardHouse makes getGuardHouse().getID() throw a NullPointerException, so that chain needs
 * a null check first.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 安防账号登录结果
 */
public class SecurityLoginBean {

    private String Token;
    private DGuardHouse GuardHouse;

    public String getToken() {
        return Token;
    }

    public DGuardHouse getGuardHouse() {
        return GuardHouse;
    }

    /**
     * 安防人员
     */
    public static class DGuardHouse {

        private String ID;

        public String getID() {
            return ID;
        }
    }
}
