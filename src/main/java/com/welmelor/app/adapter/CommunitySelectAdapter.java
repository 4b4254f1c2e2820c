/*
 * Lists the entries of the last picker level by name and passes the tapped one to the presenter's
 * onContryClick, which decides what happens next.
 */
package com.welmelor.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.mvp.presenter.SelectCommunityPresenter;

/**
 * 选择小区时的小区列表，点一项交给 presenter
 */
public class CommunitySelectAdapter extends BaseQuickAdapter<BaseCountry, BaseViewHolder> {

    public CommunitySelectAdapter(final SelectCommunityPresenter presenter) {
        super(R.layout.item_select_area);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is taken from the adapter's current data at the clicked position.
                presenter.onContryClick(getItem(position));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseCountry item) {
        helper.setText(R.id.tv_area_name, item.getName());
    }
}
