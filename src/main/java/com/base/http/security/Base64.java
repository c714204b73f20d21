/*
 * Thin wrapper over android.util.Base64; encode and encodeToString return the same string, so the
 * bytes {1, 2, 3} give "AQID".
 */
package com.base.http.security;

/**
 * Standard Base64 (RFC 4648) on one line, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return encodeToString(data);
    }

    public static String encodeToString(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
