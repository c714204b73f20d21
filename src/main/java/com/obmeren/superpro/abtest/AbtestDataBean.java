/*
 * Holds the per-entrance configurations of an abtest answer, one AbtestInfoBean for each entrance
 * id found. fromJson looks up a key formed from "infos_" and each id in
 * AbtestCenterHelper.entranceIds. createDefault builds one default entry for each of those ids, so
 * both paths follow that shared array. sdkStat is set only when the bean is read back from a
 * Parcel.
 */
package com.obmeren.superpro.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AbtestDataBean implements Parcelable, Serializable {
    private AbtestInfoBean[] infos;
    private AbtestSdkStatBean sdkStat;

    public AbtestDataBean(AbtestInfoBean[] infos) {
        this.infos = infos;
    }

    public static AbtestDataBean createDefault() {
        // With entranceIds {450, 451} this gives two entries with type ids 450 and 451, in that
        // order.
        int length = AbtestCenterHelper.entranceIds.length;
        AbtestInfoBean[] infoBeans = new AbtestInfoBean[length];
        for (int i = 0; i < length; i++) {
            AbtestInfoBean defaultBean = AbtestInfoBean.createDefault(AbtestCenterHelper.entranceIds[i]);
            infoBeans[i] = defaultBean;
        }
        return new AbtestDataBean(infoBeans);
    }

    /**
     * Null input gives null. For each entrance id it parses the object under "infos_<id>", for
     * example "infos_450". Absent keys are skipped, so the array can be shorter than entranceIds
     * or empty, and getAdConfiguration then finds no entry for the skipped ids.
     */
    public static AbtestDataBean fromJson(JSONObject object) {
        if (object != null) {
            List<AbtestInfoBean> beans = new ArrayList<>();
            int length = AbtestCenterHelper.entranceIds.length;
            for (int i = 0; i < length; i++) {
                JSONObject entranceObject = object.optJSONObject("infos_" + AbtestCenterHelper.entranceIds[i]);
                if (entranceObject != null) {
                    beans.add(AbtestInfoBean.fromJson(entranceObject, AbtestCenterHelper.entranceIds[i]));
                }
            }
            AbtestInfoBean[] infoBeans = new AbtestInfoBean[beans.size()];
            beans.toArray(infoBeans);
            return new AbtestDataBean(infoBeans);
        } else {
            return null;
        }
    }

    public AbtestInfoBean[] getInfos() {
        return infos;
    }

    @Override
    public String toString() {
        return "AbtestDataBean{" +
                "mInfos=" + Arrays.toString(infos) +
                ", mSdkStatus=" + sdkStat +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is written typed so the Parcel constructor can rebuild it with
        // AbtestInfoBean.CREATOR. That constructor must keep the read order infos, then sdkStat.
        dest.writeTypedArray(this.infos, flags);
        dest.writeParcelable(this.sdkStat, flags);
    }

    protected AbtestDataBean(Parcel in) {
        this.infos = in.createTypedArray(AbtestInfoBean.CREATOR);
        this.sdkStat = in.readParcelable(AbtestSdkStatBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AbtestDataBean> CREATOR = new Parcelable.Creator<AbtestDataBean>() {
        public AbtestDataBean readFrom(Parcel source) {
            return new AbtestDataBean(source);
        }

        @Override
        public AbtestDataBean createFromParcel(Parcel source) {
            return readFrom(source);
        }

        public AbtestDataBean[] newBeanArray(int size) {
            return new AbtestDataBean[size];
        }

        @Override
        public AbtestDataBean[] newArray(int size) {
            return newBeanArray(size);
        }
    };
}
