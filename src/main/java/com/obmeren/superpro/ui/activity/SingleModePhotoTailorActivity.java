/*
 * Shows one photo in a crop view where the user can rotate it, switch between a custom crop area
 * and the full image, and confirm the crop. onCreate reads the image bean and document id from the
 * intent. It shows the bitmap from the camera data cache, or loads it asynchronously, and
 * registers a receiver that finishes this screen on a close broadcast; onDestroy unregisters it.
 * Confirm crops the photo, stores the result in the image loader under the bean's name, and opens
 * the palette screen with the same bean and document id. The palette screen sends the close
 * broadcast once its save succeeds.
 */
package com.obmeren.superpro.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.smartCrop.CropImageView;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.ClickManager;

public class SingleModePhotoTailorActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageItemBean tailorBean;

    private ImageView rotateButton;

    private ImageView extendButton;

    private CustomToolBar toolBar;

    private CropImageView cropView;

    /**
     * True while the full-image crop is shown and the user's own crop points are parked inside the
     * crop view.
     */
    private boolean gridShown = false;

    private long documentId = -1;

    /**
     * Finishes this screen when the palette screen's save succeeds; only the one action string is
     * handled.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_close_single_mode_photo_tailor_activity":
                    finish();
                    break;
            }
        }
    };

    /**
     * Sent through the application context, so any live instance receives it, whichever screen is
     * in front.
     */
    public static void sendCloseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_close_single_mode_photo_tailor_activity");
        ApplicationHelper.getContext().sendBroadcast(intent);
    }

    /**
     * Mirrors the palette's start method; the same document id is passed on to the palette
     * unchanged.
     */
    public static void start(Context context, ImageItemBean imageItemBean, long documentId) {
        Intent intent = new Intent();
        intent.setClass(context, SingleModePhotoTailorActivity.class);
        intent.putExtra("intent_tag_tailor_bean", imageItemBean);
        intent.putExtra("intent_tag_tailor_document_id", documentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tailorBean = getIntent().getParcelableExtra("intent_tag_tailor_bean");
        documentId = getIntent().getLongExtra("intent_tag_tailor_document_id",-1);
        setContentView(R.layout.activity_single_mode_photo_tailor);
        rotateButton = (ImageView) findViewById(R.id.photo_rotate);
        extendButton = (ImageView) findViewById(R.id.photo_extend);
        cropView = (CropImageView) findViewById(R.id.photo_display);
        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        extendButton.setOnClickListener(this);
        rotateButton.setOnTouchListener(this);
        extendButton.setOnTouchListener(this);
        // The cache is looked up by path here, while the crop result is later stored under the
        // name.
        Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(tailorBean.path);
        if (bitmap != null) {
            cropView.setImageBitmap(bitmap);
            cropView.resetCropArea();
        } else {
            // Not cached yet: load it asynchronously
            ImageLoaderManager.getInstance().loadBitmapWithCallback(tailorBean.path, tailorBean.path, false, new ImageLoaderManager.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String s) {
                    // Checking the returned key against the path drops a load that finishes for
                    // some other image; a null bitmap leaves the view empty.
                    if (bitmap != null && s.equals(tailorBean.path)) {
                        cropView.setImageBitmap(bitmap);
                        cropView.resetCropArea();
                    }
                }
            },null);
        }
        // Registered last and paired with the unregister call in onDestroy.
        registerCloseReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.getInstance().uploadBehavior("f000_ss_scan_diycutshow");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                // Back goes through onBackPressed so the camera's image items are cleared as well.
                onBackPressed();
                break;

            case R.id.photo_rotate:
                rotate();
                break;

            case R.id.photo_extend:
                toggleGrid();
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_scan_diycutgrid");
                break;

            case R.id.action_confirm:
                confirmCrop();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.photo_rotate:
                applyPressScale(rotateButton, event);
                break;

            case R.id.photo_extend:
                applyPressScale(extendButton, event);
                break;
        }
        return false;
    }

    /**
     * Shrinks the button to 80% on press and restores full size on release or cancel, giving press
     * feedback without separate drawables.
     */
    private void applyPressScale(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the screen starts finishing, so leaving the crop screen discards the
        // collected image items.
        CameraHelper.getInstance().clearImageItems();
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_single_mode_photo_tailor_activity");
        registerReceiver(closeReceiver, filter);
    }

    /**
     * Acts only when ClickManager allows the click. Switching on saves the current crop points
     * before expanding the crop to the whole image, so switching off can restore them exactly; the
     * icon swaps between extend and revocation.
     */
    private void toggleGrid() {
        if (ClickManager.getInstance().isClickAllowed()) {
            if (gridShown) {
                cropView.restoreCropPoints();
                gridShown = false;
                extendButton.setImageResource(R.drawable.single_mode_tailor_extend);
            } else {
                cropView.saveCropPoints();
                cropView.setFullImgCrop();
                gridShown = true;
                extendButton.setImageResource(R.drawable.single_mode_tailor_revocation);
            }
        }
    }

    /**
     * Nothing happens if the crop view returns null. On success this screen stays open underneath
     * the palette, which closes it by broadcast after saving.
     */
    private void confirmCrop() {
        Bitmap bitmap = cropView.crop();
        if (bitmap != null) {
            ImageLoaderManager.getInstance().putBitmap(tailorBean.name, bitmap);
            SingleModePhotoPaletteActivity.start(SingleModePhotoTailorActivity.this, tailorBean, documentId);
        }
    }

    private void rotate() {
        if (ClickManager.getInstance().isClickAllowed()) {
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_scan_diycutspin");
            // Rotation is cumulative and not wrapped: from 270 the next target is 360, then 450,
            // each step animating 90 degrees over 200 ms.
            int degree = (int) cropView.getRotation() + 90;
            cropView.animate().rotation(degree).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The crop view is told about the new rotation only after the animation ends,
                    // when the final angle is set.
                    cropView.onRotationChanged();
                }
            }).start();
        }
    }
}
