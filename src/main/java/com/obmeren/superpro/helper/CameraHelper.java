/*
 * Wraps one legacy android.hardware.Camera for the scan screen as a lazily created singleton.
 * openCamera finds a camera by facing and configures it: portrait display, JPEG output, a near-4:3
 * preview whose width is closest to the screen width, and a picture size from the saved resolution
 * index or the largest allowed one. takePicture throttles taps, builds the capture strategy for
 * captureMode when none exists and triggers a shot; pictureCallback resumes preview for modes
 * other than 1 and hands the JPEG to that strategy. Methods that touch the camera expect
 * openCamera to have succeeded and releaseCamera not to have run since.
 */
package com.obmeren.superpro.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.widget.Toast;

import com.base.firebasesdk.FirebaseSdkApi;
import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.model.camera.CameraFactory;
import com.obmeren.superpro.model.camera.impl.BaseCameraStrategy;
import com.obmeren.superpro.model.camera.impl.BurstCameraStrategy;
import com.obmeren.superpro.model.camera.impl.SpeedCameraStrategy;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.CameraReview;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.ClickManager;
import com.obmeren.superpro.utils.tools.DrawUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
    private static CameraHelper instance;
    /**
     * Picture sizes above this pixel count are excluded: 4000 by 3000 (12,000,000) is dropped,
     * 3264 by 2448 (7,990,272) is kept.
     */
    private static long maxPixelCount = 8500000L;
    private Camera camera;
    private boolean skipRotation = false;
    /**
     * Mode 1 is the default that resetMode and resetStrategy return to; getStatisticsMode reports
     * it as 0.
     */
    private int captureMode = 1;
    private BaseCameraStrategy cameraStrategy = null;
    /**
     * On a successful focus any pending one-shot preview callback is cleared; a failed focus
     * changes nothing.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                CameraHelper.this.camera.setOneShotPreviewCallback(null);
            }
        }
    };
    private CameraCallBack callBack;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The platform stops preview once a picture is taken, so only modes other than 1
            // resume it here before the strategy processes the bytes.
            if (captureMode != 1) {
                // 拍照之后也要预览
                CameraHelper.this.camera.startPreview();
            }

            if (cameraStrategy != null) {
                cameraStrategy.capture(data, camera);
            }
        }
    };

    public interface CameraCallBack {
        void onPictureReady(Bitmap bitmap, int count);

        void onCameraClosed();
    }

    private CameraHelper() {
    }

    public static CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    private ArrayList<ImageItemBean> imageItems = new ArrayList<ImageItemBean>();

    /**
     * On failure a toast is shown and the activity is finished, leaving camera null; on success
     * the configured camera is handed to the preview view.
     */
    public void openCamera(CameraReview cameraReview, int cameraId, Activity activity) {
        camera = openCameraByFacing(cameraId);

        if (camera == null) {
            Toast.makeText(activity, R.string.camera_not_ready,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            configureCamera(camera);
            cameraReview.setCamera(camera);
        }
    }

    /**
     * Any exception, including one raised when no camera is open or preview has not started, is
     * printed and dropped.
     */
    public void autoFocus() {
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takePicture() {
        // Returns early unless ClickManager reports that 800 ms have passed, so rapid taps yield
        // one shot and one statistics event.
        if (!ClickManager.getInstance().isIntervalElapsed(800)) {
            return;
        }
        StatisticsHelper.getInstance().uploadBehavior("c000_ss_scan_scan", "", "", getStatisticsMode() + "");
        try {
            // The strategy is created lazily from the current mode, callback and skipRotation flag.
            // A callback set after creation is not seen until the strategy is rebuilt.
            if (cameraStrategy == null) {
                cameraStrategy = CameraFactory.createStrategy(captureMode, callBack, skipRotation);
            }
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            FirebaseSdkApi.reportError(e);
        }
    }

    /**
     * Stops preview before releasing and nulls the field, so a second call does nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Also pushes the flag into an existing strategy, so no rebuild is needed for it to take
     * effect.
     */
    public void setSkipRotation(boolean skipRotation) {
        this.skipRotation = skipRotation;
        if (cameraStrategy != null) {
            cameraStrategy.setSkipRotation(this.skipRotation);
        }
    }

    /**
     * Builds a new strategy at once with the current callback and flag, replacing the old strategy
     * object, so runSpeedStrategy and runBurstStrategy afterwards act on the new one.
     */
    public void changeCaptureMode(int mode) {
        captureMode = mode;
        cameraStrategy = CameraFactory.createStrategy(captureMode, callBack, skipRotation);
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public ArrayList<ImageItemBean> getImageItems() {
        return imageItems;
    }

    /**
     * 跑最后一次快速模式策略
     */
    public void runSpeedStrategy() {
        // Does nothing unless the current strategy is a SpeedCameraStrategy.
        if (SpeedCameraStrategy.class.isInstance(cameraStrategy)) {
            SpeedCameraStrategy speedCameraStrategy = (SpeedCameraStrategy) cameraStrategy;
            speedCameraStrategy.finish();
        }
    }

    /**
     * 跑最后一次连拍策略
     */
    public void runBurstStrategy() {
        if (BurstCameraStrategy.class.isInstance(cameraStrategy)) {
            BurstCameraStrategy burstCameraStrategy = (BurstCameraStrategy) cameraStrategy;
            burstCameraStrategy.saveDocument();
        }
    }

    public void clearImageItems() {
        imageItems.clear();
    }

    /**
     * Changes only the mode; the existing strategy keeps serving takePicture until
     * changeCaptureMode or resetStrategy rebuilds it.
     */
    public void resetMode() {
        captureMode = 1;
    }

    public void resetStrategy() {
        captureMode = 1;
        cameraStrategy = CameraFactory.createStrategy(captureMode, callBack, skipRotation);
    }

    /**
     * 获取所有可用的照片尺寸
     */
    public List<Camera.Size> getPictureSizes() {
        // Null when no camera is open; positions in this list are the indices that
        // setPictureSizeByIndex and ScannerSetting.cameraResolutionIndex use, since both go
        // through the same sort.
        List<Camera.Size> pictureSizes = null;
        if (camera != null) {
            pictureSizes = getSortedPictureSizes(camera.getParameters());
        }
        return pictureSizes;
    }

    /**
     * 打开相机
     *
     * @param cameraId 相机facing如Camera.CameraInfo.CAMERA_FACING_BACK
     */
    public static Camera openCameraByFacing(int cameraId) {
        // Returns the first camera with the requested facing that opens; if opening one fails,
        // later ones with the same facing are tried, and null means none opened.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camId = 0; camId < cameraCount; camId++) {
            Camera.getCameraInfo(camId, cameraInfo);
            if (cameraInfo.facing == cameraId) {
                try {
                    return Camera.open(camId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void setFlashMode(String flashMode) {
        // Needs an open camera; the whole parameter set is read, changed and written back.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    /**
     * The position must fall within the sorted list; with no camera open nothing changes.
     */
    public void setPictureSizeByIndex(int position) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = getSortedPictureSizes(parameters);
            Camera.Size size = getSizeAt(sizes, position);
            parameters.setPictureSize(size.width, size.height);
            camera.setParameters(parameters);
        }
    }

    /**
     * 设置相机参数
     */
    public static Camera configureCamera(Camera camera) {
        // Rotates the preview 90 degrees for portrait display.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // 设置照片格式
        parameters.setPictureFormat(ImageFormat.JPEG);
        // 设置预览大小
        List<Camera.Size> sizeList = filterByAspectRatio(parameters.getSupportedPreviewSizes());
        // Preview sizes are limited to about 4:3 (1.31 to 1.35), then the one whose width is
        // closest to the screen width is chosen; without such a size the camera's own stays.
        Camera.Size bestSize = findClosestSize(sizeList, 1);
        if (bestSize != null) {
            parameters.setPreviewSize(bestSize.width, bestSize.height);
        }
        // 设置照片大小
        List<Camera.Size> pictureSizes = getSortedPictureSizes(parameters);
        Camera.Size pictureSize = selectPictureSize(pictureSizes);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // 完成配置
        camera.setParameters(parameters);
        return camera;
    }


    /**
     * 获取宽度与屏幕宽度最接近的尺寸
     */
    private static Camera.Size findClosestSize(List<Camera.Size> resolutionList, int screenOrientation) {
        Camera.Size closestSize = null;
        if (resolutionList != null && resolutionList.size() > 0) {
            // screenOrientation scales the target width and is passed as 1 here. Example: screen
            // width 1080 and widths 1440, 960, 1280 give differences 360, 120, 200, so 960 is
            // chosen; on a tie the earlier size wins because of the strict comparison.
            int screenProportion = screenOrientation
                    * DrawUtils.getScreenWidth(ApplicationHelper.getContext());
            int[] absList = new int[resolutionList.size()];
            int index = 0;
            for (Camera.Size size : resolutionList) {
                absList[index] = Math.abs(size.width - screenProportion);
                index++;
            }
            int indexUsed = 0;
            int minDiff = 0;
            for (int i = 0; i < absList.length; i++) {
                if (i == 0) {
                    minDiff = absList[i];
                    indexUsed = 0;
                    continue;
                }
                if (absList[i] < minDiff) {
                    minDiff = absList[i];
                    indexUsed = i;
                }
            }
            closestSize = resolutionList.get(indexUsed);
        }
        return closestSize;
    }

    /**
     * 选择最佳图片
     */
    private static Camera.Size selectPictureSize(List<Camera.Size> pictureSizes) {
        // A negative saved index means no choice has been made, so the largest allowed size is
        // used.
        if (ScannerSetting.cameraResolutionIndex < 0) {
            return findLargestSize(pictureSizes);
        } else {
            // an index saved for a camera with more sizes falls back to the largest
            Camera.Size size = getSizeAt(pictureSizes, ScannerSetting.cameraResolutionIndex);
            return size != null ? size : findLargestSize(pictureSizes);
        }
    }

    private static Camera.Size getSizeAt(List<Camera.Size> pictureSizes, int index) {
        Camera.Size size = null;
        // Null for a null list or an index at or past its end.
        if (pictureSizes != null && pictureSizes.size() > index) {
            size = pictureSizes.get(index);
        }
        return size;
    }

    /**
     * 查找最大尺寸
     */
    public static Camera.Size findLargestSize(List<Camera.Size> pictureSizeList) {
        Camera.Size largest = null;
        // The pick is replaced only by a size at least as wide and as tall, so a size larger in
        // one dimension but smaller in the other never replaces it and the result can depend on
        // list order; [1600x1200, 2048x1536] gives 2048x1536. An empty list gives null.
        for (Camera.Size size : pictureSizeList) {
            if (largest == null) {
                largest = size;
            }
            if (size.width >= largest.width &&
                    size.height >= largest.height) {
                largest = size;
            }
        }
        return largest;
    }

    /**
     * 过滤不合适的比例
     */
    public static List<Camera.Size> filterByAspectRatio(List<Camera.Size> sizes) {
        // Keeps widths 1.31 to 1.35 times the height: 1440 by 1080 (1.333) stays, 1920 by 1080
        // (1.778) goes. Null or empty input gives null, while input with no matching size gives an
        // empty list.
        double minRate = 1.31;
        double maxRate = 1.35;
        List<Camera.Size> newSizes = new ArrayList<Camera.Size>();
        if (sizes != null && sizes.size() > 0) {
            for (Camera.Size size : sizes) {
                float rate = size.width * 1.0f / size.height;
                if (rate < minRate || rate > maxRate) {
                    continue;
                } else {
                    newSizes.add(size);
                }
            }
        } else {
            newSizes = null;
        }
        return newSizes;
    }

    /**
     * Same ratio window as filterByAspectRatio plus the pixel cap, sorted by area from largest to
     * smallest; sizes of equal area keep their platform order because Collections.sort is stable.
     */
    public static List<Camera.Size> getSortedPictureSizes(Camera.Parameters parameters) {
        double minRate = 1.31;
        double maxRate = 1.35;
        List<Camera.Size> sortedList = null;
        if (parameters != null) {
            List<Camera.Size> allSizes = parameters.getSupportedPictureSizes();
            sortedList = new ArrayList<Camera.Size>();
            for (Camera.Size size : allSizes) {
                float rate = size.width * 1.0f / size.height;
                if ((size.width * size.height) <= maxPixelCount && (rate >= minRate && rate <= maxRate)) {
                    sortedList.add(size);
                }
            }
            Collections.sort(sortedList, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size size1, Camera.Size size2) {
                    if (size1.height * size1.width > size2.height * size2.width) {
                        return -1;
                    } else if (size1.height * size1.width < size2.height * size2.width) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return sortedList;
    }

    /**
     * Buckets a rotation angle: 0 to 45 or above 315 gives 1, 46 to 135 gives 8, 136 to 225 gives
     * 9, 226 to 315 gives 0; e.g. 90 gives 8. A negative angle stays at 1.
     */
    public static int getOrientationCode(int degree) {
        int orientationCode = 1;

        if ((degree >= 0 && degree <= 45) || degree > 315) {
            // 当前屏幕是竖屏,不进行处理
            orientationCode = 1;
        } else if (degree > 45 && degree <= 135) {
            // 当前屏幕是向右倾斜, 进行处理
            orientationCode = 8;
        } else if (degree > 135 && degree <= 225) {
            // 当前屏幕是上下翻倒, 进行处理
            orientationCode = 9;
        } else if (degree > 225 && degree <= 315) {
            // 当前屏幕向左侧倾斜, 进行处理
            orientationCode = 0;
        }

        return orientationCode;
    }

    /**
     * Drops each image's rawPath from the memory caches; a null list is ignored.
     */
    public static void removeImagesFromCache(ArrayList<ImageBean> images) {
        if (images != null) {
            for (ImageBean imageBean : images) {
                CameraDataHelper.getInstance().removeData(imageBean.rawPath);
            }
        }
    }

    private int getStatisticsMode() {
        // Mode 1 gives 0, mode 2 gives 1, and any other mode gives 2.
        int statisticsMode = 1;
        if (CameraHelper.getInstance().getCaptureMode() == 1) {
            statisticsMode = 0;
        } else if (CameraHelper.getInstance().getCaptureMode() != 2) {
            statisticsMode = 2;
        }
        return statisticsMode;
    }

    public void setCallBack(CameraCallBack callBack) {
        this.callBack = callBack;
    }
}
