package com.brirolor.global.icon;

/**
 * 本应用交给基础库的图标模块（AppGlobal.withIcon），基础库保存它供页面取用。
 */
public class MIconModule {
}
