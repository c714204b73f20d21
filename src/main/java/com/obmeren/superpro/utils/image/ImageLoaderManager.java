/*
 * Caches decoded bitmaps in two tiers and loads missing ones from a local file, a caller-supplied
 * loader or an HTTP download. Lookups try a size-bounded LruCache first, then a map of soft
 * references that receives the bitmaps the LruCache evicts for space; both tiers are keyed by
 * toCacheKey of the URL. The asynchronous loaders return whatever the cache holds at once and do
 * their work on a three-thread pool. They report results to an OnImageLoaderListener through
 * ApplicationHelper.postToMain, so ApplicationHelper.setUp must have run first.
 */
package com.obmeren.superpro.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.cs.utils.net.HttpAdapter;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.BasicResponse;
import com.cs.utils.net.response.IResponse;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.FileUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 图片下载工具类
 */
public class ImageLoaderManager {
  /**
   * Created on the first download with that call's Context and reused for every later request.
   */
  private HttpAdapter httpAdapter;

  /**
   * Second tier. It holds bitmaps pushed out of memoryCache, and the garbage collector may clear
   * them under memory pressure.
   */
  private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache;
  private LruCache<String, Bitmap> memoryCache;
  private static ImageLoaderManager instance;

  /** 3个线程的线程池 **/
  private ExecutorService executor = Executors.newFixedThreadPool(3);

