/*
 * Animates horizontal stripes over a photo. On each frame, onDraw draws frame scaled to fit the
 * view. While steps is positive and not paused, it calls nextState, which paints one full row of
 * frame in a random colour, and then posts another redraw. Setting update makes the next draw
 * recompute the fit rectangle from statesw and statesh and copy steps into TotalSteps. The
 * remaining step count is printed at the lower left.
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

public class linesCanvas extends View {

    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint paint;
    Bitmap bitmap;
    double h,w;
    Rect src,dst;
    int statesw = 400,statesh = 400;
    int TotalSteps;
    Bitmap frame;
    int steps = 0;
    double T = 20;
    boolean update = false;
    boolean pause = false;
    double B = 0;
    int itr = 1000;

    public linesCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 400x400 frame and rectangles let the view draw before the activity supplies the real
        // image and sets update.
        frame = Bitmap.createBitmap(statesw,statesh,Bitmap.Config.ARGB_8888);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();

        h = Math.min((height/2 * 1.0f)/statesh,(width * 1.0f)/statesw)*statesh;
        w = Math.min((height/2 * 1.0f)/statesh,(width * 1.0f)/statesw)*statesw;
        src = new Rect(0,0,statesw,statesh);
        dst = new Rect((int)(width/2 - w/2),(int)(height/4 - h/2),(int)(width/2 + w/2),(int)(height/4 + h/2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(update) {
            TotalSteps = steps;
            h = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw) * statesh;
            w = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw) * statesw;
            src = new Rect(0, 0, statesw, statesh);
            dst = new Rect((int)(width / 2 - w / 2), (int)(height / 4 - h / 2),(int) (width / 2 + w / 2),(int)( height / 4 + h / 2));
            update = false;
        }

        canvas.drawBitmap(frame, src, dst, paint);

        if (steps > 0 && !pause) {
            nextState();
            postInvalidate();
        }

        paint.setStyle(Paint.Style.STROKE);
        // The count is drawn twice, first wide and white, then narrower and black, which gives
        // black outlined digits with a white edge that stays visible over any image.
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setStrokeWidth(6f);
        canvas.drawText(String.valueOf(steps),50,height/2 - 50, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        canvas.drawText(String.valueOf(steps),50,height/2 - 50, paint);
    }


    protected void nextState() {

        Random rand = new Random();

        // paints one random row with a random colour, keeping the source pixel's alpha
        for(int t = 0; t < 1; t++) {

            int x = rand.nextInt(statesh);
            // y only picks which pixel of row x supplies the alpha; the whole row is painted
            // either way.
            int y = rand.nextInt(statesw);
            int maxRange = 255;

            int a = Color.alpha(bitmap.getPixel(y, x));
            int r = rand.nextInt(maxRange + 1);
            int b = rand.nextInt(maxRange + 1);
            int g = rand.nextInt(maxRange + 1);

            // One shared factor in [0, 2) scales all three channels, and each result is clamped: r
            // 200 becomes 255 with factor 1.5 and 60 with factor 0.3.
            double val = rand.nextDouble()*2;
            r = Math.min((int)(r * val), 255);
            g = Math.min((int)(g * val), 255);
            b = Math.min((int)(b * val), 255);

            // setPixel takes the column first, so j walks across every column of row x.
            for(int j = 0; j < statesw; j++) {
                frame.setPixel(j,x,Color.argb(a,r,g,b));
            }


        }
        steps--;
    }
}
