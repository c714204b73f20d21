/*
 * Maps a capture mode number to a new camera strategy, passing the callback and rotation flag
 * through unchanged.
 */
package com.obmeren.superpro.model.camera;

import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.model.camera.impl.BaseCameraStrategy;
import com.obmeren.superpro.model.camera.impl.BurstCameraStrategy;
import com.obmeren.superpro.model.camera.impl.SingleCameraStrategy;
import com.obmeren.superpro.model.camera.impl.SpeedCameraStrategy;

public class CameraFactory {
    // captureMode: 1 = single, 2 = burst, 3 = speed
    public static BaseCameraStrategy createStrategy(int captureMode, CameraHelper.CameraCallBack callBack, boolean skipRotation) {
        BaseCameraStrategy strategy = null;
        switch (captureMode) {
            case 1:
                strategy = new SingleCameraStrategy(callBack, skipRotation);
                break;
            case 2:
                strategy = new BurstCameraStrategy(callBack, skipRotation);
                break;
            case 3:
                strategy = new SpeedCameraStrategy(callBack, skipRotation);
                break;
        }
        // Any mode other than 1, 2 or 3 matches no case, so null is returned and callers must
        // check for it.
        return strategy;
    }
}
