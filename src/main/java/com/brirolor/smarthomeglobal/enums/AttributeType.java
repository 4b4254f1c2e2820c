package com.brirolor.smarthomeglobal.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 属性值类型 枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AttributeType {
    /**
     * 属性类型 布尔值
     */
    int BOOLEAN = 1;
    /**
     * 属性类型 数字
     */
    int NUMBER = 2;
    /**
     * 属性类型 枚举
     */
    int ENUM = 3;

    /**
     * 属性类型 字符串
     */
    int STRING = 4;

    /**
     * 属性类型 匹配属性 数字
     */
    int MATCH_PROPERTY_NUMBER = 5;
}
