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
