/*
 * Shows the signed-in user's profile page: the avatar, nickname and default community name, plus
 * rows that open the orders H5 page, the community picker, a dialer for the service number,
 * feedback and settings. initView finds the views and wires the listeners, then initData fills
 * them from the user info read when the fragment was created. Pull-to-refresh reloads the user
 * info with the cached account and password and stores it and its default community in the session
 * caches. It then requests the house info, and setUI redraws from the cache when that second
 * request ends. isLoading covers the whole chain and blocks repeat refreshes and dialing; EventBus
 * messages patch the avatar or nickname in place.
 */
package com.welmelor.app.page.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.MyDefaultCommunity;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.ucloud.communitypicker.activity.CommunityMainActivity;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.activity.SettingActivity;
import com.welmelor.app.activity.SuggestActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.GlideRoundTransform;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.PopupDialog;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineNewFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    // 头像
    private ImageView iv_head;
    // 昵称
    private TextView tv_name;
    // 小区名称
    private TextView tv_community;
    // 全部订单
    private ItemGoto item_o2o;
    // 我的小区
    private ItemGoto item_community;
    // 联系客服
    private ItemGoto item_contact;
    // 问题反馈
    private ItemGoto item_feedback;
    // 设置
    private ItemGoto item_setting;
    // 客服号码
    private String serviceTel;
    // 帮助与反馈H5
    private String feedbackURL = "https://support.qq.com/products/YOUR_PRODUCT_ID";
    /**
     * Taken when the fragment is created. After a refresh, setUI replaces it with the cached
     * object, so onClick, initData and onResume read the refreshed user info.
     */
    private UserInfoNew userInfo = UserSessionCache.get().getUserInfoNew();
    // 个人信息布局
    private LinearLayout layout_personal;
    // 人脸识别
    private ItemGoto item_face;
    // 全部订单H5
    private String o2oUrl = Config.getH5Url() + "/web/view/app/mine.html?app=4&account="
            + UserSessionCache.get().getUserInfoNew().getUserName();

    //禁止用户点击和刷新操作
    private boolean isLoading;
    /**
     * Its spinner is stopped in three places: on a rejected user-info response, on a user-info
     * error, and when the chained house request ends. A successful user-info response always goes
     * on to that request, so every refresh path stops the spinner.
     */
    private SwipeRefreshLayout srl;
    private View view_line2;
    private boolean is_verified_face;


    @Override
    public void onRefresh() {
        // A second pull during a running refresh is ignored; the spinner it shows is stopped by
        // the chain already in flight.
        if (isLoading) {
            return;
        }
        // The credentials come from the session cache and are written back to it, unchanged, when
        // the response succeeds.
        getUserinfo(UserSessionCache.get().getAccount(), UserSessionCache.get().getPwd());
    }

    @Override
    public void onClick(View v) {
        // Views whose id matches no case are ignored.
        switch (v.getId()) {
            case R.id.layout_personal:
                Bundle bundle1 = new Bundle();
                Intent intent1 = new Intent(getContext(), PersonActivity.class);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.item_o2o:
                // o2oUrl holds the user name read when the fragment was created; a refresh does
                // not rebuild it.
                startToH5Activity(o2oUrl);
                break;
            case R.id.item_community:
                Bundle bundle2 = new Bundle();
                // The bound communities come from the latest loaded user info.
                bundle2.putSerializable("my_bind_community", userInfo.getCommunities());
                Intent intent2 = new Intent(getContext(), CommunityMainActivity.class);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.item_contact:
                // With no default community, initData and setUI leave serviceTel empty, so this
                // row only shows a toast.
                if (TextUtils.isEmpty(serviceTel)) {
                    showShort(getString(R.string.service_tel_is_null));
                } else {
                    // Only the call and cancel buttons act; the two other callbacks are left
                    // empty.
                    new PopupDialog(getActivity(), 0, serviceTel) {
                        @Override
                        public void btnPickMen() {

                        }

                        @Override
                        public void btnPICKWomen() {

                        }

                        @Override
                        public void btnCallPhone() {
                            contactService();
                        }

                        @Override
                        public void btnCancel() {
                            dismiss();
                        }
                    }.show();
                }
                break;
            case R.id.item_feedback:
                startActivity(new Intent(getContext(), SuggestActivity.class));
                break;
            case R.id.item_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }
    }

    /**
     * H5Activity reads its page address from the extra keyed "url".
     */
    private void startToH5Activity(String url) {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        Intent intent = new Intent(getContext(), H5Activity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // Dialing waits for a refresh to finish, because setUI may still replace serviceTel with
        // the new community's number.
        if (isLoading) {
            showShort(getString(R.string.is_loading));
            return;
        }

        // Checked again here since serviceTel can change between opening the dialog and pressing
        // call.
        if (TextUtils.isEmpty(serviceTel)) {
            showShort(getString(R.string.service_tel_is_null));
            return;
        }

        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
        // example, "12345" becomes the URI "tel:12345".
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + serviceTel);
        intent.setData(data);
        startActivity(intent);
    }


    @Override
    protected Object setLayout() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        initView(rootView);
        // initView must run first, because initData writes into the views it looks up.
        initData();
    }

    /**
     * The flag is stored in the arguments under the key "isO2O".
     */
    public static MineNewFragment newInstance(boolean isO2O) {
        Bundle args = new Bundle();
        args.putBoolean("isO2O", isO2O);
        MineNewFragment fragment = new MineNewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initView(View rootView) {
        srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
        layout_personal = (LinearLayout) rootView.findViewById(R.id.layout_personal);
        layout_personal.setOnClickListener(this);

        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);

        tv_name = (TextView) rootView.findViewById(R.id.tv_name);

        tv_community = (TextView) rootView.findViewById(R.id.tv_community);

        item_o2o = (ItemGoto) rootView.findViewById(R.id.item_o2o);
        item_o2o.setOnClickListener(this);
        item_o2o.setBgColor(getResources().getColor(R.color.transparent));

        item_community = (ItemGoto) rootView.findViewById(R.id.item_community);
        item_community.setOnClickListener(this);
        item_community.setBgColor(getResources().getColor(R.color.transparent));

        item_contact = (ItemGoto) rootView.findViewById(R.id.item_contact);
        item_contact.setOnClickListener(this);
        item_contact.setBgColor(getResources().getColor(R.color.transparent));

        item_feedback = (ItemGoto) rootView.findViewById(R.id.item_feedback);
        item_feedback.setOnClickListener(this);
        item_feedback.setBgColor(getResources().getColor(R.color.transparent));

        item_setting = (ItemGoto) rootView.findViewById(R.id.item_setting);
        item_setting.setOnClickListener(this);
        item_setting.setBgColor(getResources().getColor(R.color.transparent));

        view_line2 = rootView.findViewById(R.id.view_line2);
    }

    private void initData() {
        // An empty string here means no default community, which makes the contact row show the
        // service-number toast.
        serviceTel = userInfo.getDefaultCommunity() != null ? userInfo.getDefaultCommunity().getTel() : "";
        // When an avatar exists, this first load prefixes it with getIdnName from the session
        // cache; an empty avatar gives the default drawable.
        updateHeadImage(TextUtils.isEmpty(userInfo.getAvatar()) ? "" : UserSessionCache.get().getIdnName() + userInfo.getAvatar());
        tv_name.setText(userInfo.getNickname());
        tv_community.setText(userInfo.getDefaultCommunity() != null ? userInfo.getDefaultCommunity().getName() : "");
        item_o2o.showItem(R.string.all_order, R.drawable.ic_mine_order, true, 10);
        item_community.showItem(R.string.my_community, R.drawable.ic_mine_community, true, 10);
        item_contact.showItem(R.string.contact_service, R.drawable.ic_mine_contact, false, 0);
        item_feedback.showItem(R.string.suggest_commit, R.drawable.ic_mine_suggest, true, 0);
        item_setting.showItem(R.string.mine_setting, R.drawable.ic_mine_setting, true, 10);


        // This second load targets the same view with the unprefixed avatar, so Glide's newer
        // request for iv_head takes the place of the one above. setUI uses the same unprefixed
        // form.
        updateHeadImage(!TextUtils.isEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : "");
    }

    /**
     * 更新头像
     *
     * @param head 头像地址
     */
    private void updateHeadImage(String head) {
        // An empty address sets the default drawable directly and skips Glide.
        if (TextUtils.isEmpty(head)) {
            iv_head.setImageResource(R.drawable.ic_default_head);
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // Corners are rounded by GlideRoundTransform with 30, and the default head shows while
        // loading. thumbnail(0.1f) first displays a copy at a tenth of the size.
        requestOptions = RequestOptions.bitmapTransform(new GlideRoundTransform(getContext(), 30));
        requestOptions = requestOptions.placeholder(R.drawable.ic_default_head);
        Glide.with(this).load(TextUtils.isEmpty(head) ? R.drawable.ic_default_head : head).thumbnail(0.1f).apply(requestOptions).into(iv_head);
    }


    /**
     * Runs on the main thread, so it may touch the views. Only the views change; userInfo and the
     * session cache keep their old avatar and nickname, so a later setUI shows the cached values
     * again. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            // 头像已更新
            case EventConstant.REFRESH_HEADIMAGE:
                updateHeadImage(TextUtils.isEmpty(event.image) ? "" : event.image);
                break;
            // 昵称已更新
            case EventConstant.REFRESH_NICKNAME:
                updateNickname(event.name);
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void updateNickname(String name) {
        tv_name.setText(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the userInfo field, which setUI replaces after a refresh; without a refresh it is
        // the object taken at creation.
        tv_community.setText(userInfo.getDefaultCommunity() != null ? userInfo.getDefaultCommunity().getName() : "");
    }

    private void getUserinfo(final String account, final String pwd) {
        OkHttpRequest.getUserInfo(new JsonCallback<ResultObjNew<UserInfoNew>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // The flag and the dialog are set before the request goes out, so clicks and pulls
                // made while it runs are refused.
                isLoading = true;
                LoadingUtil.showLoadingDialog(getContext());
            }

            @Override
            public void onSuccess(ResultObjNew<UserInfoNew> resultObjNew, Call call, Response response) {
                // A code rejected by Utils.isState or a missing payload counts as failure. The
                // server message is shown, loading ends, and setUI is not called, so the page
                // keeps its old data.
                if (!Utils.isState(resultObjNew.getCode()) || resultObjNew.getData() == null) {
                    UnitedToast.showText(getActivity(), resultObjNew.getMessage(), Toast.LENGTH_LONG);

                    isLoading = false;
                    LoadingUtil.stopLoadingDialog();
                    srl.setRefreshing(false);
                    return;
                }
                UserInfoNew myInfo = resultObjNew.getData();
                // Cached before the house request so that setUI, which runs at the end of that
                // request, reads the new info.
                UserSessionCache.get().setUserInfoNew(myInfo);
                UserSessionCache.get().setAccount(account);
                UserSessionCache.get().setPwd(pwd);
                // Without a default community, HouseSessionCache keeps whatever community and key
                // it held before.
                if (myInfo.getDefaultCommunity() != null) {

                    MyDefaultCommunity myCommunity = new MyDefaultCommunity();
                    myCommunity.setId(myInfo.getDefaultCommunity().getId());
                    myCommunity.setName(myInfo.getDefaultCommunity().getName());
                    myCommunity.setAddress(myInfo.getDefaultCommunity().getAddress());
                    myCommunity.setAreaId(myInfo.getDefaultCommunity().getAreaId());
                    // The community's phone goes into setTell, the same number that setUI uses as
                    // serviceTel.
                    myCommunity.setTell(myInfo.getDefaultCommunity().getTel());
                    HouseSessionCache.get().setMyCommunity(myCommunity);
                    // The key uid is the default community's id.
                    HouseSessionCache.get().setKeyUid(myInfo.getDefaultCommunity().getId());
                }

                // Loading stays on; the house request's onAfter ends it.
                getHouseInfo();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Clears the same loading state as the rejected-response branch and shows the
                // exception's message instead of the server's.
                super.onError(call, response, e);
                isLoading = false;
                LoadingUtil.stopLoadingDialog();
                srl.setRefreshing(false);
                UnitedToast.showText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
            }
        });

    }

    private void getHouseInfo() {
        OkHttpRequest.getHouseInfo(new JsonCallback<ResultObjNew<House>>() {
            @Override
            public void onSuccess(ResultObjNew<House> resultObjNew, Call call, Response response) {
                // A rejected response or missing data leaves the previously cached house in place.
                if (Utils.isState(resultObjNew.getCode()) && resultObjNew.getData() != null) {
                    House house = resultObjNew.getData();
                    HouseSessionCache.get().setHouse(house);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObjNew<House> resultObjNew, Exception e) {
                super.onAfter(resultObjNew, e);
                // The loading flag, dialog and spinner are cleared here and not in onSuccess or
                // onError, so the refresh ends the same way whatever the house response held.
                isLoading = false;
                LoadingUtil.stopLoadingDialog();
                srl.setRefreshing(false);
                // setUI reads user info that getUserinfo already cached, so it does not depend on
                // the house result.
                setUI();

            }
        });
    }

    private void setUI() {
        UserInfoNew userInfoNew = UserSessionCache.get().getUserInfoNew();
        // Replacing the field lets later clicks on my-community and onResume use the refreshed
        // communities and default community.
        userInfo = userInfoNew;
        serviceTel = userInfoNew.getDefaultCommunity() != null ? userInfoNew.getDefaultCommunity().getTel() : "";
        tv_community.setText(userInfoNew.getDefaultCommunity() != null ? userInfoNew.getDefaultCommunity().getName() : "");
        tv_name.setText(userInfoNew.getNickname());
        updateHeadImage(!TextUtils.isEmpty(userInfoNew.getAvatar()) ? userInfoNew.getAvatar() : "");
    }
}
