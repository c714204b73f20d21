/*
 * Stores a flat map of strings filled from the server's cfg array and read back by key. It crosses
 * component boundaries either through Parcel, which writes the whole map as one serializable
 * object, or through Java serialization.
 */
package com.obmeren.superpro.abtest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad configuration of one entrance: the key/values of the server's cfg object (cfg_id,
 * cfg_tb_id and the entrance's own keys). The default one holds none.
 */
public class AdConfigurationBean implements Parcelable, Serializable {
    private HashMap<String, String> values = new HashMap<>();

    public AdConfigurationBean() {
    }

    /**
     * Fills this bean from the first cfg object; null when there is none.
     */
    public AdConfigurationBean parseFromJson(JSONArray cfgs) {
        // Only the first element of cfgs is read; any further configurations are ignored.
        JSONObject cfg = cfgs != null ? cfgs.optJSONObject(0) : null;
        if (cfg == null) {
            return null;
        }
        // Every value is stored through optString, so numbers and booleans become their text, e.g.
        // 3 becomes "3"; existing keys are overwritten, so parsing twice merges into one map.
        for (Iterator<String> keys = cfg.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, cfg.optString(key));
        }
        return this;
    }

    /** A value of the configuration, or null when the server gave none. */
    public String getValue(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return "AdConfigurationBean" + values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(values);
    }

    @SuppressWarnings("unchecked")
    protected AdConfigurationBean(Parcel in) {
        // Read back in the same form it was written; the cast is unchecked because
        // readSerializable returns a plain Serializable.
        values = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<AdConfigurationBean> CREATOR = new Creator<AdConfigurationBean>() {
        @Override
        public AdConfigurationBean createFromParcel(Parcel source) {
            return new AdConfigurationBean(source);
        }

        @Override
        public AdConfigurationBean[] newArray(int size) {
            return new AdConfigurationBean[size];
        }
    };
}
