/*
 * Exercises the page stack that SwipeBackBaseFragment pages get inside TestHostActivity: start,
 * startWithPop, pop, startForResult, popTo, SINGLETASK and back press. Each test begins from a
 * root Page loaded into the container. It idles the main looper after every navigation step so the
 * fragment transactions run. top() takes the last fragment that is not hidden as the visible page,
 * and Page records the callbacks it gets so tests can assert on them.
 */
package com.brirolor.code.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    public static class Page extends SwipeBackBaseFragment {
        /**
         * -100 means "nothing received", which differs from the request and result codes the tests
         * send.
         */
        int requestCode = -100;
        int resultCode = -100;
        Bundle resultData;
        Bundle newBundle;
        int lazyInits;
        TextView label;

        /**
         * The name goes into the arguments, where onBindView shows it as the label. SINGLETASK
         * hands the same Bundle on to onNewBundle.
         */
        static Page named(String name) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            return page;
        }

        @Override
        protected Object setLayout() {
            return new TextView(getContext());
        }

        @Override
        protected void onBindView(Bundle savedInstanceState, View rootView) {
            label = (TextView) rootView;
            label.setText(getArguments().getString("name"));
        }

        @Override
        public void onLazyInitView(Bundle savedInstanceState) {
            // Counted so the first test can check that the shown root is lazily initialised
            // exactly once.
            lazyInits++;
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.resultData = data;
        }

        @Override
        public void onNewBundle(Bundle args) {
            newBundle = args;
        }
    }

    /**
     * A separate class so that popTo and SINGLETASK, which pick their target by class, can tell
     * these pages apart from plain Page ones.
     */
    public static class OtherPage extends Page {
    }

    private TestHostActivity activity;
    private Page root;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the container exists
        // before the root is loaded.
        activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        root = Page.named("root");
        activity.loadRootFragment(TestHostActivity.CONTAINER_ID, root);
        idle();
    }

    private static void idle() {
        // Fragment transactions are posted to the main looper, and nothing changes until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the page on top: the last added one that is shown */
    private Fragment top() {
        // Scans from the newest fragment back; returns null if every fragment is hidden or there
        // are none.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    @Test
    public void startShowsTheNewPageOverTheRootAndPopReturnsToIt() {
        assertSame(root, top());
        assertEquals("root", root.label.getText().toString());
        assertEquals(1, root.lazyInits);

        Page second = Page.named("second");
        root.start(second);
        idle();
        assertSame(second, top());
        // Starting a page hides the one under it rather than removing it.
        assertTrue(root.isHidden());
        assertTrue(second.isFragmentVisible());
        assertSame(root, second.getPreFragment());
        // The started page goes into the same container as the page that started it.
        assertEquals(TestHostActivity.CONTAINER_ID, second.getId());

        // the new page takes the place of the one that starts it
        Page third = Page.named("third");
        second.startWithPop(third);
        idle();
        assertSame(third, top());
        assertFalse(second.isAdded());

        third.pop();
        idle();
        assertSame(root, top());
        assertFalse(root.isHidden());
        assertFalse(third.isAdded());
    }

    @Test
    public void resultOfAPageStartedForResultReachesTheStarterOnPop() {
        Page picker = Page.named("picker");
        // 7 is the request code that must come back to root in onFragmentResult.
        root.startForResult(picker, 7);
        idle();
        Bundle data = new Bundle();
        data.putString("icon", "sofa");
        // The result is set before pop; root receives it only when picker leaves the stack.
        picker.setFragmentResult(ISupportFragment.RESULT_OK, data);
        picker.pop();
        idle();
        assertEquals(7, root.requestCode);
        assertEquals(ISupportFragment.RESULT_OK, root.resultCode);
        assertEquals("sofa", root.resultData.getString("icon"));
    }

    private static OtherPage other(String name) {
        OtherPage page = new OtherPage();
        Bundle args = new Bundle();
        args.putString("name", name);
        page.setArguments(args);
        return page;
    }

    @Test
    public void popToAndSingleTaskGoBackToAnEarlierPage() {
        OtherPage second = other("second");
        root.start(second);
        idle();
        OtherPage third = other("third");
        second.start(third);
        idle();

        // the root page has no back stack entry of its own
        third.popTo(Page.class, false);
        idle();
        // With false, the Page target itself stays, and second and third above it are removed.
        assertSame(root, top());
        assertFalse(second.isAdded());
        assertFalse(third.isAdded());

        OtherPage first = other("first");
        root.start(first);
        idle();
        first.start(Page.named("middle"));
        idle();
        OtherPage again = other("again");
        ((Page) top()).start(again, ISupportFragment.SINGLETASK);
        idle();
        // SINGLETASK finds first, an OtherPage already on the stack, and removes middle above it.
        // It then gives again's arguments to first.onNewBundle instead of adding again.
        assertSame(first, top());
        assertSame(again.getArguments(), first.newBundle);
        assertFalse(again.isAdded());
    }

    @Test
    public void backPressPopsStartedPagesThenLeavesTheScreen() {
        root.start(Page.named("second"));
        idle();
        // The first back press pops the started page, and the activity stays open.
        activity.onBackPressed();
        idle();
        assertSame(root, top());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        // With only the root left, back press finishes the activity instead of popping. As the
        // root, it has no previous page.
        assertTrue(activity.isFinishing());
        assertNull(root.getPreFragment());
    }
}
