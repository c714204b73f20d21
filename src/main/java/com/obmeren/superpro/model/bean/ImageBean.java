/*
 * Represents one page image in three forms: its row in the "image" table, its Parcelable form and
 * its thumbnail loading through ImageLoaderManager. The four crop corners are stored as a JSON
 * array of x/y objects in the position column. The filter is stored by enum name in the database
 * and by ordinal in a parcel. Thumbnail size is set once per process from the screen width.
 * Loading falls back from the thumbnail file to the raw image and then to the data image, applying
 * the filter in every case.
 */
package com.obmeren.superpro.model.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.cs.statistic.utiltool.DrawUtils;
import com.obmeren.superpro.core.ImageFilterTools;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.database.IDatabaseObject;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.FileUtil;
import com.obmeren.superpro.utils.tools.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageBean implements Parcelable, IDatabaseObject {
    /**
     * Allocates four empty slots; they stay null until filled from the cursor or by a caller.
     */
    public ImageBean() {
        //管理四点位置
        points = new Point[4];
    }

    public long id;//id
    public long documentId;//该ImageBean所属的documentId
    public String dataPath;// modified image path
    public String rawPath;// raw image path
    public String thumbPath;// thumbnail path
    public long pageNum;//页码
    public Point[] points;
    public ImageFilterTools.FilterType filterType = ImageFilterTools.FilterType.PRIMARY;

    /**
     * Defaults only; the static block below replaces both values when the class loads.
     */
    private static int thumbWidth = 120;
    private static int thumbHeight = 120;

    static {
        DrawUtils.resetDensity(ApplicationHelper.getContext());
        // A third of the screen width left after a 32dp margin, with height 1.22 times that: 984
        // px left gives w = 328 and h = (int) 400.16 = 400. This needs ApplicationHelper's context
        // before ImageBean is first used.
        int w = (DrawUtils.getTabletScreenWidth(ApplicationHelper.getContext()) - DrawUtils.dip2px(32.0F))/3;
        int h  = (int) (w * 1.22);
        thumbWidth = w;
        thumbHeight = h;
    }

    @Override
    public void fillContentValues(ContentValues values, String table) {
        if ("image".equals(table)) {
            // id is not put in the values, although readFromCursor reads it back.
            values.put("document_id", documentId);

            values.put("data", dataPath);
            values.put("thumb_data", thumbPath);
            values.put("raw_data", rawPath);
            values.put("page_num", pageNum);
            // filterType must be non-null here, though a parcel written with a null filter
            // restores null.
            values.put("filter_type", filterType.name());
            // Example output:
            // [{"x":10,"y":20},{"x":300,"y":20},{"x":300,"y":400},{"x":10,"y":400}]. A null point
            // throws inside the try, so that point is skipped.
            if (points != null && points.length == 4) {
                JSONArray jsonArray = new JSONArray();
                for (Point p : points) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("x", p.x);
                        object.put("y", p.y);
                        jsonArray.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a full four-point array is written; if any point failed, the position
                // column is left out of the values.
                if (jsonArray.length() == 4)
                values.put("position", jsonArray.toString());
            } else {
                LogUtils.log("points数据有误");
            }
        }
    }

    @Override
    public void readFromCursor(Cursor cursor, String table) {
        if ("image".equals(table)) {
            id = cursor.getLong(cursor.getColumnIndex("id"));
            documentId = cursor.getLong(cursor.getColumnIndex("document_id"));
            dataPath = cursor.getString(cursor.getColumnIndex("data"));
            thumbPath = cursor.getString(cursor.getColumnIndex("thumb_data"));
            rawPath = cursor.getString(cursor.getColumnIndex("raw_data"));
            pageNum = cursor.getLong(cursor.getColumnIndex("page_num"));
            // valueOf throws for a name not in FilterType, and this call is outside the try below.
            filterType = ImageFilterTools.FilterType
                    .valueOf(cursor.getString(cursor.getColumnIndex("filter_type")));
            try {
                // Points are copied only when the stored array has exactly four entries; otherwise
                // the slots keep their current values. Any exception while parsing sets points to
                // null.
                JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("position")));
                if (jsonArray.length() == points.length) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Point point = new Point(object.optInt("x"), object.optInt("y"));
                        points[i] = point;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                points = null;
            }
        }
    }

     /**
      * Reads fields in exactly the order writeToParcel writes them; changing one side without the
      * other misreads every later field.
      */
     protected ImageBean(Parcel in) {
        id = in.readLong();
        documentId = in.readLong();
        pageNum = in.readLong();
        dataPath = in.readString();
        thumbPath = in.readString();
        rawPath = in.readString();
        points = in.createTypedArray(Point.CREATOR);
        int filterTypeIndex = in.readInt();
        // -1 is the null marker. Ordinals depend on FilterType's declaration order, so both ends
        // of a parcel need the same enum.
        filterType = filterTypeIndex == -1 ? null : ImageFilterTools.FilterType.values()[filterTypeIndex];
    }

    public void loadThumbnail(final ImageView view, int holderId, boolean withCache) {
        // The tag marks which thumbnail this view shows. The callback sets the bitmap only when
        // its key equals the view's tag, so a view rebound to another image keeps that one.
        view.setTag(thumbPath);
        // thumbPath serves as both the cache key and the loader's argument. A bitmap returned
        // right away is shown now. Otherwise holderId is shown until the callback delivers one.
        Bitmap bitmap = ImageLoaderManager.getInstance().loadBitmapWithCallback(thumbPath, thumbPath, withCache, new ImageLoaderManager.OnImageLoaderListener(){
            public void onImageLoaded(Bitmap bitmap, String key) {
                if (bitmap != null) {
                    if(key.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        }, new ImageLoaderManager.OnLoadImageListener(){
            // An existing thumbnail file is decoded at full size and then filtered. Otherwise the
            // raw image, and failing that the data image, is decoded at thumbnail size.
            public Bitmap loadImage(String key) {
                if (FileUtil.exists(key)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(key);
                    return ImageFilterTools.applyFilter(bitmap, filterType);
                } else if (FileUtil.exists(rawPath)) {
                    return loadBitmap(rawPath, filterType);
                } else {
                    return loadBitmap(dataPath, filterType);
                }
            }
        });
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(holderId);
        }
    }

    /**
     * Decodes at the static thumbnail size, falls back to CameraDataHelper when the first decode
     * gives null, and applies the filter to whichever result came back.
     */
    private Bitmap loadBitmap(String path, ImageFilterTools.FilterType filterType) {
        Bitmap bitmap = BitmapUtils.decodeThumbnail(path, thumbWidth, thumbHeight);
        if (bitmap == null) {
            bitmap = CameraDataHelper.loadThumbnail(path, thumbWidth, thumbHeight, false);
        }
        bitmap = ImageFilterTools.applyFilter(bitmap, filterType);
        return bitmap;
    }

    /**
     * Drops the cached bitmap stored under thumbPath, the same key loadThumbnail uses.
     */
    public void evictThumbnail() {
        ImageLoaderManager.getInstance().removeBitmap(thumbPath);
    }

    public void evictDataBitmap() {
        ImageLoaderManager.getInstance().removeBitmap(dataPath);
    }

    public void evictRawBitmap() {
        ImageLoaderManager.getInstance().removeBitmap(rawPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(documentId);
        dest.writeLong(pageNum);
        dest.writeString(dataPath);
        dest.writeString(thumbPath);
        dest.writeString(rawPath);
        dest.writeTypedArray(points, flags);
        // Writes -1 for a null filter so the reading constructor can restore null.
        dest.writeInt(filterType == null ? - 1 : filterType.ordinal());
    }

    /**
     * Required by Parcelable; it rebuilds beans through the protected Parcel constructor.
     */
    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
