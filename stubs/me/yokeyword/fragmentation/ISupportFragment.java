// Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation, not served): what a
// page started with start()/loadRootFragment() offers to the navigation code.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    /** launch modes of start(fragment, launchMode) */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    /** result code when the started page sets none */
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    SupportFragmentDelegate getSupportDelegate();

    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onNewBundle(Bundle args);

    void onLazyInitView(Bundle savedInstanceState);

    boolean onBackPressedSupport();
}
