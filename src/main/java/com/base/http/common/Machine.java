/*
 * Static helpers that read device, locale, network, package and carrier details from an Android
 * Context. Each method stands alone and queries the platform on every call. The exception is
 * getDeviceId, which stores its result in private SharedPreferences so later calls return the same
 * ID. Many methods fall back to an empty string, 0, -1 or a default value instead of throwing when
 * a service or package lookup fails.
 */
package com.base.http.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class Machine {
	
	private final static String PREF_NAME = "services_app_machine";
	private final static String KEY = "device_id";
	/**
	 * While this key is empty, getChannel skips the manifest lookup and returns "200".
	 */
	private static String channelMetaKey = "";
	
	/**
	 * 获取设备ID
	 * @return 设备ID
	 */
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "";
		}

		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// A stored ID takes priority, so the result stays the same across calls even if ANDROID_ID
		// later changes.
		String deviceId = pref.getString(KEY, null);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// With no ANDROID_ID from the platform, a random UUID is used. Saving it below makes
			// that random value stable for later calls.
			if (deviceId == null || deviceId.equals("")) {
				deviceId = UUID.randomUUID().toString();
			}
			// apply writes to disk in the background but updates the in-memory preferences at
			// once, so an immediate second call already reads the saved ID.
			pref.edit().putString(KEY, deviceId).apply();
		}
		return deviceId;
	}

	public static String getLanguage(Context context) {
		// Lowercased language code, e.g. "en"; needs a non-null context.
		return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
	}
	
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
	}

	/**
	 * 取出SIM卡中国家代码,使用ISO 3166-1 alpha-2 country code equivalent
	 *
	 * 取不到使用地区标记 [Country]
	 * @param context context
	 * @return 返回 country code
	 */
	public static String getSimCountryCode(Context context) {
		String SIMCountry = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			SIMCountry = tm.getSimCountryIso();
		} catch (Exception e) {
		}

		// A value without a comma is returned uppercased, e.g. "cn" gives "CN". A null or empty
		// value, including when the telephony lookup threw, is first replaced by the locale
		// country. A value of only spaces skips that replacement and comes back unchanged.
		if (SIMCountry == null || SIMCountry.trim().equals("") || !SIMCountry.contains(",")) {
			if(TextUtils.isEmpty(SIMCountry)){
				SIMCountry = getCountry(context);
			}
			return SIMCountry.toUpperCase();
		}

		// With a comma, the first non-blank part is used: "us,cn" gives "US" and ",cn" gives "CN".
		String[] values = SIMCountry.split(",");
		// split drops trailing empty parts, so "us," yields one part and the whole value "US," is
		// returned.
		if (values.length <= 1) {
			return SIMCountry.toUpperCase();
		}
		
		if (values[0] != null && !values[0].trim().equals("")) {
			return values[0].toUpperCase();
		}
		
		// Both parts blank, as in ", ", returns the whole value uppercased.
		if (values[1] == null || values[1].trim().equals("")) {
			return SIMCountry.toUpperCase();
		}

		return values[1].toUpperCase();
	}

	/**
	 * 网络类型 返回 2G / 3G / 4G/ WIFI
	 */
	public static String getNetworkTypeName(Context context) {
		final int networkType = getNetworkTypeCode(context);
		String networkTypeResult = "UNKNOWN";
		// Maps codes from getNetworkTypeCode to labels; 0 and any other value stay "UNKNOWN".
		switch (networkType) {
			case 4:
				networkTypeResult = "WIFI";
				break;
			case 1:
				networkTypeResult = "2G";
				break;
			case 2:
				networkTypeResult = "3G";
				break;
			case 3:
				networkTypeResult = "4G";
				break;
		}
		return networkTypeResult;
	}

	/**
	 * 取出网络类型代码
	 * 0 : Unknown
	 * 1 : 2G
	 * 2 : 3G
	 * 3 : 4G
	 * 4 : WI-FI
	 */
	@SuppressWarnings("ResourceType")
	private static int getNetworkTypeCode(Context ctx) {
		int type = 0;

		if (ctx == null) {
			return type;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return type;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, gives 0.
			if (info == null || !info.isConnected()) {
				return type;
			}
			String typeName = info.getTypeName();
			// Only the legacy type names WIFI and MOBILE are told apart; any other type name gives
			// 0.
			if (typeName.equalsIgnoreCase("WIFI")) {
				type = 4;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				type = getMobileNetworkGeneration(ctx);
			} else {
				type = 0;
			}
		} catch (Exception ignored) {
		}
		// An exception anywhere in the lookup leaves type at 0, because the assignment only
		// happens after the call returns.
		return type;
	}

	private static int getMobileNetworkGeneration(Context ctx) {
		int gen = 0;
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing service throws here; getNetworkTypeCode catches that and returns 0.
		int networkType = telephonyManager.getNetworkType();

		// Groups radio technologies into code 1, 2 or 3. Unlisted types, such as NETWORK_TYPE_NR,
		// fall to 0.
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				gen = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				gen = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				gen = 3;
				break;
			default:
				gen = 0;
		}

		return gen;
	}

	/**
	 * 判断网络是否可用
	 * @return true 可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Uses isAvailable rather than isConnected, so a network that is available but not yet
		// connected still counts as available.
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * 获取平台版本号，如"4.0.3"
	 * @return 平台版本
	 */
	public static String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备机型，如"NEXUS 6"
	 * @return 机型
	 */
	public static String getDeviceModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * 获取手机应用版本号
	 * @param context 上下文
	 * @return 版本号
	 */
	public static int getVersionCode(Context context){
		// Stays -1 when PackageManager is null or the package lookup fails.
		int versionCode = -1;
		PackageManager manager = context.getPackageManager();
		if(manager != null){
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				if(info != null)
					versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	/**
	 * 获取手机应用版本名称
	 * @param context 上下文
	 * @return 版本名称
	 */
	public static String getVersionName(Context context){
		// Stays empty when PackageManager is null or the package lookup fails.
		String versionName = "";
		PackageManager manager = context.getPackageManager();
		if(manager != null){
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				if(info != null)
					versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}

	/**
	 * 获取包名
	 */
	public static String getPackageName(Context context) {
		return (context != null) ? context.getPackageName() : "";
	}

	/**
	 * 获取渠道信息
	 */
	public static String getChannel(Context context) {
		String channel = "";
		PackageManager pm = context.getPackageManager();

		// The manifest lookup only runs when a meta-data key is configured.
		if (!TextUtils.isEmpty(channelMetaKey) && pm != null) {
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData.get(channelMetaKey) != null) {
					// String.valueOf turns non-text meta-data into text, so a numeric value 100
					// becomes "100".
					channel = String.valueOf(applicationInfo.metaData.get(channelMetaKey));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Falls back to "200" when no channel was found or the found value is empty.
		return "" + (TextUtils.isEmpty(channel)?"200":channel);
	}

	/**
	 * 获取SIM卡运营商名字
	 */
	public static String getSimOperatorName(Context context) {
		String simOperatorName = "";
		if (context != null) {
			try {
				final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The SIM operator name is read only while the SIM is ready; otherwise the empty
				// string is returned.
				if (telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
					simOperatorName = telephony.getSimOperatorName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return simOperatorName;
	}

	/**
	 * 获取网络运营商名字
	 */
	public static String getNetworkOperatorName(Context context) {
		String networkOperatorName = "";
		if (context != null) {
			try {
				final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephony != null) {
					// Unlike getSimOperatorName, this is read without checking SIM state.
					networkOperatorName = telephony.getNetworkOperatorName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return networkOperatorName;
	}


}
