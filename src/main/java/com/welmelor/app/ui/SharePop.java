/*
 * Popup sheet offering two share targets plus a cancel button. Tapping a target reports its index
 * to the optional callback, 0 for the contact entry and 1 for the circle entry, and then closes
 * the popup; cancel closes it without any callback. The window spans the full width, slides in
 * with a custom animation and sits over a translucent black backdrop.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 分享弹出框
 */
public class SharePop extends PopupWindow {

    private Context context;
    private View view;
    //微信联系人
    private TextView tv_wx_contact;
    //微信朋友圈
    private TextView tv_wx_circle;
    private Button btn_cancel;
    private ShareCallback callback;//回调接口
    @SuppressWarnings("deprecation")
	public SharePop(Context context) {
        super(context);
        this.context = context;
        initView();
        // initView must run first because it creates the view handed to setContentView.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置window的宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置window的高度
        // Together with the background drawable set below, this lets outside touches dismiss the
        // popup, and focus lets it take key input such as back.
        setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0x66 is 102 of 255, so the backdrop is about 40% opaque black.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        setBackgroundDrawable(dw);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        tv_wx_contact = (TextView) view.findViewById(R.id.tv_share_wx_contact);
        tv_wx_circle = (TextView) view.findViewById(R.id.tv_share_wx_circle);
        btn_cancel = (Button) view.findViewById(R.id.btn_share_cancel);

        tv_wx_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be unset; the popup still dismisses either way.
                if(callback!=null){
                    callback.share(0);
                }
                dismiss();
            }
        });
        tv_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    callback.share(1);
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ShareCallback{
        void share(int type);
    }


    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }
}
