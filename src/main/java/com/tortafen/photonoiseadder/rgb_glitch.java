/*
 * Runs an RGB glitch screen for the shared edit.bitmap. Two sliders set alpha and a strength
 * value, and two direction checkboxes choose which method runs. Bake calls methods.rgb_glitch for
 * vertical or methods.rgb_glitch1 for horizontal, each time on the original source, and shows the
 * result. Apply writes that result into edit.bitmap with RESULT_OK, and Cancel finishes with
 * RESULT_CANCELED. A banner ad is also loaded.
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

public class rgb_glitch extends Activity {

    /**
     * Holds the preview result. It begins as a mutable copy of the source, so Apply before any
     * bake hands back the image unchanged.
     */
    Bitmap tmp;
    Button apply,cancel,bake;
    ImageView image;
    CheckBox Check_alpha,Check_ver,Check_hor;
    SeekBar seekBar_alpha,seekBar_lines;
    int alpha,blur_w,lines,w,h;
    boolean random_alpha;
    TextView textView;
    int scale;
    double level=0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rgb_glitch);

        image = findViewById(R.id.imageView_glitch);
        apply = findViewById(R.id.apply_glitch);
        cancel = findViewById(R.id.cancel_glitch);
        bake = findViewById(R.id.bake_glitch);
        Check_alpha = findViewById(R.id.checkBoxalpha_glitch);
        Check_ver = findViewById(R.id.checkBox_glitch_ver);
        Check_hor = findViewById(R.id.checkBox_glitch_hor);
        // Vertical is on by default, so a bake works before either box is touched.
        Check_ver.setChecked(true);


        seekBar_alpha = findViewById(R.id.seekBaralpha_glitch);
        seekBar_lines = findViewById(R.id.seekBarlines_glitch);

        image.setLayoutParams(new LinearLayout
                .LayoutParams(Resources.getSystem().getDisplayMetrics()
                .widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/2));

        seekBar_lines.setProgress(25);


        alpha = 255;


        image.setImageBitmap(edit.bitmap);
        w = edit.bitmap.getWidth();
        h = edit.bitmap.getHeight();
        // lines is set by hand, to the bar's 25, because the lines listener is registered only
        // after setProgress has run.
        lines = 25;
        tmp = edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);

        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Inverts the slider: progress 0 gives 255, 50 gives 128, and 100 gives 0.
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
                // Progress is stored as is. Bake scales it differently for each direction.
                lines = i;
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

                // The current preview result becomes the shared bitmap, whether or not a bake has
                // run.
                edit.bitmap = tmp;

                Intent intent = new Intent();

                setResult(Activity.RESULT_OK, intent);

                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();

                setResult(Activity.RESULT_CANCELED,intent);

                finish();
            }
        });

        // The two direction checkboxes are mutually exclusive
        Check_ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checking a box clears the other one. Unchecking the clicked box leaves both
                // boxes clear.
                if(Check_ver.isChecked()){
                    Check_hor.setChecked(false);
                }
            }
        });
        Check_hor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Check_hor.isChecked()){
                    Check_ver.setChecked(false);
                }
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vertical passes 2 + 200% of lines and horizontal passes 2 + 10%. With the
                // default lines of 25 that is 2 + 50 = 52 for vertical and 2 + (int)2.5 = 4 for
                // horizontal. Both read edit.bitmap, so bakes never stack.
                if(Check_ver.isChecked()){
                    tmp = new methods().rgb_glitch(edit.bitmap,2+(int)(200*(double)lines/100.),alpha,Check_alpha.isChecked(),true);}
                else if(Check_hor.isChecked())
                {
                    tmp = new methods().rgb_glitch1(edit.bitmap,2+(int)(10*(double)lines/100.),alpha,Check_alpha.isChecked(),true);

                }
                // With neither box checked tmp is left as it was, and the preview shows the last
                // result or the unchanged copy.
                image.setImageBitmap(tmp);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adView_glitch);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    private AdView mAdView3;
}
