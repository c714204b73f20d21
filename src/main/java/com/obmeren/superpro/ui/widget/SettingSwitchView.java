/*
 * Renders a two-state switch as a dot that sits at rest shrunk to 0.4 scale for status 0, and at
 * full size shifted 16dp right for any other status. applyStatus jumps to a state at once and
 * notifies nobody. toggle animates over 200 ms and changes status and calls the listener only when
 * the animation ends. toggle picks its direction from status, so mid-animation it still sees the
 * old state.
 */
package com.obmeren.superpro.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class SettingSwitchView extends FrameLayout {

    private ImageView dotView;
    private float shrinkScale = 0.4f;
    /**
     * Horizontal travel of the dot in pixels, 16dp converted once at construction.
     */
    private int dotTravel;
    private int animDuration = 200;

    /**
     * 0 is off; applyStatus treats any other value as on, while the toggle callbacks always set
     * exactly 0 or 1.
     */
    private int status = 0;

    private StatusListener statusListener;

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.setting_switch_layout, this, true);

        dotView =  (ImageView) findViewById(R.id.dot);
        dotTravel = DrawUtils.dip2px(getContext(), 16.0f);
    }

    /**
     * A value such as 2 shows the on state and is stored as is; the next toggle then animates to
     * off and sets 0.
     */
    public void applyStatus(int status) {
        this.status = status;

        if (this.status == 0) {
            dotView.setScaleX(shrinkScale);
            dotView.setScaleY(shrinkScale);
            dotView.setTranslationX(0);
        } else {
            dotView.setScaleX(1);
            dotView.setScaleY(1);
            dotView.setTranslationX(dotTravel);
        }
    }

    /**
     * Moves go to 0 or dotTravel, so a toggle during the animation still ends on the track. status
     * still reports the old state until the animation ends.
     */
    public void toggle() {
        if (status == 0) {
            dotView.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .translationX(dotTravel)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Status changes only here, after the motion has finished, which is
                            // why toggle reads the old value until then.
                            status = 1;

                            // The listener receives the new status and may be null, in which case
                            // only the stored status changes.
                            if (statusListener != null) {
                                statusListener.onStatusChanged(status);
                            }
                        }
                    })
                    .start();
        } else {
            dotView.animate()
                    .scaleX(shrinkScale)
                    .scaleY(shrinkScale)
                    .translationX(0)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            status = 0;

                            if (statusListener != null) {
                                statusListener.onStatusChanged(status);
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Replaces any previous listener; null is allowed since the end callbacks check for it.
     */
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }
}
