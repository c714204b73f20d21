/*
 * Collects device and app attributes from Machine into a JSONObject and returns its UTF-8 bytes
 * Base64-encoded. getEncodedDeviceInfo calls buildDeviceInfo and returns null when that yields
 * null or when UTF-8 encoding is unavailable.
 */
package com.base.http.report.commom;

import android.content.Context;

import com.base.http.ServicesLog;
import com.base.http.common.Machine;
import com.base.http.security.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBase64 {
    public static String getEncodedDeviceInfo(Context context){
        String result = null;
        try {
            JSONObject info = buildDeviceInfo(context);
            // buildDeviceInfo returns null only after a JSONException, which leaves the result
            // null.
            if(info!= null ){
                result=Base64.encode(info.toString().getBytes("utf-8"));
            }
            return result;

        } catch (UnsupportedEncodingException e) {
            ServicesLog.logError("DeviceBase64", e.toString());
            return result;
        }
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject jsonString = null;
        try {
            jsonString = new JSONObject();
            jsonString.put("did",Machine.getDeviceId(context));
            jsonString.put("lang",Machine.getLanguage(context));
            jsonString.put("country",Machine.getCountry(context));
            jsonString.put("country_cm",Machine.getSimCountryCode(context));
            jsonString.put("net_type",Machine.getNetworkTypeName(context));
            jsonString.put("channel",Machine.getChannel(context));
            jsonString.put("phone_model",Machine.getDeviceModel());
            jsonString.put("dtype", 1);
            jsonString.put("app_version_number",Machine.getVersionCode(context));
            jsonString.put("system_version_name",Machine.getOsVersion());

            jsonString.put("sdk_version_number",1);
            // putOpt skips a null value, so these keys are simply absent when the operator name is
            // null.
            jsonString.putOpt("sim_operator", Machine.getSimOperatorName(context));
            jsonString.putOpt("network_operator", Machine.getNetworkOperatorName(context));
            jsonString.put("package_name",Machine.getPackageName(context));
            return jsonString;
        } catch (JSONException e) {
            // Any failing put discards the partly built object, so callers get null rather than
            // partial data.
            return null;
        }
    }
}
