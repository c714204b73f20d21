/*
 * Holds one HTTP response's status code, message, method, content type and length, body, server,
 * verification flag and headers, filled from the nested Builder. The constructor copies every
 * Builder field, and when ServicesLog reports logging enabled it also writes the Builder's values
 * to the log under the "base_http" tag. Callers read the result through the getters, and
 * isSuccessful treats any 2xx code as success.
 */
package com.base.http.response;

import android.text.TextUtils;

import com.base.http.ServicesLog;

import java.util.List;
import java.util.Map;

public class Response {

    private final String method;

    private final int statusCode;

    private final String message;

    private final String contentType;

    private final int contentLength;

    private final String body;

    private String server;

    private boolean verifyServer;

    /**
     * Holds the same map reference the Builder was given, so later changes to that map show here
     * too.
     */
    private Map<String, List<String>> headers;


    public Response(Builder builder) {
        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.method = builder.method;
        this.contentType = builder.contentType;
        this.contentLength = builder.contentLength;
        this.body = builder.body;
        this.server = builder.server;
        this.headers = builder.headers;
        this.verifyServer = builder.verifyServer;

        // Logging reads from the Builder rather than from the copied fields, but both hold the
        // same values at this point.
        if (ServicesLog.isEnabled()) {
            logResponse(builder);
        }
    }

    /**
     * Being static and synchronized, it locks on the Response class, so two responses built at
     * once cannot interleave their log blocks. Any exception while logging is printed and
     * swallowed, so enabled logging can never make construction fail.
     */
    private synchronized static void logResponse(Builder builder) {
        try {
            ServicesLog.logError("base_http", "========response'log===================");
            ServicesLog.logDebug("base_http", "statusCode : " + builder.statusCode);
            ServicesLog.logDebug("base_http", "server : " + builder.server);
            ServicesLog.logDebug("base_http", "isVerifyServer : " + builder.verifyServer);
            // The message line is skipped when the message is null or empty, while the body is
            // always logged, even as "null".
            if (!TextUtils.isEmpty(builder.message)) ServicesLog.logDebug("base_http", "message : " + builder.message);
            ServicesLog.logDebug("base_http", "body : " + builder.body);
            Map<String, List<String>> headers = builder.headers;
            // Headers are logged only when the map is non-null and has at least one entry.
            if (headers != null && headers.size() > 0) {
                ServicesLog.logDebug("base_http", "head : " + headers.toString());
            }
            ServicesLog.logError("base_http", "========response'log=================end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Covers 200 to 299 inclusive: 204 gives true, 199 and 304 give false.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getBody() {
        return body;
    }


    /**
     * Unset fields keep Java defaults (0, null, false), so a Builder with no calls yields status
     * 0, which isSuccessful rejects. Each setter returns this for chaining.
     */
    public static class Builder {
        private int statusCode;

        private String message;

        private String method;

        private String contentType;

        private int contentLength;

        private String body;

        private String server;

        private boolean verifyServer;

        private Map<String, List<String>> headers;

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setVerifyServer(boolean verifyServer) {
            this.verifyServer = verifyServer;
            return this;
        }

        /**
         * Each call makes a new Response and, with logging enabled, logs again.
         */
        public Response build() {
            return new Response(this);
        }

        /**
         * Applies the same 2xx test as Response.isSuccessful, so callers can decide before
         * building.
         */
        public boolean isSuccessful() {
            return statusCode >= 200 && statusCode < 300;
        }
    }
}
