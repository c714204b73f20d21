/*
 * Maps each FilterType to a ColorMatrix drawn into a fresh ARGB_8888 copy, with a per-pixel
 * threshold pass for black-and-white. The default type comes from the saved palette index, and the
 * names come from string resources in enum order.
 */
package com.obmeren.superpro.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.ScannerSetting;
import com.obmeren.superpro.utils.common.ApplicationHelper;

/**
 * The page filters. A type's ordinal is stored in parcels and settings, so the order is fixed.
 */
public class ImageFilterTools {

    public enum FilterType {
        PRIMARY(R.string.filter_primary),
        AUTO(R.string.filter_auto),
        ENHANCE(R.string.filter_enhance),
        GRAY(R.string.filter_gray),
        BLACK_WHITE(R.string.filter_black_white),
        BRIGHTNESS(R.string.filter_brightness);

        private final int nameResId;

        FilterType(int nameResId) {
            this.nameResId = nameResId;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * The filter chosen in the settings (camera_setting_palette_type).
     */
    public static FilterType getDefaultFilterType() {
        int index = ScannerSetting.cameraPaletteType;
        // An index outside the enum's range, such as -1 or 6, falls back to AUTO.
        return index >= 0 && index < FilterType.values().length ? FilterType.values()[index] : FilterType.AUTO;
    }

    public static FilterType getCurrentFilter() {
        return getDefaultFilterType();
    }

    public static FilterType getAutoFilterType() {
        return FilterType.AUTO;
    }

    /**
     * Name i belongs to FilterType i, so a list built from these names indexes back into values().
     */
    public static String[] getFilterNames() {
        Context context = ApplicationHelper.getContext();
        FilterType[] types = FilterType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = context.getString(types[i].getNameResId());
        }
        return names;
    }

    /**
     * Returns a new filtered bitmap; the original one, or null, comes back for PRIMARY.
     */
    public static Bitmap applyFilter(Bitmap bitmap, FilterType filterType) {
        // These cases give back the input itself, not a copy. Every other type returns a new
        // bitmap and leaves the input untouched.
        if (bitmap == null || filterType == null || filterType == FilterType.PRIMARY) {
            return bitmap;
        }
        ColorMatrix matrix = new ColorMatrix();
        switch (filterType) {
            case AUTO:
                // Contrast 1.25 around mid-gray plus 10 brightness: a channel of 128 becomes 138
                // and 200 becomes 228 (see setContrast).
                setContrast(matrix, 1.25f, 10);
                break;
            case ENHANCE:
                setContrast(matrix, 1.5f, 0);
                ColorMatrix saturation = new ColorMatrix();
                saturation.setSaturation(1.3f);
                // postConcat applies the saturation after the contrast.
                matrix.postConcat(saturation);
                break;
            case BRIGHTNESS:
                // Contrast 1 keeps the scale, so this only adds 40 to each channel, clipped at
                // 255.
                setContrast(matrix, 1f, 40);
                break;
            default:
                // GRAY and BLACK_WHITE both start from a fully desaturated image.
                matrix.setSaturation(0);
                break;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        if (filterType == FilterType.BLACK_WHITE) {
            int[] pixels = new int[result.getWidth() * result.getHeight()];
            result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                // After desaturation all three channels match, so the blue byte stands for the
                // gray level: 128 and up turn opaque white, 127 and below opaque black.
                pixels[i] = (pixels[i] & 0xff) > 127 ? 0xffffffff : 0xff000000;
            }
            result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        }
        return result;
    }

    private static void setContrast(ColorMatrix matrix, float contrast, float brightness) {
        // Centres the contrast on 128. For contrast 1.25 and brightness 10 the offset is -32 + 10
        // = -22, so 128 maps to 160 - 22 = 138. The alpha row stays identity.
        float translate = (1 - contrast) * 128 + brightness;
        matrix.set(new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0});
    }
}
