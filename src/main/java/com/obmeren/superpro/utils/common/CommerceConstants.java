/*
 * Holds one mutable static int, version, initialised to 282.
 */
package com.obmeren.superpro.utils.common;

public class CommerceConstants {
    public static int version = 282;
}
