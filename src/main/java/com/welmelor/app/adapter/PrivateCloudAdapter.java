/*
 * Shows private cloud servers as rows, each with a name and an icon loaded by Glide, from a list
 * the caller supplies. getView reuses rows through a ViewHolder stored in the view's tag, then
 * binds the name and icon for that position.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.global.entity.PrivateCloudServerBean;
import com.welmelor.app.R;

import java.util.List;

public class PrivateCloudAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<PrivateCloudServerBean> datas;

    public PrivateCloudAdapter(Context context, List<PrivateCloudServerBean> datas, int resourceId) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        layoutId = resourceId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PrivateCloudServerBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two views are looked up only once. A reused row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            //convertView初始化，解析布局
            convertView = inflater.inflate(R.layout.item_private_cloud_server, null);
            //找到布局中的控件
            holder.textTv = (TextView) convertView.findViewById(R.id.tv_server_name);
            holder.iv_server_icon = (ImageView) convertView.findViewById(R.id.iv_server_icon);
            //给convertView设置标签tag
            convertView.setTag(holder);
        } else {
            //获取convertView中的tag,转化为ViewHolder保存的类型
            holder = (ViewHolder) convertView.getTag();
        }
        //从数据集里取出指定位置的数据，找到其姓名getName,填充到出啊初始化得到的视图textTv上面
        holder.textTv.setText(getItem(position).getName());
        // ic_privatecloud is shown as the placeholder until the icon loads.
        loadPic(context, getItem(position).getIcon(), R.drawable.ic_privatecloud, holder.iv_server_icon);
        return convertView;
    }

    private void loadPic(Context context, String pictureFileId, int drawable, ImageView targetView) {
        String url = pictureFileId;

        RequestOptions options = new RequestOptions().placeholder(drawable);
        // thumbnail(0.1f) first loads a copy at a tenth of the target size while the full image
        // loads. The placeholder shows until either one arrives.
        Glide.with(context).load(url).thumbnail(0.1f).apply(options).into(targetView);
        Log.i("alexw", "url is:" + url);
    }

    /**
     * Holds a row's views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        private TextView textTv;
        private ImageView iv_server_icon;
    }
}
