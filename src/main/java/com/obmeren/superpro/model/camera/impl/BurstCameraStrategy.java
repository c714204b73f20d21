/*
 * Burst capture: each shot is registered and its bytes stored under both the image and raw names,
 * and saveDocument later turns every collected item into one new document.
 */
package com.obmeren.superpro.model.camera.impl;

import android.content.Intent;
import android.hardware.Camera;

import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.Observer;

public class BurstCameraStrategy extends BaseCameraStrategy{

    public BurstCameraStrategy(CameraHelper.CameraCallBack callBack, boolean skipRotation) {
        super(callBack,skipRotation);
    }
    @Override
    public void capture(byte[] data, Camera camera) {
        // This must follow super.capture, which sets imageName and rawName for this frame.
        super.capture(data, camera);
        CameraDataHelper.getInstance().saveDataForTwoKeys(imageName, rawName, skipRotation, data);
    }

    /**
     * Reads the shared CameraHelper item list, so all items captured since the last clear go in,
     * in list order. The list is cleared only in onSuccess; after a cancel or failure the items
     * stay in the list.
     */
    public void saveDocument() {
        DataBean document = DataBean.createWithTitle(DataBean.defaultTitle());
        for (ImageItemBean bean : CameraHelper.getInstance().getImageItems()) {
            document.addImage(bean.path, bean.name, bean.points, bean.filterType);
        }
        HandleDocumentModel.createSaveDocument(document).addObserver(new Observer<Object, Object, Object>() {
            @Override
            public void onCancel(Object obj) {

            }

            @Override
            public void onSuccess(Object obj) {
                ApplicationHelper.getContext().sendBroadcast(new Intent().setAction("action_main_document_update"));
                CameraHelper.getInstance().clearImageItems();
            }

            @Override
            public void onFailure(Object obj) {

            }
        }).start();
    }

}
