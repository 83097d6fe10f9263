/*
 * Previews a noise effect on the shared edit.bitmap in a channel2Canvas view and lets the user
 * keep or discard it. Two seek bars set a grid-scale numerator and a step count. Bake restarts the
 * view from a fresh copy of edit.bitmap with those settings, and pause toggles the animation.
 * Apply stores the view's frame in edit.bitmap and finishes with RESULT_OK, while cancel finishes
 * with RESULT_CANCELED. The view's size, source and frame fields must be set before update,
 * because its next draw uses them to rebuild the spin grid and layout.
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

public class channel2 extends Activity {
    channel2Canvas image;
    TextView textView,stepstext;
    SeekBar seekBar,steps;
    int tempNumerator=0,nsteps=1000;
    Button apply,bake,cancel,pause;
    private AdView mAdView3;
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.channel2);

        image=findViewById(R.id.viewchannel2);
        apply=findViewById(R.id.applychannel2);
        cancel=findViewById(R.id.cancelchannel2);
        bake=findViewById(R.id.bakechannel2);
        pause=findViewById(R.id.pausechannel2);
        seekBar=findViewById(R.id.seekBarchannel2);
        textView=findViewById(R.id.textViewchannel2);
        steps=findViewById(R.id.seekBar1channel2);
        stepstext=findViewById(R.id.textView5channel2);

        //resize for orientation
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));

        seekBar.setProgress(3);
        // Math.max(30,5) is 30, the value the numerator listener gives for progress 3
        // (3*1000/100).
        tempNumerator=Math.max(30,5);
        textView.setText(String.valueOf(tempNumerator));
        // Progress 10 maps to 10*5000/100 = 500 under the steps listener, so the label matches the
        // bar.
        steps.setProgress(10);
        nsteps=500;
        stepstext.setText(String.valueOf(nsteps));

        image.statesw=edit.bitmap.getWidth();
        image.statesh=edit.bitmap.getHeight();
        image.bitmap=edit.bitmap;
        // A mutable copy lets the view call setPixel on frame, while bitmap keeps the source
        // pixels.
        image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        image.update=true;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress i becomes i*10, with a floor of 5: 0 gives 5 and 42 gives 420.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {tempNumerator=Math.max((int)(i*1000.0/100) ,5);textView.setText(String.valueOf(tempNumerator));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        steps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress i becomes i*50, so 100 gives 5000 and 0 gives 0 steps, which draws without
            // animating.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {nsteps=(int)(i*5000.0/100);stepstext.setText(String.valueOf(nsteps));}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over whatever the frame holds now, including a run that is still going.
                edit.bitmap=image.frame;
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image.pause=!image.pause;
                // Paused draws stop posting invalidations, so this redraw is what restarts the
                // chain on resume.
                image.invalidate();
            }
        });
        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {image.T=1.0*tempNumerator/ image.statesw;
                image.frame=edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                image.steps=nsteps;
                image.pause=false;
                image.update=true;
                image.invalidate();
            }
        });

        MobileAds.initialize(this,(InitializationStatus initializationStatus) -> {});
        mAdView3= findViewById(R.id.adViewchannel2);
        AdRequest adRequest3=new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);

    }
}
