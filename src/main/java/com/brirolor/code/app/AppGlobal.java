package com.brirolor.code.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * The base library's global settings, made once at start:
 * AppGlobal.init(app).withApiHost(...)...configure(). A later init keeps what was set before and
 * changes only what it is given (e.g. a new API host).
 */
public final class AppGlobal {

    private static Context applicationContext;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static String apiHost;
    private static int themeColor;
    private static Object icon;
    private static Map<String, ?> publicParams;
    private static final List<Interceptor> INTERCEPTORS = new ArrayList<>();

    private AppGlobal() {
    }

    public static Configurator init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new Configurator();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static int getThemeColor() {
        return themeColor;
    }

    public static Object getIcon() {
        return icon;
    }

    /** the parameters sent with every request that does not turn them off, read at each request */
    public static Map<String, ?> getPublicParams() {
        return publicParams == null ? Collections.<String, Object>emptyMap() : publicParams;
    }

    public static List<Interceptor> getInterceptors() {
        return Collections.unmodifiableList(INTERCEPTORS);
    }

    public static final class Configurator {

        private Configurator() {
        }

        public Configurator withApiHost(String host) {
            apiHost = host;
            return this;
        }

        public Configurator withThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Configurator withIcon(Object iconModule) {
            icon = iconModule;
            return this;
        }

        public Configurator withPublicRESTFulParams(Map<String, ?> params) {
            publicParams = params;
            return this;
        }

        public Configurator withInterceptor(Interceptor interceptor) {
            // a second init with the same kind of interceptor replaces the first
            for (int i = 0; i < INTERCEPTORS.size(); i++) {
                if (INTERCEPTORS.get(i).getClass() == interceptor.getClass()) {
                    INTERCEPTORS.set(i, interceptor);
                    return this;
                }
            }
            INTERCEPTORS.add(interceptor);
            return this;
        }

        /** ends the chain; what was given applies from now on */
        public void configure() {
        }
    }
}
