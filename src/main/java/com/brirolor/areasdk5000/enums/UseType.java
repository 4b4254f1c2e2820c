package com.brirolor.areasdk5000.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 使用类型
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface UseType {
    /**
     * 客户端
     */
    int CLIENT = 1;
    /**
     * 服务器
     */
    int SERVER = 2;
    /**
     * 客户端+服务器
     */
    int SERVER_AND_CLIENT = 3;
}
