/*
 * Callback for live preview that waits for the TP-LINK platform login.
 */
package com.brirolor.tplinkcamera.utils

/**
 * 用于实时预览的时候等待登录TP-LINK平台的监听
 **/
interface ITPLoginForPreviewToken {
    fun onLoginSuccess()
    fun onLoginFailure(err: String?)
}
