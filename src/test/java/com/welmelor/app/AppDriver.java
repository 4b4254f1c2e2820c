/*
 * Drives the app as its user would, inside Robolectric: starts the manifest's launcher (or a given
 * activity), follows the activities and services that the app starts, taps views by id name,
 * types text, goes back, waits, and describes or draws the current screen. Used by AppRunner (the
 * start command) and the app's tests.
 */
package com.welmelor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirolor.global.util.BDMaplocUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private String lastToast;
    private final java.util.Set<SurfaceView> surfaces = new java.util.HashSet<>();
    /** each started activity's caller and the intent that started it */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    /** where the phone is, once located, and when its location provider last told the app */
    private Location here;
    private long lastFix;
    /** every activity opened, in order */
    public final List<String> opened = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** the named activity with these extras */
    public Activity start(String activityClass, android.os.Bundle extras) throws ClassNotFoundException {
        launch(new Intent().setClassName(app(), activityClass).putExtras(extras));
        settle(1500);
        return top();
    }

    /** the manifest's launcher activity, or the named one */
    public Activity start(String activityClass) throws ClassNotFoundException {
        Intent intent;
        if (activityClass == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app(), info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app(), activityClass);
        }
        launch(intent);
        settle(1500);
        return top();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        Activity caller = top();
        Intent request = new Intent(intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("  (no activity for " + intent + ")");
                return;
            }
            intent.setClassName(app(), info.activityInfo.name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        opened.add(cls.getSimpleName());
        // as Android does: the page below pauses, the new one comes up, then the one below stops
        ActivityController<? extends Activity> below = caller == null ? null : controllerOf(caller);
        if (below != null && "RESUMED".equals(state(below))) {
            below.pause();
        }
        ActivityController<? extends Activity> started;
        // the phone is used by touch: in touch mode a page's view takes focus only where the page asks for it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            started = Robolectric.buildActivity(cls, intent).setup();
        } catch (RuntimeException e) {
            if (below != null) {
                below.resume();
            }
            throw e;
        }
        stack.add(started);
        // the page's getCurrentFocus (kept apart by Robolectric) returns the view that its window focused, as on a phone
        shadowOf(started.get()).setCurrentFocus(started.get().getWindow().getDecorView().findFocus());
        if (below != null) {
            below.stop();
        }
        if (caller != null) {
            callers.put(started.get(), new Object[]{caller, request});
        }
    }

    /** a finished activity's result goes back to the one that started it for a result, as the system does */
    private void deliverResult(Activity finished) {
        Object[] from = callers.remove(finished);
        if (from == null || !stack.contains(controllerOf((Activity) from[0]))) {
            return;
        }
        try {
            shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // it was not started for a result
        }
    }

    /** the page's lifecycle state: RESUMED, PAUSED, STOPPED... */
    private static String state(ActivityController<? extends Activity> c) {
        return String.valueOf((Object) ReflectionHelpers.getField(c, "currentState"));
    }

    /** what is still up of a finished page goes down: pause, stop, destroy */
    private static void close(ActivityController<? extends Activity> c) {
        if ("RESUMED".equals(state(c))) {
            c.pause();
        }
        if (!"STOPPED".equals(state(c))) {
            c.stop();
        }
        c.destroy();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        } catch (Exception e) {
            System.out.println("  (service " + intent.getComponent() + " did not start: " + e + ")");
        }
    }

    /** runs the main looper for ms of clock time, in step with real time so that network answers arrive */
    public void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** runs the main looper until the condition holds, at most maxMs of real time */
    public boolean until(java.util.function.BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(200);
        }
        return condition.getAsBoolean();
    }

    /** until the top activity is of this class */
    public boolean untilOn(final Class<? extends Activity> cls) {
        return until(() -> cls.isInstance(top()), 10000);
    }

    /** until the screen shows this text */
    public boolean untilShown(final String text) {
        return until(() -> describe().contains(text), 10000);
    }

    /** takes in the activities and services started since, and drops the finished activities */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            try {
                launch(next);
            } catch (Exception e) {
                System.out.println("  (could not open " + next + ": " + e + where(e) + ")");
            }
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            if (next.getComponent() != null) {
                startService(next);
            }
        }
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                if ("RESUMED".equals(state(c))) {
                    c.pause();
                }
                finished.add(c);
            }
        }
        if (!finished.isEmpty()) {
            // the page now on top starts again, takes the results, resumes; then the finished ones stop and go
            ActivityController<? extends Activity> now = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (now != null && "STOPPED".equals(state(now))) {
                now.restart();
            }
            for (ActivityController<? extends Activity> c : finished) {
                deliverResult(c.get());
            }
            if (now != null && !"RESUMED".equals(state(now))) {
                now.resume().topActivityResumed(true);
            }
            for (ActivityController<? extends Activity> c : finished) {
                close(c);
            }
        }
        if (here != null && SystemClock.uptimeMillis() - lastFix >= 3000) {
            // the phone stays there: its provider tells the app again every 3 s, as to one that asks for updates
            fix();
        }
        if (top() != null) {
            createSurfaces(top().getWindow().getDecorView());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("  toast: " + toast);
        }
    }

    /** the display gives each shown video view its surface once, as the phone does */
    private void createSurfaces(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof SurfaceView && surfaces.add((SurfaceView) v)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** the app's frame where a failure came from */
    private static String where(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement f : t.getStackTrace()) {
                if (f.getClassName().startsWith("com.welmelor") || f.getClassName().startsWith("com.brirolor")) {
                    return " at " + f;
                }
            }
        }
        return "";
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<Service> services() {
        return services;
    }

    public String lastToast() {
        return lastToast;
    }

    /** the shown windows, the activity's first and dialogs and pop-ups over it */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get().getWindow().getDecorView());
        }
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.isShown() && !below.contains(root) && !ownedBelow(root.getContext())) {
                roots.add(root);
            }
        }
        if (top() != null) {
            View decor = top().getWindow().getDecorView();
            roots.remove(decor);
            roots.add(0, decor);
        }
        return roots;
    }

    /** a dialog or pop-up of an activity that another one now covers */
    private boolean ownedBelow(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && context != top();
    }

    /** the shown view with this id name, the topmost window first */
    public View find(String idName) {
        return find(idName, 1);
    }

    /** the n-th (from 1) shown view with this id name, as in a list's rows */
    public View find(String idName, int n) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            // a view of the platform's own, such as a dialog's button1
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findShown(roots.get(i), id, found);
            if (found.size() >= n) {
                return found.get(n - 1);
            }
        }
        throw new IllegalStateException("no shown view " + idName + (n > 1 ? " #" + n : "") + " on " + describe());
    }

    private static void findShown(View v, int id, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findShown(g.getChildAt(i), id, found);
            }
        }
    }

    /** a list row is chosen through its list when the list takes row clicks; otherwise the view, or the nearest clickable one holding it, is clicked */
    public void tap(String idName) {
        tap(idName, 1);
    }

    public void tap(String idName, int n) {
        View v = find(idName, n);
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle(1500);
                return;
            }
        }
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View && !(v instanceof CompoundButton)) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() || v instanceof CompoundButton ? target : v).performClick();
        settle(1500);
    }

    public void type(String idName, String text) {
        View v = find(idName);
        // the finger's tap on the field gives it focus first, which the page's getCurrentFocus (kept apart by Robolectric) then returns
        v.requestFocus();
        if (v.getRootView() == top().getWindow().getDecorView()) {
            shadowOf(top()).setCurrentFocus(v);
        }
        ((EditText) v).setText(text);
        if (v.getParent() instanceof NumberPicker) {
            // a number picker takes what was typed when its field is done, as with the keyboard's done key
            ((EditText) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        settle(300);
    }

    /** pulls the named refresh layout down from near its top, so that its own listener runs */
    public void pull(String idName, int n) {
        View v = find(idName, n);
        float dp = v.getResources().getDisplayMetrics().density;
        stroke(v, v.getWidth() / 2f, Math.min(v.getHeight() / 2f, 20 * dp), 0, 0, 300 * dp, 20);
    }

    /** a long press on the list's from-th row, which is then dragged just past the to-th row's place and let go */
    public void drag(String listId, int from, int to) {
        ViewGroup list = (ViewGroup) find(listId);
        View row = list.getChildAt(from - 1);
        View target = list.getChildAt(to - 1);
        float dy = target.getTop() - row.getTop() + Integer.signum(to - from) * row.getHeight() / 4f;
        stroke(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f,
                ViewConfiguration.getLongPressTimeout() + 100, 0, dy, 4 * Math.max(1, Math.abs(to - from)) + 1);
    }

    /** the list's n-th row swiped to the side, most of the list's width */
    public void swipe(String listId, int n) {
        ViewGroup list = (ViewGroup) find(listId);
        View row = list.getChildAt(n - 1);
        stroke(list, row.getLeft() + row.getWidth() / 4f, row.getTop() + row.getHeight() / 2f, 0, list.getWidth() * 0.7f, 0, 10);
    }

    /** a finger down at (x, y) on the view, held for holdMs, moved by (dx, dy) in steps and lifted; the touches come through the view's window */
    private void stroke(View v, float x, float y, long holdMs, float dx, float dy, int steps) {
        View window = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(Math.max(50, holdMs));
        for (int i = 1; i <= steps; i++) {
            touch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
            settle(50);
        }
        touch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        for (int t = 0; t < 1500; t += 50) {
            settle(50);
            frame(window);
        }
    }

    /** the window takes a touch, and the display draws its next frame at once */
    private void touch(View window, MotionEvent event) {
        window.dispatchTouchEvent(event);
        frame(window);
    }

    /** the display draws the window at this time, as a phone does each frame: only a drawn frame ends a view's own animation for the view (Robolectric draws none) */
    private static void frame(View window) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** the app goes to the background (its activity stops) and comes back */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        c.pause().stop();
        settle(500);
        c.restart().resume(); // restart() starts it again
        settle(1500);
    }

    /** back goes to the topmost window that takes keys: a dialog or a focusable pop-up closes first */
    public void back() {
        Activity top = top();
        View window = null;
        List<View> roots = roots();
        for (View root : roots.subList(Math.min(1, roots.size()), roots.size())) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                window = root;
            }
        }
        if (window != null) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (top != null) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(1500);
    }

    /** the user allows what the top activity last asked for, and the activity gets the answer */
    public void grant() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request on " + top);
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // the system's permission page closes, so the activity may ask again
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, top, "mHasCurrentPermissionsRequest", false);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        settle(1500);
    }

    /** the phone, its location allowed and on, finds itself at lat, lng */
    public void locate(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // the phone's geocoder answers the point with a plain address, made from it
        Address address = new Address(Locale.CHINA);
        address.setThoroughfare(String.format(Locale.CHINA, "北纬%.4f 东经%.4f", lat, lng));
        address.setAddressLine(0, address.getThoroughfare());
        ShadowGeocoder.setIsPresent(true);
        shadowOf((Geocoder) ReflectionHelpers.getField(BDMaplocUtil.get(app()), "geocoder")).setFromLocation(Collections.singletonList(address));
        fix();
        settle(1500);
    }

    /** the phone's location provider tells the app where the phone is, now */
    private void fix() {
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        lastFix = SystemClock.uptimeMillis();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(here));
    }

    /** scrolls a list or scroll view on by its height, as a swipe up does, so that a next page loads; a pager to its next page */
    public void scroll(String idName) {
        View v = find(idName);
        if (v instanceof AbsListView) {
            ((AbsListView) v).scrollListBy(v.getHeight());
        } else if (v instanceof android.support.v4.view.ViewPager) {
            // a pager swipes on to its next page
            ((android.support.v4.view.ViewPager) v).setCurrentItem(((android.support.v4.view.ViewPager) v).getCurrentItem() + 1, false);
        } else {
            v.scrollBy(0, v.getHeight());
        }
        settle(1500);
    }

    /** activity, shown fragments and the shown texts */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "-" : top.getClass().getName()).append('\n');
        if (top instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), names);
            sb.append("fragments: ").append(names).append('\n');
        }
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            texts(root, texts);
        }
        sb.append("texts: ").append(texts);
        return sb.toString();
    }

    private static void fragments(List<Fragment> list, List<String> names) {
        for (Fragment f : list) {
            if (f != null && f.isVisible()) {
                names.add(f.getClass().getSimpleName());
                fragments(f.getChildFragmentManager().getFragments(), names);
            }
        }
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String s = t == null ? "" : t.toString().trim();
            if (s.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
                s = "[" + ((EditText) v).getHint() + "]";
            }
            if (!s.isEmpty()) {
                out.add(v.getId() > 0 ? idName(v) + "=" + s : s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        try {
            return app().getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** draws the shown windows into a PNG */
    public File screenshot(File file) throws IOException {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void finish() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                close(stack.get(i));
            } catch (RuntimeException e) {
                // already gone
            }
        }
        stack.clear();
        for (Service s : services) {
            s.onDestroy();
        }
        services.clear();
    }
}
