/*
 * Provides the screen for teaching an infrared unit the buttons of a TV remote, one on-screen
 * button per IrBaoKey code. onBindView runs getBundle, initView, initListener and then getKeyData,
 * and pull-to-refresh calls getKeyData again. refreshAllKeyStatus repaints every button from the
 * inherited mLearnedKeyList: learned keys get the theme color and "_pre" icons, the rest gray and
 * "_nor" icons. A tap on a key calls sendLearnRequest, but only after the inherited isFinishSearch
 * flag is set; a long press calls deleteLearnedRequest, and the toolbar's right button asks for
 * confirmation and then calls deleteAllKey.
 */
package com.brirolor.smarthome.page.machinemanage.irbaolearn

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.areasdk5000.bean.Machine
import com.brirolor.code.ui.dialog.TipDialog
import com.brirolor.smarthome.R
import com.brirolor.smarthome.enums.devicekey.IrBaoKey
import com.brirolor.smarthome.ui.CustomToolBar
import com.brirolor.smarthome.ui.MSwipeRefreshLayout

/**
 * Fragment for the TV learning screen. It handles toolbar clicks and pull-to-refresh itself and
 * sends all remote-key clicks and long presses to KeyOnclickListener.
 */
class IrBaoTvLearnFragment : BaseIrBaoLearnFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * Builds the fragment with machine, device and dtid stored in its arguments under the keys
         * "machine", "device" and "dtid". Machine and Device go in through putSerializable, so
         * both must be serializable. The arguments are set before the fragment is returned, so
         * they exist before onBindView reads them.
         */
        fun newInstance(device: Device, dtid: Int, machine: Machine): IrBaoTvLearnFragment {
            val args = Bundle()
            args.putSerializable("machine", machine)
            args.putSerializable("device", device)
            args.putInt("dtid", dtid)
            val fragment = IrBaoTvLearnFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns the Toolbar inside the custom toolbar. toolBal is lateinit and is only assigned in
     * initView, so a call before initView throws UninitializedPropertyAccessException.
     */
    override fun setToolBar(): Toolbar {
        return toolBal.toolBar
    }

    private lateinit var toolBal: CustomToolBar
    /**
     * Spinner shown while the learned-key query runs; startRefresh and stopRefresh toggle it.
     */
    private lateinit var srlRefresh: MSwipeRefreshLayout
    /**
     * Image-only function buttons. Their learned or unlearned look is a swapped image resource,
     * chosen by view id in changeFunBtnStatus.
     */
    private lateinit var ivPower: ImageView
    private lateinit var ivVolAdd: ImageView
    private lateinit var ivVolReduce: ImageView
    private lateinit var ivUp: ImageView
    private lateinit var ivDown: ImageView
    private lateinit var ivLeft: ImageView
    private lateinit var ivRight: ImageView
    private lateinit var ivConfirm: ImageView
    private lateinit var ivChannelAdd: ImageView
    private lateinit var ivChannelReduce: ImageView
    /**
     * Text function buttons. changeFunBtnStatus restyles them through their text color and a top
     * compound drawable.
     */
    private lateinit var tvHome: TextView
    private lateinit var tvMute: TextView
    private lateinit var tvBack: TextView
    /**
     * Digit and letter keys 0-9 and A-D. They have no icon; changNumBtnStatus restyles them by
     * text color and outlined background.
     */
    private lateinit var tv1: TextView
    private lateinit var tv2: TextView
    private lateinit var tv3: TextView
    private lateinit var tv4: TextView
    private lateinit var tv5: TextView
    private lateinit var tv6: TextView
    private lateinit var tv7: TextView
    private lateinit var tv8: TextView
    private lateinit var tv9: TextView
    private lateinit var tv0: TextView
    private lateinit var tvA: TextView
    private lateinit var tvB: TextView
    private lateinit var tvC: TextView
    private lateinit var tvD: TextView

    /**
     * Supplies the layout resource id. Every findView id used in initView must exist in this
     * layout.
     */
    override fun setLayout(): Any {
        return R.layout.fragment_ir_bao_tv_learn
    }

    /**
     * The order matters. getBundle runs ahead of initView, which reads device.devName for the
     * title. initView must finish assigning the lateinit views before initListener attaches
     * listeners to them, and getKeyData comes last, after the spinner has been started.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initView()
        initListener()
        getKeyData()
    }

    /**
     * Repaints all 27 key buttons in two passes. It first resets every button to unlearned, then
     * marks only the keys present in mLearnedKeyList. Example: with a list holding TV_POWER.key
     * and TV_5.key, ivPower gets ic_on_pre, tv5 gets the theme color and theme outline, and the
     * other 25 stay gray. The reset pass keeps a key deleted since the last refresh from staying
     * highlighted.
     */
    override fun refreshAllKeyStatus() {
        changeFunBtnStatus(ivPower, false)
        changeFunBtnStatus(ivVolAdd, false)
        changeFunBtnStatus(ivVolReduce, false)
        changeFunBtnStatus(ivUp, false)
        changeFunBtnStatus(ivLeft, false)
        changeFunBtnStatus(ivConfirm, false)
        changeFunBtnStatus(ivDown, false)
        changeFunBtnStatus(ivRight, false)
        changeFunBtnStatus(ivChannelAdd, false)
        changeFunBtnStatus(ivChannelReduce, false)
        changeFunBtnStatus(tvHome, false)
        changeFunBtnStatus(tvMute, false)
        changeFunBtnStatus(tvBack, false)
        changNumBtnStatus(tv1, false)
        changNumBtnStatus(tv2, false)
        changNumBtnStatus(tv3, false)
        changNumBtnStatus(tv4, false)
        changNumBtnStatus(tv5, false)
        changNumBtnStatus(tv6, false)
        changNumBtnStatus(tv7, false)
        changNumBtnStatus(tv8, false)
        changNumBtnStatus(tv9, false)
        changNumBtnStatus(tv0, false)
        changNumBtnStatus(tvA, false)
        changNumBtnStatus(tvB, false)
        changNumBtnStatus(tvC, false)
        changNumBtnStatus(tvD, false)
        // When the list is empty, every button stays in the unlearned state set above.
        if (mLearnedKeyList.isNotEmpty()) {
            for (key in mLearnedKeyList) {
                // Each entry is compared with the IrBaoKey codes. An entry that matches none of
                // them is ignored, and a duplicate entry simply repaints the same button.
                when (key) {
                    IrBaoKey.TV_POWER.key -> {
                        changeFunBtnStatus(ivPower, true)
                    }
                    IrBaoKey.TV_MUTE.key -> {
                        changeFunBtnStatus(tvMute, true)
                    }
                    IrBaoKey.TV_HOME.key -> {
                        changeFunBtnStatus(tvHome, true)
                    }
                    IrBaoKey.TV_UP.key -> {
                        changeFunBtnStatus(ivUp, true)
                    }
                    IrBaoKey.TV_DOWN.key -> {
                        changeFunBtnStatus(ivDown, true)
                    }
                    IrBaoKey.TV_LEFT.key -> {
                        changeFunBtnStatus(ivLeft, true)
                    }
                    IrBaoKey.TV_RIGHT.key -> {
                        changeFunBtnStatus(ivRight, true)
                    }
                    IrBaoKey.TV_CONFIRM.key -> {
                        changeFunBtnStatus(ivConfirm, true)
                    }
                    IrBaoKey.TV_CH_ADD.key -> {
                        changeFunBtnStatus(ivChannelAdd, true)
                    }
                    IrBaoKey.TV_CH_REDUCE.key -> {
                        changeFunBtnStatus(ivChannelReduce, true)
                    }
                    IrBaoKey.TV_VOL_ADD.key -> {
                        changeFunBtnStatus(ivVolAdd, true)
                    }
                    IrBaoKey.TV_VOL_REDUCE.key -> {
                        changeFunBtnStatus(ivVolReduce, true)
                    }
                    IrBaoKey.TV_BACK.key -> {
                        changeFunBtnStatus(tvBack, true)
                    }
                    IrBaoKey.TV_1.key -> {
                        changNumBtnStatus(tv1, true)
                    }
                    IrBaoKey.TV_2.key -> {
                        changNumBtnStatus(tv2, true)
                    }
                    IrBaoKey.TV_3.key -> {
                        changNumBtnStatus(tv3, true)
                    }
                    IrBaoKey.TV_4.key -> {
                        changNumBtnStatus(tv4, true)
                    }
                    IrBaoKey.TV_5.key -> {
                        changNumBtnStatus(tv5, true)
                    }
                    IrBaoKey.TV_6.key -> {
                        changNumBtnStatus(tv6, true)
                    }
                    IrBaoKey.TV_7.key -> {
                        changNumBtnStatus(tv7, true)
                    }
                    IrBaoKey.TV_8.key -> {
                        changNumBtnStatus(tv8, true)
                    }
                    IrBaoKey.TV_9.key -> {
                        changNumBtnStatus(tv9, true)
                    }
                    IrBaoKey.TV_0.key -> {
                        changNumBtnStatus(tv0, true)
                    }
                    IrBaoKey.TV_A.key -> {
                        changNumBtnStatus(tvA, true)
                    }
                    IrBaoKey.TV_B.key -> {
                        changNumBtnStatus(tvB, true)
                    }
                    IrBaoKey.TV_C.key -> {
                        changNumBtnStatus(tvC, true)
                    }
                    IrBaoKey.TV_D.key -> {
                        changNumBtnStatus(tvD, true)
                    }
                }
            }
        }
    }

    /**
     * Styles a digit or letter key: theme color and theme outline when learned, the "no learn"
     * text color and gray outline otherwise. context!! throws if the fragment is not attached to a
     * context.
     */
    private fun changNumBtnStatus(tv: TextView, isLearned: Boolean) {
        if (isLearned) {
            tv.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            tv.background = ContextCompat.getDrawable(context!!, R.drawable.shape_corner_rectangle_themecolor_line)
        } else {
            tv.setTextColor(ContextCompat.getColor(context!!, R.color.textColor_no_learn))
            tv.background = ContextCompat.getDrawable(context!!, R.drawable.shape_corner_rectangle_gray_line)
        }
    }

    /**
     * Takes a View because function buttons are both ImageView and TextView. The icon is chosen by
     * view id, so each cast below relies on the layout giving iv_* ids to ImageViews and tv_* ids
     * to TextViews; otherwise a ClassCastException is thrown. For an id not listed, only a
     * TextView's text color changes.
     */
    private fun changeFunBtnStatus(iv: View, isLearned: Boolean) {
        if (isLearned) {
            // Only TextViews carry text, so image buttons skip the color change.
            if (iv is TextView) {
                iv.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            }
            when (iv.id) {
                R.id.iv_power ->
                    (iv as ImageView).setImageResource(R.drawable.ic_on_pre)
                R.id.iv_volAdd ->
                    (iv as ImageView).setImageResource(R.drawable.ic_vol_add_pre)
                R.id.iv_volReduce ->
                    (iv as ImageView).setImageResource(R.drawable.ic_vol_reduce_pre)

                // All four arrows and both channel buttons share the same pressed drawable.
                R.id.iv_up,
                R.id.iv_left,
                R.id.iv_down,
                R.id.iv_right,
                R.id.iv_channelAdd,
                R.id.iv_channelReduce ->
                    (iv as ImageView).setImageResource(R.drawable.ic_channel_pre)
                R.id.iv_confirm ->
                    (iv as ImageView).setImageResource(R.drawable.ic_ir_confirm_pre)
                // setCompoundDrawablesWithIntrinsicBounds with zeros on the left, right and bottom
                // sides puts the icon above the text and clears the other three sides.
                R.id.tv_home ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_page_pre, 0, 0)
                R.id.tv_mute ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mute_pre, 0, 0)
                R.id.tv_back ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_back_pre, 0, 0)
            }
        } else {
            // Mirrors the learned branch, using the "no learn" text color and the "_nor" drawables
            // for the same ids.
            if (iv is TextView) {
                iv.setTextColor(ContextCompat.getColor(context!!, R.color.textColor_no_learn))
            }
            when (iv.id) {
                R.id.iv_power ->
                    (iv as ImageView).setImageResource(R.drawable.ic_on_nor)
                R.id.iv_volAdd ->
                    (iv as ImageView).setImageResource(R.drawable.ic_vol_add_nor)
                R.id.iv_volReduce ->
                    (iv as ImageView).setImageResource(R.drawable.ic_vol_reduce_nor)

                R.id.iv_up,
                R.id.iv_left,
                R.id.iv_down,
                R.id.iv_right,
                R.id.iv_channelAdd,
                R.id.iv_channelReduce ->
                    (iv as ImageView).setImageResource(R.drawable.ic_channel_nor)
                R.id.iv_confirm ->
                    (iv as ImageView).setImageResource(R.drawable.ic_ir_confirm_nor)
                R.id.tv_home ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_page_nor, 0, 0)
                R.id.tv_mute ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mute_nor, 0, 0)
                R.id.tv_back ->
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_back_nor, 0, 0)
            }
        }
    }

    /**
     * Handles only the toolbar buttons; key buttons use keyOnclickListener. Left closes the screen
     * with pop(). Right shows a dialog asking whether to clear all learned key data, with "cancel"
     * and "confirm" buttons, and deleteAllKey runs only on confirm.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // The toolbar button ids are read at runtime, so the when branches compare against
            // them as expressions, not as constants.
            toolBal.leftBtn.id -> pop()
            toolBal.rightBtn.id ->
                showTipDialog("确定清除所有已学习的按键信息？", true, "取消", "确定",
                        object : TipDialog.TipClickCallBack {
                            override fun onConfirm() {
                                deleteAllKey()
                            }

                            // Cancel only dismisses the dialog; no keys are changed.
                            override fun onCancel() {
                            }
                        })
        }
    }

    /**
     * The pull-down gesture re-queries the learned keys. The spinner is hidden through
     * stopRefresh, the override declared in the base class.
     */
    override fun onRefresh() {
        getKeyData()
    }

    /**
     * post defers the change to the view's message queue, after the current layout pass. Setting
     * isRefreshing on a SwipeRefreshLayout that has not been laid out yet may not show the
     * spinner.
     */
    private fun startRefresh() {
        srlRefresh.post({
            srlRefresh.isRefreshing = true
        })
    }

    /**
     * Also posted, so a call from another point in the lifecycle is applied on the view's queue in
     * order after any pending startRefresh.
     */
    override fun stopRefresh() {
        srlRefresh.post({
            srlRefresh.isRefreshing = false
        })
    }

    /**
     * Creates the learn dialog only when a context is present; with no context,
     * learnInfraredKeyDialog is left unassigned here. The spinner starts before getKeyData is
     * called, so the screen shows loading from the first frame.
     */
    private fun initView() {
        context?.let {
            learnInfraredKeyDialog = IrBaoLearnKeyDialog(it, this)
        }
        toolBal = findView(R.id.toolBal)
        toolBal.setTitle(device.devName)
        srlRefresh = findView(R.id.srlRefresh)
        startRefresh()
        srlRefresh.setOnRefreshListener(this)

        ivPower = findView(R.id.iv_power)
        ivVolAdd = findView(R.id.iv_volAdd)
        ivVolReduce = findView(R.id.iv_volReduce)
        ivUp = findView(R.id.iv_up)
        ivLeft = findView(R.id.iv_left)
        ivConfirm = findView(R.id.iv_confirm)
        ivDown = findView(R.id.iv_down)
        ivRight = findView(R.id.iv_right)
        ivChannelAdd = findView(R.id.iv_channelAdd)
        ivChannelReduce = findView(R.id.iv_channelReduce)
        tvHome = findView(R.id.tv_home)
        tvMute = findView(R.id.tv_mute)
        tvBack = findView(R.id.tv_back)

        tv1 = findView(R.id.tv_1)
        tv2 = findView(R.id.tv_2)
        tv3 = findView(R.id.tv_3)
        tv4 = findView(R.id.tv_4)
        tv5 = findView(R.id.tv_5)
        tv6 = findView(R.id.tv_6)
        tv7 = findView(R.id.tv_7)
        tv8 = findView(R.id.tv_8)
        tv9 = findView(R.id.tv_9)
        tv0 = findView(R.id.tv_0)
        tvA = findView(R.id.tv_A)
        tvB = findView(R.id.tv_B)
        tvC = findView(R.id.tv_C)
        tvD = findView(R.id.tv_D)

    }

    /**
     * Toolbar buttons go to this fragment's onClick. Every remote key gets the same
     * KeyOnclickListener for both taps and long presses, so a new key needs all of these: a field,
     * a findView call, both registrations, a branch in each listener method and a branch in
     * refreshAllKeyStatus.
     */
    private fun initListener() {
        toolBal.leftBtn.setOnClickListener(this)
        toolBal.rightBtn.setOnClickListener(this)

        ivPower.setOnClickListener(keyOnclickListener)
        ivVolAdd.setOnClickListener(keyOnclickListener)
        ivVolReduce.setOnClickListener(keyOnclickListener)
        ivUp.setOnClickListener(keyOnclickListener)
        ivLeft.setOnClickListener(keyOnclickListener)
        ivConfirm.setOnClickListener(keyOnclickListener)
        ivDown.setOnClickListener(keyOnclickListener)
        ivRight.setOnClickListener(keyOnclickListener)
        ivChannelAdd.setOnClickListener(keyOnclickListener)
        ivChannelReduce.setOnClickListener(keyOnclickListener)
        tvHome.setOnClickListener(keyOnclickListener)
        tvMute.setOnClickListener(keyOnclickListener)
        tvBack.setOnClickListener(keyOnclickListener)

        tv1.setOnClickListener(keyOnclickListener)
        tv2.setOnClickListener(keyOnclickListener)
        tv3.setOnClickListener(keyOnclickListener)
        tv4.setOnClickListener(keyOnclickListener)
        tv5.setOnClickListener(keyOnclickListener)
        tv6.setOnClickListener(keyOnclickListener)
        tv7.setOnClickListener(keyOnclickListener)
        tv8.setOnClickListener(keyOnclickListener)
        tv9.setOnClickListener(keyOnclickListener)
        tv0.setOnClickListener(keyOnclickListener)
        tvA.setOnClickListener(keyOnclickListener)
        tvB.setOnClickListener(keyOnclickListener)
        tvC.setOnClickListener(keyOnclickListener)
        tvD.setOnClickListener(keyOnclickListener)

        // Long presses on the same 27 buttons route to onLongClick, which deletes that key's
        // learned code.
        ivPower.setOnLongClickListener(keyOnclickListener)
        ivVolAdd.setOnLongClickListener(keyOnclickListener)
        ivVolReduce.setOnLongClickListener(keyOnclickListener)
        ivUp.setOnLongClickListener(keyOnclickListener)
        ivLeft.setOnLongClickListener(keyOnclickListener)
        ivConfirm.setOnLongClickListener(keyOnclickListener)
        ivDown.setOnLongClickListener(keyOnclickListener)
        ivRight.setOnLongClickListener(keyOnclickListener)
        ivChannelAdd.setOnLongClickListener(keyOnclickListener)
        ivChannelReduce.setOnLongClickListener(keyOnclickListener)
        tvHome.setOnLongClickListener(keyOnclickListener)
        tvMute.setOnLongClickListener(keyOnclickListener)
        tvBack.setOnLongClickListener(keyOnclickListener)

        tv1.setOnLongClickListener(keyOnclickListener)
        tv2.setOnLongClickListener(keyOnclickListener)
        tv3.setOnLongClickListener(keyOnclickListener)
        tv4.setOnLongClickListener(keyOnclickListener)
        tv5.setOnLongClickListener(keyOnclickListener)
        tv6.setOnLongClickListener(keyOnclickListener)
        tv7.setOnLongClickListener(keyOnclickListener)
        tv8.setOnLongClickListener(keyOnclickListener)
        tv9.setOnLongClickListener(keyOnclickListener)
        tv0.setOnLongClickListener(keyOnclickListener)
        tvA.setOnLongClickListener(keyOnclickListener)
        tvB.setOnLongClickListener(keyOnclickListener)
        tvC.setOnLongClickListener(keyOnclickListener)
        tvD.setOnLongClickListener(keyOnclickListener)
    }

    /**
     * Property initializers run during construction, so this listener is already set when
     * initListener runs, even though it is declared later in the class.
     */
    private val keyOnclickListener = KeyOnclickListener()

    /**
     * Declared inner so it can call the fragment's sendLearnRequest, deleteLearnedRequest and
     * showShort and read isFinishSearch.
     */
    inner class KeyOnclickListener : View.OnClickListener, View.OnLongClickListener {
        override fun onClick(v: View) {
            // Refuses a tap with a "please wait, querying keys" toast until the key query has
            // finished. This keeps a key from being relearned before its current state is known.
            // Long presses are not guarded this way.
            if (!isFinishSearch) {
                showShort("请稍后，查询按键中")
                return
            }
            // Maps the view id to its IrBaoKey code. A tap always starts learning, even for a key
            // that is already learned.
            when (v.id) {
                R.id.iv_power -> sendLearnRequest(IrBaoKey.TV_POWER.key)

                R.id.iv_volAdd -> sendLearnRequest(IrBaoKey.TV_VOL_ADD.key)
                R.id.iv_volReduce -> sendLearnRequest(IrBaoKey.TV_VOL_REDUCE.key)

                R.id.iv_up -> sendLearnRequest(IrBaoKey.TV_UP.key)
                R.id.iv_down -> sendLearnRequest(IrBaoKey.TV_DOWN.key)
                R.id.iv_left -> sendLearnRequest(IrBaoKey.TV_LEFT.key)
                R.id.iv_right -> sendLearnRequest(IrBaoKey.TV_RIGHT.key)
                R.id.iv_confirm -> sendLearnRequest(IrBaoKey.TV_CONFIRM.key)

                R.id.iv_channelAdd -> sendLearnRequest(IrBaoKey.TV_CH_ADD.key)
                R.id.iv_channelReduce -> sendLearnRequest(IrBaoKey.TV_CH_REDUCE.key)

                R.id.tv_home -> sendLearnRequest(IrBaoKey.TV_HOME.key)
                R.id.tv_mute -> sendLearnRequest(IrBaoKey.TV_MUTE.key)
                R.id.tv_back -> sendLearnRequest(IrBaoKey.TV_BACK.key)

                R.id.tv_1 -> sendLearnRequest(IrBaoKey.TV_1.key)
                R.id.tv_2 -> sendLearnRequest(IrBaoKey.TV_2.key)
                R.id.tv_3 -> sendLearnRequest(IrBaoKey.TV_3.key)
                R.id.tv_4 -> sendLearnRequest(IrBaoKey.TV_4.key)
                R.id.tv_5 -> sendLearnRequest(IrBaoKey.TV_5.key)
                R.id.tv_6 -> sendLearnRequest(IrBaoKey.TV_6.key)
                R.id.tv_7 -> sendLearnRequest(IrBaoKey.TV_7.key)
                R.id.tv_8 -> sendLearnRequest(IrBaoKey.TV_8.key)
                R.id.tv_9 -> sendLearnRequest(IrBaoKey.TV_9.key)
                R.id.tv_0 -> sendLearnRequest(IrBaoKey.TV_0.key)
                R.id.tv_A -> sendLearnRequest(IrBaoKey.TV_A.key)
                R.id.tv_B -> sendLearnRequest(IrBaoKey.TV_B.key)
                R.id.tv_C -> sendLearnRequest(IrBaoKey.TV_C.key)
                R.id.tv_D -> sendLearnRequest(IrBaoKey.TV_D.key)
            }
        }

        // Maps the view id to the key whose learned code should be deleted.
        override fun onLongClick(v: View): Boolean {
            when (v.id) {
                R.id.iv_power -> deleteLearnedRequest(IrBaoKey.TV_POWER.key)

                R.id.iv_volAdd -> deleteLearnedRequest(IrBaoKey.TV_VOL_ADD.key)
                R.id.iv_volReduce -> deleteLearnedRequest(IrBaoKey.TV_VOL_REDUCE.key)

                R.id.iv_up -> deleteLearnedRequest(IrBaoKey.TV_UP.key)
                R.id.iv_down -> deleteLearnedRequest(IrBaoKey.TV_DOWN.key)
                R.id.iv_left -> deleteLearnedRequest(IrBaoKey.TV_LEFT.key)
                R.id.iv_right -> deleteLearnedRequest(IrBaoKey.TV_RIGHT.key)
                R.id.iv_confirm -> deleteLearnedRequest(IrBaoKey.TV_CONFIRM.key)

                R.id.iv_channelAdd -> deleteLearnedRequest(IrBaoKey.TV_CH_ADD.key)
                R.id.iv_channelReduce -> deleteLearnedRequest(IrBaoKey.TV_CH_REDUCE.key)

                R.id.tv_home -> deleteLearnedRequest(IrBaoKey.TV_HOME.key)
                R.id.tv_mute -> deleteLearnedRequest(IrBaoKey.TV_MUTE.key)
                R.id.tv_back -> deleteLearnedRequest(IrBaoKey.TV_BACK.key)

                R.id.tv_1 -> deleteLearnedRequest(IrBaoKey.TV_1.key)
                R.id.tv_2 -> deleteLearnedRequest(IrBaoKey.TV_2.key)
                R.id.tv_3 -> deleteLearnedRequest(IrBaoKey.TV_3.key)
                R.id.tv_4 -> deleteLearnedRequest(IrBaoKey.TV_4.key)
                R.id.tv_5 -> deleteLearnedRequest(IrBaoKey.TV_5.key)
                R.id.tv_6 -> deleteLearnedRequest(IrBaoKey.TV_6.key)
                R.id.tv_7 -> deleteLearnedRequest(IrBaoKey.TV_7.key)
                R.id.tv_8 -> deleteLearnedRequest(IrBaoKey.TV_8.key)
                R.id.tv_9 -> deleteLearnedRequest(IrBaoKey.TV_9.key)
                R.id.tv_0 -> deleteLearnedRequest(IrBaoKey.TV_0.key)
                R.id.tv_A -> deleteLearnedRequest(IrBaoKey.TV_A.key)
                R.id.tv_B -> deleteLearnedRequest(IrBaoKey.TV_B.key)
                R.id.tv_C -> deleteLearnedRequest(IrBaoKey.TV_C.key)
                R.id.tv_D -> deleteLearnedRequest(IrBaoKey.TV_D.key)
            }
            // Returns true even for unmatched ids, so the long press is always consumed and
            // onClick does not also fire for it.
            return true
        }
    }
}
