/*
 * Robolectric tests of the network health plugin: running and parsing ping, HTTP checks, WebView
 * page timing, reading shell command output, network card and DNS listing, and NetChecker's
 * run-and-upload flow. A LocalServer made in setUp and closed in tearDown gives the checks a
 * reachable target and records each request as a hit. Asynchronous checks hand their results back
 * through a one-slot queue or the main looper, and each test waits on that before asserting. The
 * ping, seq and resolv.conf tests use the host machine itself.
 */
package com.base.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.base.health.plugin.command.AbstractCommand;
import com.base.health.plugin.command.AbstractCommandResult;
import com.base.health.plugin.command.Callback;
import com.base.health.plugin.command.CommandResponse;
import com.base.health.plugin.command.Executor;
import com.base.health.plugin.dns.DnsCommand;
import com.base.health.plugin.dns.DnsCommandResult;
import com.base.health.plugin.http.HttpCheck;
import com.base.health.plugin.http.HttpCheckCallback;
import com.base.health.plugin.http.HttpChecker;
import com.base.health.plugin.http.HttpCommandResult;
import com.base.health.plugin.ifconfig.IfconfigCommand;
import com.base.health.plugin.ifconfig.IfconfigCommandResult;
import com.base.health.plugin.ping.Ping;
import com.base.health.plugin.ping.PingCommandResult;
import com.base.health.plugin.ping.PingParse;
import com.base.health.plugin.ping.PingResponse;
import com.base.health.plugin.plugin.NetChecker;
import com.base.health.plugin.timing.AndroidObject;
import com.base.health.plugin.timing.TimingCallback;
import com.base.health.plugin.timing.TimingCheck;
import com.base.health.plugin.timing.TimingCommandResult;
import com.base.health.plugin.timing.TimingExecutor;
import com.base.health.plugin.utils.HttpUtil;
import com.base.http.HttpMethod;
import com.base.http.LocalServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HealthChecksTest {

    /**
     * Recreated in setUp for each test, so hits never carry over between tests.
     */
    private Application app;
    private LocalServer server;
    /**
     * The HTTPS server only the NetChecker test creates; tearDown closes it when set.
     */
    private LocalServer ins;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        if (ins != null) {
            ins.close();
        }
    }

    @Test
    public void pingOfLoopbackIsRunAndParsed() throws Exception {
        Ping ping = new Ping.Builder().setHost("127.0.0.1").setCount(2).setInterval(0.2f).setDeadline(2.5f).build();
        final BlockingQueue<CommandResponse<PingCommandResult>> done = new ArrayBlockingQueue<>(1);
        // Locale.setDefault changes the whole JVM, so the old locale is kept and restored in
        // finally for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // its decimal separator is a comma
        PingCommandResult result;
        try {
            // The callback runs off the test thread and hands its response over through the
            // one-slot queue.
            Executor.getInstance().execute(ping, new Callback<PingCommandResult>() {
                @Override
                public void onResult(CommandResponse<PingCommandResult> response) {
                    done.add(response);
                }
            });
            // poll gives null after 20 seconds without a result, and the test then fails with a
            // NullPointerException here.
            result = done.poll(20, TimeUnit.SECONDS).getResult();
        } finally {
            Locale.setDefault(locale);
        }
        // Status 1 marks success and 0 failure, as the HTTP and timing tests show too; the
        // exception text is the failure message.
        assertEquals(result.getException(), 1, result.getStatus());
        assertEquals("127.0.0.1", result.getTargetIp());
        assertEquals(2, result.getPacketsSent());
        assertEquals(2, result.getPacketsReceived());
        // Loss is a fraction, 0 here; the next test shows 60% read as 0.6.
        assertEquals(0f, result.getLossPercent(), 0f);
        assertTrue(result.getMaxTime() >= result.getMinTime() && result.getMinTime() >= 0);
        assertEquals(2, result.getResponses().size());
        assertEquals("127.0.0.1", result.getResponses().get(1).getFrom());
    }

    @Test
    public void pingOutputWithLossIsParsedAndPadded() {
        // The count set here, 5, is how many entries the parsed response list must end up with.
        PingCommandResult result = new PingCommandResult();
        result.setCount(5);
        PingParse.parseOutput(Arrays.asList(
                "PING h.example (192.0.2.7) 56(84) bytes of data.\n",
                "64 bytes from h.example (192.0.2.7): icmp_seq=1 ttl=50 time=9.82 ms\n",
                "64 bytes from h.example (192.0.2.7): icmp_seq=3 ttl=50 time=10.5 ms\n",
                "From 192.0.2.1 icmp_seq=4 Time to live exceeded\n",
                "5 packets transmitted, 2 received, +1 errors, 60% packet loss, time 4005ms\n",
                "rtt min/avg/max/mdev = 9.820/10.160/10.500/0.340 ms\n"), result);

        assertEquals("192.0.2.7", result.getTargetIp());
        assertEquals(5, result.getPacketsSent());
        assertEquals(2, result.getPacketsReceived());
        // The summary's "60% packet loss" is stored as 60 / 100 = 0.6.
        assertEquals(0.6f, result.getLossPercent(), 1e-6f);
        assertEquals(9.82f, result.getMinTime(), 1e-6f);
        assertEquals(10.16f, result.getAvgTime(), 1e-6f);
        assertEquals(0.34f, result.getMdev(), 1e-6f);
        LinkedList<PingResponse> responses = result.getResponses();
        // Each reply lands at index icmp_seq - 1: seq 1 at 0, seq 3 at 2, and the Time to live
        // exceeded line for seq 4 at 3, marked received; seq 2 and 5 have no line and are padded
        // as not received.
        assertEquals(5, responses.size());
        assertTrue(responses.get(0).isReceived());
        assertEquals(9.82f, responses.get(0).getTime(), 1e-6f);
        assertFalse(responses.get(1).isReceived());
        assertEquals(10.5f, responses.get(2).getTime(), 1e-6f);
        assertTrue(responses.get(3).isReceived());
        assertFalse(responses.get(4).isReceived());
    }

    @Test
    public void httpChecksReportEachResultInOrder() throws Exception {
        server.reply("/page", 200, "hello");
        final BlockingQueue<List<HttpCommandResult>> done = new ArrayBlockingQueue<>(1);
        // Three checks in order: a GET of the served page, a POST with mock size 1 to a path with
        // no reply set, and a GET to port 1, which must fail to connect.
        new HttpChecker()
                .addCheck(new HttpCheck(HttpMethod.GET, server.url() + "/page", 0))
                .addCheck(new HttpCheck(HttpMethod.POST, server.url() + "/upload", 1))
                .addCheck(new HttpCheck(HttpMethod.GET, "http://127.0.0.1:1/closed", 0))
                .startCheck(app, new HttpCheckCallback() {
                    @Override
                    public void onResults(List<HttpCommandResult> resultList) {
                        done.add(resultList);
                    }
                });
        List<HttpCommandResult> results = done.poll(20, TimeUnit.SECONDS);

        assertEquals(3, results.size());
        assertEquals(results.get(0).getExceptionName(), 1, results.get(0).getStatus());
        assertEquals(200, results.get(0).getResponseCode());
        // The expected length is "hello\r\n".length() = 7 bytes, two more than the text given to
        // reply.
        assertEquals("hello\r\n".length(), results.get(0).getResponseLength());
        assertEquals("POST", results.get(1).getMethod());
        // The POST to /upload counts as success though no reply was set for that path.
        assertEquals(1, results.get(1).getStatus());
        assertEquals(0, results.get(2).getStatus());
        assertEquals("ConnectException", results.get(2).getExceptionName());
        LocalServer.Hit post = server.hits.stream().filter(h -> h.path.equals("/upload")).findFirst().get();
        // Mock size 1 gave this POST a body of 510 characters.
        assertEquals(510, post.body.length());
        // The request must carry a User-Agent naming the plugin and http versions and an
        // X-Request-Id header.
        assertTrue(post.headers.getFirst("User-Agent").startsWith("health-plugin/1.0.1 http/1.0.2"));
        assertNotNull(post.headers.getFirst("X-Request-Id"));
    }

    /** Robolectric's WebView runs no script; this one runs the client's page callbacks. */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        /**
         * Static so the test can reach WebViews the code under test creates; cleared at the start
         * of the test because it outlives one.
         */
        static final List<PageLoadingWebView> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // javascript: URLs are scripts run on a page already loaded, so they get only the
            // no-page-load callbacks and are not counted as pages.
            if (url.startsWith("javascript:")) {
                performNoPageLoadClientCallbacks();
            } else {
                // Only real page loads are recorded, so the list holds one WebView per check, in
                // load order.
                loaded.add(this);
                performSuccessfulPageLoadClientCallbacks();
            }
            // super keeps ShadowWebView's record of the last URL, which the test reads through
            // getLastLoadedUrl.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = PageLoadingWebView.class)
    public void timingChecksEndByTheClientsTimingOrByTimeout() {
        PageLoadingWebView.loaded.clear();
        final List<TimingCommandResult> done = new ArrayList<>();
        // The slow check's timeout is 1000 and the fast one's 5000, matching the clock steps
        // below; neither page reports timing on its own.
        new TimingExecutor()
                .addCheck(new TimingCheck("http://127.0.0.1:1/slow", 1000))
                .addCheck(new TimingCheck("http://127.0.0.1:1/fast", 5000))
                .start(app, new TimingCallback() {
                    @Override
                    public void onResult(List<TimingCommandResult> results) {
                        done.addAll(results);
                    }
                });
        // Idling the main looper runs the posted work that creates both WebViews and loads their
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PageLoadingWebView.loaded.size());
        // Index 1 is the fast check's WebView, loaded second as in addCheck order.
        PageLoadingWebView fast = PageLoadingWebView.loaded.get(1);
        // After its page load the check has already injected its timing script, so the last URL is
        // a javascript: one.
        assertTrue(fast.getLastLoadedUrl().startsWith("javascript:"));

        ((AndroidObject) fast.getJavascriptInterface("AndroidObject")).onTiming("{\"domainLookupStart\":100,"
                + "\"domainLookupEnd\":110,\"connectStart\":110,\"connectEnd\":130,\"secureConnectionStart\":0,"
                + "\"requestStart\":130,\"responseStart\":180,\"responseEnd\":200}");
        // Advancing 1000 ms lets the slow check time out; the further 5000 ms lets the fast
        // check's timeout pass, which must not add a second result for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals(2, done.size());
        // Results come in the order checks finished: fast ended by its timing call before slow's
        // timeout.
        TimingCommandResult timed = done.get(0);
        assertEquals("http://127.0.0.1:1/fast", timed.getUrl());
        assertEquals(1, timed.getStatus());
        // Each time is a difference of the timing fields: DNS 110 - 100 = 10, connect 130 - 110 =
        // 20, secure connect 0 because its start is 0, request 180 - 130 = 50, response 200 - 180
        // = 20, total 200 - 100 = 100.
        assertEquals(10, timed.getDnsLookupTime());
        assertEquals(20, timed.getConnectTime());
        assertEquals(0, timed.getSecureConnectTime());
        assertEquals(50, timed.getRequestTime());
        assertEquals(20, timed.getResponseTime());
        assertEquals(100, timed.getTotalTime());
        // The slow check never got timing, so it ends with status 0 and exception "timeout".
        assertEquals(0, done.get(1).getStatus());
        assertEquals("timeout", done.get(1).getException());
    }

    @Test
    public void commandOutputBeyondThePipeBufferIsReadWhole() throws Exception {
        final int[] lines = new int[1];
        // prepare sets the shell command to run, and parseResult only counts the output lines it
        // receives.
        final AbstractCommand<AbstractCommandResult> command = new AbstractCommand<AbstractCommandResult>() {
            @Override
            public void prepare() {
                // seq 20000 prints 108894 bytes, above the usual 64 KiB Linux pipe buffer, so the
                // command only finishes if its output is read while it runs.
                command = "seq 20000";
            }

            @Override
            public AbstractCommandResult parseResult(List<String> output, List<String> errors) {
                lines[0] = output.size();
                return null;
            }
        };
        // a command that hangs is left behind on its own thread
        Thread thread = new Thread(command::execute);
        thread.setDaemon(true);
        thread.start();
        // join waits at most 20 seconds; a hung command leaves lines[0] at 0 and the assert fails
        // instead of the test blocking.
        thread.join(20000);
        assertEquals(20000, lines[0]);
    }

    @Test
    public void networkCardsAndDnsServersAreRead() throws Exception {
        IfconfigCommandResult cards = (IfconfigCommandResult) new IfconfigCommand().execute().getResult();
        // The result's text must list the loopback card with its encapsulation, an empty MAC and
        // 127.0.0.1.
        assertTrue(cards.toString(), cards.toString().contains("mName=lo,mLinkEncap=Local Loopback,mMac=,mIp=127.0.0.1;"));

        DnsCommandResult dns = (DnsCommandResult) new DnsCommand().execute().getResult();
        StringBuilder expected = new StringBuilder();
        int n = 0;
        // The expected text is rebuilt from the host's /etc/resolv.conf: each nameserver line
        // becomes net.dnsN=address followed by a comma, N counting from 1, so two servers a and b
        // give "net.dns1=a,net.dns2=b,".
        for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[0].equals("nameserver")) {
                expected.append("net.dns").append(++n).append('=').append(words[1]).append(',');
            }
        }
        assertEquals(expected.toString(), dns.toString());
    }

    @Test
    public void netCheckerRunsTheExtrasChecksAndUploadsThem() throws Exception {
        // the upload and its two retries all go to this machine, over HTTPS
        ins = LocalServer.https();
        // Stripping the scheme leaves host and port, the form passed to addHosts here.
        String host = ins.url().substring("https://".length());
        HttpUtil.addHosts(new LinkedList<>(Arrays.asList(host, host, host)));
        String extra = "[{\"cmd\":\"ping\",\"domain\":\"127.0.0.1\",\"count\":1,\"ttl\":64,\"interval\":200,\"packet\":56,\"timeout\":2000},"
                + "{\"cmd\":\"http\",\"method\":\"GET\",\"url\":\"" + server.url() + "/page\",\"mock_size\":0,\"timeout\":5000}]";

        // The id 42 given here must come back in the upload's query as id=42.
        new NetChecker(app, 42, extra).check();

        assertEquals("/page", server.take().path);
        LocalServer.Hit upload = ins.take();
        assertEquals("/ins", upload.path);
        assertTrue(upload.query, upload.query.contains("id=42"));
        // The device parameter is Base64-encoded JSON; the regex keeps the value between device=
        // and the next & or the end.
        String device = upload.query.replaceFirst(".*device=([^&]*).*", "$1");
        assertEquals("200", new JSONObject(new String(Base64.getDecoder().decode(device), "UTF-8")).getString("channel"));
        // The body is a JSON array with one entry per check, in extra's order, each holding the
        // command it ran and its result.
        JSONArray checks = new JSONArray(upload.body);
        assertEquals(2, checks.length());
        assertEquals("ping", checks.getJSONObject(0).getJSONObject("command").getString("cmd"));
        // The timeout of 2000 from extra is echoed back unchanged.
        assertEquals(2000, checks.getJSONObject(0).getJSONObject("command").getInt("timeout"));
        assertEquals(1, checks.getJSONObject(0).getJSONObject("result").getInt("status"));
        assertEquals("http", checks.getJSONObject(1).getJSONObject("command").getString("cmd"));
        assertEquals(200, checks.getJSONObject(1).getJSONObject("result").getInt("status_code"));
    }
}
