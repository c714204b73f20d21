/*
 * Looks up a stored storage path by preferences file and key, falling back to the external storage
 * root.
 */
package com.obmeren.superpro.utils.tools;

import android.os.Environment;
import android.text.TextUtils;

public class StorageAddressUtil {

    /**
     * Reads a string from the named preferences. When nothing is stored, the external storage
     * root is returned, since the stored value is a storage address.
     */
    public static String getPreferenceString(String spName, String key) {
        String value = SpUtils.getSharedPreferences(spName).getString(key, "");
        // isEmpty covers both a missing key, read with the "" default, and a stored empty string,
        // so either falls back.
        if (TextUtils.isEmpty(value)) {
            value = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return value;
    }
}
