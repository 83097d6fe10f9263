/*
 * Draws a colour and stroke selector and writes the user's choices into the per-brush arrays of
 * mycanvas, at index mycanvas.brush. Touch-down picks one control by hit-testing fixed rectangles
 * and records it in action. Later move events keep feeding that control until touch-up, so a drag
 * may leave the bar without switching controls. The hue, saturation and value bars edit hsvValues
 * and convert it back to R, G and B, while swatch touches and picker taps go the other way and
 * rebuild hsvValues through update. Each change refreshes the gradient bitmaps, thumb positions
 * and picker image that onDraw paints, so mycanvas and main must be assigned and init called
 * before the first draw.
 */
package com.tortafen.photonoiseadder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Every position is in screen pixels taken from the system display metrics, not from this view's
 * measured size, so the layout matches only when the view spans the screen.
 */
public class select_color extends View {
    /**
     * Host object. A touch outside every control hides main.sc, clears main.bcolor and calls
     * main.icon_color, and each finished drag invalidates main.bottom and main.image.
     */
    myCanvasactivity main;
    /**
     * Source and target of all colour data. Every read and write uses index mycanvas.brush, which
     * the two swatches set to 0 or 1.
     */
    MyCanvas mycanvas;

    float ratio = (float) 1.15;
    double pixels = 420;
    boolean values = false;
    /**
     * Touch mode. 1 to 5 are the hue, saturation, value, alpha and stroke drags, 23 is a picker
     * drag, 21 and 22 are states left after touch-up, and 1000 is idle. The move and up handlers
     * also branch on 10 to 14 and 22, and onDraw shows the preview square only for some of these
     * codes.
     */
    int action = 1000;

    boolean zoom = true;
    boolean shortcut = true;
    boolean color = true;
    /**
     * Chooses what the third bar edits: HSV value when true, the blue channel directly when false
     * (see adjustValue).
     */
    boolean hsv = true;
    boolean pinch_zoom = true;
    /**
     * Cleared when a touch lands outside every control.
     */
    boolean visible = false;
    methods helper = new methods();
    /**
     * Full display size in pixels, read once when the object is created, so a later rotation does
     * not change these values.
     */
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;

    boolean grid = false;
    /**
     * Picker image of 100 by 100 pixels. Hue runs across x, saturation falls from 1 on the top
     * row, and value and alpha come from the current brush. onDraw stretches it over the picker
     * rectangle, and touches map back into these pixel coordinates.
     */
    Bitmap pick_color = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    /**
     * Size factor relative to a 1920-pixel-high screen, applied to almost every offset, width and
     * text size.
     */
    float scale;

    Path gridPath;
    /**
     * Horizontal offset of all bars and the picker, which leaves a left column free for the
     * swatches and the stroke preview.
     */
    float shift;
    int brushx;
    int brushy;
    int brushBoxMin, brushBoxX, brushBoxMax;
    int strokex, strokey, strokeMarkerX;
    int alphaBarX, alphaBarY;
    int redBarX, redBarY;
    int greenBarX, greenBarY;
    int blueBarX, blueBarY;
    int swatch1X, swatch1Y, swatch2X, swatch2Y, pickX, pickY, pickWidth, pickRightX;

    /**
     * Half the drawn thickness of each bar; bars are drawn as lines twice this wide, centred on
     * their Y.
     */
    float barHalfHeight;

    /**
     * Screen x of each bar's thumb. update derives them from the stored colour, while the adjust
     * methods set them straight from the finger position.
     */
    int redMarkerX;
    int greenMarkerX;
    int blueMarkerX;
    int alphaMarkerX;

    /**
     * Length in pixels of every bar, of the picker rectangle and of the gradient bitmaps. Finger
     * positions become fractions by dividing by it, e.g. a 1080-wide screen gives 810.
     */
    int colorBarWidth;
    Paint paint, strokePaint, strokeBorderPaint;
    Path pathSave, pathShow, path;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Hue in degrees from 0 to 360, then saturation and value from 0 to 1, for the current brush.
     * It stays null until init, and onDraw reads it without a check.
     */
    float[] hsvValues;

