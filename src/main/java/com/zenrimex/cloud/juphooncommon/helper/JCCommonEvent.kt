/*
 * Holds one Event subclass per notification: UserLogin and GetResetPasswordToken pair a result
 * flag with a nullable ResponseBean, and ConfigUpdate carries a Context.
 */
package com.zenrimex.cloud.juphooncommon.helper

import android.content.Context
import com.zenrimex.cloud.juphooncommon.data.ResponseBean

/**
 * 菊风通用页面的事件，经 EventBus 发出
 */
class JCCommonEvent(val event: Event) {
    open class Event
    /** result 为 false 表示请求没有得到回答 */
    class UserLogin(val result: Boolean, val response: ResponseBean?) : Event()
    class GetResetPasswordToken(val result: Boolean, val response: ResponseBean?) : Event()
    /** 通话参数已保存 */
    class ConfigUpdate(val context: Context) : Event()
}
