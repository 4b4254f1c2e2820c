/*
 * Lists the resident's rooms and binds the checked one. initViews sets up the title bar and
 * immediately requests the room list with the session token. The reply fills mRooms and a
 * single-choice ListView whose rows follow the same order, so a checked row index maps straight to
 * a room. The bind button passes that room's ID and the session's private URL to
 * HaiNaBindRoomPresenter, and a successful bind comes back through
 * bindRoomSuccessfulBackToMainAty.
 */
package com.welmelor.app.page.haina;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.global.base.BaseActivity;
import com.brirolor.global.util.AppManager;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.PriRoomView;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.HaiNaBindRoomInterface;
import com.welmelor.app.mvp.presenter.HaiNaBindRoomPresenter;
import com.welmelor.app.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定房间：列出住户的房间，选中一间后绑定到会话的私有云
 */
public class HaiNaBindRoomActivity extends BaseActivity<HaiNaBindRoomInterface, HaiNaBindRoomPresenter>
        implements HaiNaBindRoomInterface {
    private ListView mListView;
    /**
     * A successful reply replaces this list wholesale with the server's list. It must stay
     * index-aligned with the adapter rows, because onXmlClick looks rooms up by row position.
     */
    private List<PriRoomView> mRooms = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_haina_bind_room;
    }

    @Override
    public void initViews() {
        TitleBar titleBar = $(R.id.title_bar);
        titleBar.setTitle(R.string.bind_room);
        titleBar.setBgColor(getResources().getColor(R.color.themeColor));
        mListView = $(R.id.list_bind_room);
        getRoomList();
    }

    /**
     * 获取住户的房间
     */
    private void getRoomList() {
        PrivateApi.getRoomList(HouseSessionCache.get().getToken()).enqueue(new Callback<ResultList<PriRoomView>>() {
            @Override
            public void onResponse(RequestCall<ResultList<PriRoomView>> call, Response<ResultList<PriRoomView>> response) {
                ResultList<PriRoomView> body = response.body();
                // A reply counts as success only when the body exists and isState() is true.
                // Otherwise the server's message is shown, or a generic retry string when there is
                // no body at all.
                if (body != null && body.isState()) {
                    mRooms = body.getData();
                    List<String> names = new ArrayList<>();
                    for (PriRoomView room : mRooms) {
                        names.add(room.getName());
                    }
                    // Row i shows mRooms.get(i).getName(), which is what lets onXmlClick find the
                    // room from the checked position.
                    mListView.setAdapter(new ArrayAdapter<>(HaiNaBindRoomActivity.this, android.R.layout.simple_list_item_single_choice, names));
                } else {
                    showMsg(body != null ? body.getMsg() : getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(RequestCall<ResultList<PriRoomView>> call, Throwable t) {
                // On a network failure the throwable's message is shown and mRooms keeps its
                // previous contents.
                showMsg(t.getMessage());
            }
        });
    }

    @Override
    public void onXmlClick(View view) {
        if (view.getId() == R.id.btn_bind_room) {
            // With no row checked the room id is null, which the presenter refuses.
            int position = mListView.getCheckedItemPosition();
            // INVALID_POSITION (-1) means no row is checked. For example, checking the third row
            // gives position 2, and the ID is then taken from mRooms.get(2).
            String roomId = position == ListView.INVALID_POSITION ? null : mRooms.get(position).getID();
            mPresenter.bindRoom(roomId, HouseSessionCache.get().getPriUrl());
        }
    }

    @Override
    protected HaiNaBindRoomPresenter createPresenter() {
        return new HaiNaBindRoomPresenter();
    }

    @Override
    public void bindRoomSuccessfulBackToMainAty() {
        // After a successful bind, AppManager.finishActivityExceptMain is asked to close this
        // screen along with the others above the main page.
        AppManager.getInstance().finishActivityExceptMain();
    }

    @Override
    protected boolean isNeedToolbar() {
        return false;
    }

    @Override
    protected boolean isNeedStatusBarFontDark() {
        return true;
    }
}