    public select_color(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In landscape the factor is 1.95, in portrait 1.1. A 1920-high portrait screen gives
        // scale 1.1, so shift becomes 176 pixels.
        if (height < width) {
            scale = (height * 1.95f) / 1920f;
        } else {
            scale = (height * 1.1f) / 1920f;
        }
        shift = 160 * scale;
        brushx = 20;
        // Rows are placed upward from the bottom edge in scaled units: blue bar 200, green 260,
        // red 320, alpha 380, stroke 450 and picker bottom 550, with the picker reaching 300 units
        // higher.
        brushy = (int) (height - 650 * scale);
        brushBoxMin = (int) (20 + shift);
        brushBoxMax = brushBoxMin;
        strokex = 20;
        strokey = (int) (height - 450 * scale);
        strokeMarkerX = 20;

        alphaBarX = 20;
        alphaBarY = (int) (height - 380 * scale);
        redBarX = 20;
        redBarY = (int) (height - 320 * scale);
        greenBarX = 20;
        greenBarY = (int) (height - 260 * scale);
        blueBarX = 20;
        blueBarY = (int) (height - 200 * scale);
        swatch1X = 20;
        // Swatch Y values are the bottom edges of 100-unit squares; brush 0 sits at 300 units and
        // brush 1 at 600 units above the bottom.
        swatch1Y = (int) (height - 300 * scale);
        swatch2X = 20;
        swatch2Y = (int) (height - 600 * scale);

        pickX = 20;
        pickY = (int) (height - 550 * scale);
        pickWidth = (int) (300 * scale);
        pickRightX = 20;
        barHalfHeight = 20 * scale;

        redMarkerX = 20;
        greenMarkerX = 20;
        blueMarkerX = 20;
        // Starts 100 units into the alpha bar until update places it from the stored alpha.
        alphaMarkerX = (int) (20 + 100 * scale);

        colorBarWidth = width * 3 / 4;

        paint = new Paint();
        strokePaint = new Paint();
        strokeBorderPaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeBorderPaint.setStyle(Paint.Style.STROKE);
        path = new Path();
        pathSave = new Path();
        pathShow = new Path();

        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // The gradient bitmaps are one pixel per bar position; only row 0 is written by update_RGB
        // and drawn by onDraw.
        alphaBitmap = Bitmap.createBitmap(colorBarWidth, 1, Bitmap.Config.ARGB_8888);
        redBitmap = Bitmap.createBitmap(colorBarWidth, 3, Bitmap.Config.ARGB_8888);
        greenBitmap = Bitmap.createBitmap(colorBarWidth, 3, Bitmap.Config.ARGB_8888);
        blueBitmap = Bitmap.createBitmap(colorBarWidth, 3, Bitmap.Config.ARGB_8888);
        alphaCanvas = new Canvas(alphaBitmap);
        redCanvas = new Canvas(redBitmap);
        greenCanvas = new Canvas(greenBitmap);
        blueCanvas = new Canvas(blueBitmap);

        // White fill so the bars show something even before init first builds the gradients.
        alphaCanvas.drawColor(Color.WHITE);
        redCanvas.drawColor(Color.WHITE);
        greenCanvas.drawColor(Color.WHITE);
        blueCanvas.drawColor(Color.WHITE);
    }


