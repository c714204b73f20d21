/*
 * Dismisses the dialog held in its package-visible field on each click.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    AdDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
