/*
 * Loads the user's communities, then the doors of one chosen community, and runs door actions
 * (name lookup, remote reboot, unlock) by list position. Each load has two request forms: one
 * sends the session token and one, the ByPost form, does not. Each form chains only to its own
 * follow-up: getAllDoors goes to getDoorsByCoId, which falls back to getCommunityList, and the
 * ByPost methods form the same chain. mCommunitylist and mDoors are set only inside network
 * callbacks, so position-based methods read whatever list arrived last. Most error and empty paths
 * go through showMsg, which closes the loading dialog and stops the view's refresh.
 */
package com.welmelor.app.mvp.presenter;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.SecurityMainInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every callback checks getView() for null before using it, because responses arrive after the
 * request is enqueued, when the view may no longer be attached.
 */
public class SecurityMainPresenter extends MvpBasePresenter<SecurityMainInterface> {
    /**
     * Replaced as a whole by each successful community response, including with an empty or null
     * list; getDoorsByCoId indexes into it by the position the view reports.
     */
    private ArrayList<SecurityCommunity> mCommunitylist;
    /**
     * Holds the doors of the last community loaded, in the same order as the rows given to
     * showDoors, so a row position is also an index into this list.
     */
    private ArrayList<Equipment_Mobile> mDoors;
    /**
     * The keys are paired by index with mTo: "icon" binds to item_img and "name" binds to
     * item_txt. The row maps built in getDoorsByCoId use these keys.
     */
    public static final String[] mFrom = {"icon", "name"};
    public static final int[] mTo = {R.id.item_img, R.id.item_txt};
    /**
     * -1 is never a valid list index, so it cannot be mistaken for a real position.
     */
    private static final int DONT_REGET = -1;   //小区列表为空时不重新查询小区

