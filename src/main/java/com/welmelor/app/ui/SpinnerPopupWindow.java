/*
 * Dropdown popup that lists private cloud servers through an adapter and forwards item taps and
 * long presses straight to listeners given by the caller. Lists of up to six entries wrap their
 * content; from seven entries on, the list is capped at the height of seven rows so the rest
 * scroll.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirolor.global.entity.PrivateCloudServerBean;
import com.welmelor.app.R;
import com.welmelor.app.adapter.PrivateCloudAdapter;

import java.util.List;

/**
 * 私有云服务器选择下拉列表
 */
public class SpinnerPopupWindow extends PopupWindow {
    private ListView mListView;
    private List<PrivateCloudServerBean> datas;
    private PrivateCloudAdapter adapter;
    private Context mContext;
    private LayoutInflater inflater;

    public SpinnerPopupWindow(Context context, List<PrivateCloudServerBean> dates, AdapterView.OnItemClickListener clickListener,
                              AdapterView.OnItemLongClickListener longClickListener) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The list is used as given and its size is read, so it must not be null.
        datas = dates;
        init(clickListener,longClickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener, AdapterView.OnItemLongClickListener longClickListener) {
        View view = inflater.inflate(R.layout.spinner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.popup_listview);
        adapter = new PrivateCloudAdapter(mContext, datas,R.layout.item_private_cloud_server);
        mListView.setAdapter(adapter);
        //设置固定高度
        if(datas.size()>=7){
            // Builds one row from the first item and treats every row as being that tall.
            View item = adapter.getView(0, null, mListView);
            // A measure spec of 0 means unspecified, so the row reports its natural size.
            item.measure(0,0);
            // With rows 100 px tall and 2 px dividers: (100 + 2) * 7 = 714, and adding 25 gives
            // 739 px.
            int totalHeight = (item.getMeasuredHeight() + mListView.getDividerHeight())*7;
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = totalHeight+25;
        }
        mListView.setOnItemClickListener(clickListener);
        mListView.setOnItemLongClickListener(longClickListener);
    }
}
