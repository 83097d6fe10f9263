/*
 * Provides a View that draws frame scaled to fit the top half of the screen. While steps is above
 * zero and pause is off, each draw blends random colour into up to 20 rows of bitmap, moving
 * upward, writes them into frame, and posts another draw. This repeats until steps reaches 0. A
 * caller must supply bitmap, frame, statesw, statesh and steps, and set update after changing the
 * size. A percentage label is drawn on each frame.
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

public class whiteCanvas extends View {



    Paint paint;
    Rect dst;
    Rect src;
    double h,w;
    Bitmap bitmap;
    int TotalSteps;


    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * bitmap must be at least statesw wide and steps rows tall, because nextState reads it at
     * those coordinates.
     */
    int statesw=400,statesh=400;
    Bitmap frame = Bitmap.createBitmap(statesw,statesh, Bitmap.Config.ARGB_8888);
    /**
     * Rows left to process. The next row written is steps - 1.
     */
    int steps = 0;
    double noiseMix = 0.2;
    boolean update = false;
    boolean pause = false;
    double B = 0.;
    int itr = 1000;



    public whiteCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);

        this.postInvalidate();

        // Fits statesw by statesh into the top half of the screen. For a 1080 by 2000 screen and
        // 400 by 400 states, s1 = 1000/400 = 2.5 and s2 = 2.7, so scale is 2.5 and dst is (40, 0,
        // 1040, 1000), centred on (width/2, height/4).
        float s1 = 1.f*(height/2)/ statesh;
        float s2 = 1.f * width / statesw;
        float scale = Math.min(s1, s2);
        h = (scale * statesh);
        w = scale * statesw;
        src = new Rect(0, 0, statesw, statesh);
        dst = new Rect((int)(width / 2 - w / 2), (int)(height / 4 - h / 2), (int)(width / 2 + w / 2), (int)(height / 4 + h / 2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds src and dst for a new statesw or statesh and resets the TotalSteps row count.
        if (update) {
            TotalSteps = 0;
            float s1 = 1.f*(height/2)/ statesh;
            float s2 = 1.f * width / statesw;
            float scale = Math.min(s1, s2);
            h = (scale * statesh);
            w = scale * statesw;
            src = new Rect(0, 0, statesw, statesh);
            dst = new Rect((int)(width / 2 - w / 2), (int)(height / 4 - h / 2), (int)(width / 2 + w / 2), (int)(height / 4 + h / 2));
            update = false;
        }

        // The frame is drawn before nextState runs, so rows changed in this pass show on the next
        // draw.
        canvas.drawBitmap(frame,src,dst,paint);

        // Each draw advances the effect and posts another, so the animation runs until steps
        // reaches 0 or pause is set.
        if (steps > 0 && !pause) {
            nextState();
            postInvalidate();
        }
        // The label is drawn twice, thick white then thin black, to give an outline. Its value is
        // 100 - steps / statesh * 100, so 100 steps out of 400 shows 75.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30f);
        paint.setStrokeWidth(6f);
        canvas.drawText(String.valueOf((int)(100-steps*1./statesh*100.)),50,height/2-50,paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        canvas.drawText(String.valueOf((int)(100-steps*1./statesh*100.)),50,height/2-50,paint);

    }

    // Mixes random color noise into up to 20 rows per call, working upwards from row steps - 1
    protected void nextState() {
        Random rand = new Random();
        for (int n = 0; n < 20; n++) {
            for (int x = 0; x < statesw; x++) {
                // Reads from bitmap, not frame, so each row is blended from the source pixel
                // rather than from an earlier result.
                int pixel = bitmap.getPixel(x,steps-1);
                int R = Color.red(pixel);
                int B = Color.blue(pixel);
                int G = Color.green(pixel);
                int A = Color.alpha(pixel);

                int rand_R = rand.nextInt(256);
                int rand_B = rand.nextInt(256);
                int rand_G = rand.nextInt(256);

                // noiseMix sets the share of random colour. With 0.2, R 100 and a random 200 give
                // 80 + 40 = 120, and alpha is copied from the source. The local B is the blue
                // value and hides the double field B.
                int R_new = Math.min((int)((1-noiseMix)*R + noiseMix*rand_R),255);
                int G_new = Math.min((int)((1-noiseMix)*G + noiseMix*rand_G),255);
                int B_new = Math.min((int)((1-noiseMix)*B + noiseMix*rand_B),255);

                frame.setPixel(x, steps - 1, Color.argb(A,R_new,G_new,B_new));

            }
            TotalSteps++;
            steps = steps - 1;

            // Stopping at 1 keeps steps - 1 from going negative on the next pass.
            if (steps < 1) {
                break;
            }
        }
    }


}
