/*
 * Camera screen driving the shared CameraHelper: it opens the camera on resume, releases it on
 * pause, forwards button taps and shows each captured picture in the thumbnail. Photos of the
 * current mode collect in CameraHelper's image list. They are saved as a document on leaving or on
 * switching mode, or handed to the crop or edit screens. Other screens reach it by broadcast to
 * close it or to report a deleted page.
 */
package com.obmeren.superpro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.common.SensorControler;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.model.bean.ImageBean;
import com.obmeren.superpro.ui.widget.CameraModeSelector;
import com.obmeren.superpro.ui.widget.CameraReview;
import com.obmeren.superpro.ui.widget.PhotoThumbView;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;

import java.util.List;

/**
 * Camera screen. The mode selector picks single (1: crop and filter each photo), burst (2: edit
 * all photos, then one document) or speed (3: photos go straight into one document).
 */
public class CameraActivity extends BaseAppCompatActivity implements View.OnClickListener,
        CameraHelper.CameraCallBack, CameraModeSelector.OnModeChangeListener, SensorControler.CameraFocusListener {

    protected CameraModeSelector modeSelector;
    private CameraReview cameraReview;
    private PhotoThumbView photoThumb;
    private TextView flashView;
    private TextView sizeView;
    /**
     * Starts off each time the screen is made; it is not read back from the camera.
     */
    private boolean flashOn = false;

    /**
     * Registered in onCreate and removed in onDestroy, so it listens for as long as the activity
     * exists, paused or not.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_close_camera_activity":
                    finish();
                    break;
                case "action_camera_delete_image":
                    // The page comes as a parcelable extra; what to drop is left to
                    // handleDeletedImage.
                    handleDeletedImage((ImageBean) intent.getParcelableExtra("intent_extra_data_deleted_image"));
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    public static void sendCloseBroadcast() {
        // Sent through the application context, so any screen can close the camera without holding
        // a reference to it.
        ApplicationHelper.getContext().sendBroadcast(new Intent("action_close_camera_activity"));
    }

    /**
     * Tells an open camera screen that this document page is gone.
     */
    public static void sendDeleteBroadcast(ImageBean imageBean) {
        Intent intent = new Intent("action_camera_delete_image");
        intent.putExtra("intent_extra_data_deleted_image", imageBean);
        ApplicationHelper.getContext().sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Starts with an empty photo list, so photos from an earlier visit are not carried over.
        CameraHelper.getInstance().clearImageItems();
        // a strategy only sees the callback it was built with; setMode in initViews rebuilds it
        CameraHelper.getInstance().setCallBack(this);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_camera_activity");
        filter.addAction("action_camera_delete_image");
        registerReceiver(actionReceiver, filter);
    }

    protected void initViews() {
        cameraReview = (CameraReview) findViewById(R.id.camera_review);
        photoThumb = (PhotoThumbView) findViewById(R.id.photo_thumb);
        flashView = (TextView) findViewById(R.id.camera_flash);
        sizeView = (TextView) findViewById(R.id.camera_size);
        modeSelector = (CameraModeSelector) findViewById(R.id.mode_selector);
        modeSelector.setOnModeChangeListener(this);
        // The selector starts on the mode CameraHelper already holds, so the mode carries over
        // when the screen is reopened.
        modeSelector.setMode(CameraHelper.getInstance().getCaptureMode());
        cameraReview.setOnClickListener(this);
        photoThumb.setOnClickListener(this);
        flashView.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.camera_gallery).setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on each resume and released on each pause, so it is free while
        // another app is in front. The back camera is always used.
        CameraHelper.getInstance().openCamera(cameraReview, Camera.CameraInfo.CAMERA_FACING_BACK, this);
        SensorControler.getInstance(getApplicationContext()).startFocusDetection(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake detection stops before the camera is released, so no refocus reaches a released
        // camera.
        SensorControler.getInstance(getApplicationContext()).stopFocusDetection();
        CameraHelper.getInstance().releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                CameraHelper.getInstance().takePicture();
                break;
            case R.id.camera_review:
                CameraHelper.getInstance().autoFocus();
                break;
            case R.id.photo_thumb:
                // Mode 2 opens the editor for all burst photos with auto-crop on and keeps this
                // screen. Mode 3 leaves, which saves the photos. In mode 1 a tap does nothing.
                if (CameraHelper.getInstance().getCaptureMode() == 2) {
                    openPhotoEditor(true, false);
                } else if (CameraHelper.getInstance().getCaptureMode() == 3) {
                    onBackPressed();
                }
                break;
            case R.id.camera_flash:
                flashOn = !flashOn;
                // The flag is flipped first, then applied to both the camera and the label, so the
                // three agree.
                CameraHelper.getInstance().setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                flashView.setText(flashOn ? R.string.camera_flash_on : R.string.camera_flash_off);
                break;
            case R.id.camera_size:
                // steps through the picture sizes, largest first
                List<Camera.Size> sizes = CameraHelper.getInstance().getPictureSizes();
                if (sizes != null && !sizes.isEmpty()) {
                    // Next size with wrap-around: with 3 sizes, index 2 goes to 0. An unset -1
                    // counts as 0, so the first tap picks 1.
                    int index = (Math.max(0, ScannerSetting.cameraResolutionIndex) + 1) % sizes.size();
                    CameraHelper.getInstance().setPictureSizeByIndex(index);
                    // Stored in the settings as well as applied to the camera.
                    ScannerSetting.setSetting("camera_setting_resolution_index", index);
                    sizeView.setText(sizes.get(index).width + "x" + sizes.get(index).height);
                }
                break;
            case R.id.camera_gallery:
                // The gallery opens on top; this screen stays in the back stack.
                startActivity(new Intent(this, LocalImageActivity.class));
                break;
            case R.id.camera_close:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Burst and speed photos are kept as a new document when the screen is left.
     */
    @Override
    public void onBackPressed() {
        // Saving runs before the activity finishes, while the photo list is still filled.
        saveCapturedPhotos();
        super.onBackPressed();
    }

    @Override
    public void onModeChanged(int mode) {
        // The old mode's photos are saved before the list is cleared; otherwise switching mode
        // would drop them.
        saveCapturedPhotos();
        CameraHelper.getInstance().clearImageItems();
        CameraHelper.getInstance().changeCaptureMode(mode);
    }

    private void saveCapturedPhotos() {
        // With no photos nothing runs, so this path never makes an empty document.
        if (!CameraHelper.getInstance().getImageItems().isEmpty()) {
            CameraHelper.getInstance().runBurstStrategy();
            CameraHelper.getInstance().runSpeedStrategy();
        }
    }

    @Override
    public void onPictureReady(Bitmap bitmap, int count) {
        // Shows the newest picture, with the count as text, on the thumbnail.
        photoThumb.setPreviewBitmap(bitmap);
        photoThumb.setPhotoCount(String.valueOf(count));
    }

    /**
     * A single shot is done: on to cropping.
     */
    @Override
    public void onCameraClosed() {
        openTailorEditor();
    }

    @Override
    public void onShakeDetected() {
        // A shake reported by SensorControler triggers a refocus, as a tap on the preview does.
        CameraHelper.getInstance().autoFocus();
    }

    /**
     * A document page was deleted elsewhere; a new document has none to drop.
     */
    protected void handleDeletedImage(ImageBean imageBean) {
    }

    protected void openTailorEditor() {
        if (!CameraHelper.getInstance().getImageItems().isEmpty()) {
            // Only the first photo goes to cropping; an empty list opens nothing.
            SingleModePhotoTailorActivity.start(this, CameraHelper.getInstance().getImageItems().get(0), -1);
        }
    }

    /**
     * @param autoCrop     the editor crops the photos to their detected corners (when smart crop is on)
     * @param closeAfterOpening this screen closes once the editor is open
     */
    public void openPhotoEditor(boolean autoCrop, boolean closeAfterOpening) {
        // The editor gets the whole photo list and opens at index 0.
        PhotoEditForNewPhotosActivity.start(CameraHelper.getInstance().getImageItems(), 0, autoCrop);
        if (closeAfterOpening) {
            // Finishing after the editor starts leaves the editor in front without this screen
            // below it.
            finish();
        }
    }
}
