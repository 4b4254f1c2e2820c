package com.brirolor.mobileapi.pri;

/**
 * APP 最新版本信息
 */
public class UpdateAppInfo {
}