    /**
     * 查询小区
     */
    public void getCommunityList() {
        // The try covers only building and enqueuing the request, such as the token lookup in the
        // session cache; code inside the callbacks runs later and is outside it.
        try {
            // The dialog is dismissed through showMsg, which every error branch and the empty-list
            // branch call.
            LoadingUtil.showLoadingDialog(getContext());
            SecurityEntryApi.getCommunities(HouseSessionCache.get().getToken())
                    .enqueue(new Callback<ResultList<SecurityCommunity>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<SecurityCommunity>> call, Response<ResultList<SecurityCommunity>> response) {
                            // A null body is treated the same as a failed state and shows
                            // try_again.
                            ResultList<SecurityCommunity> result = response.body();
                            if (result != null && result.isState()) {
                                // The field is assigned before the emptiness check, so an empty or
                                // null result also drops the previous list, and getDoorsByCoId
                                // then takes its re-query branch.
                                mCommunitylist = result.getData();
                                if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                                    // Names are added in list order, so the index the view reports
                                    // for a chosen name is the same index used on mCommunitylist.
                                    ArrayList<String> names = new ArrayList<>();
                                    for (SecurityCommunity community : mCommunitylist) {
                                        names.add(community.getName());
                                    }
                                    if (getView() != null)
                                        getView().showCommunities(names);
                                } else {
                                    if (getView() != null) {
                                        // A null list clears the community display, and the door
                                        // display is cleared with it so that it shows no doors of
                                        // a community that is gone.
                                        getView().showCommunities(null);
                                        //小区列表为空，刚门控制列表也置空
                                        getView().showDoors(null);
                                    }
                                    // showMsg also dismisses the loading dialog and stops the
                                    // refresh.
                                    showMsg(R.string.community_list_is_null);
                                }

                            } else {
                                showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<SecurityCommunity>> call, Throwable t) {
                            // Covers transport failures; the throwable's message is shown as is
                            // and may be null.
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 查询小区（ByPost）
     */
    public void getCommunityListByPost() {
        try {
            LoadingUtil.showLoadingDialog(getContext());
            // Same flow as getCommunityList, but the request carries no session token; both write
            // the same field, so whichever response arrives last decides mCommunitylist.
            SecurityEntryApi.getCommunitiesByPost()
                    .enqueue(new Callback<ResultList<SecurityCommunity>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<SecurityCommunity>> call, Response<ResultList<SecurityCommunity>> response) {
                            ResultList<SecurityCommunity> result = response.body();
                            if (result != null && result.isState()) {
                                mCommunitylist = result.getData();
                                if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                                    ArrayList<String> names = new ArrayList<>();
                                    for (SecurityCommunity community : mCommunitylist) {
                                        names.add(community.getName());
                                    }
                                    if (getView() != null)
                                        getView().showCommunities(names);
                                } else {
                                    if (getView() != null) {
                                        getView().showCommunities(null);
                                        //小区列表为空，刚门控制列表也置空
                                        getView().showDoors(null);
                                    }
                                    showMsg(R.string.community_list_is_null);
                                }

                            } else {
                                showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<SecurityCommunity>> call, Throwable t) {
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 获取当前用户所有门控
     */
    public void getAllDoors(final int position) {
        try {
            // Asks for every door of the user, whatever the community; position is only passed on
            // to the follow-up call.
            SecurityEntryApi.searchEquipment(HouseSessionCache.get().getToken())
                    .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                            ResultList<Equipment_Mobile> result = response.body();
                            if (result != null && result.isState()) {
                                List<Equipment_Mobile> data = result.getData();
                                // Only a non-empty list is stored in the session cache and goes on
                                // to load the doors of the community at position; with an empty
                                // list the cache keeps its earlier value.
                                if (data != null && !data.isEmpty()) {
                                    // 全部门控，存入缓存
                                    HouseSessionCache.get().setU9Doors(data);
                                    // 查询默认小区的门控列表
                                    getDoorsByCoId(position);
                                } else {
                                    showMsg(R.string.door_list_is_null);
                                }
                            } else {
                                showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches only failures raised while the request is built, as in getCommunityList.
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 获取当前用户所有门控(ByPost)
     */
    public void getAllDoorsByPost(final int position) {
        try {
            // Token-free form of getAllDoors that chains to getDoorsByCoIdAndPost.
            SecurityEntryApi.searchEquipmentByPost()
                    .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                        @Override
                        public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                            ResultList<Equipment_Mobile> result = response.body();
                            if (result != null && result.isState()) {
                                List<Equipment_Mobile> data = result.getData();
                                // Only a non-empty list is stored in the session cache and goes on
                                // to the per-community request; an empty list shows
                                // door_list_is_null.
                                if (data != null && !data.isEmpty()) {
                                    // 全部门控，存入缓存
                                    HouseSessionCache.get().setU9Doors(data);
                                    // 查询默认小区的门控列表
                                    getDoorsByCoIdAndPost(position);
                                } else {
                                    showMsg(R.string.door_list_is_null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 根据小区ID获取门控列表
     * position为DONT_REGET或越界时取第一个小区；小区列表为空且position不为DONT_REGET时重新查询小区
     */
    public void getDoorsByCoId(int position) {
        try{
            // The doors can be looked up only once communities are loaded; otherwise the else
            // branch either re-queries communities or does nothing.
            if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                // With 3 communities, position 2 stays 2, position 5 becomes 0 and DONT_REGET
                // becomes 0. Other negative values such as -2 are not reset, so get throws
                // IndexOutOfBoundsException, which the outer catch reports through showMsg.
                if(position == DONT_REGET || position > mCommunitylist.size() - 1)
                    position = 0;
                SecurityCommunity community = mCommunitylist.get(position);
                // The community's ID is sent as the coid of the equipment query.
                String coid = community.getID();
                SecurityEntryApi.getEquipmentByCoid(HouseSessionCache.get().getToken(), coid)
                        .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                            @Override
                            public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                                ResultList<Equipment_Mobile> result = response.body();
                                if (result != null && result.isState()) {
                                    // mDoors is replaced even by an empty or null list, after
                                    // which getDoorName and getDoorCallAccount return "" for every
                                    // position.
                                    mDoors = result.getData();
                                    if (mDoors != null && !mDoors.isEmpty()) {
                                        // With no view attached, no rows are built but mDoors
                                        // still holds the new list.
                                        if (getView() != null) {
                                            List<Map<String, Object>> data = new ArrayList<>();
                                            for (Equipment_Mobile door : mDoors) {
                                                Map<String, Object> map = new HashMap<>();
                                                // Every row gets the same home_icon and only the
                                                // name varies; row i is built from mDoors.get(i),
                                                // which keeps row positions aligned with mDoors.
                                                map.put(mFrom[0], R.drawable.home_icon);
                                                map.put(mFrom[1], door.getEQ_Name());
                                                data.add(map);
                                            }
                                            getView().showDoors(data);

                                            // This branch does not go through showMsg, so it ends
                                            // the refresh without dismissing the loading dialog.
                                            stopRefresh();
                                        }
                                    } else {
                                        // showMsg already stops the refresh when a view is
                                        // present; the later stopRefresh call repeats it after the
                                        // door list is cleared.
                                        showMsg(R.string.door_list_is_null);
                                        if (getView() != null)
                                            getView().showDoors(null);
                                        stopRefresh();
                                    }
                                } else {
                                    showMsg(R.string.try_again);
                                }
                            }

                            @Override
                            public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                                t.printStackTrace();
                                showMsg(t.getMessage());
                            }
                        });
            } else {
                // Without communities, a real position triggers getCommunityList, which only shows
                // communities and does not call back into this method; DONT_REGET leaves
                // everything untouched.
                if (position != DONT_REGET) {
                    getCommunityList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 根据小区ID获取门控列表(ByPost)
     * position为DONT_REGET或越界时取第一个小区；小区列表为空且position不为DONT_REGET时重新查询小区
     */
    public void getDoorsByCoIdAndPost(int position) {
        try{
            // Same selection and fallback rules as getDoorsByCoId, but the id comes from getId()
            // and the request is the token-free one; with no communities it re-queries through
            // getCommunityListByPost.
            if (mCommunitylist != null && !mCommunitylist.isEmpty()) {
                if(position == DONT_REGET || position > mCommunitylist.size() - 1)
                    position = 0;
                SecurityCommunity community = mCommunitylist.get(position);
                String coid = community.getId();
                SecurityEntryApi.getEquipmentByCoidAndPost(coid)
                        .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                            @Override
                            public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
                                ResultList<Equipment_Mobile> result = response.body();
                                if (result != null && result.isState()) {
                                    // Replaces mDoors even when the list is empty or null, as in
                                    // getDoorsByCoId.
                                    mDoors = result.getData();
                                    if (mDoors != null && !mDoors.isEmpty()) {
                                        if (getView() != null) {
                                            List<Map<String, Object>> data = new ArrayList<>();
                                            for (Equipment_Mobile door : mDoors) {
                                                Map<String, Object> map = new HashMap<>();
                                                map.put(mFrom[0], R.drawable.home_icon);
                                                map.put(mFrom[1], door.getEQ_Name());
                                                data.add(map);
                                            }
                                            getView().showDoors(data);

                                            stopRefresh();
                                        }
                                    } else {
                                        showMsg(R.string.door_list_is_null);
                                        if (getView() != null)
                                            getView().showDoors(null);
                                        stopRefresh();
                                    }
                                } else {
                                    showMsg(R.string.try_again);
                                }
                            }

                            @Override
                            public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
                                t.printStackTrace();
                                showMsg(t.getMessage());
                            }
                        });
            } else {
                if (position != DONT_REGET) {
                    getCommunityListByPost();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 获取门控名称
     */
    public String getDoorName(int position) {
        // Only the upper bound is checked: returns "" when no doors are loaded or position is past
        // the end, while a negative position makes ArrayList.get throw.
        if (mDoors != null && position < mDoors.size())
            return mDoors.get(position).getEQ_Name();
        else
            return "";
    }

    /**
     * 获取门控对讲账号
     */
    public String getDoorCallAccount(int position) {
        // Same bounds rules as getDoorName, but returns the door's EQ_TalkName.
        if (mDoors != null && position < mDoors.size())
            return mDoors.get(position).getEQ_TalkName();
        else
            return "";
    }

    /**
     * 远程重启
     */
    public void reboot(int position) {
        try {
            // The door's EQ_Num and the reboot message, built from the security ID in the session
            // cache, are read before the request exists; a null mDoors or a bad position throws
            // here and is reported by the catch.
            SecurityEntryApi.publish(HouseSessionCache.get().getToken()
                    , mDoors.get(position).getEQ_Num(), PublishMsgUtil.getRebootMsg(HouseSessionCache.get().getSecurity().getID()))
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(RequestCall<Result> call, Response<Result> response) {
                            Result result = response.body();
                            // A non-null body whose state succeeds shows the rebooting message.
                            if (result != null && result.isState()) {
                                // The string is resolved here and passed to showMsg(String), which
                                // dismisses the loading dialog and stops the refresh.
                                showMsg(getContext().getResources().getString(R.string.door_rebooting));
                            } else {
                                showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<Result> call, Throwable t) {
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 远程重启(ByPost)
     */
    public void rebootByPost(int position) {
        try {
            // Same as reboot, but publishes through the token-free request with the argument-less
            // reboot message.
            SecurityEntryApi.publishByPost(mDoors.get(position).getEQ_Num(), PublishMsgUtil.getRebootMsg())
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(RequestCall<Result> call, Response<Result> response) {
                            Result result = response.body();
                            if (result != null && result.isState()) {
                                showMsg(getContext().getResources().getString(R.string.door_rebooting));
                            } else {
                                showMsg(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<Result> call, Throwable t) {
                            t.printStackTrace();
                            showMsg(t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showMsg(e.getMessage());
        }
    }

    /**
     * 开锁
     */
    public void unlock(int position) {
        // unlock has no try block, so a null mDoors or an out-of-range position throws at the
        // unlock call below, in the caller's thread. onSuccessful and onError are empty, so only
        // the unlock-specific callbacks reach the user.
        TcDoorProcess tcDoorProcess = new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onUnlockSuccessful() {
                if (getView() != null) {
                    getView().showShort(getContext().getResources().getString(R.string.unlock_successful));
                }
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                if (getView() != null) {
                    // The failure text is the message followed by the code formatted through the
                    // brackets_value string resource.
                    getView().showShort(msg + getView().getStrById(R.string.brackets_value,code));
                }
            }
        });
        // The whole door object goes to the process together with the session token; the outcome
        // arrives only through the callback above.
        tcDoorProcess.unlock(HouseSessionCache.get().getToken(), mDoors.get(position));
    }

    private void stopRefresh() {
        if (getView() != null) {
            getView().stopRefresh();
        }
    }

    /**
     * The dialog is dismissed before the view check, so it closes even when no view is attached;
     * the message and the end of the refresh need a view.
     */
    private void showMsg(int resId) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(getContext().getResources().getString(resId));
            stopRefresh();
        }
    }

    /**
     * Used for throwable messages and strings already resolved; it follows the same order as the
     * resource form.
     */
    private void showMsg(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (getView() != null) {
            getView().showShort(msg);
            stopRefresh();
        }
    }
}
