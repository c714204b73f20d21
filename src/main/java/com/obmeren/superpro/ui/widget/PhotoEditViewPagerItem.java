/*
 * Displays one photo of an editor in a zoomable image view, with a progress spinner while work
 * runs. Each display method shows the spinner and hands a Runnable to PhotoEditHelper.execute,
 * which loads, crops and filters the bitmap. The UI update is then posted through
 * ApplicationHelper.postToMain to set the bitmap, refit it, reapply the item's rotation and scale,
 * and hide the spinner. Bitmaps are looked up under item.name in ImageLoaderManager and
 * CameraDataHelper, falling back to the original at item.path, and crops are written back to those
 * stores. Several paths write to the passed ImageItemBean (cropped, points) from inside the
 * Runnable.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.smartCrop.CropUtils;
import com.obmeren.superpro.core.BitmapIdentificationHelper;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.PhotoEditHelper;
import com.obmeren.superpro.ui.bean.ImageItemBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.LogUtils;

import me.pqpo.smartcropperlib.SmartCropper;

//照片编辑ViewPager子项
public class PhotoEditViewPagerItem extends FrameLayout {
    private ImageView imageView;
    private SweepGradientCircleProgressBar progressBar;

    public PhotoEditViewPagerItem(Context context) {
        super(context);
    }

    public PhotoEditViewPagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditViewPagerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view is cast to ZoomImageView because the display methods call fitImage and
        // setRotateAndScale on it; the field stays a plain ImageView for getImageView.
        imageView = (ZoomImageView) findViewById(R.id.photo_display);
        progressBar = (SweepGradientCircleProgressBar) findViewById(R.id.progress);

    }

    public void setProgressVisibility(int value) {
        progressBar.setVisibility(value);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void clearImage() {
        // Setting null drops this view's reference to the bitmap; it does not recycle it.
        imageView.setImageBitmap(null);
    }

    /**
     * Resolves in order: the memory cache under item.name, then a file at item.name, then a decode
     * of item.path with any stored points applied through SmartCropper, saving the result under
     * item.name. A bitmap found on disk is put into the memory cache, so the next call stops at
     * the first step; null is returned when item.path cannot be decoded.
     */
    public Bitmap loadBitmap(final ImageItemBean item) {
        Bitmap bitmap = ImageLoaderManager.getInstance().getBitmap(item.name);
        if (bitmap == null) {
            if (FileUtil.isFileExists(item.name)) {
                bitmap = BitmapFactory.decodeFile(item.name);

            } else {
                bitmap = BitmapFactory.decodeFile(item.path);
                // Nothing is cached or saved when the original fails to decode.
                if (bitmap == null)
                    return bitmap;

                // Without stored points the full, uncropped image is saved under item.name.
                if (item.points != null)
                    bitmap = SmartCropper.crop(bitmap, item.points);

                CameraDataHelper.getInstance().saveBitmap(item.name, bitmap);
            }

            ImageLoaderManager.getInstance().putBitmap(item.name, bitmap);
        }

        return bitmap;
    }

    //显示已滤镜图片
    public void displayFiltered(final ImageItemBean item) {
        setProgressVisibility(VISIBLE);
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Tries CameraDataHelper's copy under the name first, then the loadBitmap chain,
                // and finally CameraDataHelper's copy of the original path, cropped with any
                // stored points.
                Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(item.name);
                if (bitmap == null) {
                    bitmap = loadBitmap(item);
                }

                if (bitmap == null) {
                    bitmap = CameraDataHelper.getInstance().loadBitmap(item.path);

                    if (bitmap != null && item.points != null)
                        bitmap = SmartCropper.crop(bitmap, item.points);

                    CameraDataHelper.getInstance().saveBitmap(item.name, bitmap);
                }

                // Filtering happens after every save, so what is stored under item.name is the
                // cropped, unfiltered image.
                final Bitmap bitmap1 = ImageFilterTools.applyFilter(bitmap, item.filterType);

                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // fitImage runs before setRotateAndScale, so the item's rotation and scale
                        // are applied after the image has been refitted.
                        imageView.setImageBitmap(bitmap1);
                        ((ZoomImageView) imageView).fitImage();
                        ((ZoomImageView) imageView).setRotateAndScale(item.degrees, item.scale);
                        setProgressVisibility(INVISIBLE);
                    }
                });
            }
        });
    }

    //显示自动裁剪图片
    public void displayAutoCropped(final ImageItemBean item) {
        setProgressVisibility(VISIBLE);
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike displayFiltered, a missing stored copy triggers corner detection on the
                // original through cropAndCache instead of replaying stored points; loadBitmap is
                // used only when the original at item.path cannot be loaded.
                Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(item.name);
                LogUtils.log("自动裁剪，获取裁剪图= " + bitmap);
                if (bitmap == null) {
                    Bitmap bitmap1 = CameraDataHelper.getInstance().loadBitmap(item.path);
                    if (bitmap1 != null) {
                        bitmap = cropAndCache(bitmap1, item);
                    } else {
                        bitmap = loadBitmap(item);
                    }

                }

                final Bitmap bitmap1 = ImageFilterTools.applyFilter(bitmap, item.filterType);

                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap1);
                        ((ZoomImageView) imageView).fitImage();
                        ((ZoomImageView) imageView).setRotateAndScale(item.degrees, item.scale);
                        setProgressVisibility(INVISIBLE);
                    }
                });
            }
        });
    }


    public void displayWithFilter(final ImageItemBean item, final boolean autoCrop) {
        setProgressVisibility(VISIBLE);
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With autoCrop false the original is shown as loaded, with no crop and no filter;
                // with true it is cropped by detection and then filtered.
                Bitmap bitmap = CameraDataHelper.getInstance().loadBitmap(item.path);

                if (autoCrop) {
                    bitmap = cropAndCache(bitmap, item);
                    bitmap = ImageFilterTools.applyFilter(bitmap, item.filterType);
                }

                final Bitmap bitmap1 = bitmap;

                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap1);
                        ((ZoomImageView) imageView).fitImage();
                        ((ZoomImageView) imageView).setRotateAndScale(item.degrees, item.scale);
                        setProgressVisibility(INVISIBLE);
                    }
                });
            }
        });
    }


    public void displayWithOptionalCrop(final ImageItemBean item, final boolean autoCrop) {
        setProgressVisibility(VISIBLE);
        PhotoEditHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap;
                // Without autoCrop the stored copy under item.name is shown as is, unfiltered;
                // with autoCrop, detection is redone on the original as in displayWithFilter.
                if (autoCrop) {
                    bitmap = CameraDataHelper.getInstance().loadBitmap(item.path);
                    bitmap = cropAndCache(bitmap, item);
                    bitmap = ImageFilterTools.applyFilter(bitmap, item.filterType);

                } else {
                    bitmap = CameraDataHelper.getInstance().loadBitmap(item.name);
                }

                final Bitmap bitmap1 = bitmap;
                ApplicationHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap1);
                        ((ZoomImageView) imageView).fitImage();
                        ((ZoomImageView) imageView).setRotateAndScale(item.degrees, item.scale);
                        setProgressVisibility(INVISIBLE);
                    }
                });
            }
        });
    }


    /**
     * Sets item.cropped even when detection fails, but replaces item.points and crops only when
     * the detected corners form a convex quadrilateral; otherwise the uncropped bitmap is what
     * gets cached under item.name.
     */
    protected Bitmap cropAndCache(Bitmap bitmap, ImageItemBean item) {

        item.cropped = true;
        Point[] points = BitmapIdentificationHelper.detectCorners(ApplicationHelper.getContext(), bitmap);
        if (CropUtils.isConvexQuad(points)) {
            item.points = points;
            bitmap = SmartCropper.crop(bitmap, points);
        }

        // Only the memory cache is updated here, not CameraDataHelper's saved copy.
        ImageLoaderManager.getInstance().putBitmap(item.name, bitmap);

        return bitmap;
    }


}
