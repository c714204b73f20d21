/*
 * Carries one image from the MediaStore images table: its bucket, size, date taken, title, file
 * path, MIME type and orientation, plus a selection flag and the size to decode it at.
 * fillFromCursor copies a positioned cursor row into the fields. loadImage passes path, size and
 * orientation on to BitmapUtils. The Parcelable members copy every field through a Parcel in one
 * fixed order, equals and hashCode compare by metadata rather than identity, and compareTo orders
 * by date taken.
 */
package com.obmeren.superpro.model.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.image.ImageLoaderManager;
import com.obmeren.superpro.utils.tools.BitmapUtils;
import com.obmeren.superpro.utils.tools.DrawUtils;

public class LocalImageBean implements Parcelable, Comparable {
    /**
     * Evaluated once, when the class is first loaded: 100 dp in pixels, e.g. 300 px at density 3;
     * it seeds reqWidth and reqHeight of every new bean.
     */
    public static final int defaultSize = DrawUtils.dpToPx(ApplicationHelper.getContext(), 100.0F);
    public long bucketId;
    public int itemType;// 类型
    public String bucketName;// 分组名称
    public int width;
    public int height;
    /** Time taken. */
    public long dateTaken;
    /** Title of the media item. */
    public String title;
    /** Path to the file on disk. */
    public String path;
    public String mimeType;
    public int orientation = 0;
    public int reqWidth = defaultSize;
    public int reqHeight = defaultSize;
    public boolean selected = false;


    public LocalImageBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    protected LocalImageBean(Parcel in) {
        bucketId = in.readLong();
        itemType = in.readInt();
        bucketName = in.readString();
        width = in.readInt();
        height = in.readInt();
        dateTaken = in.readLong();
        title = in.readString();
        path = in.readString();
        mimeType = in.readString();
        orientation = in.readInt();
        reqWidth = in.readInt();
        reqHeight = in.readInt();
        selected = in.readByte() != 0;
    }

    /**
     * Decodes at reqWidth by reqHeight, which stay at defaultSize unless a caller changes them.
     */
    public void loadImage(boolean lowQuality, ImageLoaderManager.OnImageLoaderListener loaderListener) {
        loadImageSized(reqWidth, reqHeight, lowQuality, loaderListener);
    }

    public void loadImageSized(int reqWidth, int reqHeight, boolean lowQuality, ImageLoaderManager.OnImageLoaderListener loaderListener) {
        BitmapUtils.loadImage(path, reqWidth, reqHeight, lowQuality, orientation, loaderListener);
    }

    /**
     * Only rows from MediaStore.Images.Media.EXTERNAL_CONTENT_URI are read; for any other URI the
     * bean keeps its current values. The cursor must already sit on a row, and itemType, reqWidth,
     * reqHeight and selected are never taken from it.
     */
    public void fillFromCursor(Uri uri, Cursor cursor) {
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            bucketId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            bucketName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            height = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media.HEIGHT));
            dateTaken = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            mimeType = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            title = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.TITLE));
            path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            orientation = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
        }
    }

    public void toggleSelected() {
        selected = !selected;
    }

    @Override
    public String toString() {
        return path + "_" + title;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        } else if (o != null && LocalImageBean.class.isInstance(o)) {
            LocalImageBean iBean = (LocalImageBean) o;
            // Beans that are not the same object are equal when bucket name and id, path, title,
            // MIME type and date taken match, with TextUtils.equals treating two null strings as
            // equal; size, orientation, selection and request size are ignored.
            return TextUtils.equals(bucketName, iBean.bucketName) && bucketId == iBean.bucketId && TextUtils.equals(path, iBean.path) &&
                    TextUtils.equals(title, iBean.title) &&
                    TextUtils.equals(mimeType, iBean.mimeType) &&
                    dateTaken == iBean.dateTaken;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes path and title joined by an underscore, both of which equals compares, so equal
        // beans always get equal hash codes.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeInt(itemType);
        dest.writeString(bucketName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateTaken);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(orientation);
        dest.writeInt(reqWidth);
        dest.writeInt(reqHeight);
        // selected travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<LocalImageBean> CREATOR = new Creator<LocalImageBean>() {
        @Override
        public LocalImageBean createFromParcel(Parcel in) {
            return new LocalImageBean(in);
        }

        @Override
        public LocalImageBean[] newArray(int size) {
            return new LocalImageBean[size];
        }
    };

    @Override
    public int compareTo(Object o) {
        // Orders by dateTaken ascending, e.g. 1000 against 2000 gives -1; equal beans, beans
        // sharing a date, and null or non-bean arguments all give 0.
        if (o != null && this.equals(o)) {
            return 0;
        } else if (o != null && LocalImageBean.class.isInstance(o)) {
            LocalImageBean bean = (LocalImageBean) o;
            if (this.dateTaken > bean.dateTaken) {
                return 1;
            } else if (this.dateTaken < bean.dateTaken) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
