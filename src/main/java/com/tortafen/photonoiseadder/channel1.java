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
 * Previews an animated effect on channel1Canvas. On apply, the rendered frame replaces
 * edit.bitmap.
 */
public class channel1 extends Activity {

    channel1Canvas image;
    Button bake, cancel,pause,apply;
    SeekBar seekBar;
    TextView textView;
    int colourModes=0;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel1);


        image = findViewById(R.id.viewchannel1);
        apply=findViewById(R.id.applychannel1);
        cancel=findViewById(R.id.cancelchannel1);
        bake=findViewById(R.id.bakechannel1);
        pause=findViewById(R.id.pausechannel1);
        seekBar=findViewById(R.id.seekBarchannel1);
        textView=findViewById(R.id.textViewchannel1);



        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, (Resources.getSystem().getDisplayMetrics().heightPixels/2)));
        // At progress 70 the formula would give 6, but colourModes and the label start at 5 until the
        // bar moves.
        seekBar.setProgress(70);
        colourModes=5;
        textView.setText(String.valueOf(colourModes));
        image.statesw=edit.bitmap.getWidth();
        image.statesh=edit.bitmap.getHeight();
        // bitmap is the source, while frame is a mutable copy that is drawn into.
        image.bitmap = edit.bitmap;
        image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
        image.update=true;




        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer mapping of progress 0..100 to 0..9. Example: 50 gives 450/100 = 4.
                colourModes=progress*9/100;
                textView.setText(String.valueOf(colourModes));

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
                // The frame is handed over without copying.
                edit.bitmap=image.frame;

                // Set the result.
                Intent returnedResult = new Intent();
                //setResult() takes 2 parameters
                //resultCode of the operation
                //Intent with result data
                setResult(Activity.RESULT_OK, returnedResult);
                finish();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set the result.
                Intent returnedResult = new Intent();
                //setResult() takes 2 parameters
                //resultCode of the operation
                //Intent with result data
                setResult(Activity.RESULT_CANCELED, returnedResult);
                finish();

            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the animation and forces a redraw to pick up the new state.
                image.pause=!image.pause;
                image.invalidate();
            }
        });
        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number of colour modes set on the bar takes effect only here.
                image.colourModes=colourModes;



                // Reset from the source each time, so repeated bakes do not build on the last
                // result.
                image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true); //frame is used to store initial state to redraw later and apply and bake for further. It is set here intially also and also changed unless apply is clicked.
                // steps restarts at the image height for every bake.
                image.steps=image.statesh;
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

        mAdView3 = findViewById(R.id.adViewchannel1);
        AdRequest adRequest = new AdRequest.Builder().build();


      mAdView3.loadAd(adRequest);

    }
}
