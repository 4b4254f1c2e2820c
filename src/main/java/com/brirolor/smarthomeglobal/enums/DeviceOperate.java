package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备操作类型 枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceOperate {
    /**
     * 设备操作 编辑
     */
    int EDIT = 1;
    /**
     * 设备操作 删除
     */
    int DELETE = 2;
}
