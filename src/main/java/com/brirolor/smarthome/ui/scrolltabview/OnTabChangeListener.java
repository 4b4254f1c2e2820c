package com.brirolor.smarthome.ui.scrolltabview;

/**
 * Told when another tab of a RcvScrollTabView2 is picked.
 */
public interface OnTabChangeListener {

    /**
     * @param fPosition the tab selected before
     * @param xPosition the tab selected now
     */
    void onTabChange(int fPosition, int xPosition);
}
