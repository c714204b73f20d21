/*
 * Lays out one ad from any of several ad networks inside a caller's container. onFinishInflate
 * caches the child views and the usable width, which is screen width minus horizontal padding.
 * bindAd then picks a binder by the source's ad type. Native binders fill title, body, icon and
 * call-to-action, size a cover or banner image to the usable width capped at a third of screen
 * height, and register views with the network's SDK. Banner binders make the network's view this
 * layout's only child. Clicks on the ad-choice view or the Gm call-to-action view reach onClick,
 * which reports them and then calls an optional listener.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.imageload.KPNetworkImageView;

import java.util.List;

/**
 * 用于显示各聚合平台的广告布局
 */

public class CombinationAdLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Evaluated once at class load, so later changes to LogPrint's disabled state do not affect
     * the icon-failure logs in loadIconImage.
     */
    public static final boolean logEnabled = !LogPrint.isDisabled();

    /**
     * Facebook media view: onFinishInflate turns on autoplay, and layoutFbCoverImage sizes it and
     * attaches the native ad.
     */
    protected MediaView mediaView;

    private KPNetworkImageView iconView;
    private TextView summaryView;
    private TextView tipsView;
    private Button actionButton;
    private View choiceView;
    private ImageView facebookIconView;
    protected KPNetworkImageView bannerImage;
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;

    /**
     * These three are set only by bindGmAd and are read by onClick when it reports a click to
     * AdSdkApi.
     */
    private AdInfoBean adInfo;
    private String sourceTag;
    private int sourceId;

    /**
     * Captured once in onFinishInflate. getDefinedWidth subtracts them from screenWidth, so
     * padding changed later is not reflected.
     */
    private int paddingLeft;
    private int paddingRight;
    private int screenWidth;
    private int screenHeight;

    /**
     * Drawable resource that resetIconState puts into the Facebook icon view. The value 0 leaves
     * the layout's own image.
     */
    private int adIconRes;

    private AdSource adSource;

    /**
     * This listener is called after the class handles a click, on both the ad-choice path and the
     * call-to-action path.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnClickListener clickListener;

    public CombinationAdLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A lookup yields null when the inflated layout has no view with that id, and the binders
        // guard most of these fields before using them.
        mediaView = (MediaView) findViewById(R.id.media_view);
        if (mediaView != null) mediaView.setAutoplay(true);
        iconView = (KPNetworkImageView) findViewById(R.id.icon);
        summaryView = (TextView) findViewById(R.id.Summary);
        tipsView = (TextView) findViewById(R.id.tips);
        actionButton = (Button) findViewById(R.id.right_enter);
        choiceView = findViewById(R.id.choice);
        facebookIconView = (ImageView) findViewById(R.id.facebook_icon_ad);
        bannerImage = (KPNetworkImageView) findViewById(R.id.banner_image);
        // Sizes come from the display metrics at inflation, not from this view's measured size, so
        // image widths follow the full screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
    }

    public void setAdIconRes(int adIconRes) {
        this.adIconRes = adIconRes;
    }

    /**
     * Stores the source and detaches this layout from any previous parent before checking the ad
     * object, so even a bind that stops early leaves the layout unparented. A null adSource
     * changes nothing. ctaViewId must name a view inside the tree that each binder searches.
     */
    public void bindAd(AdSource adSource, Drawable defaultIcon, ViewGroup adContainer, int ctaViewId) {
        if (adSource == null) return;
        this.adSource = adSource;
        ensureViewNotParent(this);
        Object adObj = adSource.getAdObj();
        String unitId = adSource.getUnitId();
        int virtualUnitId = adSource.getVirtualId();
        if (adObj == null || adContainer == null) return;
        // The container is made visible before the type switch, so an unrecognised type still
        // shows it even though nothing is added.
        adContainer.setVisibility(View.VISIBLE);
        // Each numeric type selects a binder. adObj must be of the class that branch casts to, or
        // the cast throws ClassCastException.
        switch (adSource.getAdType()) {
            case 34:
                LogPrint.debug("CombinationAdLayout", "展示的是AdmobBanner广告");
                bindAdmobBannerView((com.google.android.gms.ads.AdView) adObj, adContainer);
                break;
            case 36:
                LogPrint.debug("CombinationAdLayout", "展示的是AdmobInstall广告");
                bindAdmobInstallAd((NativeAppInstallAd) adObj, defaultIcon, adContainer, ctaViewId);
                break;
            case 37:
                LogPrint.debug("CombinationAdLayout", "展示的是AdmobContent广告");
                bindAdmobContentAd((NativeContentAd) adObj, defaultIcon, adContainer, ctaViewId);
                break;
            case 17:
                LogPrint.debug("CombinationAdLayout", "展示的是FbNative广告");
                bindFbNativeAd((com.facebook.ads.NativeAd) adObj, adContainer, ctaViewId);
                break;
            case 18:
                LogPrint.debug("CombinationAdLayout", "展示的是FbBanner广告");
                bindFbBanner((com.facebook.ads.AdView) adObj, adContainer);
                break;
            case 49:
                LogPrint.debug("CombinationAdLayout", "展示的是MopubNative广告");
                bindMopubNativeAd((com.mopub.nativeads.NativeAd) adObj, adContainer, ctaViewId);
                break;
            case 50:
                LogPrint.debug("CombinationAdLayout", "展示的是MopubBanner广告");
                bindMopubBanner((MoPubView) adObj, adContainer);
                break;
            case 65:
                LogPrint.debug("CombinationAdLayout", "展示的是Gm广告");
                bindGmAd((AdInfoBean) adObj, defaultIcon, ctaViewId, adContainer, unitId, virtualUnitId);
                break;
            default:
                onUnsupportedAd();
                break;
        }
    }

    /**
     * 展示Facebook原生广告
     *
     * @param fbNativeAd
     * @param adView
     * @param ctaViewId
     */
    private void bindFbNativeAd(com.facebook.ads.NativeAd fbNativeAd, ViewGroup adView, int ctaViewId) {
        // The call-to-action text is replaced only when the ad supplies a non-empty one, so
        // otherwise the layout's default label stays.
        NativeAd.Image adIcon = fbNativeAd.getAdIcon();
        if (adIcon != null && iconView != null) iconView.setImageUrl(adIcon.getUrl());
        if (actionButton != null && !TextUtils.isEmpty(fbNativeAd.getAdCallToAction()))
            actionButton.setText(fbNativeAd.getAdCallToAction());
        if (summaryView != null) summaryView.setText(fbNativeAd.getAdTitle());
        if (tipsView != null) tipsView.setText(fbNativeAd.getAdBody());
        // Must run before layoutFbCoverImage, which returns early unless the media view is
        // visible. Passing true shows the media view and hides the banner image.
        toggleViews(mediaView, bannerImage, true);
        layoutFbCoverImage(fbNativeAd);
        View ctaView = findViewById(ctaViewId);
        // Unregistering first drops any view the ad was bound to earlier. After that, only the
        // call-to-action view is registered for the SDK's click handling.
        fbNativeAd.unregisterView();
        fbNativeAd.registerViewForInteraction(ctaView);
        // The ad-choice view routes to onClick, which opens the ad-choices page instead of
        // counting an ad click.
        if (choiceView != null) choiceView.setOnClickListener(this);
        // bindAd already detached this layout, so adding it here does not hit the existing-parent
        // error.
        adView.addView(this);
    }

    /**
     * When isNativeAd is true, the first view is shown and the second is set to GONE; false does
     * the reverse. A null view is skipped.
     */
    private void toggleViews(View iconView, View bannerView, boolean isNativeAd) {
        if (iconView != null)
            iconView.setVisibility(isNativeAd ? VISIBLE : GONE);
        if (bannerView != null)
            bannerView.setVisibility(isNativeAd ? GONE : VISIBLE);
    }

    /**
     * Keeps the cover's aspect ratio at the usable width, capped at a third of screen height. For
     * example, a usable width of 1040 and a 1200x628 cover give 1040/1200×628 ≈ 544, which is
     * below the 1920/3 = 640 cap. With no cover image the height falls back to a third of this
     * layout's measured height, which is 0 before the first measure pass. The media view's params
     * are expected to be RelativeLayout params.
     */
    protected void layoutFbCoverImage(com.facebook.ads.NativeAd fbNativeAd) {
        if (mediaView == null || mediaView.getVisibility() != View.VISIBLE) return;
        NativeAd.Image coverImage = fbNativeAd.getAdCoverImage();
        int surfaceWidth = getDefinedWidth();

        int desiredHeight = getMeasuredHeight() / 3;
        if (coverImage != null) {
            double widthRatio = (double) surfaceWidth / coverImage.getWidth();
            desiredHeight = (int) (coverImage.getHeight() * widthRatio);
            desiredHeight = Math.min(desiredHeight, screenHeight / 3);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        layoutParams.width = surfaceWidth;
        layoutParams.height = desiredHeight;
        mediaView.setLayoutParams(layoutParams);
        mediaView.setNativeAd(fbNativeAd);
    }

    /**
     * 展示AdmobInstall广告
     *
     * @param admobInstall
     * @param defaultIcon
     * @param adView
     * @param ctaViewId
     */
    private void bindAdmobInstallAd(NativeAppInstallAd admobInstall, Drawable defaultIcon, ViewGroup adView, int ctaViewId) {
        // Hides the ad-choice view, which only the Facebook native path wires, and applies
        // adIconRes to the Facebook icon view.
        resetIconState(choiceView, facebookIconView);
        if (summaryView != null) summaryView.setText(admobInstall.getHeadline());
        if (tipsView != null) tipsView.setText(admobInstall.getBody());
        if (actionButton != null && !TextUtils.isEmpty(admobInstall.getCallToAction()))
            actionButton.setText(admobInstall.getCallToAction());
        loadIconImage(admobInstall.getIcon(), iconView);
        // Passing false makes the banner image visible, and loadCoverImage does nothing without
        // that.
        toggleViews(mediaView, bannerImage, false);
        loadCoverImage(admobInstall, null, defaultIcon);

        // The install ad view is created once and reused on later binds. It is detached first so
        // it can join the new container.
        NativeAppInstallAdView mAdmobInstall = installAdView != null ? installAdView
                : new NativeAppInstallAdView(getContext());
        installAdView = mAdmobInstall;
        ensureViewNotParent(mAdmobInstall);

        // Tells the SDK which child view holds each asset. The image view is registered only while
        // the banner is visible.
        if (summaryView != null) mAdmobInstall.setHeadlineView(summaryView);
        if (tipsView != null) mAdmobInstall.setBodyView(tipsView);
        if (iconView != null) mAdmobInstall.setIconView(iconView);
        mAdmobInstall.setCallToActionView(findViewById(ctaViewId));
        if (bannerImage != null && bannerImage.getVisibility() == View.VISIBLE)
            mAdmobInstall.setImageView(bannerImage);
        mAdmobInstall.setNativeAd(admobInstall);
        // Nesting order: this layout goes inside the Google ad view, and that view goes into the
        // container.
        mAdmobInstall.addView(this);
        adView.addView(mAdmobInstall);
    }

    /**
     * An adIconRes of 0 means no resource was set, so the icon view keeps the image it already
     * had.
     */
    private void resetIconState(View choiceView, ImageView facebookIconView) {
        if (choiceView != null) choiceView.setVisibility(GONE);
        if (facebookIconView != null && adIconRes != 0)
            facebookIconView.setImageResource(adIconRes);
    }

    /**
     * Prefers the SDK's loaded drawable, then its URI. With neither, or with no icon at all, the
     * view becomes INVISIBLE, so it still keeps its space in the layout.
     */
    private void loadIconImage(com.google.android.gms.ads.formats.NativeAd.Image icon, KPNetworkImageView iconView) {
        if (iconView == null) return;
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            Drawable iconDrawable = icon.getDrawable();
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            } else if (icon.getUri() != null) {
                iconView.setImageURI(icon.getUri());
            } else {
                iconView.setVisibility(View.INVISIBLE);
                if (logEnabled) LogPrint.debug("CombinationAdLayout", "获取的icon的url为空，故展示不了icon");
            }
        } else {
            iconView.setVisibility(View.INVISIBLE);
            if (logEnabled) LogPrint.debug("CombinationAdLayout", "获取的icon为空，故展示不了icon");
        }
    }

    /**
     * Only one of the two ads is expected to be non-null, and the install ad wins if both are.
     * Only the first image is used. A null list, an empty list or a null first image falls back to
     * defaultDrawable, and a null defaultDrawable leaves the current image in place.
     */
    protected void loadCoverImage(NativeAppInstallAd admobInstall, NativeContentAd admobContent, Drawable defaultDrawable) {
        if (bannerImage == null || bannerImage.getVisibility() != View.VISIBLE) return;
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = null;
        if (admobInstall != null) {
            images = admobInstall.getImages();
        } else if (admobContent != null) {
            images = admobContent.getImages();
        }
        if (images == null || images.isEmpty() || images.get(0) == null) {
            if (defaultDrawable != null) bannerImage.setImageDrawable(defaultDrawable);
            return;
        }
        Drawable imageDrawable = images.get(0).getDrawable();
        if (imageDrawable != null) {
            int surfaceWidth = getDefinedWidth();
            bannerImage.setImageDrawable(imageDrawable);
            // The drawable is cast to BitmapDrawable to read its pixel size. For example, a
            // 600x300 bitmap at usable width 1040 gives a ratio of about 1.733 and a height of
            // 520, which stays because it is under the 640 cap on a 1920-pixel-tall screen.
            Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
            double widthRatio = (double) surfaceWidth / bitmap.getWidth();
            int surfaceHeight = (int) (widthRatio * bitmap.getHeight());
            surfaceHeight = Math.min(surfaceHeight, screenHeight / 3);
            ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
            layoutParams.width = surfaceWidth;
            layoutParams.height = surfaceHeight;
            bannerImage.setLayoutParams(layoutParams);
        } else {
            if (defaultDrawable != null) bannerImage.setImageDrawable(defaultDrawable);
        }
    }

    /**
     * Usable width in pixels. For example, a screen width of 1080 with 24 px of padding on each
     * side gives 1032. It uses the full screen width, not the parent's width.
     */
    private int getDefinedWidth() {
        return screenWidth - paddingLeft - paddingRight;
    }

    /**
     * 展示AdmobContent广告
     *
     * @param admobContent
     * @param defaultIcon
     * @param adView
     * @param ctaViewId
     */
    private void bindAdmobContentAd(NativeContentAd admobContent, Drawable defaultIcon, ViewGroup adView, int ctaViewId) {
        // Follows the install path, except that the logo fills the icon view and the content ad
        // view is created and detached before the views are toggled.
        resetIconState(choiceView, facebookIconView);
        if (summaryView != null)
            summaryView.setText(admobContent.getHeadline());
        if (tipsView != null)
            tipsView.setText(admobContent.getBody());
        if (actionButton != null && !TextUtils.isEmpty(admobContent.getCallToAction()))
            actionButton.setText(admobContent.getCallToAction());
        loadIconImage(admobContent.getLogo(), iconView);

        NativeContentAdView mAdmobContent = contentAdView != null ? contentAdView
                : new NativeContentAdView(getContext());
        contentAdView = mAdmobContent;
        ensureViewNotParent(mAdmobContent);

        toggleViews(mediaView, bannerImage, false);
        loadCoverImage(null, admobContent, defaultIcon);
        if (summaryView != null) mAdmobContent.setHeadlineView(summaryView);
        if (tipsView != null) mAdmobContent.setBodyView(tipsView);
        if (iconView != null) mAdmobContent.setLogoView(iconView);
        mAdmobContent.setCallToActionView(findViewById(ctaViewId));
        // Unlike the install path, the banner image is registered whether or not it is visible.
        if (bannerImage != null) mAdmobContent.setImageView(bannerImage);
        mAdmobContent.setNativeAd(admobContent);
        mAdmobContent.addView(this);
        adView.addView(mAdmobContent);
    }

    /**
     * Removes the view from its current parent so it can be added elsewhere, since
     * ViewGroup.addView throws for a child that already has a parent. The cast assumes that parent
     * is a ViewGroup, which detachFromParent checks instead.
     */
    public static void ensureViewNotParent(View viewGroup) {
        ViewGroup parent = (ViewGroup) viewGroup.getParent();
        if (parent != null) parent.removeView(viewGroup);
    }

    /**
     * Stores the ad info and both ids for onClick, then fills the views. Unlike the SDK-backed
     * paths, it handles clicks itself by making this layout the call-to-action view's listener.
     * That view must exist, because findViewById would return null and the call would throw.
     */
    private void bindGmAd(AdInfoBean adInfo, Drawable defaultIcon, int ctaViewId, ViewGroup adView, String unitId, int virtualUnitId) {
        resetIconState(choiceView, facebookIconView);
        this.adInfo = adInfo;
        sourceTag = unitId;
        sourceId = virtualUnitId;
        if (iconView != null) iconView.setImageUrl(adInfo.getIcon());
        if (summaryView != null) summaryView.setText(adInfo.getName());
        if (tipsView != null) tipsView.setText(adInfo.getRemdMsg());
        if (actionButton != null && !TextUtils.isEmpty(adInfo.getBannerTitle()))
            actionButton.setText(adInfo.getBannerTitle());
        toggleViews(mediaView, bannerImage, false);
        // Runs after toggleViews has made the banner image visible, which loadBannerImage
        // requires.
        loadBannerImage(adInfo.getBanner(), defaultIcon);
        findViewById(ctaViewId).setOnClickListener(this);
        adView.addView(this);
    }

    /**
     * First sets a fixed placeholder height from a dimension resource, then resizes once the image
     * arrives.
     */
    protected void loadBannerImage(String imageUrl, Drawable defaultDrawable) {
        if (bannerImage == null || bannerImage.getVisibility() != View.VISIBLE) return;
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        layoutParams.width = getDefinedWidth();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.adsdk_download_dialog_banner_height);
        bannerImage.setLayoutParams(layoutParams);
        // Installed before the URL is set so the load callback can resize the view. A null bitmap
        // keeps the placeholder size and skips onBannerLoaded. For example, a 500x600 bitmap at
        // width 1040 would be 1248 tall, so the cap of a third of screen height wins.
        bannerImage.setImageLoadedListener(new KPNetworkImageView.OnImageLoadedListener() {
            @Override
            public boolean onImageLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    int bannerWidth = bitmap.getWidth();
                    int bannerHeight = bitmap.getHeight();
                    int surfaceWidth = getDefinedWidth();
                    double widthRatio = (double) surfaceWidth / bannerWidth;
                    int surfaceHeight = (int) (bannerHeight * widthRatio);
                    surfaceHeight = Math.min(surfaceHeight, screenHeight / 3);
                    ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                    layoutParams.width = surfaceWidth;
                    layoutParams.height = surfaceHeight;
                    bannerImage.setLayoutParams(layoutParams);
                    onBannerLoaded();
                }
                return false;
            }
        });
        // The default drawable is shown while the network image loads.
        if (defaultDrawable != null) bannerImage.setImageDrawable(defaultDrawable);
        bannerImage.setImageUrl(imageUrl);
    }

    /**
     * Called only after the banner has been resized to a loaded, non-null bitmap.
     */
    protected void onBannerLoaded() {
        // 子类可重写此方法
    }

    /**
     * Clears this layout's children so the banner view becomes its only child, detaching the
     * banner from any earlier parent first.
     */
    private void bindMopubBanner(MoPubView moPubView, ViewGroup adView) {
        removeAllViews();
        detachFromParent(moPubView);
        addView(moPubView);
        adView.addView(this);
    }

    /**
     * A variant of ensureViewNotParent that accepts null and checks that the parent is a ViewGroup
     * before removing the view.
     */
    private void detachFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    /**
     * The ad builds its own view from the application context with no parent. The reset and toggle
     * steps act on that view's children, not on the fields cached in onFinishInflate. renderAdView
     * fills the view, and prepare hands the SDK the call-to-action view for click tracking.
     */
    private void bindMopubNativeAd(com.mopub.nativeads.NativeAd mopubNativeAd, ViewGroup adView, int ctaViewId) {
        removeAllViews();
        View adRenderView = mopubNativeAd.createAdView(AdvertisingApi.getAppContext(), null);
        resetIconState(adRenderView.findViewById(R.id.choice), (ImageView) adRenderView.findViewById(R.id.facebook_icon_ad));
        toggleViews(adRenderView.findViewById(R.id.media_view), adRenderView.findViewById(R.id.banner_image), false);
        mopubNativeAd.renderAdView(adRenderView);
        mopubNativeAd.prepare(adRenderView.findViewById(ctaViewId));
        addView(adRenderView);
        adView.addView(this);
    }

    /**
     * 展示AdmobBanner广告
     *
     * @param adView
     * @param adContainer
     */
    private void bindAdmobBannerView(com.google.android.gms.ads.AdView adView, ViewGroup adContainer) {
        // The ad size is read before any view changes. This layout is added to the container at
        // the banner's own width and height in pixels, whereas the Facebook banner path uses the
        // container's default layout params.
        AdSize adSize = adView.getAdSize();
        removeAllViews();
        detachFromParent(adView);
        addView(adView);
        adContainer.addView(this, new ViewGroup.LayoutParams(adSize.getWidthInPixels(getContext()),
                adSize.getHeightInPixels(getContext())));
    }

    /**
     * 展示FbBanner广告
     *
     * @param adView
     * @param adContainer
     */
    private void bindFbBanner(AdView adView, ViewGroup adContainer) {
        removeAllViews();
        detachFromParent(adView);
        addView(adView);
        adContainer.addView(this);
    }

    private void onUnsupportedAd() {
        // 不支持的广告类型不做处理
    }

    @Override
    public void onClick(View v) {
        // The ad-choice view opens the ad-choices page and forwards to the listener without
        // reporting an ad click. Within this class, the other view given this listener is the Gm
        // call-to-action, whose bind has already set adInfo, sourceId and sourceTag.
        if (v.getId() == R.id.choice) {
            AppUtils.openAdChoices();
            if (clickListener != null) clickListener.onClick(v);
            return;
        }
        // The click is reported to the source first, then sent to AdSdkApi with the virtual id
        // turned into a string; for example, 7 becomes "7".
        if (adSource != null) adSource.notifyClicked();
        AdSdkApi.clickAdvertWithToast(AdvertisingApi.getAppContext(), adInfo,
                sourceId + "", sourceTag, false, false);
        if (clickListener != null) clickListener.onClick(v);
    }
}
