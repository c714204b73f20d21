/*
 * Lists five scale modes as plain constants with no attached data or behavior.
 */
package com.obmeren.superpro.utils.image.imageloader;

public enum ImageScaleType {
    NONE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
