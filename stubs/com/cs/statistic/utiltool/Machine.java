// Stand-in for the maker's statistics SDK com.cs.statistic (not served): device values read from
// Android's own APIs.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Machine {

    /** The phone's IMEI, or "" when it can't be read (no permission, no phone). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The country of the device's locale. */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** The SIM's country code, upper case when asked; "" without a SIM. */
    public static String getSimCountryIso(Context context, boolean upperCase) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null) {
            return "";
        }
        return upperCase ? country.toUpperCase(Locale.US) : country;
    }
}
