/*
 * Hashes text with MD5 over its UTF-8 bytes.
 */
package com.zenrimex.cloud.juphooncommon.utils

import java.math.BigInteger
import java.security.MessageDigest

/**
 * 请求签名用的工具
 */
object CommonUtils {
    /** MD5，32 位小写十六进制 */
    fun encode(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Signum 1 keeps it non-negative; %032x keeps leading zero digits.
        return String.format("%032x", BigInteger(1, digest))
    }
}
