/*
 * Shows the dialog used while an infrared key is being learned, with its close control hidden so
 * the cancel button is the only on-screen way out. show(keyId) records which key is being learned,
 * and cancel passes that id to the callback before closing.
 */
package com.brirolor.smarthome.page.machinemanage.irbaolearn

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.brirolor.smarthome.R
import com.brirolor.smarthome.ui.CommonDialog

/**
 * @Description Ir_Bao 学习按键弹窗
 *
 */
class IrBaoLearnKeyDialog(
        context: Context,
        private val callback: ICancelLearnCallback
) : CommonDialog(context) {

    /**
     * Holds the id from the latest show(keyId) and stays 0 until then; the cancel click reads it
     * when tapped.
     */
    private var keyId: Int = 0

    override fun setRootLayout(): Any {
        return R.layout.dialog_ir_bao_learn_key
    }

    override fun setTitle(): String = "学习红外按键"

    override fun initViews(rootView: View) {
        requireViewById<RelativeLayout>(R.id.imv_close).visibility = View.INVISIBLE
    }

    override fun initListeners(rootView: View) {
        rootView.requireViewById<View>(R.id.btn_cancel).setOnClickListener {
            callback.cancelLearning(keyId)
            cancel()
        }
    }

    fun show(keyId: Int) {
        super.show()
        this.keyId = keyId
    }

    interface ICancelLearnCallback {
        fun cancelLearning(keyId: Int)
    }
}
