/*
 * Hosts a drawing editor for the bitmap held in edit.bitmap. It links a MyCanvas view, a
 * MyCanvas_bottom view and a select_color picker, then routes every toolbar button, grid, seek bar
 * and text field into fields on the MyCanvas instance, chiefly action, mask_type, blur_width,
 * path_type, fill_type and the brush arrays. The value of image.action decides how the shared
 * alpha seek bar, the rotate buttons and the check button behave: 1 for a text layer, 2 for an
 * inserted image, 3 for zoom, 0 for plain drawing. Inserted pictures travel through the static
 * MyCanvas.image field, which apply and cancel clear before finishing. Path and mask icons are
 * drawn on the fly into 100×100 bitmaps, both for the toolbar buttons and for the two picker
 * grids.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;

/**
 * Back presses close open overlays in a fixed order: colour picker, mask panel, path panel, zoom
 * mode, fullscreen. Only after that does a second press within two seconds leave the activity.
 */
public class myCanvasactivity extends Activity {
    /**
     * Colour picker overlay; onCreate gives it this activity and the canvas before calling init.
     */
    select_color sc;
    private AdView mAdView3;
    /**
     * select_path and select_mask are hidden by giving them zero height and shown by giving them
     * half of image.height, rather than by changing their visibility.
     */
    LinearLayout select_path, select_mask, layout_select_alpha;
    GridView grid_mask, grid_path;
    /**
     * Upper drawing view; most editor state lives in its fields and is changed directly by the
     * listeners below.
     */
    MyCanvas image;
    /**
     * Lower view, cross-linked with image in onCreate and invalidated whenever the upper view's
     * content changes.
     */
    MyCanvas_bottom bottom;

    ImageButton zoom, close, check, path, mask, undo, redo, in_text, in_image, tune, color, fill,
            crop, background, rotate_left, rotate_right, fullscreen;

