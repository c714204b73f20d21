/*
 * Carries the missing parameter's description as its message, which getReason returns unchanged;
 * request throws it before any cache or network work.
 */
package com.dortatix.abtestcenter.exception;

/**
 * A request to the A/B server lacks a parameter it needs; getReason() tells which.
 */
public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }

    public String getReason() {
        return getMessage();
    }
}
