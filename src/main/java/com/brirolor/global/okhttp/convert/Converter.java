package com.brirolor.global.okhttp.convert;

import okhttp3.Response;

/**
 * 把服务器的原始响应转换成回调需要的数据。
 */
public interface Converter {

    <T> T convertSuccess(Response response) throws Exception;
}