  private ImageLoaderManager(int maxMemory) {
    softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    // -1 selects the default budget of 50 * 1024 * 1024 = 52,428,800 bytes. Any other value is
    // taken as a byte count, because sizeOf measures bytes.
    if (maxMemory == -1) {
      maxMemory = 50 * 1024 * 1024; // 50M
    }
    memoryCache = new LruCache<String, Bitmap>(maxMemory) {
      protected void entryRemoved(boolean evicted, String key,
          Bitmap oldValue, Bitmap newValue) {
        // LruCache calls this for every removal. Only evictions for space (evicted true) are kept
        // in softCache; remove and replace simply drop the entry.
        saveEvicted(evicted, key, oldValue, newValue);
      };

      @Override
      protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
      }

      protected void saveEvicted(boolean evicted, String key,
          Bitmap oldValue, Bitmap newValue) {
        if (evicted) {
          softCache.put(key, new SoftReference<Bitmap>(oldValue));
        }
      }

      protected int bitmapSize(String key, Bitmap value) {
        // Bytes of pixel data. For example, a 100 x 100 ARGB_8888 bitmap has 400 bytes per row,
        // which gives 40,000 bytes.
        return value.getRowBytes() * value.getHeight();
      }
    };
  }

  

  public void runInBackground(Runnable runnable) {
    executor.execute(runnable);
  }

  /**
   * 获取实例
   */
  public static ImageLoaderManager getInstance() {
    if (instance == null)
      instance = new ImageLoaderManager(-1);

    return instance;
  }

  /**
   * <li>从缓存中获取bitmap</li> 优先从硬引用中获取， 其次从软引用获取。
   * 
   * @param imageUrl
   * @return
   */
  public Bitmap getBitmap(String imageUrl) {
    Bitmap bitmap = null;

    // A null or empty URL is a miss and neither cache is touched.
    if (!TextUtils.isEmpty(imageUrl)) {
      // 优先使用硬引用
      bitmap = memoryCache.get(toCacheKey(imageUrl));
      // A recycled bitmap counts as a miss. A soft-reference hit is returned but is not moved back
      // into memoryCache.
      if (bitmap == null || bitmap.isRecycled()) {
        // 硬引用失效，查询软引用
        SoftReference<Bitmap> refer = softCache.get(toCacheKey(imageUrl));
        if (refer != null) {
          bitmap = refer.get();
        }
        // 为了避免bitmap的空指针异常
        if (bitmap == null || bitmap.isRecycled()) {
          bitmap = null;
        }
      }
    }
    return bitmap;
  }

  /**
   * <li>添加bitmap到系统缓存中</li> 采用硬引用的方式<br />
   * 
   * @param imageUrl
   * @param bitmap
   */
  public void putBitmap(String imageUrl, Bitmap bitmap) {
    // Null or recycled bitmaps and empty URLs are ignored, so callers may pass a failed decode
    // straight in.
    if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(imageUrl)) {
      memoryCache.put(toCacheKey(imageUrl), bitmap);
    }
  }

  /**
   * 从内存中清除掉该图片 <br />
   * 
   * @param imageUrl
   */
  public void removeBitmap(String imageUrl) {
    if (!TextUtils.isEmpty(imageUrl)) {
      String key = toCacheKey(imageUrl);
      // remove reports evicted false, so the entry is not copied into softCache before
      // softCache.remove runs.
      memoryCache.remove(key);
      softCache.remove(key);
    }
  }

  /** 清除掉系统缓存 */
  public void clearCache() {
    if (memoryCache != null && softCache != null) {
      // evictAll reports every entry as evicted, which copies them all into softCache. Clearing
      // softCache afterwards is what empties both tiers.
      memoryCache.evictAll();
      softCache.clear();
    }
  }

  /**
   * 加载本地图片，并处理回调到 mainthread
   *
   * @param imageUrl
   * @param usePreload true -- 只从内存缓存获取
   * @return
   */
  public Bitmap loadBitmapWithCallback(final String imageUrl,
      final String imagePath, final boolean usePreload,
      final OnImageLoaderListener listener,
      final OnLoadImageListener loadImageListener) {
    // Same as loadRotatedBitmap with no rotation.
    return loadRotatedBitmap(imageUrl, imagePath, usePreload, 0, listener, loadImageListener);
  }

  /**
   * 加载网络图片
   * 
   * @param imageUrl
   * @param imagePath
   * @param isSaveInMemoryCache
   * @param listener
   * @return
   */
  public Bitmap loadBitmapAsync(final Context context, final String imageUrl,
      final String imagePath, final boolean isSaveInMemoryCache,
      final boolean onlyCache, final OnImageLoaderListener listener, final OnImageHandlerListener handler) {
    // Returns the cached bitmap, or null while a background load starts. onlyCache true skips that
    // load.
    Bitmap bitmap = getBitmap(imageUrl);

    if (bitmap == null && !onlyCache) {
      // 本地缓存没有才执行网络加载.
      runInBackground(new Runnable() {
        @Override
        public void run() {
          Bitmap bitmap = null;
          try {
            // The file at imagePath is tried first. A network download starts only when that
            // decode gives null, and the download reports through its own callbacks.
            bitmap = loadFromFile(imageUrl, imagePath, isSaveInMemoryCache);
            // 文件缓存和系统缓存都没有
            if (bitmap == null) {
              downloadBitmap(context, imageUrl, imagePath, isSaveInMemoryCache, listener, handler);
            }
          } catch (OutOfMemoryError e) {
            e.printStackTrace();
          } finally {
            // Runs even after an OutOfMemoryError. The listener is posted the file result, which
            // is null when the file was missing or could not be decoded.
            ApplicationHelper.postToMain(new LoadImageRunable(imageUrl, bitmap, listener));
          }
        }
      });
    }
    return bitmap;
  }

  /**
   * Carries one result to the main thread; with a null listener it does nothing.
   */
  public static class LoadImageRunable implements Runnable {
    private String imageUrl;
    private Bitmap bitmap;
    private OnImageLoaderListener listener;

    public LoadImageRunable(String imageUrl, Bitmap bitmap, OnImageLoaderListener listener) {
      this.imageUrl = imageUrl;
      this.bitmap = bitmap;
      this.listener = listener;
    }

    @Override
    public void run() {
      if (listener != null) {
        listener.onImageLoaded(bitmap, imageUrl);
      }
    }
  }

  /**
   * Synchronous variant that runs on the caller's thread. A supplied loader replaces the file
   * read, and its result is cached if it is non-null. A loader that throws yields null.
   */
  public Bitmap loadBitmap(String imageUrl, String imagePath, OnLoadImageListener loadImageListener) {
    Bitmap bitmap = getBitmap(imageUrl);
    if (bitmap == null) {
      if (loadImageListener != null) {
        try {
          bitmap = loadImageListener.loadImage(imagePath);
        } catch (Throwable t) {
          t.printStackTrace();
        }
        putBitmap(imageUrl, bitmap);
      } else {
        bitmap = loadFromFile(imageUrl, imagePath, true);
      }
    }
    return bitmap;
  }

  /**
   * 
   * <li>从文件加载，并放入内存缓存</li> <br />
   * 
   * @param imageUrl
   * @param filePath
   * @param isSaveInMemoryCache
   * @return 加载到的bitmap，失败时为null
   */
  public Bitmap loadFromFile(String imageUrl, String filePath, boolean isSaveInMemoryCache) throws OutOfMemoryError {
    Bitmap b = null;
    try {
      // decodeFile returns null for a missing or unreadable file instead of throwing, and
      // putBitmap then ignores that null.
      b = BitmapFactory.decodeFile(filePath);
      if (isSaveInMemoryCache) {
        // 放入内存缓存，通常用作内存缓存
        putBitmap(imageUrl, b);
      }
    } catch (OutOfMemoryError e) {
      // Rethrown so callers can handle running out of memory. Other exceptions are printed and
      // yield null.
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  /**
   * 
   * <li>执行保存图片操作</li>
   * 
   * @param url
   * @param path
   * @param b
   * @param bytes
   * @param isSaveInMemoryCache
   */
  public void saveBitmap(String url, String path, Bitmap b, byte[] bytes, boolean isSaveInMemoryCache) {
    // Nothing is written or cached for a null bitmap.
    if (b != null) {
      // Nine-patch images are written as the downloaded bytes rather than re-encoded to PNG.
      if (b.getNinePatchChunk() != null && b.getNinePatchChunk().length > 0) {
        // 是 9path
        if (!FileUtil.saveBytesToFile(bytes, path)) {
          // A failed write deletes the path, so loadFromFile never decodes a partial file from it.
          FileUtil.deleteFile(path);
        }
      } else {
        if (!FileUtil.saveBitmapToFile(b, path, Bitmap.CompressFormat.PNG)) {
          FileUtil.deleteFile(path);
        }
      }

      if (isSaveInMemoryCache) {
        // 放入内存缓存，通常用作内存缓存
        putBitmap(url, b);
      }
    }
  }

  /** 下载bitmap并处理相关逻辑 **/
  public void downloadBitmap(final Context context,
      final String imageUrl, final String imagePath,
      final boolean isSaveInMemoryCache,
      final OnImageLoaderListener listener,
      final OnImageHandlerListener imageHandler) {

    try {
      // The listener decodes the downloaded bytes, applies the optional imageHandler, saves the
      // result to imagePath and posts it on the main thread. A request exception posts null
      // instead.
      THttpRequest req = new THttpRequest(imageUrl,
          new IConnectListener() {
            @Override
            public void onStart(THttpRequest request) {

            }

            @Override
            public void onFinish(THttpRequest request, IResponse response) {
              Bitmap bitmap = null;
              try {
                byte[] bytes = (byte[]) response.getResponse();

                // Errors such as OutOfMemoryError are caught, and the finally block still posts
                // whatever bitmap had been produced, possibly null.
                bitmap = BitmapFactory.decodeByteArray(
                    bytes, 0, bytes.length);

                if (bitmap != null && imageHandler != null) {
                  bitmap = imageHandler.handleImage(bitmap);
                }

                // The handled bitmap is what gets written, except for nine-patch images, where
                // saveBitmap writes the original bytes.
                saveBitmap(imageUrl, imagePath, bitmap,
                    bytes, isSaveInMemoryCache);
              } catch (Error e) {
                e.printStackTrace();
              } finally {
                ApplicationHelper.postToMain(new LoadImageRunable(imageUrl, bitmap, listener));
              }
            }

            @Override
            public void onException(THttpRequest request,
                int errorType) {
              ApplicationHelper.postToMain(new LoadImageRunable(imageUrl, null, listener));
            }
          });

      // 设置下载器
      req.setOperator(new IHttpOperator() {
        @Override
        public IResponse operateHttpResponse(THttpRequest request,
            HttpResponse httpResponse)
            throws IllegalStateException, IOException {
          // 直接返回图片的byte数组
          byte[] responseBytes = EntityUtils.toByteArray(httpResponse.getEntity());
          // The whole entity is read into memory as the response body, which onFinish casts back
          // to byte[].
          return new BasicResponse(1, responseBytes);
        }
      });

      if (httpAdapter == null) {
        httpAdapter = new HttpAdapter(context);
      }

      httpAdapter.addTask(req);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Transforms a freshly downloaded bitmap before it is saved and cached.
   */
  public interface OnImageHandlerListener {
    public Bitmap handleImage(Bitmap bitmap);
  }

  /**
   * 
   * 展示图片加载的一些接口
   */
  public interface OnImageLoaderListener {
    /**
     * Receives the loaded bitmap, which may be null, together with the URL or key it was loaded
     * for.
     */
    public void onImageLoaded(Bitmap bitmap, String imageKey);
  }

  /**
   * 加载本地图片的一些接口，需要在异步线程中操作
   */
  public interface OnLoadImageListener {
    /**
     * Called with the image path; loadRotatedBitmap calls it on the thread pool and loadBitmap on
     * the caller's thread.
     */
    public Bitmap loadImage(String imageKey);
  }

  /**
     * 
     * <li>加载应用本地图片，按角度旋转，并放入内存缓存</li>
     * <li>加载在异步线程中执行</li> <br />
     * 
     * @param key
     * @param imagePath
     * @param usePreload
     * @param degree
     * @return 内存缓存中的bitmap，没有时为null
     */
    public Bitmap loadRotatedBitmap(final String key, final String imagePath, boolean usePreload, final int degree, final OnImageLoaderListener listener,
        final OnLoadImageListener loader) {

      // Returns the cached bitmap at once, or null. usePreload true stops there without loading.
      Bitmap bitmap = getBitmap(key);
      if (bitmap == null && !usePreload) {

        runInBackground(new Runnable() {
          public void run() {
            Bitmap bitmap = null;
            if (loader != null) {
              try {

                bitmap = loader.loadImage(imagePath);
                // Only the loader path is rotated; the file path below caches the bitmap as
                // decoded and ignores degree.
                if (degree != 0) {
                  bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
                }

                putBitmap(key, bitmap);
              } catch (OutOfMemoryError e) {
                e.printStackTrace();
              }

            } else {
              bitmap = loadFromFile(key, imagePath, true);
            }

            // The listener is posted only for a non-null result, so a failed load produces no
            // callback.
            if (bitmap != null) {
              ApplicationHelper.postToMain(new LoadImageRunable(key, bitmap, listener));
            }
          }
        });
      }
      return bitmap;

    }

  /** 转换key **/
  private String toCacheKey(String origin) {
    // The key is the decimal hashCode of the URL string; for example, "a" hashes to 97 and becomes
    // "97". origin must not be null.
    return String.valueOf(origin.hashCode());
  }
}
