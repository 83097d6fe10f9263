/*
 * Lets the user pick a photo, keeps it in the static img field and hands it to the editor screens.
 * onCreate wires the buttons. Picking runs galleryIntent, which first checks the storage
 * permission; onActivityResult and onSelectFromGalleryResult then decode the photo and, unless the
 * saved "original" preference is on, shrink it with medium_bitmap. The editors started with
 * request code 1000 get the image through their own static fields, and on their return the view
 * and size label are redrawn from img. Both exit paths set img and edit.bitmap to null before
 * finishing.
 */
package com.tortafen.photonoiseadder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    int SELECT_FILE = 0;
    int REQUEST_CAMERA = 1;
    ImageView simpleImage;
    /**
     * Static so this screen and the editors see the same bitmap; the edit buttons refuse to launch
     * while it is null, and both exit paths set it back to null.
     */
    static Bitmap img;
    Button select, edit1, erase, basicedit, moreapps, morenoise;
    static boolean editingMainImage = false;

    TextView text;
    CheckBox checkBox;

     SharedPreferences sharedPref;
    /**
     * Mirrors the "original_image" preference: when true, picked photos keep their full size
     * instead of going through medium_bitmap.
     */
    boolean original;
    SharedPreferences.Editor editor;

    /**
     * Size of the last picked photo before any reduction, shown in the label next to img's own
     * size.
     */
    int original_w,original_h;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Notification channels exist only from API 26; the id "PhotoNoise" matches the channel id
        // that MyMessagingService passes to its notification builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel("PhotoNoise", "PhotoNoise", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        sharedPref = getApplicationContext().getSharedPreferences("MyPref_photonoise", MODE_PRIVATE); // use unique namespace
        editor = sharedPref.edit();
        // Defaults to false, so until the box is ticked, picked photos are shrunk.
        original  = sharedPref.getBoolean("original_image", false);


        simpleImage = findViewById(R.id.imageView);
        select = findViewById(R.id.photo);
        edit1= findViewById(R.id.edit);
        erase = findViewById(R.id.main_erasebackground);
        basicedit = findViewById(R.id.main_basicedit);
        moreapps = findViewById(R.id.main_moreapps);
        morenoise = findViewById(R.id.button_morenoise);
        checkBox = findViewById(R.id.checkBox_maninactivity);

        // Full screen width and 1/2.5 of the screen height, e.g. a 2400 px tall screen gives a 960
        // px tall view.
        simpleImage.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, (int) (Resources.getSystem().getDisplayMetrics().heightPixels / 2.5f)));

        text=findViewById(R.id.textView_mainactivity);

        checkBox.setChecked(original);
        // Set to 1024 to match the size dummy_image draws, so the first label reads
        // "Edit:1024x1024,  Original:1024x1024".
        original_h=1024; original_w=1024; // dummy
        // Any failure while building or showing the starting image is swallowed, leaving img
        // unchanged.
        try {
            img = dummy_image();
            simpleImage.setImageBitmap(img);
            text.setText("Edit:"+String.valueOf(img.getWidth())+"x"+String.valueOf(img.getHeight())+",  Original:"+String.valueOf(original_w)+"x"+String.valueOf(original_h));
        }catch (Exception e) {}

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                galleryIntent();


            }
        });


        // Only the preference changes here; img keeps the size it was loaded at, which is why the
        // toast asks for a reload. commit writes synchronously.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {         original= checkBox.isChecked();

                Toast.makeText(getApplicationContext(), "Load image again to see effect.", Toast.LENGTH_SHORT).show();

                editor.putBoolean("original_image", original );
                editor.commit(); // commit changes
            }
        });
        // Launched with plain startActivity, so no onActivityResult follows from this path and the
        // view here is not redrawn on return.
        edit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (img != null) {
                    Intent intent = new Intent(MainActivity.this.getApplicationContext(), edit.class);
                    startActivity(intent);


                } else {

                    Toast.makeText(getApplicationContext(), "Select an image first!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Hands img to editbasic through its static field and waits for request code 1000, which
        // onActivityResult uses to redraw.
        basicedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (img != null) {
                    editbasic.bitmap=img;
                    editingMainImage=true;
                    Intent intent = new Intent(MainActivity.this.getApplicationContext(), editbasic.class);
                    startActivityForResult(intent,1000);



                } else {

                    Toast.makeText(getApplicationContext(), "Select an image first!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Same hand-off as the basic editor, through erasebackground's static field and request
        // code 1000.
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (img != null) {
                    erasebackground.bitmap=img;
                    editingMainImage=true;
                    Intent intent = new Intent(MainActivity.this.getApplicationContext(), erasebackground.class);
                    startActivityForResult(intent,1000);



                } else {

                    Toast.makeText(getApplicationContext(), "Select an image first!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Tries the store app's package first; if it is not installed, ActivityNotFoundException
        // sends the same address to any app that can view it.
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    myIntent.setPackage("com.android.vending");
                    startActivity(myIntent);
                } catch (ActivityNotFoundException anfe) {

                    Intent myIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    startActivity(myIntent2);
                }

            }

        });

        morenoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getApplicationContext(),more_noise.class);
                startActivity(myIntent);
            }
        });





    }

    /**
     * Opens the picker only when the permission is already held; otherwise the request has just
     * been started and onRequestPermissionsResult opens the picker after a grant.
     */
    private void galleryIntent() {

        if (isWriteStoragePermissionGranted()) {


            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled results from any request are ignored, so the current image stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);


            else if (requestCode == 1000) {

                // The returned Intent is not read; the view and label are redrawn from whatever
                // img now holds.
                simpleImage.setImageBitmap(img);
                text.setText("Edit:"+String.valueOf(img.getWidth())+"x"+String.valueOf(img.getHeight())+",  Original:"+String.valueOf(original_w)+"x"+String.valueOf(original_h));

            }
        }

    }

    /**
     * Does nothing when data is null. An IOException is only printed, leaving img and the view
     * unchanged.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                // Captured before any reduction, so the label can show the photo's real size.
                original_w=bm.getWidth(); original_h=bm.getHeight();

                if(original) {
                    try {
                        // Keeps full size but makes sure img is a mutable ARGB_8888 bitmap,
                        // copying only when the decoded one is not mutable.
                        if (!bm.isMutable()) {
                            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }
                    catch (NullPointerException ex) {}

                    img = bm;
                }
                else{
                    // Reduces the longer side to at most 1024; see medium_bitmap.
                    img=medium_bitmap(bm);
                }

                simpleImage.setImageBitmap(img);
                // E.g. "Edit:1024x768,  Original:4000x3000" after a 4000x3000 photo is shrunk.
                text.setText("Edit:"+String.valueOf(img.getWidth())+"x"+String.valueOf(img.getHeight())+",  Original:"+String.valueOf(original_w)+"x"+String.valueOf(original_h));

            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Returns true only when the permission is already granted. Otherwise both branches request it
     * with code 3, the rationale branch showing a toast first, and it returns false so the caller
     * waits for onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Toast toast = Toast.makeText(getApplicationContext(), "permission needed!", Toast.LENGTH_LONG);


                toast.setMargin(300, 300);
                toast.show();

                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {


                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Code 3 matches the request above, and an empty grant array counts as a denial. On a
        // grant it opens the same picker galleryIntent would, without checking again.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

        } else {

            Toast.makeText(getApplicationContext(), "Permission required! Try changing manually in app setting if already selected don't ask again!", Toast.LENGTH_LONG).show();
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my_options_menu, menu);


        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.moreapps:

                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    myIntent.setPackage("com.android.vending");
                    startActivity(myIntent);
                } catch (ActivityNotFoundException anfe) {

                    Intent myIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    startActivity(myIntent2);
                }

                return true;

            // Drops this code's static references to both shared bitmaps before finishing.
            case (R.id.exit):
                img = null;

                edit.bitmap = null;

                finish();

                return true;
            case (R.id.rateapps):

                rateApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same store-then-browser fallback as the more-apps button, aimed at this app's own store
     * page.
     */
    void rateApp() {
        try {
            Intent myIntent1 = new Intent(Intent.ACTION_VIEW);
            myIntent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.photonoiseadder"));
            myIntent1.setPackage("com.android.vending");
            startActivity(myIntent1);
        } catch (ActivityNotFoundException anfe) {

            Intent myIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photonoiseadder"));
            startActivity(myIntent3);
        }
    }

    /**
     * Scales so the longer side is at most 1024, keeping the aspect ratio; the int casts truncate.
     * Example: 4000x3000 gives ratio 0.256, so 1024x768; 800x600 keeps ratio 1 and its size. The
     * result is made mutable ARGB_8888 when it is not already.
     */
    Bitmap medium_bitmap(Bitmap bm) {
        float ratio = 1.0f;
        int w = bm.getWidth();
        int h = bm.getHeight();
        int m = Math.max(w, h);
        if (m > 1024) {
            // scale to fit view
            ratio = (1.0f * 1024 / Math.max(w, h));

        }

        bm = Bitmap.createScaledBitmap(bm, (int) (w * ratio), (int) (h * ratio), true);
        if (!bm.isMutable()) {
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        }

        return bm;
    }

    /**
     * Builds the 1024x1024 bitmap shown at startup: white, with translucent vertical stripes whose
     * hue steps across the width, and two lines of text.
     */
    Bitmap dummy_image() {

         int width1 = 1024; int height1 = 1024;

        Bitmap image2= Bitmap.createBitmap(width1,height1,Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(image2);
        canvas.drawColor(Color.WHITE);


        Paint paint1 = new Paint();
        paint1.setTextSize(100);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(20);


        for(int i=0;i<width1;i+=20) {

            // Integer hue i*360/1024, e.g. i=512 gives 180; alpha 150 lets the white show through.
            // The 20 px stroke equals the step, so the stripes touch edge to edge.
            paint1.setColor(Color.HSVToColor(150,new float[]{i*360/width1,1.0f,1.0f}));

            canvas.drawLine(i,0,i,height1,paint1);
        }

        // With STROKE style the white text is drawn as 5 px outlines over the stripes.
        paint1.setColor(Color.WHITE);
        paint1.setStrokeWidth(5);



        canvas.drawText("Photo Noise Adder",100,250,paint1);
        canvas.drawText("Dummy Photo",100,750,paint1);


        return image2;
    }

    /**
     * Set by the first back press and cleared 2000 ms later by the posted Runnable; a second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {

            // Drops the shared static bitmaps before the normal back handling finishes the
            // activity.
            img = null;

            edit.bitmap = null;
            super.onBackPressed();
            return;

        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please press BACK again to exit.", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

}
