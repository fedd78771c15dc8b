/*
 * Checks how a NoHttp request queue reports results, using a JDK HttpServer on a free loopback
 * port. The server's one handler records each request's method, Content-Type and decoded body,
 * then answers by path: /404 and /500 give those codes, /slow waits 1.5 s first, and any other
 * path gives 200, always with the same UTF-8 text. Each test puts requests on a fresh queue with a
 * listener that appends one string per callback to a list. It then drains Robolectric's main
 * looper until the expected number of strings arrives and compares the list. A new server and
 * queue are made before each test and stopped after it.
 */
package com.galvemex.nohttp;

import com.galvemex.nohttp.error.ClientError;
import com.galvemex.nohttp.error.NetworkError;
import com.galvemex.nohttp.error.ServerError;
import com.galvemex.nohttp.error.TimeoutError;
import com.galvemex.nohttp.error.URLError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** Callback order, error mapping and cancelling of the request queue against a local server. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private HttpServer server;
    private RequestQueue queue;
    private String base;
    /**
     * Written on a server pool thread and read on the test thread, hence volatile. Each request
     * overwrites it, so an assertion sees the last request received.
     */
    private volatile String receivedBody;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String path = ex.getRequestURI().getPath();
                receivedBody = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type")
                        + " " + URLDecoder.decode(read(ex.getRequestBody()), "UTF-8");
                if (path.equals("/slow")) sleep(1500);
                int code = path.equals("/404") ? 404 : path.equals("/500") ? 500 : 200;
                byte[] body = "回复 ok".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                // The length must be in bytes, not characters: "回复 ok" is two 3-byte characters
                // plus 3 ASCII bytes, so 9.
                ex.sendResponseHeaders(code, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // A pool lets a /slow request sleep without holding up others. The cancel test sends /slow
        // and /ok together and expects the /ok reply within its wait.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        queue = NoHttp.newRequestQueue();
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    @Test
    public void successDeliversStartSucceedFinishWithBodyAndFormField() {
        Request<String> request = NoHttp.createStringRequest(base + "/ok", RequestMethod.POST);
        request.add("data", "{\"a\":\"车 1&2\"}");
        // run waits for 3 events; each event carries the what value 7 given to the queue.
        assertEquals(Arrays.asList("start 7", "ok 7 回复 ok", "finish 7"), run(7, request, 3));
        // The header must carry the charset exactly as written, and the field must come back as
        // one key=value pair.
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 data={\"a\":\"车 1&2\"}", receivedBody);
    }

    @Test
    public void httpErrorsMapToClientAndServerError() {
        assertEquals(Arrays.asList("start 1", "failed 1 " + ClientError.class.getSimpleName() + " 404", "finish 1"),
                run(1, NoHttp.createStringRequest(base + "/404", RequestMethod.GET), 3));
        assertEquals(Arrays.asList("start 2", "failed 2 " + ServerError.class.getSimpleName() + " 500", "finish 2"),
                run(2, NoHttp.createStringRequest(base + "/500", RequestMethod.POST), 3));
    }

    @Test
    public void transportErrorsMapToTheirClasses() throws Exception {
        Request<String> slow = NoHttp.createStringRequest(base + "/slow", RequestMethod.GET);
        // The server sleeps 1500 ms before it answers, which is longer than the 300 ms set here.
        // The test expects this to be reported as TimeoutError with code 0.
        slow.setConnectTimeout(300);
        // Index 1 is the event between start and finish.
        assertEquals("failed 3 " + TimeoutError.class.getSimpleName() + " 0", run(3, slow, 3).get(1));

        // Binding to port 0 and closing the socket right away gives a port where nothing listens,
        // so the connection is refused; NetworkError is expected.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        assertEquals("failed 4 " + NetworkError.class.getSimpleName() + " 0",
                run(4, NoHttp.createStringRequest("http://127.0.0.1:" + closedPort + "/", RequestMethod.GET), 3).get(1));

        // "htp" is not a known scheme, and URLError is expected for it.
        assertEquals("failed 5 " + URLError.class.getSimpleName() + " 0",
                run(5, NoHttp.createStringRequest("htp:/bad", RequestMethod.GET), 3).get(1));
    }

    @Test
    public void cancelledRequestsGetNoCallbacks() {
        List<String> events = new ArrayList<>();
        queue.add(1, NoHttp.createStringRequest(base + "/slow", RequestMethod.GET), listener(events));
        queue.add(2, NoHttp.createStringRequest(base + "/ok", RequestMethod.GET), listener(events));
        // The expected list shows request 1 gets no callback at all, not even onStart, while
        // request 2 runs normally.
        queue.cancelBySign(1);
        await(events, 3, 4000);
        assertEquals(Arrays.asList("start 2", "ok 2 回复 ok", "finish 2"), events);

        events.clear();
        queue.add(3, NoHttp.createStringRequest(base + "/ok", RequestMethod.GET), listener(events));
        queue.cancelAll();
        // No event should come, so this waits the full second and then drains once more, giving
        // any late callback time to show up.
        await(events, 1, 1000);
        assertEquals(new ArrayList<String>(), events);
    }

    private List<String> run(int what, Request<String> request, int count) {
        List<String> events = new ArrayList<>();
        queue.add(what, request, listener(events));
        await(events, count, 4000);
        return events;
    }

    /** Drains the main looper until count events arrived or ms passed. */
    private static void await(List<String> events, int count, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (events.size() < count && System.currentTimeMillis() < end) {
            // Listener callbacks reach the main looper from worker threads and land in the list
            // only when the looper is drained here.
            ShadowLooper.idleMainLooper();
            // The short pause gives the queue's worker threads time to progress between drains.
            sleep(20);
        }
        // A last drain after the count is reached or time runs out picks up callbacks posted at
        // the last moment.
        ShadowLooper.idleMainLooper();
    }

    private static OnResponseListener<String> listener(final List<String> events) {
        return new OnResponseListener<String>() {
            public void onStart(int what) { events.add("start " + what); }
            public void onSucceed(int what, Response<String> r) { events.add("ok " + what + " " + r.get()); }
            public void onFailed(int what, String url, Object tag, Exception e, int code, long millis) {
                // The failure line records the exception's class and the code. The tests expect
                // 404 or 500 for HTTP errors and 0 for timeout, connection and URL errors.
                events.add("failed " + what + " " + e.getClass().getSimpleName() + " " + code);
            }
            public void onFinish(int what) { events.add("finish " + what); }
        };
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read() returns -1 at the end of the stream.
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return out.toString("UTF-8");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the interruption is not lost after the sleep ends
            // early.
            Thread.currentThread().interrupt();
        }
    }
}
