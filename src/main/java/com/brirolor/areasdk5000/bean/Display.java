/*
 * Stores the same label in three languages, one field each. Any of them stays null when never set,
 * so a reader should fall back to another.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Names of a property or value in several languages.
 */
public class Display implements Serializable {
    private String zh;
    private String zhCn;
    private String en;

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getZhCn() {
        return zhCn;
    }

    public void setZhCn(String zhCn) {
        this.zhCn = zhCn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
