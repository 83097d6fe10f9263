/*
 * Shows the screen_noise layout and puts a fixed string into the name field of its mynameCanvas
 * view.
 */
package com.tortafen.photonoiseadder;

import android.app.Activity;
import android.os.Bundle;

public class screen_noise extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_noise);

        mynameCanvas noiseView = findViewById(R.id.view_screen_noise);
        noiseView.name = "Robin";
    }
}
