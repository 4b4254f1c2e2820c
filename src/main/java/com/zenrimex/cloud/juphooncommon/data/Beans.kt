package com.zenrimex.cloud.juphooncommon.data

/** 登录请求：sign = md5(phone + md5(password) + timestamp + salt) */
class UserLoginData(val phone: String, val timestamp: String, val sign: String)

/** 取重置密码 token 的请求：sign = md5(phone + timestamp + salt) */
class GetResetPasswordTokenData(val phone: String, val timestamp: String, val sign: String)

/** 服务器的回答，result 为 0 表示成功 */
class ResponseBean {
    var result: Int = -1
    var message: String? = null
    var login_token: String? = null
    var nickname: String? = null
    var serverUid: String? = null
    var token: String? = null
}
