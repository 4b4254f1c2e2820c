/*
 * Base for history-record pages: opening a record posts an EventData with action 15 carrying that
 * record on the default EventBus, and receiving action 18 makes a visible page reload through the
 * subclass's refresh without a loading indicator.
 */
package com.brirolor.smarthome.page.historyrecord;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHistoryRecordFragment extends BaseFragment implements IHistoryRecord {

    @Override
    public void toRecordDetail(CatEyeHistoryRecord catEyeHistoryRecord) {
        EventBus.getDefault().post(new EventData<>(15, catEyeHistoryRecord));
    }

    @Override
    public abstract void refresh(boolean showLoading);

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 本方法运行在主线程
     * 接收事件后，刷新执行刷新动作 refresh()
     *
     * @param event EventData
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData event) {
        // Hidden pages skip the reload, and false keeps the loading indicator off for this
        // background refresh.
        if (event.eventAction == 18 && isFragmentVisible()) {
            //更新数据
            refresh(false);
        }
    }

}
