/*
 * Holds a native ad's on-screen form: a FrameLayout that looks up the banner, icon, title,
 * description, button, info, close and trigger views by id and keeps them for AdViewFactory to
 * fill. The two static factories differ in where that view comes from: createWithAdType inflates a
 * layout resource into this layout, while createWithView only searches the given view, so its
 * caller must add that view itself. The raw ad object is kept so the info button can open the
 * Facebook AdChoices link, and the close button hides the layout and then tells the listener.
 */
package com.obmeren.superpro.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ui.widget.LoaderImage;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.AppUtils;

public class AdLayout extends FrameLayout implements View.OnClickListener, IAdView<ImageView> {
	
	private ImageView bannerView;
	private ImageView iconView;
	private TextView titleView;
	private TextView descView;
	private TextView button;
	private TriggerWrapper triggerWrapper;
	/**
	 * Raw ad object from the network; only a Facebook NativeAd gets special handling, in onClick.
	 */
	private Object adData;
	private View infoButton;
	private View closeButton;
	private OnAdClickListener adClickListener;
	
	/**
	 * Each lookup sits in its own try block, so a view that is missing or of another type leaves
	 * that field unset while the remaining lookups still run. A missing info or close button makes
	 * setOnClickListener throw, which the catch absorbs, leaving that field null.
	 */
	private void setAdType(View view) {
		try {
			bannerView = ((ImageView) view.findViewById(R.id.ad_banner));
			if (LoaderImage.class.isInstance(bannerView)) {
				((LoaderImage)bannerView).setClearWhenDetach(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			iconView = ((ImageView) view.findViewById(R.id.ad_icon));
			if (LoaderImage.class.isInstance(iconView)) {
				((LoaderImage)iconView).setClearWhenDetach(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			titleView = ((TextView) view.findViewById(R.id.ad_title));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			descView = ((TextView) view.findViewById(R.id.ad_desc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			button = ((TextView) view.findViewById(R.id.ad_button));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			infoButton = view.findViewById(R.id.info_button);
			infoButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			closeButton = view.findViewById(R.id.close_button);
			closeButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			triggerWrapper = ((TriggerWrapper) view.findViewById(R.id.trigger_view));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AdLayout createWithAdType(Context context, int adType, Object adObj) {
		AdLayout adLayout = new AdLayout(context);
		// The adType value is a layout resource id, which is inflated and attached to this layout
		// before the fields are looked up.
		adLayout.setAdType(adType);
		adLayout.adData = adObj;
		return adLayout;
	}
	
	public static AdLayout createWithView(Context context, View view, Object adObj) {
		AdLayout adLayout = new AdLayout(context);
		// The view is only searched, not added, so the fields point into a view the caller must
		// add to this layout.
		adLayout.setAdType(view);
		adLayout.adData = adObj;
		return adLayout;
	}
	
	public AdLayout(Context context) {
		this(context, null);
	}
	
	public AdLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setAdType(int adType) {
		// With attachToRoot true, inflate returns this layout itself, so the lookups search the
		// newly added children.
		setAdType(LayoutInflater.from(getContext()).inflate(adType, this, true));
	}
	
	public ImageView getBannerView() {
		return bannerView;
	}
	
	public ImageView getIconView() {
		return iconView;
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	public TextView getDescView() {
		return descView;
	}
	
	public TextView getButton() {
		return button;
	}
	
	public TriggerWrapper getTriggerWrapper() {
		return triggerWrapper;
	}
	
	public View getInfoButton() {
		return infoButton;
	}
	
	public View getCloseButton() {
		return closeButton;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks reach here only from the info and close buttons that setAdType registered; any
		// other id falls through with no effect.
		switch (v.getId()) {
			case R.id.close_button:
				// Hiding happens first, so by the time onAdClick runs the layout is already gone.
				setVisibility(View.GONE);
				if (adClickListener != null) {
					adClickListener.onAdClick();
				}
				break;
			case R.id.info_button:
				// isInstance is false for null and for AdMob or MoPub objects, so the info button
				// does nothing for them.
				if (NativeAd.class.isInstance(adData)) {
					NativeAd nativeAd = (NativeAd) adData;
					AppUtils.openUrl(ApplicationHelper.getContext(), nativeAd.getAdChoicesLinkUrl());
				}
				break;
		}
	}
	
	public enum AdType {
		LOCK_SCREEN_FACEBOOK_AD_LAYOUT(R.layout.screen_ad_layout_facebook),
		LOCK_SCREEN_OFFLINE_AD_LAYOUT(R.layout.screen_ad_layout_admob),
		LOCK_SCREEN_ADMOB_CONTENT_AD_LAYOUT(R.layout.screen_ad_layout_admob_content),
		LOCK_SCREEN_ADMOB_INSTALL_AD_LAYOUT(R.layout.screen_ad_layout_admob_install);
		
		private int layoutRes;
		
		AdType(int layoutRes) {
			this.layoutRes = layoutRes;
		}
	}
	
	public void setOnAdClickListener(OnAdClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}
	
	public interface OnAdClickListener {
		void onAdClick();
	}
}
