/*
 * Lets the user adjust a four-point crop on a photo item. The bitmap comes from camera data, or
 * else from the image loader, which can hand it back at once or later through a callback. It is
 * then shown with the item's saved points or a full-image crop. On confirm, the crop runs off the
 * main thread; the result is cached in ImageLoaderManager under the item's name, and the new
 * points are broadcast to PhotoEditActivity.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.smartCrop.CropImageView;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.statistics.StatisticsHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.ui.widget.CustomToolBar;
import com.obmeren.superpro.ui.widget.SweepGradientCircleProgressBar;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.LogUtils;

public class PhotoTailorActivity extends BaseAppCompatActivity implements View.OnClickListener,
        CropImageView.CropListener {
    private ImageItemBean imageItem;

    private CustomToolBar toolBar;

    private CropImageView cropView;

    private String filePath;
    private String cropFilePath;

    private SweepGradientCircleProgressBar progressBar;

    public static void startWithItem(Context context, ImageItemBean item) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoTailorActivity.class);
        intent.putExtra("intent_tag_tailor_item", item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageItem = getIntent().getParcelableExtra("intent_tag_tailor_item");

        filePath = imageItem.path;
        // The item's name, not a file path, is used as the cache key for the cropped bitmap in
        // saveCrop.
        cropFilePath = imageItem.name;

        setContentView(R.layout.activity_photo_tailor);

        progressBar = (SweepGradientCircleProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        cropView = (CropImageView) findViewById(R.id.photo_display);
        cropView.setCropListener(this);
        toolBar = (CustomToolBar) findViewById(R.id.tool_bar);
        toolBar.findViewById(R.id.action_back).setOnClickListener(this);
        toolBar.findViewById(R.id.action_confirm).setOnClickListener(this);

        // Prefer the camera data; fall back to the image loader
        Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(filePath);
        LogUtils.log("裁剪页面，用新数据接口获取图片 bitmap= " + bitmap);
        if (bitmap == null) {
            // The loader may return a bitmap at once, deliver one later through the listener, or
            // both. Both ends go through showBitmap, so the last delivery decides what is shown.
            bitmap = ImageLoaderManager.getInstance().loadBitmapWithCallback(filePath, filePath, false,
                    new ImageLoaderManager.OnImageLoaderListener() {
                        @Override
                        public void onImageLoaded(Bitmap loadedBitmap, String path) {
                            // Drops callbacks for any path other than this screen's file.
                            if (loadedBitmap != null && path.equals(filePath)) {
                                showBitmap(loadedBitmap);
                            }
                        }
                    }, null);
            if (bitmap != null) {
                showBitmap(bitmap);
            }
        } else {
            showBitmap(bitmap);
        }
    }

    /**
     * With saved points, the previous crop quad is restored. Otherwise the whole image is selected
     * as the starting crop.
     */
    private void showBitmap(Bitmap bitmap) {
        cropView.setImageBitmap(bitmap);
        if (imageItem.points != null) {
            cropView.setCropPoints(imageItem.points);
        } else {
            cropView.setFullImgCrop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                StatisticsHelper.getInstance().uploadBehavior("c000_ss_editclip_back");
                finish();
                break;
            case R.id.action_confirm:
                saveCrop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCropComplete() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * If cropView rejects the current points through canRightCrop, the user gets a toast and
     * nothing is saved or broadcast.
     */
    private void saveCrop() {
        if (cropView.canRightCrop()) {
            StatisticsHelper.getInstance().uploadBehavior("c000_ss_editclip_save");
            PhotoEditHelper.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the PhotoEditHelper worker, so the crop, the broadcast and finish
                    // are all called from that thread.
                    Bitmap cropBitmap = cropView.crop();
                    ImageLoaderManager.getInstance().putBitmap(cropFilePath, cropBitmap);
                    // The broadcast carries only the points. The cropped pixels travel through the
                    // image loader cache under cropFilePath.
                    PhotoEditActivity.sendTailorUpdateBroadcast(cropView.getCropPoints());
                    finish();
                }
            });
        } else {
            Toast.makeText(this, R.string.photo_tailor_failed_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
