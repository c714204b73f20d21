/*
 * Collects device and app properties from Machine into a JSON object and Base64-encodes the
 * object's UTF-8 text. buildDeviceInfo builds the object and getEncodedDeviceInfo encodes it.
 */
package com.base.health.plugin.commom;

import android.content.Context;

import com.base.http.ServicesLog;
import com.base.http.common.Machine;
import com.base.http.security.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************
 * description : DeviceBase64
*******************************************************/
public class DeviceBase64 {
  /**
   * get encoded base 64 string of device information
   */
  public static String getEncodedDeviceInfo(Context context) {
    // Stays null when the JSON could not be built or UTF-8 encoding failed.
    String result = null;
    try {
      JSONObject jsonObject = buildDeviceInfo(context);
      if (jsonObject != null) {
        //do base64
        result = Base64.encodeToString(jsonObject.toString().getBytes("utf-8"));
      }
    } catch (UnsupportedEncodingException e) {
      ServicesLog.logError("DeviceBase64", e.toString());
    }
    return result;
  }

  /**
   * Returns null rather than a partly filled object if any put throws JSONException.
   */
  public static JSONObject buildDeviceInfo(Context context) {
    JSONObject json = null;
    try {
      json = new JSONObject();
      // These key names are what a reader of the JSON sees, so renaming one changes the output
      // format.
      json.put("did", Machine.getDeviceId(context));
      json.put("lang", Machine.getLanguage(context));
      json.put("country", Machine.getCountry(context));
      json.put("country_cm", Machine.getSimCountryCode(context));
      json.put("net_type", Machine.getNetworkTypeName(context));
      json.put("channel", Machine.getChannel(context));
      json.put("phone_model", Machine.getDeviceModel());
      // dtype and sdk_version_number are fixed at 1, not read from the device.
      json.put("dtype", 1);
      json.put("app_version_number", Machine.getVersionCode(context));
      json.put("system_version_name", Machine.getOsVersion());
      json.put("sdk_version_number", 1);
    } catch (JSONException e) {
      json = null;
    }
    return json;
  }
}
