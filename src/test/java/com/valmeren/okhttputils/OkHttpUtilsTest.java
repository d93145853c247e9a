/*
 * Sends real HTTP posts through OkHttpUtils to an in-process JDK HttpServer and checks both ends:
 * what the server received and what the callback got. Each test starts a fresh server on a free
 * local port, posts, and then pumps Robolectric's main looper until the callback fills in a body.
 * The handler runs on a server thread, so it hands the captured body and content type to the test
 * thread through volatile fields.
 */
package com.valmeren.okhttputils;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valmeren.okhttputils.callback.StringCallback;
import com.valmeren.okhttputils.model.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
    private HttpServer server;
    private String url;
    private volatile byte[] receivedBody;
    private volatile String receivedType;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start; a backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
                // The whole request body is read before the reply is sent.
                receivedBody = readAll(exchange.getRequestBody());
                byte[] reply = "{\"Status\":0}".getBytes("UTF-8");
                // Giving the exact length makes the reply fixed-length rather than chunked.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // The root context answers every path, so the API path only shapes the URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/API/APIRequest.ashx";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges, freeing the port
        // between tests.
        server.stop(0);
    }

    @Test
    public void formPostCarriesCommonParamsAndRepliesOnMainThread() throws Exception {
        // Common params are set on the shared instance, and the checks below expect them in the
        // request's form.
        OkHttpUtils.getInstance().addCommonParams(new HttpParams("Keys", "YOUR_API_KEY"));
        Result result = new Result();
        // The chained params build a urlencoded form; the non-ASCII name is expected to be
        // percent-encoded as UTF-8, the same way URLEncoder encodes it.
        OkHttpUtils.post(url).tag("form").params("Type", "001").params("LoginName", "张三").execute(result);
        result.await();

        assertEquals("{\"Status\":0}", result.body);
        assertTrue(result.onMainThread);
        // startsWith allows a charset suffix on the content type.
        assertTrue(receivedType.startsWith("application/x-www-form-urlencoded"));
        String form = new String(receivedBody, "UTF-8");
        // Passing form as the message shows the full body when a check fails.
        assertTrue(form, form.contains("Keys=YOUR_API_KEY"));
        assertTrue(form, form.contains("Type=001"));
        assertTrue(form, form.contains("LoginName=" + URLEncoder.encode("张三", "UTF-8")));
    }

    @Test
    public void postBytesSendsOnlyTheBytes() throws Exception {
        // Common params are set here too, to show that postBytes leaves them out of the body.
        OkHttpUtils.getInstance().addCommonParams(new HttpParams("Keys", "YOUR_API_KEY"));
        // Includes 0 and 0xff, which a text or form conversion would alter.
        byte[] bytes = {1, 2, 3, 0, (byte) 0xff};
        Result result = new Result();
        OkHttpUtils.post(url).postBytes(bytes).execute(result);
        result.await();

        assertEquals("{\"Status\":0}", result.body);
        assertTrue(result.onMainThread);
        assertTrue(Arrays.equals(bytes, receivedBody));
        // The bytes must go out with a content type other than the form type.
        assertFalse(receivedType.startsWith("application/x-www-form-urlencoded"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A read into a 4096-byte buffer returns -1 only at end of stream, so the loop copies the
        // whole body.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class Result extends StringCallback {
        volatile String body;
        volatile boolean onMainThread;

        @Override
        public void onResponse(boolean isFromCache, Object s, Request request, Response response) {
            // Records whether the callback was delivered on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            // The string callback delivers the body as Object, so it is cast back here.
            body = (String) s;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            // Setting body on failure lets await stop early, and the equality checks then print
            // the exception.
            body = "error " + e;
        }

        // Callbacks are posted to the main looper, which Robolectric runs only when idled.
        void await() throws InterruptedException {
            // Gives up after 500 rounds of about 10 ms, roughly five seconds; the caller's checks
            // then fail on the null body.
            for (int i = 0; i < 500 && body == null; i++) {
                // idle runs the tasks already posted to the main looper.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }
}
