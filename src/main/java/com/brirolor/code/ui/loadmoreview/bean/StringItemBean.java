package com.brirolor.code.ui.loadmoreview.bean;

/**
 * A list row that is just a text.
 */
public class StringItemBean {

    private String string;

    public StringItemBean(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
