package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 属性编辑状态 枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AttributeEditType {
    /**
     * 操作类型 查看
     */
    int NORMAL = 1;
    /**
     * 操作类型 只读
     */
    int READ = 2;
    /**
     * 操作类型 配置
     */
    int SETTING = 3;
    /**
     * 操作类型 控制
     */
    int CONTROL = 4;
}
