package com.brirolor.areasdk5000.enums;

/**
 * 内置异常枚举
 */
public class ErrCode {

    /**
     * 请求连接有误
     */
    public static final int REQUEST_FAIL = 1;

    /**
     * 请求超时(Client发出命令后，等待Server返回超时)
     */
    public static final int TIME_OUT = -1;
    /**
     * 套接字异常
     */
    public static final int SOCKET_ERR = -2;
    /**
     * 服务器异常
     */
    public static final int SERVER_ERR = -3;
}
