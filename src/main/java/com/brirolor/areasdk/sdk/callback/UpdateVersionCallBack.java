package com.brirolor.areasdk.sdk.callback;

/**
 * 局域网升级网关固件；在主线程回调
 */
public interface UpdateVersionCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);

    /**
     * @param all_size 固件文件的字节数
     * @param cur_size 网关已收到的字节数
     */
    void onProgress(long all_size, long cur_size);
}
