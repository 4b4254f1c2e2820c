/*
 * Drives RestClient against a local MockWebServer and checks both what the server received and
 * which callbacks fired. setUp points the app's API host at the server, adds appType=android as a
 * public param and refreshes RestCreator's base URL. Each test queues a canned response and sends
 * a request with a Recorder as its callback. It then runs the main looper until the Recorder's
 * latch opens and reads the recorded request. The cases cover GET, POST and PUT bodies and params,
 * HTTP 500, a refused connection, cancelling by page, a multipart upload and a file download.
 */
package com.brirolor.code.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.callback.IError;
import com.brirolor.code.http.callback.IFailure;
import com.brirolor.code.http.callback.RequestCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    /** records what reached each callback; the latch opens at the end of the request */
    static class Recorder extends RequestCallbacks<String> {
        /**
         * Opened only after super.onResponse or super.onFailure has returned, so every callback
         * the base class makes has run before the test reads the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String success;
        int failCode;
        /**
         * Set only on success; the GET case asserts that the callback ran on the main looper.
         */
        boolean onMainThread;

        Recorder() {
            // All three arguments are null here; the second constructor passes its failure and
            // error listeners as the second and third.
            super(null, null, null);
        }

        Recorder(IFailure failure, IError error) {
            super(null, failure, error);
        }

        @Override
        protected void onRequestSuccess(Call<String> call, String response) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            success = response;
        }

        @Override
        protected void onRequestFail(Call<String> call, int errCode) {
            failCode = errCode;
        }

        @Override
        public void onResponse(Call<String> call, retrofit2.Response<String> response) {
            // countDown comes after super so the waiting test sees the fields that the base
            // class's dispatch sets.
            super.onResponse(call, response);
            done.countDown();
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            super.onFailure(call, t);
            done.countDown();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Bound to loopback on port 0, so each test gets a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppGlobal.init(RuntimeEnvironment.getApplication())
                .withApiHost(server.url("/").toString())
                .withPublicRESTFulParams(Collections.singletonMap("appType", "android"))
                .configure();
        // Called after the host changes so that RestCreator uses this test's server URL, which
        // differs from test to test.
        RestCreator.notifyBaseUrlChange();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** runs the main looper until the request has ended */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Waits in 10 ms steps and idles the main looper between them so that callbacks posted to
        // it can run. The wait fails after 10 s.
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("request did not end", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void getAndPostReachSuccessWithTheirParams() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Recorder get = new Recorder();
        RestClient.builder().url("/api/app/list").param("page", 2).callback(get).build().get();
        await(get.done);
        RecordedRequest getRequest = server.takeRequest();
        assertEquals("GET", getRequest.getMethod());
        // The public param appType comes before the request's own page param in the query string.
        assertEquals("/api/app/list?appType=android&page=2", getRequest.getPath());
        assertEquals("{\"code\":0}", get.success);
        assertTrue(get.onMainThread);

        server.enqueue(new MockResponse().setBody("saved"));
        Recorder post = new Recorder();
        // isUsePublicParams(false) drops appType, so the path has no query. The param goes as a
        // form body with the space encoded as %20.
        RestClient.builder().url("/api/app/save").isUsePublicParams(false)
                .param("name", "hall light").callback(post).build().post();
        await(post.done);
        RecordedRequest postRequest = server.takeRequest();
        assertEquals("POST", postRequest.getMethod());
        assertEquals("/api/app/save", postRequest.getPath());
        assertEquals("name=hall%20light", postRequest.getBody().readUtf8());
        assertEquals("saved", post.success);

        server.enqueue(new MockResponse().setBody("ok"));
        Recorder raw = new Recorder();
        RestClient.builder().url("/api/app/device").isUsePublicParams(false)
                .raw("{\"id\":5}").callback(raw).build().put();
        await(raw.done);
        RecordedRequest rawRequest = server.takeRequest();
        assertEquals("PUT", rawRequest.getMethod());
        assertTrue(rawRequest.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"id\":5}", rawRequest.getBody().readUtf8());
    }

    @Test
    public void serverErrorReachesTheErrorCallbacks() throws Exception {
        // A 500 response reaches both the IError listener and onRequestFail with the status code,
        // and onRequestSuccess is never called.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        final int[] errorCode = new int[1];
        Recorder recorder = new Recorder(null, new IError() {
            @Override
            public void onError(int code, String msg) {
                errorCode[0] = code;
            }
        });
        RestClient.builder().url("/api/app/list").callback(recorder).build().get();
        await(recorder.done);
        assertEquals(500, errorCode[0]);
        assertEquals(500, recorder.failCode);
        assertNull(recorder.success);
    }

    @Test
    public void refusedConnectionReachesTheFailureCallback() throws Exception {
        int closedPort;
        // The socket is opened and at once closed to get a port nobody listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        final boolean[] failed = new boolean[1];
        Recorder recorder = new Recorder(new IFailure() {
            @Override
            public void onFailure() {
                failed[0] = true;
            }
        }, null);
        RestClient.builder().url("http://127.0.0.1:" + closedPort + "/api/app/list")
                .callback(recorder).build().get();
        await(recorder.done);
        assertTrue(failed[0]);
        assertNull(recorder.success);
        // A refused connection goes only to IFailure: failCode stays at 0 because onRequestFail is
        // never called.
        assertEquals(0, recorder.failCode);
    }

    @Test
    public void requestOfAClosedPageIsCancelledAndReachesNoCallback() throws Exception {
        // The body is delayed 300 ms so the call is still in flight when it is cancelled.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(300, TimeUnit.MILLISECONDS));
        Object page = new Object();
        final boolean[] failed = new boolean[1];
        Recorder recorder = new Recorder(new IFailure() {
            @Override
            public void onFailure() {
                failed[0] = true;
            }
        }, null);
        RestClient.builder().url("/api/app/list").exitPageAutoCancel(page).callback(recorder).build().get();
        // takeRequest blocks until the server has the request, so the cancel comes after the
        // request was sent.
        server.takeRequest();
        RestClient.cancelPageRequests(page);
        // The latch still opens, through onResponse or onFailure, yet the assertions below show
        // that no listener received a result.
        await(recorder.done);
        assertNull(recorder.success);
        assertFalse(failed[0]);
        assertEquals(0, recorder.failCode);
    }

    @Test
    public void uploadSendsTheFilesAndParamsAsMultipartAndDownloadSavesTheFile() throws Exception {
        File photo = folder.newFile("face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        server.enqueue(new MockResponse().setBody("uploaded"));
        Recorder upload = new Recorder();
        RestClient.builder().url("/api/face").isUsePublicParams(false).param("nickName", "dad")
                .uploadFile("file", photo).callback(upload).build().upload();
        await(upload.done);
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        // The nickName part must carry its value, and the file part must keep its original file
        // name.
        assertTrue(body, body.contains("name=\"nickName\"") && body.contains("dad"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"face.jpg\""));
        assertEquals("uploaded", upload.success);

        server.enqueue(new MockResponse().setBody("firmware-v2"));
        final File dir = folder.newFolder("download");
        final CountDownLatch saved = new CountDownLatch(1);
        // The download has no callback; it counts as done when a progress update reports the whole
        // length.
        RestClient.builder().url("/files/fw.bin").dir(dir.getPath()).fileName("fw.bin")
                .onDownLoadProgress(new RestClientBuilder.OnDownLoadProgress() {
                    @Override
                    public void onProgressUpdate(long fileLength, int downLoadedLength) {
                        // For the 11-byte body "firmware-v2", this fires when 11 of 11 bytes have
                        // arrived.
                        if (fileLength == downLoadedLength) {
                            saved.countDown();
                        }
                    }
                }).build().download();
        await(saved);
        File file = new File(dir, "fw.bin");
        assertEquals("firmware-v2".length(), file.length());
        // The download did not turn off public params, so appType is still in its query.
        assertEquals("/files/fw.bin?appType=android", server.takeRequest().getPath());
    }
}
