/*
 * Logs in to the TP-LINK cloud SDK and gives access to its context. initTpSdkAndLogin creates the
 * context, then getSessionId fetches a session id over REST and passes it to reqSetTokenToComm. On
 * success, setProjectId marks the shared isLoginSuccess flag and selects the configured enterprise
 * and project. A failed login retries once through retrySessionId and retryLoginToTpLink, which
 * report failure and do not retry again. initTpSdkAndLogin must run first, because every SDK call
 * reads the lateinit context.
 */
package com.brirolor.tplinkcamera.utils

import android.app.Activity
import android.util.Log
import com.brirolor.code.app.AppGlobal
import com.brirolor.code.http.RestClient
import com.brirolor.global.resultcallback.ResultData3CallBack
import com.brirolor.code.utils.ToastUtil
import com.tplink.vmscloudsdk.VMSCloudSDK
import com.tplink.vmscloudsdk.VMSSDKContext
import com.tplink.vmscloudsdk.bean.VMSSDKEnterprise
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse

/**
 * TP_LINK SDK的工具类
 **/
object TPSdkUtil {
    private val TAG = "TPSdkUtil"
    /**
     * If this is read before initTpSdkAndLogin assigns it, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vmssdkContext: VMSSDKContext

    /**
     * 是否登录TP-LINK平台成功
     */
    private var isLoginSuccess = false


    /**
     * 初始化TP-LINK SDK上下文 并登录平台
     */
    fun initTpSdkAndLogin(activity: Activity) {
        //获取SDK上下文
        vmssdkContext = VMSCloudSDK.getInstance().getSdkContext(activity)
        //开启异步调用
        vmssdkContext.enableAsyncCall()
        //生成请求id
        vmssdkContext.genRequestID()
        //登录TP-LINK平台
        getSessionId()
    }


    /**
     * Returns null until a login has succeeded. In that case it shows a toast and starts a new
     * login with no listener, so the caller has to ask again later.
     */
    fun getVmssdkContextOrNull(): VMSSDKContext? {
        return if (!isLoginSuccess) {
            ToastUtil.showLong(AppGlobal.getApplicationContext(), "登录TP-LINK平台失败，请重试")
            getSessionId()
            null
        } else {
            vmssdkContext
        }
    }

    fun getSessionId(itpLoginForPreviewToken: ITPLoginForPreviewToken? = null) {
        RestClient.builder()
            .url("/smarthome/api/tplink")
            .callback(object : ResultData3CallBack<String>(String::class.java) {
                override fun onSuccess(data: String) {
                    loginToTpLink(data, itpLoginForPreviewToken)
                }

                override fun onFail(code: Int, err: String?) {
                    isLoginSuccess = false
                    itpLoginForPreviewToken?.onLoginFailure(err)

                    Log.e(TAG, "获取sessionId失败 $code $err")
                }
            })
            .build()
            .get()

    }


    fun loginToTpLink(sessionId: String, itpLoginForPreviewToken: ITPLoginForPreviewToken? = null) {
        //登录操作
        vmssdkContext.reqSetTokenToComm(
            TPConfig.TP_LINK_ACCOUNT,
            sessionId,
            object : VMSReqListener<Void> {
                override fun callBack(response: VMSSDKResponse<Void>): Int {
                    // An errCode of 0 means the token was accepted. setProjectId runs before the
                    // listener, so isLoginSuccess is already true inside onLoginSuccess.
                    if (response.errCode == 0) {
                        setProjectId()

                        reqProjectId()
                        itpLoginForPreviewToken?.onLoginSuccess()
                    } else {
                        // On any nonzero code there is one more attempt; this code path then makes
                        // no further retry.
                        retryGetSessionId(itpLoginForPreviewToken)
                    }

                    return 0
                }
            })
    }

    /**
     * 请求project下的资源id
     */
    fun reqProjectId() {
    }

