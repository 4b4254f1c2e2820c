/*
 * Handles phone login and the forgotten-password request: the click handlers validate the phone,
 * sign a seconds-based timestamp and hand the data to DataOperation, and onEvent handles the
 * JCCommonEvent results on the main thread. onLogin sets mPhone and mPassword, and
 * onForgetPassword sets mPhone, before sending, so onEvent can save the account or open
 * CaptchaActivity. JCCommon's app name picks the button backgrounds and the screen opened after
 * login.
 */
package com.zenrimex.cloud.juphooncommon

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.zenrimex.cloud.juphooncommon.data.DataOperation
import com.zenrimex.cloud.juphooncommon.data.GetResetPasswordTokenData
import com.zenrimex.cloud.juphooncommon.data.ResponseBean
import com.zenrimex.cloud.juphooncommon.data.UserLoginData
import com.zenrimex.cloud.juphooncommon.helper.JCCommon
import com.zenrimex.cloud.juphooncommon.helper.JCCommonEvent
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils
import com.zenrimex.cloud.juphooncommon.utils.CommonUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUILoadingView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : AppCompatActivity(), TextWatcher {
    /**
     * Untrimmed password from the last onLogin; saved with the account when a login succeeds.
     */
    private var mPassword: String? = null
    /**
     * Trimmed phone from the last onLogin or onForgetPassword, set before any request leaves so
     * onEvent sees the number that was sent.
     */
    private var mPhone: String? = null
    /**
     * Config-button taps since LoginConfigActivity was last opened; goes back to 0 on the third
     * tap.
     */
    private var mClickLoginConfigBtnCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_login)
        initView()
        // Only the phone field is watched; the password length is checked only when onLogin runs.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(this)
        // Registered until onDestroy, so results that arrive while the screen is stopped are
        // still handled here.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        when (JCCommon.get().getAppName()) {
            " Chat" -> findViewById<Button>(R.id.btnLogin).background =
                getDrawable(R.drawable.common_chat_login_button_bg)
            "Room" -> findViewById<Button>(R.id.btnLogin).background =
                getDrawable(R.drawable.common_room_login_button_bg)
            "Duo" -> findViewById<Button>(R.id.btnLogin).background =
                getDrawable(R.drawable.common_duo_login_button_bg)
        }
    }

    /**
     * Main-thread delivery is needed because both branches change views and show Toasts; inner
     * event types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JCCommonEvent) {
        if (event.event is JCCommonEvent.UserLogin) {
            // Restored before any result check, so every UserLogin outcome, including failures,
            // undoes the swap made in onLogin.
            findViewById<Button>(R.id.btnLogin).visibility = View.VISIBLE
            findViewById<QMUILoadingView>(R.id.ivLogining).visibility = View.INVISIBLE
            val userLoginEvent = event.event
            // A false result gives the generic HTTP error; a response with a non-zero result code
            // shows the server's message instead.
            if (!userLoginEvent.result) {
                Toast.makeText(this, getString(R.string.common_http_error), Toast.LENGTH_SHORT).show()
                return
            }
            val loginRsp: ResponseBean? = userLoginEvent.response
            // result 0 is success; a null response or any other code reaches the else branch,
            // which passes loginRsp?.message, null when the response is null.
            if (loginRsp != null && loginRsp.result == 0) {
                // 登录成功，保存信息
                JCCommonUtils.saveAccountData(loginRsp.login_token, mPhone!!, mPassword!!, loginRsp.nickname, loginRsp.serverUid)

                // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back
                // after login does not return to this screen.
                when (JCCommon.get().getAppName()) {
                    " Chat" -> ARouter.getInstance().build("/im/MainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    "Room" -> ARouter.getInstance().build("/room/JoinActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    "Duo" -> ARouter.getInstance().build("/duo/CallLogActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                }
            } else {
                Toast.makeText(this, loginRsp?.message, Toast.LENGTH_SHORT).show()
            }

        } else if (event.event is JCCommonEvent.GetResetPasswordToken) {
            val getResetPasswordTokenEvent = event.event
            if (!getResetPasswordTokenEvent.result) {
                Toast.makeText(this, getString(R.string.common_http_error), Toast.LENGTH_SHORT).show()
                return
            }
            val getResetPasswordTokenRsp: ResponseBean? = getResetPasswordTokenEvent.response
            if (getResetPasswordTokenRsp != null && getResetPasswordTokenRsp.result == 0) {
                // Kept so onForgetPassword can read it back with getResetToken when its 60-second
                // shortcut applies.
                val token = getResetPasswordTokenRsp.token
                // 获取令牌成功，跳到验证页面
                JCCommonUtils.saveResetToken(token)
                val dialog: AlertDialog = AlertDialog.Builder(this).create()
                //设置背景色透明
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // With a null root, the layout's root params are ignored. The width comes from the
                // 280dp setLayout call below.
                val viewAlert: View = LayoutInflater.from(this).inflate(R.layout.common_layout_forget_password, null)
                val tvPhone = viewAlert.findViewById<TextView>(R.id.tvPhone)
                tvPhone.text = mPhone
                when (JCCommon.get().getAppName()) {
                    " Chat" -> viewAlert.findViewById<Button>(R.id.btnReEnterPhone).background =
                        getDrawable(R.drawable.common_chat_login_button_bg)
                    "Room" -> viewAlert.findViewById<Button>(R.id.btnReEnterPhone).background =
                        getDrawable(R.drawable.common_room_login_button_bg)
                    "Duo" -> viewAlert.findViewById<Button>(R.id.btnReEnterPhone).background =
                        getDrawable(R.drawable.common_duo_login_button_bg)
                }
                viewAlert.findViewById<View>(R.id.btnReEnterPhone).setOnClickListener {
                    // Passes true as the last argument, whereas the 60-second shortcut in
                    // onForgetPassword passes false; the dialog is closed after the activity is
                    // started.
                    CaptchaActivity.startActivity(this, "mode_forget_password", mPhone!!, token, true)
                    dialog.dismiss()
                }
                viewAlert.findViewById<View>(R.id.btnClose).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.setView(viewAlert)
                dialog.show()
                //设置大小
                dialog.getWindow()!!.setLayout(QMUIDisplayHelper.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT)

            } else {
                Toast.makeText(this, getResetPasswordTokenRsp?.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    public fun onReturn(view: View) {
        finish()
    }

    public fun onForgetPassword(view: View) {
        mPhone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        // Only the length is checked, exactly 11 characters after trimming; e.g. a 10-character
        // entry is rejected, and non-digit content of length 11 passes.
        if (mPhone!!.length != 11) {
            Toast.makeText(this, getString(R.string.common_enter_correct_phone), Toast.LENGTH_SHORT).show()
            return
        }
        // If this phone requested a reset under 60 seconds ago, the stored token is reused and no
        // request is sent; in seconds, stored 1000 and now 1059 gives 59 < 60 and skips, while
        // 1060 sends a new request.
        if (JCCommonUtils.getSendResetSmsCodeAccount() == mPhone && System.currentTimeMillis() / 1000 - JCCommonUtils.getSendResetSmsCodeTime() < 60) {
            CaptchaActivity.startActivity(this, "mode_forget_password", mPhone!!, JCCommonUtils.getResetToken()!!, false)
            return
        }
        // Seconds, matching the 60-second check; the same string is both signed and sent.
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        val sign: String = CommonUtils.encode(mPhone + timestamp + "SIGN_SALT_PLACEHOLDER")
        val data: GetResetPasswordTokenData = GetResetPasswordTokenData(mPhone!!, timestamp, sign)
        // No spinner is shown for this request; its outcome comes back to onEvent as a
        // GetResetPasswordToken event.
        DataOperation.get().getResetPasswordToken(data)
    }

    public fun onLogin(view: View) {
        mPhone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        mPassword = findViewById<EditText>(R.id.etPassword).text.toString()
        if (mPhone!!.length != 11) {
            Toast.makeText(this, getString(R.string.common_enter_correct_phone), Toast.LENGTH_SHORT).show()
            return
        }
        // The password is not trimmed, so spaces count toward the 6-character minimum.
        if (mPassword!!.length <6) {
            Toast.makeText(this, getString(R.string.common_password_too_short), Toast.LENGTH_SHORT).show()
            return
        }
        val timestamp: String = (System.currentTimeMillis() / 1000).toString()
        // The password is encoded on its own and then again inside the whole string, so only the
        // signature, not the password, goes into UserLoginData.
        val sign: String =
            CommonUtils.encode(
                mPhone!! + CommonUtils.encode(mPassword!!) + timestamp + "SIGN_SALT_PLACEHOLDER"
            )
        val data: UserLoginData = UserLoginData(mPhone!!, timestamp, sign)
        // The spinner replaces the button only if userLogin returns true; otherwise the button
        // stays visible and no message is shown.
        if (DataOperation.get().userLogin(data)) {
            findViewById<Button>(R.id.btnLogin).visibility = View.INVISIBLE
            findViewById<QMUILoadingView>(R.id.ivLogining).visibility = View.VISIBLE
        }
    }

    public fun onShowLoginConfig(view: View) {
        mClickLoginConfigBtnCount++
        if (mClickLoginConfigBtnCount == 3) {
            startActivity(Intent(this, LoginConfigActivity::class.java))
            mClickLoginConfigBtnCount = 0
        }
    }

    //--------------------------------------------------EditText交互-----------------------------------------------------------//

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the field directly instead of s; any single character enables login even though
        // onLogin still requires 11, and clearing the field disables it again.
        if (findViewById<EditText>(R.id.etPhone).text == null || findViewById<EditText>(R.id.etPhone).text.length == 0) {
            findViewById<Button>(R.id.btnLogin).isEnabled = false;
        } else {
            findViewById<Button>(R.id.btnLogin).isEnabled = true;
        }
    }
}
