/*
 * Lets the user paint over the image held in edit.bitmap, using two linked custom canvas views
 * stacked in one frame, and returns RESULT_OK or RESULT_CANCELED to the caller. Seek bars and the
 * swap check box write brush settings straight into fields of the top canvas and usually
 * invalidate it. The buttons toggle painting versus zoom, show or hide the tuning panels, switch
 * full-screen size, undo, redo, reset and smooth. The flags tune_show, bfullscreen and image.draw
 * are shared by the click handlers and onBackPressed, so both paths must change them together with
 * the matching views.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Activity whose state lives in the view fields below plus a few mode flags, with no
 * saved-instance handling in the shown code.
 */
public class draw_alpha extends Activity {

    draw_alphaCanvas image;
    draw_alphaCanvas_bottom bottom;
    Bitmap bitmap, bitmap_copy;
    Button apply, cancel, reset, smooth;
    LinearLayout layout1, layout2, layout3;
    CheckBox swap;
    SeekBar seekBarA, seekBarW, seekBarB, seekBarS;
    /**
     * tune_show mirrors the visibility of the three tuning layouts, and bfullscreen records
     * whether the canvases use full or half of image.height.
     */
    boolean tune_show, bfullscreen;
    ImageButton fullscreen, undo, redo, zoom, tune;
    TextView alphaText, widthText, blurText;
    FrameLayout frameLayout;
    /**
     * Set by the first back press at the outermost level and cleared 2000 ms later, so only a
     * second press within that window leaves the activity.
     */
    boolean doubleBackToExitPressedOnce=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_alpha);

        bitmap = edit.bitmap;
        // Makes a mutable ARGB_8888 copy, so the source bitmap is left as it was.
        bitmap_copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        tune_show = false;
        bfullscreen = false;

        image =  findViewById(R.id.viewwhite_alpha);
        // Forces the top canvas to draw through a software layer instead of hardware acceleration.
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bottom = findViewById(R.id.viewwhite_alpha_bottom);
        apply = findViewById(R.id.applywhite_alpha);
        cancel = findViewById(R.id.cancelwhite_alpha);
        reset = findViewById(R.id.alpha_reset);
        smooth = findViewById(R.id.draw_alpha_smooth);
        fullscreen = findViewById(R.id.drawalpha_fullscreen);
        fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
        undo = findViewById(R.id.drawalpha_undo);
        undo.setImageDrawable(getResources().getDrawable(R.drawable.undo_icon));
        redo = findViewById(R.id.drawalpha_redo);
        redo.setImageDrawable(getResources().getDrawable(R.drawable.redo_icon));
        zoom = findViewById(R.id.drawalpha_zoom);
        zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
        tune = findViewById(R.id.drawalpha_tune);
        tune.setImageDrawable(getResources().getDrawable(R.drawable.tune_icon));
        seekBarA = findViewById(R.id.seekBar_alpha);
        seekBarW = findViewById(R.id.seekBar_width);
        seekBarB = findViewById(R.id.seekBar_blur);
        seekBarS = findViewById(R.id.seekBar_alpha_smooth);
        swap = findViewById(R.id.checkBox_draw_alpha);
        alphaText = findViewById(R.id.textalpha_opacity);
        widthText = findViewById(R.id.textalpha_width);
        blurText = findViewById(R.id.textalpha_blur);
        layout1 = findViewById(R.id.drawalpha_layout1);
        layout2 = findViewById(R.id.drawalpha_layout2);
        layout3 = findViewById(R.id.drawalpha_layout3);

        // Tuning panels start hidden, matching tune_show = false.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);

        frameLayout = findViewById(R.id.framelayout_drawalpha);

        // Split view: each canvas, and the frame holding them, takes half of image.height; the
        // fullscreen handler switches between this and the full height.
        image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
        bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));

        // The seek bar listeners are attached only further down, so these setProgress calls fire
        // nothing, and the matching width value and label texts are set by hand here.
        seekBarA.setProgress(100);
        // Same formula as the width listener at progress 50; for min(imh, imw) = 1000 this gives
        // 100 * 0.5 + 1 = 51.
        image.strokewidth = Math.min(image.imh, image.imw) * 1.f/10 *0.5f +1;
        seekBarW.setProgress(50);
        seekBarS.setProgress(50);
        seekBarB.setProgress(10);
        alphaText.setText(String.format("%.2f", (1- (float) image.alpha/255)));
        widthText.setText(String.valueOf(50));
        blurText.setText(String.valueOf(10));

        // Links the two canvases both ways before any listener can fire, then redraws the bottom
        // one now that it can reach the top.
        bottom.top = image;
        image.bottom = bottom;

        bottom.invalidate();

        swap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the checked state into the canvas before calling swap(), so swap() reads
                // the new value.
                image.swap = swap.isChecked();
                image.swap();
            }
        });

        seekBarA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Inverts progress, so a fully opaque setting stores 0: progress 100 gives 0, and
                // progress 40 gives (int)(255 * 60 / 100.0) = 153. The label shows 1 - alpha /
                // 255, so 153 displays "0.40", close to progress / 100.
                image.alpha = (int) (255*(100-progress)/100.);

                alphaText.setText(String.format("%.2f", (1- (float) image.alpha/255)));
            }
            public void onStartTrackingTouch(SeekBar seek) {
            }
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        seekBarW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Scales the brush to a tenth of the shorter image side times progress / 100; the
                // +1 keeps it at least 1 when progress is 0, and for a shorter side of 800 at
                // progress 25 it gives 80 * 0.25 + 1 = 21.
                image.strokewidth = Math.min(image.imh, image.imw) * 1.f/10 * (progress * 1.f/100) +1;
                widthText.setText(String.valueOf(progress));
                image.invalidate();
            }
            public void onStartTrackingTouch(SeekBar seek) {
            }
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Maps progress to a fraction: progress 10 gives 0.1.
                image.blur = progress * 1.f/100;
                blurText.setText(String.valueOf(progress));
                image.invalidate();
            }
            public void onStartTrackingTouch(SeekBar seek) {
            }
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        seekBarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                // Inverse mapping with an offset: progress 0 gives 110, progress 50 gives 60 and
                // progress 100 gives 10. Unlike the other bars it does not invalidate the canvas.
                image.smooth_width =  (int) (110-(100*progress/100.));
            }
            public void onStartTrackingTouch(SeekBar seek) {
            }
            public void onStopTrackingTouch(SeekBar seek) {
            }
        });

        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between drawing and zoom mode; in zoom mode undo, redo and tune are
                // hidden, and the icon shows the mode a tap would switch to.
                if (image.draw){
                    image.draw = false;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.brush_icon));
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    tune.setVisibility(View.GONE);
                }
                else {
                    image.draw = true;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
                    undo.setVisibility(View.VISIBLE);
                    redo.setVisibility(View.VISIBLE);
                    tune.setVisibility(View.VISIBLE);
                }
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the edit in the canvas before reporting success, so the caller gets
                // RESULT_OK only after apply() has returned.
                image.apply();
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK , returnIntent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling apply(), so the canvas edits are discarded for the
                // caller.
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED , returnIntent);
                finish();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.reset();
            }
        });

        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.onClickUndo();
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.onClickRedo();
            }
        });

        tune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides all three tuning layouts together, keeping tune_show in step with
                // them.
                if (tune_show) {
                    tune_show = false;
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                }
                else {
                    tune_show = true;
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                }
            }
        });

        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Alternates between half and full image.height for both canvases and their frame;
                // onBackPressed repeats the collapse branch, so both places must change together.
                if(bfullscreen) {
                    bfullscreen = false;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
                    bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
                }
                else {
                    bfullscreen = true;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height));
                    bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height));
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height));
                }

            }
        });

        smooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the smoothing flag and invalidates before starting smooth_thread(), so the
                // canvas redraws in its smoothing state before the work starts.
                image.smoothing = true;
                image.invalidate();
                image.smooth_thread();

            }
        });

        // Starts the ads SDK with an empty completion callback; the banner request below is sent
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adViewwhite_alpha);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    /**
     * Banner view, looked up and loaded at the end of onCreate.
     */
    private AdView mAdView3;

    @Override
    public void onBackPressed() {

        // Back presses unwind one UI state at a time, in this order: close the tuning panels,
        // leave zoom mode, leave full screen, and only then the two-press exit.
        if (tune_show) {
            tune_show = false;
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
        else if (image.draw != true) {
            image.draw = true;
            zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
            undo.setVisibility(View.VISIBLE);
            redo.setVisibility(View.VISIBLE);
            tune.setVisibility(View.VISIBLE);
        }
        else if(bfullscreen) {
            bfullscreen = false;
            fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
            image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
            bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
        }
        else {
            // A second press inside the 2000 ms window falls through to the default back
            // behaviour, which finishes the activity without setting a result here.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please press BACK again", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later single press shows the toast again instead
            // of exiting.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
