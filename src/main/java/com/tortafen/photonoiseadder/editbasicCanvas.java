/*
 * Edits the bitmap held by the owning editbasic screen through touch input and a numeric mode in
 * action: 1 crops, 2 adjusts contrast and brightness, 3 resizes to sizes typed in two text fields,
 * and 4 pads the image to a square over a blurred copy. Touch events record a drag offset, a pinch
 * ratio and a rotation angle, and in crop mode a rectangle in bitmap pixels found by dividing
 * screen coordinates by screen_scale. onDraw only shades the area outside the crop rectangle, and
 * editbasicCanvas_bottom draws the image itself from the fields here. apply() commits the current
 * mode by replacing main.bitmap_copy, so main must be set before touches, crop drawing or apply.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class editbasicCanvas extends View {
    /**
     * Screen size in pixels from the system display metrics, read once when the view is built.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    editbasic main;
    Rect r;

    /**
     * Maps bitmap pixels to view pixels for the bottom view; it is only scaled by screen_scale, so
     * bitmap point (200, 100) shows at (140, 70).
     */
    Matrix matrix_view_bottom = new Matrix();

    boolean zooming = false;

    float rotate = 0f;
    float prev_rotate = 0f;

    /**
     * Edit mode read by onDraw, onTouchEvent, apply and the bottom view; 0 and unknown values just
     * show the image.
     */
    byte action = 0;

    float scale;
    float screen_scale;

    float startX;
    float startY;

    float prevX;
    float prevY;

    boolean grid = false;

    float contrast;
    float brightness;

    float x, y;
    float lb_ratio = 2;
    float ratio;
    float prev_ratio;

    float startX1;
    float startY1;
    float startX2;
    float startY2;

    byte shape = 100;
    String text = "Text";
    /**
     * Crop rectangle in bitmap pixels; during a drag x1/y1 hold the smaller corner and x2/y2 the
     * larger.
     */
    int cropx1;
    int cropy1;
    int cropx2;
    int cropy2;
    /**
     * Bitmap position of the finger-down point, the fixed corner of the crop drag.
     */
    int croptmpx;
    int croptmpy;

    float alpha;

    boolean move;


    Paint paint;
    Path path;

    Paint p;
    Paint p_b;

    public editbasicCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Scale relative to a 1920 px tall screen, doubled when the screen is wider than tall; a
        // 1080 px high landscape screen gives 1.125.
        if (height < width) {
            scale = height * 2f / 1920f;
        } else {
            scale = height * 1f / 1920f;
        }
        screen_scale = .70f;
        alpha = 1;
        move = false;


        paint=new Paint();
        path=new Path();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.BLACK);
        paint.setTextSize(30*scale);

        p=new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        p.setTextSize(100);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);

        p_b=new Paint();
        p_b.setAntiAlias(true);
        p_b.setStyle(Paint.Style.STROKE);
        p_b.setStrokeWidth(5);
        p_b.setTextSize(100);
        p_b.setStrokeCap(Paint.Cap.ROUND);
        p_b.setStrokeJoin(Paint.Join.ROUND);

        matrix_view_bottom.postScale(screen_scale,screen_scale,0,0);
        ratio = 1f;
        prev_ratio = 1f;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if(action == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setARGB(150, 100, 100, 100);
            // Four translucent rectangles shade the areas above, left of, right of and below the
            // crop rectangle, in view coordinates, so only the selection stays unshaded.
            canvas.drawRect(0, 0, (main.bitmap_copy.getWidth()*screen_scale), (cropy1*screen_scale), paint);
            canvas.drawRect(0, 0, (cropx1*screen_scale), (main.bitmap_copy.getHeight()*screen_scale), paint);
            canvas.drawRect((cropx2*screen_scale), 0, (main.bitmap_copy.getWidth()*screen_scale), (main.bitmap_copy.getHeight()*screen_scale), paint);
            canvas.drawRect(0, (cropy2*screen_scale), (main.bitmap_copy.getWidth()*screen_scale), (main.bitmap_copy.getHeight()*screen_scale), paint);
        }

    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float x= event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the finger start and the current offset so ACTION_MOVE can add the drag
                // distance to the offset.
                move = true;
                startX = x;
                startY = y;
                prevX = this.x;
                prevY = this.y;
                if(action == 1) {
                    // The anchor is stored in bitmap pixels; a touch at (140, 70) with
                    // screen_scale 0.7 gives (200, 100).
                    croptmpx = (int)(x/screen_scale);
                    croptmpy = (int)(y/screen_scale);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (move) {
                    this.x = prevX - (startX - x);
                    this.y = prevY - (startY - y);
                }
                if (zooming) {
                    float xx1 = event.getX(0);
                    float xx2 = event.getX(1);
                    float yy1 = event.getY(0);
                    float yy2 = event.getY(1);
                    // Ratio is the previous ratio times the current finger distance over the
                    // distance at pointer down; fingers moving from 100 px to 150 px apart with
                    // prev_ratio 1 give 1.5.
                    ratio = prev_ratio * (float) (Math.sqrt(Math.pow((xx1 - xx2), 2) + Math.pow((yy1 - yy2), 2)) / Math.sqrt(Math.pow((startX1 - startX2), 2) + Math.pow((startY1 - startY2), 2)));
                    rotate = prev_rotate - (angleBtwLines(startX1, startY1, startX2, startY2, xx1, yy1, xx2, yy2));
                }
                if(action == 1) {
                    int tmpx = (int)(x/screen_scale);
                    int tmpy = (int)(y/screen_scale);
                    // Sort the anchor and the current point so x1 <= x2 and y1 <= y2 whichever way
                    // the finger drags.
                    if(tmpx > croptmpx) {
                        cropx1 = croptmpx;
                        cropx2 = tmpx;
                    } else {
                        cropx2 = croptmpx;
                        cropx1 = tmpx;
                    }
                    if(tmpy > croptmpy) {
                        cropy1 = croptmpy;
                        cropy2 = tmpy;
                    } else {
                        cropy2 = croptmpy;
                        cropy1 = tmpy;
                    }
                    // Only the larger corner is clamped here; a value past the last pixel becomes
                    // the full width or height, and a negative one becomes 0.
                    if(cropx2 > main.bitmap_copy.getWidth()-1) {
                        cropx2= main.bitmap_copy.getWidth();
                    } else if(cropx2 < 0) {
                        cropx2 = 0;
                    }
                    if(cropy2 > main.bitmap_copy.getHeight()-1) {
                        cropy2= main.bitmap_copy.getHeight();
                    } else if(cropy2 < 0) {
                        cropy2 = 0;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                move = false;
                zooming = false;
                if(action == 1) {
                    // Lets the screen refresh its crop text once the finger lifts.
                    main.update_croptext();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches from drag to pinch and resets the offset to its value
                // at finger down, truncated to int, so panning does not mix with zoom.
                zooming = true;
                if(move) {
                    this.x=(int) prevX;
                    this.y=(int) prevY;
                    move=false;
                }
                // Snapshot ratio, rotation and both finger positions as the baseline that
                // ACTION_MOVE compares against.
                prev_ratio = ratio;
                prev_rotate = rotate;
                startX1 = event.getX(0);
                startX2 = event.getX(1);
                startY1 = event.getY(0);
                startY2 = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                break;
            default:
                // Other actions are consumed without the trailing invalidate.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Returns in degrees the angle of the first line minus that of the second, each from atan2 of
     * its first point minus its second, with no wrap to a range; (0,0)-(10,0) gives 180,
     * (0,0)-(0,10) gives -90, so the result is 270.
     */
    private float angleBtwLines(float line1x1, float line1y1, float line1x2, float line1y2,
                                float line2x1, float line2y1, float line2x2, float line2y2) {
        float angle1 = (float) Math.atan2(line1y1 - line1y2, line1x1 - line1x2);
        float angle2 = (float) Math.atan2(line2y1 - line2y2, line2x1 - line2x2);
        float angle = (float) Math.toDegrees(angle1 - angle2);
        return angle;
    }

    /**
     * Commits the current mode to main.bitmap_copy; mode 2 reads contrast and brightness, mode 3
     * the two edit fields.
     */
    void apply() {
        if(action == 1) {
            // Clamp all four crop coordinates into [0, width] and [0, height] before building the
            // source rectangle.
            if(cropx2 > main.bitmap_copy.getWidth()-1) {
                cropx2= main.bitmap_copy.getWidth();
            } else if(cropx2 < 0) {
                cropx2 = 0;
            }
            if(cropx1 > main.bitmap_copy.getWidth()-1) {
                cropx1= main.bitmap_copy.getWidth();
            } else if(cropx1 < 0) {
                cropx1 = 0;
            }
            if(cropy2 > main.bitmap_copy.getHeight()-1) {
                cropy2= main.bitmap_copy.getHeight();
            } else if(cropy2 < 0) {
                cropy2 = 0;
            }
            if(cropy1 > main.bitmap_copy.getHeight()-1) {
                cropy1= main.bitmap_copy.getHeight();
            } else if(cropy1 < 0) {
                cropy1 = 0;
            }
            // Build r with left <= right and top <= bottom whatever order the corners are in;
            // equal coordinates reach the last branch and give an empty rectangle.
            if(cropx1<cropx2 && cropy1 < cropy2) {
                r = new Rect(cropx1,cropy1,cropx2,cropy2);
            } else if(cropx1>cropx2 && cropy1 < cropy2) {
                r = new Rect(cropx2,cropy1,cropx1,cropy2);
            } else if(cropx1<cropx2 && cropy1 > cropy2) {
                r = new Rect(cropx1,cropy2,cropx2,cropy1);
            } else if(cropx1>cropx2 && cropy1 > cropy2) {
                r = new Rect(cropx2,cropy2,cropx1,cropy1);
            } else {
                r = new Rect(cropx1,cropy1,cropx2,cropy2);
            }
            // Output is at least 1x1 so createBitmap never gets zero; a crop from (10, 20) to
            // (110, 70) gives 100x50.
            int width1 = Math.max(Math.abs(cropx2 - cropx1), 1);
            int height1 = Math.max(Math.abs(cropy2 - cropy1), 1);
            Bitmap tmp = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tmp);
            Rect s = new Rect(0, 0, width1, height1);
            // Copy region r of the current bitmap into the whole new bitmap.
            canvas.drawBitmap(main.bitmap_copy, r, s, null);
            main.bitmap_copy = tmp;
            main.update_image();
            invalidate();
        } else if(action == 2) {
            main.bitmap_copy = changeBitmapContrastBrightness(main.bitmap_copy, contrast, brightness);
            invalidate();
        } else if (action == 3) {
            try {
                // Input that is not a number, or a size createScaledBitmap rejects such as zero or
                // a negative value, lands in the catch and shows the failure toast.
                int px=Integer.parseInt(main.edit1_l.getText().toString());
                int py=Integer.parseInt(main.edit1_r.getText().toString());
                if ( px< 10000 && py < 10000) {
                    main.bitmap_copy = Bitmap.createScaledBitmap(main.bitmap_copy, px, py,true);
                    Toast.makeText(main.getApplicationContext(), "Sucessful!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(main.getApplicationContext(),"To big dimentions!",Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {Toast.makeText(main.getApplicationContext(), "failed!", Toast.LENGTH_LONG).show();}

        } else if(action == 4) {
            // The square side is the longer image side.
            int target = Math.max(main.bitmap_copy.getWidth(),main.bitmap_copy.getHeight());
            Matrix matrix = new Matrix();
            // scalee is the larger of target/w and target/h, so the blurred copy covers the
            // square; for 400x200, target is 400, the shift is (0, 100) and scaling by 2 about
            // (200, 200) spans y 0..400.
            float scalee = Math.max(target * 1f / main.bitmap_copy.getWidth(), target * 1f / main.bitmap_copy.getHeight());
            matrix.postTranslate((target-main.bitmap_copy.getWidth())/2, (target-main.bitmap_copy.getHeight())/2);
            matrix.postScale(scalee, scalee, target / 2, target / 2);

            Matrix matrix2 = new Matrix();
            // The sharp copy is only centred, so a 400x200 image sits at y 100..300.
            matrix2.postTranslate((target-main.bitmap_copy.getWidth())/2, (target-main.bitmap_copy.getHeight())/2);

            int imw = main.bitmap_copy.getWidth();
            int imh = main.bitmap_copy.getHeight();
            int smallWidth = 40;
            // Shrinking to 40 px wide and stretching back up is what blurs the background; the
            // height keeps the aspect ratio, so 400x200 gives 40x20, and is at least 1.
            int smallHeight = Math.max(1, (int) (smallWidth * ((1.0 * imh) / imw)));
            Bitmap bk2 = Bitmap.createScaledBitmap(main.bitmap_copy,smallWidth,smallHeight,true);
            Bitmap bk = Bitmap.createScaledBitmap(bk2,main.bitmap_copy.getWidth(),main.bitmap_copy.getHeight(),true);

            Bitmap result = Bitmap.createBitmap(target, target, Bitmap.Config.ARGB_8888);
            Canvas cc = new Canvas(result);
            // The blurred background is drawn first so the sharp image covers it.
            cc.drawBitmap(bk,matrix,null);
            cc.drawBitmap(main.bitmap_copy,matrix2,null);
            main.bitmap_copy = result;

        }
    }

    /**
     * Rotates 90 degrees counter-clockwise into a new bitmap whose width and height are swapped.
     */
    void rotate_left() {
        Matrix m = new Matrix();
        m.postRotate(-90);
        main.bitmap_copy=Bitmap.createBitmap(main.bitmap_copy, 0, 0, main.bitmap_copy.getWidth(), main.bitmap_copy.getHeight(), m, true);
    }
    /**
     * Same as rotate_left but 90 degrees clockwise.
     */
    void rotate_right() {
        Matrix m = new Matrix();
        m.postRotate(90);
        main.bitmap_copy=Bitmap.createBitmap(main.bitmap_copy, 0, 0, main.bitmap_copy.getWidth(), main.bitmap_copy.getHeight(), m, true);
    }





    //Code for adjusting brightness and contrast
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        // Multiplies R, G and B by contrast and adds brightness on the 0-255 scale, alpha
        // unchanged; contrast 1.2 and brightness 10 map 100 to 130, and the result is a new bitmap
        // of the same size and config.
        ColorMatrix cm = new ColorMatrix(new float[]{contrast, 0, 0, 0, brightness,0, contrast, 0, 0, brightness,0, 0, contrast, 0, brightness, 0, 0, 0, 1, 0});
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }
}
