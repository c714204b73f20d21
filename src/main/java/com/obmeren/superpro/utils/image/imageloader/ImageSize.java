/*
 * Holds a width and height; toString joins them with an x, so 640 by 480 prints as 640x480.
 */
package com.obmeren.superpro.utils.image.imageloader;

public class ImageSize {
    private int width;
    private int height;

    @Override
    public String toString() {
        return new StringBuilder(9).append(width).append("x").append(height).toString();
    }
}