    EditText editText;
    ImageView imageview_mask;
    /**
     * bitmap is the incoming edit.bitmap; bitmap_copy is a mutable ARGB_8888 copy taken at
     * start-up.
     */
    Bitmap bitmap, bitmap_copy;
    /**
     * Request code for the gallery chooser; onActivityResult tells it apart from the 1000 used for
     * the crop and background screens.
     */
    int SELECT_FILE = 0;
    /**
     * Toggle flags for the mask panel, path panel, tune button, colour overlay and fullscreen
     * layout; each click handler and onBackPressed read them to know which state to undo.
     */
    boolean bmask, bpath, tune_show, bcolor, bfullscreen;
    Button apply, cancel, reset;
    FrameLayout frame;
    /**
     * Set by the first back press that reaches the exit branch, and cleared by a Handler after
     * 2000 ms.
     */
    boolean doubleBackToExitPressedOnce = false;
    SeekBar seek_alpha, seek_mask;
    TextView textview_mask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycanvas);

        // edit.bitmap must already be set when this activity starts, because copy is called on it
        // at once.
        bitmap = edit.bitmap;
        bitmap_copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        bmask = false;
        bpath = false;
        tune_show = false;
        bcolor = false;
        bfullscreen = false;

        image = findViewById(R.id.view_mycanvas);
        // Software layers are used on the canvas and the picker because the blur and emboss mask
        // filters chosen in this screen are not drawn by Android's hardware-accelerated pipeline.
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sc = findViewById(R.id.colorselect_view);
        sc.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        apply = findViewById(R.id.mycanvas_apply);
        cancel = findViewById(R.id.mycanvas_cancel);
        reset = findViewById(R.id.mycanvas_reset);
        crop = findViewById(R.id.mycanvas_crop);
        crop.setImageDrawable(getResources().getDrawable(R.drawable.crop_icon));
        background = findViewById(R.id.mycanvas_background);
        background.setImageDrawable(getResources().getDrawable(R.drawable.icon_background));
        // Crop, background, rotate, check, close, redo, the picker and the text field all start
        // hidden; the text and image flows below reveal them and check/close hide them again.
        crop.setVisibility(View.GONE);
        background.setVisibility(View.GONE);

        rotate_left = findViewById(R.id.mycanvas_rotate_left);
        rotate_left.setImageDrawable(getResources().getDrawable(R.drawable.rotate_left_icon));
        rotate_right = findViewById(R.id.mycanvas_rotate_right);
        rotate_right.setImageDrawable(getResources().getDrawable(R.drawable.rotate_right_icon));
        rotate_left.setVisibility(View.GONE);
        rotate_right.setVisibility(View.GONE);

        fullscreen = findViewById(R.id.mycanvas_fullscreen);
        fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));

        undo = findViewById(R.id.mycanvas_undo);
        undo.setImageDrawable(getResources().getDrawable(R.drawable.undo_icon));
        redo = findViewById(R.id.mycanvas_redo);
        redo.setImageDrawable(getResources().getDrawable(R.drawable.redo_icon));
        zoom = findViewById(R.id.mycanvas_zoom);
        zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
        tune = findViewById(R.id.mycanvas_tune);
        tune.setVisibility(View.GONE);
        tune.setImageDrawable(getResources().getDrawable(R.drawable.tune_icon));
        color = findViewById(R.id.mycanvas_color);
        color.setImageDrawable(getResources().getDrawable(R.drawable.color_icon));
        in_image = findViewById(R.id.mycanvas_image);
        in_image.setImageDrawable(getResources().getDrawable(R.drawable.insert_icon));
        in_text = findViewById(R.id.mycanvas_text);
        in_text.setImageDrawable(getResources().getDrawable(R.drawable.text_icon));
        fill = findViewById(R.id.mycanvas_fill_type);
        fill.setImageDrawable(getResources().getDrawable(R.drawable.s_icon));
        path = findViewById(R.id.mycanvas_path);
        mask = findViewById(R.id.mycanvas_mask);
        // Toolbar icons start at path type 0 and mask type 0 with strength 0.1, which is the same
        // state the grids show as selected.
        path.setImageDrawable(new BitmapDrawable(getResources(), icons_path(0)));
        mask.setImageBitmap(icons_mask(0, 0.1f));
        check = findViewById(R.id.mycanvas_check);
        check.setImageDrawable(getResources().getDrawable(R.drawable.check_icon));
        close = findViewById(R.id.mycanvas_close);
        close.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));
        bottom=findViewById(R.id.view_mycanvas_bottom);
        frame= findViewById(R.id.frame_mycanvas);
        check.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        sc.setVisibility(View.GONE);
        redo.setVisibility(View.GONE);

        seek_alpha=findViewById(R.id.seekBar_alpha_mycanvas);
        seek_mask=findViewById(R.id.seekBar_select_mask);
        textview_mask=findViewById(R.id.textView_select_mask);
        imageview_mask=findViewById(R.id.imageView_select_mask);
        imageview_mask.setImageBitmap(icons_mask(0, 0.1f));
        textview_mask.setText("0");
        seek_mask.setEnabled(false);
        layout_select_alpha=findViewById(R.id.layout_mycanvas_seekalpha);
        layout_select_alpha.setVisibility(View.GONE);
        editText=findViewById(R.id.editText_mycanvas);
        editText.setVisibility(View.GONE);

        // The frame and both canvas views share one size: image.width by half of image.height; the
        // fullscreen toggle switches between this and the full height.
        image.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
        bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
        frame.setLayoutParams(new LinearLayout.LayoutParams(image.width,image.height/2));

        // Each view keeps a reference to the other, so these links must be set before either view
        // draws anything that depends on its partner.
        bottom.top=image;
        image.bottom=bottom;
        bottom.invalidate();

        // main and mycanvas must be assigned before init, since init runs with whatever references
        // the picker holds at that moment.
        sc.main =this;
        sc.mycanvas=image;
        sc.init();

        // select path and mask
        select_path = findViewById(R.id.layout_select_path);
        select_mask = findViewById(R.id.layout_select_mask);
        grid_mask = findViewById(R.id.grid_select_mask);
        grid_path = findViewById(R.id.grid_select_path);

        // Paints the colour button with a line in the current brush's colour and width.
        icon_color();

        // Both picker panels start collapsed at zero height.
        select_path.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
        select_mask.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));

        // Passing 18 gives 19 cells, positions 0 to 18, which matches the cases drawn by
        // icons_path.
        grid_path.setAdapter(new ImageAdapter_path(this, 18));
        grid_path.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Choosing a path type stores it as a byte on the canvas, restores the path button's
            // icon from the close icon to the new shape, and collapses the panel.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                image.path_type = (byte) position;
                path.setImageBitmap(icons_path(image.path_type));
                select_path.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
                bpath = false;
            }
        });

        // Passing 10 gives 11 cells; positions 0 to 9 are mask types and position 10 is the
        // crossed-out cell drawn by icons_mask case 10, which works as a close button.
        grid_mask.setAdapter(new ImageAdapter_mask(this, 10));
        grid_mask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The closing cell leaves mask_type untouched; it only collapses the panel and
                // puts the current mask preview back on the toolbar button.
                if (position == 10) {
                    select_mask.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
                    mask.setImageBitmap(icons_mask(image.mask_type, image.blur_width));
                    bmask = false;
                    image.invalidate();
                } else {
                    image.mask_type = (byte) position;
                    imageview_mask.setImageBitmap(icons_mask(image.mask_type, image.blur_width));
                    // Mask type 0 draws a plain stroke with no strength setting, so the strength
                    // seek bar is turned off for it.
                    if(image.mask_type==0)
                        seek_mask.setEnabled(false);
                    else
                        seek_mask.setEnabled(true);
                    // Each mask type gets its own default strength. Positions 0, 8 and 9 have no
                    // case here and keep the previous blur_width.
                    switch (position){
                        case 1:image.blur_width=0.1f;break;
                        case 2:image.blur_width=0.2f;break;
                        case 3:image.blur_width=0.2f;break;
                        case 4:image.blur_width=0.2f;break;
                        case 5:image.blur_width=0.2f;break;
                        case 6:image.blur_width=0.02f;break;
                        case 7:image.blur_width=0.2f;break;
                    }
                    // The seek bar holds strength times 100, and the label shows strength times
                    // 10; for example, 0.2 becomes progress 20 and the label "2.00 x".
                    seek_mask.setProgress((int)(image.blur_width*100f));
                    textview_mask.setText(String.format("%.2f", image.blur_width*10.0f) + " x");
                    image.invalidate();
                }
            }
        });
        seek_mask.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updated continuously as the user slides the thumb
                image.blur_width = progress * 1f/100f;
                textview_mask.setText(String.format("%.2f", image.blur_width*10.0f) + " x");
                imageview_mask.setImageBitmap(icons_mask(image.mask_type, image.blur_width));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                // called when the user first touches the SeekBar
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                image.invalidate();
            }
        });
        // editText for text layer
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only changes the canvas text while a text layer is open (action 1); the
                // canvas is redrawn in every case.
                if(image.action==1) {
                    image.text = editText.getText().toString();
                }
                image.invalidate();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        seek_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This one seek bar has two uses: in image mode (action 2) it sets the layer opacity
            // from 0.00 to 1.00, and in text mode (action 1) it sets the current brush's width.
            // Both formulas treat progress 100 as the top of the range.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(image.action==2) {
                    image.alpha_image=progress * 1f / 100f;
                    image.invalidate();
                }else if(image.action==1){
                    // Integer division maps progress to a width from 1 upward: 0 gives 1, 50 gives
                    // 3450/100 + 1 = 35, and 100 gives 70. The width is stored under the active
                    // brush index.
                    image.S[image.brush] = (progress*69)/100+1;
                    image.invalidate();
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        zoom.setOnClickListener(new View.OnClickListener() {
            // Toggles between drawing and zoom: entering zoom sets draw false and action 3 and
            // hides every editing tool; leaving sets action 0 and draw true and shows them again.
            public void onClick(View v) {
                if (image.draw){
                    image.draw = false;
                    image.action=3;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.brush_icon));
                    in_text.setVisibility(View.GONE);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    in_image.setVisibility(View.GONE);
                    path.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    fill.setVisibility(View.GONE);
                    color.setVisibility(View.GONE);
                } else{
                    image.action=0;
                    image.draw = true;
                    zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
                    in_text.setVisibility(View.VISIBLE);
                    undo.setVisibility(View.VISIBLE);
                    // Redo is shown here even if nothing has been undone; the undo and redo
                    // handlers are what keep it in step with undonePaths afterwards.
                    redo.setVisibility(View.VISIBLE);
                    in_image.setVisibility(View.VISIBLE);
                    path.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    fill.setVisibility(View.VISIBLE);
                    color.setVisibility(View.VISIBLE);
                    fullscreen.setVisibility(View.VISIBLE);
                }
            }
        });

        in_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                galleryIntent();
            }
        });
        in_text.setOnClickListener(new View.OnClickListener() {
            // Opens a text layer: a fresh text matrix, the default word "Text", and a text size of
            // twice maxwidth on all four canvas paints, before matrix_update and update_paint run.
            public void onClick(View v) {
                image.action=1;
                image.matrix_text=new Matrix();
                // The scale is the smaller of two fits: view width over imw, and half the view
                // height over imh. For example, width 1080, half-height 960, imw 2000 and imh 1500
                // give min(0.54, 0.64) = 0.54.
                image.ratio = Math.min(image.width * 1.0f / image.imw, image.height/2 * 1.0f / image.imh);
                image.x = 0;
                image.y = 0;
                image.text="Text";
                image.ps.setTextSize(image.maxwidth*2);
                image.ps_b.setTextSize(image.maxwidth*2);
                image.p.setTextSize(image.maxwidth*2);
                image.p_b.setTextSize(image.maxwidth*2);
                image.matrix_update();
                image.update_paint();
                image.invalidate();
                bottom.invalidate();
                // In text mode only the text field, check/close, the alpha/width seek bar and the
                // rotate buttons stay usable. Mask, fill and colour stay visible.
                editText.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                layout_select_alpha.setVisibility(View.VISIBLE);
                rotate_left.setVisibility(View.VISIBLE);
                rotate_right.setVisibility(View.VISIBLE);
                fullscreen.setVisibility(View.GONE);
                zoom.setVisibility(View.GONE);
                in_text.setVisibility(View.GONE);
                undo.setVisibility(View.GONE);
                redo.setVisibility(View.GONE);
                in_image.setVisibility(View.GONE);
                path.setVisibility(View.GONE);
            }
        });
        path.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same collapse-or-expand pattern as the mask button. While open, the button shows
                // the close icon; once collapsed, it shows the chosen shape again.
                if (bpath) {
                    select_path.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
                    path.setImageBitmap(icons_path(image.path_type));
                    bpath = false;
                } else {
                    select_path.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
                    path.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));
                    bpath = true;
                }
            }
        });
        mask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bmask) {
                    select_mask.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
                    mask.setImageBitmap(icons_mask(image.mask_type, image.blur_width));
                    bmask = false;
                    image.invalidate();
                } else {
                    select_mask.setLayoutParams(new LinearLayout.LayoutParams(image.width, image.height/2));
                    mask.setImageDrawable(getResources().getDrawable(R.drawable.close_icon));
                    bmask = true;
                }
            }
        });
        fullscreen.setOnClickListener(new View.OnClickListener() {
            // Switches all three containers together between half and full image.height, so the
            // frame and both canvases always keep the same size.
            public void onClick(View v) {
                if (bfullscreen) {
                    bfullscreen = false;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
                    bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
                    frame.setLayoutParams(new LinearLayout.LayoutParams(image.width,image.height/2));
                } else {
                    bfullscreen = true;
                    fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit_black_24dp));
                    image.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height));
                    bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height));
                    frame.setLayoutParams(new LinearLayout.LayoutParams(image.width,image.height));
                }
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            // Commits the open layer: text goes through apply_text and an inserted image through
            // apply_image. Any other action value commits nothing. action is then reset to 0 and
            // the toolbar restored.
            public void onClick(View v) {
                zoom.setVisibility(View.VISIBLE);
                in_text.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                in_image.setVisibility(View.VISIBLE);
                path.setVisibility(View.VISIBLE);
                fill.setVisibility(View.VISIBLE);
                color.setVisibility(View.VISIBLE);
                fullscreen.setVisibility(View.VISIBLE);
                crop.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                rotate_left.setVisibility(View.GONE);
                rotate_right.setVisibility(View.GONE);
                check.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                layout_select_alpha.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                if(image.action ==1){
                    image.apply_text();
                }else if(image.action ==2){
                    image.apply_image();
                }
                image.action =0;
                image.invalidate();
                bottom.invalidate();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            // Discards the open layer by resetting action to 0 without calling apply_text or
            // apply_image. The toolbar is restored the same way as by check.
            public void onClick(View v) {
                zoom.setVisibility(View.VISIBLE);
                in_text.setVisibility(View.VISIBLE);
                undo.setVisibility(View.VISIBLE);
                redo.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                in_image.setVisibility(View.VISIBLE);
                path.setVisibility(View.VISIBLE);
                fill.setVisibility(View.VISIBLE);
                color.setVisibility(View.VISIBLE);
                fullscreen.setVisibility(View.VISIBLE);
                crop.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
                rotate_left.setVisibility(View.GONE);
                rotate_right.setVisibility(View.GONE);
                image.action =0;
                layout_select_alpha.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                check.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                image.invalidate();
                bottom.invalidate();
            }
        });
        rotate_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(image.action ==1) {
                    // Snaps the angle toward zero to a multiple of 90 and then steps 90 degrees
                    // anticlockwise. For example, 135 becomes 90 and then 0, and -45 becomes 0 and
                    // then -90. Text and inserted images keep separate angles.
                    image.rotate_t = ((int)image.rotate_t)/90*90- 90;
                }else if(image.action ==2) {
                    image.rotate_i =((int)image.rotate_i)/90*90- 90;
                }
                image.invalidate();
            }
        });
        rotate_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(image.action ==1) {
                    // Same snap as the left button, followed by a 90-degree step the other way;
                    // for example, 135 becomes 90 and then 180.
                    image.rotate_t = ((int)image.rotate_t)/90*90+90;
                }else if(image.action ==2){
                    image.rotate_i = ((int)image.rotate_i)/90*90+90;
                }
                image.invalidate();
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows or hides the colour picker overlay. Closing it here does not redraw the
                // colour button, while closing it with Back does.
                if(bcolor){
                    sc.setVisibility(View.GONE);
                    bcolor=false;
                }else{
                    sc.setVisibility(View.VISIBLE);
                    bcolor=true;
                }
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            // Finishes editing: any open text or image layer is committed first, then image.apply
            // runs. The result is RESULT_OK with an empty intent.
            public void onClick(View v) {
                if(image.action ==1) {
                    image.apply_text();
                }else if(image.action ==2){
                    image.apply_image();
                }
                image.apply();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                // The static inserted-image slot is cleared on both apply and cancel, so no
                // picture carries over into the next session.
                MyCanvas.image=null;
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                MyCanvas.image=null;
                finish();
            }
        });
        crop.setOnClickListener(new View.OnClickListener() {
            // Hands the inserted picture to the crop screen through its static bitmap field, with
            // request code 1000. Without a picture, a toast is shown instead.
            public void onClick(View v) {
                if(MyCanvas.image!=null) {
                    editbasic.bitmap=MyCanvas.image;
                    // editingMainImage is set to false before the crop or background screen
                    // starts, so that screen sees this is not the main image.
                    MainActivity.editingMainImage = false;
                    Intent intent = new Intent(getApplicationContext(), editbasic.class);
                    startActivityForResult(intent, 1000);
                }else{
                    Toast.makeText(getApplicationContext(), "Select an image first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(MyCanvas.image!=null) {
                    erasebackground.bitmap=MyCanvas.image;
                    MainActivity.editingMainImage = false;
                    Intent intent = new Intent(getApplicationContext(), erasebackground.class);
                    startActivityForResult(intent, 1000);
                }else{
                    Toast.makeText(getApplicationContext(), "Select an image first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        image.reset();
                }
        });

        undo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        image.onClickUndo();
                        // After an undo, redo is shown only when undonePaths holds an entry to
                        // restore.
                        if(image.undonePaths.size() > 0){
                            redo.setVisibility(View.VISIBLE);
                        }
                   }
        });
        redo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                        image.onClickRedo();
                        // Redo is hidden once undonePaths has been emptied.
                        if(image.undonePaths.size()==0){
                            redo.setVisibility(View.GONE);
                        }
                    }
        });
        fill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A popup menu sets fill_type to 0 for stroke, 1 for fill or 2 for stroke and
                    // fill, and swaps in the matching icon. An unknown item falls back to 0 but
                    // leaves the icon as it was.
                    PopupMenu popup = new PopupMenu(myCanvasactivity.this, fill);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_fill, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menufill_stroke:{
                                             image.fill_type=0;
                                             fill.setImageDrawable(getResources().getDrawable(R.drawable.s_icon));
                                             image.invalidate();
                                             return true;}
                                case R.id.menufill_fill:{
                                             image.fill_type=1;
                                             fill.setImageDrawable(getResources().getDrawable(R.drawable.f_icon));
                                             image.invalidate();
                                             return true;}
                                case R.id.menufill_strokefill:{
                                    image.fill_type=2;
                                    image.invalidate();
                                    fill.setImageDrawable(getResources().getDrawable(R.drawable.sf_icon));
                                    return true;}
                                default:
                                    image.invalidate();
                                    image.fill_type=0;
                                    return true;
                            }
                        }
                    });
                    popup.show();
            }
        });

        tune.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only flips tune_show; the tune button is hidden in onCreate, and nothing shown
                // here reads the flag.
                if (tune_show) {
                    tune_show = false;
                }else{
                    tune_show = true;
                }
            } });

        // Starts the mobile ads SDK and then loads a banner into the ad view in this layout. The
        // completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adView_mycanvas);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    /**
     * Draws the preview for one path type: a 100×100 transparent bitmap with black, anti-aliased,
     * default-width strokes. Types 0 to 6 use plain Canvas lines, curves, rectangles and circles,
     * and types 7 to 18 use the mypaths shape helpers. A type outside 0 to 18 returns a blank
     * bitmap.
     */
    Bitmap icons_path(int type){
        mypaths shapes=new mypaths();
        Path myPath=new Path();
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(30f);
        paint.setARGB(255, 0, 0, 0);

        switch (type){
            case 18:
                // Two helper calls add to the same Path, so both shapes appear in a single
                // drawPath call.
                shapes.star(myPath, 20, 50, 50, 50);
                shapes.heart(myPath, 50, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 17:
                shapes.shape2(myPath, 20, 40, 50, 50, 20);
                shapes.shape2(myPath, 40, 80, 50, 50, 20);
                canvas.drawPath(myPath, paint);
                break;
            case 16:
                shapes.heart(myPath, 20, 40, 50, 50);
                shapes.heart(myPath, 40, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 15:
                shapes.heart(myPath, 20, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 14:
                shapes.square1(myPath, 20, 40, 50, 50, 25);
                shapes.square1(myPath, 40, 80, 50, 50, 25);
                canvas.drawPath(myPath, paint);
                break;
            case 13:
                shapes.shape3(myPath, 20, 40, 50, 50, 20);
                shapes.shape3(myPath, 40, 80, 50, 50, 20);
                canvas.drawPath(myPath, paint);
                break;
            case 12:
                shapes.star(myPath, 20, 40, 50, 50);
                shapes.star(myPath, 40, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 11:
                shapes.tria(myPath, 20, 40, 50, 50);
                shapes.tria(myPath, 40, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 10:
                shapes.square(myPath, 20, 40, 50, 50);
                shapes.square(myPath, 40, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 9:
                shapes.shape1(myPath, 20, 40, 50, 50);
                shapes.shape1(myPath, 40, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 8:
                shapes.star(myPath, 20, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 7:
                shapes.square(myPath, 20, 80, 50, 50);
                canvas.drawPath(myPath, paint);
                break;
            case 6:
                canvas.drawCircle(35, 50, 15, paint);
                canvas.drawCircle(65, 50, 15, paint);
                break;
            case 5:
                canvas.drawLine(15, 50, 35, 50, paint);
                canvas.drawLine(65, 50, 85, 50, paint);
                break;
            case 4:
                canvas.drawCircle(50, 50, 30, paint);
                break;
            case 3:
                canvas.drawRect(20, 30, 80, 70, paint);
                break;
            case 2:
                canvas.drawLine(15, 50, 85, 50, paint);
                break;
            case 1:
                myPath.moveTo(15, 60);
                myPath.quadTo(50, 30, 85, 60);
                canvas.drawPath(myPath, paint);
                break;
            case 0:
                // Type 0 is an open two-segment polyline and type 1 a quadratic curve, both
                // spanning x 15 to 85.
                myPath.moveTo(15, 60);
                myPath.lineTo(50, 30);
                myPath.lineTo(85, 60);
                canvas.drawPath(myPath, paint);
                break;
        }
        return icon;
    }
    /**
     * Draws the preview for one mask type over a grey grid: a red cubic curve whose look depends
     * on the type. Most types turn strength into a blur radius n = (strength × 5 + 0.5) × 5; for
     * example, 0.2 gives (1 + 0.5) × 5 = 7.5 and 0.1 gives 5.
     */
    Bitmap icons_mask(int type,float strength){
        Path myPath=new Path();
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setARGB(255, 100, 100, 100);
        paint.setStrokeWidth(1);
        // background grid
        for(int i=20;i<85;i+=15)
            canvas.drawLine(15, i, 85, i, paint);
        for(int j=20;j<85;j+=15)
            canvas.drawLine(j,15,j,85, paint);

        paint.setARGB(255, 255, 0, 0);
        paint.setStrokeWidth(5);
        myPath.moveTo(15, 30);
        myPath.cubicTo(45, 20, 75, 70, 60, 80);

        switch (type) {
            case 0: {
                canvas.drawPath(myPath, paint);
                break;
            }
            case 1:{
                // The sharp 5-pixel stroke is drawn first, then a wider blurred copy on top of it,
                // with stroke width equal to the blur radius.
                paint.setStrokeWidth(5);
                paint.setMaskFilter(null);
                canvas.drawPath(myPath, paint);
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setStrokeWidth(n);
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 2:{
                // The blurred red halo is drawn first and a sharp white 5-pixel line over it; type
                // 8 does the same with a black centre line.
                paint.setARGB(255,255,0,0);
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setStrokeWidth(n);
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(myPath, paint);
                paint.setStrokeWidth(5);
                paint.setARGB(255,255,255,255);
                paint.setMaskFilter(null);
                canvas.drawPath(myPath, paint);
                    break;
            }
            case 3:{
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 4:{
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.OUTER));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 5:{
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.INNER));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 6:{
                // Emboss uses n without the final ×5, so 0.2 gives 1.5 and a blur radius of 20 ×
                // 1.5 = 30, on a 20-pixel stroke.
                float n= (strength*5.0f+0.5f);
                paint.setStrokeWidth(20);
                paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 5, 1},0.5f, 10, 20*n));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 7:{
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.SOLID));
                canvas.drawPath(myPath, paint);
                break;
            }
            case 8:{
                paint.setARGB(255,255,0,0);
                float n= (strength*5.0f+0.5f)*5.0f;
                paint.setStrokeWidth(n);
                paint.setMaskFilter(new BlurMaskFilter(n, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(myPath, paint);
                paint.setStrokeWidth(5);
                paint.setARGB(255,0,0,0);
                paint.setMaskFilter(null);
                canvas.drawPath(myPath, paint);
                break;
            }
            case 9:{
                paint.setARGB(255,0,0,255);
                float n= 10f;
                paint.setStrokeWidth(n);
                // The blue halo's blur radius is 10 × strength, but never below 1; for example,
                // 0.2 gives 2 and 0.05 is raised to 1. A sharp red line is drawn over it.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1,n*strength), BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(myPath, paint);
                paint.setStrokeWidth(5);
                paint.setARGB(255,255,0,0);
                paint.setMaskFilter(null);
                canvas.drawPath(myPath, paint);
                break;
            }
            case 10:{
                // Type 10 is the crossed-out cell the mask grid uses as its close button: two
                // black diagonals over a white fill.
                paint.setARGB(255,0,0,0);
                paint.setStrokeWidth(10);
                canvas.drawColor(Color.WHITE);
                canvas.drawLine(0,0,100,100,paint);
                canvas.drawLine(0,100,100,0,paint);
            }
        }
        return icon;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled: request SELECT_FILE loads the chosen picture,
        // and request 1000, from the crop or background screen, only redraws the canvas.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if(requestCode == 1000)
                image.invalidate();
        }
    }
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser returns to onActivityResult with request code SELECT_FILE, which is 0.
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }
    /**
     * Loads the picked picture into the static MyCanvas.image slot and opens it as an image layer
     * (action 2). The layer starts with a fresh matrix, the same half-height fit ratio as text,
     * position 0,0, and full opacity.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                MyCanvas.image = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                image.matrix_image = new Matrix();
                // imw and imh are read just after the new picture is stored, and the ratio keeps
                // the smaller of width/imw and half-height/imh.
                image.ratio = Math.min(image.width * 1.0f / image.imw, image.height/2 * 1.0f / image.imh);
                image.x = 0;
                image.y = 0;
                image.matrix_update();
                image.invalidate();
                bottom.invalidate();
                // action is set to 2 before the progress is reset, so if setProgress changes the
                // value, the alpha listener writes it as image opacity (1.0) and not as brush
                // width.
                image.action=2;
                seek_alpha.setProgress(100);
                check.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                fullscreen.setVisibility(View.GONE);
                zoom.setVisibility(View.GONE);
                in_text.setVisibility(View.GONE);
                undo.setVisibility(View.GONE);
                redo.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                in_image.setVisibility(View.GONE);
                path.setVisibility(View.GONE);
                fill.setVisibility(View.GONE);
                color.setVisibility(View.GONE);
                // Image mode offers rotate, crop, background removal and the opacity seek bar, and
                // hides every drawing tool.
                rotate_left.setVisibility(View.VISIBLE);
                rotate_right.setVisibility(View.VISIBLE);
                crop.setVisibility(View.VISIBLE);
                background.setVisibility(View.VISIBLE);
                layout_select_alpha.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Each branch closes one overlay or mode and returns, so one press undoes only the
        // top-most state.
        if(bcolor){
            bcolor=false;
            sc.setVisibility(View.GONE);
            // Closing the picker with Back also repaints the colour button from the brush that is
            // now selected.
            icon_color();
        }else if(bmask){
            select_mask.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
            mask.setImageBitmap(icons_mask(image.mask_type, image.blur_width));
            bmask = false;
            image.invalidate();
        }else if(bpath){
            select_path.setLayoutParams(new LinearLayout.LayoutParams(image.width, 0));
            path.setImageBitmap(icons_path(image.path_type));
            bpath = false;
        }else if(!image.draw){
            image.action=0;
            image.draw = true;
            zoom.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in_icon));
            in_text.setVisibility(View.VISIBLE);
            undo.setVisibility(View.VISIBLE);
            redo.setVisibility(View.VISIBLE);
            in_image.setVisibility(View.VISIBLE);
            path.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            fill.setVisibility(View.VISIBLE);
            color.setVisibility(View.VISIBLE);
            fullscreen.setVisibility(View.VISIBLE);
        }else if(bfullscreen){
            bfullscreen = false;
            fullscreen.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
            image.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
            bottom.setLayoutParams(new FrameLayout.LayoutParams(image.width,image.height/2));
            frame.setLayoutParams(new LinearLayout.LayoutParams(image.width,image.height/2));
        } else{
            // Exit needs a second press while the flag is still set; the Handler clears it 2000 ms
            // after the first press, so a slower second press starts the countdown again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please press BACK again", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Grid adapter for path shapes: getCount is pos + 1, so positions 0 to pos each get a freshly
     * drawn icons_path bitmap.
     */
    public class ImageAdapter_path extends BaseAdapter {
        private Context mContext;
        public Integer[] mThumbIds = {
                R.drawable.googleg_disabled_color_18, R.drawable.common_google_signin_btn_text_light_focused
        };
        int pos;
        public ImageAdapter_path(Context c,int p) {
            mContext = c;
            pos=p;
        }
        public int getCount() { return pos + 1; }
        public Object getItem(int position) { return null; }
        public long getItemId(int position) { return 0; }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; only new cells get the 100×100 size, centre
            // fitting and 8-pixel padding.
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            // A new bitmap is drawn on every bind, including when a cell is reused.
            imageView.setImageBitmap(icons_path(position));
            return imageView;
        }
    }
    /**
     * Grid adapter for mask types: pos + 1 cells, each previewed at a fixed strength of 0.2,
     * whatever the current blur_width is.
     */
    public class ImageAdapter_mask extends BaseAdapter {
        private Context mContext;
        int pos;
        public ImageAdapter_mask(Context c,int p) {
            mContext = c;
            pos=p;
        }
        public int getCount() { return pos + 1; }
        public Object getItem(int position) { return null; }
        public long getItemId(int position) { return 0; }
        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            // With pos 10, the last cell is drawn by icons_mask case 10, the crossed-out close
            // cell.
            imageView.setImageBitmap(icons_mask(position,0.2f));
            return imageView;
        }
    }

    /**
     * Rebuilds the colour button icon as a horizontal line using the active brush's A, R, G and B
     * values and its stroke width S, so the button previews the brush as it is now.
     */
    void icon_color(){
        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB( image.A[ image.brush], image.R[image.brush], image.G[image.brush], image.B[image.brush]);
        paint.setStrokeWidth(image.S[image.brush]);
        canvas.drawLine(15,50,85,50,paint);
        color.setImageBitmap(icon);
    }
}
