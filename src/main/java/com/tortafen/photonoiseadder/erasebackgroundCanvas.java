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

/**
 * Top layer of the eraser screen. Strokes are kept as paths in image coordinates and burned into a
 * private copy of the image. The bottom view redraws on every change, so bottom must be set before
 * the first touch or invalidate.
 */
public class erasebackgroundCanvas extends View {
    //Paths and their respective paints for Undo/Redo
    public ArrayList<Path> paths = new ArrayList<>();
    public ArrayList<Paint> paints = new ArrayList<>();
    public ArrayList<Path>  undonePaths=new ArrayList<>();
    public ArrayList<Paint>  undonePaints=new ArrayList<>();

    //Screen size in pixels
    int width=Resources.getSystem().getDisplayMetrics().widthPixels;
    int height=Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * x and y are the screen translation and ratio is the scale, so an image point is (screen - x)
     * / ratio.
     */
    float zoom_tmp,px,py,x,y,prev_ratio=1,prevX,prevY,posx,posy,ratio=1,strokewidth=50,rotate=0,prev_rotate=0,startX1,startX2,startY1,startY2,startY,startX,blur=0.1f;
    Matrix matrix=new Matrix();
    Matrix matrix_inv=new Matrix();
    boolean zooming=false,draw1=false,swap=false,smoothing=false,draw=true,move=false;
    int smooth_width=40,alpha=0,imh,imw;
    Paint paint,paint1,paintshow;
    Path path,pathshow,grid;
    erasebackgroundCanvas_bottom bottom;
    float fit_ratio;
    Bitmap bitmap;
    Canvas c;
    Handler handle = new Handler();

    //erasebackgroundCanvas is the on top Canvas
    public erasebackgroundCanvas(Context context, AttributeSet attrs){
        super(context, attrs);
        //Paint for drawing user strokes
        paint=new Paint();
        //Paint For showing text/smoothing string
        paint1=new Paint();
        //Paint for previewing the current user stroke
        paintshow=new Paint();
        //Path drawn by user in real time
        path=new Path();
        pathshow=new Path();

        //Setting Paint properties accordingly
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);

        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(2f);
        paint1.setColor(Color.BLACK);
        paint1.setTextSize(40);

        //For smoothing string
        paint1.setAntiAlias(true);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setStrokeJoin(Paint.Join.ROUND);


        paintshow.setColor(Color.GRAY);
        paintshow.setAntiAlias(true);
        paintshow.setStyle(Paint.Style.STROKE);
        paintshow.setStrokeCap(Paint.Cap.ROUND);
        paintshow.setStrokeJoin(Paint.Join.ROUND);

        //Getting size of the image
        imw=erasebackground.bitmap.getWidth();
        imh=erasebackground.bitmap.getHeight();

        //Creating Bitmap and Canvas and drawing original image on the CAnvas
        bitmap = Bitmap.createBitmap(imw, imh, Bitmap.Config.ARGB_8888);
        c=new Canvas(bitmap);
        c.drawBitmap(erasebackground.bitmap,0,0,null);

        //Calculating Fit to window ratio
        fit_ratio=Math.min(1.0f*width/imw,height/2*1.0f/imh);
        ratio=fit_ratio;

        //Initial zooming/panning matrix
        matrix_update();

        //Building a grid path with 20px spacing
        grid=new Path();
        int i=0;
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
    //Called when the canvas screen needs to be drawn
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Applying user zoom/pan to the canvas
        canvas.concat(matrix);

        //For drawing smoothing String
        if (smoothing){
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(6f);
            paint1.setColor(Color.BLACK);
            canvas.drawText("Smoothing",width/2,height/4,paint1);
            paint1.setStrokeWidth(2f);
        }
        //Drawing the user path
        canvas.drawPath(path,paintshow);

