/*
 * Lists cities by name in the community picker and passes the tapped city to the presenter's
 * onCitysClick, which decides the next step.
 */
package com.welmelor.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.mvp.presenter.SelectCommunityPresenter;

/**
 * 选择小区时的市列表，点一项交给 presenter
 */
public class CitySelectAdapter extends BaseQuickAdapter<BaseCities, BaseViewHolder> {

    public CitySelectAdapter(final SelectCommunityPresenter presenter) {
        super(R.layout.item_select_area);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The city is taken from the adapter's current data at the clicked position.
                presenter.onCitysClick(getItem(position));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseCities item) {
        helper.setText(R.id.tv_area_name, item.getName());
    }
}
