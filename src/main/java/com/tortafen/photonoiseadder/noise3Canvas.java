/*
 * Draws a bitmap frame scaled into the upper half of the screen. While steps remain and it is not
 * paused, each draw overwrites random pixels and schedules another draw, so the noise builds up as
 * an animation. The owner supplies bitmap as the alpha source, frame as the drawing target,
 * statesw/statesh and steps, then raises update and invalidates. The remaining step count is drawn
 * over the picture.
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

public class noise3Canvas extends View {
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint paint;
    Rect dst, src;
    double frameWidth, frameHeight, B;
    Bitmap frame;
    int itr, statesw, statesh, TotalSteps, steps;
    boolean update, pause;
    double T;
    Bitmap bitmap;
    public noise3Canvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        statesw = 400;
        statesh = 400;
        // A blank 400x400 frame lets onDraw run before the owner supplies a real one.
        frame = Bitmap.createBitmap(statesw, statesh, Bitmap.Config.ARGB_8888);
        steps = 0;
        T = 20;
        update = false;
        pause = false;
        B = 0;
        itr = 1000;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        postInvalidate();
        // The scale fits statesw x statesh inside width x height/2 and keeps the aspect ratio;
        // e.g. a 400x400 frame on a 1080x2400 screen gives min(1200/400, 1080/400) = 2.7, so the
        // frame is 1080x1080 and dst is (0, 60, 1080, 1140), centred on y = height/4.
        float ratio = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw);
        frameHeight = statesh * ratio;
        frameWidth = statesw * ratio;
        src = new Rect(0, 0, statesw, statesh);
        dst = new Rect(
                (int) (width / 2 - frameWidth / 2),                 // int left
                (int) (height / 4 - frameHeight / 2),               // int top
                (int) (width / 2 + frameWidth / 2),                 // int right
                (int) (height / 4 + frameHeight / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (update) {
            // TotalSteps records the step count at the moment update is seen, and the rectangles
            // follow the statesw/statesh the owner just set.
            TotalSteps = steps;
            float ratio = Math.min((height / 2 * 1.0f) / statesh, (width * 1.0f) / statesw);
            frameHeight = statesh * ratio;
            frameWidth = statesw * ratio;
            src = new Rect(0, 0, statesw, statesh);
            dst = new Rect(
                    (int) (width / 2 - frameWidth / 2),                 // int left
                    (int) (height / 4 - frameHeight / 2),               // int top
                    (int) (width / 2 + frameWidth / 2),                 // int right
                    (int) (height / 4 + frameHeight / 2));
        }
        canvas.drawBitmap(frame, src, dst, paint);
        // Posting another invalidate from inside onDraw forms the animation loop, which stops when
        // steps reaches zero or pause is set.
        if (steps > 0 && !pause) {
            nextState();
            postInvalidate();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setStrokeWidth(6f);
        // The count is drawn twice at the same spot, first with a thicker white stroke and then
        // with a thinner black one, so the black digits get a white edge.
        canvas.drawText(String.valueOf(steps), 50, height / 2 - 50, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        canvas.drawText(String.valueOf(steps),50, height / 2 - 50, paint);
    }
    protected void nextState() {
        // Each call samples itr random positions, which may repeat, so bitmap and frame must both
        // be at least statesw by statesh or getPixel/setPixel throw.
        Random rand = new Random();
        for (int i = 0; i < itr; i++) {
            int y = rand.nextInt(statesh);
            int x = rand.nextInt(statesw);
            int original_colour = bitmap.getPixel(x, y);
            int a = Color.alpha(original_colour);
            int random_r = rand.nextInt(256);
            int random_g = rand.nextInt(256);
            int random_b = rand.nextInt(256);
            // k lies in [0, 2) and scales all three channels; e.g. 200 * 1.5 = 300 is clamped to
            // 255, while any k below 1 darkens.
            double k = rand.nextDouble() * 2;
            random_r = Math.min((int) (random_r * k), 255);
            random_b = Math.min((int) (random_b * k), 255);
            random_g = Math.min((int) (random_g * k), 255);
            // Only the alpha is taken from the source pixel, so transparent areas stay
            // transparent.
            frame.setPixel(x, y, Color.argb(a, random_r, random_b, random_g));
        }
        steps--;
    }
}
