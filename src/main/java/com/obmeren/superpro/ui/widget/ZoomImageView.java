/*
 * Shows a drawable through a matrix that the user can pinch-zoom between minZoom and 4x,
 * double-tap to animate between 2x and minZoom, and drag when it is larger than the view. Each
 * touch goes to onTouch, which tries the double-tap detector first, then the scale detector, then
 * pans by the average position of all pointers. Every gesture edits the shared imageMatrix, then
 * corrects it with centerImage or constrainTranslation before calling setImageMatrix. fitImage
 * runs on the first global layout and sets the fitting scale as minZoom. onDraw applies a separate
 * canvas rotation and scale (degrees, imageScale) on top, and drag deltas are rotated to match it.
 */
package com.obmeren.superpro.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Description：图片缩放控件
 */
public class ZoomImageView extends ImageView implements
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set when a double-tap animation is posted and cleared when AutoScaleRunnable reaches its
     * target; double taps are ignored while it is set.
     */
    private boolean isAnimating;
    /**
     * Distance in pixels the focus must move before a drag starts; isDragBeyondSlop compares
     * against it.
     */
    private int touchSlop;

    /**
     * Pointer focus from the previous event; each ACTION_MOVE delta is measured from it.
     */
    private float lastFocusX;
    private float lastFocusY;
    private boolean isDragging;
    /**
     * Pointer count from the previous event, so adding or lifting a finger can be detected and the
     * focus baseline reset.
     */
    private int lastPointerCount;

    /**
     * Lower bound for pinch and the double-tap zoom-out target; fitImage replaces it with the
     * fitting scale.
     */
    public float minZoom = 1.0f;
    private boolean firstLayout = true;
    /**
     * Reused buffer that getScale reads the matrix into.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector mScaleDetector = null;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Recomputed on each drag; false on an axis where the image is smaller than the view, so
     * constrainTranslation leaves that axis alone.
     */
    private boolean canTranslateY = true;
    private boolean canTranslateX = true;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to control placement.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x it zooms to 2x around the tap point, otherwise back to minZoom; e.g. at
                // 1.0 the target is 2.0, and at 2.0 or above it is minZoom.
                if (!isAnimating) {
                    float x = e.getX();
                    float y = e.getY();
                    if (getScale() < 2.0f) {
                        postDelayed(new AutoScaleRunnable(2.0f, x, y), 16);
                        isAnimating = true;
                    } else {
                        postDelayed(new AutoScaleRunnable(minZoom, x, y), 16);
                        isAnimating = true;
                    }
                }
                // Returning true makes onTouch stop here for this event, so the scale detector and
                // panning do not see it.
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleAdjust = detector.getScaleFactor();
        // Scaling applies only when growing below 4x or shrinking above minZoom; the factor is
        // then clamped so the result stays in [minZoom, 4]. Example: scale 3.8 and factor 1.1
        // would give 4.18, so the factor becomes 4/3.8 ≈ 1.053 and the scale lands on 4.0.
        if (getDrawable() != null && ((scale < 4.0f && scaleAdjust > 1.0f)
                || (scale > minZoom && scaleAdjust < 1.0f))) {
            if (scale * scaleAdjust < minZoom) {
                scaleAdjust = minZoom / scale;
            }
            if (scale * scaleAdjust > 4.0f) {
                scaleAdjust = 4.0f / scale;
            }
            // Scaling about the pinch focus keeps the point under the fingers still.
            imageMatrix.postScale(scaleAdjust, scaleAdjust, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    /**
     * On an axis where the mapped image is at least as large as the view, it shifts an edge back
     * so no gap shows; on an axis where it is smaller, it centers the image. Example: view width
     * 1000, image from 100 to 700 (width 600) gives deltaX = 500 - 700 + 300 = 100, so the image
     * spans 200 to 800.
     */
    private void centerImage() {
        float deltaX = 0, deltaY = 0;
        RectF rect = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (rect.width() < viewWidth) {
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix into view coordinates; with no
     * drawable the rect stays empty. The canvas rotation and imageScale from onDraw are not
     * included.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        mScaleDetector.onTouchEvent(event);
        // The focus is the mean of all pointer positions; a MotionEvent always has at least one
        // pointer, so the division is by at least one.
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // When the finger count changes, the baseline moves to the new focus so the jump is not
        // treated as a drag, and the slop must be exceeded again.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If the image is more than 1 px larger than the view on either axis, the parent
                // is asked not to intercept, so this view gets the moves for panning.
                if (rectF.width() > getWidth() + 1 || rectF.height() > getHeight() + 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() + 1 || rectF.height() > getHeight() + 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                if (!isDragging) {
                    isDragging = isDragBeyondSlop(dx, dy);
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        canTranslateY = true;
                        canTranslateX = true;
                        // An axis where the image is narrower than the view is locked: its delta
                        // is zeroed.
                        if (rectF.width() < getWidth()) {
                            dx = 0;
                            canTranslateX = false;
                        }

                        if (rectF.height() < getHeight()) {
                            dy = 0;
                            canTranslateY = false;
                        }
                        // onDraw rotates the canvas by degrees, so the screen delta is rotated
                        // into matrix space; e.g. at 90 a rightward drag (dx > 0, dy = 0) becomes
                        // postTranslate(0, -dx). Java's % keeps the sign, so -90 and any angle not
                        // exactly 90, 180 or 270 take the unrotated branch.
                        if (degrees % 360 == 90) {
                            imageMatrix.postTranslate(dy, -dx);
                        } else if (degrees % 360 == 180) {
                            imageMatrix.postTranslate(-dx, -dy);
                        } else if (degrees % 360 == 270) {
                            imageMatrix.postTranslate(-dy, dx);
                        } else {
                            imageMatrix.postTranslate(dx, dy);
                        }
                        constrainTranslation();
                        setImageMatrix(imageMatrix);
                    }
                }
                // The baseline moves on every move event, so each delta is incremental.
                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count makes the next event count as a pointer change and reset the
                // focus baseline.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * Reads the X scale only; postScale in this class always uses equal X and Y factors.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The global layout listener lets fitImage run once the view has a size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Runs only on the first layout; a drawable set later stays unfitted until fitImage is
        // called.
        if (firstLayout) {
            fitImage();
            firstLayout = false;
        }
    }

    /**
     * Resets the matrix, centers the drawable at its intrinsic size, then scales about the view
     * center. Example: view 1080x1920 and image 540x960, both smaller, give min(2, 2) = 2; an
     * image 2160x1000 that is only wider gives 0.5. Because the tests are strict, an image equal
     * to the view on one axis and smaller on the other keeps scale 1.
     */
    public void fitImage() {
        Drawable drawable = getDrawable();
        if (null == drawable)
            return;
        imageMatrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();// 图片宽度
        int intrinsicHeight = drawable.getIntrinsicHeight();// 图片高度
        float scale = 1.0f;
        if (intrinsicWidth > viewWidth && intrinsicHeight <= viewHeight) {
            scale = viewWidth * 1.0f / intrinsicWidth;
        }
        if (intrinsicHeight > viewHeight && intrinsicWidth <= viewWidth) {
            scale = viewHeight * 1.0f / intrinsicHeight;
        }
        if (intrinsicWidth > viewWidth && intrinsicHeight > viewHeight) {
            scale = Math.min(viewWidth * 1.0f / intrinsicWidth,
                    viewHeight * 1.0f / intrinsicHeight);
        }
        if (intrinsicWidth < viewWidth && intrinsicHeight < viewHeight) {
            scale = Math.min(viewWidth * 1.0f / intrinsicWidth,
                    viewHeight * 1.0f / intrinsicHeight);
        }
        minZoom = scale;
        // Integer centering offsets; (1080 - 540) / 2 = 270.
        int dx = (viewWidth - intrinsicWidth) / 2;
        int dy = (viewHeight - intrinsicHeight) / 2;
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        setImageMatrix(imageMatrix);
    }


    /**
     * Pulls back an image edge that has moved inside the view; unlike centerImage it never
     * centers, and only axes allowed by the canTranslate flags are touched.
     */
    private void constrainTranslation() {
        RectF rect = getMatrixRectF();

        float deltaX = 0, deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Pull an edge that left the view back to it, only on axes that may move:
        // top > 0 = put it at top, bottom < view = put it at bottom

        if (rect.top > 0 && canTranslateY) {
            deltaY = -rect.top;
        }

        if (rect.bottom < viewHeight && canTranslateY) {
            deltaY = viewHeight - rect.bottom;
        }

        // left > 0 = put it at left, right < view = put it at right
        if (rect.left > 0 && canTranslateX) {
            deltaX = -rect.left;
        }

        if (rect.right < viewWidth && canTranslateX) {
            deltaX = viewWidth - rect.right;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isDragBeyondSlop(final float deltaX, final float deltaY) {
        // Euclidean distance of the move, compared with touchSlop inclusively.
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
    }


    /**
     * Animates to targetScale by multiplying the scale by 1.07 or 0.93 about the focus every 16 ms
     * until it passes the target, then corrects by target/current. Example: 1.0 to 2.0 takes 11
     * steps (1.07^11 ≈ 2.105), then a 2/2.105 ≈ 0.95 correction.
     */
    private class AutoScaleRunnable implements Runnable {

        private float targetScale;

        private float focusX;
        private float focusY;
        private float scaleFactor;

        public AutoScaleRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // If the scale already equals the target, 0.93 is chosen; the first step shrinks and
            // the correction restores the target at once.
            if (getScale() < this.targetScale) {
                scaleFactor = 1.07f;
            } else {
                scaleFactor = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            centerImage();
            setImageMatrix(imageMatrix);
            final float currentScale = getScale();
            // 如果值在合法范围内，继续缩放
            if (((scaleFactor > 1f) && (currentScale < targetScale))
                    || ((scaleFactor < 1f) && (targetScale < currentScale))) {
                postDelayed(this, 16);
            } else {
                final float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(imageMatrix);
                // Clearing the flag lets the next double tap start an animation.
                isAnimating = false;
            }
        }
    }

    /**
     * Canvas-level rotation and scale applied around the view center in onDraw, separate from
     * imageMatrix; getScale and the gesture bounds do not include them.
     */
    private float degrees = 0;
    private float imageScale = 1.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the rotation and scale to the image drawing.
        int count = canvas.save();
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.rotate(degrees, centerX, centerY);
        canvas.scale(imageScale, imageScale, centerX, centerY);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }


    public void setRotateAndScale(float degrees, float scale) {
        this.degrees = degrees;
        imageScale = scale;
        invalidate();
    }

    public float getDegrees() {
        return degrees;
    }

    /**
     * Unlike setImageScale, this setter does not call invalidate.
     */
    public void setDegrees(float degrees) {
        this.degrees = degrees;
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
        invalidate();
    }

    public void animateRotateAndScale(float degrees,
                                      float scale,
                                      long duration,
                                      Animator.AnimatorListener listener) {

        // ObjectAnimator finds setDegrees and setImageScale by these property names; with one
        // value each, the start comes from the getters. Each frame is redrawn through
        // setImageScale's invalidate.
        PropertyValuesHolder degreePvh = PropertyValuesHolder.ofFloat("degrees", degrees);
        PropertyValuesHolder scalePvh = PropertyValuesHolder.ofFloat("imageScale", scale);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, degreePvh, scalePvh);

        animator.setDuration(duration);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Same stepping as AutoScaleRunnable, but it acts on the view held in iv.
     */
    private class AutoRotateRunnable implements Runnable {

        ZoomImageView iv;
        private float targetScale;
        private float focusX;
        private float focusY;
        private float scaleFactor;

        @Override
        public void run() {
            iv.imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            iv.centerImage();
            iv.setImageMatrix(iv.imageMatrix);
            final float currentScale = iv.getScale();
            if (((scaleFactor > 1f) && (currentScale < targetScale))
                    || ((scaleFactor < 1f) && (targetScale < currentScale))) {
                iv.postDelayed(this, 16);
            } else {
                final float deltaScale = targetScale / currentScale;
                iv.imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                iv.centerImage();
                iv.setImageMatrix(iv.imageMatrix);
                iv.isAnimating = false;
            }
        }
    }

}
