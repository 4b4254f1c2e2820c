/*
 * A fan remote screen where each of seven fan keys can be taught by tapping it or erased by
 * long-pressing it, and the toolbar can clear every learned key. newInstance packs the machine,
 * device and type id into the fragment arguments, and onBindView reads them, binds the views,
 * wires the listeners and then loads the learned keys. When mLearnedKeyList changes,
 * refreshAllKeyStatus repaints each key as learned or not learned. Taps are refused until
 * isFinishSearch is true. Pulling down reloads the keys, and stopRefresh hides the spinner again.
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
 * 风扇遥控器学习页面
 */
class IrBaoFanLearnFragment : BaseIrBaoLearnFragment(),View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * The values are stored as fragment arguments under "machine", "device" and "dtid", so
         * they are still there when the system recreates the fragment. Machine and Device go
         * through putSerializable, so both must be Serializable.
         */
        fun newInstance(device: Device, dtid: Int, machine: Machine): IrBaoFanLearnFragment {
            var bundle = Bundle()
            bundle.putSerializable("machine", machine)
            bundle.putSerializable("device", device)
            bundle.putInt("dtid", dtid)
            var fragment = IrBaoFanLearnFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * The lateinit view fields are set in initView. Touching any of them before onBindView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ivPower: ImageView
    private lateinit var srlRefresh: MSwipeRefreshLayout
    private lateinit var toolBal: CustomToolBar
    private lateinit var tvHighSpeed: TextView
    private lateinit var tvLowSpeed: TextView
    private lateinit var tvMidSpeed: TextView
    private lateinit var tvOscillationOff: TextView
    private lateinit var tvOscillationOn: TextView
    private lateinit var tvSpeedSwitch: TextView
    /**
     * A single instance handles both taps and long presses for all seven key views, and tells the
     * keys apart by view id.
     */
    private val keyOnclickListener = KeyOnclickListener() //点击监听事件

    override fun setToolBar(): Toolbar? {
        return toolBal.toolBar
    }
    override fun setLayout(): Any {
        return R.layout.fragment_ir_bao_fan_learn
    }
    /**
     * The order matters. initView must assign the lateinit views before initListener attaches
     * listeners to them, and getKeyData comes last, after initView has already turned the spinner
     * on.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initView()
        initListener()
        getKeyData()
    }

    /**
     * Every key is first reset to the not-learned look, so a key that has left the list goes back
     * to grey. For example, if the list holds only FAN_POWER and FAN_LOW_SPEED, the power icon
     * becomes ic_on_pre and low speed gets the theme text color and outline, while the other five
     * stay grey. An empty list leaves all seven grey.
     */
    override fun refreshAllKeyStatus() {
        changeModelBtnStatus(ivPower, false)
        changeModelBtnStatus(tvOscillationOn, false)
        changeModelBtnStatus(tvOscillationOff, false)
        changeModelBtnStatus(tvSpeedSwitch, false)
        changeSpeedBtnStatus(tvLowSpeed,false)
        changeSpeedBtnStatus(tvMidSpeed,false)
        changeSpeedBtnStatus(tvHighSpeed,false)
        if (mLearnedKeyList.isNotEmpty()) {
            for (key in mLearnedKeyList) {
                // Each entry is compared with the fan key codes.
                // Entries matching no fan key are ignored, and a duplicate entry only repeats the
                // same highlight.
                when (key) {
                    IrBaoKey.FAN_POWER.key -> {
                        changeModelBtnStatus(ivPower, true)
                    }
                    IrBaoKey.FAN_OSCILLATION_ON.key -> {
                        changeModelBtnStatus(tvOscillationOn, true)
                    }
                    IrBaoKey.FAN_OSCILLATION_OFF.key -> {
                        changeModelBtnStatus(tvOscillationOff, true)
                    }
                    IrBaoKey.FAN_SPEED_SWITCH.key -> {
                        changeModelBtnStatus(tvSpeedSwitch, true)
                    }
                    IrBaoKey.FAN_LOW_SPEED.key -> {
                        changeSpeedBtnStatus(tvLowSpeed,true)
                    }
                    IrBaoKey.FAN_MID_SPEED.key -> {
                        changeSpeedBtnStatus(tvMidSpeed,true)
                    }
                    IrBaoKey.FAN_HIGH_SPEED.key -> {
                        changeSpeedBtnStatus(tvHighSpeed,true)
                    }
                }

            }
        }
    }

    /**
     * 改变风速TV按钮的状态
     */
    private fun changeSpeedBtnStatus(tv: TextView, isLearned: Boolean) {
        // context!! throws if the fragment is not attached, for example when a result arrives
        // after the user has left the page.
        if (isLearned) {
            tv.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            tv.background = ContextCompat.getDrawable(context!!, R.drawable.shape_corner_rectangle_themecolor_line)
        } else {
            tv.setTextColor(ContextCompat.getColor(context!!, R.color.textColor_no_learn))
            tv.background = ContextCompat.getDrawable(context!!, R.drawable.shape_corner_rectangle_gray_line)
        }
    }
    /**
     * 改变开关机按钮ImageView的状态，改变按键该键的颜色
     */
    private fun changeModelBtnStatus(iv: View, isLearned: Boolean) {
        if (isLearned) {
            if (iv is TextView) {
                iv.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            }
            when (iv.id) {
                R.id.iv_power -> {
                    (iv as ImageView).setImageResource(R.drawable.ic_on_pre)
                }
                R.id.tv_oscillationOn -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_oscillation_on_pre, 0, 0)
                }
                R.id.tv_oscillationOff -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_oscillation_off_pre, 0, 0)
                }
                R.id.tv_speedSwitch -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_speed_switch_pre, 0, 0)
                }
            }
        } else {
            if (iv is TextView) {
                iv.setTextColor(ContextCompat.getColor(context!!, R.color.textColor_no_learn))
            }
            when (iv.id) {
                R.id.iv_power -> {
                    (iv as ImageView).setImageResource(R.drawable.ic_on_nor)
                }
                R.id.tv_oscillationOn -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_oscillation_on_nor, 0, 0)
                }
                R.id.tv_oscillationOff -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_oscillation_off_nor, 0, 0)
                }
                R.id.tv_speedSwitch -> {
                    (iv as TextView).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_speed_switch_nor, 0, 0)
                }
            }
        }
    }

    /**
     * Only the toolbar buttons reach here. The key views use keyOnclickListener instead. The when
     * branches compare against the ids of the toolbar's left and right buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            toolBal.leftBtn.id -> {//左侧返回按钮
                pop()
            }
            toolBal.rightBtn.id -> {//清除所有学习按键
                // deleteAllKey runs only after the user confirms. Cancel closes the dialog and
                // does nothing else.
                showTipDialog("确定清除所有已学习的按键信息？", true, "取消", "确定", object : TipDialog.TipClickCallBack {
                    override fun onConfirm() {
                        deleteAllKey()
                    }

                    override fun onCancel() {
                    }

                })
            }
        }
    }

    /**
     * A pull-down gesture reloads the key data. The spinner stays visible until stopRefresh is
     * called.
     */
    override fun onRefresh() {
        getKeyData()
    }
    //开始下拉刷新
    private fun startRefresh() {
        // SwipeRefreshLayout默认不会开始刷新, 手动开启
        srlRefresh.post { srlRefresh.isRefreshing = true }
    }
    /**
     * Posting the change queues it on the view's message queue, so it takes effect after pending
     * layout work.
     */
    override fun stopRefresh() {
        srlRefresh.post { srlRefresh.isRefreshing = false }
    }


    /**
     * 初始化View
     */
    private fun initView() {
        // The learn dialog is created only when a context is available, and the fragment itself is
        // passed to it.
        context?.let {
            learnInfraredKeyDialog = IrBaoLearnKeyDialog(it, this)
        }
        toolBal = findView(R.id.toolBal) as CustomToolBar
        toolBal.setTitle(device.devName)
        srlRefresh = findView(R.id.srlRefresh) as MSwipeRefreshLayout
        // Setting isRefreshing from code does not fire onRefresh in SwipeRefreshLayout. The
        // spinner shown here is therefore paired with the getKeyData call at the end of
        // onBindView, not with the listener set on the next line.
        startRefresh()
        srlRefresh.setOnRefreshListener(this)

        ivPower = findView(R.id.iv_power) as ImageView
        tvOscillationOn = findView(R.id.tv_oscillationOn) as TextView
        tvOscillationOff = findView(R.id.tv_oscillationOff) as TextView
        tvSpeedSwitch = findView(R.id.tv_speedSwitch) as TextView
        tvLowSpeed = findView(R.id.tv_lowSpeed) as TextView
        tvMidSpeed = findView(R.id.tv_midSpeed) as TextView
        tvHighSpeed = findView(R.id.tv_highSpeed) as TextView
    }

    /**
     * Toolbar buttons go to the fragment's onClick. Each key view is bound to keyOnclickListener
     * twice, once for tap and once for long press.
     */
    private fun initListener() {
        toolBal.leftBtn.setOnClickListener(this)
        toolBal.rightBtn.setOnClickListener(this)

        ivPower.setOnClickListener(keyOnclickListener)
        tvOscillationOn.setOnClickListener(keyOnclickListener)
        tvOscillationOff.setOnClickListener(keyOnclickListener)
        tvSpeedSwitch.setOnClickListener(keyOnclickListener)
        tvLowSpeed.setOnClickListener(keyOnclickListener)
        tvMidSpeed.setOnClickListener(keyOnclickListener)
        tvHighSpeed.setOnClickListener(keyOnclickListener)

        ivPower.setOnLongClickListener(keyOnclickListener)
        tvOscillationOn.setOnLongClickListener(keyOnclickListener)
        tvOscillationOff.setOnLongClickListener(keyOnclickListener)
        tvSpeedSwitch.setOnLongClickListener(keyOnclickListener)
        tvLowSpeed.setOnLongClickListener(keyOnclickListener)
        tvMidSpeed.setOnLongClickListener(keyOnclickListener)
        tvHighSpeed.setOnLongClickListener(keyOnclickListener)
    }

    /**
     * 点击监听事件
     */
    inner class KeyOnclickListener :View.OnClickListener,View.OnLongClickListener{
        override fun onClick(v: View) {
            // While the key query is still running, a tap only shows a wait message and sends
            // nothing. After that, the view id is mapped to its IrBaoKey code and passed to
            // sendLearnRequest.
            if (!isFinishSearch) {
                showShort("请稍后，查询按键中")
            } else {
                when (v.id) {
                    R.id.iv_power -> { //开关机学习
                        sendLearnRequest(IrBaoKey.FAN_POWER.key)
                    }
                    R.id.tv_oscillationOn -> {//摆风开学习
                        sendLearnRequest(IrBaoKey.FAN_OSCILLATION_ON.key)
                    }
                    R.id.tv_oscillationOff -> {//摆风关学习
                        sendLearnRequest(IrBaoKey.FAN_OSCILLATION_OFF.key)
                    }
                    R.id.tv_speedSwitch -> {//速度切换学习
                        sendLearnRequest(IrBaoKey.FAN_SPEED_SWITCH.key)
                    }
                    R.id.tv_lowSpeed -> {//低速学习
                        sendLearnRequest(IrBaoKey.FAN_LOW_SPEED.key)
                    }
                    R.id.tv_midSpeed -> {//中速学习
                        sendLearnRequest(IrBaoKey.FAN_MID_SPEED.key)
                    }
                    R.id.tv_highSpeed -> {//高速学习
                        sendLearnRequest(IrBaoKey.FAN_HIGH_SPEED.key)
                    }
                }
            }
        }

        /**
         * Long press does not check isFinishSearch, so a delete request can be sent while the
         * query is still running. Each view id maps to the same IrBaoKey code that a tap would
         * learn.
         */
        override fun onLongClick(v: View): Boolean {
            when (v.id) {
                R.id.iv_power -> { //开关机删除
                    deleteLearnedRequest(IrBaoKey.FAN_POWER.key)
                }
                R.id.tv_oscillationOn -> {//摆风开删除
                    deleteLearnedRequest(IrBaoKey.FAN_OSCILLATION_ON.key)
                }
                R.id.tv_oscillationOff -> {//摆风关删除
                    deleteLearnedRequest(IrBaoKey.FAN_OSCILLATION_OFF.key)
                }
                R.id.tv_speedSwitch -> {//速度切换删除
                    deleteLearnedRequest(IrBaoKey.FAN_SPEED_SWITCH.key)
                }
                R.id.tv_lowSpeed -> {//低速删除
                    deleteLearnedRequest(IrBaoKey.FAN_LOW_SPEED.key)
                }
                R.id.tv_midSpeed -> {//中速删除
                    deleteLearnedRequest(IrBaoKey.FAN_MID_SPEED.key)
                }
                R.id.tv_highSpeed -> {//高速删除
                    deleteLearnedRequest(IrBaoKey.FAN_HIGH_SPEED.key)
                }
            }
            // Returning true consumes the long press, so Android does not also deliver a click
            // that would start learning the same key.
            return true
        }

    }


}
