/*
 * The verbs a request may use; NetChecker looks them up by upper-case name.
 */
package com.base.http;

/**
 * HTTP verbs of a request; String.valueOf gives the verb that is sent.
 */
public enum HttpMethod {
    GET, POST, HEAD, PUT, DELETE
}
