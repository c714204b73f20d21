/*
 * Reads the device's external image store through MediaStore and reports the rows as
 * LocalImageBean lists to BaseModel listeners. Query type 1 lists the usable images of one bucket
 * through queryImagesInBucket. Query type 2 reads one row per bucket and runs queryImagesInBucket
 * again for each bucket to pick its first image. Results are wrapped in a one-element Object array
 * holding the list, and failures are reported as fixed messages.
 */
package com.obmeren.superpro.model.impls;

import android.database.Cursor;
import android.provider.MediaStore;

import com.obmeren.superpro.model.BaseModel;
import com.obmeren.superpro.model.bean.LocalImageBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImageModel extends BaseModel {
    private int queryType;
    private long bucketId;

    /**
     * Use this form for query type 1, which reads bucketId.
     */
    public LocalImageModel(int queryType, long bucketId) {
        this.queryType = queryType;
        this.bucketId = bucketId;
    }

    /**
     * bucketId stays 0 here, so this form suits query type 2, which never reads the field.
     */
    public LocalImageModel(int queryType) {
        this.queryType = queryType;
    }

    @Override
    public void run() {
        switch (queryType) {
            // images of a single bucket
            case 1:
                List<LocalImageBean> images = queryImagesInBucket(bucketId);
                if (images != null) {
                    notifyResult(new Object[]{
                            images
                    });
                } else {
                    notifyMessage("查询本地图片失败");
                }
                break;
            // first image of every bucket
            case 2:
                List<LocalImageBean> firstImages = new ArrayList<LocalImageBean>();
                Cursor cursor = null;
                try {
                    // the selection closes its own parenthesis so the rows are grouped by bucket
                    cursor = MediaStore.Images.Media.query(ApplicationHelper.getContext().getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            "0=0) group by (bucket_id",
                            null,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    // Each row only supplies a bucket id; the image actually reported comes from
                    // the per-bucket query below.
                    while (cursor.moveToNext()) {
                        LocalImageBean image = new LocalImageBean();
                        image.fillFromCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
                        // A second query runs for every bucket, so the number of queries grows
                        // with the number of buckets.
                        List<LocalImageBean> imgs = queryImagesInBucket(image.bucketId);
                        // Buckets whose files are all missing or empty return an empty list and
                        // are left out of the result.
                        if (!imgs.isEmpty()) {
                            LocalImageBean firstImg = imgs.get(0);
                            // itemType holds the bucket's count of usable images. For example, a
                            // bucket with 12 existing non-empty files gives its first image an
                            // itemType of 12.
                            firstImg.itemType = imgs.size();
                            firstImages.add(firstImg);
                        }

                    }

                    notifyResult(new Object[]{
                            firstImages
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyMessage("查询本地图片文件夹失败");
                } finally {
                    // Closing the cursor in finally releases it even when a per-bucket query or
                    // fillFromCursor throws partway through the loop.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the bucket's images sorted by title, keeping only rows whose file exists and is not
     * empty. On any error it prints the trace and returns what was collected so far, so the list
     * may be empty or partial but is never null.
     */
    public List<LocalImageBean> queryImagesInBucket(long bucketId) {
        List<LocalImageBean> images = new ArrayList<LocalImageBean>();
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Media.query(ApplicationHelper.getContext().getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.BUCKET_ID + "=" + bucketId,
                    null, MediaStore.Images.Media.TITLE);
            while (cursor.moveToNext()) {
                LocalImageBean image = new LocalImageBean();
                image.fillFromCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
                File f = new File(image.path);
                if (f != null && f.exists() && f.length() > 0) {
                    images.add(image);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;

    }
}
