/*
 * Starts the unlock ad SDK through AdvertisingApi.init with a ConfigParams holding a fixed cid,
 * the product version, buy-channel data, new-user state, install time, the debug flag and the XML
 * slot configuration. refreshParams later pushes a new buy channel and user type, and that also
 * starts a fresh AB test request. Call init first: setAbTestParams does nothing while
 * AdvertisingApi has no config.
 */
package com.obmeren.superpro.ads.unlockad;

import com.cs.bd.commerce.util.LogUtils;
import com.obmeren.superpro.R;
import com.obmeren.superpro.ads.unlockad.unlocksdk.AdvertisingApi;
import com.obmeren.superpro.ads.unlockad.unlocksdk.ConfigParams;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.test.debug.DebugSwitchList;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.CommerceConstants;
import com.obmeren.superpro.utils.userstart.UserStartManager;

public class UnlockAdHelper {

	public static void init() {
		// ConfigParams.Builder.build throws IllegalArgumentException unless cid, product id and
		// config resource id are all above zero, so CommerceConstants.version must be positive
		// here.
		AdvertisingApi.init(ApplicationHelper.getContext(), new ConfigParams.Builder()
				.setCid(202)
				.setProductId(CommerceConstants.version)
				.setBuyChannel(BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getBuyChannel())
				.setUserType(BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getUserType())
				.setNewUser(UserStartManager.isNewUser(ApplicationHelper.getContext()))
				.setInstallTime(UserStartManager.getInstallTime(ApplicationHelper.getContext()))
				.setDebug(DebugSwitchList.isDebug)
				.setConfigRes(R.xml.unlockadsdkconfig)
				.build());

		// Applies the same debug switch to the commerce LogUtils output as to the SDK's own
		// LogPrint.
		LogUtils.setShowLog(DebugSwitchList.isDebug);
	}

	/**
	 * Leaves the other init values unchanged; only the buy channel and user type in the shared
	 * ConfigParams are replaced before AB data is requested again.
	 */
	public static void refreshParams() {
		AdvertisingApi.setAbTestParams(BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getBuyChannel(),
				BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getUserType());
	}

}
