/*
 * Custom title bar that inflates a fixed layout holding a back icon, a title, a right-side icon
 * and text, and a bottom divider line. By default the back icon finishes the hosting activity;
 * callers can replace any of the click handlers and show or hide parts of the bar. setBgColor
 * picks a dark or light back icon and title color from the brightness of the background.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 自定义标题导航条
 *
 */
public class TitleBar extends RelativeLayout {

	private RelativeLayout rl_title;
	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;//右侧ImageView
	private TextView tv_right;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private View v_line;

	private void initView(final Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.welmelor_title, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		iv_left = (ImageView) view.findViewById(R.id.iv_title_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_title_right);
		tv_right = (TextView) view.findViewById(R.id.tv_title_right);
		v_line = view.findViewById(R.id.line_title);
		// The default handler casts the context to Activity, so the bar must be created with an
		// activity context or tapping back throws a ClassCastException.
		iv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		addView(view);
	}

	public void showLeft() {
		iv_left.setVisibility(View.VISIBLE);
	}

	public void hideLeft() {
		// INVISIBLE hides the icon but keeps the space it takes up in the layout.
		iv_left.setVisibility(View.INVISIBLE);
	}

	public void setTitle(int id) {
		tv_title.setText(id);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setBgColor(int color) {
		rl_title.setBackgroundColor(color);
		if (isLightColor(color)) {
			iv_left.setImageResource(R.drawable.ic_base_back_blue);
			tv_title.setTextColor(getResources().getColor(R.color.black));
		}
		else {
			iv_left.setImageResource(R.drawable.ic_base_back_white);
			tv_title.setTextColor(getResources().getColor(R.color.white));
		}
	}
	private boolean isLightColor(int color) {
		// Weights the channels by perceived brightness: pure white gives darkness 0 and counts as
		// light, while black gives 1. For 0xFF3F51B5, (0.299*63 + 0.587*81 + 0.114*181)/255 ≈
		// 0.34, so darkness ≈ 0.66; it counts as dark and gets the white icon.
		double darkness = 1.0 - ( 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color))/255.0;
		return darkness < 0.5;
	}

	public void showRightTv(String ctn){
		// An empty or null string keeps the text already shown, but the view is still made
		// visible.
		if(!TextUtils.isEmpty(ctn)){
			tv_right.setText(ctn);
		}
		tv_right.setVisibility(View.VISIBLE);
	}
	public void showRightIv(){
		iv_right.setVisibility(View.VISIBLE);
	}
	public void setRightIv(int id){
		iv_right.setImageResource(id);
		showRightIv();
	}

	/**
	 * get the RightIv
     */
	public ImageView getIv_right(){
		return iv_right;
	}
	/**
	 * 设置标题栏下方的线是否显示
	 */
	public void setLineShow(boolean isShow){
		v_line.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	public void setOnLeftIvClickListener(OnClickListener listener){
		iv_left.setOnClickListener(listener);
	}
	public void setOnRightTvClickListener(OnClickListener listener){
		tv_right.setOnClickListener(listener);
	}
	public void setOnRightIvClickListener(OnClickListener listener){
		iv_right.setOnClickListener(listener);
	}
}
