/*
 * Two minimal screens are started through Robolectric to watch AppManager's shared stack as they
 * are created, finished and destroyed. MainActivity is built on BaseProjectActivity, and
 * RecordActivity on BaseMvpProjectActivity with an empty presenter. Order matters: main is set up
 * first and record second, so record is the current activity. After finishActivityExceptMain only
 * main stays counted, and destroying it empties the stack. AppManager is obtained through
 * getInstance, so its state is shared with anything else that registers screens.
 */
package com.brirolor.global.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.util.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Project screens stand in AppManager's stack while they live, which the call and push handling
 * read (stack size, top screen, whether the main screen is open) and which closing them all uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectActivityStackTest {

    /**
     * setLayout returns a bare FrameLayout, so the base classes get a content view without any
     * layout resource, and onBindView has nothing to bind.
     */
    public static class MainActivity extends BaseProjectActivity {
        @Override
        protected Object setLayout() {
            return new FrameLayout(this);
        }

        @Override
        protected void onBindView(Bundle savedInstanceState) {
        }
    }

    /**
     * The presenter adds nothing; the test only needs it to be created and to have the activity
     * attached as its view.
     */
    public static class RecordPresenter extends MvpBasePresenter<ViewBaseInterface> {
    }

    public static class RecordActivity extends BaseMvpProjectActivity<ViewBaseInterface, RecordPresenter> {
        @Override
        protected RecordPresenter createMyPresenter() {
            return new RecordPresenter();
        }

        @Override
        protected Object setLayout() {
            return new FrameLayout(this);
        }

        @Override
        protected void onBindView(Bundle savedInstanceState) {
        }
    }

    @Test
    public void screensRegisterWhileAliveAndAllButMainCanBeClosed() {
        AppManager manager = AppManager.getInstance();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class).setup();

        // setup takes both screens through to resumed; each one registered, giving a count of 2.
        assertEquals(2, manager.getStackSize());
        assertSame(record.get(), manager.getCurrentActivity());
        assertTrue(manager.hasMainStack());
        // The MVP base hands the activity itself to the presenter as its view.
        assertSame(record.get(), record.get().getPresenter().getView());

        // Only record is finished. The count drops to 1 right away, although record has not been
        // destroyed yet.
        manager.finishActivityExceptMain();
        assertTrue(record.get().isFinishing());
        assertFalse(main.get().isFinishing());
        assertEquals(1, manager.getStackSize());

        // Destroying main removes it, leaving the stack empty and hasMainStack false.
        main.destroy();
        assertEquals(0, manager.getStackSize());
        assertFalse(manager.hasMainStack());
    }
}
