/*
 * Holds the images picked from local storage and, after processing, the ImageItemBeans made from
 * them, both in a lazily created singleton. processImages hands each selected image to a single
 * worker thread, which takes the bitmap from ImageLoaderManager or decodes it sampled to the
 * screen, writes it to two new temporary files through CameraDataHelper and records an item with
 * the chosen filter. A handler on the caller's looper polls until the worker ends and then runs
 * the completion callback. clearAll resets both lists.
 */
package com.obmeren.superpro.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.model.camera.impl.SingleCameraStrategy;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalImageDataHelper {
    private static LocalImageDataHelper instance;

    public static LocalImageDataHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageDataHelper();
        }

        return instance;
    }

    private ArrayList<LocalImageBean> localImages = new ArrayList<LocalImageBean>();
    private ArrayList<ImageItemBean> imageItems = new ArrayList<ImageItemBean>();

    private LocalImageDataHelper() {
    }

    public ArrayList<LocalImageBean> getLocalImages() {
        return localImages;
    }

    /**
     * A new list holding the same bean objects, so a change to a bean shows through both lists.
     */
    public ArrayList<LocalImageBean> getLocalImagesCopy() {
        ArrayList<LocalImageBean> localImagesCopy = new ArrayList<LocalImageBean>();
        for (LocalImageBean img : localImages) {
            localImagesCopy.add(img);
        }

        return localImagesCopy;
    }

    public ArrayList<LocalImageBean> getSelectedImages() {
        ArrayList<LocalImageBean> temp = new ArrayList<LocalImageBean>();
        for (LocalImageBean localImageBean : localImages) {
            if (localImageBean.selected) {
                temp.add(localImageBean);
            }
        }

        return temp;
    }

    public void addImage(LocalImageBean bean) {
        localImages.add(bean);
    }

    public void removeImage(LocalImageBean bean) {
        localImages.remove(bean);
    }

    public boolean containsImage(LocalImageBean bean) {
        return localImages.contains(bean);
    }

    public int getImageIndex(LocalImageBean bean) {
        // 1-based position, or 0 when the bean is absent, since indexOf returns -1.
        return localImages.indexOf(bean) + 1;
    }

    public boolean isFull() {
        // Nine is the selection limit; addImage does not check it, so callers check isFull before
        // adding.
        return localImages.size() >= 9;
    }

    public void clearAll() {
        localImages.clear();
        imageItems.clear();
    }

    /**
     * The caller's thread must have a Looper; onImagesProcessed ends up on it, while the listener
     * is called on the worker thread, so it posts its view updates to main. The single worker
     * thread handles images in order, so imageItems keeps the order of selection.
     */
    public void processImages(boolean isAutoFilter, final Runnable onImagesProcessed,
                              final OnImageHandlerListener listener) {
        final Handler mainHandler = new Handler(Looper.myLooper());
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        // Only selected beans are processed, so count and index refer to this filtered list, not
        // to localImages.
        ArrayList<LocalImageBean> images = getSelectedImages();

        final int count = images.size();
        for (int i = 0; i < count; i++) {
            final LocalImageBean bean = images.get(i);
            if (bean.selected) {
                final int index = i;

                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The first task reports index -1 before any work, signalling the start
                        // together with the total count.
                        if (index == 0) {
                            listener.onImageProcessed(count, -1);
                        }

                        //图片加载入内存

                        Bitmap bitmap = ImageLoaderManager.getInstance().getBitmap(bean.path);
                        if (bitmap == null) {
                            bitmap = decodeSampledBitmap(bean);
                        }

                        // Each image gets fresh temporary paths for its data and raw copies; both
                        // receive the same bitmap.
                        String dataPath = DataBean.newTempFilePath();
                        String rawPath = DataBean.newTempFilePath();
                        ImageFilterTools.FilterType filterType = isAutoFilter
                                ? ImageFilterTools.getAutoFilterType()
                                : ImageFilterTools.FilterType.PRIMARY;
                        boolean isAutoCrop = SingleCameraStrategy.class.isInstance(this) && ScannerSetting.cameraAutoCrop;
                        imageItems.add(new ImageItemBean(dataPath, rawPath, 0, filterType, false, null, isAutoCrop));
                        // saveBitmap writes synchronously, so both files exist before the listener
                        // hears about this index.
                        CameraDataHelper.getInstance().saveBitmap(dataPath, bitmap);
                        CameraDataHelper.getInstance().saveBitmap(rawPath, bitmap);
                        listener.onImageProcessed(count, index);
                    }
                });
            }
        }

        // No more tasks are accepted while queued ones still run; without this call isTerminated
        // would never turn true and the poll below would repeat forever.
        executorService.shutdown();

        // Poll until all tasks have finished, then run the completion callback
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (executorService.isTerminated()) {
                    mainHandler.post(onImagesProcessed);
                } else {
                    // Rechecks every 50 ms on the caller's looper.
                    mainHandler.postDelayed(this, 50);
                }
            }
        });
    }

    public void sendCloseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_close_local_image_activity");
        // Any receiver registered for this action string gets the request to close.
        ApplicationHelper.getContext().sendBroadcast(intent);
    }

    public interface OnImageHandlerListener {
        void onImageProcessed(int count, int index);
    }

    public ArrayList<ImageItemBean> getImageItems() {
        return imageItems;
    }

    public Bitmap decodeSampledBitmap(final LocalImageBean bean) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode returns no bitmap; it only fills outWidth and outHeight for the
        // sample size.
        Bitmap bitmap = BitmapFactory.decodeFile(bean.path, options);
        options.inSampleSize = CameraDataHelper.calculateInSampleSize(options,
                DrawUtils.getScreenWidth(ApplicationHelper.getContext()),
                DrawUtils.getScreenHeight(ApplicationHelper.getContext()));
        options.inJustDecodeBounds = false;

        // A non-zero orientation is applied as that many degrees of rotation after decoding.
        if (bean.orientation == 0) {
            bitmap = BitmapFactory.decodeFile(bean.path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(bean.path, options);
            bitmap = BitmapUtils.rotateBitmap(bitmap, bean.orientation);
        }
        return bitmap;
    }
}