        //Showing user the cursor to draw on where to draw with the final size
        paint1.setColor(Color.WHITE);
        paint1.setStrokeWidth(4f);
        // Drawn under the matrix, so the ring grows with zoom and matches the real stroke width on
        // screen.
        canvas.drawCircle(posx,posy,strokewidth/2,paint1);
        paint1.setColor(Color.BLACK);
        paint1.setStrokeWidth(2f);
        canvas.drawCircle(posx,posy,strokewidth/2,paint1);
    }

    //Called on each touch event of the canvas
    @Override public boolean onTouchEvent(MotionEvent ev) {
        float x1=ev.getX(),y1=ev.getY();

        switch(ev.getActionMasked()){

//            If Only 1 finger touches the screen
            case MotionEvent.ACTION_DOWN:
                if(draw){//If in draw mode
                    //Creating a path starting at that point
                    draw1=true;
                    path.reset();
                    // Inverts the scale-then-translate matrix. With x = 100 and ratio = 2, a touch
                    // at 300 maps to image x 100.
                    float canvas_x=(x1-x)/ratio,canvas_y=(y1-y)/ratio;
                    path.moveTo(canvas_x, canvas_y);
                    //for the cursor to show user
                    posx=canvas_x;
                    posy=canvas_y;

                    //Initializing the paint according to eraser properties
                    paint.setColor(Color.BLACK);
                    paint.setAntiAlias(true);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setAlpha(alpha);
                    paint.setStrokeWidth(strokewidth);
                    paint.setStyle(Paint.Style.STROKE);
                    // DST_IN keeps the image scaled by the stroke's alpha. An alpha of 0 clears
                    // the covered pixels fully; higher values keep part of them.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    //Paint for showing user with appropriate alpha and strokewidth
                    paintshow.setARGB(255-alpha,150, 150, 150);
                    paintshow.setStrokeWidth(strokewidth);

                    //if there is blur, set blur of the paint properly
                    if(blur!=0) {
                        // The blur radius scales with brush size and is never below 1. Stroke
                        // width 50 with blur 0.1 gives a radius of 5.
                        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokewidth * blur), BlurMaskFilter.Blur.NORMAL));
                        paintshow.setMaskFilter(new BlurMaskFilter(Math.max(1, strokewidth * blur), BlurMaskFilter.Blur.NORMAL));}
                    else{paint.setMaskFilter(null);paintshow.setMaskFilter(null);}
                }
                else{//if in pan mode
                    //starting location of the touch needs to be noted
                    move=true;
                    startX=x1;
                    startY=y1;
                    prevX=x;
                    prevY=y;

                }
                break;

//            If More than 1 finger touches the screen
            case MotionEvent.ACTION_POINTER_DOWN:
                if(draw){

                    //Abandon the current stroke when a second finger comes down
                    draw1=false;path.reset();
                    zooming=true;
                    prevX=x;
                    prevY=y;
                    prev_ratio=ratio;
                    prev_rotate=rotate;
                    //Note the touch points
                    startX1=ev.getX(0);startX2=ev.getX(1);
                    startY1=ev.getY(0);startY2=ev.getY(1);
                    startX=(startX1+startX2)/2;startY=(startY1+startY2)/2;
                    //Convert the pivot to image coordinates according to the original zoom matrix
                    px=(((startX1+startX2)/2-prevX)/prev_ratio);
                    py=(((startY1+startY2)/2-prevY)/prev_ratio);
                }
                else{//If in pan mode
                    zooming=true;
                    if(move){x=(int)prevX;y=(int)prevY;move=false;}
                    prev_ratio=ratio;
                    prev_rotate=rotate;
                    //Note the touch points
                    startX1=ev.getX(0);startX2=ev.getX(1);
                    startY1=ev.getY(0);startY2=ev.getY(1);
                    bottom.invalidate();
                }
                break;

//          If user moves fingers on the screen
            case MotionEvent.ACTION_MOVE:
                if(draw){//If in draw mode
                    if(draw1){//If user is still drawing the line
                        //Convert to real coordinates as per the original matrix
                        float canvas_x=(x1-x)/ratio,canvas_y=(y1-y)/ratio;
                        path.lineTo(canvas_x,canvas_y);//add point to the current path
                        //for the cursor to show user
                        posx=canvas_x;
                        posy=canvas_y;
                    }
                    else if(zooming){//user is zooming with fingers
                        float x2=ev.getX(0),x3=ev.getX(1);
                        float y2=ev.getY(0),y3=ev.getY(1);

                        //New ratio is multiplication of old ratio and changes factor
                        ratio = prev_ratio*  (float) (Math.sqrt(Math.pow(x2-x3, 2) + Math.pow(y2-y3, 2)) / Math.sqrt(Math.pow(startX1-startX2, 2) + Math.pow(startY1-startY2, 2)));

                        //To adjust pivot to the center of 2 fingers
                        x=prevX-(startX-(x2+x3)/2)+px*(prev_ratio-ratio);
                        y=prevY-(startY-(y2+y3)/2)+py*(prev_ratio-ratio);
                        //update screen
                        matrix_update();
                        bottom.invalidate();
                    }
                }
                else{//In Move mode
                    if(move){//If user is pannning
                        // Pan adds the finger's movement to the translation at touch-down,
                        // truncated to whole pixels.
                        x=(int)(prevX-(startX-x1));
                        y=(int)(prevY-(startY-y1));
                    }
                    if(zooming){//If user is zooming
                        float x2=ev.getX(0),x3=ev.getX(1);
                        float y2=ev.getY(0),y3=ev.getY(1);
                        ratio = prev_ratio*  (float) (Math.sqrt(Math.pow(x2-x3, 2) + Math.pow(y2-y3, 2)) / Math.sqrt(Math.pow(startX1-startX2, 2) + Math.pow(startY1-startY2, 2)));
                    }
                    //Update screen
                    matrix_update();
                    bottom.invalidate();
                }
                break;

//            1 finger is lifted
            case MotionEvent.ACTION_POINTER_UP:
                if(draw){
                    zooming=false;
                    bottom.invalidate();
                }
                else{
                    zooming=false;
                    bottom.invalidate();
                }
                break;

