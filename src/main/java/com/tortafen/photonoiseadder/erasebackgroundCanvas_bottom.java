/*
 * Draws the lower layer under the eraser view: a light gray grid with 20-pixel spacing across the
 * screen, then the bitmap through matrix once one is set. The eraser canvas invalidates this view
 * after strokes, undo, redo, reset and zoom or pan changes.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class erasebackgroundCanvas_bottom extends View {
    /**
     * Sizes come from the whole display, not this view, so the grid covers the full screen.
     */
    int width= Resources.getSystem().getDisplayMetrics().widthPixels;
    int height=Resources.getSystem().getDisplayMetrics().heightPixels;
    float zoom_tmp,prev_ratio=1,ratio=1,strokewidth,rotate=0,prev_rotate=0;
    int x,y;
    Matrix matrix=new Matrix();
    Matrix matrix_inv=new Matrix();
    boolean zooming=false,smoothing,draw,move;
    int smooth_width,alpha,imw,imh;
    Paint paint1;
    Bitmap bitmap;
    Canvas c;
    Path grid;
    float fit_ratio;


    public erasebackgroundCanvas_bottom(Context context, AttributeSet attrs){
        super(context, attrs);
        paint1=new Paint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setAntiAlias(true);
        paint1.setStrokeWidth(3f);
        paint1.setColor(Color.LTGRAY);

        grid=new Path();
        int i=0;
        // On a 1080-pixel-wide display this gives 54 vertical lines, at 0 through 1060.
        while(i<width){
            grid.moveTo(i,0);
            grid.lineTo(i,height);
            i+=20;
        }
        i=0;
        while(i<height){
            grid.moveTo(0,i);
            grid.lineTo(width,i);
            i+=20;
        }



    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid goes first, so it shows only through transparent pixels of the bitmap.
        canvas.drawPath(grid,paint1);
        if (bitmap!=null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
