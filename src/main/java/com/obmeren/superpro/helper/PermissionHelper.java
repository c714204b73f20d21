/*
 * Checks runtime permissions for one activity and asks the user only for those not yet granted.
 * The constructor reads the app's target SDK level once. hasPermission picks which check to use by
 * that level, and requestMissingPermissions passes each requested name through hasPermission
 * before sending the rest in a single system request.
 */
package com.obmeren.superpro.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Stays 0 if the package lookup fails, so hasPermission then always takes the
     * PermissionChecker branch.
     */
    private int targetSdkVersion;
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean hasPermission(String permission) {
        // Apps targeting API 23 (M) or later use ActivityCompat; lower targets go through
        // PermissionChecker instead.
        if (targetSdkVersion >=  Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void requestMissingPermissions(@NonNull String[] permissions, int requestCode) {
        List<String> requestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                requestPermissions.add(permission);
            }
        }
        // When every permission is already granted, no request is sent, so no permission result
        // arrives for this requestCode.
        if (!requestPermissions.isEmpty()) {
            String[] per = new String[requestPermissions.size()];
            per = requestPermissions.toArray(per);
            ActivityCompat.requestPermissions(activity, per, requestCode);
        }
    }
}
