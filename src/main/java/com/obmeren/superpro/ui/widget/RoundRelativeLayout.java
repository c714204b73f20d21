/*
 * Clips a RelativeLayout and everything it draws to a rounded rectangle. Each size change rebuilds
 * a white, anti-aliased round-rect mask bitmap the size of the view. draw then renders the normal
 * content into an offscreen layer and paints the mask over it with DST_IN, so only pixels under
 * the mask keep their alpha. If no mask bitmap could be made, drawing falls back to the plain
 * layout.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obmeren.superpro.R;

public class RoundRelativeLayout extends RelativeLayout {

    /**
     * Pixel value of the roundRadius attribute, 8 if absent. createMask multiplies it by the
     * display density again, so a value of 8 on a density-2 screen draws 16-pixel corners.
     */
    private int cornerRadius;

    private Bitmap maskBitmap;
    private Paint maskPaint;

    private Xfermode xfermode;
    private final Paint layerPaint;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps destination pixels only where the source (the mask) is opaque, scaled by
        // the mask's alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        layerPaint = new Paint();

        initPaint();

        // Must run after initPaint only for ordering of fields; cornerRadius is read here once and
        // not reread on later size changes.
        TypedArray t = context
                .obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
        cornerRadius = t.getDimensionPixelSize(R.styleable.RoundRelativeLayout_roundRadius, 8);
        t.recycle();
    }

    private void initPaint() {
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(0xffffffff);
    }

    private void createMask() {
        // Frees the previous mask's pixels before a new size replaces it, so at most one mask is
        // held at a time.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // createBitmap throws for a zero width or height and can fail for lack of memory; either
        // way maskBitmap stays null and draw uses the unclipped path.
        try {
            maskBitmap = Bitmap
                    .createBitmap(getWidth(), getHeight(),
                            Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {

        }

        if (maskBitmap != null) {
            float radius = getResources().getDisplayMetrics().density
                    * cornerRadius;
            Canvas maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawRoundRect(
                    new RectF(0, 0, maskBitmap.getWidth(),
                            maskBitmap.getHeight()), radius, radius,
                    maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createMask();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The offscreen layer confines the DST_IN step to this view's own pixels, so the mask
            // cuts its corners without erasing what lies beneath.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                    layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // The Xfermode is set only for this one bitmap draw and cleared again, so createMask's
            // round-rect drawing with the same paint stays a normal draw.
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }
}
