/*
 * Instruction step of the TP-Link camera setup flow, which receives an SN code as a fragment
 * argument and passes it on to TpLinkWifiConnectFragment when the user goes to the next step.
 * onBindView reads the argument first, then binds views, then attaches listeners. A RESULT_OK
 * coming back from the Wi-Fi step closes this step as well, so both pages leave the stack
 * together.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment
import com.brirolor.smarthome.R
import com.brirolor.smarthome.ui.CustomToolBar

/**
 * 说明： 设置tp-link 摄像头 教学步骤fragment
 */

class TpLinkStepFragment  : SwipeBackBaseFragment(){
    /**
     * The toolbar comes from the CustomToolBar bound in initViews, so it is only valid after that
     * has run.
     */
    override fun setToolBar(): Toolbar {
        return toolBal.toolBar
    }

    override fun setLayout(): Any {
        return R.layout.fragment_tp_link_step
    }

    /**
     * Order matters: initViews must set the lateinit views before initListeners uses them,
     * otherwise accessing them throws.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initViews()
        initListeners()
    }

    private lateinit var btnNextStep : Button
    private lateinit var toolBal : CustomToolBar

    /**
     * Stays empty when the "qrNumber" argument is absent, and the empty value is then what gets
     * forwarded to the Wi-Fi step.
     */
    private var qrNumber = ""

    companion object {
        /**
         *
         * @param qrNumber 用于tp-link的配网绑定设备的SN码
         * @return TpLink首部Fragment
         */
        fun newInstance(qrNumber : String): TpLinkStepFragment {
            val fragment = TpLinkStepFragment()
            val args = Bundle()
            // The key "qrNumber" must match the key that getBundle reads back.
            args.putString("qrNumber",qrNumber)
            fragment.arguments = args
            return fragment
        }
    }

    private fun getBundle() {
        val b: Bundle? = arguments
        if (b != null) {
            b.getString("qrNumber")?.let {
                qrNumber = it
            }
        }
    }

    private fun initListeners() {
        /**
         * 下一步进入配网 Fragment
         */
        btnNextStep.setOnClickListener {
            // Opened for a result with request code 0; the reply arrives in onFragmentResult.
            startForResult(TpLinkWifiConnectFragment.newInstance(qrNumber),0)
        }

        toolBal.leftBtn.setOnClickListener {
            pop()
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Any other result code leaves this step open, so the user can retry from here.
        if(resultCode == Activity.RESULT_OK){
            pop()
        }
    }

    private fun initViews() {
        toolBal = findView(R.id.toolBal)
        btnNextStep = findView(R.id.btn_nextPage)
    }
}
