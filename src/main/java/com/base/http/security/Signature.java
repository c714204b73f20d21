/*
 * Signs a request by joining method, URI, query string and payload with newlines, computing
 * HMAC-SHA256 over that text with the secret, and Base64-encoding the digest with the package's
 * Base64 class.
 */
package com.base.http.security;

import com.base.http.ServicesLog;

public class Signature {

    private static String hmacBase64(String secret, String content){
        String s = Base64.encodeToString(HmacUtil.hmacString(secret, content));
        ServicesLog.logDebug("signature:" + s);
        return s;
    }

    public static String buildSignature(String method, String queryUri, String secret, String queryString, String payload){
        ServicesLog.logDebug("method : " + method);
        ServicesLog.logDebug("queryUri : " + queryUri);
        // The secret is masked in the log, while the other inputs and the resulting signature are
        // logged in full.
        ServicesLog.logDebug("secret : ***");
        ServicesLog.logDebug("queryString : " + queryString);
        ServicesLog.logDebug("payload : " + payload);
        StringBuilder s = new StringBuilder();
        // For GET, "/a", "x=1" and an empty payload the signed text is "GET\n/a\nx=1\n". A null
        // part is appended as the text "null".
        s.append(method).append('\n').append(queryUri).append('\n').append(queryString).append('\n').append(payload);
        return hmacBase64(secret, s.toString());
    }


}
