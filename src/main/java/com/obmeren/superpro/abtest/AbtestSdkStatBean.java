/*
 * Holds no state: writeToParcel writes nothing and createFromParcel reads nothing, so any field it
 * gains must be handled in both places for it to survive a Parcel.
 */
package com.obmeren.superpro.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The SDK status part of an A/B answer; AbtestDataBean carries it and no field of it is read.
 */
public class AbtestSdkStatBean implements Parcelable, Serializable {

    public AbtestSdkStatBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AbtestSdkStatBean> CREATOR = new Creator<AbtestSdkStatBean>() {
        @Override
        public AbtestSdkStatBean createFromParcel(Parcel source) {
            return new AbtestSdkStatBean();
        }

        @Override
        public AbtestSdkStatBean[] newArray(int size) {
            // Parcel uses this to make typed arrays of the bean.
            return new AbtestSdkStatBean[size];
        }
    };
}
