/*
 * Checks the ads config request the app sends as it starts, against a local HttpServer that the
 * tests feed step by step. startServer binds a free loopback port and points the ads.config.url
 * system property at it before any test's application is created. Each request's method and body
 * go into requests, and the handler then waits for the test to put that start's answer into
 * answers. answerAndWait hands over the answer, takes the request and waits until AdsStatus is
 * stored. The tests then check the request fields, the stored status and the three AppUtil ad
 * switches.
 */
package us.dl.anime.avatarmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.util.AppUtil;

/** J2: the ads config request BaseApplication.onCreate sends, answered by a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    static HttpServer server;
    static String oldUrl;
    /** Form bodies received, and the answers to give them ("" = HTTP 500), one per app start. */
    static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    static final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    // Runs before the first test's application is created, so every start in this class asks here.
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            // An entry reads like "POST DEVICE_ID=...": the method, one space, then the body
            // decoded as UTF-8.
            requests.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = "";
            try {
                // Blocks this exchange for at most 10 seconds until a test supplies an answer;
                // after that poll gives null and the reply is a 500.
                answer = answers.poll(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            byte[] body = ("" + answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(answer == null || answer.isEmpty() ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Each exchange gets its own thread, so a handler waiting on answers does not hold up the
        // server's dispatcher.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // setProperty returns the value it replaces, which is kept so stopServer can put it back.
        oldUrl = System.setProperty("ads.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config/AdsConfig.php");
    }

    @AfterClass
    public static void stopServer() {
        System.setProperty("ads.config.url", oldUrl);
        server.stop(0);
    }

    /** Answers this start's request and waits until the app has stored the status it gives. */
    static String answerAndWait(String answer) throws Exception {
        answers.put(answer);
        // Null if no request arrives within 10 seconds, and the first check on the returned value
        // then fails.
        String request = requests.poll(10, TimeUnit.SECONDS);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_UTIL_CODE", 0);
        // Up to 200 passes of 25 ms each, about 5 seconds in all, idling the main looper on each
        // pass so work posted there can store the status.
        for (int i = 0; i < 200 && !prefs.contains("AdsStatus"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    static int storedStatus() {
        // -1 when AdsStatus was never stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_UTIL_CODE", 0).getInt("AdsStatus", -1);
    }

    @Test
    public void startPostsDeviceAndAppAndAppliesTheAnsweredStatus() throws Exception {
        AppHost.start();
        // All three are turned on first, so the false values asserted below show the effect of the
        // answer.
        AppUtil.firstAdsEnabled = AppUtil.secondAdsEnabled = AppUtil.thirdAdsEnabled = true;
        String request = answerAndWait("ok\nAdsStatus:7");
        assertTrue(request, request.startsWith("POST "));
        assertTrue(request, request.contains("DEVICE_ID="));
        assertTrue(request, request.contains("OS_NAME=android"));
        assertTrue(request, request.contains("PG_NAME=us.dl.anime.avatarmaker"));
        assertEquals(7, storedStatus());
        assertFalse(AppUtil.firstAdsEnabled);
        assertFalse(AppUtil.secondAdsEnabled);
        assertFalse(AppUtil.thirdAdsEnabled);
    }

    @Test
    public void failedRequestStoresAndAppliesZero() throws Exception {
        AppHost.start();
        // All three are turned off first, so finding them on again shows that the stored 0 was
        // applied.
        AppUtil.firstAdsEnabled = AppUtil.secondAdsEnabled = AppUtil.thirdAdsEnabled = false;
        answerAndWait("");
        assertEquals(0, storedStatus());
        assertTrue(AppUtil.firstAdsEnabled && AppUtil.secondAdsEnabled && AppUtil.thirdAdsEnabled);
    }
}
