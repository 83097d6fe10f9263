/*
 * Runs a screen for erasing parts of an image on a custom canvas view. That view is stacked over a
 * second canvas that shares its bitmap and matrix. onCreate finds the views, sets brush defaults
 * and labels, links the two canvases, and then attaches listeners. The seek bars write opacity,
 * brush width, blur and smoothing values straight into fields of the top canvas, while the buttons
 * toggle brush versus zoom mode, fullscreen and the settings rows, or pass undo, redo, reset,
 * smooth and apply to the canvas. Apply and cancel return a result code and finish, save writes
 * the canvas bitmap to the shared image store, and back presses close open modes one at a time
 * before a two-press exit.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.io.OutputStream;

public class erasebackground extends Activity {
    erasebackgroundCanvas image;
    erasebackgroundCanvas_bottom image_bottom;
    Button apply, cancel, reset, smooth;
    ImageButton fullscreen, undo, redo, zoom, tune, save;
    SeekBar seekBarA, seekBarW, seekBarB, seekBarS;
    TextView alphaText, widthText, blurText;
    CheckBox swap;
    /**
     * True for 2000 ms after a back press reaches the exit branch; a second press inside that
     * window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout layout1, layout2, layout3;
    /**
     * tune_show tracks whether the three settings rows are visible; bfullscreen tracks whether the
     * views use full or half of image.height.
     */
    boolean tune_show, bfullscreen;
    private AdView mAdView3;
    /**
     * Static, so all instances share it; the apply, cancel and double-back exits each set it to
     * null before leaving.
     */
    static Bitmap bitmap;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erasebackground);
        tune_show = false;
        bfullscreen = false;
        image = findViewById(R.id.viewwhite_alpha1);
        // The top canvas is drawn through a software layer rather than hardware acceleration.
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        image_bottom=findViewById(R.id.view_erase_bottom1);
        apply=findViewById(R.id.applywhite_alpha1);
        cancel=findViewById(R.id.cancelwhite_alpha1);
        reset=findViewById(R.id.alpha_reset1);
        smooth=findViewById(R.id.draw_alpha_smooth1);
        fullscreen=findViewById(R.id.drawalpha_fullscreen1);
        fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
        undo=findViewById(R.id.drawalpha_undo1);
        undo.setImageDrawable(getResources().getDrawable(R.drawable.undo_icon));
        redo=findViewById(R.id.drawalpha_redo1);
        redo.setImageDrawable(getResources().getDrawable(R.drawable.redo_icon));
        zoom=findViewById(R.id.drawalpha_zoom1);
        zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
        tune = findViewById(R.id.drawalpha_tune1);
        tune.setImageDrawable(getResources().getDrawable(R.drawable.tune_icon));
        save = findViewById(R.id.drawalpha_save1);
        save.setImageDrawable(getResources().getDrawable(R.drawable.save_icon));
        seekBarA = findViewById(R.id.seekBar_alpha1);
        seekBarW = findViewById(R.id.seekBar_width1);
        seekBarB = findViewById(R.id.seekBar_blur1);
        seekBarS = findViewById(R.id.seekBar_alpha_smooth1);
        alphaText = findViewById(R.id.textalpha_opacity1);
        widthText = findViewById(R.id.textalpha_width1);
        blurText = findViewById(R.id.textalpha_blur1);
        layout1 = findViewById(R.id.drawalpha_layout11);
        layout2 = findViewById(R.id.drawalpha_layout21);
        layout3 = findViewById(R.id.drawalpha_layout31);
        // The rows start hidden, which matches tune_show starting false.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.layout_erase_background1);

        // The frame starts at the canvas width and half its height, the same non-fullscreen size
        // that the fullscreen toggle and onBackPressed restore.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(image.width,image.height/2);
        frameLayout.setLayoutParams(layoutParams);
        // These progress values are set before any listener is attached, so no callback runs and
        // the lines below set the width and labels by hand to match. The smoothing bar's 50 never
        // reaches smooth_width, which keeps the canvas's own value until the bar is moved.
        seekBarA.setProgress(100);
        // This is the width listener's formula at progress 50: with imh 800 and imw 600 it gives
        // 600/10 * 0.5 + 1 = 31.
        image.strokewidth = (1.0f*Math.min(image.imh,image.imw)/10.0f)*(.5f*1.0f) + 1.0f;
        seekBarW.setProgress(50);
        seekBarS.setProgress(50);
        seekBarB.setProgress(10);
        // The label shows 1 - alpha/255 using the canvas's current alpha, so alpha 0 reads "1.00".
        alphaText.setText(String.format("%.2f", ( 1-(image.alpha*1.0f)/(255.0f) )));
        widthText.setText(String.valueOf(50));
        blurText.setText(String.valueOf(10));
        // The bottom canvas receives the same bitmap and matrix objects, not copies, so in-place
        // changes to either are seen by both views until one field is reassigned.
        image.bottom = image_bottom;
        image_bottom.bitmap = image.bitmap;
        image_bottom.matrix = image.matrix;
        image_bottom.invalidate();

        seekBarA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is inverted into alpha: 100 gives 0, and 30 gives (70*255)/100 =
                // 178.5, which truncates to 178 and is shown as 1 - 178/255, or "0.30".
                image.alpha = (int)(((100-progress)*255.0)/100.0);
                alphaText.setText(String.format("%.2f", ( 1-(image.alpha*1.0f)/(255.0f) )));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width runs from 1 at progress 0 up to a tenth of the shorter image side plus
                // 1 at progress 100; invalidate redraws the canvas so the new size shows at once.
                image.strokewidth = (1.0f*Math.min(image.imh,image.imw)/10.0f)*((progress*1.0f)/100.0f) + 1.0f;
                widthText.setText(String.valueOf(progress));
                image.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blur is the progress scaled to 0..1, so 10 gives 0.1 and 100 gives 1.0.
                image.blur = (progress*1.0f)/100.0f;
                blurText.setText(String.valueOf(progress));
                image.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The expression reduces to 110 - progress, so raising the bar lowers smooth_width.
                // The default progress of 50 gives 60.
                image.smooth_width=110-(int)((progress*100.0)/100.0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning draw off hides undo, redo and tune and swaps in the brush icon; turning
                // it back on restores them, the same steps onBackPressed uses.
                if(image.draw){
                    image.draw = false;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.brush_icon));
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    tune.setVisibility(View.GONE);
                }
                else{
                    image.draw = true;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
                    undo.setVisibility(View.VISIBLE);
                    redo.setVisibility(View.VISIBLE);
                    tune.setVisibility(View.VISIBLE);
                }
            }
        });
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three views are resized together so the canvas, the canvas beneath it and
                // their frame stay the same size; the height alternates between image.height/2 and
                // image.height.
                if(bfullscreen){
                    bfullscreen = false;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
                    image_bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
                }
                else{
                    bfullscreen = true;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height));
                    image_bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height));
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height));
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The canvas applies its edits first; the returned intent carries no extras, only
                // RESULT_OK, before the static bitmap is cleared and the activity finishes.
                image.apply();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                bitmap = null;
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike apply, cancel does not call into the canvas; it only reports
                // RESULT_CANCELED and clears the static bitmap.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                bitmap = null;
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
                // tune_show is kept in step with the rows' visibility because onBackPressed reads
                // it to decide whether a back press only closes the rows.
                if(tune_show){
                    tune_show = false;
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                }
                else{
                    tune_show = true;
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                }
            }
        });
        smooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set and a redraw requested before smooth_thread is called, so the
                // canvas already sees smoothing as true when that call runs.
                image.smoothing = true;
                image.invalidate();
                image.smooth_thread();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press inserts a new media row, so repeated saves create separate PNG
                // entries, all titled "title".
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    // image.bitmap is written as PNG; any exception while opening, compressing or
                    // closing is caught and shown as the "Failed!" toast instead of crashing.
                    image.bitmap.compress(Bitmap.CompressFormat.PNG,100, outputStream);
                    outputStream.close();
                    Toast toast = Toast.makeText(getApplicationContext(), "Edited Image Saved.", Toast.LENGTH_LONG);
                    toast.show();
                }
                catch (Exception e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        // The ads SDK is started with an empty completion callback, and the banner request is
        // built and loaded straight after without waiting for that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adViewwhite_alpha1);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);


    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one state, checked in order: settings rows open, then zoom mode,
        // then fullscreen, and only then the exit logic.
        if(tune_show){
            tune_show = false;
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
        }
        else if(!image.draw){
            image.draw = true;
            zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
            undo.setVisibility(View.VISIBLE);
            redo.setVisibility(View.VISIBLE);
            tune.setVisibility(View.VISIBLE);
        }
        else if(bfullscreen){
            bfullscreen = false;
            fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
            image.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
            image_bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width, image.height/2));
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
        }
        else {
            // A second press within the window clears the static bitmap and lets the default back
            // handling finish the activity.
            if (doubleBackToExitPressedOnce) {
                bitmap = null;
                super.onBackPressed();
                return;
            }

            // The first press only arms the flag and shows the prompt toast.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please press BACK again", Toast.LENGTH_SHORT).show();

            // This Handler is built on the main thread and clears the flag after 2000 ms: presses
            // 1.5 s apart exit, while presses 3 s apart show the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
}
