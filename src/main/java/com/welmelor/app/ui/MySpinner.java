/*
 * A drop-down picker over a list of private cloud servers: the label shows the given title, and
 * tapping it opens a SpinnerPopupWindow just below, matched to the label's width. Tapping an item
 * closes the popup, shows that server's name in the theme colour and passes the bean to the
 * listener; long-pressing only passes the bean on. The same list backs the popup and the lookups
 * here, so popup positions index straight into it.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.entity.PrivateCloudServerBean;
import com.welmelor.app.R;

import java.util.List;

/**
 * 选择云服务器
 */
public class MySpinner extends RelativeLayout {
    private Context context;

    private View spinner;
    private TextView tv_name;
    private ImageView iv_text;
    private RelativeLayout rl_text;
    private SpinnerPopupWindow popupWindow;
    private Spinner_ClickListener spinner_ClickListener;

    private String showTitle;
    private String showText;
    private List<PrivateCloudServerBean> datas;

    public MySpinner(Context context, String text, List<PrivateCloudServerBean> data) {
        super(context);
        this.context = context;
        this.showTitle = text;
        // Kept by reference and handed to the popup, so positions reported by the popup index into
        // this list.
        this.datas = data;
        init();
    }

    public void setSpinner_ClickListener(Spinner_ClickListener spinner_ClickListener) {
        this.spinner_ClickListener = spinner_ClickListener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout here and returns this view itself.
        spinner = inflater.inflate(R.layout.spinner_layout, this);
        rl_text = (RelativeLayout) spinner.findViewById(R.id.common_rl);
        tv_name = (TextView) spinner.findViewById(R.id.common_tv);
        iv_text = (ImageView) spinner.findViewById(R.id.common_iv);

        for(PrivateCloudServerBean data : datas) {
            // Substring match: a title "Server A (default)" with a server named "Server A" is
            // shown in the theme colour from the start.
            if(showTitle.contains(data.getName())) {
                tv_name.setTextColor(getResources().getColor(R.color.themeColor));
            }
        }

        tv_name.setText(showTitle);

        rl_text.setOnClickListener(clickListener);
        popupWindow = new SpinnerPopupWindow(getContext(), datas, itemClickListener, itemLongClickListener);
        popupWindow.setOnDismissListener(dismissListener);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_rl:
                    //设置此宽度为了popupWindow和按键别一样长

                    popupWindow.setWidth(rl_text.getWidth());
                    popupWindow.showAsDropDown(rl_text);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            // Position indexes the shared list directly.
            tv_name.setText(datas.get(position).getName());
            tv_name.setTextColor(getResources().getColor(R.color.themeColor));

            if(spinner_ClickListener != null) {
                spinner_ClickListener.ClickListener(datas.get(position));
            }
        }

    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if(spinner_ClickListener != null) {
                spinner_ClickListener.LongClickListener(datas.get(position));
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }

    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }

    };

    /*
     * 设置文本右边的显示图标
     */
    private void setTextImage(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_name.setCompoundDrawables(null, null, drawable, null);
    }

    /*
     * 获取输入框的内容
     */
    public String getText() {
        // Returns the label text with surrounding whitespace removed.
        return tv_name.getText().toString().trim();
    }


    /*
     * 获取输入框的TextView
     */
    public TextView getEditView() {
        return tv_name;
    }

}
