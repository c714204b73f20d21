/*
 * Holds the abtest result for one entrance: the filter and abtest ids from the service, the
 * entrance type id and the ad configuration. fromJson parses one entrance object and also reports
 * the received ids through AbtestCenterService.report, so every parse of a service answer sends
 * that report. createDefault sets both ids to -1 and takes a default configuration from
 * ConfigurationBeanFactory.
 */
package com.obmeren.superpro.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatix.abtestcenter.AbtestCenterService;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.LogUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbtestInfoBean implements Parcelable, Serializable {
    private int filterId;
    private int abtestId;
    private AdConfigurationBean cfg;
    private int typeId;

    public AbtestInfoBean(int filterId, int abtestId, AdConfigurationBean cfg, int typeId) {
        this.filterId = filterId;
        this.abtestId = abtestId;
        this.typeId = typeId;
        this.cfg = cfg;
    }

    /**
     * AbtestDataBean.createDefault calls this for each entrance id. The -1 ids equal the values
     * fromJson uses when the service omits them.
     */
    public static AbtestInfoBean createDefault(int id) {
        AdConfigurationBean cfgBean = ConfigurationBeanFactory.createDefaultBean();
        return new AbtestInfoBean(-1, -1, cfgBean, id);
    }

    /**
     * The typeId comes from the caller, as the id whose key held this object, not from the JSON.
     * The "cfgs" array is parsed through a newly created default bean, and a null parse result is
     * replaced by a new default configuration.
     */
    public static AbtestInfoBean fromJson(JSONObject object, int typeId) {
        if (object != null) {
            int filterId = object.optInt("filter_id", -1);
            int abtestId = object.optInt("abtest_id", -1);
            JSONArray cfgObject = object.optJSONArray("cfgs");
            AdConfigurationBean cfgBean = ConfigurationBeanFactory.createDefaultBean().parseFromJson(cfgObject);
            if (cfgBean == null) {
                LogUtils.d("Abtest服务器拉去数据为空，返回默认配置");
                cfgBean = ConfigurationBeanFactory.createDefaultBean();
            }
            AbtestInfoBean infoBean = new AbtestInfoBean(filterId, abtestId, cfgBean, typeId);
            // Sends channelId with this entrance's type, abtest and filter ids. It runs on every
            // parse of an entrance object, including those from retries and forced requests in
            // AbtestCenterHelper.
            AbtestCenterService.report(ApplicationHelper.getContext(), AbtestCenterHelper.channelId, typeId, abtestId, filterId);
            LogUtils.d("AbtestInfoBean= " + infoBean);
            return infoBean;
        } else {
            LogUtils.d("AbtestInfoBean= null");
            return null;
        }
    }

    public int getTypeId() {
        return typeId;
    }

    public AdConfigurationBean getCfg() {
        return cfg;
    }

    @Override
    public String toString() {
        return "AbtestInfoBean{" +
                "mFilterId=" + filterId +
                ", mAbtestId=" + abtestId +
                ", mTypeId=" + typeId +
                ", mCfg=" + cfg +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as filterId, abtestId, typeId, cfg, which differs from the
        // constructor's argument order, and the Parcel constructor reads them in this same order.
        dest.writeInt(this.filterId);
        dest.writeInt(this.abtestId);
        dest.writeInt(this.typeId);
        dest.writeParcelable(this.cfg, flags);
    }

    protected AbtestInfoBean(Parcel in) {
        this.filterId = in.readInt();
        this.abtestId = in.readInt();
        this.typeId = in.readInt();
        this.cfg = in.readParcelable(AdConfigurationBean.class.getClassLoader());
    }

    public static final Creator<AbtestInfoBean> CREATOR = new Creator<AbtestInfoBean>() {
        public AbtestInfoBean readFrom(Parcel source) {
            return new AbtestInfoBean(source);
        }

        @Override
        public AbtestInfoBean createFromParcel(Parcel source) {
            return readFrom(source);
        }

        public AbtestInfoBean[] newBeanArray(int size) {
            return new AbtestInfoBean[size];
        }

        @Override
        public AbtestInfoBean[] newArray(int size) {
            return newBeanArray(size);
        }
    };
}
