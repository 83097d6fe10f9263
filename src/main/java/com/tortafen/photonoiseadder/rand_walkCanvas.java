/*
 * Animates one walker over a bitmap frame. On each draw while steps remain and it is not paused,
 * the walker takes itr steps, painting the pixel under it with a random colour that keeps the
 * alpha of the source bitmap, and then schedules another draw. The walker wraps at the edges and
 * moves with probability pf, which falls by pf1 * 0.01 after each move and resets to 1 after each
 * 90-degree turn. The walker's position and direction persist across draws.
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

/*
    Code for performing a random walk
 */

public class rand_walkCanvas extends View {
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint paint;
    Rect dst, src;
    double w, h, B, pf, pf1;
    Bitmap frame;
    /**
     * x and y are the walker's position in frame coordinates; direction values 0..3 select +x, -x,
     * +y and -y.
     */
    int itr, statesw, statesh, TotalSteps, steps, x, y, direction;
    boolean update, pause;
    double T;
    Bitmap bitmap;
    public rand_walkCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        statesw = 400;
        statesh = 400;
        frame = Bitmap.createBitmap(statesw, statesh, Bitmap.Config.ARGB_8888);
        steps = 0;
        T = 20;
        update = false;
        pause = false;
        B = 0;
        itr = 1000;
        // pf of 1 makes the first move certain, since nextDouble() is always below 1.
        pf = 1;
        x = 0; y = 0; direction = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();
        // The scale fits statesw x statesh into width by half the height and centres the frame on
        // x = width/2, y = height/4.
        float ratio = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw);
        h = statesh * ratio;
        w = statesw * ratio;
        src = new Rect(0, 0, statesw, statesh);
        dst = new Rect(
                (int) (width / 2 - w / 2),                 // int left
                (int) (height / 4 - h / 2),               // int top
                (int) (width / 2 + w / 2),                 // int right
                (int) (height / 4 + h / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (update) {
            TotalSteps = steps;
            float ratio = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw);
            h = statesh * ratio;
            w = statesw * ratio;
            src = new Rect(0, 0, statesw, statesh);
            dst = new Rect(
                    (int) (width / 2 - w / 2),                 // int left
                    (int) (height / 4 - h / 2),               // int top
                    (int) (width / 2 + w / 2),                 // int right
                    (int) (height / 4 + h / 2));
            // Clearing update stops later draws from rebuilding the rectangles and overwriting
            // TotalSteps on every frame.
            update = false;
        }
        canvas.drawBitmap(frame, src, dst, paint);
        // Reposting from onDraw keeps the walk going until steps reaches zero or pause is set.
        if (steps > 0 && !pause) {
            nextState();
            postInvalidate();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setStrokeWidth(6f);
        // Drawing the count with a thicker white stroke under a thinner black one gives the digits
        // a light edge.
        canvas.drawText(String.valueOf(steps), 50, height / 2 - 50, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        canvas.drawText(String.valueOf(steps),50, height / 2 - 50, paint);
    }
    protected void nextState() {
        Random rand = new Random();
        // Each iteration either moves or turns, then paints the walker's pixel, so a turn repaints
        // the pixel it stands on.
        for (int i = 0; i < itr; i++) {
            if (rand.nextDouble() <= pf) {
                //move
                if (direction == 0) {
                    x = (x + 1) % statesw;
                } else if (direction == 1) {
                    // Adding statesw before the modulo keeps the result non-negative; x = 0 with a
                    // width of 400 gives 399.
                    x = (x + statesw - 1) % statesw;
                } else if (direction == 2) {
                    y = (y + 1) % statesh;
                } else if (direction == 3) {
                    y = (y + statesh - 1) % statesh;
                }
                // A smaller pf makes the turn branch more likely on the next iteration.
                pf -= pf1 * 0.01;
            } else {
                // random turn
                pf = 1;
                // Turns are always perpendicular: a horizontal direction becomes 2 or 3 and a
                // vertical one becomes 0 or 1, with equal chance, so the walker never reverses.
                if (rand.nextDouble() < 0.5) {
                    if (direction == 0 || direction == 1) {
                        direction = 2;
                    } else {
                        direction = 0;
                    }
                } else {
                    if (direction == 0 || direction == 1) {
                        direction = 3;
                    } else {
                        direction = 1;
                    }
                }
            }
            // bitmap must be assigned and be at least statesw by statesh before steps becomes
            // positive, or this read fails.
            int original_colour = bitmap.getPixel(x, y);
            int a = Color.alpha(original_colour);
            int random_r = rand.nextInt(256);
            int random_g = rand.nextInt(256);
            int random_b = rand.nextInt(256);
            random_r = Math.min(random_r, 255);
            random_b = Math.min(random_b, 255);
            random_g = Math.min(random_g, 255);
            frame.setPixel(x, y, Color.argb(a, random_r, random_b, random_g));
        }
        steps--;
    }
}
