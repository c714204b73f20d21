/*
 * Lazily created singleton that stores the version string passed to init and reports it back,
 * falling back to "200" when none has been set.
 */
package com.obmeren.superpro.utils.crash;

import android.content.Context;

public class CrashReportManager {
	private static CrashReportManager instance;
	private boolean debug;
	private String version;

	private CrashReportManager(boolean debug) {
		this.debug = debug;
	}

	public static CrashReportManager getInstance() {
		return getInstance(false);
	}

	/**
	 * The debug flag matters only on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static CrashReportManager getInstance(boolean debug) {
		if (instance == null) {
			instance = new CrashReportManager(debug);
		}
		return instance;
	}

	public void init(Context context, boolean debug,
			String multiProcessName, String channel, String version) {
		if (this.debug) {
		}
		
		this.version = version;
	}

	public String getVersion() {
		return this.version != null ? this.version : "200";
	}

}
