/*
 * Tests RetrofitRequest against LocalServer: asynchronous delivery on the main looper, synchronous
 * execute, a period-of-validity cache, retry once the network returns, and repeats driven by an
 * alarm. The shared callback turns each result into a string in events, tagged with the thread it
 * ran on. awaitEvents then idles Robolectric's main looper until the expected count arrives. setUp
 * clears two singletons by reflection so each test builds them against its own Application.
 */
package com.cs.bd.commerce.util.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.base.http.LocalServer;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.cache.CustomCacheInterceptor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MCache;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RetrofitRequestTest {

    private Application app;
    private LocalServer server;
    /**
     * Copy-on-write because callbacks may run on threads other than the test thread, which records
     * them as "other:".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * A body that cannot be read is recorded as "unreadable", so the test fails on the text
     * comparison rather than with an exception inside the callback.
     */
    private final RetrofitProxy.HttpCallback<ResponseBody> callback = new RetrofitProxy.HttpCallback<ResponseBody>() {
        @Override
        public void onSuccess(ResponseBody result) {
            try {
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:") + result.string());
            } catch (Exception e) {
                events.add("unreadable");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            events.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the shared client and its controller belong to an earlier test's application
        for (Class<?> c : new Class<?>[]{ClientProvider.class, RetryAfterNetOkCtrl.class}) {
            // Setting the static sInstance fields to null makes the next getInstance call build a
            // fresh object for this test's app.
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new LocalServer();
        server.reply("/api/data", 200, "payload");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Callbacks posted to the main looper run only when it is idled, so this idles every 10 ms for
     * up to 20 seconds; the exact-count assertion also fails if extra events arrive.
     */
    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void enqueueDeliversOnTheMainThreadAndExecuteReturnsTheBody() throws Exception {
        // The query value contains a space; the server decodes the URI, so the hit shows "a b"
        // whatever encoding the client used.
        new RetrofitRequest(server.url() + "/api/data", RetrofitRequest.Method.get)
                .addHeader("X-Test", "1").addQuery("q", "a b").setCallback(callback).enqueue(app);
        awaitEvents(1);
        assertEquals("main:payload", events.get(0));
        LocalServer.Hit hit = server.take();
        assertEquals("q=a b", hit.query);
        assertEquals("1", hit.headers.getFirst("X-Test"));

        // execute is synchronous and returns the Retrofit response, and the field is sent as the
        // form body "k=v".
        Response<ResponseBody> response = new RetrofitRequest(server.url() + "/api/data", RetrofitRequest.Method.post)
                .addField("k", "v").execute(app);
        assertEquals("payload", response.body().string());
        hit = server.take();
        assertEquals("POST", hit.method);
        assertEquals("k=v", hit.body);
    }

    @Test
    public void cacheOfValidityAnswersWithinMaxAgeWithoutTheServer() throws Exception {
        // One MiB on-disk cache, shared by both request caches below so the force-network request
        // sees the same store.
        MCache cache = new MCache(new File(app.getCacheDir(), "test_cache"), 1024 * 1024);
        RetrofitRequest.RequestCache valid = new RetrofitRequest.RequestCache(
                CustomCacheInterceptor.CacheType.cache_period_of_validity,
                new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build(), "config").setCache(cache);
        RetrofitRequest request = new RetrofitRequest(server.url() + "/api/data", RetrofitRequest.Method.get)
                .setRequestCache(valid);

        Response<ResponseBody> first = request.execute(app);
        assertEquals("payload", first.body().string());
        // A non-null networkResponse means the server answered; on the second call it is null,
        // meaning the cached copy within the 60-second max-age was used.
        assertNotNull(first.raw().networkResponse());
        Response<ResponseBody> second = request.execute(app);
        assertEquals("payload", second.body().string());
        assertNull(second.raw().networkResponse());
        assertEquals(1, server.hits.size());

        // Force-network-only skips the cache, so the server is hit a second time even though the
        // cached entry is still fresh.
        request.setRequestCache(RetrofitRequest.RequestCache.forceNetworkOnly("config").setCache(cache)).execute(app);
        assertEquals(2, server.hits.size());
    }

    @Test
    public void requestFailedOfflineIsSentAgainWhenConnectivityReturns() throws Exception {
        int port;
        // Taking a free port and closing the socket leaves nothing listening there, so the first
        // attempt fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app appear offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        new RetrofitRequest("http://127.0.0.1:" + port + "/api/data", RetrofitRequest.Method.get)
                .setRequestRetryAfterNetOk(new RetrofitRequest.RequestRetryAfterNetOk("retry", 1))
                .setCallback(callback).enqueue(app);
        awaitEvents(1);
        assertEquals("error", events.get(0));
        // The failed request is expected to be stored under its key "retry" for a later resend.
        assertTrue(RetryAfterNetOkCtrl.getInstance(app).isRetry("retry"));

        server.close();
        // The new server listens on the port the stored request targets, so the resend can
        // succeed.
        server = new LocalServer(port);
        server.reply("/api/data", 200, "payload");
        // The connectivity broadcast arrives while the app is still offline, so the request must
        // stay pending.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RetryAfterNetOkCtrl.getInstance(app).isRetry("retry"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Now online, the broadcast is expected to resend the stored request, tag it with the
        // retry_after_net_ok_key header, and clear the pending entry.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitEvents(2);
        assertEquals("main:payload", events.get(1));
        assertEquals("retry", server.take().headers.getFirst("retry_after_net_ok_key"));
        assertFalse(RetryAfterNetOkCtrl.getInstance(app).isRetry("retry"));
    }

    @Test
    public void repeatRequestIsSentOnItsAlarmUntilCancelled() throws Exception {
        SharedPreferences sp = app.getSharedPreferences("repeat_test", Context.MODE_PRIVATE);
        CustomAlarm alarm = new CustomAlarm(app, "test");
        // 3600 * 1000 ms is one hour, the repeat interval checked on the scheduled alarm below.
        RetrofitRequest request = new RetrofitRequest(server.url() + "/api/data", RetrofitRequest.Method.get)
                .setRequestRepeat(new RetrofitRequest.RequestRepeat(sp, alarm, 7, 0, 3600 * 1000, "repeat"))
                .setCallback(callback);
        request.enqueue(app);
        awaitEvents(1);
        // The first send is expected to save a trigger time for id 7 in the preferences.
        assertTrue(alarm.getTriggerTime(sp, 7) > 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertEquals(3600 * 1000, scheduled.getIntervalMs());
        // Firing the alarm sends its operation, which should produce the second request.
        alarms.fireAlarm(scheduled);
        awaitEvents(2);
        assertEquals(2, server.hits.size());

        request.cancelRepeatCall();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Sending the old operation directly after cancelling must not produce a request; the
        // sleep gives any stray request 300 ms to arrive before the count is checked.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(2, server.hits.size());
    }
}
