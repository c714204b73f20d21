/*
 * Declares an empty class with no fields or methods.
 */
package com.obmeren.superpro.utils.image.imageloader;

public class ImageDecodingInfo {
}
