/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: push registration.
 * There is no push service here; destroy drops nothing.
 */
package com.zenrimex.cloud;

public class JCPush {
    public static void destroy() {
    }
}
