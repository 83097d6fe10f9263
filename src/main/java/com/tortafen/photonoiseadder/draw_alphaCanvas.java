/*
 * Lets the user lower the alpha of a picture with soft brush strokes, with undo, redo, pinch zoom
 * and panning. The strokes go into bitmap, a working copy of the base picture. Touches are mapped
 * from screen to bitmap coordinates through x, y and ratio, which matrix_update clamps and folds
 * into matrix. The paired draw_alphaCanvas_bottom view draws the other picture and bitmap through
 * that same matrix, while this view draws only the stroke in progress and the brush ring. Each
 * finished stroke is drawn into bitmap and also kept in paths and paints, so undo can rebuild
 * bitmap from the base and replay the rest. bottom must be set before any touch or history call.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class draw_alphaCanvas extends View {

    public draw_alphaCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);

        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(2);
        paint1.setColor(Color.BLACK);
        paint1.setTextSize(40);
        paint1.setAntiAlias(true);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setStrokeJoin(Paint.Join.ROUND);

        paintshow.setColor(Color.GRAY);
        paintshow.setAntiAlias(true);
        paintshow.setStyle(Paint.Style.STROKE);
        paintshow.setStrokeCap(Paint.Cap.ROUND);
        paintshow.setStrokeJoin(Paint.Join.ROUND);

        // Instance field initializers such as width, height and the paints run before this body,
        // so they are ready here. edit.bitmap must already hold the picture.
        imw = edit.bitmap.getWidth();
        imh = edit.bitmap.getHeight();
        bitmap = Bitmap.createBitmap(imw, imh, Bitmap.Config.ARGB_8888);
        c = new Canvas(bitmap);
        c.drawBitmap(edit.bitmap,0,0,null);

        // fit_ratio fits the picture into the screen width and half the screen height; a 4000x3000
        // picture on a 1080x2340 screen gives min(0.27, 0.39) = 0.27. matrix_update never lets the
        // zoom go below it.
        fit_ratio = Math.min(width*1.0f/imw, height/2*1.0f/imh);
        ratio = fit_ratio;
        matrix_update();
    }

    Handler handle = new Handler();

    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    int imw;
    int imh;
    Matrix matrix = new Matrix();
    Matrix matrix_inv = new Matrix();
    boolean zooming = false;
    boolean swap = false;
    boolean draw1 = false;
    boolean smoothing = false;
    float prev_ratio = 1;
    float ratio = 1;
    float rotate = 0;
    float prev_rotate = 0;
    float x, y;
    float zoom_tmp, fit_ratio;
    float startX1, startY1;
    float startX2, startY2;
    float startX, startY;
    float prevX, prevY;
    float px,py;
    float posx,posy;

    Bitmap bitmap;
    Canvas c;
    /**
     * Blur radius as a fraction of the stroke width; 0 turns the mask filter off.
     */
    float blur = 0.1f;
    /**
     * Brush alpha under DST_IN: inside a stroke a pixel keeps its alpha times alpha/255, so 0
     * clears it fully and 255 leaves it unchanged.
     */
    int alpha = 0;
    draw_alphaCanvas_bottom bottom;
    boolean draw = true;
    float strokewidth = 50;
    /**
     * Width in pixels that smooth() shrinks the picture to.
     */
    int smooth_width = 40;

    /**
     * paints[i] is the paint that drew paths[i]; both pairs of lists are only added to, removed
     * from or cleared together, so their indexes stay aligned.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Path> undonePaths = new ArrayList<>();
    public ArrayList<Paint> undonePaints = new ArrayList<>();
    boolean move = false;
    Paint paint = new Paint();
    Paint paint1 = new Paint();
    Paint paintshow = new Paint();
    Path path = new Path();
    Path pathshow = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // After concat everything below is in bitmap coordinates, so the preview lines up with the
        // picture that the bottom view draws through the same matrix.
        canvas.concat(matrix);
        if (smoothing) {
            paint1.setStyle(Paint.Style.STROKE);
            // Dividing by ratio keeps the label's on-screen stroke at 6 pixels whatever the zoom.
            paint1.setStrokeWidth(6/ratio);
            paint1.setColor(Color.BLACK);
            canvas.drawText("Smoothing", width/2, height/4, paint1);
            paint1.setStrokeWidth(2/ratio);
        }
        // The stroke in progress is not yet in bitmap, so it is shown here as a grey preview with
        // the same width and blur, darker as alpha gets lower.
        canvas.drawPath(path, paintshow);
        // Brush ring with diameter strokewidth at the last touch point, drawn white and then black
        // so it shows on both light and dark areas.
        paint1.setColor(Color.WHITE);
        paint1.setStrokeWidth(4);
        canvas.drawCircle(posx, posy, strokewidth/2, paint1);
        paint1.setColor(Color.BLACK);
        paint1.setStrokeWidth(2);
        canvas.drawCircle(posx, posy, strokewidth/2, paint1);
    }

    /**
     * Refills bitmap from the base that swap now selects and drops all history, because the old
     * strokes belong to the other base. Only the bottom view is invalidated.
     */
    synchronized void swap(){
        if (swap){
            c.drawBitmap(MainActivity.img, 0, 0, null);
        } else {
            c.drawBitmap(edit.bitmap, 0, 0, null);
        }
        paths.clear();
        undonePaints.clear();
        undonePaths.clear();
        paints.clear();
        bottom.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (draw){
                    draw1 = true;
                    path.reset();
                    // Inverse of matrix: with x = 100 and ratio = 2, a touch at screen x 300 lands
                    // on bitmap column 100.
                    float canvas_x = (eventX-x)/ratio;
                    float canvas_y = (eventY-y)/ratio;
                    path.moveTo(canvas_x, canvas_y);
                    posx = canvas_x;
                    posy = canvas_y;
                    paint.setColor(Color.BLACK);
                    paint.setAntiAlias(true);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    // DST_IN keeps the existing pixels and scales their alpha by the paint's, so
                    // the black colour is never drawn and the stroke only removes opacity.
                    paint.setAlpha(alpha);
                    paint.setStrokeWidth(strokewidth);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    paintshow.setARGB(255-alpha,150,150,150);
                    paintshow.setStrokeWidth(strokewidth);
                    if (blur != 0) {
                        // The radius follows the brush size and is at least 1; width 50 with blur
                        // 0.1 gives 5.
                        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokewidth * blur), BlurMaskFilter.Blur.NORMAL));
                        paintshow.setMaskFilter(new BlurMaskFilter(Math.max(1, strokewidth * blur), BlurMaskFilter.Blur.NORMAL));
                    } else {
                        paint.setMaskFilter(null);
                        paintshow.setMaskFilter(null);
                    }
                } else {
                    // Pan mode: the drag is measured from where the touch started and added to the
                    // offset as it was then.
                    move = true;
                    startX = eventX;
                    startY = eventY;
                    prevX = x;
                    prevY = y;
                    bottom.invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (draw){
                    // draw1 is false once a second finger has come down, so a pinch never extends
                    // the stroke.
                    if (draw1){
                        float canvas_x = (eventX-x)/ratio;
                        float canvas_y = (eventY-y)/ratio;
                        path.lineTo(canvas_x, canvas_y);
                        posx = canvas_x;
                        posy = canvas_y;
                    } else if (zooming){
                        float x1 = event.getX(0);
                        float x2 = event.getX(1);
                        float y1 = event.getY(0);
                        float y2 = event.getY(1);
                        // Zoom follows the finger spread: fingers 200 apart at the start and 300
                        // apart now give ratio = prev_ratio * 1.5.
                        ratio = prev_ratio*(float)(Math.sqrt(Math.pow(x1-x2, 2)+Math.pow(y1-y2, 2))
                                /Math.sqrt(Math.pow(startX1-startX2, 2)+Math.pow(startY1-startY2, 2)));
                        // px, py is the bitmap point that was under the starting midpoint; adding
                        // px*(prev_ratio-ratio) keeps it under the moving midpoint. With prevX 0,
                        // prev_ratio 1, px 500 and ratio 2, x becomes -500, and -500 + 500*2 puts
                        // that point back at 500.
                        x = (prevX - (startX - (x1 + x2) / 2)+(px*(prev_ratio-ratio)));
                        y = (prevY - (startY - (y1 + y2) / 2)+(py*(prev_ratio-ratio)));
                        matrix_update();
                        bottom.invalidate();
                    }
                } else {
                    if (move) {
                        // Offsets are truncated to whole pixels.
                        x = (int) (prevX - (startX - eventX));
                        y = (int) (prevY - (startY - eventY));
                    }
                    // In pan mode the pinch changes only the scale, so the picture zooms about its
                    // current offset rather than about the fingers.
                    if (zooming){
                        float x1 = event.getX(0);
                        float x2 = event.getX(1);
                        float y1 = event.getY(0);
                        float y2 = event.getY(1);
                        ratio = prev_ratio*(float)(Math.sqrt(Math.pow(x1-x2, 2)+Math.pow(y1-y2, 2))
                                /Math.sqrt(Math.pow(startX1-startX2, 2)+Math.pow(startY1-startY2, 2)));
                    }
                    matrix_update();
                    bottom.invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (draw){
                    zooming = false;
                    if (draw1) {
                        // A new stroke empties the redo lists.
                        undonePaths.clear();
                        undonePaints.clear();
                        paths.add(path);
                        paints.add(paint);
                        // The lock is shared with smooth() and the history methods. Fresh objects
                        // follow, so later touches cannot change the stroke just stored.
                        synchronized (this) { c.drawPath(path, paint); }
                        path = new Path();
                        paint = new Paint();
                    }
                } else {
                    zooming = false;
                    move = false;
                    matrix_update();
                }

                bottom.invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (draw){
                    // A second finger drops the stroke in progress without storing it and starts a
                    // pinch from the current offset and scale.
                    draw1 = false;
                    path.reset();
                    zooming = true;
                    prevX = x;
                    prevY = y;
                    prev_ratio = ratio;
                    prev_rotate = rotate;
                    startX1 = event.getX(0);
                    startX2 = event.getX(1);
                    startY1 = event.getY(0);
                    startY2 = event.getY(1);
                    startX = (startX1+startX2)/2;
                    startY = (startY1+startY2)/2;
                    px = ((startX1+startX2)/2-prevX)/prev_ratio;
                    py = ((startY1+startY2)/2-prevY)/prev_ratio;
                } else {
                    zooming = true;
                    if (move) {
                        // Takes back the pan made by the first finger before the pinch starts.
                        x = (int) prevX;
                        y = (int) prevY;
                        move = false;
                    }
                    prev_ratio = ratio;
                    prev_rotate = rotate;
                    startX1 = event.getX(0);
                    startX2 = event.getX(1);
                    startY1 = event.getY(0);
                    startY2 = event.getY(1);
                    bottom.invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen neither draws nor pans until all fingers are up,
                // because draw1 or move is already false.
                zooming = false;
                bottom.invalidate();
                break;

            default:
                // Other actions skip the redraw below.
                return true;
        }
        invalidate();
        return true;
    }

    void matrix_update() {

        // Scale is clamped first because the offset limits depend on it. x may range from
        // -imw*ratio+imw*fit_ratio to width-imw*fit_ratio; with imw 4000, fit_ratio 0.27, ratio
        // 0.54 and width 1080 that is -1080 to 0. y works the same way against half the screen
        // height.
        if (ratio<fit_ratio){
            ratio = fit_ratio;
        }
        if ((x > (width - imw * fit_ratio))) {
            x = (int) (width - imw*fit_ratio);
        } else if ((x < -imw * ratio+imw * fit_ratio)) {
            x = (int) (-imw*ratio+imw * fit_ratio);
        }
        if ((y > ((height/2 - imh * fit_ratio)))) {
            y = (int) (height/2 - imh*fit_ratio);
        } else if ((y < -imh * ratio+imh * fit_ratio)) {
            y = (int) (-imh*ratio+imh * fit_ratio);
        }
        // Scaling about the origin and then translating shows bitmap point p at p*ratio + (x, y),
        // the mapping that onTouchEvent inverts.
        matrix.reset();
        matrix.postScale(ratio, ratio,  0, 0);
        matrix.postTranslate(x,y);
    }

    /**
     * Same refill as swap(), but this view is redrawn as well.
     */
    synchronized void reset() {
        if (swap){
            c.drawBitmap(MainActivity.img, 0, 0, null);
        } else {
            c.drawBitmap(edit.bitmap, 0, 0, null);
        }
        paths.clear();
        undonePaints.clear();
        undonePaths.clear();
        paints.clear();
        invalidate();
        bottom.invalidate();
    }

    /**
     * Writes the result into edit.bitmap with the layering the bottom view shows. With swap set,
     * bitmap (built from MainActivity.img) goes over edit.bitmap; otherwise MainActivity.img goes
     * down first and bitmap (built from edit.bitmap) over it, so cleared areas show the other
     * picture.
     */
    synchronized void apply() {
        if (swap){
            Canvas temp = new Canvas(edit.bitmap);
            temp.drawBitmap(bitmap, 0, 0, null);
        } else {
            Canvas temp = new Canvas(edit.bitmap);
            temp.drawBitmap(MainActivity.img, 0, 0, null);
            temp.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Runs smooth() on a worker thread. Invalidation is posted through handle to the thread that
     * created the view. Everything that draws into the working bitmap is synchronized with it, so
     * a stroke, undo, redo or apply made meanwhile waits for it.
     */
    void smooth_thread(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                smooth();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        bottom.invalidate();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    synchronized void smooth(){
        // Scaling down to smooth_width wide, keeping aspect (4000x3000 becomes 40x30), then back
        // up with filtering gives a blurred copy whose alpha softens cleared edges. The height is
        // at least 1.
        Bitmap smooth1 = Bitmap.createScaledBitmap(bitmap, smooth_width, Math.max(1, (int)(smooth_width*(1.0*imh/imw))), true);
        smooth1 = Bitmap.createScaledBitmap(smooth1, imw, imh, true);
        // bitmap is filled opaque white and the base is drawn over it; the DST_IN pass then
        // multiplies each pixel's alpha by that of the blurred copy, so cleared areas get soft
        // edges.
        c.drawColor(Color.argb(255, 255, 255, 255));
        if (swap){
            c.drawBitmap(MainActivity.img, 0, 0, null);
        } else {
            c.drawBitmap(edit.bitmap, 0, 0, null);
        }
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(smooth1,0,0, paint1);
        // Cleared here, so the redraw that smooth_thread posts no longer shows the label.
        smoothing = false;
    }

    /**
     * A DST_IN stroke cannot be reversed in place, so the newest stroke moves to the redo lists
     * and update_screen rebuilds bitmap from the base with the others.
     */
    public void onClickUndo () {
        if (paths.size()>0) {
            undonePaths.add(paths.remove(paths.size()-1));
            undonePaints.add(paints.remove(paints.size()-1));
            update_screen();
            invalidate();
        }
        bottom.invalidate();
    }

    public synchronized void onClickRedo (){
        if (undonePaths.size()>0) {
            paths.add(undonePaths.remove(undonePaths.size()-1));
            paints.add(undonePaints.remove(undonePaints.size()-1));
            // Strokes are applied in order, so drawing only the restored one on top gives the same
            // bitmap as a full replay.
            c.drawPath(paths.get(paths.size()-1), paints.get(paints.size()-1));
            invalidate();
        }
        bottom.invalidate();
    }

    synchronized void update_screen(){
            if (swap){
                c.drawBitmap(MainActivity.img, 0, 0, null);
            } else {
                c.drawBitmap(edit.bitmap, 0, 0, null);
            }
            // Replay follows stored order, pairing each path with the paint at the same index.
            for(int i=0;i<paths.size();i++){
                c.drawPath(paths.get(i), paints.get(i));
            }
            bottom.invalidate();
    }
}
