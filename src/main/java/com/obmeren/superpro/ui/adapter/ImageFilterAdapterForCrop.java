/*
 * A filter-list variant whose previews show the image cropped to four corner points. It loads the
 * full bitmap from CameraDataHelper or through ImageLoaderManager and crops it once with
 * SmartCropper on PhotoEditHelper's executor. The crop is cached, and each row's filter is applied
 * to the cached crop before the result is posted to the main thread.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

import me.pqpo.smartcropperlib.SmartCropper;

public class ImageFilterAdapterForCrop extends ImageFilterAdapter {
    /**
     * Corner points handed to SmartCropper.crop; they are fixed at construction.
     */
    private Point[] corners;
    /**
     * Shared by every row, so all previews are filtered versions of the same single crop.
     */
    private Bitmap croppedBitmap;
    private Bitmap sourceBitmap;
    public ImageFilterAdapterForCrop(String path, ItemClickListener clickListener, final int position, Point[] corners) {
        super(path, clickListener, position);
        this.corners=corners;
    }

    @Override
    public void loadFilterPreview(final ImageView view, final String path, final int defaultResId, final boolean needReload, final ImageFilterTools.FilterType type) {
        view.setTag(path);
        sourceBitmap = CameraDataHelper.getInstance().loadBitmap(path);
        if (sourceBitmap == null) {
            // The callback covers an asynchronous load and the return value covers an immediate
            // one; either path leads to applyCropFilter.
            sourceBitmap = ImageLoaderManager.getInstance().loadBitmapWithCallback(path, path, false, new ImageLoaderManager.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    // Ignores results delivered for any url other than this path.
                    if (bitmap != null && url.equals(path)) {
                        applyCropFilter(view, bitmap, corners, type);
                    }
                }
            }, null);
            if (sourceBitmap != null) {
                applyCropFilter(view, sourceBitmap, corners, type);
            }
        } else {
            applyCropFilter(view, sourceBitmap, corners, type);
        }
    }

    private void applyCropFilter(final ImageView view, final Bitmap bitmap, final Point[] corners, final ImageFilterTools.FilterType type) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The first task to reach this check fills the cache; later tasks reuse that crop.
                if (croppedBitmap == null) {
                    croppedBitmap = SmartCropper.crop(bitmap, corners);
                }
                final Bitmap newBitmap = ImageFilterTools.applyFilter(croppedBitmap, type);
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(newBitmap);
                    }
                });
            }
        });
    }
}
