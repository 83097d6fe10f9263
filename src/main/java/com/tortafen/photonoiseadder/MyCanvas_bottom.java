/*
 * Draws a light-gray grid with 20-pixel spacing, then the bitmap of the linked MyCanvas view on
 * top of it, placed by that view's matrix.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MyCanvas_bottom extends View {

    Path grid;
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint gridPaint;
    MyCanvas top;

    public MyCanvas_bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint=new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(3f);
        gridPaint.setColor(Color.LTGRAY);

        grid=new Path();

        // The grid path is built once from the full screen size; e.g. a 1080 px wide screen gives
        // 54 vertical lines.
        for (int i = 0; i<width; i+=20) {
            grid.moveTo(i, 0);
            grid.lineTo(i, height);
        }

        for (int i = 0; i<height; i+=20) {
            grid.moveTo(0,  i);
            grid.lineTo(width,  i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(grid, gridPaint);
        // top is never assigned in this class, so it must be set from outside before the first
        // draw.
        canvas.drawBitmap(top.bitmap,top.matrix,null);


    } }
