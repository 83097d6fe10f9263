/*
 * Animates a screen-sized View that keeps scattering random noise into an offscreen bitmap and
 * lays that bitmap over every frame. The constructor sizes the bitmap to the display and fixes an
 * overlay alpha. onDraw runs the pattern chosen by more_noise.pattern, draws the bitmap over the
 * view, then schedules the next frame. All patterns share the one paint field.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

public class mynameCanvas extends View
{
    String name = "Name";
    Paint paint;

    Matrix matrix;

    float x, y, a, r, g, b, scale, rotate;

    int w, h;
    int textsize;

    Bitmap bitmap;
    Canvas bitcanvas;
    int alpha;

    public mynameCanvas(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        matrix = new Matrix();
        x = y = 0;
        scale = 1;
        rotate = 0;
        textsize = 40;
        w = Resources.getSystem().getDisplayMetrics().widthPixels;
        h = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Nothing in this class clears the bitmap, so the noise drawn into bitcanvas builds up
        // from frame to frame.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitcanvas = new Canvas(bitmap);
        // The overlay alpha falls in 50..149, so the noise layer is always partly transparent.
        alpha = new Random().nextInt(100) + 50;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        if(more_noise.pattern == 1)
            pattern1();
        else if(more_noise.pattern == 2)
            pattern2();
        else if(more_noise.pattern == 3)
            pattern3();

        else if(more_noise.pattern == 4)
        {
            canvas.drawBitmap(MainActivity.img, 0, 0, null);
            pattern2();
        }
        else if(more_noise.pattern == 5)
        {
            // Draws img with the matrix from the previous pattern5 call and then updates it for
            // the next frame. The first frame uses the constructor's identity matrix.
            canvas.drawBitmap(MainActivity.img, matrix, null);
            pattern5();
        }

        // This resets the random colour the patterns left in paint. drawBitmap uses only the
        // paint's alpha, which fades the whole overlay.
        paint.setARGB(alpha, 0, 0, 0);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // A redraw is requested every 10 ms, which keeps the animation and the buildup going.
        postInvalidateDelayed(10);
    }

    Paint random_paint()
    {
        paint.setARGB(new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255));
        return paint;
    }

    void pattern1()
    {
        paint.setStrokeWidth(5);
        for(int i = 0; i < 500; i++)
            bitcanvas.drawPoint(new Random().nextInt(w), new Random().nextInt(h), random_paint());
    }

    void pattern2()
    {
        paint.setStrokeWidth(5);
        for(int i = 0; i < 500; i++)
            bitcanvas.drawCircle(new Random().nextInt(w), new Random().nextInt(h), 15, random_paint());
    }

    void pattern3()
    {
        paint.setStrokeWidth(5);
        bitcanvas.drawBitmap(MainActivity.img, new Random().nextInt(w) - MainActivity.img.getWidth()/2, new Random().nextInt(h) - MainActivity.img.getHeight()/2, paint);
    }

    void pattern5()
    {
        // A random walk whose steps reach a tenth of the image size either way: width 1000 moves x
        // by -100..100. % keeps the sign, so x stays within (-width, width).
        x = (x + (new Random().nextFloat()*2 - 1)* (MainActivity.img.getWidth()/10)) % MainActivity.img.getWidth();
        y = (y + (new Random().nextFloat()*2 - 1)*(MainActivity.img.getHeight()/10)) % MainActivity.img.getHeight();
        // The angle drifts by under one degree per call; adding 360 before % keeps it in 0..360.
        rotate = (rotate + ((new Random().nextFloat()*2 - 1)) + 360) % 360;

        matrix.reset();
        matrix.postRotate(rotate);
        matrix.postTranslate(x, y);
    }

    void drawCanvas(Canvas canvas)
    {
        canvas.setMatrix(matrix);
        canvas.drawText(name, 0, 0, paint);
    }

    void nextPaint()
    {
        // Each channel wanders by ±0.1 and wraps within 0..256. a is tracked, but the paint is
        // always set opaque.
        a = ((new Random().nextBoolean())? (a+0.1f) : (a-0.1f + 256))%256;
        r = ((new Random().nextBoolean())? (r+0.1f) : (r-0.1f + 256))%256;
        g = ((new Random().nextBoolean())? (g+0.1f) : (g-0.1f + 256))%256;
        b = ((new Random().nextBoolean())? (b+0.1f) : (b-0.1f + 256))%256;
        paint.setARGB(255, (int) (r), (int) (g), (int) (b));

        // The text size steps by ±1 and wraps within 0..w/2-1: with w = 1080, 539 + 1 becomes 0.
        textsize = (new Random().nextBoolean()? (textsize+1)%(w/2) : (textsize-1+(w/2))%(w/2) );
        paint.setTextSize(textsize);
    }

    void nextState()
    {
        if(new Random().nextBoolean())
            x = (x+1)%w;
        else
            y = (y+1)%h;

        if(new Random().nextBoolean())
            rotate = (rotate + 1)%360;
        else
            rotate = (rotate -1 + 360)%360;

        matrix.reset();
        matrix.postRotate(rotate);
        matrix.postTranslate(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // A press only shows a toast. Returning false leaves the gesture unconsumed, so its later
        // events are not sent to this view.
        int masked = e.getActionMasked();

        switch (masked)
        {
            case MotionEvent.ACTION_DOWN : Toast.makeText(getContext(), "Press Back!", Toast.LENGTH_SHORT).show();
                                           return false;
        }

        return false;
    }

}
