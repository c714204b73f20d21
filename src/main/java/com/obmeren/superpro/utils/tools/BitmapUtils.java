/*
 * Decodes, crops, rotates and scales bitmaps, and loads images asynchronously through
 * ImageLoaderManager. Every decode goes through the private decode, which first reads only the
 * image bounds to pick a power-of-two sample size and then decodes once with that size and the
 * chosen pixel format. loadImage first checks the cache under a key made from the path, the size
 * and the quality, and only on a miss decodes, rotates and caches the image on a background thread
 * before posting it to the main thread.
 */
package com.obmeren.superpro.utils.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

public class BitmapUtils {

    /**
     * Decodes the file sampled down by a power of two so it is not much larger than
     * reqWidth x reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decode(path, reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * A sampled decode, center-cropped to exactly reqWidth x reqHeight. Null when the file cannot
     * be decoded.
     */
    public static Bitmap decodeThumbnail(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = decodeSampledBitmap(path, reqWidth, reqHeight);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Rotated copy of bitmap, by degree clockwise. Null, or a degree of 0, returns bitmap
     * unchanged. The source is not recycled, since callers may still hold it in a cache.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // degree % 360 also skips full turns, so 360 or -720 returns the same object without a
        // copy.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Any rotation that is not a multiple of 90 gives a larger bitmap that holds the whole
        // turned image; filter true smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales bitmap, keeping its aspect ratio, so it fits inside reqWidth x reqHeight. Null
     * gives null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        // The smaller ratio wins so both sides fit: 400x200 into 100x100 gives min(0.25, 0.5) =
        // 0.25 and so 100x50.
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        // Rounding can give 0 for a thin image, so each side is kept at least 1, the smallest size
        // createScaledBitmap accepts.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Delivers the image at path, sampled to the requested size and rotated by orientation, to
     * listener on the main thread; a failed decode delivers null. Results are kept in
     * ImageLoaderManager's cache, and a cached result is delivered at once on the calling thread.
     * lowQuality decodes with RGB_565, which halves the memory per pixel.
     */
    public static void loadImage(final String path, final int reqWidth, final int reqHeight, final boolean lowQuality,
                                 final int orientation, final ImageLoaderManager.OnImageLoaderListener listener) {
        final ImageLoaderManager manager = ImageLoaderManager.getInstance();
        // Example: "/a.jpg" at 200x300 in low quality gives "/a.jpg_200x300_low"; orientation is
        // not in the key, so the same path and size with another orientation returns whatever was
        // cached first.
        final String key = path + "_" + reqWidth + "x" + reqHeight + (lowQuality ? "_low" : "");
        Bitmap cached = manager.getBitmap(key);
        // A cache hit calls the listener synchronously on the caller's thread, so the listener
        // must not assume it runs after loadImage returns.
        if (cached != null) {
            if (listener != null) {
                listener.onImageLoaded(cached, path);
            }
            return;
        }
        manager.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(path, reqWidth, reqHeight, lowQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
                    bitmap = rotateBitmap(bitmap, orientation);
                    manager.putBitmap(key, bitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Always posted, whether or not the decode worked, so the listener hears back
                // exactly once per missed load.
                ApplicationHelper.postToMain(new ImageLoaderManager.LoadImageRunable(path, bitmap, listener));
            }
        });
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Keeps doubling while halving again would still leave both sides at least the requested
        // size; a size of 0 or less, or bounds that could not be read (-1), leaves sampleSize at
        // 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            // Example: 4000x3000 asked for 1000x750 gives 2 and then 4 (1000x750); 8 would give
            // 500 wide, below 1000, so decoding uses 4.
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        options.inJustDecodeBounds = false;
        // The second pass decodes for real; it returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
