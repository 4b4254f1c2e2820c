/*
 * Shows a looping carousel of web images in a ViewPager, with a page indicator added over it as a
 * second child. addPage and clearPage only stage pages; refresh copies the staged lists, rebuilds
 * the indicator, makes the adapter recreate every page and jumps to the middle copy of page 0.
 * With two pages or more the adapter reports CYCLE_COUNT items and maps each position to a page by
 * modulo, so manual swipes and the timer can go a long way in either direction. Image loads for
 * all banners queue on one shared background thread and are shown through a main-looper handler.
 */
package com.gui.cycleviewpager.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gui.cycleviewpager.cache.DoubleCache;
import com.gui.cycleviewpager.cache.ImageCache;
import com.gui.cycleviewpager.core.DisplayConfig;
import com.gui.cycleviewpager.indicator.CircleIndicator;
import com.gui.cycleviewpager.indicator.Indicator;
import com.gui.cycleviewpager.indicator.IndicatorConfig;
import com.gui.cycleviewpager.indicator.NumIndicator;
import com.gui.cycleviewpager.indicator.NumTitleIndicator;
import com.gui.cycleviewpager_library.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 循环轮播图：ViewPager 循环显示网络图片，指示器在底部。
 * 用法：设置指示器和切换时间后 initBanner()，再 clearPage()/addPage(...)、refresh()、startTimer()。
 * 图片先从 DoubleCache（内存 + 本地文件）取，没有时在后台线程下载并存入缓存。
 */
public class Banner extends FrameLayout {
    private static final String TAG = "Banner";

    /**
     * setIndicatorType values: dots, "n/total", title bar with "n/total".
     */
    public static final int INDICATOR_CIRCLE = 0;
    public static final int INDICATOR_NUM = 1;
    public static final int INDICATOR_NUM_TITLE = 2;

    //内存缓存占最大内存的百分比
    private static final int MEMORY_CACHE_PERCENT = 12;
    /**
     * Used for both the connect and the read timeout of each download.
     */
    private static final int TIMEOUT_MS = 15000;
    // Page count of the adapter when there are two pages or more. It stays small enough that the
    // ViewPager's scroll offset (item times width, in int pixels) cannot overflow.
    private static final int CYCLE_COUNT = 100000;

    //图片下载和本地缓存读写都在这一个后台线程上依次执行
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private Context context;
    private ViewPager viewPager;
    private Indicator indicator;
    private IndicatorConfig indicatorConfig = new IndicatorConfig();
    private int indicatorType = INDICATOR_CIRCLE;
    private long switchTime = 3000;
    /**
     * One cache per banner; get and put are only called from tasks on the LOADER thread.
     */
    private ImageCache imageCache;
    /**
     * Main-looper handler: runs the auto-switch runnable and brings loaded images back to the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // addPage/clearPage change the pending lists; refresh copies them to the shown lists, so the
    // adapter's count only changes together with notifyDataSetChanged.
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * Always the same length as pendingUrls, since addPage and clearPage change both; a null entry
     * means default display.
     */
    private List<DisplayConfig> pendingConfigs = new ArrayList<>();
    /**
     * What the adapter reads; refresh replaces it as a whole and nothing edits it in place.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Entry i configures urls.get(i) and may be null.
     */
    private List<DisplayConfig> configs = new ArrayList<>();

