/*
 * Lets the user pick a community and make it their default. The presenter loads communities page
 * by page and answers through setData, whose isAllCommunity flag sends the page either to the
 * swipe-refresh list of all communities, topped by three header views, or to a separate
 * search-result list. Typing, the keyboard search action and pull-to-refresh reset the presenter's
 * page before querying, and scrolling to the end advances it. Every tap on a community goes
 * through one confirm dialog; confirming a different community asks the presenter to bind it, and
 * bindComplete then updates the session's default and history, posts a refresh event and closes
 * the screen.
 */
package com.brirolor.ucloud.communitypicker.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirolor.code.utils.StatusBarUtil;
import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.BindCommunities;
import com.brirolor.global.entity.DefaultCommunity;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.ucloud.communitypicker.R;
import com.brirolor.ucloud.communitypicker.adapter.HistoryCommunityAdapter;
import com.brirolor.ucloud.communitypicker.adapter.MyCommunityAdapter;
import com.brirolor.ucloud.communitypicker.event.CommunityEvent;
import com.brirolor.ucloud.communitypicker.event.CommunityEventConstant;
import com.brirolor.ucloud.communitypicker.mvp.CommunityInterface;
import com.brirolor.ucloud.communitypicker.mvp.CommunityPresenter;
import com.brirolor.ucloud.communitypicker.ui.NormalDialog;
import com.brirolor.ucloud.communitypicker.view.WrapHeightGridView;
import com.zty.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qiu.niorgai.StatusBarCompat;

/**
 * Description:社区UI页面
 */
public class CommunityMainActivity extends BaseMvpProjectActivity<CommunityInterface, CommunityPresenter> implements CommunityInterface,View.OnClickListener {
    private ClearEditText et_search;
    private LinearLayout mSearchLayout;
    private RecyclerView rcy_search_result;
    private RecyclerView rcy_all_community;
    private MSwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup emptyView;
    /**
     * Both adapters are built lazily inside setData: the all-communities one on its first result,
     * the search one on the first non-empty search result; until then they are null, which
     * loadMoreFail and afterRefresh check.
     */
    private BaseQuickAdapter allCommunityAdapter;
    private BaseQuickAdapter mResultAdapter;

