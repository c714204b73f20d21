/*
 * Maps each supported HMAC variant to the Java Cryptography Architecture algorithm name that
 * toString returns.
 */
package com.base.http.security;

public enum HmacAlgorithms {

    /**
     * HMAC with SHA-256.
     */
    HMAC_SHA_256("HmacSHA256");

    private final String algorithmName;

    HmacAlgorithms(final String algorithmName) {
        this.algorithmName = algorithmName;
    }

    @Override
    public String toString() {
        return this.algorithmName;
    }
}
