/*
 * Holds only a log tag; the private constructor keeps other classes from creating instances.
 */
package com.brirolor.areasdk5000.server;

/**
 * 服务器管理类
 */
public class SocketServerManager{

    private static final String TAG = "SocketServerManager" ;

    private SocketServerManager(){
    }

}
