/*
 * Declares the view callbacks the community presenter uses: a fetched page of communities, a
 * completed binding, a failed load-more, and the end of a refresh.
 */
package com.brirolor.ucloud.communitypicker.mvp;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.entity.DefaultCommunity;

import java.util.List;

public interface CommunityInterface extends ViewBaseInterface {
    void setData(boolean isRefresh, List<DefaultCommunity> dataArray, Boolean isDefault);

    void bindComplete(DefaultCommunity defaultCommunity);

    void loadMoreFail();

    void afterRefresh();
}
