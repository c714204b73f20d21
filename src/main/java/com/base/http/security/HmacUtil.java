/*
 * Computes HMAC-SHA256 digests. hmacString turns both strings into UTF-8 bytes, and hmacBytes gets
 * a freshly initialized Mac through createHmacSha256, createMac and createMacForAlgorithm, then
 * digests the whole input in one doFinal call. Checked crypto exceptions from those steps come
 * back as unchecked IllegalArgumentException.
 */
package com.base.http.security;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    public static byte[] hmacBytes(final byte[] key, final byte[] valueToSign) {
        try {
            // A new Mac is built for every call, so no Mac state is shared between callers.
            return createHmacSha256(key).doFinal(valueToSign);
        } catch (final IllegalStateException ise) {
            throw new IllegalArgumentException(ise);
        }
    }

    public static Mac createHmacSha256(final byte[] key) {
        return createMac(HmacAlgorithms.HMAC_SHA_256, key);
    }

    public static Mac createMac(final HmacAlgorithms hmacAlgorithm, final byte[] key) {
        return createMacForAlgorithm(hmacAlgorithm.toString(), key);
    }

    /*
     * Creates a MAC instance for the given algorithm.
     */
    public static Mac createMacForAlgorithm(final String algorithm, final byte[] key) {
        // A null key, including a null key string passed to hmacString, fails here with "Null key"
        // before any provider lookup.
        if (key == null) {
            throw new IllegalArgumentException("Null key");
        }
        try {
            // SecretKeySpec also throws IllegalArgumentException when the key array is empty.
            final SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
            final Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            return mac;
        } catch (final NoSuchAlgorithmException nsae) {
            throw new IllegalArgumentException(nsae);
        } catch (final InvalidKeyException ike) {
            throw new IllegalArgumentException(ike);
        }
    }

    public static byte[] hmacString(final String key, final String valueToSign) {
        return hmacBytes(toUtf8Bytes(key), toUtf8Bytes(valueToSign));
    }

    private static byte[] toBytes(final String value, final Charset charset) {
        // Returns null for a null string rather than throwing, which lets a null key reach the
        // check in createMacForAlgorithm.
        return value == null ? null : value.getBytes(charset);
    }

    public static byte[] toUtf8Bytes(final String value) {
        return toBytes(value, Charset.forName("UTF-8"));
    }
}