//            all fingers are lifted
            case MotionEvent.ACTION_UP:
                if(draw){//In draw mode
                    //zooming is over
                    zooming=false;
                    //if in drawing state
                    if(draw1){

                        //Adding the path to paths and making paint and path objects again

                        //Since user has done some changes, all changes absent in undonepaths should be cleared hence below statements
                        undonePaths.clear();undonePaints.clear();

                        paths.add(path);
                        paints.add(paint);
                        //Applying the stroke to the bitmap
                        synchronized (this) { c.drawPath(path,paint); }
                        // Fresh objects are needed because the stored path and paint must not
                        // change when the next stroke sets them up.
                        path=new Path();
                        paint=new Paint();
                    }
                    bottom.invalidate();
                }
                else{//In move mode
                    zooming=false;
                    move=false;

                    //Re-applying the bounds after panning
                    matrix_update();
                    //for updating the canvas screen
                    bottom.invalidate();

                }

                break;

            // Other actions skip the redraw below.
            default:
                return true;

        }

        //Everytime something changes, update Canvas
        invalidate();
        return true;
    }


    void matrix_update(){

        // Zoom never goes below the fit ratio and has no upper limit. Position is clamped so the
        // image never drifts past its fitted spot. With imw * fit_ratio = 1080 and ratio = 1.08, x
        // stays in [-1080, 0].
        if(ratio<fit_ratio) ratio=fit_ratio;

        //Bound On location of the screen
        if(x>width-imw*fit_ratio)x=(int)(width-imw*fit_ratio);
        else if(x<-imw*ratio+imw*fit_ratio)x=(int)(-imw*ratio+imw*fit_ratio);
        if(y>height/2-imh*fit_ratio)y=(int)(height/2-imh*fit_ratio);
        else if(y<-imh*ratio+imh*fit_ratio)y=(int)(-imh*ratio+imh*fit_ratio);



        matrix.reset();
        // Scale first, then translate, so screen = image * ratio + (x, y). The touch conversions
        // depend on this order.
        matrix.postScale(ratio,ratio,0,0);
        //Do Not Translate Before Scaling
        matrix.postTranslate(x,y);




    }
    //Resets the entire screen
    synchronized void reset(){
        // Paints the source over the working copy and drops all history, so neither undo nor redo
        // has anything left.
        c.drawBitmap(erasebackground.bitmap,0,0,null);
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
        bottom.invalidate();
    }


    //Applies the changes to the main image
    synchronized void apply(){
        // Hands over this bitmap itself, not a copy, so later strokes still change it.
        if (MainActivity.editingMainImage){
            MainActivity.img=bitmap;
        }
        else {
            MyCanvas.image=bitmap;
        }
    }


    /**
     * Smoothing runs off the UI thread. The redraw is posted through handle because views must be
     * invalidated on the thread that created them. Everything that draws into the working bitmap
     * is synchronized with it, so a stroke, undo, redo or apply made meanwhile waits for it.
     */
    void smooth_thread(){
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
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
        new Thread(r).start();
    }
    synchronized void smooth(){
        // The round trip through a smooth_width-wide copy blurs the alpha edges. A 2000x1000 image
        // becomes 40x20. Math.max keeps the height at least 1, as createScaledBitmap rejects 0.
        Bitmap smooth1=Bitmap.createScaledBitmap(bitmap,smooth_width,Math.max(1,(int)(smooth_width*(imh*1.0/imw))),true);
        smooth1=Bitmap.createScaledBitmap(smooth1,imw,imh,true);
//        Setting Smoothing Result as Final Image
        c.drawBitmap(erasebackground.bitmap,0,0,null);
        Paint paint=new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN takes only alpha from the blurred copy, so the colours come unblurred from the
        // source.
        c.drawBitmap(smooth1,0,0,paint);
        // Clears the "Smoothing" label on the next draw.
        smoothing=false;
    }

    ///////////////////Undo Redo///////////////////////////////

    public void onClickUndo () {
        if (paths.size()>0)
        {
            // Erasing can't be reversed stroke by stroke, so undo rebuilds the image from the
            // remaining strokes.
            undonePaths.add(paths.remove(paths.size()-1));
            undonePaints.add(paints.remove(paints.size()-1));
            update_screen();
            invalidate();
            bottom.invalidate();
        }
    }

    public synchronized void onClickRedo (){
        if (undonePaths.size()>0)
        {
            // Redo only needs to burn in the restored stroke on top of the current bitmap.
            paths.add(undonePaths.remove(undonePaths.size()-1));
            paints.add(undonePaints.remove(undonePaints.size()-1));
            c.drawPath(paths.get(paths.size()-1),paints.get(paints.size()-1));
            invalidate();
            bottom.invalidate();
        }
    }
    //TO Update what to show on the screen
    synchronized void update_screen()
    {
        // Starts from the source image and replays every kept stroke in order.
        c.drawBitmap(erasebackground.bitmap,0,0,null);
        for (int i=0;i<paths.size();i++){
            c.drawPath(paths.get(i),paints.get(i));
        }
    }

}
