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
 * Like channel1Canvas, but frame is masked by a random Ising spin grid holding three spins per
 * cell, one each for red, green and blue.
 */
public class channel2Canvas extends View {

    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Bitmap bitmap;
    Bitmap mask;
    int statesw = 400;       //Frame size
    int statesh = 400;
    int steps = 0;           // Remaining to step
    int TotalSteps;          //For good user interface
    double T = 0.1;               //Spin grid scale
    boolean update = false;  //Recompute layout on next draw
    boolean pause = false;   //on/off
    double h;                //Display size of the frame
    double w;
    double B = 0;            //bias and iteration
    int itr = 10000;
    int mas = 1;
    /**
     * Replaced on the next update by a grid sized from T.
     */
    boolean[][][] P = new boolean[statesh][statesw][3];
    Bitmap frame = Bitmap.createBitmap(statesw, statesh, Bitmap.Config.ARGB_8888);
    Rect src;       //Framesize to Display size
    Rect dst;
    int sw = statesw;
    int sh = statesh;
    Paint paint;    //painter style
    public channel2Canvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();
        float ratio=1.0f*Math.min(height/2*1.0f/statesh,width*1.0f/statesw);
        h=statesh*ratio; w=statesw*ratio;
        src=new Rect(0,0,statesw,statesh);
        dst=new Rect((int)(width/2-w/2),(int)(height/4-h/2),(int)(width/2+w/2),(int)(height/4+h/2));
    }
    //Draws the frame and advances the animation
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Reset the spin grid and layout when an update is requested
        if(update){
            mas=1;
            // A 600x400 image with T = 0.05 gives 30x20 cells; both sizes are kept at least 1 for
            // the modulo lookups, e.g. a 600x100 image with T = 0.05 gives 30x1.
            sw=Math.max(1,(int)(statesw*T));
            sh=Math.max(1,(int)(statesh*T));
            P = new boolean[sh][sw][3];
            Random rand = new Random();
            int it1=0;
            int it2=0;
            for( it1=0;it1<sh;it1++) {
                for( it2=0;it2<sw;it2++) {
                    for(int it3=0;it3<3;it3++) {
                        if(rand.nextInt(2)==0){
                            P[it1][it2][it3]=false;
                        }else{
                            P[it1][it2][it3]=true;
                        }
                    }
                }
            }
            TotalSteps=steps;

            //Just for orientation
            float ratio=1.0f*Math.min(height/2*1.0f/statesh,width*1.0f/statesw);
            h=statesh*ratio; w=statesw*ratio;
            src=new Rect(0,0,statesw,statesh);
            dst=new Rect((int)(width/2-w/2),(int)(height/4 - h/2),(int)(width/2+w/2),(int)(height/4+h/2));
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
        // Shows remaining steps, not a percentage.
        canvas.drawText(String.valueOf(steps), 50,(height/2-50), paint);   //Write on canvas :: Remaining steps
        paint.setColor(Color.BLACK);        //inside fill
        paint.setStrokeWidth(4);
        canvas.drawText(String.valueOf(steps), 50, (height/2-50), paint);
    }

    //Ising-style update: random pixels flip their spins per color channel, spin up masks the channel
    protected void nextState(){
        int[] rgb ={0,0,0};
        Random rand = new Random();
        int ls = 0;
        int cellRow=0;
        int cellCol=0;
        int rowAbove=0;
        int rowBelow=0;
        double x = 0,xs=0,xp=0,xm=0,us=0,os=0;
        int x1 = 0;
        int y1 = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int a = 0;
        // Each step updates itr random pixels; pixels in one cell share its spins.
        for (int jas = 0; jas < itr; jas++) {
            x1 = rand.nextInt(statesh);
            y1 = rand.nextInt(statesw);
            // Scales pixel coordinates to cells, e.g. row 399 with T = 0.05 lands in cell 19; the
            // modulo keeps rounding from reaching sh.
            cellRow=(int)(x1*T%sh);
            cellCol=(int)(y1*T%sw);
            int p1 = frame.getPixel(y1, x1);
            r = Color.red(p1);
            g = Color.green(p1);
            b = Color.blue(p1);
            a = Color.alpha(p1);
            for(ls=0;ls<3;ls++) {
                xs = P[cellRow][cellCol][ls] ? 1 : -1;
                //neighbours with wrap-around
                xm = P[cellRow][(sw+cellCol-1)%sw][ls] ? 1 : -1;
                xp = P[cellRow][(cellCol+1)%sw][ls] ? 1 : -1;
                // Adding sh first keeps the index non-negative, so row 0 wraps to sh-1.
                rowAbove = (sh+cellRow-1)%sh;
                rowBelow = (cellRow+1)%sh;
                us = P[rowAbove][cellCol][ls] ? 1 : -1;
                os = P[rowBelow][cellCol][ls] ? 1 : -1;
                // x is minus the spin times its four neighbours. Positive means a flip lowers
                // energy and always happens; negative flips with probability exp(x/0.5001), about
                // 0.018 at -2 and 0.0003 at -4; zero never flips.
                x=-xs*(xm+xp+us+os);
                if(x>0)
                    P[cellRow][cellCol][ls]=!(P[cellRow][cellCol][ls]);
                else if(x<0 && rand.nextDouble()<Math.exp(x*1.0/0.5001))
                    P[cellRow][cellCol][ls]=!(P[cellRow][cellCol][ls]);
                // Spin up zeroes that channel, spin down keeps it.
                if(P[cellRow][cellCol][ls])
                    rgb[ls]=0;
                else
                    rgb[ls]=1;
            }
            // Read and written in place, so a zeroed channel stays zero and pixels only lose
            // channels over time.
            frame.setPixel(y1, x1, Color.argb(a,r*rgb[0],g*rgb[1],b*rgb[2]));
        }
        // One step is itr pixel updates, not a row.
        steps--;
    }
}
