/*
 * Lets the user preview and commit one of 24 fixed filters on the shared edit.bitmap. A grid shows
 * each filter on a small thumbnail. Tapping a cell runs icons on the full edit.bitmap, puts the
 * result in bitmap_copy and shows it in the large preview. Each pick starts again from
 * edit.bitmap, so picks replace one another until Apply writes bitmap_copy back, after which later
 * picks build on it. Done writes bitmap_copy back too and finishes with RESULT_OK, while the pick
 * counter lets only the newest background filter reach the screen.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class fixed_filters extends Activity {
    /**
     * bitmap holds edit.bitmap as it was on entry and only feeds the first preview; bitmap_copy
     * holds the result that Apply and Done write back.
     */
    Bitmap bitmap,bitmap_copy;
    ImageView image;
    ImageButton apply, cancel;
    Button done;
    Handler handler;
    // Counts picks and applies, so a filter finishing off the UI thread is dropped once another
    // pick or Apply has come after it.
    int pick;
    private AdView mAdView3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_filters);
        bitmap=edit.bitmap;
        // Starting bitmap_copy as a mutable copy means Done with no pick returns the image
        // unchanged.
        bitmap_copy=bitmap.copy(Bitmap.Config.ARGB_8888, true);

        handler=new Handler();
        image = findViewById(R.id.imageShow_fixedfilters);
        apply = findViewById(R.id.fixed_filter_apply);
        done = findViewById(R.id.fixed_filter_done);
        image.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels / 2));
        image.setImageBitmap(bitmap);
        apply.setImageDrawable( getResources().getDrawable (R.drawable.check_icon));
        GridView gridview = findViewById(R.id.grid_fixedfilters);

        // The second argument is the last position, so the grid has 24 cells, one for each case 0
        // to 23 in icons.
        gridview.setAdapter(new ImageAdapter(this, 23));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
                // picked records this tap's number; the background result below is shown only if
                // pick still equals it, so a slow filter cannot overwrite a newer pick.
                final int picked=++pick;
                // Positions 22 and 23 are filtered off the UI thread and handed over through
                // handler, unless a later pick or Apply came first. The line after this branch
                // still runs at once, so it shows the previous bitmap_copy until then.
                if(pos>21){
                    Runnable runnable=new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap filtered=icons(edit.bitmap,pos);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(picked==pick){
                                        bitmap_copy=filtered;
                                        image.setImageBitmap(bitmap_copy);}
                                }
                            });
                        }
                    };
                    new Thread(runnable).start();
                }else{
                    // Positions 0 to 21 are filtered right here on the UI thread, so the line
                    // below already shows the new result.
                    bitmap_copy=icons(edit.bitmap,pos);}
                image.setImageBitmap(bitmap_copy);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bumping pick here stops a still-running background filter from later replacing
                // the just-applied image in bitmap_copy.
                pick++;
                edit.bitmap=bitmap_copy;
                // A fresh copy keeps bitmap_copy and edit.bitmap as separate Bitmap objects after
                // Apply.
                bitmap_copy=edit.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Context context = getApplicationContext();
                CharSequence text = "Applied!";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done commits whatever bitmap_copy holds at this moment, applied or just picked,
                // then returns RESULT_OK with an empty intent.
                edit.bitmap=bitmap_copy;
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // The banner request is sent straight after starting ad initialisation, whose callback
        // does nothing.
        MobileAds.initialize(fixed_filters.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 =findViewById(R.id.adView_fixedfilters);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    /**
     * Maps a grid position to one method of a new filters instance and returns its result; a
     * position outside 0 to 23 returns b unchanged. Serves both full-size picks and thumbnails.
     */
    Bitmap icons(Bitmap b,int pos){
        filters f=new filters();
        switch (pos){
            case 0: b=f.punch(b);break;
            case 1: b=f.rgb_shift(b);break;
            case 2: b=f.rgb_shift1(b);break;
            case 3: b=f.rgb_shift2(b);break;
            case 4: b=f.rgb_shift3(b);break;
            case 5: b=f.glowing_line(b);break;
            case 6: b=f.grayscale(b);break;
            case 7: b=f.glowing_line1(b);break;
            case 8: b=f.random_grid_color(b);break;
            case 9: b=f.sepia(b);break;
            case 10: b=f.glowing_grid(b);break;
            case 11: b=f.glowing_grid1(b);break;
            case 12: b=f.glowing_rectangle(b);break;
            case 13: b=f.glowing_rectangle1(b);break;
            case 14: b=f.rainbow(b);break;
            case 15: b=f.rainbow1(b);break;
            case 16: b=f.rainbow2(b);break;
            case 17: b=f.random_color(b);break;
            case 18: b=f.random_color1(b);break;
            case 19: b=f.random_color2(b);break;
            case 20: b=f.random_grid_color3(b);break;
            case 21: b=f.random_grid_color4(b);break;
            case 22: b=f.random_grid_color6(b);break;
            case 23: b=f.random_shuffle(b);break;
        }
        return b;
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        int lastPosition;
        public ImageAdapter(Context c,int lastPosition) {
            mContext = c;
            this.lastPosition=lastPosition;
        }
        public int getCount() {
            return lastPosition+1;
        }
        /**
         * No item objects or ids are kept; the click listener works from the position alone.
         */
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        // create a new ImageView for each item referenced by the Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }
            // Each call rescales and refilters edit.bitmap, for new and recycled views alike. The
            // thumbnail is 100 pixels wide with height in MainActivity.img's proportion: a 4000 by
            // 3000 image gives 3000 times 0.025, 75 pixels. Math.max keeps very wide images at
            // height 1, since createScaledBitmap rejects a height of 0.
            Bitmap b= Bitmap.createScaledBitmap(edit.bitmap,100,
                    Math.max(1,(int)(MainActivity.img.getHeight()*(100.0f/MainActivity.img.getWidth()))),true);
            imageView.setImageBitmap(icons(b,position));
            return imageView;
        }
    }
}
