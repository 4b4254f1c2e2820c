package com.brirolor.code.ui.recycler;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The ItemTouchHelper callbacks of the app's lists.
 */
public abstract class BaseCallBack extends ItemTouchHelper.Callback {
}
