/*
 * Lists the doors of the current community as rows, each with an unlock button and a video-call
 * button. initListData reads two door lists and the community type from HouseSessionCache once, at
 * construction. After that, isU9Door decides which list every count, item, row and click uses. An
 * unlock click shows the loading dialog first, and each unlock path hides it again before toasting
 * the result. A separate market-info request sets isOpenDoor while it runs, and cancelUnclock
 * cancels the OkGo requests tagged with this adapter.
 */
package com.welmelor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.call.CloudCall;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.NetWorkTools;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.welmelor.app.R;
import com.welmelor.app.activity.OpenMarketActivity;
import com.welmelor.app.entity.OpenMarketInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;

public class OneKeyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * True for community types 0 and 3 and false for 1 and 2. Any other type keeps the default
     * false, so the 2k3k list is used.
     */
    private boolean isU9Door;
    private List<Equipment_2k3k> m2k3kDoors;
    private List<Equipment_Mobile> mU9Doors;
    private LoadingDialog mDialog;
    /**
     * Set by the market-info request's onBefore and cleared by its onAfter or by cancelUnclock.
     */
    private boolean isOpenDoor;
    private static final String TAG = "OneKeyAdapter";
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    private boolean isAccessDoor;

    public OneKeyAdapter(Context mContext, LoadingDialog mDialog) {
        this.mDialog = mDialog;
        this.mContext = mContext;
        initListData();
    }

    public OneKeyAdapter(Context mContext, LoadingDialog mDialog, boolean isAccessDoor) {
        this.mContext = mContext;
        this.mDialog = mDialog;
        this.isAccessDoor = isAccessDoor;
        initListData();
    }

    /**
     * The lists are fetched only here. The adapter keeps these references and never asks the cache
     * again.
     */
    private void initListData() {
        mU9Doors = HouseSessionCache.get().getU9Doors();
        m2k3kDoors = HouseSessionCache.get().get2k3kDoors();
        int curCommunityType = HouseSessionCache.get().getCurCommunityType();
        switch (curCommunityType) {
            case 0:
            case 3:
                isU9Door = true;
                break;
            case 1:
            case 2:
                isU9Door = false;
                break;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the framework does not ask for items or rows from it.
        return isU9Door ? mU9Doors == null ? 0 : mU9Doors.size()
                : m2k3kDoors == null ? 0 : m2k3kDoors.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check and relies on getCount having returned 0 for a null list.
        return isU9Door ? mU9Doors.get(position) : m2k3kDoors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.access_door_item);
        TextView tv = holder.getTv(R.id.tv_u9_name);
        ImageView iv = holder.getIv(R.id.iv_u9_video);
        ImageView unlockIv = holder.getIv(R.id.iv_u9_unlock);

        if (isU9Door) {
            tv.setText(mU9Doors.get(position).getEQ_Name() != null ? mU9Doors.get(position).getEQ_Name() : "");
        } else {
            tv.setText(m2k3kDoors.get(position).getName() != null ? m2k3kDoors.get(position).getName() : "");
        }
//        开门
        unlockIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before either unlock call, and each unlock path's callbacks
                // hide it again.
                showDialog();
                if (isU9Door) {
                    // position is captured on every bind, so the click acts on the door this row
                    // showed when the listener was set.
                    unlockU9(position);
                } else {
                    unlock2k3k(position);
                }
            }
        });
