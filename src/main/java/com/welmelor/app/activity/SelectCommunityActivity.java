/*
 * Walks the user down a three-level area picker, province then city then community, in one
 * RecyclerView whose adapter is swapped for each level, and returns the chosen community name and
 * id to the caller as the activity result. onBindView shows an empty province list and asks the
 * presenter for the area tree, and onQueryAreaSuccess fills it in. The province, city and
 * community click callbacks each move one level down. The string finalSelectCommunity holds the
 * path chosen so far, and whether it contains a comma tells the back button which level is
 * showing. A search field, shown only at the community level, filters the chosen city's
 * communities by name.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.welmelor.app.R;
import com.welmelor.app.adapter.CitySelectAdapter;
import com.welmelor.app.adapter.CommunitySelectAdapter;
import com.welmelor.app.adapter.ProvincesSelectAdapter;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.mvp.mvpinterface.SelectCommunityInterface;
import com.welmelor.app.mvp.presenter.SelectCommunityPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectCommunityActivity extends MvpBaseActivity<SelectCommunityInterface, SelectCommunityPresenter> implements SelectCommunityInterface, View.OnClickListener, TextWatcher, View.OnTouchListener {

    /**
     * Level codes for setAdapter; each one builds a fresh adapter for that level and attaches it
     * to the list.
     */
    private static final int TYPE_SELECT_PROVINCE = 0;
    private static final int TYPE_SELECT_CITY = 1;
    private static final int TYPE_SELECT_COUNTRY = 2;
    private RecyclerView mRVSelectCommunity;
    private CommunitySelectAdapter mCommunitySelectAdapter;
    private CitySelectAdapter mCitySelectAdapter;
    private ProvincesSelectAdapter mProvincesSelectAdapter;
    private TextView mTVSearch;
    private TextView mTVPrevious;
    private TextView mTVCurrentSelect;
    private EditText mETSearch;
    private RelativeLayout mSearchLayout;
    /**
     * Province tree from the last successful query, kept so the back button can rebuild the top
     * level without querying again.
     */
    private List<BaseProvinces> provincesList;
    private String currentProvincesStr = "";
    private String currentCitysStr = "";
    /**
     * Selection path: the province name alone at the city level, then "province,city" at the
     * community level. The comma is what onClick tests to choose where to go back to, and it is
     * stripped again for the label.
     */
    private String finalSelectCommunity = "";
    /**
     * The city whose communities are listed. Search filters its list, and clearing the search text
     * restores it. It stays null until a city is picked.
     */
    private BaseCities currentBaseCities;
    private BaseProvinces currentBaseProvinces;
    /**
     * Values put into the result intent when a community is picked.
     */
    private String communityName;
    private String communityId;

    @Override
    protected Object setLayout() {
        return R.layout.activity_select_community;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.select_community);
        mRVSelectCommunity = findView(R.id.rv_select_community);
        mTVPrevious = findView(R.id.tv_upper_level);
        mTVSearch = findView(R.id.search_community);
        mTVCurrentSelect = findView(R.id.tv_current_select);
        mETSearch = findView(R.id.et_search_community);
        mSearchLayout = findView(R.id.rl_search_community);
        initListener();

        mRVSelectCommunity.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The province adapter must exist before the query is sent, because onQueryAreaSuccess
        // writes straight into it.
        setAdapter(TYPE_SELECT_PROVINCE);
        mPresenter.queryArea();
    }

    /**
     * Every call creates a new adapter and replaces the field for that level, so data has to be
     * set on the field after this call.
     */
    private void setAdapter(int type) {
        switch (type) {
            case TYPE_SELECT_PROVINCE: {
                mProvincesSelectAdapter = new ProvincesSelectAdapter(mPresenter);
                mProvincesSelectAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                mRVSelectCommunity.setAdapter(mProvincesSelectAdapter);
                break;
            }
            case TYPE_SELECT_CITY: {
                mCitySelectAdapter = new CitySelectAdapter(mPresenter);
                mCitySelectAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                mRVSelectCommunity.setAdapter(mCitySelectAdapter);
                break;
            }
            case TYPE_SELECT_COUNTRY: {
                mCommunitySelectAdapter = new CommunitySelectAdapter(mPresenter);
                mCommunitySelectAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                mRVSelectCommunity.setAdapter(mCommunitySelectAdapter);
                break;
            }
        }
    }

    private void initListener() {
        mTVPrevious.setOnClickListener(this);
        mTVSearch.setOnClickListener(this);
        mETSearch.addTextChangedListener(this);
        mETSearch.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upper_level:
                // Clearing the search text runs afterTextChanged, which puts the full community
                // list back and removes the delete icon before the level changes.
                mETSearch.setText("");
                // A comma means a city was chosen, so the community level is showing and going
                // back re-enters the stored province. For example, path "A,B" becomes "A" with A's
                // cities listed. Without a comma the city level is showing, and the top level is
                // rebuilt instead.
                if (finalSelectCommunity.contains(",")) {
                    hideKeyboard();
                    onProvincesClick(currentBaseProvinces);
                } else {
                    // At the top level nothing is selected, so the path and label are cleared and
                    // the back control and search bar are hidden.
                    currentProvincesStr = "";
                    finalSelectCommunity = "";
                    mTVCurrentSelect.setText("");
                    setAdapter(TYPE_SELECT_PROVINCE);
                    mProvincesSelectAdapter.setNewData(provincesList);
                    mRVSelectCommunity.setAdapter(mProvincesSelectAdapter);
                    if (mTVPrevious.getVisibility() == View.VISIBLE) {
                        mTVPrevious.setVisibility(View.GONE);
                    }
                    if (mSearchLayout.getVisibility() == View.VISIBLE) {
                        mSearchLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.search_community:
                hideKeyboard();
                // Empty or blank input leaves the list as it is.
                String sourceStr = mETSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(sourceStr)) {
                    // Filtering is a case-insensitive substring match on each community name of
                    // the current city. For example, "park" keeps "North Park" and drops
                    // "Lakeside". If nothing matches, the list is empty.
                    List<BaseCountry> sourceList = currentBaseCities.getBaseCities();
                    List<BaseCountry> filtrationList = new ArrayList<>();
                    if (!TextUtils.isEmpty(sourceStr) && sourceList != null && sourceList.size() > 0) {
                        for (int i = 0; i < sourceList.size(); i++) {
                            String currentStr = sourceList.get(i).getName();
                            if (currentStr.toLowerCase().contains(sourceStr.toLowerCase())) {
                                filtrationList.add(sourceList.get(i));
                            }
                        }
                    }
                    // Only the displayed data is replaced; currentBaseCities keeps the full list
                    // for when the text is cleared.
                    mCommunitySelectAdapter.setNewData(filtrationList);
                }
                break;
        }
    }

    @Override
    protected SelectCommunityPresenter createPresenter() {
        return new SelectCommunityPresenter();
    }

    @Override
    public void onQueryAreaSuccess(List<BaseProvinces> mProvincesList) {
        // The list is stored as well as shown, so the back button can reuse it.
        provincesList = mProvincesList;
        mProvincesSelectAdapter.setNewData(provincesList);
    }

    @Override
    public void onQueryAreaFail() {
        showShort(getContext().getResources().getString(R.string.network_exception));
    }

    @Override
    public void onProvincesClick(BaseProvinces mBaseProvinces) {
        // Picking a province resets the path to that province alone, which drops any city from an
        // earlier pick. onClick relies on this to go back from communities to cities.
        currentBaseProvinces = mBaseProvinces;
        currentProvincesStr = mBaseProvinces.getName();
        finalSelectCommunity = currentProvincesStr;
        mTVCurrentSelect.setText(currentProvincesStr);
        setAdapter(TYPE_SELECT_CITY);
        mCitySelectAdapter.setNewData(mBaseProvinces.getBaseCities());
        mRVSelectCommunity.setAdapter(mCitySelectAdapter);
        if (mTVPrevious.getVisibility() == View.GONE) {
            mTVPrevious.setVisibility(View.VISIBLE);
        }
        // The search bar belongs to the community level only.
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCitysClick(BaseCities mBaseCities) {
        currentBaseCities = mBaseCities;
        currentCitysStr = mBaseCities.getName();
        // Appends the city after a comma. For example, "A" becomes "A,B", and the label shows
        // "AB".
        finalSelectCommunity += "," + currentCitysStr;
        mTVCurrentSelect.setText(finalSelectCommunity.replace(",", ""));
        setAdapter(TYPE_SELECT_COUNTRY);
        mCommunitySelectAdapter.setNewData(mBaseCities.getBaseCities());
        mRVSelectCommunity.setAdapter(mCommunitySelectAdapter);
        if (mSearchLayout.getVisibility() == View.GONE) {
            mSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContryClick(BaseCountry mBaseCountry) {
        // The result name is the label text (province and city names run together) followed by the
        // community name. For example, "AB" plus "C" gives "ABC".
        communityName = mTVCurrentSelect.getText() + mBaseCountry.getName();
        communityId = mBaseCountry.getId();
        Intent intentData = new Intent();
        intentData.putExtra("communityName", communityName);
        intentData.putExtra("communityId", communityId);
        // The caller reads the extras "communityName" and "communityId" from the RESULT_OK intent.
        setResult(RESULT_OK, intentData);
        finish();
        Log.i("dev", "最后选择了：" + communityName + ",id:" + mBaseCountry.getId());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard attached to the search field's window.
        imm.hideSoftInputFromWindow(mETSearch.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //此方法在 text发生变化前调用
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //此方法在 text发生变化时调用
    }

    @Override
    public void afterTextChanged(Editable s) {
        //此方法在 text发生变化后调用
        if (TextUtils.isEmpty(s.toString())) {
            // no city chosen yet, so there is no community list to restore
            if (currentBaseCities != null) {
                mCommunitySelectAdapter.setNewData(currentBaseCities.getBaseCities());
            }
            // With no text, only the left search icon is set, so onTouch finds no right drawable
            // and lets touches through.
            Drawable searchIcon = getResources().getDrawable(R.drawable.icon_search);
            mETSearch.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        } else {
            // Any text adds the delete icon on the right, which onTouch treats as a clear button.
            Drawable searchIcon = getResources().getDrawable(R.drawable.icon_search);
            Drawable delete = getResources().getDrawable(R.drawable.icon_delete);
            mETSearch.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, delete, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right drawable. Without it, the touch is left to the field.
        if (mETSearch.getCompoundDrawables()[2] == null) {
            return false;
        }
        // A touch whose x falls within the icon's width from the right edge clears the text. For
        // example, a 600 px field with a 48 px icon clears for x above 552. Returning true
        // consumes that touch; other touches go on to the field for focus and cursor placement.
        if (event.getX() > mETSearch.getWidth() - mETSearch.getCompoundDrawables()[2].getBounds().width()) {
            mETSearch.setText("");
            return true;
        }
        return false;
    }
}
