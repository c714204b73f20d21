/*
 * Thin wrapper over SmartCropper.scan. It always returns an array, four empty slots for a null
 * bitmap, so callers can index it without a null check.
 */
package com.obmeren.superpro.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Finds the corners of the document a picture shows.
 */
public class BitmapIdentificationHelper {

    /**
     * Corners left-top, right-top, right-bottom, left-bottom in the bitmap's pixels. A null bitmap
     * gives four null corners, which CropUtils.isConvexQuad rejects.
     */
    public static Point[] detectCorners(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return new Point[4];
        }
        return SmartCropper.scan(bitmap);
    }
}
