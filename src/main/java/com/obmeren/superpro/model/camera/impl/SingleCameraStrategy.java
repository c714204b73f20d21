/*
 * Single-shot capture: after the shared registration it schedules onCameraClosed 200 ms later
 * through postToMainDelayed and stores the bytes under imageName.
 */
package com.obmeren.superpro.model.camera.impl;

import android.hardware.Camera;

import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;

public class SingleCameraStrategy extends BaseCameraStrategy{

    public SingleCameraStrategy(CameraHelper.CameraCallBack callBack, boolean skipRotation) {
        super(callBack,skipRotation);
    }

    @Override
    public void capture(byte[] data, Camera camera) {
        super.capture(data, camera);
        if (callback != null) {
            // The post only schedules the callback, so saveData below starts before onCameraClosed
            // runs.
            ApplicationHelper.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCameraClosed();
                }
            }, 200L);
        }
        CameraDataHelper.getInstance().saveData(imageName, skipRotation, data);
    }

}
