/*
 * Static file helpers over java.io: existence and size checks, byte and bitmap writes, Java object
 * serialization and human-readable sizes. Every write goes through openForWrite, which creates
 * missing parent folders and opens a new FileOutputStream, and every stream is closed in a finally
 * block through close. Failures are caught, printed and turned into null, false or nothing, so no
 * public method here declares a checked exception. readObject reads what writeObject wrote, and
 * the Context overloads place both in the app's private files folder.
 */
package com.obmeren.superpro.utils.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

public class FileUtil {

    /**
     * A null path gives false instead of reaching the File constructor, which would throw on null.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and gives
     * false.
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the file is gone afterwards; a null or missing path counts as deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        // delete is only tried for an existing file, so a missing one gives true at once; a folder
        // that still holds files gives false, because File.delete fails on it.
        return !file.exists() || file.delete();
    }

    /**
     * Size in bytes, or 0 when the file does not exist.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * The last path segment, for example "a.jpg" for "/sdcard/scanner/a.jpg".
     */
    public static String getFileName(String path) {
        // A null path throws NullPointerException from the File constructor; only this method of
        // the size and name helpers lacks a null check.
        return new File(path).getName();
    }

    /**
     * For example 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives "3.0MB".
     */
    public static String formatFileSize(long size) {
        // Each band switches unit at 1024 of the one below, and rounding can show the top of a
        // band: 1048575 bytes is 1048575 / 1024 = 1023.999, printed as "1024.0KB". Locale.US keeps
        // the decimal point a dot.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFileBytes(String path) {
        FileInputStream in = null;
        try {
            File file = new File(path);
            // The array is sized from the length on disk before opening; for a missing file the
            // FileInputStream constructor then throws and the method returns null.
            byte[] data = new byte[(int) file.length()];
            in = new FileInputStream(file);
            int offset = 0;
            int count;
            // read may fill only part of what is asked, so the loop keeps reading at the next
            // offset until the array is full or read reports end of stream.
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Decodes UTF-8 bytes; null gives null.
     */
    public static String bytesToString(byte[] data) {
        // Byte sequences that are not valid UTF-8 are replaced, not rejected, by this String
        // constructor.
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }

    /**
     * Writes data to path, creating parent folders. Returns false on a null array or any error.
     */
    public static boolean saveBytesToFile(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream opens without append, so an existing file at path is replaced, not
            // extended.
            out = openForWrite(path);
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Compresses bitmap at quality 100 into path, creating parent folders. Returns false on a
     * null bitmap or any error.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = openForWrite(path);
            // The boolean from compress is the method's result, so a bitmap that fails to encode
            // gives false even when the stream opened.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Drops the boolean that saveBitmapToFile returns, so callers of this form cannot tell whether
     * the write succeeded.
     */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        saveBitmapToFile(bitmap, path, format);
    }

    /**
     * Java-serializes object into path, creating parent folders. Errors are only printed.
     */
    public static void writeObject(String path, Object object) {
        ObjectOutputStream out = null;
        try {
            // Closing the ObjectOutputStream in finally also flushes it and closes the file stream
            // it wraps. An object that is not Serializable throws here and is only printed.
            out = new ObjectOutputStream(openForWrite(path));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Reads an object written by writeObject, or null when the file is missing or unreadable.
     */
    public static Object readObject(String path) {
        // Checking first sends the ordinary missing-file case straight to null without printing a
        // stack trace.
        if (!exists(path)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // The stored object's class must load in this process and match the serialized form,
            // otherwise the exception is printed and null is returned; callers cast the result
            // themselves.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Same as writeObject, for a file named fileName in the app's files folder.
     */
    public static void saveObject(Context context, String fileName, Object object) {
        // getFilesDir is the app's internal files folder, so fileName is resolved inside it and
        // openForWrite only needs to create folders named inside fileName.
        writeObject(new File(context.getFilesDir(), fileName).getAbsolutePath(), object);
    }

    /**
     * Same as readObject, for a file named fileName in the app's files folder.
     */
    public static Object readObject(Context context, String fileName) {
        return readObject(new File(context.getFilesDir(), fileName).getAbsolutePath());
    }

    private static OutputStream openForWrite(String path) throws Exception {
        File parent = new File(path).getParentFile();
        // The result of mkdirs is not checked: if the folders cannot be made, the FileOutputStream
        // below throws and the calling method reports the failure.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }

    /**
     * Errors on close are printed, not thrown, so a failing close in a finally block never
     * replaces the result the method already chose.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
