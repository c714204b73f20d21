/*
 * Singleton that fetches, caches and answers AB test configuration for each server id. requestData
 * passes the server ids and install days to ABTestNetworkController. A success moves the result to
 * the main thread as message 1, where parseJson checks "success", flattens each server's cfgs into
 * a delimited string in abTestData, notifies matching listeners, reports ids to
 * AbtestCenterService and saves the raw JSON. The constructor reloads that saved JSON. Failures
 * report the ids currently held, with -1 used where none are known. getAbTestValue splits the
 * stored strings to find a value.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortatix.abtestcenter.AbtestCenterService;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.AppUtils;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestManager implements Handler.Callback, IABTestNetResultCallback {

	/**
	 * Read once when the class loads, so later LogPrint.setEnabled calls do not change the toasts
	 * and debug logs that depend on it.
	 */
	private static final boolean debugEnabled = !LogPrint.isDisabled();
	private static ABTestManager instance;

	private Context context;
	/**
	 * Captured once at construction, so AdvertisingApi.init must have parsed its XML before the
	 * first getInstance call.
	 */
	private int[] serverIds;
	private Handler handler = null;
	// 控制发起网络请求，解析服务器数据等网络相关操作
	private ABTestNetworkController networkController;

	/**
	 * Server id to flattened config: "#" between cfg objects, "|" between pairs, ":" between key
	 * and value, e.g. "a:x|b:y#c:z".
	 */
	private ArrayMap<Integer, String> abTestData;
	/**
	 * Keys are "serverId|field"; registering the same key again replaces the earlier listener.
	 */
	private ArrayMap<String, IABTestManagerListener> listeners;

	/* abtest中的服务器标识AB值 */
	private int[] abTestIds;

	private int[] filterIds;

	/**
	 * These separators are public and not final, and findValue splits with their current values;
	 * changing one after data is stored means stored strings no longer split as built.
	 */
	public static String itemSeparator = "|";
	public static String keyValueSeparator = ":";

	public static String configSeparator = "#";

	private ABTestManager(Context context) {
		this.context = context.getApplicationContext();
		// Network results are parsed, saved and passed to listeners on the main thread, whatever
		// thread the controller calls back on; the failure toasts need that thread as well.
		handler = new Handler(Looper.getMainLooper(), this);
		networkController = new ABTestNetworkController(this.context, this);
		serverIds = AdvertisingApi.getServerIds();
		abTestData = new ArrayMap<>();

		// Cached data loads before any listener can register, so it produces no notifications.
		// When the cache holds data it is still reported, which needs AdvertisingApi.getConfig()
		// to be non-null.
		loadCachedData();
		if (debugEnabled) {
			AbtestCenterService.setDebug(true);
		}
	}

	private void loadCachedData() {

		String abtestData = SharedPreferenceManager.getInstance()
				.getString("key_sdk_abtest_data", "");
		// An empty string fails JSON parsing, so nothing loads on a first launch.
		parseJson(abtestData, serverIds, true);
	}


	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * later calls is ignored.
	 */
	public synchronized static ABTestManager getInstance(Context context) {
		if (instance == null) {
			instance = new ABTestManager(context);
		}
		return instance;
	}

	/**
	 * With no connection nothing is queued for later; onFailure runs at once and reports the ids
	 * held now.
	 */
	public void requestData() {
		if (AppUtils.isNetworkConnected(context)) {
			if (!LogPrint.isDisabled()) {
				LogPrint.error("ABTestManager-sdk", "这次有网络将请求AB数据");
			}

          networkController.requestAbTest(serverIds, AppUtils.getCDays(context));
		}
		else {
			if (!LogPrint.isDisabled()) {
				LogPrint.error("ABTestManager-sdk", "没有网络不发起请求");
			}
			onFailure("没有网络不发起请求", serverIds);
		}
	}

	@Override
	public void onSuccess(String resultMsg, int[] serverIds) {
		if (!TextUtils.isEmpty(resultMsg)) {
			if (handler != null) {
				if (debugEnabled) {
					LogPrint.debug("ABTestManager-sdk", "onGetSuccess: " + resultMsg);
				}

				Message message = handler.obtainMessage(1, resultMsg);
				Bundle bundle = new Bundle();
				bundle.putIntArray("abTestId", serverIds);
				message.setData(bundle);
				message.sendToTarget();
			}
		}
	}

	@Override
	public void onFailure(final String reason, int[] serverIds) {
		if (debugEnabled) {
			LogPrint.error("ABTestManager-sdk", "请求AB数据失败，原因：" + reason);

			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "请求AB数据失败，原因：" + reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		if (abTestIds == null || abTestIds.length != serverIds.length) {
			abTestIds = new int[serverIds.length];
			for (int i = 0; i < abTestIds.length; i++) {
				abTestIds[i] = -1;
			}
		}

		if (filterIds == null || filterIds.length != serverIds.length) {
			filterIds = new int[serverIds.length];

			for (int i = 0; i < filterIds.length; i++) {
				filterIds[i] = -1;
			}
		}

		AbtestCenterService.report(context, AdvertisingApi.getConfig().getProductId(), serverIds, abTestIds, filterIds);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				String resultMsg = (String) msg.obj;
				int[] serverIds = msg.getData().getIntArray("abTestId");
				// Only JSON that parses successfully is saved, so the next launch reloads the last
				// good response.
				if (parseJson(resultMsg, serverIds, false)) {
					SharedPreferenceManager.getInstance().putString("key_sdk_abtest_data", resultMsg);
				}
				else {
					onFailure("解析数据失败", serverIds);
				}
		}
		return false;
	}

	/**
	 * True only when the text parses and "success" is true. A successful response with no "datas"
	 * object still returns true, so it is saved.
	 */
	private boolean parseJson(String resultMsg, int[] serverIds, boolean loadFromCache) {
		if (resultMsg != null) {
			try {
				JSONObject json = new JSONObject(resultMsg);
				if (isSuccess(json)) {
					return parseDatas(json, serverIds, loadFromCache);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean isSuccess(JSONObject json) {
		if (json != null) {
			return json.optBoolean("success");
		}
		else {
			return false;
		}
	}

	/**
	 * Resets both id arrays to -1, then reads "infos" when there is one server id and "infos_<id>"
	 * otherwise. effectIndex advances once per id in both branches, so positions match serverIds.
	 * Returns true in every case.
	 */
	private boolean parseDatas(JSONObject json, int[] serverIds, boolean fromCache) {
		JSONObject datas = json.optJSONObject("datas");
		if (datas != null) {
			filterIds = new int[serverIds.length];
			abTestIds = new int[serverIds.length];
			for (int i = 0; i < serverIds.length; i++) {
				filterIds[i] = -1;
				abTestIds[i] = -1;
			}

			int effectIndex = 0;
			for (int i = 0; i < serverIds.length; i++) {
				int id = serverIds[i];
				JSONObject infos = null;
				if (serverIds.length == 1) {
					infos = datas.optJSONObject("infos");
				}
				else {
					infos = datas.optJSONObject("infos_" + id);
				}
				if (infos == null) {
					effectIndex++;
					continue;
				}

				int filterId = infos.optInt("filter_id");
				int abtestId = infos.optInt("abtest_id");
				// A missing or zero filter_id or abtest_id becomes -1, matching the value used
				// when no data exists.
				filterIds[effectIndex] = (filterId == 0 ? -1 : filterId);
				abTestIds[effectIndex++] = (abtestId == 0 ? -1 : abtestId);

				JSONArray cfgs = infos.optJSONArray("cfgs");
				if (cfgs != null) {
					int count = cfgs.length();

					// An empty cfgs array removes that id's stored data. A missing cfgs array, or
					// objects with no non-empty values, leave the earlier string in place.
					if (count == 0) {
						if (abTestData != null) {
							abTestData.remove(id);
						}
					}
					else {
						StringBuffer sb = new StringBuffer();
						List<String> keys = new ArrayList<String>();
						List<String> values = new ArrayList<String>();

						for (int j = 0; j < count; j++) {
							// Once sb has content, each later cfg object adds one "#" even if it
							// adds no pairs, and configIndex in findValue counts those empty
							// slots. An object before any content adds nothing.
							if (!TextUtils.isEmpty(sb)) {
								sb.append(configSeparator);
							}

							JSONObject object = cfgs.optJSONObject(j);
							if (object != null) {
								Iterator<String> jsonKeys = object.keys();
								while (jsonKeys.hasNext()) {
									String key = jsonKeys.next();
									if (!TextUtils.isEmpty(key)) {
										// Row identifiers cfg_tb_id and cfg_id are not stored as
										// config pairs.
										if (TextUtils.equals("cfg_tb_id", key) || TextUtils.equals("cfg_id", key)) {
											continue;
										}
										String value = object.optString(key);
										if (!TextUtils.isEmpty(value)) {
											if (debugEnabled) {
												Toast.makeText(context, key + ":" + value, Toast.LENGTH_SHORT).show();
											}

											String current = sb.toString();
											if (!TextUtils.isEmpty(current)) {
												// No "|" goes right after a "#", so each cfg segment
												// starts with a pair. For example, objects {a:x,
												// b:y} and {c:z} build "a:x|b:y#c:z".
												if (!TextUtils.equals(current.substring(current.length() - 1, current.length()), configSeparator)) {
													sb.append(itemSeparator);
												}
											}
											sb.append(joinKeyValue(key, value));

											// Both distinct keys and distinct values are
											// collected, so a listener registered under a string
											// is called when that string appears as either a key
											// or a value.
											if (!keys.contains(key)) {
												keys.add(key);
											}
											if (!values.contains(value)) {
												values.add(value);
											}
										}
									}
								}
							}
						}

						if (!TextUtils.isEmpty(sb.toString())) {
							LogPrint.error("ABTestManager-sdk", id + "字段为" + sb.toString());
							// Replaces the whole earlier string for this id before listeners run,
							// so they see the new values.
							abTestData.put(id, sb.toString());
							for (String key : keys) {
								notifyListener(id, key, fromCache);
							}
							for (String value : values) {
								notifyListener(id, value, fromCache);
							}
						}
					}
				}
			}

			// Reports after every parse, cached loads included, using the ids just rebuilt.
			AbtestCenterService.report(context, AdvertisingApi.getConfig().getProductId(), serverIds, abTestIds, filterIds);
		}
		return true;
	}

	/**
	 * Callers pass only non-empty keys and values; the empty result is used only for null
	 * arguments.
	 */
	private String joinKeyValue(String key, String value) {
		if (key != null && value != null) {
			return key + keyValueSeparator + value;
		}
		return "";
	}

	public String getAbTestValue(int serverId, String field) {
		return getAbTestValue(serverId, field, 0);
	}

	/**
	 * configIndex picks one "#" segment. An index out of range or negative splits the whole string
	 * on "|" only: with "a:x|b:y#c:z", field c returns null and field b returns "y#c:z".
	 */
	public String getAbTestValue(int serverId, String field, int configIndex) {
		return findValue(serverId, field, configIndex);
	}

	/**
	 * Returns null when nothing is stored, when the id has no entry, or when no pair matches the
	 * field.
	 */
	private String findValue(int id, String field, int configIndex) {
		if (abTestData == null || abTestData.size() == 0) {
			return null;
		}
		String cfgs = abTestData.get(id);
		if (TextUtils.isEmpty(cfgs)) {
			return null;
		}

		String[] keyAndValues = null;
		// The separators are escaped because split takes a regex and "|" would otherwise mean
		// alternation.
		String[] cfgValues = cfgs.split("\\" + configSeparator);
		if (cfgValues != null && cfgValues.length > configIndex && configIndex >= 0) {
			keyAndValues = cfgValues[configIndex].split("\\" + itemSeparator);
		}
		else {
			keyAndValues = cfgs.split("\\" + itemSeparator);
		}
		for (String keyValue : keyAndValues) {
			if (!TextUtils.isEmpty(keyValue)) {
				String[] partStrs = keyValue.split("\\" + keyValueSeparator);
				if (partStrs.length >= 2) {
					String partKey = partStrs[0];
					if (field.equals(partKey)) {
						// Everything after the first "key:" is the value, so "t:1:2" gives "1:2".
						String value = keyValue.substring((partKey + keyValueSeparator).length());
						return value;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null listener or an empty field is ignored, so nothing is registered.
	 */
	public void registerListener(int serverId, String field, IABTestManagerListener listener) {
		if (listener == null || TextUtils.isEmpty(field)) {
			return;
		}
		if (listeners == null) {
			listeners = new ArrayMap<>();
		}
		try {
			listeners.put(serverId + itemSeparator + field, listener);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches only the exact "serverId|field" key; parseDatas calls this once for each distinct
	 * key and each distinct value.
	 */
	private void notifyListener(int serverId, String field, boolean cached) {
		if (listeners != null && listeners.size() > 0) {
			String key = serverId + itemSeparator + field;
			if (listeners.containsKey(key)) {
				IABTestManagerListener listener = listeners.get(key);
				if (listener != null) {
					listener.onDataChanged(serverId, field, cached);
				}
			}
		}
	}

	/**
	 * fieldOrValue can be a config key or a value, and cached is true when the data came from the
	 * saved copy.
	 */
	public interface IABTestManagerListener {
		void onDataChanged(int serverId, String field, boolean cached);
	}

}
