package com.obmeren.superpro.test.debug;

import android.widget.Toast;

import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.tools.LogUtils;

/**
 * Posts a short toast of the message in a debuggable build, and logs the same message at debug
 * level.
 */
final class ShowToastRunnable implements Runnable {
    String message;

    @Override
    public void run() {
        // makeText is Toast's own and gives a plain Toast, so the debug check is made here.
        if (DebugSwitchList.isDebug) {
            DebugToast.makeText(ApplicationHelper.getContext(), message, Toast.LENGTH_SHORT).show();
        }
        LogUtils.debug(message);
    }
}
