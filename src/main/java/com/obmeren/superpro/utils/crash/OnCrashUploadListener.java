/*
 * Declares an empty interface with no methods.
 */
package com.obmeren.superpro.utils.crash;

public interface OnCrashUploadListener {
}
