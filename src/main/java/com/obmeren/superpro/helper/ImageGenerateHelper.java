/*
 * Exports a document's images as JPEGs into the share folder. A missing raw image is first rebuilt
 * from its data file, cropped to its points when it has them; then each raw image is decoded,
 * filtered and written at a quality chosen by type. The returned paths follow the order of
 * document.images.
 */
package com.obmeren.superpro.helper;

import android.graphics.Bitmap;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.utils.image.ImageUtils;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.io.IOException;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;

public class ImageGenerateHelper {

    public static String[] generateImages(DocumentBean document, String type) throws IOException {
        List<ImageBean> images = document.images;
        String[] resultPaths = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            // A raw image already on disk is reused as it is, so its crop is not redone.
            if (!FileUtil.exists(images.get(i).rawPath)) {
                Bitmap originBitmap = CameraDataHelper.loadBitmapFromFile(images.get(i).dataPath);
                if (images.get(i).points != null) {
                    originBitmap = SmartCropper.crop(originBitmap, images.get(i).points);
                }
                PhotoEditHelper.saveBitmap(originBitmap, images.get(i).rawPath);
            }

            resultPaths[i] = getOutputPath(images.get(i).rawPath);
        }

        for (int i = 0; i < resultPaths.length; i++) {
            Bitmap bitmap = ImageUtils.decodeBitmap(images.get(i).rawPath);
            if (bitmap == null) {
                // When plain decoding fails, the raw file is read as a stored CameraDataBean
                // instead.
                bitmap = CameraDataHelper.loadBitmapFromFile(images.get(i).rawPath);
            }

            if (bitmap != null) {
                bitmap = ImageFilterTools.applyFilter(bitmap, images.get(i).filterType);

                // Quality is 100, 70 or 50; any other type writes nothing, yet the path is still
                // returned.
                if (type.equals("high_resolution")) {
                    ImageUtils.saveJpeg(bitmap, resultPaths[i], 100);
                } else if (type.equals("middle_resolution")) {
                    ImageUtils.saveJpeg(bitmap, resultPaths[i], 70);
                } else if (type.equals("low_resolution")) {
                    ImageUtils.saveJpeg(bitmap, resultPaths[i], 50);
                }
            }
        }

        return resultPaths;
    }

    /**
     * Keeps the raw file name, so exporting the same image again overwrites the earlier share
     * file.
     */
    private static String getOutputPath(String rawPath) {
        String imageName = FileUtil.getFileName(rawPath);
        return LockerEnv.Path.sharePath + imageName;
    }
}
