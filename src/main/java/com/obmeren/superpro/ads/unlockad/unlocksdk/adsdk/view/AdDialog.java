/*
 * Dialog tied to an Activity whose onDismiss callback reports dismissal, then closing, to its ad
 * source, and finishes that activity when finishOnDismiss is true. The constructor keeps the
 * activity for that finish call.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.interf.IAdView;
import com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.source.AdSource;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener, IAdView {
    private AdSource adSource;
    private Activity activity;
    private boolean finishOnDismiss;

    @Override public void onDismiss(DialogInterface dialogInterface) {
        adSource.notifyDismissed();
        adSource.notifyClosed();
        if (finishOnDismiss) activity.finish();
    }

    protected AdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
