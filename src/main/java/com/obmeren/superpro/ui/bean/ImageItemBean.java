/*
 * Carries one page's edit state between screens as a Parcelable: the two file paths, the rotation,
 * the scale, the chosen filter, the crop points and the crop switches. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, since a parcel has no field names
 * and each read takes the next value written. CREATOR is what the platform calls to rebuild an
 * item, or an array of items, from a parcel.
 */
package com.obmeren.superpro.ui.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.obmeren.superpro.core.ImageFilterTools;

/**
 * One page while it is edited: path is the source image (a document's data file), name the
 * processed one (its raw file), which is also the cache key of the processed bitmap.
 */
public class ImageItemBean implements Parcelable {
    public String path;
    public String name;
    /**
     * Rotation in degrees, added up by each turn.
     */
    public int degrees;
    /**
     * Not set by the constructor, so a new item always starts at 1; only a parcel round trip
     * carries another value across.
     */
    public float scale = 1f;
    public ImageFilterTools.FilterType filterType;
    public boolean cropped;
    public Point[] points;
    public boolean autoCrop;

    public ImageItemBean(String path, String name, int degrees, ImageFilterTools.FilterType filterType,
                         boolean cropped, Point[] points, boolean autoCrop) {
        this.path = path;
        this.name = name;
        this.degrees = degrees;
        this.filterType = filterType;
        this.cropped = cropped;
        this.points = points;
        this.autoCrop = autoCrop;
    }

    protected ImageItemBean(Parcel in) {
        path = in.readString();
        name = in.readString();
        degrees = in.readInt();
        scale = in.readFloat();
        int filterTypeIndex = in.readInt();
        // -1 stands for a null filter; any other value is an ordinal, so the FilterType enum order
        // must match between the writer and the reader.
        filterType = filterTypeIndex == -1 ? null : ImageFilterTools.FilterType.values()[filterTypeIndex];
        cropped = in.readByte() != 0;
        // Reads a null array back as null when writeTypedArray was given null.
        points = in.createTypedArray(Point.CREATOR);
        autoCrop = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(degrees);
        dest.writeFloat(scale);
        // Writes the filter as its ordinal, for example the third constant as 2, and null as -1.
        dest.writeInt(filterType == null ? -1 : filterType.ordinal());
        dest.writeByte((byte) (cropped ? 1 : 0));
        dest.writeTypedArray(points, flags);
        dest.writeByte((byte) (autoCrop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItemBean> CREATOR = new Creator<ImageItemBean>() {
        @Override
        public ImageItemBean createFromParcel(Parcel in) {
            return new ImageItemBean(in);
        }

        @Override
        public ImageItemBean[] newArray(int size) {
            return new ImageItemBean[size];
        }
    };
}
