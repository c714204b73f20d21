/*
 * Keeps camera JPEG bytes, each wrapped in a CameraDataBean together with isSquare, keyed by file
 * path. Saves put them in an LruCache sized to an eighth of the heap and, unless told not to,
 * write them to disk on a cached thread pool. Loading a bitmap tries ImageLoaderManager's bitmap
 * cache, then the LruCache, then the file on disk. A hit in the last two is decoded with a sample
 * size fitted to the screen, turned 90 degrees when the bean's flag is false, and put into
 * ImageLoaderManager so the next load stops at the first tier. The static methods read and write
 * files directly, bypassing both caches.
 */
package com.obmeren.superpro.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.LruCache;

import com.obmeren.superpro.ui.bean.CameraDataBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraDataHelper {
    private LruCache<String, CameraDataBean> memoryCache;
    /**
     * Budget in bytes, because sizeOf counts each entry's data length; a 256 MB heap limit gives a
     * 32 MB cache, and the least recently used entries are evicted beyond it.
     */
    private int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
    private static CameraDataHelper instance;
    private ExecutorService executorService = Executors.newCachedThreadPool();

    public CameraDataHelper() {
        memoryCache = new LruCache<String, CameraDataBean>(cacheSize) {
            @Override
            protected int sizeOf(String key, CameraDataBean value) {
                return computeSize(key, value);
            }

            protected int computeSize(String key, CameraDataBean value) {
                // Entry weight is the JPEG byte count plus 8, e.g. a 2,000,000-byte capture weighs
                // 2,000,008; data must be non-null when the entry is put, since its length is read
                // here.
                return value.data.length + 8;
            }
        };
    }

    public static CameraDataHelper getInstance() {
        if (instance == null) {
            instance = new CameraDataHelper();
        }
        return instance;
    }

    public void saveData(String path, boolean isSquare, byte[] data) {
        saveDataOptionallyToDisk(path, isSquare, data, true);
    }

    /**
     * Only path1 goes into the memory cache, while both paths get their own asynchronous file, so
     * a later load of path2 comes from ImageLoaderManager or disk rather than the LruCache.
     */
    public void saveDataForTwoKeys(String path1, String path2, boolean isSquare, byte[] data) {
        CameraDataBean cacheData = new CameraDataBean(isSquare, data);
        putToMemory(path1, cacheData);
        saveToDiskAsync(path1, isSquare, data);
        saveToDiskAsync(path2, isSquare, data);
    }

    /**
     * The memory entry is put before the disk write is queued, so a load right after this call
     * finds the bytes even while the file is still being written.
     */
    public void saveDataOptionallyToDisk(String path, boolean isSquare, byte[] data, boolean saveToDisk) {
        CameraDataBean cacheData = new CameraDataBean(isSquare, data);
        putToMemory(path, cacheData);
        if (saveToDisk) {
            saveToDiskAsync(path, isSquare, data);
        }
    }

    /**
     * The bitmap is stored on disk only, never in the memory cache, as a quality-100 JPEG with
     * isSquare set to true. A null bitmap or path does nothing. The write is done on return, since
     * callers move the file next.
     */
    public void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap != null && path != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            saveToDisk(path, true, out.toByteArray());
        }
    }

    private void putToMemory(String key, CameraDataBean data) {
        if (key != null && data != null && memoryCache != null) {
            memoryCache.put(key, data);
        }
    }

    /**
     * Returns before the file exists; the write runs on a pool thread, and with a cached pool
     * several writes can run at once in no set order.
     */
    private void saveToDiskAsync(String path, final boolean isSquare, final byte[] data) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.writeObject(path, new CameraDataBean(isSquare, data));
            }
        });
    }

    /**
     * Synchronous counterpart of saveToDiskAsync, used by saveBitmap and callable without the
     * singleton.
     */
    public static void saveToDisk(String path, boolean isSquare, byte[] data) {
        FileUtil.writeObject(path, new CameraDataBean(isSquare, data));
    }

    public Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = loadBitmap(path);
        bitmap = BitmapUtils.scaleBitmap(bitmap, reqWidth, reqHeight);

        return bitmap;
    }

    /**
     * Returns null when none of the three tiers has the path.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = ImageLoaderManager.getInstance().getBitmap(path);

        LogUtils.log("从缓存获取图片= " + bitmap);

        if (bitmap == null) {
            bitmap = loadFromMemory(path);
            LogUtils.log("从Lru获取图片= " + bitmap);
        }

        if (bitmap == null) {
            bitmap = loadFromDisk(path);
            LogUtils.log("从SD卡获取图片= " + bitmap);
        }

        return bitmap;
    }

    private Bitmap loadFromMemory(String path) {
        Bitmap bitmap = null;
        CameraDataBean cameraDataBean = memoryCache.get(path);
        if (cameraDataBean != null && cameraDataBean.data != null) {
            BitmapFactory.Options options = createDecodeOptions(cameraDataBean.data);
            bitmap = BitmapFactory.decodeByteArray(cameraDataBean.data, 0, cameraDataBean.data.length, options);
            // Bytes stored with a false flag are rotated 90 degrees after decoding.
            if (!memoryCache.get(path).flag) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            }

            ImageLoaderManager.getInstance().putBitmap(path, bitmap);
        }

        return bitmap;
    }

    private Bitmap loadFromDisk(String path) {
        Bitmap bitmap = null;
        CameraDataBean cameraDataBean = (CameraDataBean) FileUtil.readObject(path);
        if (cameraDataBean != null && cameraDataBean.data != null) {
            BitmapFactory.Options options = createDecodeOptions(cameraDataBean.data);
            bitmap = BitmapFactory.decodeByteArray(cameraDataBean.data, 0, cameraDataBean.data.length, options);
            if (!cameraDataBean.flag) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            }
            ImageLoaderManager.getInstance().putBitmap(path, bitmap);
        }

        return bitmap;
    }

    /**
     * Decodes at full resolution with no sampling and touches neither cache, so a large capture
     * costs its whole pixel size in memory.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        Bitmap bitmap = null;
        CameraDataBean cameraDataBean = (CameraDataBean) FileUtil.readObject(path);
        if (cameraDataBean != null && cameraDataBean.data != null) {
            bitmap = BitmapFactory.decodeByteArray(cameraDataBean.data, 0, cameraDataBean.data.length);
            if (!cameraDataBean.flag) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            }
        }

        return bitmap;
    }

    /**
     * The sampled decode is centre-cropped to exactly reqWidth by reqHeight, recycling the sampled
     * bitmap, and only then rotated when the flag is false, so a rotated result measures reqHeight
     * by reqWidth. isNeedCacheBitmap decides whether the thumbnail is put into ImageLoaderManager
     * under path, where a later loadBitmap(path) would find it first.
     */
    public static Bitmap loadThumbnail(String path, int reqWidth, int reqHeight, boolean isNeedCacheBitmap) {
        Bitmap bitmap = null;
        CameraDataBean cameraDataBean = (CameraDataBean) FileUtil.readObject(path);
        if (cameraDataBean != null && cameraDataBean.data != null) {
            BitmapFactory.Options options = createSampledOptions(cameraDataBean.data, reqWidth, reqHeight);
            bitmap = BitmapFactory.decodeByteArray(cameraDataBean.data, 0, cameraDataBean.data.length, options);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (!cameraDataBean.flag) {
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            }

            if (isNeedCacheBitmap) {
                ImageLoaderManager.getInstance().putBitmap(path, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Clears the path from both memory tiers; a file already written stays on disk, so loadBitmap
     * can still find it there.
     */
    public void removeData(String path) {
        if (memoryCache != null && path != null) {
            memoryCache.remove(path);
        }
        ImageLoaderManager.getInstance().removeBitmap(path);
    }

    public void clearAll() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        ImageLoaderManager.getInstance().clearCache();
    }

    /**
     * The first pass only reads the JPEG header into outWidth and outHeight without allocating
     * pixels; the sample size is then fitted to the screen and the same options object is reused
     * for the real decode.
     */
    private BitmapFactory.Options createDecodeOptions(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, DrawUtils.getScreenWidth(ApplicationHelper.getContext()), DrawUtils.getScreenHeight(ApplicationHelper.getContext()));
        options.inJustDecodeBounds = false;

        return options;
    }

    public static BitmapFactory.Options createSampledOptions(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * Compares the longer image side with reqHeight and the shorter with reqWidth, so reqHeight
     * acts as the limit for the longer side; a request above 1920 by 1080 is capped to that. Since
     * width is never above height after the swap, widthRatio is the one returned. Example: a 4000
     * by 3000 JPEG with request 1080 by 1920 gives round(3000 / 1080) = 3. A very narrow image can
     * round to 0, which BitmapFactory treats as 1, and the decoder rounds other values down to a
     * power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = (options.outHeight) > (options.outWidth) ? options.outHeight : options.outWidth;
        int width = (options.outHeight) > (options.outWidth) ? options.outWidth : options.outHeight;
        int standardHeight = reqHeight;
        int standardWidth = reqWidth;
        if (reqHeight > 1920 && reqWidth > 1080) {
            standardHeight = 1920;
            standardWidth = 1080;
        }
        int inSampleSize = 1;
        if (height > standardHeight || width > standardWidth) {
            final int heightRatio = Math.round((float) height / (float) standardHeight);
            final int widthRatio = Math.round((float) width / (float) standardWidth);
            inSampleSize = (width > height) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
