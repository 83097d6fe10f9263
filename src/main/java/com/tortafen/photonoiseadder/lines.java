/*
 * Runs the random stripes effect on the shared edit.bitmap, shown in a linesCanvas sized to the
 * full screen width and half the screen height. One seek bar sets how many stripes a bake paints.
 * Bake restarts the canvas frame from edit.bitmap and starts its per-frame loop, and Pause toggles
 * that loop. Apply stores the canvas frame into edit.bitmap with RESULT_OK, and Cancel finishes
 * with RESULT_CANCELED and leaves edit.bitmap as it was.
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

public class lines extends Activity {
    linesCanvas image;
    Button apply;
    Button cancel;
    Button bake;
    Button pause;
    SeekBar seekBar;
    TextView textView;
    /**
     * Stripe count, the square of the seek bar progress: progress 20 gives 400.0 and progress 7
     * gives 49.0.
     */
    double value = 0;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lines);
        image = findViewById(R.id.viewlines);

        apply = findViewById(R.id.applylines);
        cancel = findViewById(R.id.cancellines);
        bake = findViewById(R.id.bakelines);
        pause = findViewById(R.id.pauselines);

        seekBar = findViewById(R.id.seekBarlines);
        textView = findViewById(R.id.textViewlines);

        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels
                , Resources.getSystem().getDisplayMetrics().heightPixels/2));
        // The listener is attached only further down, so the starting value is squared here to
        // match it.
        seekBar.setProgress(20);
        value = Math.pow(20,2);
        textView.setText(String.valueOf(value));
        image.statesw = edit.bitmap.getWidth();
        image.statesh = edit.bitmap.getHeight();
        image.bitmap = edit.bitmap;
        // A mutable copy is needed because the canvas paints rows into frame with setPixel.
        image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
        image.update = true;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                value = Math.pow(progress,2);
                textView.setText(String.valueOf(value));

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
                image.pause = !image.pause;
                // invalidate is needed to resume, because the canvas re-posts its own redraw only
                // while it is unpaused and steps remain.
                image.invalidate();
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.T = value;
                // Each bake restarts from edit.bitmap instead of stacking stripes on the previous
                // result.
                image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
                // One stripe is painted per frame, so a value of 400 runs for 400 frames.
                image.steps = (int)value;
                image.pause = false;
                // Makes the next onDraw recompute the display rectangles and record the step
                // total.
                image.update = true;
                image.invalidate();
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        mAdView3 = findViewById(R.id.adViewlines);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }
}
