/*
 * Runs a basic image editor on a private ARGB_8888 copy of the static bitmap that must be set
 * before launch, showing it through two stacked custom views sized to fit the screen. Each toolbar
 * button sets a numeric mode on the top view (1 crop, 2 brightness/contrast, 3 resize, 4 square
 * view; apply, cancel and the rotate buttons set 0) and shows the matching input panel. Text
 * watchers and seek bars write values straight into the view's fields, but only in the matching
 * mode. Done hands the copy to MainActivity.img or MyCanvas.image, depending on a static flag,
 * then clears the static bitmap and finishes; save and share write the copy as a JPEG into the
 * media store.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

public class editbasic extends Activity {

    /**
     * Top view: receives the mode, crop coordinates, brightness and contrast, plus a
     * back-reference to this activity, and is always laid out at the same size as bottom.
     */
    editbasicCanvas image;
    /**
     * Working copy of the source bitmap; the size label, layout scaling, save, share and done all
     * read from it.
     */
    Bitmap bitmap_copy;
    /**
     * Must be non-null before onCreate runs, because the copy is taken from it at once; it is set
     * to null on done and on a confirmed back press.
     */
    static Bitmap bitmap;
    /**
     * Set by the first back press and cleared again 2000 ms later by a posted Runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    ImageButton crop,rotate_left,rotate_right,brightness,apply,cancel,resize,onetoone,save,share;
    FrameLayout framelayout;




    TextView text1_l,text1_r,text2_l,text2_r,maintext;

    LinearLayout edit1,edit2;
    /**
     * Lower view, overlaid under image in framelayout; it gets image as its top reference and is
     * invalidated together with it.
     */
    editbasicCanvas_bottom bottom;

    SeekBar seekBar1,seekBar2;

    TextView seek1_l,seek2_l,seek1_r,seek2_r;
    /**
     * These panels are hidden by giving them zero height rather than by changing visibility;
     * brightness restores WRAP_CONTENT.
     */
    LinearLayout seek1,seek2;

    /**
     * Meaning depends on mode: in crop they are X, Y, W and H, while in resize only the edit1 row
     * is used, as W and H.
     */
    EditText edit1_l,edit2_l,edit1_r,edit2_r;

    CheckBox checkbox;

    Button done;

    private AdView mAdView3;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        setContentView(R.layout.editbasic);


        // Drawing the source onto a new mutable bitmap gives a separate buffer that edits can
        // change without touching the static source until done.
        bitmap_copy = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap_copy);
        canvas.drawBitmap(bitmap,0,0,null);

        image = findViewById(R.id.basicedit_view);


        crop = findViewById(R.id.imageButton_crop);
        crop.setImageDrawable(getResources().getDrawable(R.drawable.crop_icon));

        brightness = findViewById(R.id.imageButton_brightness);
        brightness.setImageDrawable(getResources().getDrawable(R.drawable.brightness_icon));

        apply = findViewById(R.id.basicedit_apply);
        apply.setImageDrawable(getResources().getDrawable(R.drawable.check_icon));

        cancel = findViewById(R.id.basicedit_cancel);
        cancel.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));

        rotate_left = findViewById(R.id.imageButton_rleft);
        rotate_left.setImageDrawable(getResources().getDrawable(R.drawable.rotate_left_icon));


        rotate_right = findViewById(R.id.imageButton_rright);
        rotate_right.setImageDrawable(getResources().getDrawable(R.drawable.rotate_right_icon));

        resize = findViewById(R.id.imageButton_resize);
        resize.setImageDrawable(getResources().getDrawable(R.drawable.resize_icon));

        onetoone = findViewById(R.id.imageButton_onetoone);
        onetoone.setImageDrawable(getResources().getDrawable(R.drawable.onetoone_icon));


        save = findViewById(R.id.imageButton_save);
        save.setImageDrawable(getResources().getDrawable(R.drawable.save_icon));

        share = findViewById(R.id.imageButton_share);
        share.setImageDrawable(getResources().getDrawable(R.drawable.share_icon));


        framelayout = findViewById(R.id.framelayout_basicedit);
        bottom = findViewById(R.id.basicedit_view_bottom);

        seekBar1 = findViewById(R.id.editbasic_seekBar1);
        seekBar2 = findViewById(R.id.editbasic_seekBar2);

        seek1_l = findViewById(R.id.seekbar1_text_left);
        seek1_r = findViewById(R.id.seekbar1_text_right);
        seek2_l = findViewById(R.id.seekbar2_text_left);
        seek2_r = findViewById(R.id.seekbar2_text_right);
        seek1 = findViewById(R.id.layout_seekbar1);
        seek2 = findViewById(R.id.layout_seekbar2);
        edit1 = findViewById(R.id.Layout_edittext1);
        edit2 = findViewById(R.id.Layout_edittext2);
        // Zero height hides the seek bar rows at startup, the same way hide() does later.
        seek1.setLayoutParams(new LinearLayout.LayoutParams(image.width,0));
        seek2.setLayoutParams(new LinearLayout.LayoutParams(image.width,0));
        edit1.setVisibility(View.GONE);
        edit2.setVisibility(View.GONE);

        text1_l = findViewById(R.id.textView_1_l);
        text1_r = findViewById(R.id.textView_1_r);
        text2_l = findViewById(R.id.textView_2_l);
        text2_r = findViewById(R.id.textView_2_r);

        maintext = findViewById(R.id.basicedit_textview);
        maintext.setText(String.valueOf(bitmap_copy.getWidth())+" x "+String.valueOf(bitmap_copy.getHeight()));

        edit1_l = findViewById(R.id.editText_1_l);
        edit1_r = findViewById(R.id.editText_1_r);
        edit2_l = findViewById(R.id.editText_2_l);
        edit2_r = findViewById(R.id.editText_2_r);

        checkbox = findViewById(R.id.editbasic_checkBox);
        // Starting checked keeps the resize height locked to the aspect ratio, which matches
        // edit1_r being disabled when resize opens.
        checkbox.setChecked(true);
        checkbox.setVisibility(View.GONE);

        done = findViewById(R.id.basicedit_done);

        apply.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        // Both links are set before update_image and the first draw, so the views can reach the
        // activity and each other.
        image.main = this;
        bottom.top = image;
        update_image();

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // update_image runs after apply so the layout is fitted to whatever dimensions
                // bitmap_copy has after the edit.
                image.apply();
                image.action=0;
                update_image();
                image.invalidate();
                bottom.invalidate();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only resets the mode and refits; unlike apply it never calls
                // image.apply(), so the pending edit is dropped.
                image.action=0;
                hide();
                update_image();
                image.invalidate();
                bottom.invalidate();
            }
        });

        rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.action=0;
                hide();
                image.rotate_left();
                update_image();
                image.invalidate();
                bottom.invalidate();
            }
        });
        rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.action=0;
                hide();
                image.rotate_right();
                update_image();
                image.invalidate();
                bottom.invalidate();
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode must be 1 before update_croptext, because filling the fields fires the
                // watchers below, and they act only in crop mode.
                image.action=1;
                hide();
                edit1.setVisibility(View.VISIBLE);
                edit2.setVisibility(View.VISIBLE);
                text1_l.setText("X:");text1_r.setText("Y:");text2_l.setText("W:");text2_r.setText("H:");
                // Filling the fields writes the same values back: setting X recomputes W as
                // cropx2-cropx1, and the W watcher then sets cropx2 to cropx1+W, which is
                // unchanged.
                update_croptext();
                apply.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                image.invalidate();
                bottom.invalidate();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply is called whatever the current mode, so a pending edit is committed before
                // the copy is handed back.
                image.apply();
                if(MainActivity.editingMainImage){
                    MainActivity.img = bitmap_copy;
                }
                else{
                    MyCanvas.image = bitmap_copy;
                }
                Intent out = new Intent();
                setResult(RESULT_OK,out);
                // Clearing the static reference means the caller must set bitmap again before the
                // next launch.
                bitmap=null;
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                image.action=2;
                seek1.setLayoutParams(new LinearLayout.LayoutParams(image.width,LinearLayout.LayoutParams.WRAP_CONTENT));
                seek2.setLayoutParams(new LinearLayout.LayoutParams(image.width,LinearLayout.LayoutParams.WRAP_CONTENT));
                apply.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                seek1_l.setText("Brightness");
                seek2_l.setText("Contrast");
                seek1_r.setText("0");
                seek2_r.setText("1");
                // Position 50 maps to brightness 0 and contrast 1.0 in the listeners below, which
                // matches the preset labels "0" and "1".
                seekBar1.setProgress(50);
                seekBar2.setProgress(50);
                image.invalidate();
                bottom.invalidate();
            }
        });

        resize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                image.action=3;
                edit1.setVisibility(View.VISIBLE);
                text1_l.setText("W:");text1_r.setText("H:");
                // Setting the width fires the edit1_l watcher; in mode 3 with the box checked it
                // writes the ratio-derived height, e.g. 1000x750 gives 1000*0.75 = 750.
                edit1_l.setText(String.valueOf(bitmap_copy.getWidth()));
                edit1_r.setText(String.valueOf(bitmap_copy.getHeight()));
                apply.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setText("Keep aspect ratio");
                edit1_r.setEnabled(false);
                image.invalidate();
                bottom.invalidate();
            }
        });

        onetoone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                image.action=4;
                // Switches the three views to a square box; the size label is left as it was.
                update_onetoone();
                apply.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                image.invalidate();
                bottom.invalidate();
            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checked, the height field becomes read-only, because the edit1_l watcher
                // computes it.
                if(checkbox.isChecked()){
                    edit1_r.setEnabled(false);
                }
                else{
                    edit1_r.setEnabled(true);
                }
            }
        });



        edit1_l.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changing X keeps the right edge fixed: with cropx1=10 and cropx2=110, typing 30
                // shows W=80, and the W watcher then sets cropx2 = 30+80 = 110 again.
                if(image.action==1){
                    // Empty or partial input fails to parse and is ignored, so the previous
                    // coordinate stays in effect.
                    try {
                        image.cropx1 = Integer.parseInt(edit1_l.getText().toString());
                        edit2_l.setText(String.valueOf(image.cropx2-image.cropx1));
                        image.invalidate();
                    }
                    catch (Exception e){
                        
                    }
                }
                else if(image.action==3 && checkbox.isChecked()){
                    try {
                        int new_width = Integer.parseInt(edit1_l.getText().toString());
                        edit1_r.setText(String.valueOf(
                                (int) (new_width *1.0f * (bitmap_copy.getHeight()*1.0f/bitmap_copy.getWidth()))));

                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit1_r.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same scheme as X on the vertical axis: cropy1 changes and H is rewritten so that
                // cropy2 stays put.
                if(image.action==1){
                    try {
                        image.cropy1 = Integer.parseInt(edit1_r.getText().toString());
                        edit2_r.setText(String.valueOf(image.cropy2-image.cropy1));
                        image.invalidate();
                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit2_l.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(image.action==1){
                    try {
                        // W is stored as the right edge relative to the current left edge, so
                        // cropx2 = cropx1 + W.
                        image.cropx2 = image.cropx1+Integer.parseInt(edit2_l.getText().toString());
                        image.invalidate();
                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit2_r.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(image.action==1){
                    try {
                        // Same as W: the bottom edge becomes cropy1 + H.
                        image.cropy2 = image.cropy1+Integer.parseInt(edit2_r.getText().toString());
                        image.invalidate();
                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(image.action==2) {
                    // Position 50 is neutral and each step adds 2, so progress 75 gives 50 and
                    // progress 25 gives -50.
                    image.brightness=(progress-50)*2;
                    seek1_r.setText(String.format("%.2f",image.brightness));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both views are redrawn only when the thumb is released, not on every progress
                // step.
                image.invalidate();
                bottom.invalidate();
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(image.action==2) {
                    // Contrast is progress divided by 50: position 50 gives 1.0, 25 gives 0.5 and
                    // 100 gives 2.0.
                    image.contrast=(1.0f*progress/50.0f);
                    seek2_r.setText(String.format("%.2f",image.contrast));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                image.invalidate();
                bottom.invalidate();
            }
        });

        // The Mobile Ads SDK is initialized with an empty completion callback, and the banner
        // request below is sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView3 = findViewById(R.id.adView_basicedit);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest3);

    }



    /**
     * Only passes the call to the superclass; no result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return true;
    }

    /**
     * Each call inserts a new media store row titled "title" and writes the copy to it as a JPEG
     * at quality 100; any exception is printed and the "Saved!" toast is skipped.
     */
    void save(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            bitmap_copy.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            Toast.makeText(getApplicationContext(),"Saved!",Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            System.err.println(e.toString());
        }
    }

    /**
     * Writes the copy the same way save() does, then offers the new media store URI as
     * EXTRA_STREAM through a chooser. The chooser starts after the try block, so it opens whether
     * or not the write succeeded.
     */
    void share(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/JPEG");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            bitmap_copy.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        }
        catch (Exception e){
            System.err.println(e.toString());
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    public void onBackPressed() {
        // A second press within the window clears the static bitmap and exits without calling
        // setResult, so the caller gets the default RESULT_CANCELED.
        if (doubleBackToExitPressedOnce) {
            bitmap = null;
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please press BACK again", Toast.LENGTH_SHORT).show();
        // The Handler runs on the UI thread's looper, so the reset runs 2000 ms later on the same
        // thread that reads the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000); // 2000ms delay
    }

    void update_image(){
        // The fit box is half the display height by its full width. E.g. a 1080x2340 display gives
        // 1080x1170; a 4000x3000 bitmap scores min(0.27, 0.39) = 0.27 and becomes 1080x810.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels/2;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        image.screen_scale = Math.min((width*1.0f/bitmap_copy.getWidth()),(height*1.0f/bitmap_copy.getHeight()));

        // The frame and both views get identical sizes, so the two views overlay exactly.
        framelayout.setLayoutParams(new LinearLayout.LayoutParams(
                (int)(bitmap_copy.getWidth()*image.screen_scale), (int)(bitmap_copy.getHeight()*image.screen_scale)));

        image.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(bitmap_copy.getWidth()*image.screen_scale), (int)(bitmap_copy.getHeight()*image.screen_scale)));

        bottom.setLayoutParams(new FrameLayout.LayoutParams(
                (int)(bitmap_copy.getWidth()*image.screen_scale), (int)(bitmap_copy.getHeight()*image.screen_scale)));

        // The matrix is reset before scaling so that repeated calls do not compound the scale; it
        // scales about the origin.
        image.matrix_view_bottom.reset();
        image.matrix_view_bottom.postScale(image.screen_scale,image.screen_scale,0,0);



        maintext.setText(String.valueOf(bitmap_copy.getWidth())+" x "+String.valueOf(bitmap_copy.getHeight()));
    }

    /**
     * Fits the bitmap inside a square whose side is the smaller of half the display height and its
     * width. For 1080x2340 that side is 1080; a 4000x3000 bitmap scales by min(0.27, 0.36) = 0.27,
     * to 1080x810 within the 1080x1080 square.
     */
    void update_onetoone(){
        int height = Resources.getSystem().getDisplayMetrics().heightPixels/2;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        int min = Math.min(height,width);

        image.screen_scale = Math.min((min*1.0f/bitmap_copy.getWidth()),(min*1.0f/bitmap_copy.getHeight()));

        framelayout.setLayoutParams(new LinearLayout.LayoutParams(min,min));

        image.setLayoutParams(new FrameLayout.LayoutParams(min,min));

        bottom.setLayoutParams(new FrameLayout.LayoutParams(min,min));

        image.matrix_view_bottom.reset();
        image.matrix_view_bottom.postScale(image.screen_scale,image.screen_scale,0,0);

    }


    /**
     * Returns every tool panel to its hidden state; it does not touch image.action, which the
     * callers set themselves.
     */
    void hide(){
        edit1.setVisibility(View.GONE);
        edit2.setVisibility(View.GONE);
        apply.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        seek1.setLayoutParams(new LinearLayout.LayoutParams(image.width,0));
        seek2.setLayoutParams(new LinearLayout.LayoutParams(image.width,0));
        checkbox.setVisibility(View.GONE);
    }

    /**
     * Width and height are shown as edge differences, the same form the W and H watchers turn back
     * into cropx2 and cropy2.
     */
    void update_croptext(){
        edit1_l.setText(String.valueOf(image.cropx1));
        edit1_r.setText(String.valueOf(image.cropy1));
        edit2_l.setText(String.valueOf(image.cropx2-image.cropx1));
        edit2_r.setText(String.valueOf(image.cropy2-image.cropy1));
    }

}
