/*
 * View callbacks that receive the function list along with the server URL and switch the
 * refreshing indicator on or off.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.FunctionBean;

import java.util.List;

public interface MoreFunctionInterface extends ViewBaseInterface{
    void showFunction(List<FunctionBean> list, String url);

    void setRefreshing(boolean isRefresh);
}
