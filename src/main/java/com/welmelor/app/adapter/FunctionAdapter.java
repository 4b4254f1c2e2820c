/*
 * Shows function entries with an icon and a name, and tags each item's root layout with either the
 * entry's URL or a fixed module key. One shared listener reads that tag when an item is tapped: it
 * compares the tag against FunModelEnum urls to pick a fragment, opens any remaining http or https
 * tag in H5Fragment titled from mData, and shows a toast for anything else. The tag set in convert
 * is the only link between an item and what a tap opens. Each screen is started on the host
 * fragment's parent delegate when one exists, otherwise on the host fragment itself.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymenia.cloudparking.ui.activity.CPMainFragment;
import com.brirolor.code.mvp.view.support.MySupportFragment;
import com.brirolor.global.Config;
import com.brirolor.smarthome.page.main.SmartHomeFragment;
import com.welmelor.app.R;
import com.welmelor.app.entity.FunctionBean;
import com.welmelor.app.enums.FunModelEnum;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.page.doorlock.AccessControlFragment;
import com.welmelor.app.page.main.PersonSipFragment;
import com.welmelor.app.page.mine.MineNewFragment;
import com.welmelor.app.page.moreFunction.MoreFunctionFragment;

import java.util.List;

public class FunctionAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
    /**
     * Same list handed to the superclass; the click handler searches it to find the title for a
     * web URL.
     */
    private List<FunctionBean> mData;
    private MySupportFragment mySupportFragment;
    /**
     * Built once, when the adapter is constructed, from Config.getH5Url(); it is opened on a
     * Tenenment match instead of the tag itself.
     */
    private String tenementUrl = Config.getH5Url() + "/view/property/property.html?a=1";

    public FunctionAdapter(int layoutResId, List<FunctionBean> data, MySupportFragment mySupportFragment) {
        super(layoutResId, data);
        this.mData = data;
        this.mySupportFragment = mySupportFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        // Only the "More" entry uses a bundled drawable; other entries pass -1 as the default
        // resource, which loadPic uses only when the icon string is empty.
        if ("More".equals(item.getModule())) {
            loadPic(mContext, null, R.drawable.ic_fun_more, R.drawable.icon_pic_load_error, helper.getView(R.id.imv));
        } else {
            loadPic(mContext, item.getIcon(), -1, R.drawable.icon_pic_load_error, helper.getView(R.id.imv));
        }
        helper.setText(R.id.tv, item.getName());
        // Keeps this holder out of RecyclerView's recycling.
        helper.setIsRecyclable(false);
        ConstraintLayout view = helper.getView(R.id.ctLayout_item);
        // A non-empty URL wins over the module, so an entry with module "Mine" and an https URL is
        // tagged with the URL and opens in H5Fragment. An entry with no URL and an unknown module
        // gets its null or empty URL as the tag, and a null tag makes the tap do nothing.
        if (item.getUrl() != null && !TextUtils.isEmpty(item.getUrl())) {
            helper.setTag(R.id.ctLayout_item, item.getUrl());
        } else if ("CloudParking".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "CloudParking");
        } else if ("DoorLock".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "DoorLock");
        } else if ("SmartHome".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "SmartHome");
        } else if ("Mine".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "Mine");
        } else if ("u_tenement".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "u_tenement");
        } else if ("Sip".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "Sip");
        } else if ("More".equals(item.getModule())) {
            helper.setTag(R.id.ctLayout_item, "More");
        } else {
            helper.setTag(R.id.ctLayout_item, item.getUrl());
        }
        // Every item shares this one listener; the item is told apart only by the view's tag.
        view.setOnClickListener(funModelClickListener);
    }

    private void loadPic(Context context, String url, int defPic, int errorPic, ImageView imageViewPic) {
        // errorPic serves as the placeholder while loading, and thumbnail(0.1f) first shows a copy
        // at a tenth of the full size.
        RequestOptions options = new RequestOptions().placeholder(errorPic);
        // A null or empty url falls back to the defPic resource id.
        Glide.with(context).load(!TextUtils.isEmpty(url) ? url : defPic).thumbnail(0.1f).apply(options).into(imageViewPic);
        Log.i("yueqih function pic", "url is:" + url);
    }

    private View.OnClickListener funModelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Null and non-String tags are ignored.
            if (tag != null && tag instanceof String) {
                String funModule = (String) tag;
                //云泊车
                if (funModule.equals(FunModelEnum.CloudParking.getUrl())) {
                    // Every branch below follows the same rule: start on the parent delegate when
                    // it exists, otherwise on mySupportFragment.
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(CPMainFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(CPMainFragment.newInstance(false));
                    }
                //门禁(门锁)
                } else if (funModule.equals(FunModelEnum.DoorLock.getUrl())) {
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(AccessControlFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(AccessControlFragment.newInstance(false));
                    }
                //智能家居
                } else if (funModule.equals(FunModelEnum.SmartHome.getUrl())) {
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(SmartHomeFragment.newInstance(SmartHomeFragment.PAGE_MODE_NEW_PAGE));
                    } else {
                        mySupportFragment.start(SmartHomeFragment.newInstance(SmartHomeFragment.PAGE_MODE_NEW_PAGE));
                    }
                //个人中心
                } else if (funModule.equals(FunModelEnum.Mine.getUrl())) {
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(MineNewFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(MineNewFragment.newInstance(false));
                    }
                //o2o
                } else if (funModule.equals(FunModelEnum.MineO2O.getUrl())) {
                    // MineO2O opens the same MineNewFragment as Mine.
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(MineNewFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(MineNewFragment.newInstance(false));
                    }
                //更多功能
                }
                else if (funModule.equals(FunModelEnum.More.getUrl())) {
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(MoreFunctionFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(MoreFunctionFragment.newInstance(false));
                    }
                //tenementUrl
                } else if(funModule.equals(FunModelEnum.Tenenment.getUrl())){
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(H5Fragment.newInstance(tenementUrl,false));
                    } else {
                        mySupportFragment.start(H5Fragment.newInstance(tenementUrl,false));
                    }
                //我的sip
                }  else if(funModule.equals(FunModelEnum.Sip.getUrl())) {
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(PersonSipFragment.newInstance(false));
                    } else {
                        mySupportFragment.start(PersonSipFragment.newInstance(false));
                    }
                }
                //h5
                else if (funModule.startsWith("http://") || funModule.startsWith("https://")) {
                    String h5_name = null;
                    // The loop does not stop at a match, so when several entries share the URL the
                    // last one's name becomes the title; with no match h5_name stays null.
                    for (FunctionBean bean : mData) {
                        if (funModule.equals(bean.getUrl())) {
                            h5_name = bean.getName();
                        }
                    }
                    if (mySupportFragment.getParentDelegate() != null) {
                        mySupportFragment.getParentDelegate().start(H5Fragment.newInstance(funModule,false, h5_name));
                    } else {
                        mySupportFragment.start(H5Fragment.newInstance(funModule,false, h5_name));
                    }
                } else {
                    // Any other tag is shown as text in a short toast.
                    Toast.makeText(mContext, "url err:  " + funModule, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
