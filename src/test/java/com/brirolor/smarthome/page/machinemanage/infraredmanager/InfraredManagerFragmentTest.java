/*
 * Walks the V1 infrared manager from its room list into the custom remote's learn page, and checks
 * that pressing a key teaches that key to the gateway. The test clicks the first row of the first
 * loaded room page and waits for the learn page to become the activity's top fragment. It clicks
 * key 1 until the page stops answering with its still-searching toast, then polls the gateway's
 * learned keys for that key.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.enums.devicekey.InfraredKey;
import com.brirolor.smarthome.page.machinemanage.LanRig;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredCustomLearnFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A remote picked in the IR library opens its learn page, which teaches the V1 gateway a key. */
@RunWith(RobolectricTestRunner.class)
public class InfraredManagerFragmentTest {
    private final LanRig rig = new LanRig();

    @Before
    public void setUp() throws Exception {
        rig.startV1();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private List<Integer> learnedKeys() throws Exception {
        // Asks the gateway for its learned keys at the loopback address, and returns them through
        // the answer once the callback settles it.
        final LanRig.Answer<List<Integer>> answer = new LanRig.Answer<>();
        AreaNetClient.searchLearnedKey("127.0.0.1", LanRig.NUM, LanRig.PSW, new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> keys) {
                answer.ok(keys);
            }

            @Override
            public void onFail(int code, String msg) {
                answer.fail(code, msg);
            }
        });
        return answer.get();
    }

    private Fragment top() {
        List<Fragment> pages = rig.activity.getSupportFragmentManager().getFragments();
        // The top page is the last fragment the activity's manager lists; an empty list would make
        // the index -1 and throw.
        return pages.get(pages.size() - 1);
    }

    @Test
    public void learnsAKeyOfThePickedRemote() throws Exception {
        InfraredManagerFragment page = rig.show(InfraredManagerFragment.newInstance(rig.machine));
        // the first room's page lists its remote, the custom remote 1
        LanRig.waitFor(() -> {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof InfraredListPageFragment && f.getView() != null) {
                    RecyclerView rows = f.getView().findViewById(R.id.rcv_deviceList);
                    // Measured and laid out by hand, because Robolectric creates no row views
                    // otherwise.
                    rows.measure(0, 0);
                    rows.layout(0, 0, 480, 800);
                    if (rows.getChildCount() > 0) {
                        // The row itself is clicked, not a child view inside it.
                        rows.getChildAt(0).performClick();
                        return true;
                    }
                }
            }
            return false;
        });
        // The learn page is added only after the click is handled, so the wait needs it both on
        // top and with a view.
        LanRig.waitFor(() -> top() instanceof InfraredCustomLearnFragment && top().getView() != null);
        // the learn page refuses keys until it has read the learned ones
        LanRig.waitFor(() -> {
            // Clearing the toasts first means a click that raises no toast counts as accepted,
            // instead of reading the previous still-searching toast.
            ShadowToast.reset();
            top().getView().findViewById(R.id.btn_1).performClick();
            return !"请稍后，查询按键中".equals(ShadowToast.getTextOfLatestToast());
        });
        // An accepted click only starts learning; the gateway is polled until its list holds the
        // CUSTOM1_1 key.
        LanRig.waitFor(() -> learnedKeys().contains(InfraredKey.CUSTOM1_1.getKey()));
        // The learn page must still be on top once the key is learned.
        assertTrue(top() instanceof InfraredCustomLearnFragment);
    }
}
