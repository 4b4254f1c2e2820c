/*
 * Push extras: id, title and content are set in code, while action has only a getter and is filled
 * reflectively.
 */
package com.welmelor.app.jpush;

/**
 * 推送的附加字段，带上推送本身的 id、标题和内容
 */
public class Extras {
    private String id;
    private String title;
    private String content;
    private String action;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }
}
