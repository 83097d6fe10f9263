/*
 * Shows a list of noise patterns. Tapping one of the first five labels stores its number in the
 * static pattern field and starts screen_noise for a result. The interstitial ad is requested once
 * when the screen is created, and it is shown whenever a started activity returns, if it has
 * finished loading.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class more_noise extends Activity{
    /**
     * Set to 1..5 from the tapped label just before screen_noise starts. Because it is static, it
     * holds the last choice for all instances.
     */
    static int pattern; //1-onscreenpattern 2. onscreenpattern1 3.image1 4.image2 5. image3
    ListView listView;
        private InterstitialAd mInterstitialAd;
    String firstItem = "On Screen Noise";
    String secondItem = "On Screen Noise 1";
    String thirdItem = "Image 1";
    String forthItem = "Image 2";
    String fifthItem = "Image 3";
    String sixthItem = "More coming soon";
    String seventhItem="Diffusion-limited aggregation(DLA)";
    String eighthItem="2D Random Walk with path";
    String ninethItem="Distributions";
    String tenthItem="Potts Model";

    /**
     * Only these six labels are listed; tapping the sixth matches no branch below and does
     * nothing.
     */
    String[] labels = {firstItem, secondItem, thirdItem, forthItem, fifthItem, sixthItem};

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.morenoise);
        listView = findViewById(R.id.list_morenoise);
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item, labels);
        listView.setAdapter(adapter);
        //Ads requesting
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intad));
        loadAd();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Items are told apart by their displayed text, so the label strings and the if
                // chain must stay in sync. The cast requires each list_item view to be a TextView.
                String selectedItem = ((TextView) view)
                        .getText().toString();
                if (selectedItem.equals(firstItem)) {
                    //Intent to start new activity
                    pattern = 1;
                    Intent i = new Intent(getApplicationContext(), screen_noise.class);
                    startActivityForResult(i, 2);

                } else if (selectedItem.equals(secondItem)) {
                    pattern = 2;
                    Intent i2 = new Intent(getApplicationContext(), screen_noise.class);
                    startActivityForResult(i2, 2);
                }
                else if (selectedItem.equals(thirdItem)) {
                    pattern = 3;
                    Intent i2 = new Intent(getApplicationContext(), screen_noise.class);
                    startActivityForResult(i2, 2);
                }
                else if (selectedItem.equals(forthItem)) {
                    pattern = 4;
                    Intent i2 = new Intent(getApplicationContext(), screen_noise.class);
                    startActivityForResult(i2, 2);
                }
                else if (selectedItem.equals(fifthItem)) {
                    pattern = 5;
                    Intent i2 = new Intent(getApplicationContext(), screen_noise.class);
                    startActivityForResult(i2, 2);
                }
            }
        });


    }
    //Overriding the activity result of intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data, so a return from any started activity tries to
        // show the ad.
        super.onActivityResult(requestCode, resultCode, data);
        //Put Interstitial ad
        showAd();
    }
    /**
     * Does nothing if the ad has not finished loading.
     */
    void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    /**
     * Needs the ad unit id set before it is called, as onCreate does.
     */
    void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
