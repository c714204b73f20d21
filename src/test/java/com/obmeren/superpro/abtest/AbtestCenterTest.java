/*
 * Tests the A/B configuration client against an embedded HTTP server on a free local port. The
 * server's address goes into the abtest.server system property before the app starts. The server
 * logs every request URI and answers config calls with the shared code and answer, which tests
 * change and @After resets. @Before waits until the start's fetch is cached and reported, then
 * clears the log, so each test counts only its own config requests. forceRequestWithoutCache
 * deletes both the cache file and the ab_net_cache preferences, so the client has to ask again.
 */
package com.obmeren.superpro.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.base.firebasesdk.PushSdkTest;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.dortatix.abtestcenter.cache.ACache;
import com.google.firebase.messaging.RemoteMessage;
import com.obmeren.superpro.firebase.FireBaseMessageService;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's start asks the local A/B server (set up before it) for the configuration; each test
 * waits for that answer to be cached, then goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AbtestCenterTest {
    private static final String OK = "{\"success\":true,\"status\":200,\"message\":\"ok\",\"datas\":{\"infos_450\":"
            + "{\"filter_id\":7,\"abtest_id\":3,\"cfgs\":[{\"cfg_tb_id\":1,\"cfg_id\":11,\"ad_switch\":\"1\"}]}}}";
    /**
     * A failed answer whose datas carry an sdk_stat_1001 entry with cache_time 3600; the client
     * keeps this error and answers its retries from it.
     */
    private static final String HELD = "{\"success\":false,\"status\":1001,\"message\":\"hold\","
            + "\"datas\":{\"sdk_stat_1001\":{\"cache_time\":3600}}}";

    private static HttpServer server;
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the server's handler thread reads these while test threads write them.
     */
    private static volatile int code = 200;
    private static volatile String answer = OK;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/abtest", exchange -> {
            // Report calls always get 200 with an empty JSON object, so only config calls see the
            // code and answer under test.
            boolean report = exchange.getRequestURI().getPath().endsWith("/report");
            requests.add(exchange.getRequestURI().toString());
            byte[] body = (report ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(report ? 200 : code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("abtest.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/abtest");
    }

    @AfterClass
    public static void stopServer() {
        // The property is moved off the stopped server's port, to port 1 on loopback, once the
        // class is done.
        System.setProperty("abtest.server", "http://127.0.0.1:1/abtest");
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 5 ms sleep; if the condition never holds, the final
        // assert prints the logged requests to show what was sent.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(requests.toString(), done.getAsBoolean());
    }

    private boolean cached() {
        // The object cache counts as filled when FileUtil can read back an object under
        // cacheFileName, the same file the tests delete from the files folder.
        return FileUtil.readObject(app, AbtestCenterHelper.cacheFileName) != null;
    }

    private long configRequests() {
        return requests.stream().filter(r -> r.contains("/config?")).count();
    }

    /** Waits for the start's request to be answered and cached, then forgets it. */
    @Before
    public void startRequestIsCached() throws Exception {
        await(this::cached);
        await(() -> requests.stream().anyMatch(r -> r.contains("/report?pid=282&sid=450&abtest_id=3&filter_id=7")));
        requests.clear();
    }

    /** The next start is answered with the configuration again. */
    @After
    public void answerOk() {
        code = 200;
        answer = OK;
    }

    @Test
    public void startFetchesTheConfigAndASecondCallWithin8HoursSendsNothing() throws Exception {
        // The cached answer from @Before is parsed into per-id configurations; cfg_id 11 comes
        // back as the string "11".
        AdConfigurationBean cfg = AbtestCenterHelper.getInstance().getAdConfiguration(450);
        assertEquals("1", cfg.getValue("ad_switch"));
        assertEquals("11", cfg.getValue("cfg_id"));

        AbtestCenterHelper.getInstance().requestAbtest(app);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, configRequests());
    }

    @Test
    public void answerWithin4HoursComesFromNetCache() throws Exception {
        // With the object cache gone the client must take its request path, but the net cache left
        // by the start still answers, so nothing reaches the server.
        new File(app.getFilesDir(), AbtestCenterHelper.cacheFileName).delete();
        AbtestCenterHelper.getInstance().forceRequest();
        await(this::cached);
        assertEquals(0, configRequests());
    }

    @Test
    public void serverErrorIsRetriedWhileNothingIsCached() throws Exception {
        code = 500;
        answer = "{}";
        forceRequestWithoutCache();
        // the request and 3 retries
        await(() -> configRequests() == 4);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, configRequests());
    }

    @Test
    public void errorTheServerMarksIsHeldByErrorCache() throws Exception {
        answer = HELD;
        forceRequestWithoutCache();
        // the retries are answered by the held error, not sent
        await(() -> AbtestCenterHelper.getInstance().getRepeatRequestTimes() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, configRequests());
    }

    @Test
    public void offlineRequestWaitsForTheNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the client.
        shadowOf(cm).setActiveNetworkInfo(null);
        forceRequestWithoutCache();
        Thread.sleep(100);
        assertEquals(0, configRequests());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The saved network info is restored first, so the client sees itself online when the
        // connectivity broadcast wakes the waiting request.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(this::cached);
        assertEquals(1, configRequests());
    }

    @Test
    public void buyChannelUpdateFetchesTheConfigAgain() throws Exception {
        BuyChannelApi.update(new BuyChannelBean("fb_ad", 1));
        try {
            await(() -> requests.stream().anyMatch(r -> r.contains("/config?") && r.contains("&buychannel=fb_ad&user_type=1&")));
        } finally {
            // The organic channel is restored even when the wait fails, so later tests build their
            // URLs from it.
            BuyChannelApi.update(BuyChannelBean.organic());
        }
    }

    @Test
    public void pushMessageFetchesAgainWithoutMovingThe8HourMark() throws Exception {
        SharedPreferences prefs = SpUtils.getSharedPreferences("sp_default_multi_process");
        // -1 only marks a missing value; the test needs the stored time to be unchanged after the
        // push.
        long last = prefs.getLong("latest_request_abtest_time", -1);
        new File(app.getFilesDir(), AbtestCenterHelper.cacheFileName).delete();
        SpUtils.getSharedPreferences("ab_net_cache").edit().clear().commit();
        Map<String, String> data = new HashMap<>();
        data.put("id", "61");
        data.put("type", "2");
        // The push's extra carries update_ab_service, and the request it causes asks for ids 450
        // and 451 together.
        data.put("extra", "{\"update_ab_service\":0}");
        PushSdkTest.initPush(app);
        Robolectric.buildService(FireBaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        await(this::cached);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/abtest/config?sid=450,451&")));
        // The push-started fetch leaves latest_request_abtest_time as it was, so the regular
        // interval still counts from the earlier fetch.
        assertEquals(last, prefs.getLong("latest_request_abtest_time", -1));
    }

    @Test
    public void answerWithoutDataIsNotCachedAndLookupsGiveTheDefaults() throws Exception {
        answer = "{\"success\":true,\"status\":200,\"message\":\"ok\"}";
        forceRequestWithoutCache();
        // The net-cache preferences filling shows the answer arrived; without datas the object
        // cache never fills, so it cannot be waited on.
        await(() -> !SpUtils.getSharedPreferences("ab_net_cache").getAll().isEmpty());
        assertFalse(cached());
        // With nothing cached, lookups still return a configuration object, whose values are null.
        assertNull(AbtestCenterHelper.getInstance().getAdConfiguration(450).getValue("ad_switch"));
    }

    /** Limits of 10 bytes, and of one file; each value's bytes are its length. Run aside, as a fault hangs. */
    @Test
    public void fileCacheCountsEachStoredFileOnceAndEvictsTheOldest() throws Exception {
        File dir = new File(app.getCacheDir(), "sized");
        // The two caches vary one limit each: 10 bytes with any number of files, and 100 bytes
        // with one file.
        ACache sized = ACache.open(dir, 10, Integer.MAX_VALUE);
        ACache single = ACache.open(new File(app.getCacheDir(), "single"), 100, 1);
        Thread.sleep(200); // the caches' start scans of their empty folders end
        FutureTask<Void> task = new FutureTask<>(() -> {
            // Putting a twice leaves 5 bytes counted; r brings the count to 8 and removing r takes
            // it back to 5, so b's 4 bytes make 9 and nothing is evicted.
            sized.put("a", "12345");
            sized.put("a", "12345");
            sized.put("r", "123");
            sized.remove("r");
            sized.put("b", "1234");
            assertEquals("1234", sized.get("b"));
            // Reading a after a 2 ms pause makes b the least recently used entry.
            Thread.sleep(2);
            assertEquals("12345", sized.get("a"));
            // the oldest file is gone from the folder (the system clears caches): it is passed over
            new File(dir, "" + "b".hashCode()).delete();
            // c's 5 bytes would take the count from 9 to 14, over the limit of 10; b's file is
            // already missing, so a is the entry evicted.
            sized.put("c", "12345");
            assertNull(sized.get("a"));
            assertEquals("12345", sized.get("c"));

            assertNull(single.get("never"));
            Thread.sleep(2);
            // With a one-file limit, storing b evicts a; the pauses keep their timestamps apart.
            single.put("a", "1");
            Thread.sleep(2);
            single.put("b", "2");
            assertNull(single.get("a"));
            assertEquals("2", single.get("b"));
            return null;
        });
        Thread thread = new Thread(task);
        // The work runs on a daemon thread behind a 10-second get, so a hang fails the test
        // without keeping the JVM alive.
        thread.setDaemon(true);
        thread.start();
        task.get(10, TimeUnit.SECONDS);
    }

    private void forceRequestWithoutCache() {
        new File(app.getFilesDir(), AbtestCenterHelper.cacheFileName).delete();
        SpUtils.getSharedPreferences("ab_net_cache").edit().clear().commit();
        AbtestCenterHelper.getInstance().forceRequest();
    }
}
