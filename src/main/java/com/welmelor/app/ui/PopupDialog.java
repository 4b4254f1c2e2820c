/*
 * Bottom-sheet style dialog that shows one of two layouts, chosen by the type passed in: a
 * women/men pick with a cancel button, or a call prompt showing a phone number. Subclasses supply
 * the four button actions, and the shared click handler runs the matching action and then cancels
 * the dialog. The window is stretched to full width and positioned using the activity's screen
 * height.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 弹出一个对话框
 *
 */
public abstract class PopupDialog extends Dialog implements
		android.view.View.OnClickListener {

	private RelativeLayout btnPickWomen, btnPickMen, btn_call, btn_cancel;
	private TextView tv_phone;

	private Activity activity;

	private final int SHOWTIPS = 0;// 呼叫提示
	private final int SHOWSELECT = 1;// 性别选择
	private String phone;// 电话号码

	/**
	 * 0 shows the call prompt and 1 the women/men pick; the one-argument constructor leaves it at
	 * 0.
	 */
	private int type;// 显示类型

	public PopupDialog(Activity context) {
		super(context, R.style.ActionSheetDialogStyle);
		activity = context;
	}

	public PopupDialog(Activity context, int type) {
		super(context, R.style.ActionSheetDialogStyle);
		activity = context;
		this.type = type;
	}

	public PopupDialog(Activity context, int type, String phone) {
		super(context, R.style.ActionSheetDialogStyle);
		activity = context;
		this.type = type;
		this.phone = phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (type == SHOWSELECT) {
			setContentView(R.layout.dialog_select_sex);
			btnPickWomen = (RelativeLayout) this
					.findViewById(R.id.btn_pick_women);
			btnPickMen = (RelativeLayout) this
					.findViewById(R.id.btn_pick_men);
			btn_cancel = (RelativeLayout) this.findViewById(R.id.btn_cancel);
			btnPickWomen.setOnClickListener(this);
			btnPickMen.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
		} else if (type == SHOWTIPS) {
			setContentView(R.layout.dialog_call_phone);
			btn_call = (RelativeLayout) this.findViewById(R.id.btn_call);
			btn_cancel = (RelativeLayout) this.findViewById(R.id.btn_cancel);
			tv_phone = (TextView) this.findViewById(R.id.tv_phone);
			tv_phone.setText(phone);
			btn_call.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
		}
		setViewLocation();
		setCanceledOnTouchOutside(true); // 外部点击取消
	}

	/**
	 * 设置界面弹出来的位置和长宽
	 */
	private void setViewLocation() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the activity's display, so this needs the Activity given to the constructor, not
		// just any context.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
		p.x = 0;// 对话框停留的位置
		// y is the screen height in pixels, for example 1920 on a 1080x1920 display; how it is
		// applied depends on the window gravity set by the dialog style.
		p.y = screenHeight;// 新位置Y坐标
		p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		// Pushes the changed parameters to the window so the new position and size take effect.
		onWindowAttributesChanged(p);
	}

	public abstract void btnPICKWomen();

	public abstract void btnPickMen();

	public abstract void btnCallPhone();

	public abstract void btnCancel();

	@Override
	public void onClick(View v) {
		// Each case runs the subclass hook before cancel(), so the hook runs while the dialog is
		// still open; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.btn_pick_women:
			btnPICKWomen();
			cancel();
			break;
		case R.id.btn_pick_men:
			btnPickMen();
			cancel();
			break;
		case R.id.btn_call:
			btnCallPhone();
			cancel();
			break;
		case R.id.btn_cancel:
			btnCancel();
			cancel();
			break;
		}
	}

}
