/*
 * Binds the home screen's car rows and drives the lock button on each one. For each CarInfo,
 * convert fills the plate, in or out label, park name and time parked, then styles tv_lock by lock
 * status. Lock clicks go through the presenter's view, which either asks for confirmation or shows
 * a tip.
 */
package com.cymenia.cloudparking.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarInfo;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.utils.StringUtils;

public class CPIndexCarListAdapter extends BaseQuickAdapter<CarInfo, BaseViewHolder> {

    /**
     * Used only to reach the view for the lock dialog and tips; the presenter is given at
     * construction.
     */
    private CPMainActivityPresenter mPresenter;

    public CPIndexCarListAdapter(CPMainActivityPresenter presenter) {
        super(R.layout.item_index_cars_list);
        this.mPresenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CarInfo item) {
        // An inOut of "1" shows the warehousing label and any other value shows the out-of-stock
        // one. Null fields pass through checkStrinNull before being shown.
        String inOut = StringUtils.checkStrinNull(item.getInOut());
        helper.setText(R.id.car_number, StringUtils.checkStrinNull(item.getPlateId()))
                .setText(R.id.index_inout, TextUtils.equals("1", inOut) ? mContext.getResources().getString(R.string.warehousing) : mContext.getResources().getString(R.string.out_stock))
                .setText(R.id.park_location, strFormat(R.string.parking_lot, StringUtils.checkStrinNull(item.getParkName())))
                .setText(R.id.index_car_in_time, "在库时长：" + StringUtils.checkStrinNull(item.getDay()) + " 天" + StringUtils.checkStrinNull(item.getHour()) + " 时" + StringUtils.checkStrinNull(item.getMin()) + " 分");

        // Status "0" and "1" share one click action but are styled differently; any other value
        // leaves tv_lock's text, colour and background untouched.
        switch (StringUtils.checkStrinNull(item.getLockStatus())) {
            case "0"://锁车
                helper.setText(R.id.tv_lock, "锁车")
                        .setTextColor(R.id.tv_lock, Color.parseColor("#ff6900"))
                        .setBackgroundRes(R.id.tv_lock, R.drawable.btn_lock_car);
                break;
            case "1"://解锁
                helper.setText(R.id.tv_lock, "解锁")
                        .setTextColor(R.id.tv_lock, Color.WHITE)
                        .setBackgroundRes(R.id.tv_lock, R.drawable.btn_unlocked);
                break;
            case "2"://已解锁
                helper.setText(R.id.tv_lock, "已解锁")
                        .setTextColor(R.id.tv_lock, Color.WHITE)
                        .setBackgroundRes(R.id.tv_lock, R.drawable.btn_unlocked_press);
                break;
            default:
                break;
        }
        helper.setOnClickListener(R.id.tv_lock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again when the click happens, so the action follows the item
                // as it is now, not as it was when bound.
                switch (StringUtils.checkStrinNull(item.getLockStatus())) {
                    case "0":
                    case "1":
                        mPresenter.getView().showLockCarConfirmDialog(item);
                        break;
                    case "2":
                        mPresenter.getView().showShort(mContext.getString(R.string.clock_car_tips));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Formats a string resource with the given arguments, e.g. parking_lot with the park name.
     */
    public String strFormat(int resId, Object... args) {
        return String.format(mContext.getResources().getString(resId), args);
    }
}
