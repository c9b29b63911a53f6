package cn.lorvaria.rhythmmasterassist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Test rule: a local HTTP proxy the app's requests go to; answers by URL part and records every URL asked. */
public class ApiProxy extends ExternalResource {
    public final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private HttpServer server;
    /** Milliseconds every answer waits before it is sent. */
    public volatile long delay;

    @Override
    protected void before() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String url = exchange.getRequestURI().toString();
            urls.add(url);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            String body = null;
            synchronized (answers) {
                for (Map.Entry<String, String> e : answers.entrySet()) {
                    if (url.contains(e.getKey())) body = e.getValue();
                }
            }
            byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers every URL containing part with json (a later rule wins); null or anything unmatched gets a 500. */
    public ApiProxy answer(String part, String json) {
        answers.put(part, json);
        return this;
    }

    /** The URLs asked so far that contain part. */
    public List<String> asked(String part) {
        List<String> found = new ArrayList<String>();
        synchronized (urls) {
            for (String u : urls) if (u.contains(part)) found.add(u);
        }
        return found;
    }

    /** Pumps the paused main looper until done or 15 s pass; returns done. */
    public static boolean waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** For each request now in the queue whose URL contains part, how many timeouts its retry policy lets Volley retry (at most 100). */
    public static List<Integer> retries(String part) {
        List<Integer> counts = new ArrayList<Integer>();
        MainApplication.queue.cancelAll(r -> {
            if (!r.getUrl().contains(part)) return false;
            int n = 0;
            try {
                for (; n < 100; n++) r.getRetryPolicy().retry(new TimeoutError());
            } catch (VolleyError e) {
                // the policy gave up
            }
            counts.add(n);
            return false;
        });
        return counts;
    }

    public static List<Integer> retries() {
        return retries("");
    }

    /** Waits until every request in the queue is answered and its reply handled. */
    public static boolean settled() {
        int[] open = {1};
        return waitFor(() -> {
            open[0] = 0;
            MainApplication.queue.cancelAll(r -> open[0]++ < 0);
            return open[0] == 0;
        });
    }

    @Override
    protected void after() {
        // No request of this test may be answered in the next one: cancelled replies are dropped,
        // and closed connections end the retries still running.
        MainApplication.queue.cancelAll(r -> true);
        server.stop(0);
        settled();
        MainApplication.queue.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
