/*
 * Declares an ad-view contract whose nested TriggerWrapper is a FrameLayout that takes every touch
 * over its area. It turns a click on itself into a performClick on a trigger view, then calls each
 * added listener. It starts with its own placeholder trigger view, and setTriggerView can point it
 * at another view, such as an ad button, so that the handler on that view runs instead.
 */
package com.obmeren.superpro.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmeren.superpro.utils.tools.DrawUtils;

import java.util.ArrayList;
import java.util.List;

public interface IAdView<T extends ImageView> {
	
	class TriggerWrapper extends FrameLayout {
		private View triggerView;
		private List<OnClickListener> clickListeners = new ArrayList<>();
		private OnClickListener internalClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trigger's click runs first, then listeners in the order added, each
				// receiving the wrapper as the clicked view.
				triggerView.performClick();
				for (OnClickListener listener : clickListeners) {
					listener.onClick(TriggerWrapper.this);
				}
			}
		};
		
		public TriggerWrapper(Context context) {
			this(context, null);
		}
		
		public TriggerWrapper(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}
		
		public TriggerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			triggerView = new View(context);
			// The placeholder is full width and 20dp tall, and it stays a child even after
			// setTriggerView swaps the reference.
			addView(triggerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawUtils.dpToPx(getContext(), 20.0F)));
			// super is called because this class's own setOnClickListener only adds to the list.
			super.setOnClickListener(internalClickListener);
		}
		
		// Consume all touches so clicks are handled by the wrapper itself
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}
		
		@Override
		public void setOnClickListener(OnClickListener l) {
			// Adds rather than replaces, so the internal forwarding listener is never lost; null
			// and duplicates are ignored.
			addClickListener(l);
		}
		
		public void addClickListener(OnClickListener l) {
			if (l != null && !clickListeners.contains(l)) {
				clickListeners.add(l);
			}
		}
		
		public View getTriggerView() {
			return triggerView;
		}
		
		public void setTriggerView(View triggerView) {
			this.triggerView = triggerView;
		}
	}
}