    /**
     * 依次查询企业、根项目和根区域id的回调，当前未被调用
     */
    private val enterpriseListener = VMSReqListener<List<VMSSDKEnterprise>> { enterpriseResponse ->
        Log.i(TAG, "看看企业id：" + enterpriseResponse?.data?.firstOrNull()?.enterpriseId)
        // first() throws NoSuchElementException on an empty list, while the log line above
        // tolerates an empty or null list.
        vmssdkContext.setCurrentEnterpriseID(enterpriseResponse.data.first().enterpriseId)
        vmssdkContext.reqGetRootProjects { projectResponse ->
            val data = projectResponse.data
            Log.i(TAG, "看看根项目id：" + data?.firstOrNull()?.id)
            // If no root project came back, a null id is passed on as it is.
            vmssdkContext.reqGetRootRegions(data?.firstOrNull()?.id) { regionResponse ->
                Log.i(TAG, "看看根区域id：" + regionResponse?.data?.firstOrNull()?.id)
                0
            }
            0
        }
        0
    }

    /**
     * 登录失败时重新请求一次sessionId
     */
    fun retryGetSessionId(itpLoginForPreviewToken: ITPLoginForPreviewToken? = null) {
        Log.w(TAG, "重新请求获取sessionId")
        // Uses the same endpoint as getSessionId, but with POST instead of GET.
        RestClient.builder()
            .url("/smarthome/api/tplink")
            .callback(object : ResultData3CallBack<String>(String::class.java) {
                override fun onSuccess(data: String) {
                    retryLoginToTpLink(data, itpLoginForPreviewToken)
                }

                override fun onFail(code: Int, err: String?) {
                    isLoginSuccess = false
                    itpLoginForPreviewToken?.onLoginFailure(err)
                    Log.e(TAG, "重新获取sessionId失败 $code $err")
                }
            })
            .build()
            .post()

    }

    fun retryLoginToTpLink(sessionId: String, itpLoginForPreviewToken: ITPLoginForPreviewToken? = null) {
        //登录操作
        vmssdkContext.reqSetTokenToComm(
            TPConfig.TP_LINK_ACCOUNT,
            sessionId,
            object : VMSReqListener<Void> {
                override fun callBack(response: VMSSDKResponse<Void>): Int {
                    // Here the listener is notified before setProjectId, so isLoginSuccess is
                    // still false during onLoginSuccess.
                    if (response.errCode == 0) {
                        itpLoginForPreviewToken?.onLoginSuccess()
                        //重新写入指定的企业ID
                        setProjectId()
                    } else {
                        // This is the final failure. The flag stays false, and
                        // getVmssdkContextOrNull will start a new login on its next call.
                        isLoginSuccess = false
                        itpLoginForPreviewToken?.onLoginFailure("重新登录TP-LINK平台失败 " + response.errCode)
                        Log.e(TAG, "重新登录TP-LINK平台失败 " + response.errCode)
                    }
                    return 0
                }
            })
    }


    /**
     * 选择操作节点的企业
     */
    fun setProjectId() {
        //标记TP-LINK平台登录成功
        isLoginSuccess = true

        //设置TP-LINK的企业id
        vmssdkContext.setCurrentEnterpriseID(TPConfig.ENTERPRISE_ID)
        //设置项目id
        vmssdkContext.setCurrentProject(TPConfig.PROJECT_ID)
    }

    /**
     * 添加设备
     */
    fun reqDevBindByQRCode(qrNumber: String, listener: VMSReqListener<String>) {

        // If devAddContext is null, no request is made and the listener is never called.
        val devAddContext = vmssdkContext.devAddContext
        devAddContext?.reqDevBindByQRCode(
            TPConfig.PROJECT_ID,
            qrNumber,
            TPConfig.TP_LINK_ACCOUNT,
            TPConfig.TP_LINK_PW, listener
        )
    }

    /**
     * 去掉二维码编号的前缀和后缀，得到设备ID
     */
    fun formatQrNumber(qrNumber: String): String {
        //长度不足时返回"null"
        if (qrNumber.length < TPConfig.MAX_LENGTH) {
            // Returns the four-letter string "null", not a Kotlin null, so callers must compare
            // against that text.
            return "null"
        } else {
            // For example, a 17-character input "ABC12345678901XYZ" loses "ABC" to give 14
            // characters, then loses "XYZ" to give "12345678901". Longer inputs are also trimmed
            // by three characters at each end.
            var sb = StringBuffer(qrNumber)
            //移除前三位
            var id = sb.replace(0, 3, "").toString()
            sb = StringBuffer(id)
            //移除后三位
            id = sb.replace(id.length - 3, id.length, "").toString()
            return id
        }


    }

}
