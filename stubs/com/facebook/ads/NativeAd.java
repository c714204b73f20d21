// Stand-in for Facebook Audience Network's NativeAd (4.x API). The network can't be had: the ad
// holds the texts and images its creator gives it; a click on the registered view and the view's
// first showing reach the AdListener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {
    private final String title;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final Image coverImage;
    private AdListener listener;
    private View registeredView;

    /**
     * Audience Network takes only the context and placement id and gets the texts and images from
     * loadAd(); here they are fixed when the ad is made.
     */
    public NativeAd(Context context, String placementId, String title, String body, String callToAction,
                    Image icon, Image coverImage) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.coverImage = coverImage;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public String getAdChoicesLinkUrl() {
        return "https://m.facebook.com/ads/ad_choices";
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
        // The impression fires as soon as the view is registered, not when the network sees it on
        // screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
