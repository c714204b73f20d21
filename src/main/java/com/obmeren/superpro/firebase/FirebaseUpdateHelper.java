/*
 * Decides from the stored version filter whether an update dialog applies to the installed version
 * code, and replays a pending update dialog from preferences. The fields are loaded from the keys
 * FireBaseMessageService writes. showUpdateDialogIfNeeded consults isUpdateApplicable only for the
 * forced dialog.
 */
package com.obmeren.superpro.firebase;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obmeren.superpro.ui.ScannerApp;
import com.obmeren.superpro.ui.activity.EmptyActivityForDialog;
import com.obmeren.superpro.utils.tools.SpUtils;

/**
 * 提供需要更新的版本判断以及弹出相应dialog的方法
 */
public class FirebaseUpdateHelper {
    private static FirebaseUpdateHelper instance;
    private String includeVersions;
    private String excludeVersions;
    private String maxVersion;
    private String minVersion;

    /**
     * Absent keys read as empty strings, which isUpdateApplicable treats as no restriction.
     */
    private FirebaseUpdateHelper() {
        SharedPreferences sharedPreferences = SpUtils.getPreferences("sp_default_multi_process");
        minVersion = sharedPreferences.getString("min_version", "");
        maxVersion = sharedPreferences.getString("max_version", "");
        includeVersions = sharedPreferences.getString("include_version", "");
        excludeVersions = sharedPreferences.getString("exclude_version", "");
    }

    /**
     * Each call builds a new helper, so the filter reflects the preferences at the time of the
     * call.
     */
    public static FirebaseUpdateHelper getInstance() {
        instance = new FirebaseUpdateHelper();
        return instance;
    }

    /**
     * The version qualifies only if it is in the include list (or the list is empty), not in the
     * exclude list, and inside the range. For example, include "10,11", exclude "" and min "" give
     * true for version 11 and false for version 12.
     */
    public boolean isUpdateApplicable() {
        String currentVersion = ScannerApp.getVersionCode() + "";
        boolean isUpdateApplicable = true;
        boolean include = false;
        if (TextUtils.isEmpty(includeVersions)) {
            include = true;
        } else {
            // List entries are compared as exact text with the version code, so "10, 11" matches
            // version 10 but not 11 because of the space.
            String[] includes = includeVersions.split(",");
            for (String inc : includes) {
                if (inc.equals(currentVersion)) {
                    include = true;
                }
            }
        }
        boolean exclude = false;
        if (TextUtils.isEmpty(excludeVersions)) {
            exclude = false;
        } else {
            String[] excludes = excludeVersions.split(",");
            for (String exc :
                    excludes) {
                if (exc.equals(currentVersion)) {
                    exclude = true;
                }
            }
        }
        boolean rangeable = false;
        // The range is checked only when min is set; without max it is open above. For example,
        // min "10", max "20" and version 15 are in range, while 21 is not.
        if (TextUtils.isEmpty(minVersion)) {
            rangeable = true;
        } else {
            // min and max must be decimal integers; Integer.valueOf throws NumberFormatException
            // otherwise, and it is not caught here.
            int min = Integer.valueOf(minVersion);
            int max = TextUtils.isEmpty(maxVersion) ? Integer.MAX_VALUE : Integer.valueOf(maxVersion);
            int currentIntVersion = ScannerApp.getVersionCode();
            if (currentIntVersion >= min && currentIntVersion <= max) {
                rangeable = true;
            }
        }
        if (!include || exclude || !rangeable) {
            isUpdateApplicable = false;
        }
        return isUpdateApplicable;
    }

    public void showUpdateDialogIfNeeded() {
        boolean isForceUpdate = SpUtils.getPreferences("sp_default_multi_process").getBoolean("is_force_update", false);
        boolean updateDialogCloseable = SpUtils.getPreferences("sp_default_multi_process").getBoolean("update_dialog_closeable", false);
        // Default 2 means no dialog is pending; FireBaseMessageService stores 0 for the plain
        // dialog and 1 for the forced one.
        int updateDialogShowOrNot = SpUtils.getPreferences("sp_default_multi_process").getInt("update_dialog_unshow_to_show", 2);
        String title = SpUtils.getPreferences("sp_default_multi_process").getString("update_title", "");
        String detail = SpUtils.getPreferences("sp_default_multi_process").getString("update_detail", "");
        // A stored force flag takes precedence. The forced dialog shows only while the filter
        // matches and the dialog is not yet closeable, and the stored plain-dialog state is then
        // ignored.
        if (isForceUpdate) {
            if (isUpdateApplicable() && !updateDialogCloseable) {
                EmptyActivityForDialog.show(1, title, detail);
            }
        } else {
            if (updateDialogShowOrNot != 2) {
                if (updateDialogShowOrNot == 0) {
                    EmptyActivityForDialog.show(0, title, detail);
                } else if (updateDialogShowOrNot == 1) {
                    EmptyActivityForDialog.show(1, title, detail);
                }
            }
        }
    }
}
