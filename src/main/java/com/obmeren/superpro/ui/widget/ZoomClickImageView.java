/*
 * An ImageView that scales to the pressedScale attribute while touched and returns to full size on
 * release or cancel, then lets ImageView handle the event as usual. The default of 1.0 gives no
 * visible change.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obmeren.superpro.R;

public class ZoomClickImageView extends ImageView {
    private float pressedScale;

    public ZoomClickImageView(Context context) {
        this(context, null);
    }

    public ZoomClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ZoomClickImageView);
        pressedScale = typedArray.getFloat(R.styleable.ZoomClickImageView_pressedScale, 1.0f);

        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so a second finger's pointer-down or pointer-up matches
        // none of these branches and leaves the scale as it is; moves also keep it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setScaleX(pressedScale);
            setScaleY(pressedScale);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            setScaleX(1);
            setScaleY(1);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setScaleX(1);
            setScaleY(1);
        }
        // The view must be clickable, for example by having a click listener, for super to consume
        // ACTION_DOWN; otherwise the later UP or CANCEL is not delivered here and the scale stays
        // at pressedScale.
        return super.onTouchEvent(event);
    }
}
