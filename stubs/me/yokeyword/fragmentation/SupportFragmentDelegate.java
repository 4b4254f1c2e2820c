// Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation, not served):
// the navigation a page offers, done with real support-library fragment transactions.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportFragmentDelegate {

    private final Fragment fragment;
    private final ISupportFragment support;
    /** result set by setFragmentResult, delivered to the starter when this page is popped */
    int resultCode = ISupportFragment.RESULT_CANCELED;
    Bundle resultData;
    private boolean lazyInitDone;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("ISupportFragment must be a Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        TransactionDelegate.start(fragment.getFragmentManager(), fragment, (Fragment) to, launchMode, -1);
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        TransactionDelegate.start(fragment.getFragmentManager(), fragment, (Fragment) to,
                ISupportFragment.STANDARD, requestCode);
    }

    public void startWithPop(ISupportFragment to) {
        TransactionDelegate.startWithPop(fragment.getFragmentManager(), fragment, (Fragment) to);
    }

    public void pop() {
        TransactionDelegate.pop(fragment.getFragmentManager());
    }

    public void popTo(Class<?> targetClass, boolean includeTargetFragment) {
        TransactionDelegate.popTo(fragment.getFragmentManager(), targetClass, includeTargetFragment);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionDelegate.loadRoot(fragment.getChildFragmentManager(), containerId, (Fragment) toFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionDelegate.find(fragment.getFragmentManager(), fragmentClass);
    }

    /** the page below this one in the same container, or null at the root */
    public ISupportFragment getPreFragment() {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) return null;
        ISupportFragment pre = null;
        for (Fragment f : fm.getFragments()) {
            if (f == fragment) return pre;
            if (f instanceof ISupportFragment && f.getId() == fragment.getId()) pre = (ISupportFragment) f;
        }
        return null;
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    /** the first time the page shows, on creation or when it is no longer hidden */
    void dispatchLazyInit(Bundle savedInstanceState) {
        if (!lazyInitDone && !fragment.isHidden()) {
            lazyInitDone = true;
            support.onLazyInitView(savedInstanceState);
        }
    }

    /** back press: the visible child pages first, then this page; true when consumed */
    boolean dispatchBackPressed() {
        if (TransactionDelegate.dispatchBackPressed(fragment.getChildFragmentManager())) {
            return true;
        }
        return support.onBackPressedSupport();
    }
}
