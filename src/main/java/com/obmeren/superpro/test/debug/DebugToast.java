/*
 * Toast whose show() does nothing unless the build is debuggable.
 */
package com.obmeren.superpro.test.debug;

import android.widget.Toast;

public class DebugToast extends Toast {

    protected DebugToast() {
        super(null);
    }

    @Override
    public void show() {
        if (DebugSwitchList.isDebug) {
            super.show();
        }
    }
}
