/*
 * Builds a two-button bar from its inflated child views: onFinishInflate looks up the two icon
 * images and the two clickable containers and registers the bar itself as the containers' click
 * listener. onClick then forwards a tap on either container to the single OnBottomBarClickListener
 * given to setClickListener. The icon and visibility setters act on those looked-up children, so
 * they only work after inflation has finished.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmeren.superpro.R;

public class CustomBottomBar extends LinearLayout implements View.OnClickListener {
    private RelativeLayout leftBtn;
    private RelativeLayout rightBtn;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private OnBottomBarClickListener clickListener;

    public CustomBottomBar(Context context) {
        super(context);
    }

    public CustomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the layout's children exist; the four lookups would return null from a
     * constructor, and each cast throws ClassCastException if its id is bound to a different view
     * type.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        leftBtn = (RelativeLayout) findViewById(R.id.left_btn);
        rightBtn = (RelativeLayout) findViewById(R.id.right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; taps on any other view fall through with no effect, and with no
        // listener set a tap is dropped.
        switch (v.getId()) {
            case R.id.left_btn:
                if (clickListener != null) {
                    clickListener.onLeftBtnClick();
                }
                break;
            case R.id.right_btn:
                if (clickListener != null) {
                    clickListener.onRightBtnClick();
                }
                break;
        }
    }

    public void setLeftBtnImageResource(int id) {
        leftIcon.setImageResource(id);
    }

    public void setRightBtnImageResource(int id) {
        rightIcon.setImageResource(id);
    }

    public void setClickListener(OnBottomBarClickListener listener) {
        clickListener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space in the bar's layout.
     */
    public void setLeftBtnVisible(boolean visible) {
        if (visible) {
            leftBtn.setVisibility(VISIBLE);
        } else {
            leftBtn.setVisibility(GONE);
        }
    }

    public void setRightBtnVisible(boolean visible) {
        if (visible) {
            rightBtn.setVisibility(VISIBLE);
        } else {
            rightBtn.setVisibility(GONE);
        }
    }

    public interface OnBottomBarClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }
}
