package com.brirolor.smarthome.page.inforecord.captureinfo;

import com.brirolor.global.bean.CaptureRecord;

/**
 * 抓拍记录列表的操作接口
 */
public interface ICaptureListener {
    /**
     * 删除一条抓拍
     */
    void deleteCaptureRecord(CaptureRecord captureRecord);

    /**
     * 显示放大的图片
     */
    void showEnlargePic(int position, String url);
}
