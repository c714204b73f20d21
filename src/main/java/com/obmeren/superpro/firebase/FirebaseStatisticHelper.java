/*
 * Records Firebase Analytics user properties for install, open and user type. Install and open are
 * limited to one update per day through day values stored in the multi-process preferences.
 */
package com.obmeren.superpro.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmeren.superpro.common.BuySdkHelper;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.AppUtils;
import com.obmeren.superpro.utils.tools.SpUtils;

public class FirebaseStatisticHelper {

  public static void logInstallEvent() {
    // Once a day; logOpenEvent keeps its own day.
    int prevDay = SpUtils.getPreferences("sp_default_multi_process").getInt("application_install_day", 0);
    int nowDay = AppUtils.getCurrentDay();
    // The day is saved only after the property is set, so a later call with the same day value
    // skips Analytics entirely.
    if (prevDay != nowDay) {
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ApplicationHelper.getContext());
      analytics.setUserProperty("install_app", nowDay + "");

      SpUtils.getPreferences("sp_default_multi_process").edit().putInt("application_install_day", nowDay).commit();
    }
  }

  public static void logOpenEvent() {
    int prevDay = SpUtils.getPreferences("sp_default_multi_process").getInt("application_open_day", 0);
    int nowDay = AppUtils.getCurrentDay();
    if (prevDay != nowDay) {
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ApplicationHelper.getContext());
      // The property value is the day number as text, overwritten on the first call of each new
      // day.
      analytics.setUserProperty("open_app", nowDay + "");

      SpUtils.getPreferences("sp_default_multi_process").edit().putInt("application_open_day", nowDay).commit();
    }
  }

  public static void logUserType() {
    // No day check here: each call reads the buy-channel user type and sets the property again.
    int track = BuySdkHelper.getBuyChannelInfo(ApplicationHelper.getContext()).getUserType();

    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ApplicationHelper.getContext());
    analytics.setUserProperty("user_type", track + "");
  }
}
