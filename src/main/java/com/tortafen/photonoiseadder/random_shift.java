/*
 * Runs a filter screen for the shared edit.bitmap. Two sliders set alpha and a line count, and two
 * checkboxes are read when Bake is pressed. Bake passes these with the source image to
 * methods.noise1 and previews the result. Apply stores the result back into edit.bitmap and
 * finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED and leaves edit.bitmap as it was.
 * A banner ad is loaded once the controls are wired.
 */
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class random_shift extends Activity {

    /**
     * Working result. It starts as a mutable ARGB_8888 copy of edit.bitmap and each bake replaces
     * it, so Apply without a bake returns an unchanged copy.
     */
    Bitmap tmp;
    Button apply,cancel,bake;
    ImageView image;
    CheckBox Check_alpha,Check_rotate;
    SeekBar seekBar_alpha,seekBar_lines;
    /**
     * alpha and lines hold the values passed to noise1, and the slider listeners below keep them
     * in step.
     */
    int alpha,blur_w,lines,w,h;
    boolean random_alpha;
    TextView textView;
    int scale;
    double level=0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_shift);

        image = findViewById(R.id.imageView_rshift);
        apply = findViewById(R.id.apply_rshift);
        cancel = findViewById(R.id.cancel_rshift);
        bake = findViewById(R.id.bake_rshift);
        Check_alpha = findViewById(R.id.checkBoxalpha_rshift);
        Check_rotate = findViewById(R.id.checkBoxrotate_rshift);
        seekBar_alpha = findViewById(R.id.seekBaralpha_rshift);
        seekBar_lines = findViewById(R.id.seekBarlines_rshift);

        // The preview is sized to the full screen width and half the screen height, taken from the
        // system display metrics rather than this window's.
        image.setLayoutParams(new LinearLayout
                .LayoutParams(Resources.getSystem().getDisplayMetrics()
                .widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/2));

        seekBar_lines.setProgress(10);
        // The listener is attached only later, so setProgress above does not run it and lines has
        // to be set by hand here, by the listener's mapping: progress 10 gives 6.
        lines = 6;

        // It starts at 255, the value the alpha listener gives for progress 0.
        alpha = 255;


        image.setImageBitmap(edit.bitmap);
        w = edit.bitmap.getWidth();
        h = edit.bitmap.getHeight();
        tmp = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);

        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Inverts the slider: progress 0 gives 255, 50 gives 255 - 127 = 128, and 100
                // gives 0.
                alpha = (255-(int)(255.*i/100.));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_lines.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress to at least one line: 0 gives 1, and 50 gives (int)25.0 + 1 = 26.
                lines = (int)(i*50./100)+1;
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
            public void onClick(View view) {

                // The result becomes the shared bitmap, and this activity drops its own reference
                // to it.
                edit.bitmap = tmp;
                tmp = null;

                Intent intent = new Intent();

                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tmp = null;
                Intent intent = new Intent();

                setResult(Activity.RESULT_CANCELED,intent);

                finish();
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methods mod = new methods();
                // It always filters edit.bitmap, never the last tmp, so baking again replaces the
                // earlier result instead of stacking on it. The checkbox states are read at click
                // time.
                tmp = mod.noise1(edit.bitmap, lines,alpha,Check_alpha.isChecked(), Check_rotate.isChecked());
                image.setImageBitmap(tmp);
            }
        });

        // The ads SDK is started with an empty completion callback, and the banner request is made
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adView_rshift);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);

    }
    private AdView mAdView3;
}
