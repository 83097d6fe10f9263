package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Lets the user blur edit.bitmap by shrinking it and scaling it back up; edit.bitmap is replaced
 * only when apply is pressed.
 */
public class Blur extends Activity {

    ImageView image;
    Bitmap bitmap;
    int imageWidth, imageHeight;
    Button bake, cancel, apply;
    SeekBar seekBar;
    CheckBox pixelate;
    int blur_w;
    int scale;
    double blurScale=0;
    private AdView mAdView3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blur);


        image = findViewById(R.id.imageView_blur);
        apply = findViewById(R.id.blur_apply);
        cancel = findViewById(R.id.blur_cancel);
        bake = findViewById(R.id.blur_bake);
        seekBar = findViewById(R.id.seekBar_blur);
        pixelate = findViewById(R.id.checkBox_blur);



        // The preview spans the full screen width and half the screen height.
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, (Resources.getSystem().getDisplayMetrics().heightPixels/2)));
        seekBar.setProgress(50);
        // This matches the seek bar formula at the initial progress of 50: 310 - 50*300/100 = 160.
        blur_w=160;
        image.setImageBitmap(edit.bitmap);
        imageWidth=edit.bitmap.getWidth();
        imageHeight=edit.bitmap.getHeight();
        // A mutable copy shown as the bake preview. Bake always reads edit.bitmap, so pressing it
        // again does not stack blurs.
        bitmap=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // higher progress means a smaller intermediate width, so a stronger blur
                blur_w= 310-(progress*300/100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Shrink to blur_w wide, keeping the aspect ratio, then scale back to the full size.
              // With pixelate checked, filtering is off on the upscale, so the result is blocky instead
              // of smooth. Example: 1000x500 at blur_w 160 goes to 160x80, then back to 1000x500.
              // Math.max keeps the height at least 1, as createScaledBitmap rejects 0.
              edit.bitmap=Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(edit.bitmap,blur_w,Math.max(1,(int)(blur_w*(1.0*imageHeight/imageWidth))),true),imageWidth,imageHeight,!pixelate.isChecked());


                // Set the result.
                Intent returnedResult = new Intent();
                //setResult() takes 2 parameters
                //resultCode of the operation
                //Intent with result data
                setResult(Activity.RESULT_OK, returnedResult);
                // The result intent carries no data; the caller reads edit.bitmap.
                finish();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set the result.
                Intent returnedResult = new Intent();
                //setResult() takes 2 parameters
                //resultCode of the operation
                //Intent with result data
                setResult(Activity.RESULT_CANCELED, returnedResult);
                finish();

            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same transform as apply, but only the preview changes; edit.bitmap stays as it
                // was.
                bitmap=Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(edit.bitmap,blur_w,Math.max(1,(int)(blur_w*(1.0*imageHeight/imageWidth))),true),imageWidth,imageHeight,!pixelate.isChecked());

               image.setImageBitmap(bitmap);

            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView3 = findViewById(R.id.adView_blur);
        AdRequest adRequest = new AdRequest.Builder().build();


        mAdView3.loadAd(adRequest);

    }
}
