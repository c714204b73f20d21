/*
 * Runs HttpClient against a fresh LocalServer for each test, covering a signed asynchronous POST,
 * retries, DNS-over-HTTPS fallback, and the saving and uploading of request results. setUp points
 * the static report URL list at the server's /monitor1 and /monitor2 and deletes the HttpData
 * cache file, so saved results from one test never leak into another. Each test sends requests,
 * then reads them back with server.take, which waits up to 20 seconds. The order of take calls
 * must therefore match the order in which requests reach the server.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.base.http.call.AsyncCall;
import com.base.http.dns.DNSUtils;
import com.base.http.report.HttpResult;
import com.base.http.report.ReportConstants;
import com.base.http.report.ReportUtil;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private LocalServer server;
    private File cacheFile;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpClient.init(app);
        cacheFile = new File(app.getFilesDir(), "HttpData");
        // Without this delete, results saved by an earlier test would be uploaded too, and the
        // exact count of 10 checked in the report test would break.
        cacheFile.delete();
        // reportUrls is static and shared, so it is rebuilt here; list order matters because
        // uploads go to the first URL and fall back to the second.
        ReportConstants.reportUrls.clear();
        ReportConstants.reportUrls.add(server.url() + "/monitor1");
        ReportConstants.reportUrls.add(server.url() + "/monitor2");
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port and thread before the next test creates a new one.
        server.close();
    }

    @Test
    public void asyncRequestIsSignedAnsweredAndReported() throws Exception {
        // the answer is signed the same way over its own body
        server.reply("/sign", 200, "ok", "X-Auth-Token", sign("POST\n/sign\na=1%2C2\nok"));
        // Capacity one holds the single outcome; if onFailure fires instead, the cast after poll
        // fails, which surfaces the exception as a test failure.
        final BlockingQueue<Object> outcome = new ArrayBlockingQueue<>(1);
        Request request = Http.post().setUrl(server.url()).setPath("/sign")
                .addParam("a", "1,2")
                .setBody("hello")
                .setSignature(true, "X-Auth-Token", "secret")
                .build();
        HttpClient.getInstance().enqueue(new AsyncCall(request, new HttpCallback() {
            @Override
            public void onResponse(Response response) {
                outcome.add(response);
            }

            @Override
            public void onFailure(Exception e) {
                outcome.add(e);
            }
        }));

        // poll returns null after 20 seconds with no callback, and getStatusCode then fails the
        // test with a NullPointerException.
        Response response = (Response) outcome.poll(20, TimeUnit.SECONDS);
        assertEquals(200, response.getStatusCode());
        // The server sends exactly "ok"; the client is expected to hand the body back with a
        // trailing CRLF.
        assertEquals("ok\r\n", response.getBody());
        LocalServer.Hit hit = server.take();
        assertEquals("POST", hit.method);
        // getQuery decodes the URI, so this matches whether the client sent the comma raw or as
        // %2C.
        assertEquals("a=1,2", hit.query);
        assertEquals("hello", hit.body);
        // method \n path \n query (commas as %2C) \n body, HMAC-SHA256 with the key, Base64
        assertEquals(sign("POST\n/sign\na=1%2C2\nhello"), hit.headers.getFirst("X-Auth-Token"));

        // the result was saved for the next upload; the upload sends it to the first report URL
        long end = System.currentTimeMillis() + 10000;
        // Saving happens in the background, so this waits up to 10 seconds for the file; if it
        // never appears, the upload assertions below fail.
        while (!cacheFile.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // /monitor1 has no registered reply and answers 200 "ok", so only one upload request is
        // expected.
        ReportUtil.uploadCachedResults();
        LocalServer.Hit upload = server.take();
        assertEquals("/monitor1", upload.path);
        assertTrue(upload.query.startsWith("device="));
        JSONArray results = new JSONArray(upload.body);
        assertEquals(1, results.length());
        // The saved uri is the base URL plus path, without the query string.
        assertEquals(server.url() + "/sign", results.getJSONObject(0).getString("uri"));
        assertEquals(200, results.getJSONObject(0).getInt("status_code"));

        // an answer whose signature does not match its body is not taken
        server.reply("/sign", 200, "forged", "X-Auth-Token", sign("POST\n/sign\na=1%2C2\nok"));
        // This request is synchronous and has no body; the reply body "forged" does not match a
        // header signed over "ok".
        Response forged = Http.post().setUrl(server.url()).setPath("/sign").addParam("a", "1,2")
                .setSignature(true, "X-Auth-Token", "secret").build().execute();
        // The body is passed as the assertion message so a failure shows what came back; a
        // rejected answer is returned as a response carrying the CLIENT_SIGNATURE_FAIL marker, not
        // as an exception.
        assertTrue(forged.getBody(), forged.getBody().contains("CLIENT_SIGNATURE_FAIL"));
    }

    /**
     * Mirrors the client's signing so tests can compare strings: HMAC-SHA256 keyed with the UTF-8
     * bytes of the test key, then standard Base64; the 32-byte MAC always encodes to 44 characters
     * ending in one '='.
     */
    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void failedAttemptsAreRetriedRetryNumTimes() throws Exception {
        server.reply("/busy", 503, "busy");
        // With setRetryNum(2), the expected count is one first attempt plus two retries, and the
        // last 503 is returned rather than thrown.
        Response response = Http.get().setUrl(server.url()).setPath("/busy").setRetryNum(2).build().execute();
        assertEquals(503, response.getStatusCode());
        // Reading hits directly is enough here because the server records each hit before it
        // answers, and execute is synchronous.
        assertEquals(3, server.hits.size());
    }

    @Test
    public void unknownHostIsResolvedOverHttpsDnsAndRequestedByIp() throws Exception {
        // The resolver URL is static; pointing it at the plain-HTTP local server makes the lookup
        // land in hits before the page request.
        DNSUtils.resolverUrl = server.url();
        // The answer lists a type 5 (CNAME) record before the type 1 (A) record, so the client
        // must pick the A record's address, not the first entry.
        server.reply("/resolve", 200, "{\"Answer\":[{\"name\":\"nohost.invalid.\",\"type\":5,\"data\":\"x.invalid.\"},"
                + "{\"name\":\"nohost.invalid.\",\"type\":1,\"TTL\":60,\"data\":\"127.0.0.1\"}]}");
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        // The .invalid domain is reserved and never resolves through system DNS, so the request
        // can only succeed through the HTTPS lookup.
        Response response = Http.get().setUrl("http://nohost.invalid:" + port).setPath("/page").build().execute();

        assertEquals(200, response.getStatusCode());
        LocalServer.Hit lookup = server.take();
        assertEquals("/resolve", lookup.path);
        // The lookup sends the host name without the trailing dot that the answer records carry.
        assertEquals("name=nohost.invalid", lookup.query);
        assertEquals("/page", server.take().path);
        assertEquals("127.0.0.1", DNSUtils.getCachedInfo("nohost.invalid").getIps().get(0));

        // a listed host is requested by its IP on the URL's own port
        DNSUtils.getHosts().add("nohost.invalid");
        // The finally block keeps the static host list from carrying the entry into later tests
        // even when the assertion fails.
        try {
            assertEquals(200, Http.get().setUrl("http://nohost.invalid:" + port).setPath("/listed").build().execute().getStatusCode());
        } finally {
            DNSUtils.getHosts().remove("nohost.invalid");
        }
        assertEquals("/listed", server.take().path);
    }

    @Test
    public void reportKeepsTenLatestResultsOnePerUriAndStatusAndRetriesOnTheSecondUrl() throws Exception {
        // Adds uris 0 to 11 with response time 5; together with Aa and BB that makes 14 distinct
        // uri and status pairs, so keeping the ten latest drops 0 to 3 and leaves 4 to 11, Aa, BB.
        for (int i = 0; i < 12; i++) {
            ReportUtil.saveResult(result("http://h.example/" + i, 200, 5));
        }
        // Same uri and status as an earlier entry, so it replaces that entry instead of adding
        // one; index 7 then carries 99.
        ReportUtil.saveResult(result("http://h.example/11", 200, 99));
        // "Aa" and "BB" have the same hash code but are two results
        ReportUtil.saveResult(result("http://h.example/Aa", 200, 5));
        ReportUtil.saveResult(result("http://h.example/BB", 200, 5));
        // The first report URL fails with 500, so the same batch is expected to be sent again to
        // /monitor2.
        server.reply("/monitor1", 500, "down");

        ReportUtil.uploadCachedResults();
        assertEquals("/monitor1", server.take().path);
        LocalServer.Hit retry = server.take();
        assertEquals("/monitor2", retry.path);
        JSONArray results = new JSONArray(retry.body);
        assertEquals(10, results.length());
        assertEquals("http://h.example/4", results.getJSONObject(0).getString("uri"));
        assertEquals(99, results.getJSONObject(7).getInt("response_time"));
        assertEquals("http://h.example/Aa", results.getJSONObject(8).getString("uri"));
        assertEquals("http://h.example/BB", results.getJSONObject(9).getString("uri"));
        long end = System.currentTimeMillis() + 10000;
        // The cache file is deleted after a successful upload, which may happen in the background,
        // so this waits up to 10 seconds before the final check.
        while (cacheFile.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(cacheFile.exists());
    }

    /**
     * Builds a GET result with the given uri, status code and response time, for saving straight
     * into the report cache.
     */
    private static HttpResult result(String uri, int statusCode, int responseTime) {
        HttpResult result = new HttpResult();
        result.setStatus(1);
        result.setMethod("GET");
        result.setUri(uri);
        result.setStatusCode(statusCode);
        result.setResponseTime(responseTime);
        return result;
    }
}
