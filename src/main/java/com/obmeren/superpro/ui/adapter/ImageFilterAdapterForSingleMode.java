/*
 * A filter-list variant that builds its previews from the full bitmap held by CameraDataHelper,
 * scaled to 64dp square and filtered on PhotoEditHelper's executor before the result is posted to
 * the main thread. Unlike the base class, it has no decode fallback when no bitmap is held.
 */
package com.obmeren.superpro.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class ImageFilterAdapterForSingleMode extends ImageFilterAdapter {
    public ImageFilterAdapterForSingleMode(String path, ItemClickListener clickListener, int position) {
        super(path, clickListener, position);
    }

    @Override
    public void loadFilterPreview(final ImageView view, final String path, final int defaultResId, final boolean needReload, final ImageFilterTools.FilterType type) {
        view.setTag(path);
        Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(path);
        // Scaling runs on the calling thread; only the filter step goes to the executor.
        bitmap = BitmapUtils.scaleBitmap(bitmap,
                DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F),
                DrawUtils.dip2px(ApplicationHelper.getContext(), 64.0F));
        // When scaling yields null, no task starts and the row's current image is left in place.
        if (bitmap != null) {
            applyFilter(view, bitmap, type);
        }
    }

    private void applyFilter(final ImageView view, final Bitmap bitmap, final ImageFilterTools.FilterType type) {
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap newBitmap = ImageFilterTools.applyFilter(bitmap, type);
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
