/*
 * Animates a random spin lattice over a photo: true cells paint their sampled pixels black, and
 * false cells show the original pixel from bitmap. When update is set, onDraw rebuilds the lattice
 * from T and recomputes the on-screen rectangle. It then draws frame scaled into dst. While steps
 * is positive and not paused, it runs one nextState batch and posts another redraw, so each frame
 * uses up one step. nextState reads bitmap and writes P and frame, and depends on the sw, sh and T
 * from the latest rebuild.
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

public class isingCanvas extends View {

    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint paint;
    Bitmap bitmap;
    double h,w;
    Rect src,dst;
    int statesw = 400,statesh = 400,sw = 400,sh = 400;
    boolean[][] P;
    int TotalSteps;
    Bitmap frame;
    int steps = 0;
    double T = 0.5;
    boolean update = false;
    boolean pause = false;
    boolean bake = false;
    double B = 0;
    int itr = 1000;

    public isingCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = Bitmap.createBitmap(sw,sh,Bitmap.Config.ARGB_8888);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();

        // Fits the image inside the full width and half the screen height, centred at (width/2,
        // height/4). For example, a 4000x3000 image on a 1080x2340 screen scales by min(1170/3000,
        // 1080/4000) = 0.27, giving 1080x810 placed from top 180 to 990.
        h = Math.min((height/2 * 1.0f)/statesh,(width * 1.0f)/statesw)*statesh;
        w = Math.min((height/2 * 1.0f)/statesh,(width * 1.0f)/statesw)*statesw;
        src = new Rect(0,0,statesw,statesh);
        dst = new Rect((int)(width/2 - w/2),(int)(height/4 - h/2),(int)(width/2 + w/2),(int)(height/4 + h/2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(update) {
            TotalSteps = 0;
            // T is the lattice-to-bitmap scale, with at least one cell each way. Spins start as fair
            // coin flips.
            sw = Math.max(1, (int) (statesw * T));
            sh = Math.max(1, (int) (statesh * T));
            P = new boolean[sh][sw];
            Random rand = new Random();
            for(int y = 0; y < sh; y++) {
                for(int x =0 ; x < sw; x++) {
                    if (rand.nextInt(2) == 0) {
                        P[y][x] = false;
                    }
                    else {
                        P[y][x] = true;
                    }
                }
            }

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
        paint.setColor(Color.BLACK);
        paint.setTextSize(30);
        canvas.drawText(String.valueOf(steps),50,height/2 - 50, paint);
    }


    protected void nextState() {

        Random rand = new Random();

        // Metropolis updates on randomly chosen spins of the scaled lattice
        for(int t = 0; t < itr; t++) {

            // x is a pixel row and y a pixel column. Each is scaled by T into a lattice cell and
            // clamped so truncation cannot step past the last cell.
            int x = rand.nextInt(statesh);
            int y = rand.nextInt(statesw);
            int x1 = Math.min((int)(x*T),sh-1), y1 = Math.min((int)(y*T),sw-1);

            double Es, E, E2, E4;
            Es = P[x1][y1]?1:-1;
            // Neighbours wrap at the lattice edges, so the left neighbour of column 0 is column sw
            // - 1.
            E2 = P[x1][(y1 + sw - 1) % sw]?1:-1;
            E2 += P[x1][(y1 + 1) % sw]?1:-1;
            E2 += P[(x1 + sh - 1) % sh][y1]?1:-1;
            E4 = P[(x1 + 1) % sh][y1]?1:-1;
            E4 += E2;
            // E is minus the spin times its four-neighbour sum, so it is -4, -2, 0, 2 or 4. A
            // positive value always flips the spin, and 0 never does.
            E = Es * E4;
            E *= -(1);
            if (E > 0) {
                P[x1][y1] = !P[x1][y1];
            }
            else if(E < 0) {
                // A negative E flips with probability exp(E / 0.5001): about 0.018 for -2 and
                // 0.0003 for -4.
                if(rand.nextDouble() < Math.exp(1.0*E/0.5001)) {
                    P[x1][y1] = !P[x1][y1];
                }
            }

            // Only the sampled pixel is repainted, so frame changes gradually and unsampled pixels
            // keep their earlier colour.
            if(P[x1][y1]) {
                frame.setPixel(y,x,Color.BLACK);
            } else {
                int colorPixel = bitmap.getPixel(y, x);
                frame.setPixel(y,x,colorPixel);
            }

        }
        steps--;
    }
}
