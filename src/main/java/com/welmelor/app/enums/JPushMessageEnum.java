/*
 * Two kinds of push-message link, a URI link and a native link; the constants carry no data.
 */
package com.welmelor.app.enums;

public enum JPushMessageEnum {
    uri_Link,
    native_Link
}
