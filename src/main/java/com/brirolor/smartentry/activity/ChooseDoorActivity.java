/*
 * Shows the doors of the user's default community in a grid and, when one is tapped, either
 * unlocks it or starts a video call, as chosen by the "is_unlock" extra (unlock by default). The
 * presenter loads the doors and returns grid rows through setData; when it returns exactly one
 * door, that door is used at once. The intercom scheme of the community decides whether calls go
 * through CloudCall and CallVideoActivity (scheme 0) or through the JP call manager (scheme 1).
 */
package com.brirolor.smartentry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brirolor.call.CloudCall;
import com.brirolor.global.base.BaseActivity;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.presenter.ChooseDoorPresenter;
import com.brirolor.smartentry.viewinterface.ChooseDoorInterface;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.ucloud.juphone.manage.JPCallManager;
import com.brirolor.ucloud.juphone.manage.JPClientManager;

import java.util.List;
import java.util.Map;

public class ChooseDoorActivity extends BaseActivity<ChooseDoorInterface, ChooseDoorPresenter> implements
        ChooseDoorInterface {
    private SimpleAdapter mAdapter;
    private GridView mGridView;
    /**
     * Row maps from the presenter have to use these keys; each key fills the view at the same
     * index in mTo.
     */
    private String[] mFrom = {"item_img", "item_txt"};
    private int[] mTo = {R.id.item_img, R.id.item_txt};
    private boolean isUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentExtras();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_choose_door;
    }

    /**
     * 获得数据
     */
    @Override
    public void getIntentExtras() {
        // A missing extra means unlock mode.
        isUnlock = getIntent().getBooleanExtra("is_unlock", true);
    }

    @Override
    public void initViews() {
        mGridView = $(R.id.grid_choose_door);
        String communityId = UserSessionCache.get().getUserInfoNew().getDefaultCommunityId();
        // Rows arrive later through setData, or an error through getDoorFailure, which also closes
        // the screen.
        mPresenter.getCurrentComDoors(communityId, true);

        mGridView.setOnItemClickListener(mItemClickListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleUnclockAndCall(position);
        }
    };

    /**
     * position is the grid index, which the presenter uses to find the door.
     */
    private void handleUnclockAndCall(int position) {
        if (isUnlock) {
            mPresenter.unlock(position);
        } else {
            toCallVideo(false, position);
        }
    }

    private void toCallVideo(boolean isExchange, int position) {
        Log.v("------ : ", " connected : " + CloudCall.isConnected());
        // Intercom schemes other than 0 and 1 do nothing and keep the screen open.
        if(UserSessionCache.get().getCommunityInfo().getIntercomScheme() == 0) {
            if (!CloudCall.isConnected()) {
                showMsg(R.string.cloudcall_isConnecting);
                return;
            }
            Intent intent = new Intent(this, CallVideoActivity.class);
            // The presenter fills the intent for the chosen door before CallVideoActivity starts,
            // and this screen then closes.
            mPresenter.getCallVideoIntent(position, intent);
            startActivity(intent);
            finish();
        }else if(UserSessionCache.get().getCommunityInfo().getIntercomScheme() == 1){
            // A null client or state 0 shows the not-initialised message; any state other than 3
            // shows a fixed account message, and no call is placed.
            if(JPClientManager.getInstance().client == null || JPClientManager.getInstance().client.getState() ==0 ){
                showMsg(R.string.cloudcall_not_init);
                return;
            }else if(JPClientManager.getInstance().client.getState() !=3){
                showMsg("对讲账号异常,请重新登录应用");
                return;
            }
            NewEquipment doorInfo = mPresenter.getDoorInfo(position);
            // Calls the door's intercom user id; the screen closes right after placing the call.
            JPCallManager.getInstance().mCall.call(doorInfo.getIntercomUserId(),true,null);
            finish();
        }
    }

    @Override
    public void onXmlClick(View view) {
        if (view.getId() == R.id.btn_choose_door_close) {
            finish();
        }
    }

    @Override
    protected ChooseDoorPresenter createPresenter() {
        return new ChooseDoorPresenter();
    }

    @Override
    public void getDoorFailure(String error) {
        showMsg(error);
        finish();
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        mAdapter = new SimpleAdapter(this, data, R.layout.item_img_text, mFrom, mTo);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelection(data.size());
        // With one door the user is not asked to choose, and it is unlocked or called as if tapped
        // at index 0.
        if(data !=null && data.size()==1){
            handleUnclockAndCall(0);
        }
    }

    @Override
    public void toFinish() {
        finish();
    }

    /**
     * 不需要黑色StatusBar字体
     */
    @Override
    protected boolean isNeedStatusBarFontDark() {
        return false;
    }

    /**
     * 关闭ToolBar
     */
    @Override
    protected boolean isNeedToolbar() {
        return false;
    }


    @Override
    public String getStrById(int id, Object... param) {
        // Formats the string resource id with the given parameters.
        return getString(id, param);
    }
}
