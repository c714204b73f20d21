/*
 * Shows a small preview of the latest photo with a count label, and stays invisible until a bitmap
 * is set. setPreviewBitmap shows the image and runs a 200 ms scale-and-fade-in from 0.3 to full
 * size; setPhotoCount changes only the label text.
 */
package com.obmeren.superpro.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class PhotoThumbView extends RelativeLayout {
    private int animationDuration = 200;
    private TextView countView;
    private ImageView previewView;

    public PhotoThumbView(Context context) {
        super(context);
    }

    public PhotoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        countView = (TextView) findViewById(R.id.photo_count);
        previewView = (ImageView) findViewById(R.id.photo_preview);
        // Starts hidden, so nothing shows before the first preview arrives.
        setVisibility(INVISIBLE);
    }


    public void setPreviewBitmap(Bitmap bitmap) {
        previewView.setImageBitmap(bitmap);
        animateIn();
    }

    public void setPhotoCount(String value) {
        countView.setText(value);
    }

    private float shownScale = 1f;
    private float hiddenScale = 0.3f;

    /**
     * The 0.3 value is also the starting alpha and 1 the ending alpha, so each preview grows from
     * 30% size and opacity to full.
     */
    private void animateIn() {
        setVisibility(VISIBLE);
        setScaleX(hiddenScale);
        setScaleY(hiddenScale);
        setAlpha(hiddenScale);
        // Start values are set directly just before this line, so a new preview restarts the
        // animation from 0.3 even if the previous one is still running.
        animate().scaleX(shownScale).scaleY(shownScale).alpha(shownScale).setDuration(animationDuration).start();
    }


    private Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            setVisibility(INVISIBLE);
            animate().setListener(null);
        }
    };
}
