/*
 * Shared capture step for the camera strategies: each shot gets two fresh temp file names, is
 * registered as an item in the CameraHelper list, and a small decoded preview goes to the callback
 * together with the new item count. Subclasses then store the picture bytes under those names.
 */
package com.obmeren.superpro.model.camera.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.model.camera.CameraPolicy;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

/**
 * Subclasses must call super.capture first, because it assigns the imageName and rawName that
 * their save steps use.
 */
public class BaseCameraStrategy implements CameraPolicy {

    protected boolean skipRotation = false;
    protected String imageName;
    protected String rawName;
    protected CameraHelper.CameraCallBack callback;

    public BaseCameraStrategy(CameraHelper.CameraCallBack callBack, boolean skipRotation) {
        this.callback = callBack;
        this.skipRotation = skipRotation;
    }

    /**
     * 登记一张拍摄的图片并回调缩略图
     */
    public void capture(byte[] data, Camera camera) {
        imageName = DataBean.newTempFilePath();
        rawName = DataBean.newTempFilePath();
        // isInstance also matches subclasses of SingleCameraStrategy; the burst and speed
        // strategies never request a crop.
        boolean needCrop = SingleCameraStrategy.class.isInstance(this) && ScannerSetting.cameraAutoCrop;
        CameraHelper.getInstance().getImageItems().add(new ImageItemBean(imageName, rawName, 0, ImageFilterTools.getDefaultFilterType(), false, null, needCrop));
        if (callback != null) {
            // The count is read after the item is added, so the third shot reports 3.
            callback.onPictureReady(decodeBitmap(data), CameraHelper.getInstance().getImageItems().size());
        }
    }

    public void setSkipRotation(boolean skip) {
        skipRotation = skip;
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes with the sample size
     * CameraDataHelper derives from a 40 by 48 dp target, keeping the preview small.
     */
    protected Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = CameraDataHelper.calculateInSampleSize(opts, DrawUtils.dpToPx(ApplicationHelper.getContext(), 40.0F), DrawUtils.dpToPx(ApplicationHelper.getContext(), 48.0F));
        opts.inJustDecodeBounds = false;
        // Unless skipRotation is set, the preview is turned 90 degrees.
        return skipRotation ?
                BitmapFactory.decodeByteArray(data, 0, data.length, opts) :
                BitmapUtils.rotateBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, opts), 90);
    }
}
