/*
 * Entry screen showing a crop view with the app icon loaded into it, plus a button that opens the
 * camera screen; the button does not finish the splash screen, so back returns here.
 */
package com.obmeren.superpro.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmeren.superpro.R;
import com.obmeren.superpro.common.smartCrop.CropImageView;
import com.obmeren.superpro.utils.base.BaseAppCompatActivity;

public class SplashActivity extends BaseAppCompatActivity {

    private CropImageView cropImage;
    private TextView startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_splash);
        cropImage = (CropImageView) findViewById(R.id.iv_crop);
        startButton = (TextView) findViewById(R.id.button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, CameraActivity.class);
                startActivity(intent);
            }
        });
        // The launcher icon is decoded from resources and given to the crop view as its image to
        // crop.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        cropImage.setImageToCrop(bmp);
    }

}
