package com.base.firebasesdk.exception;

public class FirebaseSdkException {
    /**
     * 异常
     * @param message 提示信息
     * @param args 参数
     */
    public static void throwFormatted(String message, Object... args) {
        // Never returns normally. The message is a String.format pattern filled from args.
        throw new IllegalArgumentException(String.format(message, args));
    }
}
