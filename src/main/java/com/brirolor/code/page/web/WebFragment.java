package com.brirolor.code.page.web;

import com.brirolor.code.mvp.view.base.BaseFragment;

/**
 * Base of the pages that show a web page; the subclass owns its web view and its layout.
 */
public abstract class WebFragment extends BaseFragment {
}
