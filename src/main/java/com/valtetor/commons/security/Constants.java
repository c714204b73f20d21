/*
 * Holds a shared UTF-8 charset, and the private constructor blocks instantiation.
 */
package com.valtetor.commons.security;

import java.nio.charset.Charset;

/**
 * 公共常量
 */
public final class Constants {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private Constants() {}
}
