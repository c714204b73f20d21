/*
 * Static entry points that each build one BaseModel subclass, attach the caller's listener and
 * queue it on the shared model executor. PdfModel and ImageModel receive a document and a path.
 * LocalImageModel gets 1 with a bucket id, or 2 on its own.
 */
package com.obmeren.superpro.model;

import com.obmeren.superpro.model.bean.DocumentBean;
import com.obmeren.superpro.model.impls.ImageModel;
import com.obmeren.superpro.model.impls.LocalImageModel;
import com.obmeren.superpro.model.impls.PdfModel;

public class ModelHandle {

    public static void startPdfModel(DocumentBean bean, String path, boolean isJustPrivate,
                                     BaseModel.OnModelHandleListener listener) {
        BaseModel baseModel = new PdfModel(1, bean, path, isJustPrivate);
        baseModel.setListener(listener);
        // The listener is set before start because the job may finish on the executor right away,
        // and notifications sent with no listener are dropped.
        baseModel.start();
    }

    public static void startImageModel(DocumentBean bean, String path,
                                       BaseModel.OnModelHandleListener listener) {
        BaseModel baseModel = new ImageModel(1, bean, path);
        baseModel.setListener(listener);
        baseModel.start();
    }

    public static void loadLocalImage(BaseModel.OnModelHandleListener listener, long bucketId) {
        BaseModel baseModel = new LocalImageModel(1, bucketId);
        baseModel.setListener(listener);
        baseModel.start();
    }

    public static void loadAllLocalImages(BaseModel.OnModelHandleListener listener) {
        BaseModel baseModel = new LocalImageModel(2);
        baseModel.setListener(listener);
        baseModel.start();
    }
}
