/*
 * Hosts the animated noise preview. It loads the shared edit.bitmap into a noise3Canvas view and
 * lets a slider pick a step count. On bake, it restarts the canvas from a fresh copy, so each
 * frame scatters more noise. Apply writes the canvas frame back to edit.bitmap and returns
 * RESULT_OK, while cancel returns RESULT_CANCELED and leaves edit.bitmap as it was. The canvas
 * fields statesw, statesh, bitmap and frame are set before update is raised, because the next draw
 * rebuilds its rectangles from them.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class noise3 extends Activity {

    noise3Canvas image;
    TextView textView;
    SeekBar seekBar;
    Button apply, bake, cancel, pause;
    double sliderValue = 0.0;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noise3);
        image = findViewById(R.id.viewnoise3);
        apply = findViewById(R.id.applynoise3);
        cancel = findViewById(R.id.cancelnoise3);
        bake = findViewById(R.id.bakenoise3);
        pause = findViewById(R.id.pausenoise3);
        seekBar = findViewById(R.id.seekBarnoise3);
        textView = findViewById(R.id.textViewnoise3);
        // The view takes the full screen width and half the screen height, and the canvas centres
        // its picture in that area.
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
        seekBar.setProgress(20);
        // Set by hand to match the slider start, because the listener is attached only later:
        // progress 20 maps to 20 * 10000 / 100 = 2000 steps.
        sliderValue = 2000;
        textView.setText(String.valueOf(sliderValue));
        image.statesw = edit.bitmap.getWidth();
        image.statesh = edit.bitmap.getHeight();
        image.bitmap = edit.bitmap;
        // The canvas reads alpha from the untouched bitmap and draws its noise into this mutable
        // ARGB copy.
        image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        image.update = true;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to 0..10000 steps, e.g. 37 gives 3700.0.
                sliderValue = (progress * 10000.0) / 100.0;
                textView.setText(String.valueOf(sliderValue));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        apply.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save Image and exit the activity
                edit.bitmap = image.frame;
                Intent returnIntent = new Intent();
                noise3.this.setResult(RESULT_OK, returnIntent);
                noise3.this.finish();
            }
        });
        cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit the activity
                Intent returnIntent = new Intent();
                noise3.this.setResult(RESULT_CANCELED, returnIntent);
                noise3.this.finish();
            }
        });
        pause.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause or resume the noise animation
                image.pause = !image.pause;
                // A redraw is needed to restart the loop, since onDraw only reposts itself while
                // it is unpaused and steps remain.
                image.invalidate();
            }
        });
        bake.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.T = sliderValue;
                // Starting from a new copy of edit.bitmap discards the noise from earlier bakes,
                // so repeated bakes do not stack.
                image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Each step is one onDraw pass that changes a batch of pixels, so this count sets
                // how long the animation runs.
                image.steps = (int) sliderValue;
                image.pause = false;
                // Raising update makes the next draw recompute the source and destination
                // rectangles for the new size.
                image.update = true;
                image.invalidate();
            }
        });

        // initialize the ads SDK and load the banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView3 = findViewById(R.id.adViewnoise3);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);

    }
}
