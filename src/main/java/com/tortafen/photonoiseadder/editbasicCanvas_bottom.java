/*
 * Draws the image being edited beneath editbasicCanvas, reading that view's matrix, mode,
 * contrast, brightness and main bitmap, so top and top.main must be set before the first draw.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class editbasicCanvas_bottom extends View {
    editbasicCanvas top;

    public editbasicCanvas_bottom(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Bitmap pixels are scaled by screen_scale here, matching the top view, which divides
        // touch points by screen_scale to get crop coordinates.
        canvas.concat(top.matrix_view_bottom);
        if(top.action == 0) {
            canvas.drawBitmap(top.main.bitmap_copy, 0, 0, null);
        } else if(top.action == 1) {
            canvas.drawBitmap(top.main.bitmap_copy, 0, 0, null);
        } else if (top.action == 2) {
            // Previews the filter by building a filtered copy on every draw while leaving
            // main.bitmap_copy unchanged until apply() commits it.
            canvas.drawBitmap(editbasicCanvas.changeBitmapContrastBrightness(top.main.bitmap_copy,top.contrast,top.brightness), 0, 0, null);
        } else if(top.action == 4) {

            // Same square-over-blurred-background layout as mode 4 in editbasicCanvas.apply, drawn
            // straight to the view instead of into a new bitmap.
            int target = Math.max(top.main.bitmap_copy.getWidth(),top.main.bitmap_copy.getHeight());
            Matrix matrix = new Matrix();
            float scale = Math.max(target * 1f / top.main.bitmap_copy.getWidth(), target * 1f / top.main.bitmap_copy.getHeight());
            matrix.postTranslate((target-top.main.bitmap_copy.getWidth())/2, (target-top.main.bitmap_copy.getHeight())/2);
            matrix.postScale(scale, scale, target / 2, target / 2);

            Matrix matrix2 = new Matrix();
            matrix2.postTranslate((target-top.main.bitmap_copy.getWidth())/2, (target-top.main.bitmap_copy.getHeight())/2);

            int imw = top.main.bitmap_copy.getWidth();
            int imh = top.main.bitmap_copy.getHeight();
            int smallWidth = 40;
            int smallHeight = Math.max(1, (int) (smallWidth * ((1.0 * imh) / imw)));
            Bitmap bk2 = Bitmap.createScaledBitmap(top.main.bitmap_copy,smallWidth,smallHeight,true);
            Bitmap bk = Bitmap.createScaledBitmap(bk2,top.main.bitmap_copy.getWidth(),top.main.bitmap_copy.getHeight(),true);

            canvas.drawBitmap(bk,matrix,null);
            canvas.drawBitmap(top.main.bitmap_copy,matrix2,null);
        } else {
            canvas.drawBitmap(top.main.bitmap_copy, 0, 0, null);
        }
    }
}
