/*
 * Sets up the FwadApi library. init picks the test or production server from
 * DebugSwitchList.useTestEntranceId, then passes the app context, buy channel, user type and
 * crash-report version, and turns library logging on only in debug builds. updateParams sends the
 * same three values again through setParam, so the library can pick up buy-channel data that has
 * changed since init.
 */
package com.obmeren.superpro.ads.floatwindowad;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.fwad.api.FwadApi;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.crash.CrashReportManager;

public class FloatWindowAdHelper {

	public static void init() {
		if (DebugSwitchList.useTestEntranceId) {
			FwadApi.setsTestServer(true);
		}
		else {
			FwadApi.setsTestServer(false);
		}
		// Buy-channel info is looked up once per argument, so the channel and the user type each
		// come from their own getBuyChannelInfo call.
		FwadApi.init(ApplicationHelper.getContext(), BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getBuyChannel(),
				BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getUserType(),
				CrashReportManager.getInstance().getVersion());

		LogUtils.setShowLog(DebugSwitchList.isDebug);
	}

	public static void updateParams() {
		FwadApi.setParam(ApplicationHelper.getContext(), BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getBuyChannel(),
				BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getUserType(),
				CrashReportManager.getInstance().getVersion());
	}

}
