/*
 * Holds one answer from the abtest service: a success flag, a message, a status code and the data
 * block with the per-entrance configurations. fromJson builds it from the service JSON, and
 * createDefault builds a successful answer from default configurations. The Parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package com.obmeren.superpro.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Abtest返回Bean类
 */
public class AbtestBean implements Parcelable, Serializable {
    private boolean success;
    private String message;
    private AbtestDataBean data;
    private int status;

    public AbtestBean(boolean success, String message, AbtestDataBean data, int status) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.status = status;
    }

    /**
     * Gives success true, message "ok", status 200 and one default entry for each entrance id.
     * getAdConfiguration falls back on this when nothing is cached.
     */
    public static AbtestBean createDefault() {
        AbtestDataBean dataBean = AbtestDataBean.createDefault();
        return new AbtestBean(true, "ok", dataBean, 200);
    }

    /**
     * A null object gives null. A missing "success" reads as false and a missing "status" as -1.
     * The data block comes from the "datas" key and is null when that key is absent, which
     * saveResult checks before caching.
     */
    public static AbtestBean fromJson(JSONObject object) {
        if (object != null) {
            boolean success = object.optBoolean("success");
            int status = object.optInt("status", -1);
            String message =  object.optString("message");
            JSONObject dataObject = object.optJSONObject("datas");
            AbtestDataBean dataBean = AbtestDataBean.fromJson(dataObject);
            return new AbtestBean(success, message, dataBean, status);
        } else {
            return null;
        }
    }

    public AbtestDataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AbtestBean{" +
                "mSuccess=" + success +
                ", mMessage='" + message + '\'' +
                ", mData=" + data +
                ", mStatus=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true, and the fields go in the order success,
        // message, data, status that the Parcel constructor reads back.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.status);
    }

    protected AbtestBean(Parcel in) {
        this.success = in.readByte() != 0;
        this.message = in.readString();
        this.data = in.readParcelable(AbtestDataBean.class.getClassLoader());
        this.status = in.readInt();
    }

    /**
     * readFrom and newBeanArray only delegate, because the Parcelable contract calls
     * createFromParcel and newArray.
     */
    public static final Creator<AbtestBean> CREATOR = new Creator<AbtestBean>() {
        public AbtestBean readFrom(Parcel source) {
            return new AbtestBean(source);
        }

        @Override
        public AbtestBean createFromParcel(Parcel source) {
            return readFrom(source);
        }

        public AbtestBean[] newBeanArray(int size) {
            return new AbtestBean[size];
        }

        @Override
        public AbtestBean[] newArray(int size) {
            return newBeanArray(size);
        }
    };
}
