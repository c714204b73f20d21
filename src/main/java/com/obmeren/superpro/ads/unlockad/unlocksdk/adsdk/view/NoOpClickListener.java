/*
 * Click listener that ignores every click it receives.
 */
package com.obmeren.superpro.ads.unlockad.unlocksdk.adsdk.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // 什么都不做
    }
}
