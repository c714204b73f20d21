/*
 * Decodes image files at full size in 16-bit colour and saves bitmaps as JPEG files.
 */
package com.obmeren.superpro.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 图片工具类
 */
public class ImageUtils {

  public static Bitmap decodeBitmap(String pathName) {
    BitmapFactory.Options bfo = new BitmapFactory.Options();
    bfo.inJustDecodeBounds = false;
    bfo.inPurgeable = true;
    bfo.inInputShareable = true;
    bfo.inSampleSize = 1;
    // RGB_565 stores 2 bytes per pixel with no alpha channel, half of what ARGB_8888 needs, so
    // transparency is lost.
    bfo.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap bitmap = BitmapFactory.decodeFile(pathName, bfo);
    return bitmap;
  }

  public static void saveJpeg(Bitmap bmp, String path, int quality) throws IOException {
    File file = new File(path);
    // Creates missing parent directories; a bare file name has no parent and skips this step.
    if ((file.getParent() != null) && (file.getParent().length() > 0) && !file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // quality runs from 0 to 100. The whole JPEG is built in memory before it is written to path.
    bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
    FileOutputStream fos = new FileOutputStream(path);
    fos.write(bos.toByteArray());
    fos.flush();
    fos.close();
  }

}
