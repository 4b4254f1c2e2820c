// Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation, not served): an
// AppCompatActivity that loads the root page and hands the back key to the pages first.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionDelegate.loadRoot(getSupportFragmentManager(), containerId, (Fragment) toFragment);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        TransactionDelegate.start(getSupportFragmentManager(), TransactionDelegate.getTop(getSupportFragmentManager()),
                (Fragment) toFragment, launchMode, -1);
    }

    public void pop() {
        TransactionDelegate.pop(getSupportFragmentManager());
    }

    public ISupportFragment getTopFragment() {
        return (ISupportFragment) TransactionDelegate.getTop(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionDelegate.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!TransactionDelegate.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** called when no page used the back key: leaves the activity */
    public void onBackPressedSupport() {
        ActivityCompat.finishAfterTransition(this);
    }
}
