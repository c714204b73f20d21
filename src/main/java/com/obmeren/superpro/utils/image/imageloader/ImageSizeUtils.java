/*
 * Static utility holder that cannot be instantiated, because its only constructor is private.
 */
package com.obmeren.superpro.utils.image.imageloader;

public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

}
