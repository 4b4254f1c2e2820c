/*
 * Settings holder read once by the Indicator subclasses when they build their views: page count,
 * location, and the look of the dots, number text and title row. For dot size, text sizes and
 * colors, 0 means unset, and the indicator uses a resource default instead.
 */
package com.gui.cycleviewpager.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示器配置 （内置基础的配置，非内置的个性化需要开发者自己管理）
 */
public class IndicatorConfig {
    /**
     * LOCATION_* values for location.
     */
    public static final int LOCATION_RIGHT = 0;
    /**
     * Values for location; any other value leaves gravity unset in CircleIndicator and
     * NumIndicator.
     */
    public static final int LOCATION_LEFT = 1;
    public static final int LOCATION_CENTER = 2;

    /**
     * switchPage reduces page numbers modulo this value, and 0 or less turns switching off.
     */
    public int pageCount;
    public int location = LOCATION_RIGHT;


    //形状相关
    public float cycleWidth;//圆形宽
    public float cycleHeight;//圆形高
    /**
     * Pixels between neighbouring dots, truncated to int; the last dot gets none.
     */
    public float cycleMargin;//圆形之间的间距
    public int cycleNormalColor;
    /**
     * Resolved color ints; 0 is read as unset and keeps the drawable's own color.
     */
    public int cycleSelectedColor;

    //数字相关
    public float numTextSize;
    public int numTextColor;
    //数字标题背景色(为0时使用默认色)
    public int numAndTitleBackgroundColor;
    // 标题文字列表 用在 图片带标题 用于替代切换指示器
    public List<String> listTitles = new ArrayList<>();
    //标题字体大小
    public float titleTextSize;
    //标题字体颜色
    public int titleTextColor;

    public IndicatorConfig() {

    }

    public void setCycleWidth(float cycleWidth) {
        this.cycleWidth = cycleWidth;
    }

    public void setCycleHeight(float cycleHeight) {
        this.cycleHeight = cycleHeight;
    }

    public void setCycleMargin(float cycleMargin) {
        this.cycleMargin = cycleMargin;
    }

    public void setCycleNormalColor(int cycleNormalColor) {
        this.cycleNormalColor = cycleNormalColor;
    }

    public void setCycleSelectedColor(int cycleSelectedColor) {
        this.cycleSelectedColor = cycleSelectedColor;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setNumTextSize(float numTextSize) {
        this.numTextSize = numTextSize;
    }

    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setNumAndTitleBackgroundColor(int numAndTitleBackgroundColor) {
        this.numAndTitleBackgroundColor = numAndTitleBackgroundColor;
    }

    /**
     * NumTitleIndicator looks titles up by page index; a missing or null entry shows an empty
     * title.
     */
    public void setListTitles(List<String> listTitles) {
        this.listTitles = listTitles;
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }
}
