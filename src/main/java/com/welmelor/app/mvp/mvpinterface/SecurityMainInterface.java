/*
 * View contract for the guard screen, extending ViewBaseInterface: it receives community names,
 * door rows and a stopRefresh signal.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import java.util.List;
import java.util.Map;

/**
 * 保安的门口机管理页面：小区名与门口机列表（每行的图标和名称），null 表示没有取到
 */
public interface SecurityMainInterface extends ViewBaseInterface {

    void showCommunities(List<String> names);

    void showDoors(List<Map<String, Object>> doors);

    void stopRefresh();
}
