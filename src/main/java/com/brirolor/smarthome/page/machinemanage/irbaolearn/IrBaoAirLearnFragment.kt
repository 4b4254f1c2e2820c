/*
 * Shows the learning screen for an air conditioner remote, where each button is painted as learned
 * or not learned and a tap or long press asks for that key to be learned or deleted. onBindView
 * reads the arguments, finds the views, wires the listeners and then calls getKeyData.
 * refreshAllKeyStatus repaints every button from mLearnedKeyList. The list and the request calls
 * come from BaseIrBaoLearnFragment. currentMode (cold or heat) is the one piece of state this
 * class owns: it decides which key code each temperature button stands for, both when painting and
 * when sending learn or delete requests.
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
 * 说明：红外宝 空调 学习界面
 */
class IrBaoAirLearnFragment : BaseIrBaoLearnFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * One listener instance serves every key button. It takes clicks on all 25 key views and long
     * clicks on 23 of them. It tells the buttons apart by view id, so a new button also needs a
     * branch in KeyOnclickListener.
     */
    private val keyOnclickListener = KeyOnclickListener()
    // 默认选择 制冷模式
    private val MODE_COLD = 1// 制冷
    private val MODE_HOT = 2// 制热
    /**
     * Held only in this fragment instance and starts as MODE_COLD each time the fragment is
     * created. Any value other than MODE_COLD is handled as heating by the if/else branches below.
     */
    private var currentMode =MODE_COLD

    companion object {

        /**
         * Builds the fragment with its arguments under the keys "machine", "device" and "dtid".
         * These strings must stay in step with the code that reads the arguments back.
         * putSerializable needs Device and Machine to be Serializable.
         */
        fun newInstance(device: Device, dtid: Int, machine: Machine): IrBaoAirLearnFragment {

            val bundle = Bundle()
            bundle.putSerializable("machine", machine)
            bundle.putSerializable("device", device)
            bundle.putInt("dtid", dtid)
            val fragment = IrBaoAirLearnFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reads the lateinit toolBal, so it works only after initView has assigned it. Before that,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    override fun setToolBar(): Toolbar? {
        return toolBal.toolBar
    }

    /**
     * Returned as Any: here it is the layout resource id for the key grid.
     */
    override fun setLayout(): Any {
        return R.layout.fragment_ir_bao_air_learn
    }

    /**
     * The order matters. getBundle runs before initView, which reads device.devName for the title.
     * initView must assign every lateinit view before initListener attaches listeners to them.
     * getKeyData comes last, once the views that refreshAllKeyStatus paints exist.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initView()
        initListener()
        getKeyData()
    }

    /**
     * Repaints the whole key grid in two passes. First every button is reset to the not-learned
     * style, except that the cold/heat tabs show the current mode. Then each key code in
     * mLearnedKeyList switches its matching button to the learned style. Resetting first means a
     * key no longer in the list loses its highlight. It is also called straight from the cold/heat
     * tab handlers, so switching mode repaints the temperature row for the other set of codes.
     */
    override fun refreshAllKeyStatus() {
        // The cold and heat tabs show which mode is selected, not whether a key is learned. The
        // selected one uses the "pre" icon and theme text colour.
        if(currentMode==MODE_COLD){
            changeModelBtnStatus(tvCold,true)
            changeModelBtnStatus(tvHeat,false)
        }else{
            changeModelBtnStatus(tvCold,false)
            changeModelBtnStatus(tvHeat,true)
        }

        // Mode-style buttons are reset through changeModelBtnStatus, which swaps icons by view id.
        changeModelBtnStatus(ivOff,false)
        changeModelBtnStatus(tvSendWind,false)
        changeModelBtnStatus(tvDehumidify,false)
        changeModelBtnStatus(tvSwing,false)
        changeModelBtnStatus(tvAuto,false)

        // Fan speed buttons share the temperature button style, meaning text colour plus outlined
        // background, not an icon.
        changeTempBtnStatus(tvLowSpeed,false)
        changeTempBtnStatus(tvMidSpeed,false)
        changeTempBtnStatus(tvHighSpeed,false)

        changeTempBtnStatus(tv16c,false)
        changeTempBtnStatus(tv17c,false)
        changeTempBtnStatus(tv18c,false)
        changeTempBtnStatus(tv19c,false)
        changeTempBtnStatus(tv20c,false)
        changeTempBtnStatus(tv21c,false)
        changeTempBtnStatus(tv22c,false)
        changeTempBtnStatus(tv23c,false)
        changeTempBtnStatus(tv24c,false)
        changeTempBtnStatus(tv25c,false)
        changeTempBtnStatus(tv26c,false)
        changeTempBtnStatus(tv27c,false)
        changeTempBtnStatus(tv28c,false)
        changeTempBtnStatus(tv29c,false)
        changeTempBtnStatus(tv30c,false)

        // With no learned keys, every button stays in the reset style painted above and only the
        // mode tab is highlighted.
        if(mLearnedKeyList.isEmpty()){
            return
        }else{
            for (operateNum: Int in mLearnedKeyList) {
                // First pass: temperature codes. Each temperature button has a cold code and a hot
                // code, and only the code for currentMode lights it. Example: the list holds
                // AIR_COLD_22 and AIR_HOT_25 with currentMode == MODE_HOT. AIR_COLD_22 matches but
                // fails its mode check, so tv22c stays grey, while AIR_HOT_25 lights tv25c.
                when (operateNum) {
                    IrBaoKey.AIR_COLD_16.key -> {
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv16c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_17.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv17c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_18.key->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv18c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_19.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv19c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_20.key->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv20c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_21.key->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv21c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_22.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv22c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_23.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv23c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_24.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv24c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_25.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv25c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_26.key->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv26c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_27.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv27c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_28.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv28c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_29.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv29c,true)
                        }
                    }
                    IrBaoKey.AIR_COLD_30.key ->{
                        if(currentMode==MODE_COLD){
                            changeTempBtnStatus(tv30c,true)
                        }
                    }
                    // Hot codes mirror the cold block above and map onto the same 15 buttons,
                    // tv16c to tv30c.
                    IrBaoKey.AIR_HOT_16.key -> {
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv16c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_17.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv17c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_18.key->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv18c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_19.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv19c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_20.key->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv20c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_21.key->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv21c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_22.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv22c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_23.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv23c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_24.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv24c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_25.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv25c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_26.key->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv26c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_27.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv27c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_28.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv28c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_29.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv29c,true)
                        }
                    }
                    IrBaoKey.AIR_HOT_30.key ->{
                        if(currentMode==MODE_HOT){
                            changeTempBtnStatus(tv30c,true)
                        }
                    }
                }

                // Second pass, independent of currentMode: power, mode and swing keys light their
                // icons, and speed keys light their text style. A code that matches neither when
                // block is ignored. Duplicate codes simply re-apply the same learned style.
                when(operateNum){
                    IrBaoKey.AIR_CLOSE.key->{
                        changeModelBtnStatus(ivOff,true)
                    }
                    IrBaoKey.AIR_MODE_SEND_WIND.key->{
                        changeModelBtnStatus(tvSendWind,true)
                    }
                    IrBaoKey.AIR_MODE_DEHUMIDIFY.key->{
                        changeModelBtnStatus(tvDehumidify,true)
                    }
                    IrBaoKey.AIR_SWING.key->{
                        changeModelBtnStatus(tvSwing,true)
                    }
                    IrBaoKey.AIR_MODE_AUTO.key->{
                        changeModelBtnStatus(tvAuto,true)
                    }
                    IrBaoKey.AIR_LOW_SPEED.key->{
                        changeTempBtnStatus(tvLowSpeed,true)
                    }
                    IrBaoKey.AIR_MID_SPEED.key->{
                        changeTempBtnStatus(tvMidSpeed,true)
                    }
                    IrBaoKey.AIR_HIGH_SPEED.key->{
                        changeTempBtnStatus(tvHighSpeed,true)
                    }
                }
            }
        }
    }

    /**
     * Two-state style for text buttons: theme colour with a theme outline when learned, grey text
     * with a grey outline when not. Both branches need the fragment attached, because
     * getContext()!! throws when it is null.
     */
    private fun changeTempBtnStatus(tv:TextView, isLearned:Boolean){
        if (isLearned){
            tv.setTextColor(ContextCompat.getColor(getContext()!!, R.color.themeColor));
            tv.background = ContextCompat.getDrawable(getContext()!!, R.drawable.shape_corner_rectangle_themecolor_line);
        }else{
            tv.setTextColor(ContextCompat.getColor(getContext()!!, R.color.textColor_no_learn));
            tv.background = ContextCompat.getDrawable(getContext()!!, R.drawable.shape_corner_rectangle_gray_line);

        }
    }

    /**
     * Two-state style for the icon buttons. Text colour is set only for TextViews. The top
     * compound drawable, or the image for iv_off, is swapped by view id between a "pre" and a
     * "nor"-style resource. A view whose id matches no branch gets only the text colour change.
     */
    private fun changeModelBtnStatus(iv:View, isLearned:Boolean){
        if (isLearned){
            // ivOff is an ImageView, so it skips the colour step and is handled only by the iv_off
            // branch.
            if(iv is TextView){
                iv.setTextColor(ContextCompat.getColor(getContext()!!, R.color.themeColor));
            }
            // The casts rely on each id belonging to the matching view type in the layout. A
            // mismatch would throw ClassCastException here.
            when(iv.id){
                R.id.iv_off->{
                    var imgv = iv as ImageView
                    imgv.setImageResource(R.drawable.ic_on_pre)
                }
                R.id.tv_cold->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_cold_pre,0,0)
                }
                R.id.tv_heat->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_heat_pre,0,0)
                }
                R.id.tv_sendWind->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_send_wind_pre,0,0)
                }
                R.id.tv_dehumidify->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_dehumidify_pre,0,0)
                }
                R.id.tv_swing->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_swing_pre,0,0)
                }
                R.id.tv_auto->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_auto_pre,0,0)
                }

            }
        }else{
            // The not-learned branch mirrors the learned one, with the same id-to-drawable pairs
            // using the grey variants.
            if(iv is TextView){
                iv.setTextColor(ContextCompat.getColor(getContext()!!, R.color.textColor_no_learn));
            }
            when(iv.id){
                R.id.iv_off->{
                    var imgv = iv as ImageView
                    imgv.setImageResource(R.drawable.ic_on_nor)
                }
                R.id.tv_cold->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_cold_nor,0,0)
                }
                R.id.tv_heat->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_heat_onr,0,0)
                }
                R.id.tv_sendWind->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_send_wind_nor,0,0)
                }
                R.id.tv_dehumidify->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_dehumidify_nor,0,0)
                }
                R.id.tv_swing->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_swing_nor,0,0)
                }
                R.id.tv_auto->{
                    var tv = iv as TextView
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_auto_nor,0,0)
                }

            }
        }
    }

    /**
     * Handles only the toolbar buttons. Key buttons go to KeyOnclickListener instead.
     */
    override fun onClick(v: View) {
        when(v.id){
            // The ids are read at click time from the toolbar's own buttons, so this when compares
            // against runtime values rather than R.id constants.
            toolBal.leftBtn.id->{
                pop()
            }
            toolBal.rightBtn.id->{
                // Clearing all learned keys goes through a confirmation dialog. Only onConfirm
                // calls deleteAllKey, and cancelling does nothing.
                showTipDialog("确定清除所有已学习的按键信息？",true,"取消","确定",object : TipDialog.TipClickCallBack{
                    override fun onConfirm() {
                        deleteAllKey()
                    }
                    override fun onCancel() {}
                })
            }

        }
    }

    /**
     * A pull-to-refresh calls getKeyData again, the same call onBindView makes at start.
     */
    override fun onRefresh() {
        getKeyData()
    }

    /**
     * The views below are lateinit and are assigned in initView. Touching any of them before
     * onBindView has run initView throws UninitializedPropertyAccessException.
     */
    private lateinit var toolBal: CustomToolBar
    private lateinit var srlRefresh: MSwipeRefreshLayout

    private lateinit var ivOff: ImageView
    private lateinit var tvCold: TextView
    private lateinit var tvHeat: TextView
    private lateinit var tvSendWind: TextView
    private lateinit var tvDehumidify: TextView
    private lateinit var tvSwing: TextView
    private lateinit var tvAuto: TextView

    private lateinit var tvLowSpeed: TextView
    private lateinit var tvMidSpeed: TextView
    private lateinit var tvHighSpeed: TextView

    private lateinit var tv16c: TextView
    private lateinit var tv17c: TextView
    private lateinit var tv18c: TextView
    private lateinit var tv19c: TextView
    private lateinit var tv20c: TextView
    private lateinit var tv21c: TextView
    private lateinit var tv22c: TextView
    private lateinit var tv23c: TextView
    private lateinit var tv24c: TextView
    private lateinit var tv25c: TextView
    private lateinit var tv26c: TextView
    private lateinit var tv27c: TextView
    private lateinit var tv28c: TextView
    private lateinit var tv29c: TextView
    private lateinit var tv30c: TextView


    /**
     * The spinner change is posted to the view's message queue rather than applied directly, so it
     * takes effect after the current bind pass instead of during it.
     */
    private fun startRefresh(){
        srlRefresh.post(Runnable {
            srlRefresh.setRefreshing(true)
        })
    }

    /**
     * Also posted, so it can be called from code that is not on the UI thread's current frame and
     * still lands in order after any pending startRefresh.
     */
    override fun stopRefresh(){
        srlRefresh.post(Runnable {
            srlRefresh.setRefreshing(false)
        })
    }

    private fun initView(){
        // The learn dialog is created only when a Context is present. Without one,
        // learnInfraredKeyDialog keeps whatever value it already had.
        getContext()?.let {
            learnInfraredKeyDialog = IrBaoLearnKeyDialog(it, this)
        }
        // findView results are cast to their concrete types, so each layout id must refer to a
        // view of that type.
        toolBal = findView(R.id.toolBal) as CustomToolBar
        toolBal.setTitle(device.devName)

        srlRefresh = findView(R.id.srlRefresh) as MSwipeRefreshLayout
        // The spinner is started before getKeyData is called in onBindView. The listener is set
        // afterwards, so this initial spin does not call onRefresh.
        startRefresh()
        srlRefresh.setOnRefreshListener(this)

        // iv_off is the only ImageView among the keys. The rest are TextViews with icon or text
        // styling.
        ivOff =  findView(R.id.iv_off) as ImageView;
        tvCold =  findView(R.id.tv_cold) as TextView;
        tvHeat =  findView(R.id.tv_heat) as TextView;
        tvSendWind =  findView(R.id.tv_sendWind) as TextView;
        tvDehumidify =  findView(R.id.tv_dehumidify) as TextView;
        tvSwing =  findView(R.id.tv_swing) as TextView;
        tvAuto =  findView(R.id.tv_auto) as TextView;

        tvLowSpeed =  findView(R.id.tv_lowSpeed) as TextView;
        tvMidSpeed =  findView(R.id.tv_midSpeed) as TextView;
        tvHighSpeed =  findView(R.id.tv_highSpeed) as TextView;

        tv16c =  findView(R.id.tv_16c) as TextView;
        tv17c =  findView(R.id.tv_17c) as TextView;
        tv18c =  findView(R.id.tv_18c) as TextView;
        tv19c =  findView(R.id.tv_19c) as TextView;
        tv20c =  findView(R.id.tv_20c) as TextView;
        tv21c =  findView(R.id.tv_21c) as TextView;
        tv22c =  findView(R.id.tv_22c) as TextView;
        tv23c =  findView(R.id.tv_23c) as TextView;
        tv24c =  findView(R.id.tv_24c) as TextView;
        tv25c =  findView(R.id.tv_25c) as TextView;
        tv26c =  findView(R.id.tv_26c) as TextView;
        tv27c =  findView(R.id.tv_27c) as TextView;
        tv28c =  findView(R.id.tv_28c) as TextView;
        tv29c =  findView(R.id.tv_29c) as TextView;
        tv30c =  findView(R.id.tv_30c) as TextView;
    }

    /**
     * Toolbar buttons go to the fragment's onClick, and every key button goes to the shared
     * keyOnclickListener.
     */
    private fun initListener(){
        toolBal.leftBtn.setOnClickListener(this);
        toolBal.rightBtn.setOnClickListener(this);
        ivOff.setOnClickListener(keyOnclickListener)
        tvCold.setOnClickListener(keyOnclickListener)
        tvHeat.setOnClickListener(keyOnclickListener)
        tvSendWind.setOnClickListener(keyOnclickListener)
        tvDehumidify.setOnClickListener(keyOnclickListener)
        tvSwing.setOnClickListener(keyOnclickListener)
        tvAuto.setOnClickListener(keyOnclickListener)
        tvLowSpeed.setOnClickListener(keyOnclickListener)
        tvMidSpeed.setOnClickListener(keyOnclickListener)
        tvHighSpeed.setOnClickListener(keyOnclickListener)
        tv16c.setOnClickListener(keyOnclickListener)
        tv17c.setOnClickListener(keyOnclickListener)
        tv18c.setOnClickListener(keyOnclickListener)
        tv19c.setOnClickListener(keyOnclickListener)
        tv20c.setOnClickListener(keyOnclickListener)
        tv21c.setOnClickListener(keyOnclickListener)
        tv22c.setOnClickListener(keyOnclickListener)
        tv23c.setOnClickListener(keyOnclickListener)
        tv24c.setOnClickListener(keyOnclickListener)
        tv25c.setOnClickListener(keyOnclickListener)
        tv26c.setOnClickListener(keyOnclickListener)
        tv27c.setOnClickListener(keyOnclickListener)
        tv28c.setOnClickListener(keyOnclickListener)
        tv29c.setOnClickListener(keyOnclickListener)
        tv30c.setOnClickListener(keyOnclickListener)

        // Long press is not attached to tvCold or tvHeat. Those tabs only switch currentMode and
        // have no key code of their own to delete.
        ivOff.setOnLongClickListener(keyOnclickListener)
        tvSendWind.setOnLongClickListener(keyOnclickListener)
        tvDehumidify.setOnLongClickListener(keyOnclickListener)
        tvSwing.setOnLongClickListener(keyOnclickListener)
        tvAuto.setOnLongClickListener(keyOnclickListener)
        tvLowSpeed.setOnLongClickListener(keyOnclickListener)
        tvMidSpeed.setOnLongClickListener(keyOnclickListener)
        tvHighSpeed.setOnLongClickListener(keyOnclickListener)
        tv16c.setOnLongClickListener(keyOnclickListener)
        tv17c.setOnLongClickListener(keyOnclickListener)
        tv18c.setOnLongClickListener(keyOnclickListener)
        tv19c.setOnLongClickListener(keyOnclickListener)
        tv20c.setOnLongClickListener(keyOnclickListener)
        tv21c.setOnLongClickListener(keyOnclickListener)
        tv22c.setOnLongClickListener(keyOnclickListener)
        tv23c.setOnLongClickListener(keyOnclickListener)
        tv24c.setOnLongClickListener(keyOnclickListener)
        tv25c.setOnLongClickListener(keyOnclickListener)
        tv26c.setOnLongClickListener(keyOnclickListener)
        tv27c.setOnLongClickListener(keyOnclickListener)
        tv28c.setOnLongClickListener(keyOnclickListener)
        tv29c.setOnLongClickListener(keyOnclickListener)
        tv30c.setOnLongClickListener(keyOnclickListener)
    }

    /**
     * Declared inner so it can read and change currentMode and call the fragment's methods. Clicks
     * ask for a key to be learned, and long presses ask for a learned key to be deleted.
     */
    inner class KeyOnclickListener: View.OnClickListener,View.OnLongClickListener{

        override fun onClick(v: View) {

            // Taps are refused with a short message while isFinishSearch is false. The long-press
            // handler below has no such check.
            if(!isFinishSearch){
                showShort("请稍后，查询按键中")
                return
            }

            when(v.id){
                R.id.iv_off->{
                    sendLearnRequest(IrBaoKey.AIR_CLOSE.key)
                }
                // The tabs send no request. They only change currentMode and repaint, so the
                // temperature row then reflects the codes for the new mode.
                R.id.tv_cold->{
                    currentMode=MODE_COLD
                    this@IrBaoAirLearnFragment.refreshAllKeyStatus()
                }
                R.id.tv_heat->{
                    currentMode=MODE_HOT
                    this@IrBaoAirLearnFragment.refreshAllKeyStatus()
                }
                R.id.tv_sendWind->{
                    sendLearnRequest(IrBaoKey.AIR_MODE_SEND_WIND.key)
                }
                R.id.tv_dehumidify->{
                    sendLearnRequest(IrBaoKey.AIR_MODE_DEHUMIDIFY.key)
                }
                R.id.tv_swing->{
                    sendLearnRequest(IrBaoKey.AIR_SWING.key)
                }
                R.id.tv_auto->{
                    sendLearnRequest(IrBaoKey.AIR_MODE_AUTO.key)
                }
                R.id.tv_lowSpeed->{
                    sendLearnRequest(IrBaoKey.AIR_LOW_SPEED.key)
                }
                R.id.tv_midSpeed->{
                    sendLearnRequest(IrBaoKey.AIR_MID_SPEED.key)
                }
                R.id.tv_highSpeed->{
                    sendLearnRequest(IrBaoKey.AIR_HIGH_SPEED.key)
                }
                // The code sent depends on the selected tab. With MODE_COLD, tapping tv_16c sends
                // AIR_COLD_16.key; after tapping the heat tab, the same button sends
                // AIR_HOT_16.key.
                R.id.tv_16c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_16.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_16.key)
                    }
                }
                R.id.tv_17c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_17.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_17.key)
                    }
                }
                R.id.tv_18c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_18.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_18.key)
                    }
                }
                R.id.tv_19c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_19.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_19.key)
                    }
                }
                R.id.tv_20c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_20.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_20.key)
                    }
                }
                R.id.tv_21c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_21.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_21.key)
                    }
                }
                R.id.tv_22c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_22.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_22.key)
                    }
                }
                R.id.tv_23c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_23.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_23.key)
                    }
                }
                R.id.tv_24c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_24.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_24.key)
                    }
                }
                R.id.tv_25c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_25.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_25.key)
                    }
                }
                R.id.tv_26c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_26.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_26.key)
                    }
                }
                R.id.tv_27c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_27.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_27.key)
                    }
                }
                R.id.tv_28c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_28.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_28.key)
                    }
                }
                R.id.tv_29c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_29.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_29.key)
                    }
                }
                R.id.tv_30c->{
                    if(currentMode==MODE_COLD){
                        sendLearnRequest(IrBaoKey.AIR_COLD_30.key)
                    }else{
                        sendLearnRequest(IrBaoKey.AIR_HOT_30.key)
                    }
                }
            }
        }

        /**
         * Mirrors onClick, but calls deleteLearnedRequest for the key under the pressed button.
         * Temperature buttons again pick the cold or hot code from currentMode.
         */
        override fun onLongClick(v: View): Boolean {
            when(v.id){
                R.id.iv_off->{
                    deleteLearnedRequest(IrBaoKey.AIR_CLOSE.key)
                }
                R.id.tv_sendWind->{
                    deleteLearnedRequest(IrBaoKey.AIR_MODE_SEND_WIND.key)
                }
                R.id.tv_dehumidify->{
                    deleteLearnedRequest(IrBaoKey.AIR_MODE_DEHUMIDIFY.key)
                }
                R.id.tv_swing->{
                    deleteLearnedRequest(IrBaoKey.AIR_SWING.key)
                }
                R.id.tv_auto->{
                    deleteLearnedRequest(IrBaoKey.AIR_MODE_AUTO.key)
                }
                R.id.tv_lowSpeed->{
                    deleteLearnedRequest(IrBaoKey.AIR_LOW_SPEED.key)
                }
                R.id.tv_midSpeed->{
                    deleteLearnedRequest(IrBaoKey.AIR_MID_SPEED.key)
                }
                R.id.tv_highSpeed->{
                    deleteLearnedRequest(IrBaoKey.AIR_HIGH_SPEED.key)
                }
                R.id.tv_16c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_16.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_16.key)
                    }
                }
                R.id.tv_17c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_17.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_17.key)
                    }
                }
                R.id.tv_18c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_18.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_18.key)
                    }
                }
                R.id.tv_19c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_19.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_19.key)
                    }
                }
                R.id.tv_20c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_20.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_20.key)
                    }
                }
                R.id.tv_21c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_21.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_21.key)
                    }
                }
                R.id.tv_22c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_22.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_22.key)
                    }
                }
                R.id.tv_23c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_23.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_23.key)
                    }
                }
                R.id.tv_24c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_24.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_24.key)
                    }
                }
                R.id.tv_25c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_25.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_25.key)
                    }
                }
                R.id.tv_26c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_26.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_26.key)
                    }
                }
                R.id.tv_27c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_27.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_27.key)
                    }
                }
                R.id.tv_28c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_28.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_28.key)
                    }
                }
                R.id.tv_29c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_29.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_29.key)
                    }
                }
                R.id.tv_30c->{
                    if(currentMode==MODE_COLD){
                        deleteLearnedRequest(IrBaoKey.AIR_COLD_30.key)
                    }else{
                        deleteLearnedRequest(IrBaoKey.AIR_HOT_30.key)
                    }
                }

            }
            // Returning true consumes the long press, so Android does not also deliver a click,
            // and a learn request, after it.
            return true;
        }

    }
}
