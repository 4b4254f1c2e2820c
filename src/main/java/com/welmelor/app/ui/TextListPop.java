/*
 * Full-width popup showing an optional title, a list of plain strings and a cancel label. A tap on
 * a row passes its position to the callback set through setItemCallback and leaves the popup open,
 * so closing it is up to the caller or the cancel label. The window gets outside-touch dismissal,
 * focus, a slide animation and a fully transparent background.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.TextAdapter;

/**
 * 没有多选框的pop
 */
public class TextListPop extends PopupWindow {
    
    private OnItemClickListener callback;

    private Context context;
    private View view;

    private TextView tv_title;
    private TextView tv_cancel;
    private ListView lv;


    @SuppressWarnings("deprecation")
    public TextListPop(Context context, String title, String[] list) {
        super(context);
        this.context = context;
        initView(title, list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置window的宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置window的高度
        setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0 makes the backdrop invisible, but a background is still set so outside touches
        // can dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    private void initView(final String title, final String[] list) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_text_list,
                null);
        tv_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        lv = (ListView) view.findViewById(R.id.lv_pop);

        // An empty or null title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        lv.setAdapter(new TextAdapter(list));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
               // Positions are reported only while a callback is set; taps made before
               // setItemCallback are dropped.
               if(callback!=null){
                   callback.onItemClick(position);
               }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The view is set here, inside initView, so the content is complete before the constructor
        // applies the size and window settings.
        setContentView(view);
    }

    public void setItemCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