    /**
     * mycanvas must be set before this runs. hsvValues is filled first because update_pickColor
     * reads its value component.
     */
    void init(){
        hsvValues = rgb_to_hsv(mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
        update_pickColor();
        update();
        update_RGB();
    }

    Bitmap alphaBitmap, redBitmap, greenBitmap, blueBitmap;
    Canvas alphaCanvas, redCanvas, greenCanvas, blueCanvas;

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Top-right preview square in the current brush colour, shown during hue, saturation,
        // value, alpha and picker drags and in state 21 after a drag ends; idle state 1000 hides
        // it.
        if (action == 10 || action == 11 || action == 12 || action == 13 || action == 1 || action == 2 || action == 3 || action == 4 || action == 21 || action == 23) {
            paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(width - 200 * scale, 0, width, 200 * scale, paint);
        }

        paint.setStyle(Paint.Style.STROKE);

        // Vertical preview line drawn with the same paints the brush effect uses. The border paint
        // goes first, so the main paint lands on top of it.
        update_paint(strokePaint, strokeBorderPaint, mycanvas.S[mycanvas.brush]);
        canvas.drawLine(100 * scale, height - 100 * scale, 100 * scale, height - 500 * scale, strokeBorderPaint);
        canvas.drawLine(100 * scale, height - 100 * scale, 100 * scale, height - 500 * scale, strokePaint);

        paint.setARGB(mycanvas.A[0], mycanvas.R[0], mycanvas.G[0], mycanvas.B[0]);
        paint.setStrokeWidth(100 * scale);
        canvas.drawLine(swatch1X, swatch1Y - 50 * scale, swatch1X + 100 * scale, swatch1Y - 50 * scale, paint);

        paint.setARGB(mycanvas.A[1], mycanvas.R[1], mycanvas.G[1], mycanvas.B[1]);
        paint.setStrokeWidth(100 * scale);
        canvas.drawLine(swatch2X, swatch2Y - 50 * scale, swatch2X + 100 * scale, swatch2Y - 50 * scale, paint);


        // White underlay two pixels wider than the stroke, so a translucent or dark stroke is seen
        // against white with a one-pixel edge on each side.
        paint.setARGB(255, 255, 255, 255);
        paint.setStrokeWidth(mycanvas.S[mycanvas.brush] + 2);
        canvas.drawLine(strokex + shift, strokey, strokex + shift + colorBarWidth, strokey, paint);
        paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
        paint.setStrokeWidth(mycanvas.S[mycanvas.brush]);
        // The stroke width here is S itself, unscaled, so the bar shows the real brush thickness.
        canvas.drawLine(strokex + shift, strokey, strokex + shift + colorBarWidth, strokey, paint);

        // White backing under each bar, so that colours with low alpha show against white rather
        // than whatever lies beneath the view.
        paint.setStrokeWidth(barHalfHeight * 2);
        paint.setARGB(255, 255, 255, 255);
        canvas.drawLine(alphaBarX + shift, alphaBarY, alphaBarX + shift + colorBarWidth, alphaBarY, paint);
        canvas.drawLine(redBarX + shift, redBarY, redBarX + shift + colorBarWidth, redBarY, paint);
        canvas.drawLine(greenBarX + shift, greenBarY, greenBarX + shift + colorBarWidth, greenBarY, paint);
        canvas.drawLine(blueBarX + shift, blueBarY, blueBarX + shift + colorBarWidth, blueBarY, paint);
        // The one-pixel-high source row is stretched to the full bar thickness; the alpha row
        // ramps opacity, the others sweep one HSV component.
        canvas.drawBitmap(alphaBitmap, new Rect(0, 0, colorBarWidth, 1), new Rect((int) (alphaBarX + shift), (int) (alphaBarY - barHalfHeight), (int) (alphaBarX + shift + colorBarWidth), (int) (alphaBarY + barHalfHeight)), null);
        canvas.drawBitmap(redBitmap, new Rect(0, 0, colorBarWidth, 1), new Rect((int) (redBarX + shift), (int) (redBarY - barHalfHeight), (int) (blueBarX + shift + colorBarWidth), (int) (redBarY + barHalfHeight)), null);
        canvas.drawBitmap(greenBitmap, new Rect(0, 0, colorBarWidth, 1), new Rect((int) (greenBarX + shift), (int) (greenBarY - barHalfHeight), (int) (greenBarX + shift + colorBarWidth), (int) (greenBarY + barHalfHeight)), null);
        canvas.drawBitmap(blueBitmap, new Rect(0, 0, colorBarWidth, 1), new Rect((int) (blueBarX + shift), (int) (blueBarY - barHalfHeight), (int) (blueBarX + shift + colorBarWidth), (int) (blueBarY + barHalfHeight)), null);
        paint.setStrokeWidth(scale * 4);

        // Thin black centre line on the hue, saturation and value bars.
        paint.setARGB(255, 0, 0, 0);
        canvas.drawLine(redBarX + shift, redBarY, redBarX + shift + colorBarWidth, redBarY, paint);
        canvas.drawLine(greenBarX + shift, greenBarY, greenBarX + shift + colorBarWidth, greenBarY, paint);
        canvas.drawLine(blueBarX + shift, blueBarY, blueBarX + shift + colorBarWidth, blueBarY, paint);

        // The labels and thumbs are drawn twice with a stroke style, first thick white and then
        // thinner black on top, which gives each a white outline readable over any gradient.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale * 8);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(30 * scale);
        // Labels show both the RGB channels and the HSV components of the current brush. Each HSV
        // component goes beside the bar that edits it and prints with two decimals.
        canvas.drawText("A: " + String.valueOf(mycanvas.A[mycanvas.brush]), alphaBarX + 150 * scale, alphaBarY, paint);
        canvas.drawText("R: " + String.valueOf(mycanvas.R[mycanvas.brush]), redBarX + 150 * scale, redBarY - scale * 10, paint);
        canvas.drawText("B: " + String.valueOf(mycanvas.B[mycanvas.brush]), blueBarX + 150 * scale, blueBarY - scale * 10, paint);
        canvas.drawText("G: " + String.valueOf(mycanvas.G[mycanvas.brush]), greenBarX + 150 * scale, greenBarY - scale * 10, paint);
        canvas.drawText("H: " + String.format("%.02f", hsvValues[0]), redBarX + 350 * scale, redBarY - scale * 10, paint);
        canvas.drawText("S: " + String.format("%.02f", hsvValues[1]), greenBarX + 350 * scale, greenBarY - scale * 10, paint);
        canvas.drawText("V: " + String.format("%.02f", hsvValues[2]), blueBarX + 350 * scale, blueBarY - scale * 10, paint);
        canvas.drawText(String.valueOf(mycanvas.S[mycanvas.brush]), strokex + 150 * scale, strokey, paint);

        canvas.drawLine(alphaMarkerX, alphaBarY - barHalfHeight, alphaMarkerX, alphaBarY + barHalfHeight, paint);
        canvas.drawLine(redMarkerX, redBarY - barHalfHeight, redMarkerX, redBarY + barHalfHeight, paint);
        canvas.drawLine(greenMarkerX, greenBarY - barHalfHeight, greenMarkerX, greenBarY + barHalfHeight, paint);
        canvas.drawLine(blueMarkerX, blueBarY - barHalfHeight, blueMarkerX, blueBarY + barHalfHeight, paint);

        // The stroke thumb grows with the brush size, reaching 20*scale plus S*scale in height.
        canvas.drawLine(strokeMarkerX, strokey - 10 * scale - mycanvas.S[mycanvas.brush] * scale / 2, strokeMarkerX, strokey + 10 * scale + mycanvas.S[mycanvas.brush] * scale / 2, paint);
        canvas.drawLine(alphaBarX + shift, alphaBarY, alphaBarX + shift + colorBarWidth, alphaBarY, paint);

        paint.setStrokeWidth(scale * 4);
        paint.setARGB(255, 0, 0, 0);
        paint.setTextSize(30 * scale);
        canvas.drawText("A: " + String.valueOf(mycanvas.A[mycanvas.brush]), alphaBarX + 150 * scale, alphaBarY, paint);
        canvas.drawText("R: " + String.valueOf(mycanvas.R[mycanvas.brush]), redBarX + 150 * scale, redBarY - scale * 10, paint);
        canvas.drawText("B: " + String.valueOf(mycanvas.B[mycanvas.brush]), blueBarX + 150 * scale, blueBarY - scale * 10, paint);
        canvas.drawText("G: " + String.valueOf(mycanvas.G[mycanvas.brush]), greenBarX + 150 * scale, greenBarY - scale * 10, paint);
        canvas.drawText("H: " + String.format("%.02f", hsvValues[0]), redBarX + 350 * scale, redBarY - scale * 10, paint);
        canvas.drawText("S: " + String.format("%.02f", hsvValues[1]), greenBarX + 350 * scale, greenBarY - scale * 10, paint);
        canvas.drawText("V: " + String.format("%.02f", hsvValues[2]), blueBarX + 350 * scale, blueBarY - scale * 10, paint);
        canvas.drawText(String.valueOf(mycanvas.S[mycanvas.brush]), strokex + 150 * scale, strokey, paint);

        canvas.drawLine(alphaMarkerX, alphaBarY - barHalfHeight, alphaMarkerX, alphaBarY + barHalfHeight, paint);
        canvas.drawLine(redMarkerX, redBarY - barHalfHeight, redMarkerX, redBarY + barHalfHeight, paint);
        canvas.drawLine(greenMarkerX, greenBarY - barHalfHeight, greenMarkerX, greenBarY + barHalfHeight, paint);
        canvas.drawLine(blueMarkerX, blueBarY - barHalfHeight, blueMarkerX, blueBarY + barHalfHeight, paint);

        canvas.drawLine(strokeMarkerX, strokey - 10 * scale - mycanvas.S[mycanvas.brush] * scale / 2, strokeMarkerX, strokey + 10 * scale + mycanvas.S[mycanvas.brush] * scale / 2, paint);
        canvas.drawLine(alphaBarX + shift, alphaBarY, alphaBarX + shift + colorBarWidth, alphaBarY, paint);

        // White backing, then the picker image stretched from 100 by 100 to colorBarWidth by
        // pickWidth. The paint is opaque white, so the bitmap's own alpha is kept as is.
        paint.setStyle(Paint.Style.FILL);
        paint.setARGB(255, 255, 255, 255);
        canvas.drawRect(new Rect((int) (pickX + shift), pickY - pickWidth, (int) (pickRightX + shift + colorBarWidth), pickY), paint);
        canvas.drawBitmap(pick_color, new Rect(0, 0, pick_color.getWidth(), pick_color.getHeight()), new Rect((int) (pickX + shift), pickY - pickWidth, (int) (pickRightX + shift + colorBarWidth), pickY), paint);


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Coordinates are relative to this view, while every hit rectangle is built from
        // screen-sized values.
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Swatch hit area matches the square onDraw fills, from swatch Y minus 100*scale
                // up to swatch Y.
                if (x <= swatch1X + scale * 100 && x >= swatch1X && y < swatch1Y && y > swatch1Y - scale * 100) {
                    mycanvas.brush = 0;
                    // update runs first because it rebuilds hsvValues from the newly selected
                    // brush. The gradients and the picker then read those values.
                    update();
                    update_RGB();
                    update_pickColor();
                    invalidate();
                    return true;
                } else if (x <= swatch2X + scale * 100 && x >= swatch2X && y < swatch2Y && y > swatch2Y - scale * 100) {
                    mycanvas.brush = 1;
                    update();
                    update_RGB();
                    update_pickColor();
                    invalidate();
                    return true;
                } else if (x <= redBarX + colorBarWidth + shift && x >= redBarX - 10 * scale + shift && y < redBarY + barHalfHeight + 9 * scale && y > redBarY - barHalfHeight - 9 * scale) {

                    // The hit band reaches 10*scale left of the bar start and 9*scale beyond its
                    // thickness, so a thumb at either end can still be grabbed. Later moves stay
                    // on this bar through action 1.
                    action = 1;
                    adjustHue(x);
                    invalidate();
                    return true;
                } else if (x <= greenBarX + colorBarWidth + shift && x >= greenBarX - 10 * scale + shift && y < greenBarY + barHalfHeight + 9 * scale && y > greenBarY - barHalfHeight - 9 * scale) {
                    action = 2;
                    adjustSaturation(x);
                    invalidate();
                    return true;
                } else if (x <= blueBarX + colorBarWidth + shift && x >= blueBarX - 10 * scale + shift && y < blueBarY + barHalfHeight + 9 * scale && y > blueBarY - barHalfHeight - 9 * scale) {
                    action = 3;
                    adjustValue(x);
                    invalidate();
                    return true;
                } else if (x <= alphaBarX + colorBarWidth + shift && x >= alphaBarX - 10 * scale + shift && y < alphaBarY + barHalfHeight + 9 * scale && y > alphaBarY - barHalfHeight - 9 * scale) {
                    action = 4;
                    adjustAlpha(x);
                    invalidate();
                    return true;
                } else if (x <= strokex + colorBarWidth + shift && x > strokex - 10 * scale + shift && y < strokey + barHalfHeight + 29 * scale && y > strokey - barHalfHeight - 29 * scale) {
                    // The stroke band is taller, 29*scale beyond the bar thickness, because the
                    // stroke line can be up to 70 pixels thick.
                    action = 5;
                    adjustStroke(x);
                    invalidate();
                    return true;

                } else if (x < pickX + shift + colorBarWidth && x > pickX + shift && y < pickY && y > pickY - pickWidth) {
                    // Picker tap: the pixel under the finger becomes the brush's RGB, and dragging
                    // continues under action 23.
                    action = 23;

                    // With pickRightX equal to pickX as the constructor sets them, this repeats
                    // the outer left-edge test.
                    if (x > pickRightX + shift) {
                        // Screen to bitmap mapping: a finger 405 pixels into an 810-wide rectangle
                        // gives column 50. Row 0 is the top edge, at pickY minus pickWidth.
                        int pickXint = (int) (pick_color.getWidth() * ((x - pickX - shift) / (colorBarWidth)));
                        int pickYint = (int) (pick_color.getHeight() * ((((y - pickY) + pickWidth) / pickWidth)));
                        // The clamp keeps both indices inside 0 to 99 so getPixel never sees an
                        // index outside the bitmap.
                        if (pickXint < 0) {
                            pickXint = 0;
                        } else if (pickXint > pick_color.getWidth() - 1) {
                            pickXint = pick_color.getWidth() - 1;
                        }
                        if (pickYint < 0) {
                            pickYint = 0;
                        } else if (pickYint > pick_color.getHeight() - 1) {
                            pickYint = pick_color.getHeight() - 1;
                        }
                        // Only R, G and B are taken from the pixel, so the brush's alpha is kept.
                        int pixelColor = pick_color.getPixel(pickXint, pickYint);
                        mycanvas.B[mycanvas.brush] = Color.blue(pixelColor);
                        mycanvas.G[mycanvas.brush] = Color.green(pixelColor);
                        mycanvas.R[mycanvas.brush] = Color.red(pixelColor);
                        // update recomputes hsvValues and every thumb from the new RGB. The picker
                        // image is not rebuilt because the picked pixel already carries the
                        // current value.
                        update();
                        update_RGB();
                    }

                    invalidate();
                    return true;
                }


                // Touch outside every control closes the color selector
                visible = false;
                main.sc.setVisibility(GONE);

                // The down event is still consumed by returning true after the selector is hidden.
                main.bcolor = false;
                main.icon_color();


                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                // Moves continue whichever control the down event chose, whether or not the finger
                // is still over it.
                if (action == 1) {
                    adjustHue(x);
                } else if (action == 2) {
                    adjustSaturation(x);
                } else if (action == 3) {
                    adjustValue(x);
                } else if (action == 4) {
                    adjustAlpha(x);
                } else if (action == 5) {
                    adjustStroke(x);
                } else if (action != 14) {
                    if (action == 10 || action == 11 || action == 12 || action == 13 || action == 23) {
                        // Unlike the down path, there is no rectangle test on y here. The clamps
                        // keep a drag that leaves the picker pinned to its nearest edge pixel.
                        if (x > pickRightX + shift) {
                            int pickXint = (int) (pick_color.getWidth() * ((x - pickX - shift) / (colorBarWidth)));
                            int pickYint = (int) (pick_color.getHeight() * ((((y - pickY) + pickWidth) / pickWidth)));
                            if (pickXint < 0) {
                                pickXint = 0;
                            } else if (pickXint > pick_color.getWidth() - 1) {
                                pickXint = pick_color.getWidth() - 1;
                            }
                            if (pickYint < 0) {
                                pickYint = 0;
                            } else if (pickYint > pick_color.getHeight() - 1) {
                                pickYint = pick_color.getHeight() - 1;
                            }
                            int pixelColor = pick_color.getPixel(pickXint, pickYint);
                            mycanvas.B[mycanvas.brush] = Color.blue(pixelColor);
                            mycanvas.G[mycanvas.brush] = Color.green(pixelColor);
                            mycanvas.R[mycanvas.brush] = Color.red(pixelColor);
                            update();
                            update_RGB();
                        }
                    } else {
                        return false;
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Codes up to 5 are bar and stroke drags and end in state 21, as does a picker
                // drag (23). 14 and 22 end in 22.
                if (action > 5) {
                    if (action == 21 || action == 23) {
                        action = 21;

                    } else if (action == 14 || action == 22) {
                        action = 22;
                    } else {
                        if (action == 10 || action == 11 || action == 12 || action == 13) {
                            // These codes are reset to idle with one last update so the thumbs
                            // match the stored colour.
                            action = 1000;
                            update();
                        } else {
                            // Any other code goes idle without notifying main and reports the
                            // event as unhandled.
                            action = 1000;
                            invalidate();
                            return false;
                        }
                    }

                } else {
                    action = 21;
                }

                // The other views are redrawn so they pick up the colour or stroke just chosen.
                main.bottom.invalidate();
                main.image.invalidate();

                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds hsvValues from the brush's RGB, then places each thumb proportionally. For example,
     * alpha 128 on an 810 bar gives 128/255*810, about 406 pixels from the bar start.
     */
    void update() {
        hsvValues = rgb_to_hsv(mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
        alphaMarkerX = (int) (alphaBarX + shift + mycanvas.A[mycanvas.brush] * 1.0d / 255.0d * colorBarWidth);
        // Stroke sizes map onto the bar as S/70, matching the 1 to 70 range that adjustStroke
        // enforces.
        strokeMarkerX = (int) (strokex + shift + mycanvas.S[mycanvas.brush] * 1.0d / 70.0d * colorBarWidth);
        redMarkerX = (int) (redBarX + shift + hsvValues[0] * 1.0d / 360.0d * colorBarWidth);
        greenMarkerX = (int) (greenBarX + shift + hsvValues[1] * 1.0d / 1.0d * colorBarWidth);
        blueMarkerX = (int) (blueBarX + shift + hsvValues[2] * 1.0d / 1.0d * colorBarWidth);
        update_RGB();
    }

    /**
     * Android's conversion fills hue in degrees [0, 360) and saturation and value in [0, 1].
     */
    float[] rgb_to_hsv(int r, int g, int b) {
        float hsv[] = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        return hsv;
    }

    /**
     * The colour is built with full alpha, and only its red, green and blue parts are returned, so
     * callers keep alpha separately.
     */
    int[] hsv_to_rgb(float h, float s, float v) {
        int c = Color.HSVToColor(new float[]{h, s, v});
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    /**
     * Up to 20*scale left of the bar start gives 0, past the right end 255, and in between the
     * proportional value. Further left nothing changes, but the gradients and picker are still
     * rebuilt.
     */
    void adjustAlpha(float x) {
        if (x <= alphaBarX + shift && x > alphaBarX + shift - scale * 20) {
            mycanvas.A[mycanvas.brush] = 0;
            alphaMarkerX = alphaBarX + (int) shift;
        } else if (x > alphaBarX + shift + colorBarWidth) {
            mycanvas.A[mycanvas.brush] = 255;
            alphaMarkerX = (int) (alphaBarX + shift + colorBarWidth);
        } else if (x > alphaBarX + shift) {
            // Truncated: halfway along an 810 bar gives 0.5*255 = 127.5, stored as 127.
            mycanvas.A[mycanvas.brush] = (((int) ((x - (alphaBarX + shift)) / colorBarWidth * 255f)));
            alphaMarkerX = (int) (x);
        }
        // Both refreshes are needed because the hue, saturation and value gradients and the picker
        // image all carry the brush alpha.
        update_RGB();
        update_pickColor();
    }

    /**
     * Maps the finger to a stroke size from 1 to 70 with the same left margin rule as the other
     * bars; the gradients do not depend on S, so none are rebuilt.
     */
    void adjustStroke(float x) {
        if (x <= strokex + shift && x > strokex + shift - scale * 20) {
            strokeMarkerX = (int) (strokex + shift);
            mycanvas.S[mycanvas.brush] = 1;
        } else if (x >= strokex + shift + colorBarWidth) {
            strokeMarkerX = (int) (strokex + shift + colorBarWidth);
            mycanvas.S[mycanvas.brush] = 70;
        } else if (x > strokex + shift) {
            // Truncated, so small fractions give 0: 1% of the bar gives 0.7, which becomes 0 and
            // is raised to 1 below.
            mycanvas.S[mycanvas.brush] = (int) (((x - (strokex + shift)) / (colorBarWidth)) * 70.0);
            strokeMarkerX = (int) (x);
        }
        if (mycanvas.S[mycanvas.brush] < 1) {
            mycanvas.S[mycanvas.brush] = 1;
        }
    }

    // Sets the hue from the position on the first bar
    void adjustHue(float x) {
        // change stays false when the finger is more than 20*scale left of the bar, and then the
        // colour is left alone.
        boolean change = false;
        float color = 0;
        if (x <= redBarX + shift && x > redBarX + shift - scale * 20) {
            redMarkerX = (int) (redBarX + shift);
            color = 0;
            change = true;
        } else if (x > redBarX + shift + colorBarWidth) {
            redMarkerX = (int) (redBarX + shift + colorBarWidth);

            change = true;
            // At the right end the hue becomes 360.
            color = 1;

        } else if (x > redBarX + shift) {
            color = ((x - (redBarX + shift)) / (colorBarWidth));
            redMarkerX = (int) (x);
            change = true;
        }
        if (change) {
            // The hue is written into hsvValues rather than taken back from RGB. A grey or black
            // colour carries no hue, so this keeps the chosen hue while saturation or value is at
            // zero.
            hsvValues[0] = color * 360;
            int[] rgb = hsv_to_rgb(hsvValues[0], hsvValues[1], hsvValues[2]);
            mycanvas.R[mycanvas.brush] = rgb[0];
            mycanvas.G[mycanvas.brush] = rgb[1];
            mycanvas.B[mycanvas.brush] = rgb[2];
            // The saturation, value and alpha gradients depend on the hue, so they are rebuilt.
            // The picker is not, since its image ignores hue and saturation.
            update_RGB();
        }
    }

    // Sets the saturation from the position on the second bar
    void adjustSaturation(float x) {
        boolean change = false;
        float color = 0;
        // In the left margin color keeps its initial 0, so saturation becomes 0.
        if (x <= greenBarX + shift && x > greenBarX + shift - scale * 20) {
            greenMarkerX = (int) (greenBarX + shift);

            change = true;
        } else if (x > greenBarX + shift + colorBarWidth) {
            greenMarkerX = (int) (greenBarX + shift + colorBarWidth);
            color = 1;
            change = true;
        } else if (x > greenBarX + shift) {
            color = ((x - (greenBarX + shift)) / (colorBarWidth));
            greenMarkerX = (int) (x);
            change = true;
        }
        if (change) {
            // As with hue, the other two components are kept from hsvValues and the result is
            // converted to the brush's RGB; alpha is untouched.
            hsvValues[1] = color * 1f;
            int[] rgb = hsv_to_rgb(hsvValues[0], hsvValues[1], hsvValues[2]);
            mycanvas.R[mycanvas.brush] = rgb[0];
            mycanvas.G[mycanvas.brush] = rgb[1];
            mycanvas.B[mycanvas.brush] = rgb[2];
            update_RGB();
        }
    }

    // Sets the value (or the blue channel when hsv is off) from the third bar
    void adjustValue(float x) {
        boolean change = false;
        float color = 0;
        // In the left margin color keeps its initial 0, so the value or blue channel becomes 0.
        if (x <= blueBarX + shift && x > blueBarX + shift - scale * 20) {
            blueMarkerX = (int) (blueBarX + shift);

            change = true;
        } else if (x > blueBarX + shift + colorBarWidth) {
            blueMarkerX = (int) (blueBarX + shift + colorBarWidth);
            color = 1;

            change = true;
        } else if (x > blueBarX + shift) {
            color = ((x - (blueBarX + shift)) / (colorBarWidth));
            blueMarkerX = (int) (x);
            change = true;
        }
        if (change) {
            // In RGB mode the fraction sets blue directly, e.g. 0.5 gives 127, and hsvValues is
            // recomputed from the new RGB. Otherwise it sets the value component and converts
            // back.
            if (!hsv) {
                mycanvas.B[mycanvas.brush] = (int) (color * 255f);
                hsvValues = rgb_to_hsv(mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
            } else {
                hsvValues[2] = color * 1f;
                int[] rgb = hsv_to_rgb(hsvValues[0], hsvValues[1], hsvValues[2]);
                mycanvas.R[mycanvas.brush] = rgb[0];
                mycanvas.G[mycanvas.brush] = rgb[1];
                mycanvas.B[mycanvas.brush] = rgb[2];
            }

            update_RGB();
        }
        // The picker is rebuilt even when nothing changed, because its image depends on the value
        // component.
        update_pickColor();
    }

    /**
     * Redraws row 0 of the four gradient bitmaps from hsvValues and the brush alpha, one setPixel
     * per position per bar.
     */
    void update_RGB() {
        float ratio;

        paint.setStrokeWidth(3);
        for (int i = 0; i < colorBarWidth; i++) {
            // Dividing by colorBarWidth - 1 makes the last pixel exactly 1: on an 810 bar, i = 809
            // gives ratio 1 and hue 360.
            ratio = (float) i / (colorBarWidth - 1);
            // The alpha row keeps the current colour and ramps its opacity from 0 to 255.
            alphaBitmap.setPixel(i, 0, Color.HSVToColor((int) (ratio * 255.0), new float[]{hsvValues[0], hsvValues[1], hsvValues[2]}));
            // The other three rows use the brush alpha and sweep hue, saturation or value across
            // the bar while holding the other two at the current values.
            redBitmap.setPixel(i, 0, Color.HSVToColor(mycanvas.A[mycanvas.brush], new float[]{ratio * 360f, hsvValues[1], hsvValues[2]}));
            greenBitmap.setPixel(i, 0, Color.HSVToColor(mycanvas.A[mycanvas.brush], new float[]{hsvValues[0], ratio, hsvValues[2]}));
            blueBitmap.setPixel(i, 0, Color.HSVToColor(mycanvas.A[mycanvas.brush], new float[]{hsvValues[0], hsvValues[1], ratio}));
        }
    }

    /**
     * Fills all 10,000 picker pixels; callers rerun it when value or alpha changes.
     */
    void update_pickColor() {
        int h = pick_color.getHeight();
        int w = pick_color.getWidth();
        // With 100 columns each one steps hue by 3.6 degrees, so column 99 reaches 356.4 and
        // column 50 is 180.
        double step = 360 / (((double) w * 1.0d));
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Saturation is 1 - y/h: row 0 gives 1, row 25 gives 0.75 and row 99 gives 0.01,
                // so the bottom row never reaches exactly 0.
                pick_color.setPixel(x, y, Color.HSVToColor(mycanvas.A[mycanvas.brush], new float[]{(float) (x * step), (float) (1.0 - ((y * 1.0d / h) * 1.0d)), hsvValues[2]}));
            }
        }
    }

    /**
     * Sets up the main and border paints for the brush's mask_type. strokeSize is the stroke width. The
     * blur radius is strokeSize * (blur_width * 5 + 0.5), kept at least 1 because BlurMaskFilter needs
     * a positive radius. For example, strokeSize 10 with blur_width 0.2 gives 15.
     */
    void update_paint(Paint paint, Paint border_paint, float strokeSize) {
        // Each case sets colour, width and mask filter on both paints. The default sets only the
        // filters, so colours and widths left from an earlier call remain.
        switch (mycanvas.mask_type) {
            case 0: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                // A zero-alpha border makes the border pass invisible, leaving only the main
                // stroke; cases 3 to 7 use the same pattern.
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);

                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                paint.setMaskFilter(null);
                border_paint.setMaskFilter(null);
                break;
            }
            case 8: {
                // The border is the brush colour, wider and blurred; the main paint is black at
                // brush alpha with a light blur of 0.2 * strokeSize, at least 1. Stroke 70 gives a
                // core blur of 14.
                border_paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setARGB(mycanvas.A[mycanvas.brush], 0, 0, 0);
                border_paint.setStrokeWidth(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)));
                paint.setStrokeWidth(strokeSize);
                border_paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.NORMAL));
                paint.setMaskFilter(new BlurMaskFilter(Math.max(strokeSize * 0.2f, 1), BlurMaskFilter.Blur.NORMAL));
                break;
            }
            case 7: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                // Cases 3 to 7 differ only in the filter on the main paint: SOLID, emboss, INNER,
                // OUTER or NORMAL blur, each with the blur radius from the formula.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.SOLID));
                border_paint.setMaskFilter(null);
                break;
            }
            case 6: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                // Light direction {1, 5, 1}, ambient 0.5, specular 10, with the same blur radius
                // as the blur cases.
                EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.5f, 10f, Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)));
                paint.setMaskFilter(filter);
                border_paint.setMaskFilter(null);
                break;
            }
            case 5: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.INNER));
                border_paint.setMaskFilter(null);
                break;
            }
            case 4: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.OUTER));
                border_paint.setMaskFilter(null);
                break;
            }
            case 3: {
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(0, mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(strokeSize);
                border_paint.setStrokeWidth(strokeSize);
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.NORMAL));
                border_paint.setMaskFilter(null);
                break;
            }
            case 2: {
                // Same layout as case 8, but with a white core over the blurred coloured border.
                border_paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setARGB(mycanvas.A[mycanvas.brush], 255, 255, 255);
                border_paint.setStrokeWidth(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)));
                paint.setStrokeWidth(strokeSize);
                border_paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeSize * (mycanvas.blur_width * 5 + 0.5f)), BlurMaskFilter.Blur.NORMAL));
                paint.setMaskFilter(new BlurMaskFilter(Math.max(strokeSize * 0.2f, 1), BlurMaskFilter.Blur.NORMAL));
                break;
            }
            case 1: {
                // Here the main paint itself is widened and blurred. The border, drawn first, is
                // an unblurred stroke of the plain width in the same colour.
                paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                border_paint.setARGB(mycanvas.A[mycanvas.brush], mycanvas.R[mycanvas.brush], mycanvas.G[mycanvas.brush], mycanvas.B[mycanvas.brush]);
                paint.setStrokeWidth(Math.max(1, (mycanvas.blur_width * 5 + 0.5f) * strokeSize));
                border_paint.setStrokeWidth(strokeSize);
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, (mycanvas.blur_width * 5 + 0.5f) * strokeSize), BlurMaskFilter.Blur.NORMAL));
                border_paint.setMaskFilter(null);
                break;
            }
            // Uses both brushes at once, with brush 1 as the border and brush 0 as the core,
            // whatever mycanvas.brush is. Widths come from S, and strokeSize is ignored.
            case 9:{
                border_paint.setARGB(mycanvas.A[1], mycanvas.R[1], mycanvas.G[1], mycanvas.B[1]);
                paint.setARGB(mycanvas.A[0], mycanvas.R[0], mycanvas.G[0], mycanvas.B[0]);
                border_paint.setStrokeWidth(mycanvas.S[1]);
                paint.setStrokeWidth(mycanvas.S[0]);
                // The border blur here lacks the +0.5 term: S[1] = 20 with blur_width 0.1 gives
                // 10, and blur_width 0 falls back to 1.
                border_paint.setMaskFilter(new BlurMaskFilter(Math.max(mycanvas.S[1] * (mycanvas.blur_width * 5), 1), BlurMaskFilter.Blur.NORMAL));
                paint.setMaskFilter(new BlurMaskFilter(Math.max(mycanvas.S[0] * 0.1f, 1), BlurMaskFilter.Blur.NORMAL));
                break;
            }
            default: {
                // Unknown mask types only clear the filters.
                paint.setMaskFilter(null);
                border_paint.setMaskFilter(null);
            }
        }
    }

}