//       视屏
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isU9Door) {
                    // The network type is checked before the cloud-call link, and each failed
                    // check shows its own toast and stops.
                    if (!checkNetwork()) return;
                    if (!CloudCall.isConnected()){
                        showToast(R.string.cloudcall_isConnecting);
                        return;
                    }
                    Intent intent = new Intent(mContext, CallVideoActivity.class);
                    // Marks the call as outgoing and passes the door's talk name under
                    // call_client.
                    intent.putExtra("is_call_out", true);
                    intent.putExtra("call_client", mU9Doors.get(position).getEQ_TalkName());
                    mContext.startActivity(intent);
                } else {
                    // 2k3k doors only get a toast, and no call is started.
                    showToast(R.string.your_community_call_disable);
                }
            }
        });

        return holder.convertView;
    }

    /**
     * Runs the unlock through TcDoorProcess with the session token and the selected door. Only the
     * two unlock callbacks react, and each one hides the dialog before its toast.
     */
    public void unlockU9(final int position) {
        TcDoorProcess process = new TcDoorProcess(new TcProcessCallback() {

            @Override
            public void onError(final int code, final String msg) {
            }

            @Override
            public void onSuccessful() {
            }

            @Override
            public void onUnlockFail(final int code, final String msg) {
                Log.d(TAG, "onUnlockFail: " + code + " / " + msg + " / ");
                hideDialog();
                showToast(msg);
            }

            @Override
            public void onUnlockSuccessful() {
                hideDialog();
                showToast(R.string.unlock_successful);
            }
        });
        process.unlock(HouseSessionCache.get().getToken(), mU9Doors.get(position));
    }

    public void unlock2k3k(final int position) {
        try {
            // Uses the session token, the current community ID and this door's ID. An exception
            // while building or enqueuing is printed, hides the dialog and shows try_again.
            SmartEntryApi.toUnlock2k3k(HouseSessionCache.get().getToken(),
                    HouseSessionCache.get().getCurCommunity().getID(),
                    m2k3kDoors.get(position).getID()).enqueue(new Callback<ResultObj<Boolean>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<Boolean>> call, Response<ResultObj<Boolean>> response) {
                    // The dialog is hidden first on every response, whatever the result.
                    hideDialog();
                    ResultObj<Boolean> obj = response.body();
                    // There are four outcomes. No body gives try_again, and state false shows the
                    // server message. State true with data true shows unlock_successful, while
                    // state true with data false shows the server message.
                    if (obj == null || !obj.isState()) {
                        if (obj != null && !obj.isState()) {
                            showToast(obj.getMsg());
                        } else {
                            showToast(R.string.try_again);
                        }
                    } else {
                        if (obj.getData()) {
                            showToast(R.string.unlock_successful);
                        } else {
                            showToast(obj.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<Boolean>> call, Throwable t) {
                    // On failure the throwable's own message is shown as the toast.
                    t.printStackTrace();
                    hideDialog();
                    showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideDialog();
            showToast(R.string.try_again);
        }
    }

    //    判断网络
    private boolean checkNetwork() {
        // No connection and 2G are refused, as the two messages state. Every other type passes.
        int currentNetWorkType = NetWorkTools.getCurrentNetWorkType(mContext);
        if (currentNetWorkType == NetWorkTools.NETWORK_NONE) {
            showToast(NETSTATE_ERROR);
            return false;
        } else if (currentNetWorkType == NetWorkTools.NETWORK_2G) {
            showToast(EDGE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Passes this adapter to the request helper. On a usable result it opens OpenMarketActivity
     * and finishes the host, so mContext must be an Activity for that cast.
     */
    private void openMarket() {
        OkHttpRequest.getOpenMarketInfo(this, new JsonCallback<com.brirolor.global.entity.ResultObj<OpenMarketInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // onBefore and onAfter bracket the request, so isOpenDoor is true only while it is
                // in flight.
                isOpenDoor = true;
            }

            @Override
            public void onSuccess(com.brirolor.global.entity.ResultObj<OpenMarketInfo> data, Call call,
                    okhttp3.Response response) {
                // Needs both a successful result code and a non-null payload; otherwise only the
                // message is logged.
                if (Utils.isState(data.getResultCode()) && data.getData() != null) {
                    OpenMarketInfo info = data.getData();
                    // An empty id or url stops the jump, but posturl is not checked.
                    if (TextUtils.isEmpty(info.getId())
                            || TextUtils.isEmpty(info.getUrl()) ) {
                        Log.d(TAG, "onSuccess: id url  posturl is null");
                    } else {
                        //跳转到红包页面
                        Intent intent = new Intent(mContext, OpenMarketActivity.class);
                        // idnName and posturl are joined with no separator, so "a" and "b.png"
                        // give "ab.png".
                        intent.putExtra("imageUrl", data.getIdnName() + info.getPosturl());
                        intent.putExtra("url", info.getUrl());
                        intent.putExtra("redPacketId", info.getId());
                        // The host is finished only after the new screen has been started.
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }
                } else {
                    Log.d(TAG, "onSuccess: " + data.getMsg());
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(com.brirolor.global.entity.ResultObj<OpenMarketInfo> data, Exception e) {
                isOpenDoor = false;
            }
        });
    }

    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Takes literal text, such as server and exception messages.
     */
    protected void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a string resource id, which Toast resolves itself.
     */
    protected void showToast(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels OkGo requests tagged with this adapter and clears isOpenDoor at once.
     */
    public void cancelUnclock() {
        OkGo.get().cancelTag(this);
        isOpenDoor = false;
    }
}
