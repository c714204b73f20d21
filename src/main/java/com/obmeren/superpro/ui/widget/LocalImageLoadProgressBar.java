/*
 * Shows load progress through a bar and a text view that are cached after inflation and updated
 * directly by the setters. It also intercepts and consumes every touch, so while it is visible the
 * views beneath it receive none.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmeren.superpro.R;

public class LocalImageLoadProgressBar extends FrameLayout{
    private ProgressBar progressBar;
    private TextView currentText;

    public LocalImageLoadProgressBar(Context context) {
        super(context);
    }

    public LocalImageLoadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalImageLoadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returning true sends every gesture to this view's onTouchEvent, which also returns true, so
     * even its own children get no touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void initViews() {
        progressBar= (ProgressBar) findViewById(R.id.progress_bar);
        currentText= (TextView) findViewById(R.id.current);
    }

    public void setProgressCurrent(int cur){
        progressBar.setProgress(cur);
    }

    public void setProgressMax(int max){
        progressBar.setMax(max);
    }

    public void setProgressCurrentText(String text){
        currentText.setText(text);
    }
}
