/*
 * Trims a width suffix from JPEG image URLs.
 */
package com.obmeren.superpro.utils.image;

public class ImageUrlHelper {

  public static final int[] widths = new int[] { 240, 320, 480, 540, 720, 960, 1080, 2560 };

  public static String stripWidthSuffix(String imageUrl) {
    // "a_w720.jpg" becomes "a", cut at the first "_w"; any other URL gives null.
    if (imageUrl.indexOf("_w") != -1 && imageUrl.endsWith(".jpg")) {
      return imageUrl.substring(0, imageUrl.indexOf("_w"));
    }
    return null;
  }

}
