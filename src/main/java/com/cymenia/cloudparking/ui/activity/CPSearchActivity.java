/*
 * Searches parking lots by keyword. Each edit of the top-bar search box asks the presenter for the
 * first page of matches, and the presenter hands the results back through updateListView. Tapping
 * a result opens CPSearchResultActivity with that lot. The top bar's right button opens the same
 * screen with the typed keyword instead.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.utils.TCLog;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPSearchActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;
import com.cymenia.cloudparking.ui.adapter.CPSearchListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.ArrayList;

public class CPSearchActivity
        extends MvpBaseActivity4Mobile<CPSearchInterface, CPSearchActivityPresent>
        implements CPSearchInterface,
        AdapterView.OnItemClickListener {
    /**
     * The shown code never changes pageIndex, so every search asks for page 0 with 10 items.
     */
    private int pageIndex = 0;
    private final int pageSize = 10;
    private TopBar topBar;
    private EditText mEdtSearch;
    private ListView mListPl;

    private ArrayList<ParkingLotView> mParkingLotViewArrayList;
    private CPSearchListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_searchpl);
        initView();
        initViewState();
    }

    private void initView() {
        topBar = (TopBar) $(R.id.topbar_cp);
        mEdtSearch = (EditText) topBar.findViewById(R.id.edt_topBar);
        mListPl = (ListView) $(R.id.list_search_result);
    }

    /**
     * Runs on every keystroke, so each character typed or deleted sends a fresh search with the
     * whole current text. Clearing the box sends an empty keyword.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            TCLog.i("", "s= " + " beforeTextChanged " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TCLog.i("", "s= " + "onTextChanged " + s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            TCLog.i("", "s= " + "afterTextChanged " + s.toString());
            mPresenter.search(keyword, pageIndex, pageSize);
        }
    };

    private void initViewState() {
        topBar.showSearchBox();
        mEdtSearch.addTextChangedListener(mTextWatcher);
        mListPl.setOnItemClickListener(this);
    }

    @Override
    protected CPSearchActivityPresent createPresenter() {
        return new CPSearchActivityPresent();
    }

    /**
     * Handles clicks on views declared in the layout. The right button opens the result screen
     * only when the box holds text; with no text it shows the entry_keyword hint through
     * showMsg(int).
     */
    @Override
    public void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtn_topBar_back:
                finish();
                break;
            case R.id.btn_topBar_right:
                if (!TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                    Intent intent = new Intent(this, CPSearchResultActivity.class);
                    intent.putExtra(CPSearchResultActivity.EXTRA_KEY_KEYWORD, mEdtSearch.getText().toString());
                    startActivity(intent);
                } else {
                    showMsg(R.string.entry_keyword);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called back by the presenter. The adapter is created on the first result and reused after
     * that. A null list clears the rows rather than leaving the previous results visible.
     */
    @Override
    public void updateListView(ArrayList<ParkingLotView> parkingLotViewArrayList) {
        mParkingLotViewArrayList = parkingLotViewArrayList;
        if (mAdapter == null) {
            mAdapter = new CPSearchListAdapter(this);
            mListPl.setAdapter(mAdapter);
        }
        if (parkingLotViewArrayList != null)
            mAdapter.setItems(parkingLotViewArrayList);
        else
            mAdapter.clearItems();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked ParkingLotView travels as the EXTRA_KEY_PL extra, which the result screen
        // reads with getParcelableExtra, so the entity has to be Parcelable.
        ParkingLotView parkingLotView = (ParkingLotView) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, CPSearchResultActivity.class);
        intent.putExtra(CPSearchResultActivity.EXTRA_KEY_PL, parkingLotView);
        startActivity(intent);
    }

    @Override
    public void showMsg(String msg) {

    }

    /**
     * Toasts the given string resource; this is the only message method here that shows anything.
     */
    @Override
    public void showMsg(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getStrById(int resId) {
        return null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
