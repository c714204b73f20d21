/*
 * Immutable set of view ids for a native ad layout, built step by step. The Builder takes the
 * required layout id in its constructor and the optional ids through chained setters, and build
 * copies them all into the binder's final fields.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.model;

/**
 * The layout of a native ad and the ids of its views, handed to the MoPub renderer.
 */
public class AdViewBinder {
    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int mainImageId;
    public final int iconImageId;
    public final int privacyInformationIconImageId;

    /**
     * Values are copied, so changing the builder after build leaves this binder as it was.
     */
    private AdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    public static class Builder {
        private final int layoutId;
        /**
         * Ids never set stay 0, Java's default for int.
         */
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mainImageId;
        private int iconImageId;
        private int privacyInformationIconImageId;

        /**
         * The layout is the one id that must be given, so it is final here.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            this.privacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        /**
         * Each call gives a new binder holding the builder's current values, so the builder can be
         * reused.
         */
        public AdViewBinder build() {
            return new AdViewBinder(this);
        }
    }
}
