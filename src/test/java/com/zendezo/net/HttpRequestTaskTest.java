/*
 * Runs HttpRequestTask against an in-process HttpServer on a free port. It checks which
 * TaskCallback methods the task calls, in what order, and what TaskResult it hands over. The cases
 * are a 200 reply, a 500 reply, a refused connection, and an onSuccess that throws. The contexts
 * are made before each test and the bound port is read into base. run starts the task, then pumps
 * the main looper until "finish" is recorded.
 */
package com.zendezo.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    /**
     * Set to null once a test stops it early, so stopServer doesn't stop it a second time.
     */
    private HttpServer server;
    private String base;

    /** Records the order of the callbacks and the result handed over. */
    static class Recorder implements TaskCallback {
        /**
         * Callback names in call order, compared by their toString form, such as "[start, success,
         * finish]".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last TaskResult given to onSuccess or onFailure, so a failure that follows a success
         * overwrites it.
         */
        TaskResult result;

        public void onStart() { calls.add("start"); }
        public void onSuccess(TaskResult r) { calls.add("success"); result = r; }
        public void onFailure(TaskResult r) { calls.add("failure"); result = r; }
        public void onFinish() { calls.add("finish"); }
        public void onProgress(Void... values) { }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back after start.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ok", ex -> {
            // The body has a CRLF and no final line end, which shows how the task rewrites line
            // ends.
            byte[] body = "line1\r\nline2".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.createContext("/broken", ex -> {
            byte[] body = "oops".getBytes("UTF-8");
            ex.sendResponseHeaders(500, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
        // Every test builds its URLs from this, so it is read only after the server is bound.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private Recorder run(String url) throws InterruptedException {
        return run(url, new Recorder());
    }

    private Recorder run(String url, Recorder rec) throws InterruptedException {
        // The callbacks are delivered only as the loop below idles the main looper, and the loop
        // waits up to 20 seconds for "finish".
        new HttpRequestTask(rec).execute(new HttpRequestBase[] {new HttpGet(url)});
        long end = System.currentTimeMillis() + 20000;
        while (!rec.calls.contains("finish") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned even on timeout, so a missing finish shows up as a wrong call list in the
        // asserts.
        return rec;
    }

    @Test
    public void okResponseReachesOnSuccessWithEachLineEnded() throws Exception {
        Recorder rec = run(base + "/ok");
        assertEquals("[start, success, finish]", rec.calls.toString());
        assertEquals(200, rec.result.statusCode);
        assertEquals(0, rec.result.errorCode);
        // "line1\r\nline2" arrives as "line1\nline2\n": each line is read and ended with a single
        // \n, the last one included.
        assertEquals("line1\nline2\n", rec.result.content);
    }

    @Test
    public void serverErrorStatusGoesToOnFailureWithItsBody() throws Exception {
        Recorder rec = run(base + "/broken");
        assertEquals("[start, failure, finish]", rec.calls.toString());
        // A 500 status goes to onFailure, yet errorCode stays 0 and the body is still read, with
        // its line end added.
        assertEquals(500, rec.result.statusCode);
        assertEquals(0, rec.result.errorCode);
        assertEquals("oops\n", rec.result.content);
    }

    @Test
    public void refusedConnectionIsErrorMinusFour() throws Exception {
        // Stopping the server frees the port, so the request is refused; nulling it keeps
        // stopServer from stopping it again.
        server.stop(0);
        server = null;
        Recorder rec = run(base + "/ok");
        assertEquals("[start, failure, finish]", rec.calls.toString());
        assertEquals(-4, rec.result.errorCode);
        // No status arrives, so statusCode stays 0 and the cause shows only in errorCode.
        assertEquals(0, rec.result.statusCode);
    }

    @Test
    public void throwingOnSuccessIsReportedAsFailureMinusOne() throws Exception {
        Recorder rec = run(base + "/ok", new Recorder() {
            // Calling super records "success" before the throw, so the list shows the task going
            // on to onFailure after onSuccess.
            @Override public void onSuccess(TaskResult r) { super.onSuccess(r); throw new IllegalStateException(); }
        });
        assertEquals("[start, success, failure, finish]", rec.calls.toString());
        // result now holds the failure's TaskResult, because onFailure ran after onSuccess.
        assertEquals(-1, rec.result.errorCode);
    }
}
