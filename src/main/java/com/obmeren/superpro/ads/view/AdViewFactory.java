/*
 * Fills an AdLayout from one of four ad sources (a Facebook NativeAd, an AdMob content or
 * app-install ad, or an offline AdInfoBean) and builds a MoPub-rendered layout. Each bind method
 * reads the views the layout found, skips any that are null, copies text and images into them and
 * returns the same layout; the AdMob binders return null when the network's setNativeAd call
 * throws. Images given by URL go through loadImage, which tags the view with the URL, caches to a
 * file under the icon path and ignores results that arrive after the view was retagged. Click
 * handling is handed to each network through the layout's TriggerWrapper where one exists.
 */
package com.obmeren.superpro.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.base.AdConfig;
import com.obmeren.superpro.ads.base.NativeAdsUtils;
import com.obmeren.superpro.common.constant.LockerEnv;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.image.ImageUrlHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewFactory {
	
	public static AdLayout bindNativeAd(@NonNull NativeAd nativeAd, @NonNull AdLayout adLayout) {
		ImageView imageView = adLayout.getBannerView();
		if (imageView != null)
			loadImage(imageView, nativeAd.getAdCoverImage().getUrl(), false);
		imageView = adLayout.getIconView();
		if (imageView != null)
			loadImage(imageView, nativeAd.getAdIcon().getUrl(), false);
		TextView textView = adLayout.getTitleView();
		if (textView != null)
			textView.setText(nativeAd.getAdTitle());
		textView = adLayout.getDescView();
		if (textView != null)
			textView.setText(nativeAd.getAdBody());
		textView = adLayout.getButton();
		if (textView != null)
			textView.setText(nativeAd.getAdCallToAction());
		IAdView.TriggerWrapper triggerWrapper = adLayout.getTriggerWrapper();
		if (triggerWrapper != null) {
			// Facebook tracks clicks on the trigger view, a child of the wrapper, rather than on
			// the wrapper itself; the wrapper forwards its own clicks there.
			nativeAd.registerViewForInteraction(triggerWrapper.getTriggerView());
		}
		return adLayout;
	}
	
	public static AdLayout bindContentAd(@NonNull NativeContentAd contentAd, @NonNull AdLayout adLayout) {
		// The layout must contain an AdMob NativeContentAdView with id native_ad_view; without it
		// nothing is bound and the layout is returned unchanged.
		NativeContentAdView adView = (NativeContentAdView) adLayout.findViewById(R.id.native_ad_view);
		if (adView != null) {
			TextView textView = adLayout.getTitleView();
			if (textView != null)
				textView.setText(contentAd.getHeadline());
			ImageView imageView = adLayout.getBannerView();
			if (imageView != null) {
				List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = contentAd.getImages();
				if (imageList != null && imageList.size() > 0) {
					Drawable drawable = imageList.get(0).getDrawable();
					imageView.setImageDrawable(drawable);
				}
			}
			textView = adLayout.getDescView();
			if (textView != null)
				textView.setText(contentAd.getBody());
			textView = adLayout.getButton();
			if (textView != null)
				textView.setText(contentAd.getCallToAction());
			// The icon prefers the advertiser logo and falls back to the first image, so with no
			// logo the icon and banner show the same picture.
			imageView = adLayout.getIconView();
			if (imageView != null) {
				com.google.android.gms.ads.formats.NativeAd.Image image = contentAd.getLogo();
				if (image != null) {
					Drawable drawable = image.getDrawable();
					imageView.setImageDrawable(drawable);
				} else {
					List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = contentAd.getImages();
					if (imageList != null && imageList.size() > 0) {
						Drawable drawable = imageList.get(0).getDrawable();
						imageView.setImageDrawable(drawable);
					}
				}
			}
			IAdView.TriggerWrapper triggerWrapper = adLayout.getTriggerWrapper();
			// The wrapper takes priority as the call-to-action view because it intercepts every
			// touch over its area; the plain button is used only when the layout has no wrapper.
			if (triggerWrapper != null) {
				adView.setCallToActionView(triggerWrapper);
			} else {
				textView = adLayout.getButton();
				if (textView != null) {
					adView.setCallToActionView(textView);
				}
			}
			try {
				adView.setNativeAd(contentAd);
			} catch (Exception e) {
				// A null return means the ad could not be attached, and callers must not show or
				// reuse the layout.
				adLayout = null;
			}
		}
		return adLayout;
	}
	
	public static AdLayout bindInstallAd(@NonNull NativeAppInstallAd installAd, @NonNull AdLayout adLayout) {
		Drawable iconDrawable = null;
		List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = installAd.getImages();
		// The first image fills the banner here, while the icon comes separately from getIcon.
		if (imageList.size() > 0) {
			iconDrawable = imageList.get(0).getDrawable();
		}
		NativeAppInstallAdView adView = (NativeAppInstallAdView) adLayout.findViewById(R.id.native_ad_view);
		TextView textView = adLayout.getTitleView();
		if (textView != null) {
			textView.setText(installAd.getHeadline());
		}
		ImageView imageView = adLayout.getBannerView();
		if (imageView != null && iconDrawable != null) {
			imageView.setImageDrawable(iconDrawable);
		}
		textView = adLayout.getDescView();
		if (textView != null) {
			textView.setText(installAd.getBody());
		}
		textView = adLayout.getButton();
		if (textView != null) {
			textView.setText(installAd.getCallToAction());
		}
		imageView = adLayout.getIconView();
		if (imageView != null) {
			imageView.setImageDrawable(installAd.getIcon().getDrawable());
		}
		IAdView.TriggerWrapper triggerWrapper = adLayout.getTriggerWrapper();
		if (triggerWrapper != null) {
			adView.setCallToActionView(triggerWrapper);
		} else {
			textView = adLayout.getButton();
			if (textView != null) {
				adView.setCallToActionView(textView);
			}
		}
		
		try {
			adView.setNativeAd(installAd);
		} catch (Exception e) {
			adLayout = null;
		}
		return adLayout;
	}
	
	public static AdLayout bindAdInfo(@NonNull AdInfoBean mAdInfoBean, @NonNull AdLayout adLayout) {
		ImageView imageView = adLayout.getBannerView();
		if (imageView != null)
			loadImage(imageView, mAdInfoBean.getBanner(), false);
		imageView = adLayout.getIconView();
		if (imageView != null)
			loadImage(imageView, mAdInfoBean.getIcon(), false);
		TextView textView = adLayout.getTitleView();
		if (textView != null)
			textView.setText(mAdInfoBean.getName());
		textView = adLayout.getDescView();
		if (textView != null)
			textView.setText(mAdInfoBean.getRemdMsg());
		textView = adLayout.getButton();
		// The button text is a fixed string resource rather than a value from the bean.
		if (textView != null)
			textView.setText(R.string.search_ad_button_text);
		return adLayout;
	}
	
	/**
	 * An empty URL leaves the view as it is. The cache file name is the URL's hashCode in decimal:
	 * for "abc" that is 97*961 + 98*31 + 99 = 96354, giving iconPath + "96354". Negative hashCodes
	 * give a leading minus sign, and different URLs can share a name.
	 */
	public static void loadImage(@NonNull final ImageView iv, @NonNull String url, final boolean forceLoadFromNet) {
		if (!TextUtils.isEmpty(url)) {
			// The tag under key R.string.app_name records the latest URL requested for this view,
			// so late callbacks for older URLs are dropped.
			iv.setTag(R.string.app_name, url);
			String cacheDic = LockerEnv.Path.iconPath;
			String cacheName = url.hashCode() + "";
			String cacheFile = cacheDic + cacheName;
			// A weak reference lets the view be collected while a load is pending; the callback
			// then does nothing.
			final WeakReference<ImageView> imageViewWR = new WeakReference<>(iv);
			// Not cached: the file, then the network, is tried.
			Bitmap bitmap = ImageLoaderManager.getInstance().loadBitmapAsync(iv.getContext(), url, cacheFile, true,
													false, new ImageLoaderManager.OnImageLoaderListener() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String url) {
					ImageView imageView = imageViewWR.get();
					if (imageView != null) {
						// Only apply the bitmap if the view still expects this url
						if (url.equals(imageView.getTag(R.string.app_name))) {
							// Setting a null bitmap clears the old image before any retry.
							imageView.setImageBitmap(bitmap);
							if (bitmap == null) {
								// A failed load retries with the url from stripWidthSuffix,
								// and that retags the view with the new url.
								String singleUrl = ImageUrlHelper.stripWidthSuffix(url);
								if (!TextUtils.isEmpty(singleUrl)) {
									loadImage(imageView, singleUrl, forceLoadFromNet);
								}
							}
						}
					}
				}
			}, null);
			// A non-null return means the bitmap was available at once, so it is set here without
			// waiting for the callback.
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * The module's ad object must be a MoPub NativeAd, and its rendered view must contain the ids
	 * AdLayout looks up, including a TriggerWrapper with id trigger_view and the ad_button.
	 */
	public static AdLayout createMopubAdLayout(Context context, AdConfig adConfig, AdModuleInfoBean adModuleInfo) {
		com.mopub.nativeads.NativeAd mopubNativeAd = (com.mopub.nativeads.NativeAd) NativeAdsUtils.getAdObject(adModuleInfo);
		
		View mMopubView = mopubNativeAd.createAdView(context, null);
		mopubNativeAd.renderAdView(mMopubView);
		mopubNativeAd.prepare(mMopubView);
		AdLayout adLayout = AdLayout.createWithView(context, mMopubView, mopubNativeAd);
		// Pointing the wrapper's trigger at the button makes a click on the wrapper perform a
		// click on the MoPub button.
		adLayout.getTriggerWrapper().setTriggerView(adLayout.getButton());
		// Adding comes after createWithView because that factory only searches the view.
		adLayout.addView(mMopubView);
		return adLayout;
	}
}
