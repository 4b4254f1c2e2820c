package com.brirolor.code.http;

import android.content.Context;

import com.brirolor.code.http.callback.IError;
import com.brirolor.code.http.callback.RequestCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Collects one request: RestClient.builder().url(...).param(...).callback(...).build().post().
 */
public class RestClientBuilder {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    private String mUrl;
    private final Map<String, Object> PARAMS = new LinkedHashMap<>();
    private final Map<String, File> FILES = new LinkedHashMap<>();
    private final List<Interceptor> INTERCEPTORS = new ArrayList<>();
    private RequestBody mBody;
    private RequestCallbacks mCallback;
    private IError mError;
    private Context mLoadingContext;
    private Object mPage;
    private boolean mUsePublicParams = true;
    private long mTimeOut;
    private String mDir;
    private String mFileName;
    private OnDownLoadProgress mOnDownLoadProgress;

    RestClientBuilder() {
    }

    /** a path on the API host, or a whole url */
    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder param(String key, Object value) {
        PARAMS.put(key, value);
        return this;
    }

    public final RestClientBuilder params(Map<String, Object> params) {
        PARAMS.putAll(params);
        return this;
    }

    /** a JSON body; the params then go in the query */
    public final RestClientBuilder raw(String raw) {
        this.mBody = RequestBody.create(JSON, raw);
        return this;
    }

    /** a JSON body for patch() */
    public final RestClientBuilder patchRaw(String raw) {
        return raw(raw);
    }

    /** a file part of upload() */
    public final RestClientBuilder uploadFile(String name, File file) {
        FILES.put(name, file);
        return this;
    }

    public final RestClientBuilder callback(RequestCallbacks callback) {
        this.mCallback = callback;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    /** shows the loading view while the request runs */
    public final RestClientBuilder loading(Context context) {
        this.mLoadingContext = context;
        return this;
    }

    public final RestClientBuilder loading(boolean isShow, Context context) {
        this.mLoadingContext = isShow ? context : null;
        return this;
    }

    public final RestClientBuilder loading(Context context, boolean isShow) {
        return loading(isShow, context);
    }

    /**
     * Cancels the request when this page (activity, fragment, dialog or presenter of the base
     * classes) is closed, so its answer never reaches a page that is gone.
     */
    public final RestClientBuilder exitPageAutoCancel(Object page) {
        this.mPage = page;
        return this;
    }

    public final RestClientBuilder addInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        return this;
    }

    /** a header of this request */
    public final RestClientBuilder header(final String name, final String value) {
        return addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                return chain.proceed(chain.request().newBuilder().header(name, value).build());
            }
        });
    }

    /** false: AppGlobal's public params are not added */
    public final RestClientBuilder isUsePublicParams(boolean use) {
        this.mUsePublicParams = use;
        return this;
    }

    /** connect, read and write time-out of this request, in ms */
    public final RestClientBuilder timeOut(long timeOutMs) {
        this.mTimeOut = timeOutMs;
        return this;
    }

    /** download(): the folder the file goes to */
    public final RestClientBuilder dir(String dir) {
        this.mDir = dir;
        return this;
    }

    /** download(): the file's name */
    public final RestClientBuilder fileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public final RestClientBuilder onDownLoadProgress(OnDownLoadProgress onDownLoadProgress) {
        this.mOnDownLoadProgress = onDownLoadProgress;
        return this;
    }

    public final RestClient build() {
        return new RestClient(mUrl, PARAMS, FILES, INTERCEPTORS, mBody, mCallback, mError, mLoadingContext,
                mPage, mUsePublicParams, mTimeOut, mDir, mFileName, mOnDownLoadProgress);
    }

    /** download progress, from the download thread */
    public interface OnDownLoadProgress {
        void onProgressUpdate(long fileLength, int downLoadedLength);
    }
}
