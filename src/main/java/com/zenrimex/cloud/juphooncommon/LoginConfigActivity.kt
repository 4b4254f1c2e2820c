/*
 * Shows and edits settings kept by JCCommonUtils: initView fills the form from the stored app key,
 * server address, SIP core network, SIP video and landscape values. The landscape checkbox is
 * saved on every toggle, while the three text fields and the SIP video checkbox are written only
 * in onDestroy, so their edits are stored only when this screen is destroyed.
 */
package com.zenrimex.cloud.juphooncommon

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.support.v7.app.AppCompatActivity
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils

class LoginConfigActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_login_config)
        initView()
    }

    fun initView() {
        findViewById<EditText>(R.id.edtAppKey).setText(JCCommonUtils.getAppKey()!!)
        findViewById<EditText>(R.id.edtServerAddress).setText(JCCommonUtils.getServerAddress())
        findViewById<EditText>(R.id.edtConfSipCoreNetwork).setText(JCCommonUtils.getConfSipCoreNetwork())
        findViewById<CheckBox>(R.id.cbConfSipVideo).isChecked = JCCommonUtils.getConfSipVideo()
        findViewById<CheckBox>(R.id.cbLandscape).isChecked = JCCommonUtils.getScreenLandscape()
        // Attached after isChecked is set from storage, so loading the stored value does not
        // trigger a save.
        findViewById<CheckBox>(R.id.cbLandscape).setOnCheckedChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        JCCommonUtils.saveAppKey(findViewById<EditText>(R.id.edtAppKey).text.toString())
        JCCommonUtils.saveServerAddress(findViewById<EditText>(R.id.edtServerAddress).text.toString())
        JCCommonUtils.saveConfSipCoreNetwork(findViewById<EditText>(R.id.edtConfSipCoreNetwork).text.toString())
        JCCommonUtils.saveConfSipVideo(findViewById<CheckBox>(R.id.cbConfSipVideo).isChecked)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only cbLandscape is registered, and its id is the only case handled.
        if (buttonView != null) {
            when(buttonView.id){
                R.id.cbLandscape -> JCCommonUtils.saveScreenLandscape(isChecked)
            }
        }
    }

    fun onReturn(view: View) {
        finish()
    }
}
