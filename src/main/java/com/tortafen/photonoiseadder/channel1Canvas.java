package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Shows frame scaled into the top half of the screen and recolors it row by row from the bottom
 * up, reading bitmap and writing frame.
 */
public class channel1Canvas extends View {

    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Bitmap bitmap;
    int statesw = 400;       //Frame size
    int statesh = 400;
    int steps = 0;           // Remaining to step
    int TotalSteps;          //For good user interface
    int colourModes = 6;     //Number of color modes
    boolean update = false;  //Recompute layout on next draw
    boolean pause = false;   //on/off
    double h;                //Display size of the frame
    double w;
    double B = 0;            //bias and iteration
    int itr = 1000;
    Bitmap frame = Bitmap.createBitmap(statesw, statesh, Bitmap.Config.ARGB_8888);
    Rect src;       //Framesize to Display size
    Rect dst;
    Paint paint;    //painter style
    public channel1Canvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();
        // Fits the frame into full width by half height, keeping its aspect: 400x400 on 1080x2340
        // gives min(2.925, 2.7) = 2.7, so 1080x1080 centred at (540, 585).
        float ratio=1.0f*Math.min(height/2*1.0f/statesh,width*1.0f/statesw);
        h=statesh*ratio; w=statesw*ratio;
        src=new Rect(0,0,statesw,statesh);
        dst=new Rect((int)(width/2-w/2),(int)(height/4-h/2),(int)(width/2+w/2),(int)(height/4+h/2));
    }

    //Draws the frame and advances the animation
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Recompute layout when an update is requested
        if(update){
            TotalSteps=steps;

            //Just for orientation
            float ratio=1.0f*Math.min(height/2*1.0f/statesh,width*1.0f/statesw);
            h=statesh*ratio; w=statesw*ratio;
            src=new Rect(0,0,statesw,statesh);
            dst=new Rect((int)(width/2-w/2),(int)(height/4 -h/2),(int)(width/2+w/2),(int)(height/4+h/2));
            update=false;
        }
        canvas.drawBitmap(frame, src, dst, paint);   //Drawing on canvas from one rectangel to new rectangle

        //if not paused and steps remain, just post invalidate (calls onDraw)
        if(steps>0 && !pause){   //just runs over recursion
            nextState();
            postInvalidate();
        }

        //for easier user handling
        paint.setStyle(Paint.Style.STROKE); //stroke at given place
        paint.setColor(Color.WHITE);        //outline
        paint.setTextSize(30);               //given size
        paint.setStrokeWidth(6);             //given thickness
        // Progress as a share of frame height, e.g. 100 rows left of 400 shows 75.
        canvas.drawText(String.valueOf((int)(100 -steps*1.0/statesh*100)), 50,(height/2-50), paint);   //Write on canvas :: In percentage
        paint.setColor(Color.BLACK);        //inside fill
        paint.setStrokeWidth(4);
        canvas.drawText(String.valueOf((int)(100 -steps*1.0/statesh*100)), 50, (height/2-50), paint);
    }

    protected void nextState(){
        Random rnd=new Random();
        // Up to 20 rows per call; row steps-1 is recolored, so steps must stay between 1 and the
        // bitmap height.
        for(int i=0;i<20;i++) {
            for (int j = 0; j < statesw; j++) {
                int p1 = bitmap.getPixel(j, steps-1);
                int red = Color.red(p1);
                int blue = Color.blue(p1);
                int green = Color.green(p1);
                int alpha = Color.alpha(p1);
                int k = 0;
                if (colourModes == 0) {
                    k = 0;
                } else if (colourModes == 1) {
                    k = 1;
                } else if (colourModes == 2) {
                    k = 2;
                } else {
                    // For colourModes above 2 each pixel gets a random mode in 0..colourModes-2; colourModes of 0, 1 or 2 fixes
                    // the mode.
                    k = rnd.nextInt(colourModes - 1);
                }
                if (k == 0) {
                    green*=0; blue*=0;
                } else if (k == 5) {
                    red*=0;
                } else if (k == 6) {
                    //keep original colors
                } else if (k == 3) {
                    blue*=0;

                } else if (k == 4) {
                    green*=0;

                } else if (k == 1) {
                    red*=0;blue*=0;
                } else if (k == 2) {
                    red*=0;green*=0;
                } else if (k == 7) {
                    //white
                    red = 255;
                    blue = 255;
                    green = 255;
                } else {
                    red = 0;
                    blue = 0;
                    green = 0;
                }
                frame.setPixel(j, steps-1, Color.argb(alpha,red,green,blue));
            }
            TotalSteps++;
            steps--;
            // Stops mid-batch so the row index never reaches -1.
            if(steps<1)break;
        }
    }
}
