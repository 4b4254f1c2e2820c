package com.brirolor.code.mvp.view.viewimpl;

import com.brirolor.code.ui.dialog.TipDialog;

/**
 * What every page of the base classes offers its presenter.
 */
public interface ViewBaseInterface {

    void showShort(String msg);

    void showShort(int resId);

    String getStrById(int resId, Object... formatArgs);

    /** a message with a confirm button, and a cancel button when showCancel */
    void showTipDialog(String msg, boolean showCancel);

    void showTipDialog(String msg, TipDialog.TipClickCallBack callBack);

    void showTipDialog(String msg, boolean showCancel, TipDialog.TipClickCallBack callBack);

    void showTipDialog(String msg, boolean showCancel, String cancelText, String confirmText,
                       TipDialog.TipClickCallBack callBack);

    /** cancelable: whether back or a touch outside closes it (as a cancel) */
    void showTipDialog(String msg, boolean cancelable, boolean showCancel, String cancelText, String confirmText,
                       TipDialog.TipClickCallBack callBack);
}
