/*
 * Offers one static decrypt method taking ciphertext and a key string and declaring the usual JCE
 * failures; the private constructor keeps the class from being instantiated.
 */
package com.valtetor.commons.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decryption of the app's hidden config. No decoder ships with this project: decrypt always
 * refuses, so the config stays unread and its caller fails as its own code says.
 */
public final class DESUtils {

    private DESUtils() {}

    public static String decrypt(byte[] data, String key) throws InvalidKeyException, InvalidKeySpecException,
            NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // Neither argument is read, so a caller that catches InvalidKeyException, or any exception
        // decrypt declares, takes its failure path on every call.
        throw new InvalidKeyException("no key for the hidden config");
    }
}
