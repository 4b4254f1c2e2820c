/*
 * Base class for page indicators. The config constructor copies pageCount and location and calls
 * the subclass initView. The attribute-set constructors skip this, leaving pageCount 0, so
 * switchPage does nothing. switchPage reduces a page number modulo pageCount and passes the
 * previous and new indices to switchPosition.
 */
package com.gui.cycleviewpager.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class Indicator extends FrameLayout {
    protected Context context;
    protected IndicatorConfig mIndicatorConfig;
    protected int pageCount;
    protected int location = IndicatorConfig.LOCATION_RIGHT;

    /**
     * Last page passed to switchPage, stored without reduction; -1 until the first switch.
     */
    protected int nowPage = -1;
    private boolean isSwitching;

    //初始化
    protected abstract void initView();

    //切换页面 子实现根据需求设置效果
    protected abstract void switchPosition(int lastPotion, int nowPotion);


    public Indicator(Context context, IndicatorConfig indicatorConfig) {
        super(context);
        init(context, indicatorConfig);
    }


    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, IndicatorConfig indicatorConfig) {
        this.context = context;
        mIndicatorConfig = indicatorConfig;
        if (indicatorConfig != null) {
            pageCount = indicatorConfig.pageCount;
            location = indicatorConfig.location;
            // Runs inside the superclass constructor, before subclass field initializers, so a
            // subclass field with an initializer would be reset after initView sets it.
            initView();
        }
    }

    public void switchPage(int page) {

        //防止切换过程中重入
        if (isSwitching){
            return;
        }
        if (pageCount <= 0) {
            return;
        }
        isSwitching = true;
        // For example, with pageCount 3, nowPage -1 and page 4, the indices are 1 and -1 (Java
        // keeps the sign), so switchPosition(-1, 1) runs and nowPage becomes 4.
        int page_pageCount = page % pageCount;
        int nowPage_pageCount = nowPage % pageCount;
        if (page == nowPage || page_pageCount == nowPage) {
            isSwitching = false;
            return;
        }
        //切换页面
        switchPosition(nowPage_pageCount, page_pageCount);
        nowPage = page;
        isSwitching = false;
    }
}
