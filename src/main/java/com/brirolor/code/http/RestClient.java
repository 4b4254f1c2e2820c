/*
 * Each RestClient is one configured request, made by RestClientBuilder. A verb method builds a
 * Retrofit call through RestCreator's RestService and hands it to send, except download, which has
 * its own path. Both paths register the call under its page, show the loading view, enqueue, and
 * then unregister and hide the loading view before reporting. A download writes the body to disk
 * on a GlobalThreadManager thread, and its errors are posted back to the main handler.
 * cancelPageRequests cancels whatever calls a page still has registered.
 */
package com.brirolor.code.http;

import android.content.Context;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.callback.IError;
import com.brirolor.code.http.callback.RequestCallbacks;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.utils.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One request to the API host (AppGlobal), sent by get/post/put/patch/delete/upload/download;
 * the answer goes to the callback on the main thread.
 */
public class RestClient {

    private static final String TAG = "RestClient";

    /** the requests still running, by the page that asked for auto-cancel */
    private static final Map<Object, Set<Call<?>>> PAGE_CALLS = new WeakHashMap<>();

    private final String URL;
    private final Map<String, Object> PARAMS;
    private final Map<String, File> FILES;
    private final List<Interceptor> INTERCEPTORS;
    private final RequestBody BODY;
    private final RequestCallbacks CALLBACK;
    private final IError ERROR;
    private final Context LOADING_CONTEXT;
    private final Object PAGE;
    private final long TIME_OUT;
    private final String DIR;
    private final String FILE_NAME;
    private final RestClientBuilder.OnDownLoadProgress ON_DOWNLOAD_PROGRESS;

