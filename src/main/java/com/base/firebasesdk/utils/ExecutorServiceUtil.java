/*
 * Declares an empty class with no fields or methods.
 */
package com.base.firebasesdk.utils;

public class ExecutorServiceUtil {
}