    /**
     * Timer step: animates one item forward, falls back near the middle when the end is reached,
     * then schedules itself again.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // Example with 3 pages: startItem is 49998; at item 99999 next is 100000, 100000 % 3 =
            // 1, so it lands on 49999, which is also page 1.
            if (next < CYCLE_COUNT) {
                viewPager.setCurrentItem(next, true);
            } else {
                //到最后一页时跳回中间的同一页
                viewPager.setCurrentItem(startItem() + next % urls.size(), false);
            }
            // Reads switchTime on each step, so a new interval applies from the next switch;
            // startTimer schedules this only with two pages or more, and stopTimer removes it.
            handler.postDelayed(this, switchTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates the pager layout into this FrameLayout; the indicator view is later added on
        // top of it.
        LayoutInflater.from(context).inflate(R.layout.cycle_banner, this, true);
        viewPager = (ViewPager) findViewById(R.id.cycle_view_pager);
        imageCache = new DoubleCache(MEMORY_CACHE_PERCENT, context);
    }

    public void setCycleWidth(float cycleWidth) {
        // These setters write into indicatorConfig, which initIndicator hands to each indicator it
        // builds on refresh.
        indicatorConfig.setCycleWidth(cycleWidth);
    }

    public void setCycleHeight(float cycleHeight) {
        indicatorConfig.setCycleHeight(cycleHeight);
    }

    public void setCycleSelectedColor(int cycleSelectedColor) {
        indicatorConfig.setCycleSelectedColor(cycleSelectedColor);
    }

    /**
     * @param indicatorType INDICATOR_CIRCLE, INDICATOR_NUM or INDICATOR_NUM_TITLE
     */
    public void setIndicatorType(int indicatorType) {
        // Any value other than INDICATOR_NUM or INDICATOR_NUM_TITLE gives the dot indicator; read
        // when refresh rebuilds the indicator.
        this.indicatorType = indicatorType;
    }

    /**
     * @param location IndicatorConfig.LOCATION_RIGHT, LOCATION_LEFT or LOCATION_CENTER
     */
    public void setIndicatorLocation(int location) {
        indicatorConfig.setLocation(location);
    }

    /**
     * @param switchTime 自动切换间隔，毫秒
     */
    public void setSwitchTime(long switchTime) {
        this.switchTime = switchTime;
    }

