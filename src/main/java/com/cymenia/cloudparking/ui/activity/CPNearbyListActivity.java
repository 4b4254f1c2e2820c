/*
 * List of nearby parking lots with two tabs, all nearby lots and reservable lots, under the
 * current address. It can start from a list passed in the intent and from an entry type that picks
 * the starting tab. The presenter locates while the screen is resumed, reports the address to
 * updateLocationTextView, and supplies the list behind each tab. Tapping a lot opens
 * CPSearchResultActivity with it.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityListPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;
import com.cymenia.cloudparking.ui.adapter.CPNearbyPlListAdapter;
import com.cymenia.cloudparking.ui.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近车场列表
 */

public class CPNearbyListActivity extends CPBaseActivity<CPNearbyListInterface, CPNearbyActivityListPresent>
        implements CPNearbyListInterface, AdapterView.OnItemClickListener {

    /**
     * Extra keys: the first is an ArrayList of ParkingLotView to show at once, and the second
     * holds one of the ENTRY_TYPE values.
     */
    public static final String EXTRA_KEY_FIRSTDATA = "extra_key_firstdata";
    public static final String EXTRA_KEY_ENTRYTYPE = "extra_key_entrytype";

    /**
     * ENTRY_TYPE_RESERVE starts on the reservable tab, and any other value starts on the nearby
     * tab.
     */
    public static final int ENTRY_TYPE_DEFAULT = 0;
    public static final int ENTRY_TYPE_RESERVE = 1;

    private int entryType = ENTRY_TYPE_DEFAULT;

    private RadioGroup mRgList;
    private ListView mListPl;
    private TopBar mTopBar;
    private TextView mTxtLocation;

    private CPNearbyPlListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_nearbylist);

        // The order matters. initView finds the views that the later steps use. initData runs
        // before intiListener, so the tab it checks does not fire the listener and swap the
        // passed-in list for the presenter's lists.
        initView();

        initViewState();

        initData();

        intiListener();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra, entryType keeps ENTRY_TYPE_DEFAULT.
            entryType = bundle.getInt(EXTRA_KEY_ENTRYTYPE, ENTRY_TYPE_DEFAULT);

            ArrayList<ParkingLotView> firstData = bundle.getParcelableArrayList(EXTRA_KEY_FIRSTDATA);
            if (firstData != null) {
                updateParkingLot(firstData, true);
            }
        }
    }

    private void initView() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();

        mRgList = $(R.id.rg_nearby_list);
        mListPl = $(R.id.list_nearby_list_pl);

        mTxtLocation = $(R.id.txt_location);
    }

    private void initViewState() {
        mRgList.check(R.id.rbtn_nearby);

        mTopBar.showTitle(this, R.string.nearby_list);
    }

    private void intiListener() {
        mListPl.setOnItemClickListener(this);

        mRgList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_nearby) {
                    // Each tab switch asks the presenter for its current list. A null list there
                    // clears the adapter.
                    updateParkingLot(mPresenter.getTotalList(), false);
                } else if (checkedId == R.id.rbtn_can_reserve) {
                    updateParkingLot(mPresenter.getReservaleList(), false);
                }
            }
        });
    }

    @Override
    protected CPNearbyActivityListPresent createPresenter() {
        return new CPNearbyActivityListPresent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Locating runs between onResume and onPause, where stopLocate ends it.
        mPresenter.startLocate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.stopLocate();
    }

    @Override
    public void updateLocationTextView(String address) {
        mTxtLocation.setText(getString(R.string.current_location_colon, address));
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> datas, boolean isFirst) {
        // The adapter is created on the first call, which can come from initData before the
        // presenter reports anything.
        if (mAdapter == null) {
            mAdapter = new CPNearbyPlListAdapter(this);
            mListPl.setAdapter(mAdapter);
        }

        // A null list empties the adapter instead of leaving the old items shown.
        if (datas != null) {
            mAdapter.setItems(datas);
        } else {
            mAdapter.clearItems();
        }

        // With isFirst set, the tab is moved to match entryType. From initData this happens before
        // the listener exists, so the items just set stay shown.
        if (isFirst) {
            if (entryType == ENTRY_TYPE_RESERVE) {
                mRgList.check(R.id.rbtn_can_reserve);
            } else {
                mRgList.check(R.id.rbtn_nearby);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked ParkingLotView opens on the map with its detail, where a place can be reserved.
        final ParkingLotView plView = (ParkingLotView) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, CPSearchResultActivity.class);
        // The lot travels as a Parcelable extra under the key that CPSearchResultActivity reads.
        intent.putExtra(CPSearchResultActivity.EXTRA_KEY_PL, plView);
        startActivity(intent);
    }

    @Override
    public void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_topBar_back) {
            finish();
        } else if (id == R.id.imgBtn_topBar_search) {
            startActivity(new Intent(this, CPSearchActivity.class));

        } else if (id == R.id.imgBtn_topBar_my) {
            startActivity(new Intent(this, CPMyActivity.class));
        } else if (id == R.id.imgBtn_location_refresh) {
            // 重新定位
            mPresenter.reLocate();
        }
    }

}
