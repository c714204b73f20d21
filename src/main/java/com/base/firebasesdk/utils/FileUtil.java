/*
 * Reports whether external storage is mounted by comparing Environment.getExternalStorageState()
 * with MEDIA_MOUNTED; any other state gives false.
 */
package com.base.firebasesdk.utils;

import android.os.Environment;

public class FileUtil {


    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isExternalStorageMounted() {
        boolean flag = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = true;
        }
        return flag;
    }

}
