/*
 * Static entry point of the unlock ad SDK. init stores the application context and ConfigParams,
 * parses the XML resource into per-slot integer maps and a list of server ids, starts
 * AdSdkService, initialises RequestManager and only then sets the initialized flag. Other classes
 * read this shared static state: AdSdkService and ABTestManager take their server ids from
 * getServerIds, and setAbTestParams updates the shared ConfigParams before requesting AB data
 * again. config is assigned before parsing because the parser reads config.isDebug().
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.obmeren.superpro.ads.unlockad.unlocksdk.abtest.ABTestManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AdConstants;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.data.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingApi {

	private static Context appContext;
	private static ConfigParams config;

	private static boolean initialized;
	/**
	 * Maps an ad slot tag name to the tag name and integer pairs read inside that slot.
	 */
	private static Map<String, Map<String, Integer>> adSlotConfigs = new HashMap<String, Map<String, Integer>>();

	/*serverId*/
	private static ArrayList<Integer> serverIds = new ArrayList<>();

	/**
	 * context must be non-null, or getApplicationContext throws. serverIds and adSlotConfigs are
	 * never cleared, so a second init appends the parsed ids again.
	 */
	public static void init(Context context, ConfigParams configParams) {
		if (configParams == null) {
			throw new IllegalArgumentException("configParams can not be null");
		}
		appContext = context.getApplicationContext();
		config = configParams;
		LogPrint.setEnabled(configParams.isDebug());

		// resources in xml
		parseConfigRes(context, configParams.getConfigRes());

		startSdkService();

		// 全局性的把一些代码启动
		RequestManager.init(appContext);

		initialized = true;
		LogPrint.info("AdvertisingApi", "initSdk success, configParams = " + configParams.toString());
	}

	public static ConfigParams getConfig() {
		return config;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Returns null for a slot name that had no closing tag in the parsed XML.
	 */
	public static Map<String, Integer> getSlotConfig(String slotId) {
		return adSlotConfigs.get(slotId);
	}

	/**
	 * Before init, config is null and the call does nothing; after init it mutates the shared
	 * ConfigParams that every later request reads.
	 */
	public static void setAbTestParams(String buychannel, int userType) {

		if (config != null) {
			config.setBuyChannel(buychannel);
			config.setUserType(userType);
			ABTestManager.getInstance(appContext).requestData();
		}
	}

	/**
	 * Builds a new primitive array in the order the ad_server_id tags appear in the XML, so
	 * callers cannot change the stored list.
	 */
	public static int[] getServerIds() {
		int[] ids = new int[serverIds.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = serverIds.get(i);
		}
		return ids;
	}

	private static void startSdkService() {
		Intent serviceIntent = new Intent(appContext, AdSdkService.class);
		appContext.startService(serviceIntent);
	}

	/**
	 * Each start tag becomes the current key, and each text node is parsed as an int and stored
	 * under that key. ad_server_id values are also added to serverIds. When a closing tag names an
	 * entry of AdConstants.adTypes, the collected map is stored under that slot and a new map
	 * begins. For example, slot S containing <ad_server_id>5</ad_server_id> yields adSlotConfigs S
	 * = {ad_server_id=5} and adds 5 to serverIds.
	 */
	private static void parseConfigRes(Context context, int configRes) {
		List<String> adsdkSlots = new ArrayList<String>();
		for (String name : AdConstants.adTypes) {
			adsdkSlots.add(name);
		}

		Map<String, Integer> slotConfig = new HashMap<String, Integer>();

		XmlResourceParser xrp = context.getResources().getXml(configRes);
		try {
			int xppEvent = xrp.getEventType();
			String key = "";
			while (xppEvent != XmlResourceParser.END_DOCUMENT) {
				switch (xppEvent) {
					case XmlResourceParser.START_DOCUMENT:
						break;

					case XmlResourceParser.START_TAG:
						key = xrp.getName();
						break;
					case XmlResourceParser.TEXT:
						String txt = xrp.getText();
						// Non-numeric text throws NumberFormatException, which ends parsing in the
						// catch below; slots stored before that point are kept.
						int value = Integer.parseInt(txt);
						if (key.equals("ad_server_id")) {
							serverIds.add(value);
						}
						slotConfig.put(key, value);
						break;

					case XmlResourceParser.END_TAG:
						// The key becomes the closing tag's name, so any text between this end tag
						// and the next start tag is stored under that name.
						key = xrp.getName();
						if (adsdkSlots.contains(key)) {
							adSlotConfigs.put(key, slotConfig);
							LogPrint.debug("AdvertisingApi", "解析到配置广告位：" + key);
							if (config.isDebug()) {
								for (Map.Entry<String, Integer> entry : slotConfig.entrySet()) {
									LogPrint.debug("AdvertisingApi", key + "的配置：" + entry.getKey() + " = " + entry.getValue());
								}
							}
							slotConfig = new HashMap<String, Integer>();
						}
						break;
				}
				xppEvent = xrp.next();

			}
		}
		catch (Exception e) {
			LogPrint.error("AdvertisingApi", "解析configRes配置文件异常");
		}
	}

}
