/*
 * Serializable holder of one cat-eye history entry. Every descriptive value, such as age, sex,
 * record length and date, is kept as the string received, together with a list of CatEyeFile
 * items. The getters and setters only store and return values; nothing is parsed, checked or
 * copied. getCatEyeFileList hands back the stored list itself, so changes made through it show in
 * the record.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A cat-eye history record (file, call, alarm or face) with its files.
 */
public class CatEyeHistoryRecord implements Serializable {

    private String id;
    private String num;
    /**
     * The record kind is a string code, compared as text rather than as a number.
     */
    private String type;
    private String account;
    private String age;
    private String sex;
    private String alertType;
    private String handle;
    private String callType;
    /**
     * Length and date are strings, so sorting or arithmetic on them requires parsing. Text order
     * differs from numeric order: for example, "10" sorts before "9".
     */
    private String recordLen;
    private String recordDate;
    /**
     * May be null when no files were set. The record serializes only if the List implementation
     * stored here is serializable too; otherwise writing it throws NotSerializableException.
     */
    private List<CatEyeFile> catEyeFileList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getRecordLen() {
        return recordLen;
    }

    public void setRecordLen(String recordLen) {
        this.recordLen = recordLen;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public List<CatEyeFile> getCatEyeFileList() {
        return catEyeFileList;
    }

    /**
     * Stores the caller's list without copying it, so later edits by the caller change this
     * record.
     */
    public void setCatEyeFileList(List<CatEyeFile> catEyeFileList) {
        this.catEyeFileList = catEyeFileList;
    }
}
