/*
 * Shows the camera preview on its surface and starts it once both a camera and a ready surface are
 * present. setCamera and surfaceCreated may come in either order: whichever comes second calls
 * startPreview. A failure inside startPreview is only printed, so no preview appears and nothing
 * is thrown.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's preview. The preview starts once both the camera and the surface are there.
 */
public class CameraReview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean surfaceReady = false;

    public CameraReview(Context context) {
        this(context, null);
    }

    public CameraReview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // Without a ready surface the camera is only stored; surfaceCreated starts the preview
        // later.
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the camera check, so a camera given after this point starts the preview
        // straight from setCamera.
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next setCamera wait for a new surface instead of using the
        // destroyed one.
        surfaceReady = false;
    }
}
