/*
 * Lets the user preview a vertical or horizontal glitch on the shared edit.bitmap and keep it. Two
 * seek bars set alpha and lines, two mutually exclusive check boxes choose the direction, and Bake
 * renders from edit.bitmap into tmp and shows it. Each bake starts from the untouched edit.bitmap,
 * so bakes replace rather than stack. Apply writes tmp back to edit.bitmap and finishes with
 * RESULT_OK; Cancel finishes with RESULT_CANCELED and leaves edit.bitmap alone.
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

public class glitch extends Activity {
    ImageView image;
    Button apply, cancel,bake;
    CheckBox Check_alpha,Check_ver,Check_hor;
    TextView textView;
    Bitmap tmp;
    SeekBar seekBar_alpha,seekBar_lines;
    double value=0.0;
    int alpha,lines,w,h,blur_w,scale;
    boolean random_alpha;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glitch);

        image=findViewById(R.id.imageView_glitch);
        apply = findViewById(R.id.apply_glitch);
        cancel=findViewById(R.id.cancel_glitch);
        bake=findViewById(R.id.bake_glitch);
        Check_alpha=findViewById(R.id.checkBoxalpha_glitch) ;
        Check_ver=findViewById(R.id.checkBox_glitch_ver) ;
        Check_hor=findViewById(R.id.checkBox_glitch_hor) ;
        Check_ver.setChecked(true);

        seekBar_alpha=findViewById(R.id.seekBaralpha_glitch);
        seekBar_lines=findViewById(R.id.seekBarlines_glitch);

        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels/2));
        // The listener is not attached yet, so lines is set to the bar's 25 by hand below.
        seekBar_lines.setProgress(25);

        // alpha starts at 255 and only changes once the alpha bar moves.
        alpha=255;
        image.setImageBitmap(edit.bitmap);
        w=edit.bitmap.getWidth();
        h=edit.bitmap.getHeight();

        lines=25;

        // tmp starts as a mutable copy of the original, so Apply without any bake keeps the image
        // unchanged.
        tmp=edit.bitmap.copy(Bitmap.Config.ARGB_8888,true);
        seekBar_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps inversely to alpha: 0 gives 255, 40 gives 255 minus 102, that is
                // 153, and 100 gives 0.
                alpha=255-(int)(i*255.0/100.0);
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
                // lines keeps the raw bar progress; Bake scales it differently for each direction.
                lines=i;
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
                // tmp is handed over without a copy, so edit.bitmap and tmp name the same Bitmap
                // afterwards.
                edit.bitmap=tmp;
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        // The two direction boxes exclude each other only when one is checked; unchecking one
        // leaves both clear, and then Bake keeps the previous tmp and just shows it again.
        Check_ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Check_ver.isChecked())
                    Check_hor.setChecked(false);
            }
        });

        Check_hor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Check_hor.isChecked())
                    Check_ver.setChecked(false);
            }
        });

        bake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vertical gets (int)(200*lines/100)+2 and horizontal (int)(10*lines/100)+2, so
                // the default 25 gives 52 vertical or 4 horizontal, and 0 still gives 2. The
                // fourth argument passes Check_alpha's state.
                if(Check_ver.isChecked())
                    tmp=new methods().glitch(edit.bitmap,
                            (int)((200.0*lines)/100.0)+2,alpha,Check_alpha.isChecked(),true);
                else if(Check_hor.isChecked())
                    tmp=new methods().glitch1(edit.bitmap,
                            (int)((10.0*lines)/100.0)+2,alpha,Check_alpha.isChecked(),true);
                image.setImageBitmap(tmp);
            }
        });

        MobileAds.initialize(glitch.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 =findViewById(R.id.adView_glitch);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }
}
