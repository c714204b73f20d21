/*
 * Builds per-document image paths from folder format strings, finds the first image id free in the
 * thumb, data and raw folders, and moves an image's data and raw files into another document.
 */
package com.obmeren.superpro.helper;

import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.io.File;

public class ImageHelper {

    /**
     * True only when both files moved; if the raw move fails the data file is moved back, and
     * false is returned whether or not that move back works.
     */
    public static boolean moveImageFiles(long destDocumentId, long destImageId, DataBean.ImageInfo source) {
        boolean result = false;
        String dataDest = buildImagePath(LockerEnv.Path.dataPath, destDocumentId, destImageId);
        if (moveFile(source.dataPath, dataDest)) {
            String rawDest = buildImagePath(LockerEnv.Path.rawPath, destDocumentId, destImageId);
            if (moveFile(source.rawPath, rawDest)) {
                result = true;
            } else {
                moveFile(dataDest, source.dataPath);
            }
        }

        return result;
    }

    private static boolean moveFile(String path, String destPath) {
        File src = new File(path);
        File dest = new File(destPath);
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        // File.renameTo can fail, for example across file systems, and then returns false instead
        // of throwing.
        return src.renameTo(dest);
    }

    /**
     * Example: starting at 5 with image_5.jpg present in any of the three folders and image_6.jpg
     * in none, 6 is returned.
     */
    public static long findAvailableId(long destDocumentId, long startId) {
        long resultID = startId;
        while (true) {
            String thumb = buildImagePath(LockerEnv.Path.thumbPath, destDocumentId, resultID);
            String data = buildImagePath(LockerEnv.Path.dataPath, destDocumentId, resultID);
            String raw = buildImagePath(LockerEnv.Path.rawPath, destDocumentId, resultID);
            if (FileUtil.exists(thumb) || FileUtil.exists(data) || FileUtil.exists(raw)) {
                resultID++;
            } else {
                break;
            }
        }

        return resultID;
    }

    private static String getImageFileName(long index) {
        return "image_" + index + ".jpg";
    }

    public static String buildImagePath(String folderPath, long documentId, long index) {
        // folderPath must hold one %s, which receives the document id; the file name
        // image_<index>.jpg is appended.
        return String.format(folderPath, String.valueOf(documentId)) + getImageFileName(index);
    }

}
