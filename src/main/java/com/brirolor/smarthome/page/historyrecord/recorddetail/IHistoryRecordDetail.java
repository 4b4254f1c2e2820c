package com.brirolor.smarthome.page.historyrecord.recorddetail;

import com.brirolor.smarthome.bean.CatEyeFile;

/**
 * The detail page of a record shows the file picked in its file list: a photo or a video.
 */
public interface IHistoryRecordDetail {

    void playPhoto(CatEyeFile item);

    void playVideo(CatEyeFile item);
}