    RestClient(String url, Map<String, Object> params, Map<String, File> files, List<Interceptor> interceptors,
               RequestBody body, RequestCallbacks callback, IError error, Context loadingContext, Object page,
               boolean usePublicParams, long timeOut, String dir, String fileName,
               RestClientBuilder.OnDownLoadProgress onDownLoadProgress) {
        this.URL = url;
        this.PARAMS = new LinkedHashMap<>();
        // Public params go in first and the request's own params after them, so a request param
        // wins a key clash. For example, a public lang=en plus a request lang=fr sends lang=fr.
        // params must not be null.
        if (usePublicParams) {
            PARAMS.putAll(AppGlobal.getPublicParams());
        }
        PARAMS.putAll(params);
        this.FILES = files;
        this.INTERCEPTORS = interceptors;
        this.BODY = body;
        this.CALLBACK = callback;
        this.ERROR = error;
        this.LOADING_CONTEXT = loadingContext;
        this.PAGE = page;
        this.TIME_OUT = timeOut;
        this.DIR = dir;
        this.FILE_NAME = fileName;
        this.ON_DOWNLOAD_PROGRESS = onDownLoadProgress;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /** cancels the requests that this page started with exitPageAutoCancel; the bases call it on close */
    public static void cancelPageRequests(Object page) {
        Set<Call<?>> calls;
        // The set is taken out under the lock and cancelled outside it. Each callback then runs
        // finish, which takes the same lock.
        synchronized (PAGE_CALLS) {
            calls = PAGE_CALLS.remove(page);
        }
        if (calls != null) {
            for (Call<?> call : calls) {
                call.cancel();
            }
        }
    }

    private RestService service() {
        // Every request gets its service built from its own interceptors and timeout.
        return RestCreator.getRestService(INTERCEPTORS, TIME_OUT);
    }

    public final void get() {
        send(service().get(URL, PARAMS));
    }

    public final void post() {
        // A raw body picks the Raw variant, which still sends PARAMS along with it; without a body
        // the params are the form.
        send(BODY == null ? service().post(URL, PARAMS) : service().postRaw(URL, PARAMS, BODY));
    }

    public final void put() {
        send(BODY == null ? service().put(URL, PARAMS) : service().putRaw(URL, PARAMS, BODY));
    }

    public final void patch() {
        send(BODY == null ? service().patch(URL, PARAMS) : service().patchRaw(URL, PARAMS, BODY));
    }

    public final void delete() {
        send(BODY == null ? service().delete(URL, PARAMS) : service().deleteRaw(URL, PARAMS, BODY));
    }

    /** the files of uploadFile and the params as one multipart/form-data POST */
    public final void upload() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, Object> param : PARAMS.entrySet()) {
            // Each param becomes a text field through String.valueOf, so a null value is sent as
            // the text "null".
            parts.add(MultipartBody.Part.createFormData(param.getKey(), String.valueOf(param.getValue())));
        }
        for (Map.Entry<String, File> file : FILES.entrySet()) {
            // The type is guessed from the file extension, and application/octet-stream is used
            // when none is known. FILES must not be null.
            String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
            RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type),
                    file.getValue());
            parts.add(MultipartBody.Part.createFormData(file.getKey(), file.getValue().getName(), body));
        }
        send(service().upload(URL, parts));
    }

    private void send(final Call<String> call) {
        // Registering first means a page cancel can reach the call from the moment it is queued.
        // Loading and onStart come before enqueue, so they run before any response can arrive.
        register(call);
        showLoading();
        if (CALLBACK != null) {
            CALLBACK.onStart();
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // finish runs first, so the loading view is hidden and the call is unregistered
                // before any caller code runs.
                finish(call);
                if (CALLBACK != null) {
                    CALLBACK.onResponse(call, response);
                } else if (!response.isSuccessful() && ERROR != null && !call.isCanceled()) {
                    ERROR.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                finish(call);
                if (CALLBACK != null) {
                    CALLBACK.onFailure(call, t);
                } else {
                    LogUtil.e(TAG, "onFailure: " + URL + " " + t);
                    if (ERROR != null && !call.isCanceled()) {
                        // A transport failure has no HTTP status, so it is reported with code -1;
                        // a cancelled call is only logged.
                        ERROR.onError(-1, String.valueOf(t.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Saves the answer to DIR/FILE_NAME on a background thread, telling the progress; an HTTP
     * error status or a broken transfer goes to the IError.
     */
    public final void download() {
        final Call<ResponseBody> call = service().download(URL, PARAMS);
        register(call);
        showLoading();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                finish(call);
                // A cancelled download reports nothing at all, not even an error.
                if (call.isCanceled()) {
                    return;
                }
                // An error status, or a 2xx with no body, is reported with the HTTP code and
                // message, and nothing is written to disk.
                if (!response.isSuccessful() || response.body() == null) {
                    onError(response.code(), response.message());
                    return;
                }
                // Writing to the file is blocking I/O, so it moves off the thread that delivered
                // the response.
                GlobalThreadManager.getInstance().addRun(new Runnable() {
                    @Override
                    public void run() {
                        saveFile(response.body());
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finish(call);
                if (!call.isCanceled()) {
                    onError(-1, String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private void saveFile(ResponseBody body) {
        File dir = new File(DIR);
        // If the folder is missing and cannot be made, the body is closed so the connection is
        // released, and the error goes to the main thread.
        if (!dir.exists() && !dir.mkdirs()) {
            body.close();
            postError(-1, "cannot create " + DIR);
            return;
        }
        // OkHttp returns -1 here when the length is not known, and that -1 is passed to the
        // progress listener as the total.
        long total = body.contentLength();
        InputStream is = body.byteStream();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, FILE_NAME));
            byte[] buffer = new byte[8192];
            int done = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                done += len;
                if (ON_DOWNLOAD_PROGRESS != null) {
                    // Called on the background thread after each chunk, with the running total.
                    // For a 20000-byte body whose reads fill the buffer, done goes 8192, 16384,
                    // 20000.
                    ON_DOWNLOAD_PROGRESS.onProgressUpdate(total, done);
                }
            }
            fos.flush();
        } catch (IOException e) {
            // The error is posted to the main thread. Whatever was written so far stays in the
            // file.
            postError(-1, String.valueOf(e.getMessage()));
        } finally {
            try {
                // The input stream is closed whether the copy worked or not. Failures while
                // closing are only logged.
                is.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "close: " + e);
            }
        }
    }

    private void postError(final int code, final String msg) {
        // The main handler is used so that IError runs on the main thread here too, as it does for
        // errors raised in the Retrofit callbacks.
        AppGlobal.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onError(code, msg);
            }
        });
    }

    private void onError(int code, String msg) {
        LogUtil.e(TAG, "error " + code + " " + msg + ": " + URL);
        if (ERROR != null) {
            ERROR.onError(code, msg);
        }
    }

    private void register(Call<?> call) {
        // Only requests built with a page are tracked, and only they can be cancelled by
        // cancelPageRequests.
        if (PAGE == null) {
            return;
        }
        synchronized (PAGE_CALLS) {
            Set<Call<?>> calls = PAGE_CALLS.get(PAGE);
            if (calls == null) {
                // Each page's set is synchronized, since calls are added and removed from
                // different requests.
                calls = Collections.synchronizedSet(new HashSet<Call<?>>());
                PAGE_CALLS.put(PAGE, calls);
            }
            calls.add(call);
        }
    }

    private void finish(Call<?> call) {
        // The loading view is shared, so ending any one request that had a loading context hides
        // it.
        if (LOADING_CONTEXT != null) {
            AVLoadingUtil.stopLoading();
        }
        if (PAGE != null) {
            synchronized (PAGE_CALLS) {
                Set<Call<?>> calls = PAGE_CALLS.get(PAGE);
                if (calls != null) {
                    // The page's set is left in the map even when it becomes empty, and the page
                    // still holds it until the page is collected or cancelled.
                    calls.remove(call);
                }
            }
        }
    }

    private void showLoading() {
        // Only requests built with a loading context show the view.
        if (LOADING_CONTEXT != null) {
            AVLoadingUtil.showLoading(LOADING_CONTEXT);
        }
    }
}
