/*
 * Inflates its own layout into itself, looks up the five views once, and sends every icon click to
 * a single listener. onClick tells the icons apart by identity and calls the matching listener
 * method, and it ignores clicks while no listener is set. The other setters change the title text
 * and size and each icon's image and visibility directly, so the screen that owns the bar
 * configures it after construction.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.superpro.R;

/**
 * Top bar of the home and document screens: a left (back) icon, a title and up to three right
 * icons, each click reported to one listener. The layout shows the title, the right icon and the
 * right-second icon; the left and right-third icons start hidden.
 */
public class CustomActionBar extends RelativeLayout implements View.OnClickListener {
    private ImageView leftIcon;
    private TextView titleView;
    private ImageView rightIcon;
    private ImageView rightSecondIcon;
    private ImageView rightThirdIcon;
    private OnIconClickListener iconClickListener;

    public interface OnIconClickListener {
        void onBackClick();

        void onRightIconClick();

        void onRightSecondClick();

        void onRightThirdClick();

        void onRightFourthClick();
    }

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_action_bar, this, true);
        leftIcon = (ImageView) findViewById(R.id.action_bar_left);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        rightIcon = (ImageView) findViewById(R.id.action_bar_right);
        rightSecondIcon = (ImageView) findViewById(R.id.action_bar_right_second);
        rightThirdIcon = (ImageView) findViewById(R.id.action_bar_right_third);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightSecondIcon.setOnClickListener(this);
        rightThirdIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setIconClickListener, or after it is given null, are dropped without a
        // callback.
        if (iconClickListener == null) {
            return;
        }
        // Compares view references, so a click coming from any other view falls through every
        // branch.
        if (v == leftIcon) {
            iconClickListener.onBackClick();
        } else if (v == rightIcon) {
            iconClickListener.onRightIconClick();
        } else if (v == rightSecondIcon) {
            iconClickListener.onRightSecondClick();
        } else if (v == rightThirdIcon) {
            iconClickListener.onRightThirdClick();
        }
    }

    public void setIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Passes unit and size on unchanged, so the unit decides how size is read, for example
     * TypedValue.COMPLEX_UNIT_SP with 18 gives 18sp.
     */
    public void setTitleTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public void setLeftIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space and the title can
        // use it.
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIconResource(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightSecondIconVisible(boolean visible) {
        rightSecondIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightSecondIconResource(int resId) {
        rightSecondIcon.setImageResource(resId);
    }

    public void setRightThirdIConVisible(boolean visible) {
        // Same rule as the other visibility setters: false hides with GONE, true shows the icon.
        rightThirdIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightThirdIconResource(int resId) {
        rightThirdIcon.setImageResource(resId);
    }
}
