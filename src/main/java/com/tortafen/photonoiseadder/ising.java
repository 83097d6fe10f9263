/*
 * Runs the Ising-style noise effect on the shared edit.bitmap, shown in an isingCanvas sized to
 * the full screen width and half the screen height. Two seek bars set a lattice width T and a
 * frame count steps. Nothing animates until Bake, which pushes those values into the canvas,
 * resets its frame from edit.bitmap and requests a redraw; from then on the canvas advances one
 * batch per frame. Pause toggles that loop. Apply writes the canvas frame back into edit.bitmap
 * with RESULT_OK, and Cancel finishes with RESULT_CANCELED and leaves edit.bitmap unchanged.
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

public class ising extends Activity {
    isingCanvas image;
    Button apply;
    Button cancel;
    Button bake;
    Button pause;
    SeekBar seekBar;
    SeekBar seekBarSteps;
    TextView textView;
    TextView textViewSteps;
    double value = 0;
    private AdView mAdView3;
    boolean[][] P;
    int h;
    int w;
    /**
     * Lattice width in cells: progress times 10, never below 5, so progress 0 gives 5 and progress
     * 15 gives 150.
     */
    int T;
    /**
     * Frames to animate: progress times 50, so progress 10 gives 500.
     */
    int steps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ising);
        image = findViewById(R.id.viewising);

        apply = findViewById(R.id.applyising);
        cancel = findViewById(R.id.cancelising);
        bake = findViewById(R.id.bakeising);
        pause = findViewById(R.id.pauseising);

        seekBar = findViewById(R.id.seekBarising);
        seekBarSteps = findViewById(R.id.seekBartempising);
        textView = findViewById(R.id.textViewising);
        textViewSteps = findViewById(R.id.textView5ising);

        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels
                , Resources.getSystem().getDisplayMetrics().heightPixels/2));
        // The canvas maps lattice cells and output pixels onto these source dimensions, so they
        // must be set before update triggers its first rebuild in onDraw.
        image.statesw = edit.bitmap.getWidth();
        image.statesh = edit.bitmap.getHeight();
        image.itr = 1000;
        image.bitmap = edit.bitmap;
        // A mutable copy is needed because the canvas writes into frame with setPixel, while
        // bitmap stays the original it reads colours from.
        image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
        image.update = true;

        // The listeners are attached only further down, so the starting values are computed here
        // with the same formulas instead of through onProgressChanged.
        seekBar.setProgress(15);
        T = Math.max((int)(15 * 1000.0/100.0),5);
        textView.setText(String.valueOf(T));
        seekBarSteps.setProgress(10);
        steps = 10 * 5000/100;
        textViewSteps.setText(String.valueOf(steps));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                T = Math.max((int)(progress * 1000.0/100.0),5);
                textView.setText(String.valueOf(T));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarSteps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                steps = progress * 5000/100;
                textViewSteps.setText(String.valueOf(steps));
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

                // Returns whatever the canvas has drawn so far; without a bake this is still the
                // unmodified copy made above.
                edit.bitmap = image.frame;

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invalidate is needed to resume, because the canvas re-posts its own redraw only
                // while it is unpaused and steps remain.
                image.pause = !image.pause;
                image.invalidate();
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the cell count into a scale that the canvas multiplies back: T 150 on a
                // 1000-pixel-wide image gives 0.15, so the lattice is 150 cells wide and 0.15 of
                // the height tall.
                image.T = T * 1.0 / image.statesw;
                // Each bake restarts from edit.bitmap instead of building on the previous result.
                image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
                image.pause = false;
                image.steps = steps;
                // Spin updates per frame, capped at 10000: a 50x50 image gets 2500, and any image
                // of 10000 pixels or more gets 10000.
                image.itr = Math.min(image.statesw*image.statesh,10000);
                image.bake = true;
                // Makes the next onDraw build a fresh random lattice at the new scale.
                image.update = true;
                image.invalidate();
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        mAdView3 = findViewById(R.id.adViewising);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }
}
