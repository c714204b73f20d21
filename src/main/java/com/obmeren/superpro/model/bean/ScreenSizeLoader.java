/*
 * Image-loader callback that decodes the file at a path, sampled toward the display's current
 * width and height in pixels from the application context's display metrics.
 */
package com.obmeren.superpro.model.bean;

import android.graphics.Bitmap;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;

final class ScreenSizeLoader implements ImageLoaderManager.OnLoadImageListener {
    @Override
    public Bitmap loadImage(String path) {
        return BitmapUtils.decodeSampledBitmap(path,
                ApplicationHelper.getContext().getResources().getDisplayMetrics().widthPixels,
                ApplicationHelper.getContext().getResources().getDisplayMetrics().heightPixels);
    }
}
