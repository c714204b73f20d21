/*
 * Runs as the background service that AdvertisingApi.init starts. On its first start command it
 * builds one repeating AB test request task and hands it to the SchedulerManager singleton.
 * Whether a request is due is decided from two values kept in SharedPreferenceManager: the last
 * request time and a string of the configured server ids. onDestroy releases the scheduler
 * singleton.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.LogPrint;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.utils.SharedPreferenceManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.scheduler.SchedulerManager;
import com.obmeren.superpro.ads.unlockad.unlocksdk.scheduler.task.ABTestRequestDataTask;
import com.obmeren.superpro.utils.tools.TimeUtils;

public class AdSdkService extends Service {
	private static final boolean debugEnabled = !LogPrint.isDisabled();

	private SchedulerManager scheduler;
	/**
	 * Each startService call reaches onStartCommand again; this flag keeps one service instance
	 * from scheduling the task twice. A newly created instance starts at false and schedules
	 * again.
	 */
	private boolean started;

	public AdSdkService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (debugEnabled) {
			LogPrint.debug("AdSdkService", "onCreate");
		}
		scheduler = SchedulerManager.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (debugEnabled) {
			LogPrint.debug("AdSdkService", "onBind");
		}
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (debugEnabled) {
			LogPrint.debug("AdSdkService", "onStartCommand");
		}

		if (!started) {
			scheduleTasks();
			started = true;
		}
		// Asks the system to recreate the service after it is killed; the intent is not read, so a
		// null redelivery is harmless here.
		return START_STICKY;
	}

	private void scheduleTasks() {
		scheduleAbTestTask();
	}

	// Requests AB data right away when never requested (or server ids changed), then every 8 hours
	private void scheduleAbTestTask() {
		final ABTestRequestDataTask abTestRequestDataTask = new ABTestRequestDataTask(this);
		abTestRequestDataTask.setTaskKey("key_abtest_task");
		long startTime = System.currentTimeMillis();
		long lastRequestTime = SharedPreferenceManager.getInstance().getLastAbTestRequestTime();
		String savedServerIds = SharedPreferenceManager.getInstance().getAbTestServerId();
		String serverIdString = "";
		// Ids are joined with no separator, so {3, 12} becomes "312", and that string is compared
		// with the stored one.
		final int[] serverIds = AdvertisingApi.getServerIds();
		for (int i : serverIds) {
			serverIdString += String.valueOf(i);
		}
		// A change in the configured ids resets lastRequestTime to 0, which forces an immediate
		// request and stores the new id string.
		if (!TextUtils.equals(savedServerIds, serverIdString)) {
			lastRequestTime = 0;
			SharedPreferenceManager.getInstance().setAbTestServerId(serverIdString);
		}
		if (lastRequestTime == 0) {
			abTestRequestDataTask.execute();
		}
		// 28800000 ms is 8 hours. With a last request 2 h ago, the first trigger is now + 6 h.
		// With one 10 h ago the condition is false, startTime stays at now, and the task is due at
		// once.
		if (lastRequestTime == 0) {
			startTime = System.currentTimeMillis() + 28800000L;
		}
		else {
			if (lastRequestTime + 28800000L > startTime) {
				startTime = lastRequestTime + 28800000L;
			}
		}
		abTestRequestDataTask.setTriggerTime(startTime);
		abTestRequestDataTask.setIntervalMillis(28800000L);
		abTestRequestDataTask.setAction("scheduler_action_abtest");
		if (scheduler != null) {
			scheduler.scheduleTask(abTestRequestDataTask);
		}
		LogPrint.debug("AdvertisingApi", "初始化ab请求，响应时间 = " + TimeUtils.formatTime(startTime));
	}

	@Override
	public void onDestroy() {
		if (debugEnabled) {
			LogPrint.debug("AdSdkService", "onDestroy");
		}
		// The scheduler is released only if onCreate obtained it, and the field is cleared so no
		// later call uses a released instance.
		if (scheduler != null) {
			SchedulerManager.releaseInstance();
			scheduler = null;
		}
		super.onDestroy();
	}


}
