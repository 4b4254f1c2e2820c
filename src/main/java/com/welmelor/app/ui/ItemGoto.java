/*
 * A reusable settings-style row: the item_goto layout is inflated and added as this layout's
 * child, and the showItem overloads fill in the title, an optional leading icon, and either the
 * trailing arrow or, when it is hidden, a right-aligned attribute text. showAttr sets that
 * attribute text, optionally as an endless marquee. The overloads taking bottomMargin also hide
 * the divider and inset the whole row. Views are found once in initView and later calls only
 * modify them.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 项目中常用的条目
 */
public class ItemGoto extends LinearLayout {
    private RelativeLayout rl_item;
    private TextView tv_title, tv_attr;
    private ImageView iv_icon, iv_goto;
    private View view;
    private View line;

    public ItemGoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ItemGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null root the XML root's layout attributes are dropped, and addView below gives
        // the row this layout's default params.
        view = LayoutInflater.from(context).inflate(R.layout.item_goto, null);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        tv_title = (TextView) view.findViewById(R.id.tv_name);
        tv_attr = (TextView) view.findViewById(R.id.tv_attr);
        iv_goto = (ImageView) view.findViewById(R.id.iv_goto);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        line = view.findViewById(R.id.line);

        addView(view);
    }

    public void showItem(String title, boolean gotoVisible) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            // Selected state is what lets a marquee-ellipsized TextView scroll; only this overload
            // sets it, and only for a non-empty title.
            tv_attr.setSelected(true);
        }
        if (gotoVisible) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            // Without the arrow, the attribute text is pinned to the right edge in its place.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    public void showItem(int resourceId, boolean gotoVisible) {
        tv_title.setText(resourceId);
        if (gotoVisible) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    public void showItem(int resourceId) {
        tv_title.setText(resourceId);
        // Replaces the divider's params with wrap_content both ways and a 10 px left inset, in raw
        // pixels rather than dp.
        LinearLayout.LayoutParams linerParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linerParam.setMargins(10, 0, 0, 0);
        line.setLayoutParams(linerParam);
    }

    /**
     * 标题带小图标的显示
     *
     * @param resourceId 标题
     * @param resId      图标
     * @param isGoto     尾部icon
     */
    public void showItem(int resourceId, int resId, boolean isGoto) {
        tv_title.setText(resourceId);
        // No overload hides the icon again once shown.
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(resId);
        if (isGoto) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 标题带小图标的显示
     *
     * @param title  标题
     * @param resId  图标
     * @param isGoto 尾部icon
     */
    public void showItem(String title, int resId, boolean isGoto) {
        tv_title.setText(title);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(resId);
        if (isGoto) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 标题带小图标的显示
     *
     * @param resourceId 标题
     * @param resId      图标
     * @param isGoto     尾部icon
     */
    public void showItem(int resourceId, int resId, boolean isGoto, int bottomMargin) {
        tv_title.setText(resourceId);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(resId);
        // Hides the divider and gives the inflated row 20 px side insets plus the caller's bottom
        // margin, all in pixels.
        line.setVisibility(View.GONE);

        LinearLayout.LayoutParams linerParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linerParam.setMargins(20, 0, 20, bottomMargin);
        view.setLayoutParams(linerParam);

        if (isGoto) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 标题带小图标的显示
     *
     * @param title        标题
     * @param resId        图标
     * @param isGoto       尾部icon
     * @param bottomMargin 最后的边距
     */
    public void showItem(String title, int resId, boolean isGoto, int bottomMargin) {
        tv_title.setText(title);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(resId);
        line.setVisibility(View.GONE);

        LinearLayout.LayoutParams linerParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linerParam.setMargins(20, 0, 20, bottomMargin);
        view.setLayoutParams(linerParam);

        if (isGoto) {
            iv_goto.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_attr.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * An empty value keeps the previous attribute text.
     */
    public void showAttr(String attr) {
        if (!TextUtils.isEmpty(attr)) {
            tv_attr.setText(attr);
        }
    }

    public void showAttr(String attr, boolean isAutoMarquee) {
        if (!TextUtils.isEmpty(attr)) {
            tv_attr.setText(attr);
        }

        // Marquee needs single-line, horizontal scrolling and focus; once enabled, calling again
        // with false does not undo it.
        if (isAutoMarquee) {
            //设置文本跑马灯滚动
            tv_attr.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            //设置单行显示
            tv_attr.setSingleLine();
            //设置跑马灯滚动
            tv_attr.setHorizontallyScrolling(true);
            //设置跑马灯滚动无限次
            tv_attr.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            //获取焦点
            tv_attr.setFocusable(true);
            //获取焦点模式
            tv_attr.setFocusableInTouchMode(true);
        }


    }

    public void setBgColor(int color) {
        rl_item.setBackgroundColor(color);
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }

    public void showAttr(int resourceId) {

        tv_attr.setText(resourceId);
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        // The listener goes on the inner row, so clicks are taken by that row's area.
        rl_item.setOnClickListener(clickListener);
    }

}
