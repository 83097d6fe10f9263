/*
 * Runs a screen that feeds the shared edit.bitmap to a rand_walkCanvas view. The view gets the
 * source size, the source itself and a mutable copy in its frame field. A slider sets fraction
 * from 0 to 1 and gives the view its cube as pf1. Bake resets frame from the source, sets 1000
 * steps, unpauses and redraws, and Pause toggles the view's pause flag. Apply stores the view's
 * frame into edit.bitmap with RESULT_OK, and Cancel leaves it untouched.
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

public class random_walk extends Activity {

    Button apply, cancel, bake, pause;
    SeekBar seekBar;
    TextView textView;
    double fraction = 0.0;
    Bitmap bitmap;
    Bitmap bitmap_copy;
    rand_walkCanvas image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_walk);

        image = findViewById(R.id.view_rw);
        apply = findViewById(R.id.apply_rw);
        cancel = findViewById(R.id.cancel_rw);
        bake = findViewById(R.id.bake_rw);
        pause = findViewById(R.id.pause_rw);
        seekBar = findViewById(R.id.seekBar_rw);
        textView = findViewById(R.id.textView_rw);

        image.setLayoutParams(new LinearLayout
                .LayoutParams(Resources.getSystem().getDisplayMetrics()
                .widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));

        seekBar.setProgress(20);
        // Set by hand because the listener is attached later, so setProgress(20) does not run it.
        // Progress 20 maps to 0.2.
        fraction = 0.2;
        textView.setText(String.valueOf(fraction));
        // The view is given the source dimensions, the untouched source, and a separate mutable
        // copy as frame, and its update flag is raised.
        image.statesw = edit.bitmap.getWidth();
        image.statesh = edit.bitmap.getHeight();
        image.bitmap = edit.bitmap;

        image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        image.update = true;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int i, boolean b) {
                // fraction is progress / 100 and pf1 is its cube, so low settings shrink fast: 0.2
                // gives 0.008 and 0.5 gives 0.125.
                fraction = i * 1. / 100.;
                image.pf1 = fraction * fraction * fraction;
                textView.setText(String.valueOf(fraction));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {

            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever frame holds at the moment of the press becomes the shared bitmap.
                edit.bitmap = image.frame;

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);

                finish();
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the view's pause flag and requests a redraw so the view sees the change.
                image.pause = !image.pause;
                image.invalidate();
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each bake starts again from a fresh copy of edit.bitmap. pf1 is recomputed here
                // because onCreate only sets fraction, so a bake before any slider move still uses
                // 0.2 cubed, which is 0.008.
                image.pf1 = fraction * fraction * fraction;
                image.frame = edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                image.steps = 1000;
                image.pause = false;
                image.update = true;
                image.invalidate();
            }
        });


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adView_rw);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    private AdView mAdView3;
}
