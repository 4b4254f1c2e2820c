package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.ChangeBean;

import java.util.List;

/**
 * Devices, rooms or scenes added, edited or deleted on the gateway (pushes 20, 22, 23; an executed
 * scene, push 16, comes as an edit of that scene).
 */
public interface OnChangeListener {

    void onChange(List<ChangeBean> changeBeans);
}
