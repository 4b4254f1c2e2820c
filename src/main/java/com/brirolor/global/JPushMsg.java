/*
 * Holds one push message as plain strings. Only id, title, content and extras have getters; type,
 * notificationId, file, fileHtml and files can only be set, and come back out only through
 * toString, which prints all nine fields.
 */
package com.brirolor.global;

/**
 * 一条推送：通知或自定义消息，extras 为附加字段的 JSON。
 */
public class JPushMsg {

    private String id;
    private String title;
    private String content;
    /**
     * Kept as the raw text; it is not parsed here.
     */
    private String extras;
    private String type;
    /**
     * A plain int, so it stays 0 when never set.
     */
    private int notificationId;
    private String file;
    private String fileHtml;
    private String files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileHtml(String fileHtml) {
        this.fileHtml = fileHtml;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, or as 0 for notificationId.
        return "JPushMsg{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extras='" + extras + '\'' +
                ", type='" + type + '\'' +
                ", notificationId=" + notificationId +
                ", file='" + file + '\'' +
                ", fileHtml='" + fileHtml + '\'' +
                ", files='" + files + '\'' +
                '}';
    }
}
