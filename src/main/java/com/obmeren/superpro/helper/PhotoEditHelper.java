/*
 * Shared helpers for photo editing. A lazily created singleton wraps a three-thread pool for
 * background commands. Static helpers save bitmaps as JPEG and find or remove images in lists.
 * Matching compares two path strings rather than object identity. removeImageItem also clears
 * cached camera data under both the item's name and its path before dropping it from the list.
 */
package com.obmeren.superpro.helper;

import android.graphics.Bitmap;

import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoEditHelper {
    private static PhotoEditHelper instance;
    private ExecutorService executor;

    /**
     * Created on the first call; later calls return the same instance and so share one pool.
     */
    public static PhotoEditHelper getInstance() {
        if (instance == null) {
            instance = new PhotoEditHelper();
        }
        return instance;
    }

    private PhotoEditHelper() {
        // At most three commands run at once; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        // The short form always takes the rotate branch, with an angle of 0.
        saveBitmap(bitmap, path, true, 0);
    }

    public static void saveBitmap(Bitmap bitmap, String path, boolean needRotate, int rotate) {
        // When needRotate is false, rotate is ignored and the bitmap is written as given.
        Bitmap targetBitmap = needRotate ? BitmapUtils.rotateBitmap(bitmap, rotate) : bitmap;
        FileUtil.saveBitmap(targetBitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static ImageBean findImage(ArrayList<ImageBean> images, ImageItemBean item) {
        if (null != images) {
            for (int j = 0; j < images.size(); j++) {
                // An ImageBean matches when its rawPath equals item.name and its dataPath equals
                // item.path. The first match is returned; null is returned for no match or a null
                // list.
                if (images.get(j).rawPath.equals(item.name)
                        && images.get(j).dataPath.equals(item.path)) {
                    return images.get(j);
                }
            }
        }
        return null;
    }

    public static void removeImageItem(ArrayList<ImageItemBean> images, ImageItemBean item) {
        if (images != null) {
            ImageItemBean ib = null;
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).name.equals(item.name)
                        && images.get(i).path.equals(item.path)) {
                    ib = images.get(i);
                    break;
                }
            }
            // Only the first match is removed, and removeData runs for the name and then the path
            // before the list changes.
            if (ib != null) {
                CameraDataHelper.getInstance().removeData(ib.name);
                CameraDataHelper.getInstance().removeData(ib.path);
                images.remove(ib);
            }
        }
    }

    public static void removeImage(ArrayList<ImageBean> images, ImageBean image) {
        if (images != null) {
            ImageBean ib = null;
            for(int i=0; i<images.size(); i++){
                if(images.get(i).rawPath.equals(image.rawPath)
                        && images.get(i).dataPath.equals(image.dataPath)){
                    ib = images.get(i);
                    break;
                }
            }
            if(ib != null){
                // Removes only the first element whose rawPath and dataPath both match; a list
                // without a match stays unchanged.
                images.remove(ib);
            }
        }
    }
}
