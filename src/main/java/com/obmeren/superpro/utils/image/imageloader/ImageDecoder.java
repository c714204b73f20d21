/*
 * Declares an empty marker interface that BaseImageDecoder implements.
 */
package com.obmeren.superpro.utils.image.imageloader;

public interface ImageDecoder {
}
