/*
 * Screen that fills the version name into the about_version string of the about layout; start
 * opens it.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;
import com.obmeren.superpro.utils.tools.AppUtils;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before about_version can be found.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.about_version, AppUtils.getVersionName(this, getPackageName())));
    }
}
