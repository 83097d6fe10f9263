package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class draw_alphaCanvas_bottom extends View {

    draw_alphaCanvas top;
    Path grid;
    Paint paint1;
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    public draw_alphaCanvas_bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint1 = new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);
        paint1.setStrokeWidth(3);
        paint1.setColor(Color.LTGRAY);
        grid = new Path();
        for(int i =0 ; i<width;i+=20){
            grid.moveTo(i,0);
            grid.lineTo(i,height);
        }
        for(int i =0 ; i<height;i+=20){
            grid.moveTo(0,i);
            grid.lineTo(width,i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(grid, paint1);
        // top must be set before the first draw; the grid can be seen only where both pictures are
        // transparent.
        if (!top.swap) {
            canvas.drawBitmap(MainActivity.img, top.matrix, null);
            canvas.drawBitmap(top.bitmap,top.matrix,null);
        } else {
            canvas.drawBitmap(edit.bitmap, top.matrix, null);
            canvas.drawBitmap(top.bitmap,top.matrix,null);
        }
    }
}
