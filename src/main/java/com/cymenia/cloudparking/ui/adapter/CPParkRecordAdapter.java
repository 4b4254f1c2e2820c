/*
 * Fills each parking-record row of a BaseQuickAdapter list from a CarParkingRecord, formatting
 * plate, lot, entry time and exit time into their label strings.
 */
package com.cymenia.cloudparking.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkingRecord;
import com.cymenia.cloudparking.mvp.presenter.CPParkRecordPresenter;
import com.cymenia.cloudparking.utils.StringUtils;

import java.util.List;

/**
 * Parking records: plate, lot, in and out times.
 */
public class CPParkRecordAdapter extends BaseQuickAdapter<CarParkingRecord, BaseViewHolder> {

    private CPParkRecordPresenter mPresenter;

    public CPParkRecordAdapter(CPParkRecordPresenter presenter, List<CarParkingRecord> data) {
        super(R.layout.item_park_record, data);
        mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarParkingRecord item) {
        // Each field passes through checkStrinNull first, because String.format prints a null
        // argument as "null"; a record with no exit time shows the label with an empty value.
        helper.setText(R.id.park_record_plateId, strFormat(R.string.plateId_space, StringUtils.checkStrinNull(item.getPlateId())))
                .setText(R.id.park_record_parkName, strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.park_record_inTime, strFormat(R.string.in_time, StringUtils.checkStrinNull(item.getInTime())))
                .setText(R.id.park_record_outTime, strFormat(R.string.out_time, StringUtils.checkStrinNull(item.getOutTime())));
    }

    /**
     * Reads the resource through the library adapter's mContext and fills its placeholders with
     * params in order.
     */
    private String strFormat(int resId, Object... params) {
        return String.format(mContext.getResources().getString(resId), params);
    }
}
