package com.brirolor.smarthome.page.historyrecord;

import com.brirolor.smarthome.bean.CatEyeFile;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;

import java.util.List;

/**
 * One row of a cat-eye history list: type 0 a date, 1 a time, 2 the record's content with its
 * files; each row keeps the record that it belongs to.
 */
public class HistoryRecordBean {

    private int type;
    private String date;
    private List<CatEyeFile> fileList;
    private CatEyeHistoryRecord catEyeHistoryRecord;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CatEyeFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<CatEyeFile> fileList) {
        this.fileList = fileList;
    }

    public CatEyeHistoryRecord getCatEyeHistoryRecord() {
        return catEyeHistoryRecord;
    }

    public void setCatEyeHistoryRecord(CatEyeHistoryRecord catEyeHistoryRecord) {
        this.catEyeHistoryRecord = catEyeHistoryRecord;
    }
}
