/*
 * Animates a grid of random on/off cells that changes by random single-cell flips, painted into a
 * 400 by 400 frame. Setting update rebuilds the grid on the next draw. Each draw then runs one
 * batch of itr updates while steps is positive and pause is false, counting steps down and
 * printing it. onDraw schedules itself again after 1 ms, so the loop keeps running.
 */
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

public class holesCanvas extends View {
    Paint paint;
    int width= Resources.getSystem().getDisplayMetrics().widthPixels;
    int height=Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * statesw by statesh is the frame size; sw by sh is the cell grid, T times as large on each
     * side.
     */
    int statesw=400, statesh=400,steps,sw=statesw,sh=statesh,TotalSteps;
    Bitmap frame=Bitmap.createBitmap(statesw,statesh, Bitmap.Config.ARGB_8888);
    boolean[][] P; double h,w;double T=0.5;  boolean update=false,pause=false,bake=false;
    double B = 0; int  itr = 1000; Bitmap bitmap;
    Rect src, dst;
    public holesCanvas(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        steps =0;
        T = 0.5f;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();

        // scale fits the square frame into the top half of the screen: for 1080 by 2340 it is
        // min(1170/400, 1080/400), 2.7, giving a 1080-pixel square centred at x 540, y 585.
        float scale=Math.min((height/2)*1.0f/statesh,width*1.0f/statesw);
        h=statesh*scale;
        w=statesw*scale;
        src=new Rect(0,0,statesw,statesh);
        dst=new Rect((int)(width/2-w/2.0),(int)(height/4-h/2.0),(int)(width/2+w/2.0),(int)(height/4+h/2.0));
    }
    protected void onDraw(Canvas c){
        super.onDraw(c);
        if(update){
            TotalSteps=0;
            sw=(int)(statesw*T);
            sh=(int)(statesh*T);
            P = new boolean[sh][sw];
            Random r=new Random();
            for(int i=0;i<sh;i++){
                for(int j=0;j<sw;j++){
                    if(r.nextInt(2)==0){P[i][j] = false;}
                    else{P[i][j] = true;}
                }
            }
            update=false;
            float scale=Math.min((height/2)*1.0f/statesh,width*1.0f/statesw);
            h=statesh*scale;
            w=statesw*scale;
            src=new Rect(0,0,statesw,statesh);
            dst=new Rect((int)(width/2-w/2.0),(int)(height/4-h/2.0),(int)(width/2+w/2.0),(int)(height/4+h/2.0));
        }
        c.drawBitmap(frame,src,dst, paint);

        if(steps>0 && !pause)
            nextState();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);
        c.drawText(String.valueOf(steps),50,height/2-50, paint);
        postInvalidateDelayed(1);
    }
    // Metropolis-style update of randomly picked spins; the frame shows flipped-on cells as black
    protected void nextState(){
        Random r=new Random();
        for(int z=0;z<itr;z++){
            int i=r.nextInt(statesh), j=r.nextInt(statesw);
            // With T 0.5 each of the 200 by 200 cells covers a 2 by 2 block of frame pixels, and
            // min clamps the edge. Neighbours wrap around. Needs P built by an update pass and
            // bitmap at least 400 by 400.
            int a=Math.min((int)(i*T),sh-1),b=Math.min((int)(j*T),sw-1);
            double spins=(P[a][b]?1:-1);
            double EE=-spins*((P[a][(b+sw-1)%sw]?1:-1)+(P[a][(b+1)%sw]?1:-1)+(P[(a+sh-1)%sh][b]?1:-1)+(P[(a+1)%sh][b]?1:-1));
            // A cell that disagrees with its neighbours' sum has positive EE and always flips;
            // otherwise it flips with probability exp(EE/0.5001), about 0.0003 when all four
            // agree, and EE 0 never flips.
            if(EE>0)
                P[a][b]=!P[a][b];
            else if(EE<0)
                if(r.nextDouble()<Math.exp(EE*1.0/0.5001))
                    P[a][b]=!P[a][b];
            // Only the sampled pixel is repainted: black when its cell is on, otherwise the
            // matching pixel of bitmap.
            if(P[a][b])
                frame.setPixel(j,i, Color.BLACK);
            else
                frame.setPixel(j,i,bitmap.getPixel(j,i));
        }
        steps--;
    }
}
