/*
 * Downloads an image from a URL on a newly started thread, decodes it into a Bitmap and writes it
 * as a PNG to a fixed path on external storage. The outcome is reported through DownLoadListener
 * on that background thread, not on the caller's thread.
 */
package com.base.firebasesdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.base.firebasesdk.http.callback.DownLoadListener;
import com.base.firebasesdk.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadIcon {
    public final static String storageDir = Environment.getExternalStorageDirectory() + "/firebase/";
    /**
     * Every download writes to this same file, so each one replaces the previous icon.
     */
    public final static String iconPath = storageDir + "firebase_data_appversion.png";

    public static void downloadIcon(final String imgUrl, final DownLoadListener downLoadListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imgUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setRequestMethod("GET");
                    // Only status 200 counts as success; any other code goes to onFailure with
                    // that code. Each call to downLoadListener happens before the matching log
                    // line.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = url.openStream();
                        // decodeStream returns null when the data is not a decodable image.
                        // compress then fails in saveBitmap, and that failure is caught below and
                        // reported through onError.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        DownloadIcon.saveBitmap(bitmap, iconPath);
                        downLoadListener.onSuccess(conn.getResponseCode());
                        LogUtil.logError("icon 下载成功：200");
                    } else {
                        downLoadListener.onFailure(conn.getResponseCode());
                        LogUtil.logError("icon 下载失败："+conn.getResponseCode());
                    }
                } catch (Exception e){
                    // Any exception, including an I/O or save error, is reported through onError.
                    // downLoadListener is called unconditionally in this block, so it must not be
                    // null.
                    e.printStackTrace();
                    downLoadListener.onError(e);
                    LogUtil.logError("icon 下载失败："+e);
                }
            }
        }).start();
    }

    /**
     * mkdir creates only the last directory level. An existing file is truncated and overwritten
     * by the FileOutputStream, and PNG compression ignores the quality value of 100.
     */
    private static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File fileFolder = new File(storageDir);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }

        File file = new File(path);
        file.createNewFile();
        BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        buffer.flush();
        buffer.close();
    }

}
