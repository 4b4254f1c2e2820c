/*
 * Fragment-based counterpart of CommonDialog: onCreateView takes the view built by
 * BaseDialogFragment, fills tv_dialog_title from setTitle when that is non-null, and makes
 * imv_close pop the fragment. checkControllingEquipment shows a toast, pops and returns false when
 * ControllingMachineHolder has no machine.
 */
package com.brirolor.smarthome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseDialogFragment;
import com.brirolor.mobileapi.R;
import com.brirolor.util.ControllingMachineHolder;

public abstract class CommonFragmentDialog extends BaseDialogFragment {

    protected TextView tv_dialog_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The title and close views are looked up in the view the superclass returns, so that
        // layout must contain both ids.
        View rootView = super.onCreateView(inflater,container,savedInstanceState);

        tv_dialog_title = (TextView) rootView.findViewById(R.id.tv_dialog_title);

        String title = setTitle();
        if (title != null) {
            tv_dialog_title.setText(title);
        }

        rootView.findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        return rootView;
    }

    protected abstract String setTitle();

    /**
     * @return 是否有主机
     */
    protected boolean checkControllingEquipment() {
        if (ControllingMachineHolder.getInstance().getMachine() == null) {
            showShort("主机错误信息错误，请重试");
            pop();
            return false;
        }
        return true;
    }
}
