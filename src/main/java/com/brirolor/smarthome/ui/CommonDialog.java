/*
 * Base for dialogs that share a layout with a title TextView and a close icon. initView resolves
 * the subclass's layout, sets it as content, fills the title and then calls initViews.
 * initListener makes the close icon call cancel() and then calls initListeners. It uses rootView,
 * which only initView sets, so initView has to run first. checkControllingEquipment lets
 * subclasses stop early when ControllingMachineHolder has no machine.
 */
package com.brirolor.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.code.utils.ToastUtil;
import com.brirolor.mobileapi.R;
import com.brirolor.util.ControllingMachineHolder;

public abstract class CommonDialog extends BaseDialog {

    /**
     * Kept for inflating the layout and for toasts, both of which happen after construction.
     */
    protected final Context CONTEXT;
    protected View rootView;
    protected TextView tv_dialog_title;

    public CommonDialog(Context context) {
        super(context, R.style.Dialog_No_Border);
        CONTEXT = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // setRootLayout may return a ready View or a layout resource id as an Integer; any other
        // type throws a RuntimeException.
        Object localrootView = setRootLayout();
        if (localrootView instanceof View)
            rootView = (View) localrootView;
        else if (localrootView instanceof Integer)
            rootView = LayoutInflater.from(CONTEXT).inflate((Integer) localrootView, null, true);
        else
            throw new RuntimeException("setChildContentView type err");

        setContentView(rootView);

        // A layout needs a view with id tv_dialog_title whenever setTitle returns non-null; a null
        // title keeps the text the layout already has.
        tv_dialog_title = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        String title = setTitle();
        if (title != null) {
            tv_dialog_title.setText(title);
        }

        initViews(rootView);
    }

    @Override
    public void initListener() {
        // The layout also needs imv_close; tapping it cancels the dialog.
        rootView.findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        initListeners(rootView);
    }

    protected abstract void initViews(View rootView);

    protected abstract void initListeners(View rootView);

    protected abstract String setTitle();

    protected void showShort(String msg) {
        ToastUtil.showShort(CONTEXT, msg);
    }

    /**
     * @return 是否有主机
     */
    protected boolean checkControllingEquipment() {
        // With no machine it shows a short toast, cancels the dialog and returns false, so callers
        // should drop their action.
        if (ControllingMachineHolder.getInstance().getMachine() == null) {
            Toast.makeText(CONTEXT, "主机错误信息错误，请重试", Toast.LENGTH_SHORT).show();
            cancel();
            return false;
        }
        return true;
    }
}
