/*
 * Row of mode buttons in which a tap on a child selects it and reports its one-based position.
 * setMode both highlights the matching child and notifies the listener, so a tap and a call from
 * code take the same path.
 */
package com.obmeren.superpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of the capture modes; its children are, in order, single (1), burst (2) and speed (3).
 */
public class CameraModeSelector extends LinearLayout implements View.OnClickListener {
    private OnModeChangeListener listener;

    public CameraModeSelector(Context context) {
        super(context);
    }

    public CameraModeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get the click listener; children added
        // later do not react to taps.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the mode's child as selected and tells the listener.
     */
    public void setMode(int mode) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i holds mode i + 1, so mode 2 selects the second child; a mode outside 1 to
            // the child count deselects every child, yet the listener is still told.
            getChildAt(i).setSelected(i + 1 == mode);
        }
        if (listener != null) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the first child gives index 0 and so mode 1; tapping the mode that is already
        // selected notifies the listener again.
        setMode(indexOfChild(v) + 1);
    }

    public interface OnModeChangeListener {
        void onModeChanged(int mode);
    }
}
