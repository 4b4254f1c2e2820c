/*
 * The companion startActivity puts mode, phone, the nullable token and the sendCode flag into the
 * intent as extras under those names, then starts CaptchaActivity.
 */
package com.zenrimex.cloud.juphooncommon

import android.content.Context
import android.content.Intent

/**
 * 重置密码的验证码页，由登录页以手机号和重置 token 打开
 */
class CaptchaActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context, mode: String, phone: String, token: String?, sendCode: Boolean) {
            context.startActivity(Intent(context, CaptchaActivity::class.java)
                    .putExtra("mode", mode)
                    .putExtra("phone", phone)
                    .putExtra("token", token)
                    .putExtra("sendCode", sendCode))
        }
    }
}
