/*
 * Crop editor view. Corners come from SmartCropper's detection or from the full bitmap; they are
 * drawn as a closed outline with a dot per corner and move under the finger. crop hands the bitmap
 * and corners to SmartCropper and turns the result by the view's rotation. Drawing and touch
 * convert between bitmap pixels and view coordinates through the image matrix.
 */
package com.obmeren.superpro.common.smartCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Shows a bitmap with a crop quadrilateral whose four corners can be dragged. Corners are kept in
 * the bitmap's pixels, in the order left-top, right-top, right-bottom, left-bottom.
 */
public class CropImageView extends ImageView {
    /**
     * This class replaces the array rather than changing it in place, so a reference kept
     * elsewhere, such as savedPoints, keeps its values.
     */
    private Point[] cropPoints;
    private Point[] savedPoints;
    private CropListener cropListener;
    /**
     * Index of the corner under the finger, or -1 when none is held.
     */
    private int dragIndex = -1;
    /**
     * Scratch buffer for the image matrix, reused on every conversion so drawing allocates
     * nothing.
     */
    private final float[] matrixValues = new float[9];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface CropListener {
        void onCropComplete();
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER gives an image matrix of scale and translation only, which is all the
        // coordinate conversions read.
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.parseColor("#22df92"));
        linePaint.setStrokeWidth(DrawUtils.dip2px(context, 2));
        pointPaint.setColor(Color.WHITE);
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /**
     * Shows the bitmap with its detected document corners.
     */
    public void setImageToCrop(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setCropPoints(SmartCropper.scan(bitmap));
    }

    /**
     * Detected corners when smart crop is on in the settings, the whole image otherwise.
     */
    public void resetCropArea() {
        Bitmap bitmap = getBitmap();
        // Without a bitmap drawable nothing changes.
        if (bitmap != null) {
            setCropPoints(ScannerSetting.cameraAutoCrop ? SmartCropper.scan(bitmap) : getFullImgCropPoints());
        }
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    public void setFullImgCrop() {
        setCropPoints(getFullImgCropPoints());
    }

    public void saveCropPoints() {
        savedPoints = cropPoints;
    }

    public void restoreCropPoints() {
        if (savedPoints != null) {
            setCropPoints(savedPoints);
        }
    }

    /**
     * Turned sideways, the view shrinks so the turned picture still fits its bounds.
     */
    public void onRotationChanged() {
        float scale = 1f;
        // Rotation is cast to int, so 90 and 270 count as sideways. For a 1080x1440 view the scale
        // is min(0.75, 1.33) = 0.75; upright, it goes back to 1.
        if (((int) getRotation()) % 180 != 0 && getWidth() > 0 && getHeight() > 0) {
            scale = Math.min((float) getWidth() / getHeight(), (float) getHeight() / getWidth());
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    public boolean canRightCrop() {
        return cropPoints != null && cropPoints.length == 4 && CropUtils.isConvexQuad(cropPoints);
    }

    /**
     * The quadrilateral mapped to a rectangle and turned by the view's rotation; null when there is
     * no bitmap or the corners don't make a convex quadrilateral.
     */
    public Bitmap crop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || !canRightCrop()) {
            return null;
        }
        // Rotation is applied after cropping because the corners are in the unrotated bitmap's
        // pixels.
        Bitmap result = BitmapUtils.rotateBitmap(SmartCropper.crop(bitmap, cropPoints), (int) getRotation());
        if (cropListener != null) {
            // Posted, so the listener runs later from the view's message queue rather than inside
            // crop.
            post(new Runnable() {
                @Override
                public void run() {
                    cropListener.onCropComplete();
                }
            });
        }
        return result;
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Any other drawable, or none, counts as no bitmap, which turns off drawing, touch and
        // crop.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private Point[] getFullImgCropPoints() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Corners sit on the bitmap's far edges (w, h), the same limits the drag clamp allows.
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private float toViewX(float x) {
        getImageMatrix().getValues(matrixValues);
        // Bitmap pixel to view x: with scale 0.5, translation 20 and no padding, pixel 400 lands
        // at 220.
        return x * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X] + getPaddingLeft();
    }

    private float toViewY(float y) {
        getImageMatrix().getValues(matrixValues);
        return y * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y] + getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null || getBitmap() == null) {
            return;
        }
        float radius = DrawUtils.dip2px(getContext(), 8);
        // Each corner draws the edge to the next one, and the last wraps to the first to close the
        // outline. An edge and its dot need both ends non-null, so a null corner removes both
        // edges it touches and the previous corner's dot.
        for (int i = 0; i < cropPoints.length; i++) {
            Point from = cropPoints[i];
            Point to = cropPoints[(i + 1) % cropPoints.length];
            if (from != null && to != null) {
                canvas.drawLine(toViewX(from.x), toViewY(from.y), toViewX(to.x), toViewY(to.y), linePaint);
                canvas.drawCircle(toViewX(from.x), toViewY(from.y), radius, pointPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getBitmap();
        if (cropPoints == null || bitmap == null) {
            // With nothing to edit, touch falls back to ImageView handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                // Only corners within 32dp of the touch count, and the nearest one wins.
                float nearest = DrawUtils.dip2px(getContext(), 32);
                for (int i = 0; i < cropPoints.length; i++) {
                    if (cropPoints[i] != null) {
                        float d = (float) Math.hypot(event.getX() - toViewX(cropPoints[i].x), event.getY() - toViewY(cropPoints[i].y));
                        if (d < nearest) {
                            nearest = d;
                            dragIndex = i;
                        }
                    }
                }
                // Returning false when no corner is near leaves the gesture unconsumed, so its
                // later events are not delivered here.
                return dragIndex != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex != -1) {
                    getImageMatrix().getValues(matrixValues);
                    // The inverse of toViewX and toViewY: in the example above, view x 220 maps
                    // back to pixel 400.
                    int x = Math.round((event.getX() - getPaddingLeft() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                    int y = Math.round((event.getY() - getPaddingTop() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y]);
                    // A copy is changed and set, so the old array, possibly held as saved points,
                    // keeps its values.
                    Point[] points = cropPoints.clone();
                    // Clamped to 0..width and 0..height, so a corner dragged outside the picture
                    // stops at its edge.
                    points[dragIndex] = new Point(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y)));
                    setCropPoints(points);
                }
                return true;
            default:
                // Up, cancel and any other action let go of the corner.
                dragIndex = -1;
                return true;
        }
    }
}
