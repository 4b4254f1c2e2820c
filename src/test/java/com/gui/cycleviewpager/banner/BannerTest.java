/*
 * Robolectric test that runs Banner against a local HTTP server. Every /ad/ URL gets the same
 * 40×20 blue PNG, and the server counts the requests. The single test builds three pages and waits
 * on real time for the loader thread to set their backgrounds. It then advances the looper one
 * switch period at a time and checks the current page, the selected dot, the download count and
 * clicks. It finishes by stopping the timer and refreshing with two pages.
 */
package com.gui.cycleviewpager.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gui.cycleviewpager.core.DisplayConfig;
import com.gui.cycleviewpager.indicator.IndicatorConfig;
import com.gui.cycleviewpager_library.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The banner as HomeFragment drives it: pages from URLs on a local server, the dot indicator,
 * paging on the timer, clicks reading the current page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {
    /**
     * Started before and stopped after each test, so every test gets a fresh port and a fresh
     * request count.
     */
    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic; it counts
     * downloads, not pages shown.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Width 40 is the marker that allPagesShowTheImage looks for, to tell a downloaded image
        // from any placeholder background.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();

        // Port 0 lets the system choose a free port on the loopback address; addPages reads that
        // port back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                // The exact body length is declared, then the body is written and the exchange
                // closed, which ends the response.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Clears the old pages, adds one page per URL (banner0.png, banner1.png, …) and refreshes.
     * Distinct URLs mean each page needs its own download, so three pages should produce exactly
     * three requests.
     */
    private void addPages(Banner banner, DisplayConfig config, int count) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/";
        banner.clearPage();
        for (int i = 0; i < count; i++) {
            banner.addPage(base + "banner" + i + ".png", config);
        }
        banner.refresh();
    }

    /**
     * Returns true only if every child has a BitmapDrawable background 40 pixels wide. An empty
     * pager returns false, so the wait loop below can't pass before any page exists.
     */
    private static boolean allPagesShowTheImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable background = pager.getChildAt(i).getBackground();
            if (!(background instanceof BitmapDrawable)
                    || ((BitmapDrawable) background).getBitmap().getWidth() != 40) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }

    @Test
    public void pagesCycleOnTheTimer() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Banner banner = new Banner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // A one-element array lets the anonymous listener store the position it reads.
        final int[] clicked = {-1};
        DisplayConfig config = new DisplayConfig().setImageType(DisplayConfig.IMAGETYPE_BACKGROUND)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked[0] = banner.getCurrentPagePosition();
                    }
                });
        banner.setIndicatorType(Banner.INDICATOR_CIRCLE);
        banner.setIndicatorLocation(IndicatorConfig.LOCATION_CENTER);
        // 4000 ms matches the idleFor steps below, so each step should advance exactly one page.
        banner.setSwitchTime(4000);
        banner.initBanner();
        addPages(banner, config, 3);
        banner.startTimer();
        Looper looper = Looper.getMainLooper();
        shadowOf(looper).idle();

        // the support-library pager comes from this project's layout (R.layout.cycle_banner) by its R id
        ViewPager pager = (ViewPager) banner.findViewById(R.id.cycle_view_pager);
        // The adapter holds more items than the three pages, which is what lets the timer go from
        // the last page back to the first.
        assertTrue(pager.getAdapter().getCount() > 3);
        // the current page and its neighbours show the image downloaded on the loader thread
        long deadline = System.currentTimeMillis() + 10000;
        // Downloads finish on another thread, so the loop sleeps in real time and idles the looper
        // to deliver their results, for at most 10 s.
        while (!allPagesShowTheImage(pager) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(looper).idle();
        }
        assertTrue(allPagesShowTheImage(pager));

        // The indicator is the banner's second child, and its first child holds the dots, one per
        // page.
        LinearLayout dots = (LinearLayout) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
        assertEquals(3, dots.getChildCount());
        Drawable selected = dots.getChildAt(0).getBackground();
        assertEquals(0, banner.getCurrentPagePosition());
        // Each 4000 ms step advances one page: 0→1→2, then back to 0, then 1. The selected
        // background (the same Drawable object that was on dot 0) moves to the dot of the new
        // page.
        for (int expected : new int[]{1, 2, 0, 1}) {
            shadowOf(looper).idleFor(Duration.ofMillis(4000));
            assertEquals(expected, banner.getCurrentPagePosition());
            assertSame(selected, dots.getChildAt(expected).getBackground());
        }
        // pages made again while cycling come from the cache: one download per URL
        assertEquals(3, requests.get());

        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every child, not only the shown one, reports position 1, because the listener reads
            // the banner's current page at click time rather than the clicked view's page.
            pager.getChildAt(i).performClick();
            assertEquals(1, clicked[0]);
        }

        banner.stopTimer();
        // 12000 ms is three switch periods; with the timer stopped the page must stay at 1.
        shadowOf(looper).idleFor(Duration.ofMillis(12000));
        assertEquals(1, banner.getCurrentPagePosition());

        // a refresh with other pages starts again at the first one, with as many dots
        addPages(banner, config, 2);
        shadowOf(looper).idle();
        // The dots are looked up again after the refresh rather than reusing the old reference.
        dots = (LinearLayout) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
        assertEquals(2, dots.getChildCount());
        assertEquals(0, banner.getCurrentPagePosition());
    }
}
