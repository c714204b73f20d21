/*
 * Collects device and app identifiers (device id, language, country, channel, version code and
 * name, and a statistics user id) into a JSON object and returns it as Base64 of its UTF-8 text.
 * buildDeviceInfo can be used alone for the raw object; getEncodedDeviceInfo wraps it and yields
 * null when the object could not be built.
 */
package com.base.firebasesdk.commom;

import android.content.Context;

import com.base.firebasesdk.FirebaseSdkApi;
import com.base.firebasesdk.utils.AppUtil;
import com.base.firebasesdk.utils.LogUtil;
import com.base.http.common.Machine;
import com.base.http.security.Base64;
import com.cs.statistic.StatisticsManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base 64编码设备信息
 * 
 */
public class DeviceBase64 {

    /**
     * 获取Base64编码后的设备信息
     */
    public static String getEncodedDeviceInfo(Context context) {
        // Stays null, and is returned as null, when buildDeviceInfo returns null; UTF-8 is always
        // supported by the platform, so the catch does not change the result in practice.
        String val = null;
        try {
            JSONObject obj = buildDeviceInfo(context);
            if (obj != null) {
                val = Base64.encode(obj.toString().getBytes("utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }

        return val;
    }

    /**
     * 构建设备信息JSON
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject retval = null;
        // A null context falls back to FirebaseSdkApi.context, so every Machine lookup below
        // receives that context instead.
        if (context == null) {
            context = FirebaseSdkApi.context;
        }
        try {
            retval = new JSONObject();
            retval.put("aid", Machine.getDeviceId(context));
            retval.put("lang", Machine.getLanguage(context));
            retval.put("country", Machine.getCountry(context));
            retval.put("channel", AppUtil.getChannel(context));
            retval.put("version_number", Machine.getVersionCode(context));
            retval.put("goid", StatisticsManager.getUserId(context));
            retval.put("version_name", Machine.getVersionName(context));
        } catch (JSONException e) {
            // Discards a partly filled object, so callers see either all seven keys or null.
            retval = null;
            LogUtil.logError("DeviceBase64",e.toString());
        }
        return retval;
    }

}
