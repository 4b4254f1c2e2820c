package com.brirolor.areasdk5000.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据改变类型<br>
 *     增，删，改
 */
@Retention(value = RetentionPolicy.SOURCE)
public @interface ChangeType {
    /**
     * 删除
     */
    int DELETED = 0;
    /**
     * 增加
     */
    int ADDED = 1;
    /**
     * 修改
     */
    int EDITED = 2;
}
