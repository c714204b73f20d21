/*
 * setImageUrl asks ImageLoaderManager for a bitmap, shows one that is ready at once, and shows a
 * late one from the callback. Every bitmap passes through the optional listener before it is set.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.utils.image.ImageLoaderManager;

/**
 * ImageView that shows the image of a URL, loaded through ImageLoaderManager (memory cache, then
 * the file in the icon cache, then the network). A result for an earlier URL is dropped.
 */
public class KPNetworkImageView extends ImageView {
    private String imageUrl;
    private OnImageLoadedListener imageLoadedListener;

    public KPNetworkImageView(Context context) {
        super(context);
    }

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadedListener(OnImageLoadedListener listener) {
        imageLoadedListener = listener;
    }

    public void setImageUrl(String url) {
        // Saved before loading so the callback can tell whether its URL is still the latest. An
        // empty URL returns here and leaves the current image on screen.
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap = ImageLoaderManager.getInstance().loadBitmapAsync(getContext(), url,
                LockerEnv.Path.iconPath + url.hashCode(), true, false, new ImageLoaderManager.OnImageLoaderListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String url) {
                        // A stale result is dropped: set A, then B, and A's late bitmap fails the
                        // equals test against B.
                        if (bitmap != null && url.equals(imageUrl)) {
                            showBitmap(bitmap);
                        }
                    }
                }, null);
        // A non-null return means the bitmap was already at hand, so it is shown without waiting
        // for the callback.
        if (bitmap != null) {
            showBitmap(bitmap);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        // The listener may take the bitmap over by answering true.
        if (imageLoadedListener == null || !imageLoadedListener.onImageLoaded(bitmap)) {
            setImageBitmap(bitmap);
        }
    }

    public interface OnImageLoadedListener {
        boolean onImageLoaded(Bitmap bitmap);
    }
}