    /**
     * 设置适配器和页面切换监听，设置完属性后调用一次
     */
    public void initBanner() {
        // The adapter reads urls and configs from the banner, so it holds no data of its own and
        // stays usable across refreshes.
        viewPager.setAdapter(new CyclePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    // Passes the raw adapter position, which can be anything up to CYCLE_COUNT -
                    // 1; refresh passes raw positions too.
                    indicator.switchPage(position);
                }
            }
        });
    }

    /**
     * 清空页面，refresh 后生效
     */
    public void clearPage() {
        pendingUrls.clear();
        pendingConfigs.clear();
    }

    /**
     * 添加一页，refresh 后生效
     *
     * @param url           图片地址
     * @param displayConfig 显示方式、加载失败图片和点击监听，可为 null
     */
    public void addPage(String url, DisplayConfig displayConfig) {
        // The url is not checked here: a null or empty url makes download return null, so the page
        // shows the config's error image if it has one, otherwise stays blank.
        pendingUrls.add(url);
        pendingConfigs.add(displayConfig);
    }

    /**
     * 显示已添加的页面，回到第一页并重建指示器
     */
    public void refresh() {
        // Copies, so later addPage or clearPage calls cannot change what is shown until the next
        // refresh.
        urls = new ArrayList<>(pendingUrls);
        configs = new ArrayList<>(pendingConfigs);
        initIndicator();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // getItemPosition returns POSITION_NONE for every page, so this discards all current
            // ImageViews and builds them anew from the new lists.
            adapter.notifyDataSetChanged();
        }
        // Example: 4 pages start at 50000 - 50000 % 4 = 50000, which is page 0; one page or none
        // start at item 0.
        int start = urls.size() > 1 ? startItem() : 0;
        viewPager.setCurrentItem(start, false);
        if (indicator != null) {
            indicator.switchPage(start);
        }
    }

    //从中间开始，左右都能循环滑动，且对应第一页
    private int startItem() {
        // Subtracting the remainder makes the result a multiple of urls.size(), so it maps to page
        // 0; both callers only reach it with two pages or more.
        return CYCLE_COUNT / 2 - (CYCLE_COUNT / 2) % urls.size();
    }

    //指示器在创建时读取页数，所以每次刷新重新创建
    private void initIndicator() {
        // Removes the previous indicator view first, so repeated refreshes never stack indicators.
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
        // With no pages no indicator is shown at all.
        if (urls.isEmpty()) {
            return;
        }
        indicatorConfig.setPageCount(urls.size());
        if (indicatorType == INDICATOR_NUM) {
            indicator = new NumIndicator(context, indicatorConfig);
        } else if (indicatorType == INDICATOR_NUM_TITLE) {
            indicator = new NumTitleIndicator(context, indicatorConfig);
        } else {
            indicator = new CircleIndicator(context, indicatorConfig);
        }
        //指示器自己设置了布局参数（底部）
        addView(indicator);
    }

    /**
     * 每隔 switchTime 切换到下一页，少于两页时不切换
     */
    public void startTimer() {
        // Clears any pending switch first, so repeated calls leave only one runnable scheduled.
        stopTimer();
        if (urls.size() > 1) {
            handler.postDelayed(switchRunnable, switchTime);
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(switchRunnable);
    }

    /**
     * @return 当前页在 addPage 顺序中的下标，从0开始
     */
    public int getCurrentPagePosition() {
        // An empty banner reports 0 instead of taking a remainder by zero.
        if (urls.isEmpty()) {
            return 0;
        }
        // Maps the raw item back to addPage order, e.g. item 50001 with 4 pages is page 1.
        return viewPager.getCurrentItem() % urls.size();
    }

    //先取缓存，没有再下载，结果回到主线程显示
    private void loadImage(final ImageView imageView, final String url, final DisplayConfig config) {
        // The banner's size at call time is passed to the cache as the requested size; it is 0
        // before the banner has been laid out.
        final int reqWidth = getWidth();
        final int reqHeight = getHeight();
        // Tasks run one at a time in submission order, so a slow download delays every page queued
        // behind it, in all banners.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = imageCache.get(url, reqWidth, reqHeight);
                if (bitmap == null) {
                    bitmap = download(url);
                    if (bitmap != null) {
                        // Only successful downloads are cached; a failed page tries again the next
                        // time it is instantiated.
                        imageCache.put(url, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            showImage(imageView, new BitmapDrawable(getResources(), result), config);
                        } else if (config != null && config.errResourceID != 0) {
                            Context resContext = config.context != null ? config.context : context;
                            showImage(imageView, resContext.getResources().getDrawable(config.errResourceID), config);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        // A null or empty url counts as a failed download without opening a connection.
        if (url == null || url.equals("")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as failure and is logged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which the caller treats
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed", e);
            return null;
        } finally {
            // The connection is released on every path, including the early return on a bad
            // status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    //IMAGETYPE_BACKGROUND 作为背景显示，否则拉伸铺满 ImageView
    private static void showImage(ImageView imageView, Drawable drawable, DisplayConfig config) {
        // A null config falls to the else branch, so the image is stretched to fill the view.
        if (config != null && config.imageType == DisplayConfig.IMAGETYPE_BACKGROUND) {
            imageView.setBackgroundDrawable(drawable);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * 多于一页时页数取最大值，position 对页数取余得到实际页
     */
    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Exactly one page gives a count of 1, so there is nothing to swipe to; no pages give
            // 0.
            return urls.size() > 1 ? CYCLE_COUNT : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position to a real page, e.g. position 50002 with 4 pages is index
            // 2.
            int index = position % urls.size();
            DisplayConfig config = configs.get(index);
            // A new ImageView for each instantiation; views are not reused, and each one starts
            // its own load.
            ImageView imageView = new ImageView(context);
            if (config != null && config.onClickListener != null) {
                imageView.setOnClickListener(config.onClickListener);
            }
            if (config != null && config.onTouchListener != null) {
                imageView.setOnTouchListener(config.onTouchListener);
            }
            container.addView(imageView);
            loadImage(imageView, urls.get(index), config);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        //刷新后所有页面重新创建
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
