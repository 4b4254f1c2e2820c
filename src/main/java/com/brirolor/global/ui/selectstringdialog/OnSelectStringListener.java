package com.brirolor.global.ui.selectstringdialog;

/**
 * 选中了列表中的第 which 项
 */
public interface OnSelectStringListener {
    void onSelected(int which);
}
