package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cs.bd.ad.AdSdkApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;

import java.util.Calendar;
import java.util.Locale;

/**
 * Collects stateless Android helpers used by the ad code: opening a URL in an external activity,
 * detaching a view from its parent, resolving a country code, checking connectivity, formatting
 * the date, and counting days since first start. The country lookup prefers the SIM and falls back
 * to the system locale. The install-day count reads the first-start time from AdvertisingApi's
 * config and writes it through SharedPreferenceManager when it is still 0.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    /**
     * Returns true only if startActivity did not throw. A null context, an empty URL, or an
     * exception such as no matching activity all give false.
     */
    public static boolean openUrl(Context context, String url){
        boolean ret = false;
        if (context != null && !TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            if (uri != null){
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The new-task flag is needed because callers such as openAdChoices pass the
                // application context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    ret = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Adding a view that already has a parent throws, so callers detach the view here before
     * re-adding it elsewhere. A null view, or a parent that is not a ViewGroup, is left alone.
     */
    public static void removeViewParent(View v){
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof ViewGroup){
                ViewGroup parentView = (ViewGroup) v.getParent();
                parentView.removeView(v);
            }
        }
    }

    /**
     * Any exception while querying the SIM leaves the code empty, so the locale fallback is used.
     * For a comma list, the first non-blank entry wins: "us,ca" gives "us", ",ca" gives "ca", and
     * " , " falls back to the locale.
     */
    public static String getCountryCode(Context context) {
        String countryCode = "";
        try {
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getSimCountryIso();
        } catch (Exception e) {
        }
        //SIM获取不到，采用系统默认语言国家
        if (countryCode == null || "".equals(countryCode.trim())) {
        	countryCode = getLocaleCountry(context);
        } else if(countryCode.contains(",")){
        	String[] countryCodes = countryCode.split(",");
            if(countryCodes != null && countryCodes.length > 1) {
            	if(countryCodes[0] != null && !"".equals(countryCodes[0].trim())) {
                    countryCode = countryCodes[0];
            	}else if(countryCodes[1] != null && !"".equals(countryCodes[1].trim())) {
                    countryCode = countryCodes[1];
                }else {
                	countryCode = getLocaleCountry(context);
                }
            }
        }
        return countryCode ;
    }
    
    public static String getLocaleCountry(Context context) {
    	Locale locale = context.getResources().getConfiguration().locale;
    	return locale.getCountry() ;
    }

    /**
     * Any exception thrown while reading the active network is caught and yields false, as do a
     * null context and a missing manager.
     */
    public static boolean isNetworkConnected(Context context){

        boolean ret = false;

        if (context == null) return false;

        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (cwjManager != null){
                info = cwjManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()){
                    ret = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Get current date's expression as year, zero-based month and day, each month and day padded to two digits
     * @return
     */
    public static String getDateString() {
        Calendar calendar = Calendar.getInstance();

        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR));

        // For month index 2 and day 5, this appends "02" and then "05", so the result is the year
        // followed by "0205".
        int month = calendar.get(Calendar.MONTH);
        if (month < 10)
            builder.append("0").append(month);
        else
            builder.append(month);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            builder.append("0").append(day);
        else
            builder.append(day);

        return builder.toString();
    }

    /**
     * Opens a fixed ad-choices page, using the application context and relying on openUrl's
     * new-task flag.
     */
    public static void openAdChoices() {
        openUrl(AdvertisingApi.getAppContext(), "https://m.facebook.com/ads/ad_choices");
    }

    /**
     * Receives a whole-day count. On failure, InstallDaysNtpCallback passes -1 when no saved time
     * exists.
     */
    public interface IInstallDaysResultCallBack{

        void onSuccess(int days);

        void onFailure(int days);
    }

    /**
     * When the stored first-start time is 0, this saves the current local time and returns 0.
     * Otherwise the long division drops partial days before ceil runs, so 36 hours gives 1. A
     * negative difference returns 0.
     */
    public static int getInstallDays() {
        int days = 0;
        long currentTime = System.currentTimeMillis();
        long firstStartServerTime = AdvertisingApi.getConfig().getFirstStartServerTime();
        if (firstStartServerTime == 0) {
            SharedPreferenceManager.getInstance().setFirstStartServerTime(System.currentTimeMillis());
        } else {
            int elapsedDays = (int) Math.ceil((currentTime - firstStartServerTime) / (1000 * 60 * 60 * 24));
            if (elapsedDays > 0) {
                days = elapsedDays;
            }
        }
        return days;
    }

    /**
     * Delegates to the SDK's day calculation, using the same first-start time that getInstallDays
     * reads.
     */
    public static int getCDays(Context context) {
        return AdSdkApi.calculateCDays(context, AdvertisingApi.getConfig().getFirstStartServerTime());
    }
}
