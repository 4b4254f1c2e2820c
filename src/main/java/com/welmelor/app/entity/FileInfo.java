/*
 * Download progress record: id, url and fileName are fixed at construction, while length and
 * finished have setters so progress can be updated as bytes arrive.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 一个下载中的文件：地址、文件名、总长度和已下载的长度
 */
public class FileInfo implements Serializable {
    private int id;
    private String url;
    private String fileName;
    private long length;
    /**
     * Bytes received so far; finished * 100 / length gives the percentage, e.g. 512 of 2048 is 25,
     * and a length of 0 makes that long division throw ArithmeticException.
     */
    private long finished;

    public FileInfo(int id, String url, String fileName, long length, long finished) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
