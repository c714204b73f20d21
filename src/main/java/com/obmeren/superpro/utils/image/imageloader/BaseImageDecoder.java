/*
 * Declares an empty ImageDecoder implementation with two nested holders; the ExifInfo default
 * constructor means no rotation and no flip.
 */
package com.obmeren.superpro.utils.image.imageloader;

public class BaseImageDecoder implements ImageDecoder {

    protected static class ExifInfo {

        protected final int rotation;
        protected final boolean flipped;


        protected ExifInfo() {
            this.rotation = 0;
            this.flipped = false;
        }
    }

    protected static class ImageFileInfo {
    }
}
