/*
 * The exception is unchecked, so callers need not declare it. Only the message is stored:
 * TcException(401) reads "code 401", and the two-argument form keeps just its message.
 */
package com.brirolor.http;

/**
 * 接口参数或请求异常，code 为 0 表示本地检查未通过或请求失败
 */
public class TcException extends RuntimeException {

    public TcException(int code) {
        super("code " + code);
    }

    public TcException(int code, String message) {
        super(message);
    }

    public TcException(Throwable cause) {
        super(cause);
    }
}