    private TextView tv_search_cancel;
    private ImageView iv_bar_back;

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit restarts paging at page 1 and clears isloadmore, so the result replaces
            // the search list; an empty keyword reloads the whole list in place.
            isloadmore = false;
            mPresenter.setCurPage(1);
            mPresenter.queryCommunity(editable.toString().trim().isEmpty(),true,editable.toString().trim());
        }
    };

    /**
     * Set only by the load-more listener and read, then cleared, by the search branch of setData,
     * which appends the page when it is true and replaces the rows when it is false; the text
     * watcher also clears it.
     */
    boolean isloadmore;
    /**
     * 上拉加载更多
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("CommunityMainActivity","回调加载更多~");
            mPresenter.addCurPage();
            String keyword = et_search.getText().toString().trim();
            isloadmore = true;
            mPresenter.queryCommunity(mPresenter.getCurPage() == 1,false,keyword);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    /**
     * Read from the session in onCreate; the history header, the confirm dialog and bindComplete
     * all take the current default community from it.
     */
    UserInfoNew userInfo;
    /**
     * Bound communities handed in by the caller under the intent extra my_bind_community; it backs
     * the second header grid.
     */
    private List<BindCommunities>   my_communitesList;

    @Override
    protected Object setLayout() {
        return R.layout.activity_mainlist;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this,true);
        StatusBarUtil.setStatusBarFontDark(this,true);
        mSearchLayout = findViewById(R.id.search_layout);
        rcy_search_result = findViewById(R.id.rcy_search_result);
        rcy_search_result.setLayoutManager(new LinearLayoutManager(this));//竖向线性管理
        rcy_all_community = findViewById(R.id.rcy_all_community);
        rcy_all_community.setLayoutManager(new LinearLayoutManager(this));//竖向线性管理

        mSwipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        tv_search_cancel = findViewById(R.id.tv_search_cancel);
        tv_search_cancel.setOnClickListener(this);

        iv_bar_back = findViewById(R.id.iv_bar_back);
        iv_bar_back.setOnClickListener(this);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(searchWatcher);

        // The keyboard's search key restarts at page 1 and queries with false as first argument,
        // even when the text is empty; returning false leaves the event unconsumed, so the
        // editor's default handling still runs.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    mPresenter.setCurPage(1);
                    mPresenter.queryCommunity(false,true,v.getText().toString().trim());
                }
                return false;
            }
        });

        // Hidden at start; only the search branch of setData shows it, when a search returns no
        // rows.
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        initListeners();
        // The spinner is started by hand because setRefreshing does not fire the refresh listener;
        // afterRefresh or loadMoreFail stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void initListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }

    @Override
    protected CommunityPresenter createMyPresenter() {
        return new CommunityPresenter();
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the search cancel both just close the screen without choosing a
        // community.
        if(view.getId() == R.id.iv_bar_back || view.getId() == R.id.tv_search_cancel){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserSessionCache.get().getUserInfoNew();
        my_communitesList = (List<BindCommunities>) getIntent().getSerializableExtra("my_bind_community");
    }

    @Override
    public void setData(boolean isRefresh, List<DefaultCommunity> list,Boolean isAllCommunity) {
        if(isAllCommunity){
            emptyView.setVisibility(View.GONE);
            rcy_search_result.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // Built on the first all-communities result only; the three headers go in at indexes
            // 0, 1 and 2 as history grid, bound-community grid and section title, so they sit
            // above every page of rows.
            if(allCommunityAdapter == null){
                allCommunityAdapter = new BaseQuickAdapter<DefaultCommunity, BaseViewHolder>(R.layout.rcy_item_community, list) {
                    @Override
                    protected void convert(BaseViewHolder helper, DefaultCommunity item) {
                        helper.setText(R.id.tv_item_community,item.getName());
                        helper.setOnClickListener(R.id.tv_item_community, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showCleanCacheDialog(item.getId(),item.getName());
                            }
                        });
                    }
                };
                rcy_all_community.setAdapter(allCommunityAdapter);
                allCommunityAdapter.setOnLoadMoreListener(mLoadMoreListener);
                allCommunityAdapter.addHeaderView(setHistoryCommunity(),0);
                allCommunityAdapter.addHeaderView(setMyCommunity(),1);
                allCommunityAdapter.addHeaderView(setViewTitle(),2);
            }
            int listnum = 0;
            if(list!=null){
                listnum = list.size();
            }

            // A load-more page is appended unless it is empty; a refresh replaces all rows, even
            // with an empty or null list.
            if (!isRefresh) {
                if(listnum > 0){
                    allCommunityAdapter.addData(list);
                }
            } else {
                allCommunityAdapter.setNewData(list);
            }
            // A page shorter than PAGE_SIZE, including an empty one, is taken as the last:
            // loadMoreEnd stops further loading and, when isRefresh is true, hides the end footer;
            // a full page re-arms loading.
            if(listnum< CommunityPresenter.PAGE_SIZE){
                allCommunityAdapter.loadMoreEnd(isRefresh);
            }else {
                allCommunityAdapter.loadMoreComplete();
            }
        }else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rcy_search_result.setVisibility(View.VISIBLE);
            // The search adapter appears only after a non-empty result; an empty first search
            // shows the empty view and returns before any adapter or load-more wiring exists.
            if(mResultAdapter == null){
                if(!Utils.isListNotNull(list)){
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }else {
                    emptyView.setVisibility(View.GONE);
                }
                mResultAdapter = new BaseQuickAdapter<DefaultCommunity, BaseViewHolder>(R.layout.rcy_item_community, list) {
                    @Override
                    protected void convert(BaseViewHolder helper, DefaultCommunity item) {
                        helper.setText(R.id.tv_item_community,item.getName());
                        helper.setOnClickListener(R.id.tv_item_community, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //设置社区信息
                                showCleanCacheDialog(item.getId(),item.getName());
                            }
                        });
                    }
                };
                rcy_search_result.setAdapter(mResultAdapter);
            }
            mResultAdapter.setOnLoadMoreListener(mLoadMoreListener);

            int listnum = list == null ? 0:list.size();
            // Load-more page: appended when non-empty; an empty one changes nothing here and only
            // ends loading below.
            if(isloadmore){
                isloadmore = false;
                if (listnum > 0) {
                    mResultAdapter.addData(list);
                }
            }
            else {
                // New search: a non-empty page replaces the rows; an empty one shows the empty
                // view while the earlier rows stay in the adapter.
                if(listnum > 0){
                    emptyView.setVisibility(View.GONE);
                    mResultAdapter.setNewData(list);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            if(listnum< CommunityPresenter.PAGE_SIZE){
                mResultAdapter.loadMoreEnd(isRefresh);
            }else {
                mResultAdapter.loadMoreComplete();
            }
        }

    }

    private View setViewTitle() {
        // Inflated without a parent, so the root's own layout params are dropped and full width is
        // set here; the next two headers do the same.
        View communityTitle = getLayoutInflater().inflate(R.layout.view_other_community,null);
        communityTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return communityTitle;
    }

    private View setMyCommunity() {
        // Header grid of the communities passed in the intent; each tap goes to the same confirm
        // dialog as the list rows.
        View inflate = getLayoutInflater().inflate(R.layout.view_my_community, null);
        WrapHeightGridView gridView = inflate.findViewById(R.id.gridview_bind_community);
        MyCommunityAdapter adapter = new MyCommunityAdapter(getContext(), my_communitesList);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, 0, 10);

        adapter.setOnCommunityClickListener(new MyCommunityAdapter.OnCommunityClickListener() {
            @Override
            public void onCommunityClick(BindCommunities communities) {
                showCleanCacheDialog(communities.getId(),communities.getName());
            }
        });
        inflate.setLayoutParams(layoutParams1);
        gridView.setAdapter(adapter);
        return inflate;
    }

    //设置历史小区浏览数据
    private View setHistoryCommunity() {

        // The current default community comes first, followed by the cached history in stored
        // order; if both are absent the grid is empty.
        List<DefaultCommunity> historyCommunitesList = new ArrayList<>();
        if(userInfo.getDefaultCommunity() != null){
            historyCommunitesList.add(userInfo.getDefaultCommunity());
        }
        List<DefaultCommunity> history = UserSessionCache.get().getHistoryCommunity();
        if(history != null && history.size() >0){
            historyCommunitesList.addAll(history);
        }

        View view = getLayoutInflater().inflate(R.layout.view_history_community,null);
        WrapHeightGridView gridView = view.findViewById(R.id.gridview_history_community);
        HistoryCommunityAdapter adapter = new HistoryCommunityAdapter(getContext(),historyCommunitesList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 10);

        adapter.setOnCommunityClickListener(new HistoryCommunityAdapter.OnCommunityClickListener() {
            @Override
            public void onCommunityClick(DefaultCommunity community) {
                showCleanCacheDialog(community.getId(),community.getName());
            }
        });
        view.setLayoutParams(layoutParams);
        gridView.setAdapter(adapter);
        return view;
    }

    private void refresh() {
        // Page 1 with an empty keyword and true as first argument, the same call the text watcher
        // makes when the box is cleared except for the second argument.
        mPresenter.setCurPage(1);
        mPresenter.queryCommunity(true,false,"");
    }

    @Override
    public void loadMoreFail() {
        // Marks the failed load on whichever adapters exist and stops the refresh spinner.
        if(allCommunityAdapter != null){
            allCommunityAdapter.loadMoreFail();
        }
        if(mResultAdapter != null){
            mResultAdapter.loadMoreFail();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void afterRefresh() {
        // Turns loading back on for the adapters that exist after a refresh and stops the spinner.
        if(allCommunityAdapter != null){
            allCommunityAdapter.setEnableLoadMore(true);
        }
        if(mResultAdapter != null){
            mResultAdapter.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void bindComplete(DefaultCommunity community) {
        // The new default is written only after the history is edited, so userInfo still gives the
        // previous one here. An empty history is seeded with the previous default when there is
        // one; otherwise, if entry 0 is a different community from the new one, entry 0 is copied
        // into slot 1, replacing it or appending, and slot 0 is then set to the previous default.
        List<DefaultCommunity> history = UserSessionCache.get().getHistoryCommunity();

        if(history.isEmpty()) {
            //设置上次绑定小区
            if(userInfo.getDefaultCommunity() != null){
                history.add(userInfo.getDefaultCommunity());
            }
        }else { //如果上一次的绑定不等于这次的绑定
            if(!history.get(0).getId().equals(community.getId())){
                if(history.size() > 1) {
                    history.set(1,history.get(0));
                }else {
                    history.add(1,history.get(0));
                }
            }
            history.set(0,userInfo.getDefaultCommunity());
        }
        // Then the new community becomes the session user's default, the edited history is stored
        // back, and a REFRESH_COMMUNITY event tells EventBus subscribers to reload before the
        // screen closes.
        UserSessionCache.get().getUserInfoNew().setDefaultCommunity(community);
        UserSessionCache.get().getUserInfoNew().setDefaultCommunityId(community.getId());
        UserSessionCache.get().setHistoryCommunity(history);
        EventBus.getDefault().post(new CommunityEvent(CommunityEventConstant.REFRESH_COMMUNITY));
        finish();
    }


    //切换社区确认弹窗
    private void showCleanCacheDialog(String id, String name) {
        // Shared confirm dialog for every tap. The message uses same_community_tips when id equals
        // the current default id and switch_community_tips otherwise, each formatted with name;
        // confirming always dismisses but binds only a different community. id must be non-null,
        // as equals is called on it.
        NormalDialog dialog = new NormalDialog(getContext());
        dialog.setTitle(getString(R.string.switch_community));
        dialog.setMessage(id.equals(userInfo.getDefaultCommunityId()) ? String.format(getString(R.string.same_community_tips),name) :String.format(getString(R.string.switch_community_tips),name));
        dialog.setConfirmClickListener(null, new NormalDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                if(!id.equals(userInfo.getDefaultCommunityId())){
                    mPresenter.bindCommunity(id);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }
}
