package com.welmelor.app;

import com.facebook.soloader.SoLoader;

/**
 * The app's MyApplication under Robolectric (robolectric.properties names it): Robolectric gives the app
 * no native library folder, so SoLoader, which Fresco.initialize starts, is put in its test mode first.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
