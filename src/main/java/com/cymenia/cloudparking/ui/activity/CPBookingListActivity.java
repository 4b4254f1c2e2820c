/*
 * Shows one lot, passed as a Parcelable ParkingLotView under "extra_data". It lists the places the
 * server does not mark as booked and books the one tapped. mPlaceIds runs parallel to the adapter:
 * both are cleared and filled together in loadPlaces, so a list position indexes the same place in
 * each. After every booking answer, success or not, the list loads again, so taken places drop
 * out.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 预约车位: the free places of the lot under "extra_data"; a tap reserves one.
 */
public class CPBookingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ParkingLotView mParkingLot;
    private ArrayAdapter<String> mAdapter;
    /**
     * Place ids at the same positions as the names in mAdapter. Never change one of them without
     * the other.
     */
    private final List<String> mPlaceIds = new ArrayList<>();

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_booking_list;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Precondition: the starting Intent carries a ParkingLotView under "extra_data". The next
        // line reads its name straight away, and the lot's ID is used by every request on this
        // page.
        mParkingLot = getIntent().getParcelableExtra("extra_data");
        ((TextView) findView(R.id.cp_center_title)).setText(mParkingLot.getName());
        findView(R.id.cp_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findView(R.id.list_booking_places);
        // Plain one-line rows that hold only the place names; the ids live in mPlaceIds.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        loadPlaces();
    }

    private void loadPlaces() {
        CloudParkingOkHttpRequest.getParkingPlaces(mParkingLot.getID(), new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject ret, Call call, Response response) {
                // The answer can arrive after the page is gone, so a page that is no longer alive
                // ignores it and touches no views.
                if (!isAlive()) return;
                // On an error the old list stays as it was and only the server's message is shown.
                if (ret.getIntValue("code") != 0) {
                    showShort(ret.getString("message"));
                    return;
                }
                mAdapter.clear();
                mPlaceIds.clear();
                JSONArray places = ret.getJSONArray("data");
                // A missing data array counts as no places. For example,
                // [{id:"a",booked:true},{id:"b",name:"B2",booked:false}] leaves one row, "B2",
                // with id "b".
                for (int i = 0; places != null && i < places.size(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    // getBooleanValue returns false for a missing key, so a place without "booked"
                    // is listed as free.
                    if (!place.getBooleanValue("booked")) {
                        mPlaceIds.add(place.getString("id"));
                        mAdapter.add(place.getString("name"));
                    }
                }
                // The empty note shows whenever no free place remains, including a successful
                // answer that has no data.
                findView(R.id.txt_booking_empty).setVisibility(mPlaceIds.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String placeName = mAdapter.getItem(position);
        // position indexes mPlaceIds directly because both lists were filled in the same loop. The
        // name is captured first for the success message.
        CloudParkingOkHttpRequest.bookPlace(mParkingLot.getID(), mPlaceIds.get(position), new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject ret, Call call, Response response) {
                if (!isAlive()) return;
                if (ret.getIntValue("code") == 0) {
                    // booking_success takes the place name as its format argument.
                    showShort(getString(R.string.booking_success, placeName));
                } else {
                    showShort(ret.getString("message"));
                }
                // Reloads on both outcomes so the list matches the server after every attempt.
                loadPlaces();
            }
        });
    }
}
