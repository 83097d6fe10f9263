/*
 * Previews a pixelation effect on the shared edit.bitmap. Two sliders set a line count and an
 * alpha value, and three checkboxes pick vertical, horizontal or both directions. Bake passes
 * these to methods() to build tmp from edit.bitmap and shows the result. Apply stores tmp into
 * edit.bitmap and returns RESULT_OK, while cancel returns RESULT_CANCELED without touching
 * edit.bitmap. Every bake starts from edit.bitmap, so only the latest bake is kept.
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

public class pix extends Activity {
    ImageView image;
    boolean random_alpha;
    CheckBox Check_alpha, Check_ver, Check_hor, Check_verhor;
    Button cancel, apply, bake;
    Bitmap tmp;
    int scale, blur_w, imageWidth, imageHeight, lines, alpha;
    SeekBar seekBar_alpha, seekBar_lines;
    TextView textView;
    double level = 0;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pix);
        image = findViewById(R.id.imageView_pix);
        apply = findViewById(R.id.apply_pix);
        cancel = findViewById(R.id.cancel_pix);
        bake = findViewById(R.id.bake_pix);
        Check_alpha = findViewById(R.id.checkBoxalpha_pix);
        Check_ver = findViewById(R.id.checkBox_pix_ver);
        Check_hor = findViewById(R.id.checkBox_pix_hor);
        Check_verhor = findViewById(R.id.checkBox_pix_verhor);
        // Vertical is checked by default, so bake has a direction even if the user never picks
        // one.
        Check_ver.setChecked(true);
        seekBar_alpha = findViewById(R.id.seekBaralpha_pix);
        seekBar_lines = findViewById(R.id.seekBarlines_pix);
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
        seekBar_lines.setProgress(25);
        alpha = 255;
        image.setImageBitmap(edit.bitmap);
        imageWidth = edit.bitmap.getWidth();
        imageHeight = edit.bitmap.getHeight();
        // Uses the same formula as the lines slider listener at progress 25, computed here because
        // setProgress ran before the listener was attached; the size term adds one per 250000
        // pixels with integer division, so a 1000x1000 image gives 1 + 50 + 4 = 55.
        lines = (1) + (int) ((25 * 200.0) / 100.0) + (imageWidth * imageHeight / 250000);
        // tmp starts as an unchanged copy, so pressing apply without baking stores a copy of the
        // original.
        tmp = edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to alpha 255..0 with truncation: 0 gives 255, 50 gives 255
                // - 127 = 128, and 100 gives 0.
                alpha = 255 - (int) ((progress * 255.0) / 100.0);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress adds 0..200 lines on top of the base of 1 plus the image-size term.
                lines = (1) + (int) ((progress * 200.0) / 100.0) + (imageWidth * imageHeight / 250000);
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
                edit.bitmap = tmp;
                // After the hand-off, edit.bitmap holds the result and this activity keeps no
                // reference to it.
                tmp = null;
                Intent returnIntent = new Intent();
                pix.this.setResult(RESULT_OK, returnIntent);
                pix.this.finish();
            }
        });
        cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit the activity
                tmp = null;
                Intent returnIntent = new Intent();
                pix.this.setResult(RESULT_CANCELED, returnIntent);
                pix.this.finish();
            }
        });
        Check_ver.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keep only one direction checked
                if (Check_ver.isChecked()) {
                    Check_hor.setChecked(false);
                    Check_verhor.setChecked(false);
                }
            }
        });
        Check_hor.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keep only one direction checked
                if (Check_hor.isChecked()) {
                    Check_ver.setChecked(false);
                    Check_verhor.setChecked(false);
                }
            }
        });
        Check_verhor.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // keep only one direction checked
                if (Check_verhor.isChecked()) {
                    Check_hor.setChecked(false);
                    Check_ver.setChecked(false);
                }
            }
        });
        bake.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pixelate in the selected direction and show the preview
                if (Check_ver.isChecked()) {
                    // Each branch reads edit.bitmap, not tmp, so a new bake replaces the previous
                    // preview instead of pixelating it again.
                    tmp = new methods().pixelate_vertical(edit.bitmap, lines, alpha, Check_alpha.isChecked(), true);
                } else if (Check_hor.isChecked()) {
                    tmp = new methods().pixelate_horizontal(edit.bitmap, lines, alpha, Check_alpha.isChecked(), true);
                } else if (Check_verhor.isChecked()) {
                    tmp = new methods().pixelate_verhorizontal(edit.bitmap, lines, alpha, Check_alpha.isChecked(), true);
                }
                // With no box checked, this shows the previous tmp again.
                image.setImageBitmap(tmp);
            }
        });

        // initialize the ads SDK and load the banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView3 = findViewById(R.id.adView_pix);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);

    }
}
