/*
 * Runs a touch-driven editor view over a working copy of edit.bitmap, in one of four modes chosen
 * by action: freehand and shape strokes, placing text, placing an image overlay, or panning and
 * zooming the view. onTouchEvent turns finger positions into image-pixel coordinates through the
 * view matrix, builds a preview Path or updates a text or image transform, and calls invalidate so
 * onDraw can paint the preview. When a stroke ends, or when apply_image or apply_text is called,
 * the result is drawn into the working bitmap and a mydraw record is appended to paths. Undo
 * replays the remaining records over edit.bitmap, and redo draws back only the restored record.
 * update_paint must run before a stroke so that its four paints carry the current fill, colour,
 * width and mask filter.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class MyCanvas extends View
{
    /**
     * p and p_b are the core and border paints used when a stroke is committed, and ps and ps_b
     * style the live preview in onDraw. paint draws the brush cursor and the image overlay.
     * mask_set receives the four brush paints in the order p, p_b, ps, ps_b.
     */
    Paint p, p_b,ps,ps_b,paint;
    Path path;
    /**
     * Committed records in drawing order. update_screen replays every one of them. undonePaths is
     * the redo stack: undo pushes onto it, redo pops from it, and committing a new stroke, image
     * or text empties it.
     */
    public ArrayList<mydraw> paths = new ArrayList<>();
    public ArrayList<mydraw> undonePaths = new ArrayList<>();
    /**
     * Working bitmap, the same size as edit.bitmap. c draws into it, and strokes are burned in
     * permanently, so removing one requires a full replay.
     */
    Bitmap bitmap;
    /**
     * These are the system display sizes, not the view's measured size. fit_ratio and the clamps
     * in matrix_update use them, with only half of height counted as available.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height =  Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * matrix maps image pixels to screen pixels by scaling by ratio about the origin and then
     * translating by (x, y). Touch handling inverts it as (screen - offset) / ratio.
     */
    Matrix matrix = new Matrix(), matrix_inv = new Matrix();
    static Bitmap image;
    MyCanvas_bottom bottom;
    int imw,imh;
    Canvas c;
    /**
     * Screen offset of the image's top-left corner. onTouchEvent shadows these fields with locals,
     * so inside it they are reached as this.x and this.y.
     */
    float x, y;
    float prevX, prevY;
    /**
     * Smallest zoom that matrix_update allows, computed in the constructor so that the whole image
     * fits the screen width and half the screen height.
     */
    float fit_ratio;
    boolean zooming = false;
    float prev_ratio = 1;
    float ratio = 1;
    float rotate = 0, prev_rotate = 0;
    /**
     * startX and startY hold the finger position when a drag begins, or the pinch midpoint in
     * drawing mode. The numbered fields hold the two finger positions at the start of a pinch.
     */
    float startX,startY,startX1,startY1,startX2,startY2;
    /**
     * Image-space coordinates of the point under the pinch midpoint when the pinch began, so that
     * the zoom can keep that point under the fingers.
     */
    float px, py;
    float zoom_tmp;
    Handler handle = new Handler();
    /**
     * Text transform: scale, rotation in degrees, and offset in image pixels, plus snapshots taken
     * when a gesture starts so that each move is computed from the start rather than accumulated.
     */
    float ratio_t = 1, rotate_t, prev_ratio_t = 1, prev_rotate_t;
    int x_t, y_t;
    float prevX_t, prevY_t,startX1_t,startY1_t,startX2_t,startY2_t;
    float startX1_i,startY1_i,startX2_i,startY2_i;
    /**
     * Image overlay transform, with the same layout as the text fields: scale, degrees,
     * image-pixel offset and gesture snapshots.
     */
    float ratio_i = 1, rotate_i, prev_ratio_i = 1, prev_rotate_i;
    int x_i, y_i;
    float prevX_i, prevY_i;
    Matrix matrix_image, matrix_text;
    /**
     * Mode selector: 0 draws strokes, 1 places text, 2 places an image, and 3 pans and zooms the
     * view. onDraw and every touch phase branch on it. With any other value nothing is previewed,
     * and the touches only trigger invalidate.
     */
    byte action = 0;
    /**
     * Overlay opacity in the range 0 to 1. It is multiplied by 255 for the preview and for
     * apply_image, and by 30 in apply_text.
     */
    float alpha_image = 1;
    /**
     * Scales the blur radius in mask_set as base width times (0.5 + 5 * blur_width). For example,
     * 0.1 gives exactly one base width.
     */
    float blur_width = 0;
    /**
     * path_type selects the stroke geometry in ACTION_MOVE. mask_type selects a case in mask_set,
     * brush selects slot 0 or 1 of the colour and size arrays, and fill_type selects the style in
     * set_fill.
     */
    byte path_type = 0;
    byte mask_type = 0;
    byte brush = 0;
    byte fill_type = 0;
    mypaths shapes = new mypaths();
    /**
     * Anchor point in image pixels. For lines and single shapes it is where the touch began. For
     * spaced stamps it is the last stamp position, and it advances with each stamp.
     */
    float xstart,ystart;
    boolean smoothing = false;
    /**
     * Two brush slots indexed by brush, each holding alpha, red, green, blue and a size S. Case 9
     * of mask_set reads both slots at once.
     */
    int alpha = 150;int R[] = new int[2],G[] = new int[2],B[] = new int[2],A[] = new int[2],S[] = new int[2];
    /**
     * Cursor centre in image pixels. It is drawn under the view matrix, so it stays on the same
     * image point while zooming.
     */
    float posx,posy;
    /**
     * True while a single-finger stroke is in progress. A second finger clears it, so that stroke
     * is never committed.
     */
    boolean draw = true;
    /**
     * One fifteenth of the shorter image side. The base stroke width everywhere is S * maxwidth /
     * 70, so the size of a stroke follows the image resolution rather than the screen.
     */
    int maxwidth;
    float strokewidth = 50;
    int smooth_width = 40;

    public MyCanvas(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Slot 0 starts as opaque blue and slot 1 as opaque red, both at size 5.
        A[0]=255;R[0]=0;G[0]=0;B[0]=255;S[0] = 5;
        A[1]=255;R[1]=255;G[1]=0;B[1]=0;S[1]=5;
        p = new Paint();
        p_b = new Paint();
        ps = new Paint();
        ps_b = new Paint();

        paint = new Paint();
        path = new Path();

        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);

        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p_b.setAntiAlias(true);
        p_b.setStyle(Paint.Style.STROKE);
        p_b.setColor(Color.BLACK);

        ps.setAntiAlias(true);
        ps.setColor(Color.BLACK);
        ps_b.setAntiAlias(true);
        ps_b.setStyle(Paint.Style.STROKE);
        ps_b.setColor(Color.BLACK);

        p.setStrokeJoin(Paint.Join.ROUND);
        p_b.setStrokeJoin(Paint.Join.ROUND);
        ps.setStrokeJoin(Paint.Join.ROUND);
        ps_b.setStrokeJoin(Paint.Join.ROUND);

        p.setStrokeCap(Paint.Cap.ROUND);
        p_b.setStrokeCap(Paint.Cap.ROUND);
        ps.setStrokeCap(Paint.Cap.ROUND);
        ps_b.setStrokeCap(Paint.Cap.ROUND);

        // The working bitmap starts as a full copy of edit.bitmap. reset and update_screen repaint
        // it from edit.bitmap in the same way.
        imw = edit.bitmap.getWidth();
        imh = edit.bitmap.getHeight();
        bitmap = Bitmap.createBitmap(imw,imh, Bitmap.Config.ARGB_8888);
        c = new Canvas(bitmap);
        c.drawBitmap(edit.bitmap,0,0,null);

        // Integer division halves the height before the float conversion. For example, a 1080x2340
        // display and a 4000x3000 image give min(0.27, 0.39) = 0.27, so the image fills the screen
        // width exactly.
        fit_ratio = Math.min(1.0f * width/imw, (height/2 * 1.0f)/imh);


        ratio = fit_ratio;
        matrix_update();
        // With that 4000x3000 image, maxwidth is 200, so size 5 gives a base stroke width of 5 *
        // 200 / 70, about 14.3 image pixels.
        maxwidth = (int)(1.0f * Math.min(imh,imw) /15);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The working bitmap is not painted here. Only the preview path and the cursor are drawn,
        // both under the view matrix so that they line up with image pixels.
        if(action == 0)
        {
            canvas.setMatrix(matrix);
            // The border paint is drawn first so that the core paint lands on top of it.
            canvas.drawPath(path, ps_b);
            canvas.drawPath(path, ps);
            // The cursor is drawn twice, a wide white ring under a thin black one, so it shows on
            // both light and dark pixels. Its radius is half the base stroke width. setColor also
            // restores full alpha after image mode lowered it.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
            canvas.drawCircle(posx, posy, 1.0f*S[brush] * maxwidth/140,paint);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);
            canvas.drawCircle(posx, posy, 1.0f*S[brush] * maxwidth/140,paint);
        }
        else if(action == 1)
        {
            // The transform and paints are recomputed every frame, so changes to the text fields
            // or to the brush settings show up on the next invalidate.
            matrix_update_text();
            update_paint();
            canvas.setMatrix(matrix_text);
            String[] texts = text.split("\n");
            for(int i=0;i<texts.length;i++)
            {
                canvas.drawText(texts[i], imw / 2, imh / 2 + (ps_b.getTextSize() + ps_b.getStrokeWidth() * 3)*i, ps_b);
                canvas.drawText(texts[i], imw / 2, imh / 2 + (ps_b.getTextSize() + ps_b.getStrokeWidth() * 3)*i, ps);
            }
        }
        else if(action == 2)
        {
            // The view matrix is set on the canvas, and drawBitmap then concatenates matrix_image,
            // which holds only the overlay's placement in image pixels.
            canvas.setMatrix(matrix);
            matrix_update_image();
            paint.setAlpha((int)(alpha_image * 255));
            canvas.drawBitmap(image, matrix_image, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // These are raw view coordinates. Each mode converts them itself: drawing divides by ratio
        // after subtracting the view offset, and text and image drags divide only the finger
        // movement by ratio.
        float x = event.getX();
        float y = event.getY();

        // Checks for the event that occurs
        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN: {
                // The finger position is mapped back to image pixels by inverting the view matrix.
                // For example, a touch at 540 with this.x = 0 and ratio = 0.27 gives 2000.
                if(action == 0){
                    draw = true;
                    path.reset();
                    float xadj = (x-this.x)/ratio;
                    float yadj = (y-this.y)/ratio;
                    posx = xadj; posy = yadj;
                    path.moveTo(xadj, yadj);

                    // update_paint runs at the start of every stroke, so changes to brush, mask or
                    // fill made between strokes take effect here.
                    update_paint();
                    switch (path_type)
                    {
                        case 0:
                            path.moveTo(xadj, yadj);
                            break;
                        case 1:
                            path.moveTo(xadj, yadj);
                            path.moveTo(xadj, yadj);
                            break;
                        case 19:
                            path.moveTo(xadj, yadj);
                            break;
                        default:
                            break;
                    }

                    // The free-hand path (type 0) does not track a start point
                    if(path_type != 0) {
                        xstart = xadj;
                        ystart = yadj;
                    }
                }

                else if(action == 1){
                    // Records the finger position and the text's current offset, so that each move
                    // sets the offset from these snapshots instead of adding up deltas.
                    move = true;
                    startX = x;
                    startY = y;
                    prevX_t = x_t; prevY_t = y_t;
                }
                else if(action == 2){
                    move = true;
                    startX = x;
                    startY = y;
                    prevX_i = x_i; prevY_i = y_i;
                }
                else if(action == 3){
                    move = true;
                    startX = x;
                    startY = y;
                    // Pan mode snapshots the view offset itself, which is kept in screen pixels.
                    prevX = this.x; prevY = this.y;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if(action == 0){
                    // When draw is false after a second finger, this branch and the zoom branch
                    // are the only ones that can run, so lifting back to one finger does nothing
                    // until a new touch begins.
                    if(draw) {
                        float xadj = (x - this.x) / ratio;
                        float yadj = (y - this.y) / ratio;
                        posx = xadj;
                        posy = yadj;
                        switch (path_type)
                        {
                            case 0:
                                // Straight segments to every reported point, with no thinning.
                                path.lineTo(xadj, yadj);
                                break;
                            case 1:
                                // Smoothing: once the finger has moved at least 5 image pixels on
                                // either axis, a quadratic curve uses the previous point as its
                                // control and ends at the midpoint. Consecutive curves therefore
                                // join at midpoints, which rounds the corners.
                                if(Math.abs(xadj - xstart)>=5 || Math.abs(yadj - ystart)>=5) {

                                    path.quadTo(xstart, ystart, (xadj + xstart) / 2, (yadj + ystart) / 2);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 2:
                                // Types 2, 3, 4, 7, 8 and 15 rebuild a single figure from the
                                // anchor to the current point on every move, so only the last
                                // position remains.
                                path.reset();
                                path.moveTo(xstart, ystart);
                                path.lineTo(xadj,yadj);
                                break;
                            case 3:
                                path.reset();
                                path.addRect(x>xstart?xstart:xadj, y>ystart?ystart:yadj, x>xstart?xadj:xstart, y>ystart?yadj:ystart, Path.Direction.CW);
                                break;
                            case 4:
                                path.reset();
                                // The circle has the anchor-to-finger segment as its diameter. For
                                // example, an anchor at (0,0) and a finger at (60,80) give centre
                                // (30,40) and radius 50.
                                path.addCircle((xstart+xadj)/2,(ystart+yadj)/2, (float)Math.pow(Math.pow(xstart-xadj,2)+Math.pow(ystart-yadj,2),0.5)/2, Path.Direction.CW);
                                break;
                            case 5:
                                // Dashes: a piece is added once the finger is four base widths
                                // away on either axis. It runs from the midpoint to the finger, so
                                // half of each step stays empty. With a base width of 14.3, the
                                // step is about 57.
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 4|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 4)
                                {
                                    path.moveTo((xstart+xadj)/2,(ystart+yadj)/2);
                                    path.lineTo(xadj,yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 6:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 4|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 4)
                                {
                                    // Circles are spaced like the dashes, each with a diameter
                                    // equal to the step just taken, so they touch end to end along
                                    // the stroke.
                                    path.addCircle((xstart+xadj)/2,(ystart+yadj)/2,shapes.distance(xstart,xadj,ystart,yadj)/2, Path.Direction.CW);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 7:
                                path.reset();
                                shapes.square(path,xstart,xadj,ystart,yadj);
                                break;
                            case 8:
                                path.reset();
                                shapes.star(path,xstart,xadj,ystart,yadj);
                                break;
                            case 9:
                                // Types 9 to 14, 16 and 17 stamp a shape every five base widths
                                // without resetting the path, so the stamps accumulate. Types 13,
                                // 14 and 17 also pass that spacing to the shape helper.
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.shape1(path, xstart, xadj, ystart, yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 10:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.square(path, xstart, xadj, ystart, yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 11:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.tria(path, xstart, xadj, ystart, yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 12:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.star(path, xstart, xadj, ystart, yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 13:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.shape3(path, xstart, xadj, ystart, yadj,1.0f*S[brush] * maxwidth /70 * 5);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 14:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.square1(path, xstart, xadj, ystart, yadj,1.0f*S[brush] * maxwidth /70 * 5);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 15:
                                path.reset();
                                shapes.heart(path,xstart,xadj,ystart,yadj);
                                break;
                            case 16:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.heart(path, xstart, xadj, ystart, yadj);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 17:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    shapes.shape2(path, xstart, xadj, ystart, yadj,1.0f*S[brush] * maxwidth /70 * 5);
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                            case 18:
                                if(Math.abs(xadj-xstart)>=1.0f*S[brush] * maxwidth /70 * 5|| Math.abs(yadj-ystart)>=1.0f*S[brush] * maxwidth /70 * 5)
                                {
                                    // Random shape for each stamp
                                    int rd = new Random().nextInt(6);
                                    switch(rd){
                                        case 0:
                                            shapes.tria(path, xstart, xadj, ystart, yadj);
                                            break;
                                        case 1:
                                            shapes.heart(path, xstart, xadj, ystart, yadj);
                                            break;
                                        case 2:
                                            shapes.star(path, xstart, xadj, ystart, yadj);
                                            break;
                                        case 3:
                                            shapes.square(path,xstart, xadj, ystart, yadj);
                                            break;
                                        case 4:
                                            shapes.shape1(path, xstart, xadj, ystart, yadj);
                                            break;
                                        case 5:
                                            path.addCircle((xstart+xadj)/2,(ystart+yadj)/2,shapes.distance(xstart,xadj,ystart,yadj)/2, Path.Direction.CW);
                                            break;
                                    }
                                    xstart = xadj;
                                    ystart = yadj;
                                }
                                break;
                        }
                    }
                    else if(zooming){
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        // The new ratio is the starting ratio times the ratio of the current
                        // finger distance to the starting finger distance, so spreading the
                        // fingers to twice their gap doubles the zoom.
                        ratio = prev_ratio*(float)(Math.sqrt(Math.pow((x1-x2),2) + Math.pow((y1-y2),2))/Math.sqrt(Math.pow((startX1-startX2),2) + Math.pow((startY1-startY2),2)));
                        // The offset keeps image point (px, py) under the moving midpoint. For
                        // example, with prevX = 0, px = 100, the ratio going from 1 to 2 and a
                        // fixed midpoint at 100, x becomes -100, and 100 * 2 - 100 = 100.
                        this.x = prevX - (startX - (x1+x2)/2) + px*(prev_ratio - ratio);
                        this.y = prevY - (startY - (y1+y2)/2) + py*(prev_ratio - ratio);
                        matrix_update();
                        // bottom is invalidated whenever the view matrix changes here.
                        bottom.invalidate();
                    }
                }

                else if(action == 1){
                    if(move)
                    {
                        // Finger movement is divided by ratio because the text offset is in image
                        // pixels, while the finger moves in screen pixels. The int cast truncates
                        // toward zero.
                        x_t = (int)(prevX_t - (startX - x)/ratio);
                        y_t = (int)(prevY_t - (startY - y)/ratio);
                    }
                    if(zooming) {
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        ratio_t = prev_ratio_t * (float) (Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2)) / Math.sqrt(Math.pow((startX1_t - startX2_t), 2) + Math.pow((startY1_t - startY2_t), 2)));
                        // Rotation follows the change in angle of the line between the two fingers
                        // relative to its angle at pinch start, added to the rotation the text had
                        // then.
                        rotate_t = prev_rotate_t - angleBtwLines(startX1_t,startY1_t,startX2_t,startY2_t,x1,y1,x2,y2);
                    }
                }

                else if(action == 2){
                    if(move)
                    {
                        x_i = (int)(prevX_i - (startX - x)/ratio);
                        y_i = (int)(prevY_i - (startY - y)/ratio);
                    }
                    if(zooming){
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        ratio_i = prev_ratio_i*(float)(Math.sqrt(Math.pow((x1-x2),2) + Math.pow((y1-y2),2))/Math.sqrt(Math.pow((startX1_i-startX2_i),2) + Math.pow((startY1_i-startY2_i),2)));
                        rotate_i = prev_rotate_i - angleBtwLines(startX1_i,startY1_i,startX2_i,startY2_i,x1,y1,x2,y2);
                    }
                    matrix_update_image();
                }

                else if(action == 3){
                    if(move)
                    {
                        // Pan offsets stay in screen pixels, so there is no division by ratio.
                        // matrix_update then clamps the result.
                        this.x = (int)(prevX - (startX - x));
                        this.y = (int)(prevY - (startY - y));
                    }
                    if(zooming){
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        // Unlike the drawing-mode pinch, this leaves the offset unchanged, so the
                        // zoom is anchored at the image's top-left corner on screen until
                        // matrix_update clamps it.
                        ratio = prev_ratio*(float)(Math.sqrt(Math.pow((x1-x2),2) + Math.pow((y1-y2),2))/Math.sqrt(Math.pow((startX1-startX2),2) + Math.pow((startY1-startY2),2)));
                    }
                    matrix_update();
                    bottom.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if(action == 0)
                {
                    if(draw){
                    // A new stroke empties the redo stack, so an undone stroke cannot be redone on
                    // top of a newer one.
                    undonePaths.clear();
                    // The stroke is recorded first and then burned into the working bitmap, border
                    // before core, in the same order as the preview.
                    paths.add(new mydraw(path,p,p_b));
                    c.drawPath(path,p_b);
                    c.drawPath(path,p);
                    // New objects replace the ones handed to mydraw instead of being reset in
                    // place. Only antialias, join and cap are restored here, because update_paint
                    // sets style, colour, width and mask again on the next touch.
                    path = new Path();
                    p = new Paint();
                    p_b = new Paint();
                    p.setAntiAlias(true);
                    p_b.setAntiAlias(true);
                    p.setStrokeJoin(Paint.Join.ROUND);
                    p_b.setStrokeJoin(Paint.Join.ROUND);
                    p.setStrokeCap(Paint.Cap.ROUND);
                    p_b.setStrokeCap(Paint.Cap.ROUND);
                    }
                    zooming = false;
                }

                else if(action == 1){
                    zooming = false;
                    move = false;
                }

                else if(action == 2){
                    zooming = false;
                    move = false;
                    matrix_update_image();
                }

                else if(action == 3){
                    zooming = false;
                    move = false;
                    matrix_update();
                }
                bottom.invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                if(action == 0){

                    // A second finger cancels the stroke: the path is emptied, and with draw false
                    // the later ACTION_UP commits nothing.
                    draw = false;

                    path.reset();
                    zooming = true;
                    prevX = this.x; prevY = this.y;
                    prev_ratio = ratio;
                    prev_rotate = rotate;
                    startX1 = event.getX(0); startX2 = event.getX(1);
                    startY1 = event.getY(0); startY2 = event.getY(1);
                    startX = (startX1 + startX2)/2;
                    startY = (startY1 + startY2)/2;
                    // The pinch midpoint is converted to image pixels through the inverse view
                    // matrix, giving the point that the zoom keeps fixed.
                    px = ((startX1 + startX2)/2 - prevX)/prev_ratio;
                    py = ((startY1 + startY2)/2 - prevY)/prev_ratio;
                }
                else if(action == 1){
                    zooming = true;
                    // If one finger was already dragging, the text snaps back to where it was
                    // before the drag, and dragging stops for the rest of the gesture.
                    if(move)
                    {
                        x_t = (int)prevX_t;
                        y_t = (int)prevY_t;
                        move = false;
                    }
                    prev_ratio_t = ratio_t;
                    prev_rotate_t = rotate_t;
                    startX1_t = event.getX(0); startX2_t = event.getX(1);
                    startY1_t = event.getY(0); startY2_t = event.getY(1);
                }

                else if(action == 2){
                    zooming = true;
                    if(move)
                    {
                        x_i = (int)prevX_i;
                        y_i = (int)prevY_i;
                        move = false;
                    }
                    prev_ratio_i = ratio_i;
                    prev_rotate_i = rotate_i;
                    startX1_i = event.getX(0); startX2_i = event.getX(1);
                    startY1_i = event.getY(0); startY2_i = event.getY(1);
                }

                else if(action == 3){
                    zooming = true;
                    if(move)
                    {
                        this.x = (int)prevX;
                        this.y = (int)prevY;
                        move = false;
                    }
                    prev_ratio = ratio;
                    prev_rotate = rotate;
                    startX1 = event.getX(0); startX2 = event.getX(1);
                    startY1 = event.getY(0); startY2 = event.getY(1);
                }
                break;
            }
            // Lifting one of two fingers only ends the pinch. move and draw stay cleared, so the
            // remaining finger does nothing until every finger is lifted and a new touch starts.
            case MotionEvent.ACTION_POINTER_UP:{
                if(action == 0)
                {
                    zooming = false;
                    bottom.invalidate();
                }
                else if(action == 1){
                    zooming = false;
                }

                else if(action == 2){
                    zooming = false;
                }

                else if(action == 3){
                    zooming = false;
                }
                bottom.invalidate();

                break;
            }
            default:{
                // Other actions, such as a cancel, return without invalidating the view.
                return true;
            }
        }

        invalidate();
        return true;
    }

    void matrix_update()
    {
        // Zoom is never allowed below the fit ratio. Because ratio is then at least fit_ratio, the
        // lower bound for x and y is never above the upper bound.
        if(ratio<fit_ratio)
            ratio = fit_ratio;
        // The upper bound keeps the image's left edge from moving right of where it sits at the
        // fit ratio. The lower bound keeps its right edge, at x + imw * ratio, from moving left of
        // imw * fit_ratio. At the fit ratio both bounds are 0 when the width is the limiting side.
        if(x>width-imw*fit_ratio)
            x = (int)(width-imw*fit_ratio);
        else if(x<-imw*ratio+imw*fit_ratio)
            x = (int)(-imw*ratio+imw*fit_ratio);
        // The vertical clamp works the same way, using half the screen height as the visible
        // extent.
        if(y>height/2-imh*fit_ratio)
            y = (int)(height/2-imh*fit_ratio);
        else if(y<-imh*ratio+imh*fit_ratio)
            y = (int)(-imh*ratio+imh*fit_ratio);
        matrix.reset();
        // The scale is applied about the origin before the translate, so screen = image * ratio +
        // offset. Touch handling relies on this order to invert the mapping.
        matrix.postScale(ratio, ratio, 0, 0);
        matrix.postTranslate(x,y);
    }

    void matrix_update_text()
    {
        matrix_text.reset();
        // The text is scaled and rotated about the image centre, where onDraw anchors it. It is
        // then shifted by its image-pixel offset, and finally put through the same view transform
        // as matrix.
        matrix_text.postScale(ratio_t, ratio_t, imw / 2, imh / 2);
        matrix_text.postRotate(rotate_t, imw / 2, imh / 2);
        matrix_text.postTranslate(x_t,y_t);
        matrix_text.postScale(ratio, ratio, 0, 0);
        matrix_text.postTranslate(x,y);
    }

    void matrix_update_image()
    {
        matrix_image.reset();
        // Rotation and scaling both pivot on the overlay's own centre, so changing them does not
        // move its placement, and x_i and y_i then position it in image pixels. For example, a
        // 200x100 overlay pivots on (100, 50).
        matrix_image.postRotate(rotate_i, image.getWidth() / 2, image.getHeight() / 2);
        matrix_image.postScale(ratio_i, ratio_i, image.getWidth() / 2, image.getHeight() / 2);
        matrix_image.postTranslate(x_i,y_i);
    }

    // Sets colour, stroke width and mask filter of the path, border and preview paints for a mask type
    void mask_set(Paint paint, Paint p1, Paint paint1, Paint p2, float strokeSize, byte mask_type, float blur_width)
    {
        // Each case sets colour, width and mask filter on the committed core and border and on the
        // preview core and border. The base width is w = S * maxwidth / 70, and the blur radius is
        // w * (0.5 + 5 * blur_width).
        switch (mask_type)
        {
            case 0:
                // Plain stroke: the border gets alpha 0, so only the core shows, and all filters
                // are cleared.
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                paint.setMaskFilter(null);p1.setMaskFilter(null);paint1.setMaskFilter(null);p2.setMaskFilter(null);
                break;
            case 1:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(A[brush], R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(A[brush], R[brush], G[brush], B[brush]);
                // Soft brush: the core is widened to the blur radius and blurred by it, with an
                // unfiltered border of width w in the same colour beneath.
                paint.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));p1.setMaskFilter(null);
                paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));p2.setMaskFilter(null);
                break;
            case 2:
                // Glow: a white core, slightly blurred by 0.2 w, sits over a border in the brush
                // colour that is widened and blurred by the blur radius.
                paint.setARGB(A[brush], 255, 255, 255);p1.setARGB(A[brush], R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], 255, 255, 255);p2.setARGB(A[brush], R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p2.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));
                paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*0.2f, BlurMaskFilter.Blur.NORMAL));
                p1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*0.2f, BlurMaskFilter.Blur.NORMAL));
                p2.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                break;
            case 3:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                // Cases 3, 4, 5 and 7 share this layout: a hidden border and a core blurred with
                // the NORMAL, OUTER, INNER or SOLID blur style respectively.
                p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                p1.setMaskFilter(null);paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                p2.setMaskFilter(null);
                break;
            case 4:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.OUTER));
                p1.setMaskFilter(null);paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.OUTER));
                p2.setMaskFilter(null);
                break;
            case 5:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.INNER));
                p1.setMaskFilter(null);paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.INNER));
                p2.setMaskFilter(null);
                break;
            case 6:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                // The emboss is applied to the committed core only, so the preview shows an
                // unembossed stroke in the same colour and width.
                paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 5, 1}, 0.5f, 10, S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width)));
                p1.setMaskFilter(null);paint1.setMaskFilter(null);p2.setMaskFilter(null);
                break;
            case 7:
                paint.setARGB(A[brush], R[brush], G[brush], B[brush]);p1.setARGB(0, R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], R[brush], G[brush], B[brush]);p2.setARGB(0, R[brush], G[brush], B[brush]);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);
                p2.setStrokeWidth(S[brush]*maxwidth*1.0f/70);paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.SOLID));
                p1.setMaskFilter(null);paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.SOLID));
                p2.setMaskFilter(null);
                break;
            case 8:
                // Same layout as the glow case, but with a black core.
                p1.setARGB(A[brush], R[brush], G[brush], B[brush]);
                paint.setARGB(A[brush], 0,0,0);
                p2.setARGB(A[brush], R[brush], G[brush], B[brush]);
                paint1.setARGB(A[brush], 0,0,0);
                paint.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p1.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));paint1.setStrokeWidth(S[brush]*maxwidth*1.0f/70);p2.setStrokeWidth(S[brush] *maxwidth*1.0f/70*(0.5f+5*blur_width));
                paint.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*0.2f, BlurMaskFilter.Blur.NORMAL));p1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                paint1.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*0.2f, BlurMaskFilter.Blur.NORMAL));p2.setMaskFilter(new BlurMaskFilter(S[brush]*maxwidth*1.0f/70*(0.5f+5*blur_width), BlurMaskFilter.Blur.NORMAL));
                break;
            case 9:
                // This case ignores brush and uses slot 0 for the core and slot 1 for the border.
                // Math.max keeps each blur radius at least 1, since 5*blur_width is zero when blur_width is
                // 0.
                p1.setARGB(A[1], R[1], G[1], B[1]);
                paint.setARGB(A[0],R[0],G[0],B[0]);
                p2.setARGB(A[1], R[1], G[1], B[1]);
                paint1.setARGB(A[0],R[0],G[0],B[0]);
                paint.setStrokeWidth(S[0]*maxwidth*1.0f/70);p1.setStrokeWidth(S[1]*maxwidth*1.0f/70);paint1.setStrokeWidth(S[0]*maxwidth*1.0f/70);
                p2.setStrokeWidth(S[1]*maxwidth*1.0f/70);
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1,S[0]*maxwidth*1.0f/70*0.1f), BlurMaskFilter.Blur.NORMAL));p1.setMaskFilter(new BlurMaskFilter(Math.max(1,S[1]*maxwidth*1.0f/70*(5*blur_width)), BlurMaskFilter.Blur.NORMAL));
                paint1.setMaskFilter(new BlurMaskFilter(Math.max(1,S[0]*maxwidth*1.0f/70*0.1f), BlurMaskFilter.Blur.NORMAL));p2.setMaskFilter(new BlurMaskFilter(Math.max(1,S[1]*maxwidth*1.0f/70*(5*blur_width)), BlurMaskFilter.Blur.NORMAL));
                break;
            default:
                // this.paint names the field, not the parameter, so for an unknown mask_type the
                // four paints passed in keep their previous settings.
                this.paint.setMaskFilter(null);
                break;
        }

    }

    void set_fill(Paint paint)
    {
        // Values outside 0 to 2 fall back to a plain stroke.
        switch (fill_type)
        {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL);
                break;
            case 2:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                paint.setStyle(Paint.Style.STROKE);
                break;
        }
    }

    void reset()
    {
        // The edit.bitmap is drawn over the working bitmap, and both history lists are cleared, so
        // this cannot be undone.
        c.drawBitmap(edit.bitmap,0,0,null);
        undonePaths.clear();
        paths.clear();
        invalidate();
        bottom.invalidate();
    }

    void apply()
    {
        // edit.bitmap is repainted as MainActivity.img with the working bitmap layered on top of
        // it.
        Canvas cv = new Canvas(edit.bitmap);
        cv.drawBitmap(MainActivity.img,0,0,null);
        cv.drawBitmap(bitmap,0,0,null);
    }

    public void onClickUndo () {
        // Undo cannot erase pixels, so the last record moves to the redo stack and update_screen
        // rebuilds the working bitmap from edit.bitmap and the remaining records. The cost grows
        // with the number of records.
        if (paths.size() > 0) {
            undonePaths.add(paths.remove(paths.size()-1));
            update_screen();
            invalidate();
            bottom.invalidate();
        }
    }

    public void onClickRedo (){
        if (undonePaths.size() > 0) {
            // The restored record is the newest layer, so drawing it alone on top gives the same
            // result as a full replay.
            paths.add(undonePaths.remove(undonePaths.size()-1));
            paths.get(paths.size()-1).Draw(c);
            invalidate();
            bottom.invalidate();
        }
    }

    private float angleBtwLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY)
    {
        // Each angle is that of the vector from the second point to the first. For example,
        // (100,0)-(0,0) gives 0° and (0,100)-(0,0) gives 90°, so the result is -90°.
        float angle1 = (float) Math.atan2( (fY - sY), (fX - sX) );
        float angle2 = (float) Math.atan2( (nfY - nsY), (nfX - nsX) );
        return (float)Math.toDegrees(angle1 - angle2);
    }

    void update_screen()
    {
        // Records are replayed in insertion order over a fresh copy of edit.bitmap, which rebuilds
        // exactly the layers still in paths.
        c.drawBitmap(edit.bitmap,0,0,null);
        for(int i=0;i<paths.size();i++){
            paths.get(i).Draw(c);
        }
    }

    void apply_image()
    {
        // The overlay is recorded with its current opacity, scale, rotation and image-pixel
        // offset, plus the screen sizes, and then drawn into the working bitmap. Committing it
        // empties the redo stack, as a stroke does.
        paths.add(new mydraw(image, (int)(alpha_image*255),ratio_i,rotate_i,x_i,y_i,width,height));
        paths.get(paths.size()-1).Draw(c);
        undonePaths.clear();
    }
    void apply_text()
    {
        // The text is recorded with the current core and border paints, which update_paint styled
        // during the text preview, and with the image size, whose centre is the text's pivot.
        paths.add(new mydraw(text,(int)(alpha_image*30),ratio_t,rotate_t,x_t,y_t, imw, imh,p,p_b));
        paths.get(paths.size()-1).Draw(c);
        undonePaths.clear();

        // As after a stroke, new paints replace the ones just handed to mydraw.
        p = new Paint();
        p_b = new Paint();
        p.setAntiAlias(true);
        p_b.setAntiAlias(true);
        p.setStrokeJoin(Paint.Join.ROUND);
        p_b.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p_b.setStrokeCap(Paint.Cap.ROUND);

    }
    void update_paint()
    {
        // Fill style is set before mask_set, so every paint gets both its style and its brush
        // settings from the current fields on each call.
        set_fill(p);set_fill(p_b);
        set_fill(ps);set_fill(ps_b);
        mask_set(p, p_b,ps,ps_b, S[brush], mask_type, blur_width);
    }
    /**
     * Text shown and committed in text mode. onDraw splits it on newlines and draws each piece as
     * its own line.
     */
    String text;
    /**
     * True while a one-finger drag is moving the text, the overlay or the view. It is cleared on
     * lift and when a second finger lands.
     */
    boolean move = false;
}
