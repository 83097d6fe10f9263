/*
 * Previews noise on the picture held in the static edit.bitmap and hands the outcome back to the
 * screen that started it. onCreate gives the whiteCanvas view the picture and a writable copy. The
 * slider only sets noiseMix, and Bake pushes that value into the view, resets the copy and
 * restarts the run. Apply makes the view's frame the new edit.bitmap with RESULT_OK, while Cancel
 * returns RESULT_CANCELED and leaves edit.bitmap alone. edit.bitmap must hold a picture before
 * onCreate runs, since its size is read at once.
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

/**
 * Previews white noise mixed into the picture row by row on whiteCanvas. On apply, the rendered
 * frame replaces edit.bitmap.
 */
public class whiteNoise extends Activity {

    whiteCanvas image;
    Button bake, cancel,pause,apply;
    SeekBar seekBar;
    TextView textView;
    /**
     * Last slider value, from 0 to 1; it reaches the view only when Bake is pressed.
     */
    double noiseMix;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whitenoise);

        image = findViewById(R.id.viewwhitenoise);
        apply=findViewById(R.id.applywhitenoise);
        cancel=findViewById(R.id.cancelwhitenoise);
        bake=findViewById(R.id.bakewhitenoise);
        pause=findViewById(R.id.pausewhitenoise);
        seekBar=findViewById(R.id.seekBarwhitenoise);
        textView=findViewById(R.id.textViewwhitenoise);

        // As wide as the display and half as tall, taken from the system display metrics.
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, (Resources.getSystem().getDisplayMetrics().heightPixels/2)));
        image.statesw=edit.bitmap.getWidth();
        image.statesh=edit.bitmap.getHeight();
        // bitmap is the source, while frame is a mutable copy that is drawn into.
        image.bitmap = edit.bitmap;
        image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
        image.update=true;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Share of noise in each colour, from 0 (the picture) to 1 (noise only).
                noiseMix=progress/100.;
                // Shown as a plain double, so progress 20 reads "0.2".
                textView.setText(String.valueOf(noiseMix));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so noiseMix starts at 0.2 and the label already
        // shows it.
        seekBar.setProgress(20);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame object itself becomes edit.bitmap, not a copy, so the caller gets
                // exactly what the view last drew.
                edit.bitmap=image.frame;
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalidate forces a redraw so the view acts on the new pause state.
                image.pause=!image.pause;
                image.invalidate();
            }
        });
        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                image.noiseMix=noiseMix;
                // Reset from the source each time, so repeated bakes do not build on the last
                // result.
                image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
                // One step per picture row.
                image.steps=image.statesh;
                // Unpauses, so a bake started while paused runs at once.
                image.pause=false;
                image.update=true;

                image.invalidate();

            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView3 = findViewById(R.id.adViewwhitenoise);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);

    }
}
