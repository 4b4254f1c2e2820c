// Stand-in for Fragmentation's TransactionDelegate (me.yokeyword.fragmentation, not served): the
// fragment transactions behind loadRootFragment, start (with launch modes and results), pop, popTo
// and back handling. Each started page is added over the one below it, which is hidden, and goes
// on the back stack under its class name.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class TransactionDelegate {

    private static final String TAG = "Fragmentation";

    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_FROM_TAG = "fragmentation_arg_from_tag";

    private TransactionDelegate() {
    }

    private static void log(String action, Fragment f) {
        if (Fragmentation.isDebug()) {
            Log.d(TAG, action + " " + f.getClass().getSimpleName());
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, Fragment to) {
        log("loadRoot", to);
        fm.beginTransaction()
                .add(containerId, to, tagOf(to))
                .commitAllowingStateLoss();
        executePending(fm);
    }

    /** to goes over from, in from's container, and on the back stack under its class name */
    static void start(FragmentManager fm, Fragment from, Fragment to, int launchMode, int requestCode) {
        if (fm == null) return;
        executePending(fm);
        int containerId = from.getId();
        Fragment top = getTop(fm, containerId);
        if (launchMode == ISupportFragment.SINGLETOP && top != null && top.getClass() == to.getClass()) {
            ((ISupportFragment) top).onNewBundle(to.getArguments());
            return;
        }
        if (launchMode == ISupportFragment.SINGLETASK) {
            Fragment existing = findByClass(fm, to.getClass());
            if (existing != null) {
                popTo(fm, to.getClass(), false);
                ((ISupportFragment) existing).onNewBundle(to.getArguments());
                return;
            }
        }
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        if (requestCode >= 0) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putString(ARG_FROM_TAG, from.getTag());
        }
        log("start", to);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, to, tagOf(to));
        ft.hide(from);
        if (top != null && top != from) ft.hide(top);
        ft.addToBackStack(to.getClass().getName());
        ft.commitAllowingStateLoss();
        executePending(fm);
    }

    /** to takes from's place: from leaves the back stack, or is replaced when it is a root page */
    static void startWithPop(FragmentManager fm, Fragment from, Fragment to) {
        if (fm == null) return;
        executePending(fm);
        int containerId = from.getId();
        if (fm.getBackStackEntryCount() > 0 && getTop(fm) == from) {
            fm.popBackStackImmediate();
            Fragment below = getTop(fm, containerId);
            if (below != null) {
                start(fm, below, to, ISupportFragment.STANDARD, -1);
                return;
            }
        }
        log("startWithPop", to);
        if (from.isAdded()) {
            fm.beginTransaction().remove(from).add(containerId, to, tagOf(to)).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().add(containerId, to, tagOf(to)).commitAllowingStateLoss();
        }
        executePending(fm);
    }

    /** queued, as in the library: the page stays until the main looper runs the pop (or the next transaction does) */
    static void pop(FragmentManager fm) {
        if (fm == null) return;
        executePending(fm);
        if (fm.getBackStackEntryCount() == 0) return;
        Fragment top = getTop(fm);
        if (top != null) log("pop", top);
        fm.popBackStack();
        deliverResult(fm, top);
    }

    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        if (fm == null) return;
        executePending(fm);
        int count = fm.getBackStackEntryCount();
        String name = target.getName();
        for (int i = count - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStackImmediate(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // the target is the root page, which has no back stack entry
        if (!includeTarget && count > 0 && findByClass(fm, target) != null) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        if (fm == null) return null;
        executePending(fm);
        return (T) findByClass(fm, cls);
    }

    /** hands the back press to the visible top page of this manager, then pops; true when used */
    static boolean dispatchBackPressed(FragmentManager fm) {
        Fragment top = getTop(fm);
        if (top instanceof ISupportFragment
                && ((ISupportFragment) top).getSupportDelegate().dispatchBackPressed()) {
            return true;
        }
        if (fm.getBackStackEntryCount() > 0) {
            pop(fm);
            return true;
        }
        return false;
    }

    /** the last added page that is shown */
    static Fragment getTop(FragmentManager fm) {
        return getTop(fm, 0);
    }

    /** the last added page that is shown in this container (0: in any container) */
    private static Fragment getTop(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()
                    && (containerId == 0 || f.getId() == containerId)) return f;
        }
        return null;
    }

    private static Fragment findByClass(FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == cls) return f;
        }
        return null;
    }

    private static void deliverResult(FragmentManager fm, Fragment popped) {
        if (popped == null || popped.getArguments() == null) return;
        Bundle args = popped.getArguments();
        if (!args.containsKey(ARG_REQUEST_CODE)) return;
        Fragment from = fm.findFragmentByTag(args.getString(ARG_FROM_TAG));
        if (from instanceof ISupportFragment) {
            SupportFragmentDelegate d = ((ISupportFragment) popped).getSupportDelegate();
            ((ISupportFragment) from).onFragmentResult(args.getInt(ARG_REQUEST_CODE), d.resultCode, d.resultData);
        }
    }

    /** runs the queued transactions now, unless the manager is already running them */
    private static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // called from inside a transaction: the queued ones run right after it
        }
    }

    private static String tagOf(Fragment f) {
        return f.getClass().getName() + "@" + System.identityHashCode(f);
    }
}
