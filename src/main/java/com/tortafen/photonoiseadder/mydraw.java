/*
 * Holds one drawing step (a path, a bitmap stamp or a multi-line text stamp) and replays it onto a
 * Canvas through Draw. Each constructor sets type, which picks the branch Draw takes, and fills
 * the fields that branch reads; the other fields keep their null or zero defaults. Paths and text
 * are drawn twice, first with paint_b and then with paint, so the second pass covers the first and
 * leaves a border.
 */
package com.tortafen.photonoiseadder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class mydraw
{
    Path path;

    byte type; // type = 0 for path, type = 1 for bitmap stamp, type = 2 for text stamp
     
    Bitmap bitmap;
    String text;
    float tx;  //translation in x
    float ty; //translation in y
    float rotate; //rotation
    float ratio; //scale
    Paint paint; //paint on path and text
    Paint paint_b;  //paint outside path and text - kind of border for path and text
    int alpha;
    /**
     * Text pivot inputs: Draw scales, rotates and places the text around (px/2, py/2).
     */
    float px, py;

    mydraw(Path p, Paint paint, Paint paint_b)
    {
        path = p;
        this.paint = paint;
        this.paint_b = paint_b;
        type = 0;
    }

    mydraw(Bitmap bm, int a, float ratio, float rotate, float tx, float ty, float px, float py)
    {
        bitmap = bm;
        this.ratio = ratio;
        this.rotate = rotate;
        alpha = a;
        type = 1;
        this.tx = tx;
        this.ty = ty;
        this.px = px;
        this.py = py;
    }

    mydraw(String text, int a, float ratio, float rotate, float tx, float ty, float px, float py, Paint paint, Paint paint_b)
    {
        this.text = text;
        this.ratio = ratio;
        this.rotate = rotate;
        alpha = a;
        type = 2;
        this.tx = tx;
        this.ty = ty;
        this.px = px;
        this.py = py;

        this.paint = paint;
        this.paint_b = paint_b;
    }

    void Draw(Canvas canvas)
    {
        switch(type)
        {
            case 0 : canvas.drawPath(path, paint_b);
                     canvas.drawPath(path, paint);
                     break;

            // Rotation and scale both pivot on the bitmap centre, so the stamp turns in place
            // before (tx, ty) moves it. The centre uses integer division, so a 101-pixel width
            // gives 50.
            case 1 : Matrix m = new Matrix();
                     m.postRotate(rotate, bitmap.getWidth()/2, bitmap.getHeight()/2);
                     m.postScale(ratio, ratio, bitmap.getWidth()/2, bitmap.getHeight()/2);
                     m.postTranslate(tx, ty);
                     // A fresh Paint carries only the alpha, so bitmap stamps ignore paint and
                     // paint_b.
                     Paint p = new Paint();
                     p.setAlpha(alpha);
                     canvas.drawBitmap(bitmap, m, p);
                     break;

            case 2 :
                     Matrix ms = new Matrix();
                     ms.postScale(ratio, ratio, px/2, py/2);
                     ms.postRotate(rotate, px/2, py/2);
                     ms.postTranslate(tx, ty);
                     // setMatrix replaces the canvas transform instead of adding to it. Restoring
                     // the identity matrix after the loop keeps later draws untransformed.
                     canvas.setMatrix(ms);

                     String[] lines = text.split("\n");
                     for(int i = 0; i < lines.length; i++)
                     {
                         // Each line sits one step lower, the step being 3 × paint_b's stroke
                         // width plus its text size. Stroke 4 and size 40 give a step of 52, so
                         // line i = 2 has its baseline at py/2 + 104.
                         canvas.drawText(lines[i], px/2, py/2 + (3*paint_b.getStrokeWidth() + paint_b.getTextSize())*i, paint_b);
                         canvas.drawText(lines[i], px/2, py/2 + (3*paint_b.getStrokeWidth() + paint_b.getTextSize())*i, paint);
                     }

                    canvas.setMatrix(new Matrix());
                    break;
        }
    }
}
