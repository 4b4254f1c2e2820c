/*
 * Shows the user's cards in a vertical list with pull-to-refresh, using an MVP split. The activity
 * builds the views and asks CardPresenter for cards. The presenter answers through the
 * CardsInterface callbacks showCards and stopRefresh. A refresh gesture repeats the same request.
 * A scroll listener keeps that gesture off while the list itself is moving, so the two do not
 * compete.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.welmelor.app.R;
import com.welmelor.app.adapter.MineCardsAdapter;
import com.welmelor.app.entity.CardsBean;
import com.welmelor.app.mvp.mvpinterface.CardsInterface;
import com.welmelor.app.mvp.presenter.CardPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CardsListActivity extends MvpBaseActivity<CardsInterface, CardPresenter> implements CardsInterface {

    private MineCardsAdapter mAdapter;
    private boolean isShowLoading;
    private RecyclerView mRecyclerView;
    private MSwipeRefreshLayout mRefreshLayout;

    @Override
    protected CardPresenter createPresenter() {
        return new CardPresenter();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cards;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarFontDark(this, true);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.mine_card);
        mTitleBar.setBgColor(getResources().getColor(R.color.themeColor));
        // Cards are requested before the list and adapter below are set up, and showCards copes
        // with a null adapter by building one. isShowLoading is never assigned in this class, so
        // this call passes its default false.
        mPresenter.getCards(isShowLoading);

        mRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_cards);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MineCardsAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        initListeners();
    }

    private void initListeners() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for cards again without the loading flag, and the swipe
                // spinner stays up until stopRefresh.
                mPresenter.getCards(false);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling turns refresh off, so a downward fling on the list cannot
                // start a refresh; SCROLL_STATE_IDLE turns it back on.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mRefreshLayout.setEnabled(true);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mRefreshLayout.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void showCards(List<CardsBean> list) {
        // With an adapter in place, setNewData replaces the whole list; otherwise a fresh adapter
        // with load animation is attached.
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        } else {
            mAdapter = new MineCardsAdapter(getContext());
            mAdapter.openLoadAnimation();
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void stopRefresh() {
        // Hides the spinner and re-enables the layout, which the scroll listener may have left
        // disabled.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnabled(true);
    }

    @Override
    public String getStrById(int resId, Object... paths) {
        return null;
    }
}
