/*
 * Holds a public and a private key as strings. toString renders them as a JSON-like object and
 * leaves out the field of any key that is null.
 */
package com.valtetor.commons.security;

/**
 * DH非对称秘钥对
 */
public final class DHKeyPair {
    /**
     * 公钥
     */
    private String publicKey;
    /**
     * 私钥
     */
    private String privateKey;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("{\"").append(publicKey != null ? "publicKey\":\"" + publicKey +"\",\"" : "")
                .append(privateKey != null ? "privateKey\":\"" + privateKey : "")
                .append("\"}")
                .toString();
    }
}
