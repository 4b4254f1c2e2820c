/*
 * Integer action codes carried in MsgEvent.action, numbered 101 to 117 with no gaps or repeats.
 * Receivers tell events apart only by these numbers, so each value must stay distinct.
 */
package com.welmelor.app.event;

public class EventConstant {
	public static final int REFRESH_HEADIMAGE = 101;
	/** 切换小区成功 */
	public static final int REFRESH_COMMUNITY = 102;
	/** 更新用户信息 */
	public static final int REFRESH_NICKNAME = 103;
	/** home页回到首页H5 */
	public static final int REFRESH_H5MAIN = 104;

	/**
	 * Has no comment of its own; like every other code it is matched only by its number, 105.
	 */
	public static final int REFRESH_HOME = 105;

	/** 结束订单支付页面 */
	public static final int FINISH_ORDER_PAY = 106;
	/** U币支付之后刷新 */
	public static final int REFRESH_UMONEY = 107;
	/** 微信支付成功 */
	public static final int WX_PAY_SUCCESS = 108;
	/** 微信支付失败 */
	public static final int WX_PAY_FAILED = 109;
	/** 显示提示弹窗 */
	public static final int SHOW_TIP_POP = 110;
    /** 隐藏提示弹窗 */
    public static final int HIDE_TIP_POP = 111;
    /**
     * The sequence continues from here to 117, so a new code needs a number not already used, such
     * as 118.
     */
    public static final int REFRESH_SHAKE = 112;
    public static final int REFRESH_FUNCTION = 113;
	public static final int REFRESH_FACEID = 114;
	public static final int REFRESH_SIP_EXPIREDATE = 115;
    public static final int SHOW_OP_DIALOG = 116;
    public static final int JPUSH_RESETALIAS = 117;


}
