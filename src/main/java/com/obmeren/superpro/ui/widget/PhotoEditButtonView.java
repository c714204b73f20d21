/*
 * Hosts four photo-edit buttons: once inflated, the view registers itself as the click handler of
 * four child layouts and turns each click into one callback on a listener. Each child id maps to
 * one listener method, and clicks are ignored while no listener is set.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmeren.superpro.R;

//照片编辑按钮布局
public class PhotoEditButtonView extends RelativeLayout implements View.OnClickListener {
    private PhotoEditItemClickListener clickListener;

    public PhotoEditButtonView(Context context) {
        super(context);
    }

    public PhotoEditButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    //照片编辑按钮
    private void bindViews() {
        // All four ids must exist in the inflated layout; for a missing one findViewById returns
        // null and this call throws during inflation.
        findViewById(R.id.photo_tailor_layout).setOnClickListener(this);
        findViewById(R.id.photo_palette_layout).setOnClickListener(this);
        findViewById(R.id.photo_rotation_layout).setOnClickListener(this);
        findViewById(R.id.photo_delete_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Resource ids work as case labels here only because they are compile-time constants,
        // which holds in an application module.
        switch (v.getId()) {
            case R.id.photo_tailor_layout: {
                if (clickListener != null)
                    clickListener.onTailorClick();
                break;
            }

            case R.id.photo_palette_layout: {
                if (clickListener != null)
                    clickListener.onPaletteClick();
                break;
            }

            case R.id.photo_rotation_layout: {
                if (clickListener != null)
                    clickListener.onRotateClick();
                break;
            }

            case R.id.photo_delete_layout: {
                if (clickListener != null)
                    clickListener.onDeleteClick();
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all four buttons.
     */
    public void setItemClickListener(PhotoEditItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * One method per button, matching the tailor, palette, rotation and delete layouts in that
     * order.
     */
    public interface PhotoEditItemClickListener {
        void onTailorClick();

        void onPaletteClick();

        void onRotateClick();

        void onDeleteClick();
    }


}
