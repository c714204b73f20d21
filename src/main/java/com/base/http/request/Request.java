/*
 * Describes one HTTP call, sends it over HttpURLConnection and turns the reply into a Response.
 * Builder gathers URL, path, query parameters, headers, body and signing settings; build() joins
 * them into the final URL and, when signing is on, adds a signature header. execute() saves the
 * original host under the "host" header and lets DNSUtils rewrite the URL. performRequest then
 * opens connections with retries and leaves the last one in the connection field, which
 * readResponse reads and checks against the server's signature. execute changes url, headers and
 * finished in place.
 */
package com.base.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.dns.DomainInfo;
import com.base.http.dns.TlsSniSocketFactory;
import com.base.http.response.Response;
import com.base.http.security.Signature;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    /**
     * Prefix followed by the system "http.agent" property, or by nothing when that property is
     * empty or absent; buildUrl sends it when no User-Agent was set.
     */
    public static final String userAgent = "http/1.0.2 " + (TextUtils.isEmpty(System.getProperty("http.agent")) ? "" : System.getProperty("http.agent"));
    private static final String TAG = "base_http";
    /**
     * Process-wide defaults: 0 retries means a single attempt, and the timeouts are milliseconds
     * (10 s connect, 20 s read).
     */
    public static int defaultRetryNum = 0;
    public static int defaultConnectTimeout = 10 * 1000;
    public static int defaultReadTimeout = 20 * 1000;

    private String url;
    private HttpMethod method;
    private boolean checkSignature;
    private String body;
    private String signatureHeader;
    private String signatureKey;
    private Map<String, String> queryParams;
    private Map<String, Object> formFields;
    /**
     * The Builder's own map is assigned here, so execute adds "host" to it and Reporter reads that
     * entry back.
     */
    private Map<String, String> headers;

    private int connectTimeout;
    private int readTimeout;

    /**
     * Replaced on every attempt; readResponse reads whichever connection the last attempt opened.
     */
    private HttpURLConnection connection;

    private boolean multipart;
    private File file;
    private String boundary;
    private String fileFieldName;

    private int retryNum = 0;
    /**
     * Set once a status code between 200 and 500 arrives, after which the remaining loop
     * iterations do nothing.
     */
    private boolean finished = false;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.checkSignature = builder.checkSignature;
        this.body = builder.body;
        this.signatureHeader = builder.signatureHeader;
        this.signatureKey = builder.signatureKey;
        this.queryParams = builder.queryParams;
        this.formFields = builder.formFields;
        this.headers = builder.headers;
        this.multipart = builder.multipart;
        this.file = builder.file;
        this.fileFieldName = builder.fileFieldName;

        // A zero timeout means the Builder setter was never called, since those setters turn
        // non-positive values into the defaults.
        if (builder.connectTimeout == 0) {
            this.connectTimeout = defaultConnectTimeout;
        } else {
            this.connectTimeout = builder.connectTimeout;
        }

        if (builder.readTimeout == 0) {
            this.readTimeout = defaultReadTimeout;
        } else {
            this.readTimeout = builder.readTimeout;
        }

        // -1 is the Builder's marker for no retry count given.
        if (builder.retryNum == -1) {
            this.retryNum = defaultRetryNum;
        } else {
            this.retryNum = builder.retryNum;
        }
    }

    /**
     * Static and synchronized, so one request's block of log lines is not interleaved with
     * another's; any exception while logging is swallowed.
     */
    private static synchronized void logRequest(HttpMethod method, String url, String body, int retryNum, long connectTimeout, long readTimeout, Map<String, String> headers) {
        try {
            ServicesLog.logError(TAG, "========request'log=============");
            ServicesLog.logDebug(TAG, "method : " + method);
            ServicesLog.logDebug(TAG, "url : " + url);

            if (headers != null && headers.size() > 0) {
                String host = headers.get("host");
                if (!TextUtils.isEmpty(host)) {
                    ServicesLog.logDebug(TAG, "host : " + host);
                }
                ServicesLog.logDebug(TAG, "mHeaders : " + headers.toString());
            }
            if (method == HttpMethod.POST) {
                ServicesLog.logDebug(TAG, "content : " + body);
            }
            ServicesLog.logDebug(TAG, "retryNum:" + retryNum + " , connectTime : " + connectTimeout + " , readTime : " + readTimeout);

        } catch (Exception e) {
            ServicesLog.logError(TAG, "exception : " + e.getMessage());
        }
        ServicesLog.logError(TAG, "========request'log===========end");
    }

    /**
     * Order matters: the original host must be saved before resolveUrl may replace it with an
     * address, because performRequest compares against it to decide on SNI and hostname checks.
     */
    public Response execute() throws IOException {
        URL reqUrl = new URL(url);
        String host = reqUrl.getHost();
        headers.put("host", host);
        url = DNSUtils.resolveUrl(reqUrl);
        reqUrl = new URL(url);
        // POST and PUT open the output stream to send a body; GET, HEAD and DELETE do not.
        if (method == HttpMethod.POST) {
            performRequest(reqUrl, true);
        } else if (method == HttpMethod.GET) {
            performRequest(reqUrl, false);
        } else if (method == HttpMethod.HEAD) {
            performRequest(reqUrl, false);
        } else if (method == HttpMethod.PUT) {
            performRequest(reqUrl, true);
        } else if (method == HttpMethod.DELETE) {
            performRequest(reqUrl, false);
        }
        // Reads the connection left by the last attempt, even if that attempt ended with a status
        // above 500.
        return readResponse(connection);
    }

    public String getUrl() {
        return this.url;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Makes up to retryNum + 1 attempts, e.g. retryNum 2 gives three. A status from 200 to 500
     * ends the loop; a higher status or a caught IOException moves on to the next attempt, and the
     * IOException of the last attempt is rethrown.
     */
    private void performRequest(URL url, boolean defDoOutput) throws IOException {
        for (int loop = 0; loop <= retryNum; loop++) {
            if (!finished) {
                int responseCode = 0;
                if (loop > 0) {
                    ServicesLog.logError(TAG, "retry:" + loop + "/" + retryNum);
                }
                if (ServicesLog.isEnabled()) {
                    logRequest(method, this.url, body, retryNum, connectTimeout, readTimeout, headers);
                }

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    // An https URL whose host differs from the saved "host" header has had its
                    // name replaced by an IP, so the socket factory and verifier must work with
                    // the original name.
                    if ("https".equals(url.getProtocol()) && !url.getHost().equals(headers.get("host"))) {
                        HttpsURLConnection httpsConnection = (HttpsURLConnection) this.connection;
                        TlsSniSocketFactory socketFactory = new TlsSniSocketFactory(httpsConnection);
                        httpsConnection.setSSLSocketFactory(socketFactory);

                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                // Ignores the hostname argument, which is the IP, and checks the
                                // certificate against the original host, falling back to the
                                // connection's own host when none was saved.
                                String serverName = headers.get("host");
                                if (serverName == null) {
                                    URL url = connection.getURL();
                                    serverName = url.getHost();
                                }
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(serverName, session);
                            }
                        };
                        httpsConnection.setHostnameVerifier(hostnameVerifier);
                    }
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);

                    connection.setDoOutput(defDoOutput);
                    connection.setDoInput(true);
                    connection.setRequestMethod(String.valueOf(method));

                    connection.setUseCaches(false);

                    applyHeaders();

                    if (multipart) {
                        // A new random boundary is made for each attempt and must match the one
                        // writeMultipartBody writes into the body.
                        boundary = UUID.randomUUID().toString();
                        //添加头Content-Type
                        connection.setRequestProperty("Charset", "utf-8");
                        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                        // 构建上传的body
                        prepareMultipart(connection);
                    } else if (defDoOutput) {
                        writeBody();
                    }
                    // getResponseCode sends the request if it is not yet sent and blocks until the
                    // status line arrives or a timeout fires.
                    responseCode = connection.getResponseCode();
                } catch (IOException ex) {
                    // An unknown host that is not in DNSUtils.getHosts() is resolved directly; on
                    // success its first IP replaces the name in both the local URL and this.url,
                    // and loop-- keeps the repeated attempt from counting as a retry.
                    String hostname = url.getHost();
                    // 解析域名
                    if (ex instanceof UnknownHostException && !DNSUtils.getHosts().contains(hostname)) {
                        DomainInfo info = DNSUtils.resolveDomain(hostname);
                        if (info != null) {
                            List<String> ips = info.getIps();
                            if (ips.size() > 0) {
                                // 取第一个IP
                                String ip = ips.get(0);
                                // this.url is what Reporter later reads, so the report shows the
                                // IP-based URL.
                                this.url = url.toString().replace(hostname, ip);
                                url = new URL(this.url);
                                loop--;
                                continue;
                            }
                        }
                    }
                    if (retryNum == -1 || loop >= retryNum) {
                        throw ex;
                    }
                    responseCode = 0;
                }
                // Inclusive range: 404 or 500 ends the loop, while 501 and above, or 0 after a
                // caught exception, leads to another attempt.
                if (responseCode >= 200 && responseCode <= 500) {
                    finished = true;
                } else {
                    ServicesLog.logError(TAG, "status:" + responseCode);
                }
            }
        }

    }

    private void prepareMultipart(HttpURLConnection conn) throws IOException {
        writeMultipartBody(conn);
    }

    /**
     * Body layout: a leading CRLF, one text part per form field, then the file part header, the
     * raw file bytes, a CRLF and the closing "--boundary--" line. Field values are written through
     * toString and the header text in the platform default charset; file must be set, since its
     * name goes into the part header.
     */
    private void writeMultipartBody(HttpURLConnection conn) throws IOException {

        OutputStream outputStream = conn.getOutputStream();
        DataOutputStream dos = new DataOutputStream(outputStream);
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n");

        if (formFields != null) {
            for (Map.Entry<String, Object> entry : formFields.entrySet()) {
                sb.append("--").append(boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append("\r\n");
                sb.append("Content-Type: text/plain; charset=utf-8").append("\r\n");
                sb.append("Content-Transfer-Encoding: 8bit").append("\r\n");
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
        }

        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + fileFieldName + "\"; filename=\"" + file.getName() + "\"").append("\r\n");
        sb.append("Content-Type: application/octet-stream; charset=utf-8").append("\r\n");
        sb.append("\r\n");

        dos.write(sb.toString().getBytes());
        InputStream is = new FileInputStream(file);

        // Copies the file in 1024-byte chunks, so it is never held in memory whole.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            dos.write(buffer, 0, len);
        }
        is.close();
        dos.write("\r\n".getBytes());
        byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
        dos.write(end_data);
        dos.flush();
        // Closing the DataOutputStream also closes the connection's output stream.
        dos.close();
    }

        private void writeBody() throws IOException {
            // write the String data or json data
            writeStringBody();
        }


    /**
     * A null or empty body writes nothing and never opens the output stream; otherwise the UTF-8
     * bytes are written and their count is returned.
     */
    private int writeStringBody() throws IOException {
        int contentLength = 0;
        if (body == null || body.isEmpty()) {
        } else {
            byte[] outputInBytes = body.getBytes("UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(outputInBytes);
            contentLength = outputInBytes.length;
        }
        return contentLength;
    }

    /**
     * Sends every header as a request property, including the "host" entry added by execute.
     */
    private void applyHeaders() {
        if (headers == null || headers.size() <= 0) {
            return;
        }

        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }
    }

    /**
     * Status, message, headers, content type, the "X-Auth-Server" value and length come from the
     * connection. A successful reply body is read from the input stream and any other from the
     * error stream, and the connection is disconnected once the Response is built.
     */
    private Response readResponse(HttpURLConnection con) throws IOException {

        Response.Builder respBuilder = new Response.Builder()
                .setStatusCode(con.getResponseCode())
                .setMessage(con.getResponseMessage())
                .setMethod(con.getRequestMethod())
                .setHeaders(con.getHeaderFields())
                .setContentType(con.getContentType())
                .setServer(con.getHeaderField("X-Auth-Server"))
                .setContentLength(con.getContentLength());

        String body;
        if (respBuilder.isSuccessful()) {
            body = readStream(con.getInputStream());
            // 校验服务端签名
            if (!verifySignature(con, body)) {
                // A body that fails the signature check is replaced by a JSON error object with
                // error_code "CLIENT_SIGNATURE_FAIL", so the unverified content is not passed on.
                JSONObject errResult = new JSONObject();
                JSONObject error = new JSONObject();
                try {
                    error.put("error_code", "CLIENT_SIGNATURE_FAIL");
                    error.put("error_msg", "client invalid signature");
                    errResult.put("error_result", error);
                } catch (JSONException e) {
                }
                body = errResult.toString();
            }
        } else {
            body = readStream(con.getErrorStream());
        }
        respBuilder.setBody(body);
        // Checks again against the final body, which is the error JSON when the first check
        // replaced it.
        respBuilder.setVerifyServer(verifySignature(con, body));
        Response resp = respBuilder.build();
        con.disconnect();
        return resp;
    }

    /**
     * Without signing it always passes. Otherwise it recomputes the signature from method, URL
     * path, key, query and trimmed body and compares it with the value of signatureHeader; a
     * missing header gives null and fails. trim removes the CRLF that readStream appends to the
     * last line.
     */
    private boolean verifySignature(HttpURLConnection con, String body) {
        if (checkSignature) {
            String respSign = con.getHeaderField(signatureHeader);
            URL url = con.getURL();
            String urlPath = url.getPath();
            // A null path or query becomes "", so the signature input never holds null there.
            if (urlPath == null) {
                urlPath = "";
            }
            String urlQuery = url.getQuery();
            if (urlQuery == null) {
                urlQuery = "";
            }
            String toSign = Signature.buildSignature(String.valueOf(method), urlPath, signatureKey, urlQuery, body.trim());
            return toSign.equals(respSign);
        } else {
            return true;
        }
    }


    /**
     * Reads line by line and ends each line with CRLF, so "a\nb" becomes "a\r\nb\r\n". A null
     * stream gives "", an IOException returns what was read so far, and the reader uses the
     * platform default charset.
     */
    private String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * When signing is on, setMethod and setBody must be called before build, because buildUrl
     * signs with their current values.
     */
    public static class Builder {
        private String url;
        private String path;
        private boolean signed;
        private boolean checkSignature;
        private String signatureHeader;
        private String signatureKey;
        private Map<String, String> queryParams;
        private Map<String, Object> formFields;
        private Map<String, String> headers;
        private HttpMethod method;
        private String body;
        private String userAgent;

        /**
         * -1 marks an unset retry count, replaced by Request.defaultRetryNum when the Request is
         * constructed.
         */
        private int retryNum = -1;
        private int connectTimeout;
        private int readTimeout;

        private boolean multipart;
        private File file;
        private String fileFieldName;

        /**
         * Defaults: GET, an empty body and an empty user agent, which buildUrl replaces with
         * Request.userAgent.
         */
        public Builder() {
            queryParams = new HashMap<>();
            formFields = new HashMap<>();

            headers = new HashMap<>();
            method = HttpMethod.GET;

            body = "";
            userAgent = "";
        }

        public Builder setUrl(String url) {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }

            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * One flag drives both signing the outgoing query and checking the response signature.
         */
        public Builder setSignature(boolean signed, String signatureHeader, String signatureKey) {
            this.signed = signed;
            this.checkSignature = signed;
            this.signatureHeader = signatureHeader;
            this.signatureKey = signatureKey;
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder addParam(String key, String value) {
            queryParams.put(key, value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Non-positive timeouts fall back to the defaults as they stand at the time of this call.
         */
        public Builder setConnectTimeout(int timeout) {
            if (timeout > 0) {
                this.connectTimeout = timeout;
            } else {
                this.connectTimeout = defaultConnectTimeout;
            }
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            if (timeout > 0) {
                this.readTimeout = timeout;
            } else {
                this.readTimeout = defaultReadTimeout;
            }
            return this;
        }

        public Builder setRetryNum(int num) {
            this.retryNum = num;
            return this;
        }

        /**
         * Replaces url with the full URL; the signature and User-Agent headers are also added
         * during this step.
         */
        public Request build() {
            this.url = buildUrl(url, path, queryParams);
            return new Request(this);
        }

        /**
         * Appends path to url, then each query parameter through Uri.Builder, which encodes it.
         * When signed, a raw "k=v" string is built in the same map order, e.g. a=1,2 gives
         * "a=1%2C2" after the leading "&" is dropped and commas are encoded. The whole block,
         * User-Agent included, runs only when url and queryParams are non-null.
         */
        private String buildUrl(final String url, final String path, final Map<String, String> queryParams) {
            String newUrl = url;
            if (newUrl != null && queryParams != null) {
                StringBuffer sb = null;
                if (signed) {
                    sb = new StringBuffer();
                }

                String temp = url + (TextUtils.isEmpty(path) ? "" : path);
                Uri.Builder builder = Uri.parse(temp).buildUpon();
                for (String key : queryParams.keySet()) {
                    builder.appendQueryParameter(key, queryParams.get(key));
                    if (signed) {
                        sb.append("&" + key + "=" + queryParams.get(key));
                    }
                }
                if (signed) {
                    String queryString = sb.toString().replaceFirst("&", "").replaceAll(",", "%2C");
                    // The signature covers the current method, path, key, raw query and body.
                    this.addHeader(signatureHeader, Signature.buildSignature(String.valueOf(method), path, signatureKey, queryString, body));
                }

                // An empty agent falls back to Request.userAgent.
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = Request.userAgent;
                }
                this.addHeader("User-Agent", userAgent);

                newUrl = builder.build().toString();
            }
            return newUrl;
        }

    }
}
