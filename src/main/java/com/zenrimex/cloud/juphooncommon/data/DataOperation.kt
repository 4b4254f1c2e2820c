/*
 * Singleton that posts phone, timestamp and sign as a form to paths under Config.getJPServerUrl().
 * Each outcome is reported as a JCCommonEvent on the default EventBus. userLogin and
 * getResetPasswordToken differ only in path and event type, and both go through post, whose lambda
 * builds the event from a success flag and the parsed ResponseBean.
 */
package com.zenrimex.cloud.juphooncommon.data

import com.brirolor.global.Config
import com.google.gson.Gson
import com.zenrimex.cloud.juphooncommon.helper.JCCommonEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * 菊风通用页面的服务器请求，结果以 JCCommonEvent 经 EventBus 发出
 */
class DataOperation private constructor() {
    private val client = OkHttpClient()
    /**
     * The flag is set when a login is sent and cleared inside the event lambda, so a second login
     * is refused while one is in flight.
     */
    private var isLogining = false

    companion object {
        private val INSTANCE = DataOperation()
        fun get(): DataOperation = INSTANCE
    }

    /** 返回是否发出了请求；上一个登录未结束时不再发 */
    fun userLogin(data: UserLoginData): Boolean {
        if (isLogining) return false
        isLogining = true
        post("jc/common/login", data.phone, data.timestamp, data.sign) { result, response ->
            isLogining = false
            JCCommonEvent(JCCommonEvent.UserLogin(result, response))
        }
        return true
    }

    fun getResetPasswordToken(data: GetResetPasswordTokenData) {
        post("jc/common/getResetPasswordToken", data.phone, data.timestamp, data.sign) { result, response ->
            JCCommonEvent(JCCommonEvent.GetResetPasswordToken(result, response))
        }
    }

    private fun post(path: String, phone: String, timestamp: String, sign: String,
                     event: (Boolean, ResponseBean?) -> JCCommonEvent) {
        val body = FormBody.Builder().add("phone", phone).add("timestamp", timestamp).add("sign", sign).build()
        client.newCall(Request.Builder().url(Config.getJPServerUrl() + "/" + path).post(body).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        EventBus.getDefault().post(event(false, null))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // An unreadable or non-JSON body gives null and is reported as failure.
                        // Any parsed body counts as success here, leaving the result code for
                        // subscribers to check.
                        val bean = try {
                            Gson().fromJson(response.body()!!.string(), ResponseBean::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        EventBus.getDefault().post(event(bean != null, bean))
                    }
                })
    }
}
