/*
 * Builds image effects for Android bitmaps. Every method reads the given bitmap only as a drawing
 * source, allocates a new ARGB_8888 bitmap of the same size, paints into it through a Canvas and
 * returns it. The methods share no state and can be called in any order. All but the four
 * color-matrix tones draw fresh values from new Random instances, so repeated calls give different
 * results. The effects are contrast and tone matrices, per-channel offsets that isolate red, green
 * and blue with DARKEN color filters and recombine them with a LIGHTEN transfer mode, blurred
 * glowing lines over a copy of the image, translucent stripes, rings and tiles, and a column
 * shuffle inside narrow blocks.
 */
package com.tortafen.photonoiseadder;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

public class filters {

    /**
     * Raises contrast: the matrix maps red, green and blue each to 1.44·c − 50, clamped to 0..255,
     * and leaves alpha as it is. For example 100 becomes 94 and 200 becomes 238. Anything at or
     * below 34 becomes 0, anything at or above 212 saturates at 255, and only values near 114 stay
     * roughly the same, since 1.44·c − 50 = c at c ≈ 113.6.
     */
    Bitmap whiteNoise(Bitmap Image) {

        // The output is always ARGB_8888 whatever the source config. It starts fully transparent,
        // so the alpha carried through the matrix decides the output alpha.
        Bitmap bmOut = Bitmap.createBitmap(Image.getWidth(), Image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(bmOut);

        ColorMatrix cm = new ColorMatrix(new float[] {
                1.44f, 0, 0, 0, -50,
                0, 1.44f, 0, 0, -50,
                0, 0, 1.44f, 0, -50,
                0, 0, 0, 1, 0 });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        // One draw at the origin applies the matrix to every pixel. The sizes match, so nothing is
        // cropped or scaled.
        canvasResult.drawBitmap(Image, 0, 0, paint);

        return bmOut;
    }

    /**
     * Applies the same contrast matrix as whiteNoise, so both give the same picture for the same
     * input: a mid-gray of 128 becomes 134 and a dark 60 becomes 36.
     */
    Bitmap punch(Bitmap Image) {

        Bitmap bmOut = Bitmap.createBitmap(Image.getWidth(), Image.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(bmOut);

        ColorMatrix cm = new ColorMatrix(new float[] {
                1.44f, 0, 0, 0, -50,
                0, 1.44f, 0, 0, -50,
                0, 0, 1.44f, 0, -50,
                0, 0, 0, 1, 0 });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        canvasResult.drawBitmap(Image, 0, 0, paint);

        return bmOut;
    }

    /**
     * Shifts each one-pixel row horizontally by its own random amount, with green and blue a
     * little further right than red, and wraps pixels that leave one edge back in at the other.
     * For opaque pixels, a PorterDuffColorFilter in DARKEN mode with a pure primary takes the
     * per-channel minimum, so the red filter keeps red and zeroes green and blue. LIGHTEN then
     * takes the per-channel maximum with the canvas, so the three single-channel layers merge
     * without overwriting each other.
     */
    Bitmap rgb_shift(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        // The black fill starts every channel at 0, so each LIGHTEN draw raises only the channel
        // its filter let through.
        canvas.drawColor(Color.BLACK);
        // The row offset bound is W/30, forced up to 1 because nextInt needs a positive bound.
        // With W = 600 the bound is 20 and dx falls in −19..19. Any width under 60 gives a bound
        // of 1, so dx is always 0.
        int maxshift = W/30 > 1 ? W/30 : 1;
        // Picked once per call in 2..9, this bound limits the extra green and blue offset of every
        // row to 0..random_block−1, at most 8 pixels.
        int random_block = new Random().nextInt(8)+2;

        for(int y=0;y<H;y++){
            // nextInt(maxshift) gives the size and 2·nextInt(2)−1 gives a sign of −1 or +1, so
            // offsets are symmetric around 0.
            int dx = ((new Random().nextInt(maxshift))*((2*new Random().nextInt(2))-1));

            // These are reset on every row because the blue filter from the previous row is still
            // on the paint when the next red pass begins.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));

            // The three copies one width apart, at dx−W, dx and dx+W, cover the whole row for any
            // dx and wrap it. With W = 600 and dx = −7 they span x −607..−8, −7..592 and
            // 593..1192, so columns 593..599 show the first seven source pixels.
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx - W, y, dx, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx, y, dx + W, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx + W, y, dx + 2*W, y+1), paint);


            paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));

            // green and blue are offset a little further from the red shift of this row
            int shift = new Random().nextInt(random_block);
            // shift is never negative, so green lands at or to the right of red in this row: dx =
            // −7 with shift 3 puts green's main copy at −4.
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx - W + shift, y, dx + shift, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx + shift, y, dx + W + shift, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx + W + shift, y, dx + 2*W + shift, y+1), paint);

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));

            // Blue draws its own shift independently of green, so the two fringes differ from each
            // other and from row to row.
            shift = new Random().nextInt(random_block);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx - W + shift, y, dx + shift, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx + shift, y, dx + W + shift, y+1), paint);
            canvas.drawBitmap(Image, new Rect(0, y, W, y+1), new Rect(dx + W + shift, y, dx + 2*W + shift, y+1), paint);
        }

        return Out;
    }

    /**
     * Shifts the whole red, green and blue channels horizontally, each by its own random offset.
     * It uses the same DARKEN isolation and LIGHTEN recombination on black as rgb_shift, but with
     * one offset per channel instead of one per row. Three copies per channel, one width apart,
     * wrap the image so no black gap opens at either edge.
     */
    Bitmap rgb_shift1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawColor(Color.BLACK);
        // The bound W/10, at least 1, allows offsets from −(W/10−1) to W/10−1. With W = 1000 a
        // channel moves up to 99 pixels either way. A width under 20 keeps every offset at 0.
        int randomRedshift = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));

        // With a positive offset such as 30, this left copy spans −970..29 and fills the first 30
        // columns. The right copy does the same job for negative offsets.
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshift - W, 0, randomRedshift, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshift, 0, randomRedshift + W, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshift + W, 0, randomRedshift + 2*W, H), paint);


        paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));

        int randomGreenshift = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshift - W, 0, randomGreenshift, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshift, 0, randomGreenshift + W, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshift + W, 0, randomGreenshift + 2*W, H), paint);

        paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));

        int randomBlueshift = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshift - W, 0, randomBlueshift, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshift, 0, randomBlueshift + W, H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshift + W, 0, randomBlueshift +2*W, H), paint);
        return Out;
    }

    /**
     * Vertical counterpart of rgb_shift1: each channel moves up or down by its own offset of up to
     * H/10−1 rows. Three copies one height apart wrap rows that leave the top or bottom back in at
     * the other edge.
     */
    Bitmap rgb_shift2(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawColor(Color.BLACK);
        // With H = 800 and an offset of −25, red moves up 25 rows. The copy at −25+H then spans
        // rows 775..1574, filling rows 775..799 with the top 25 rows of red.
        int randomRedshift = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));

        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomRedshift - H, W, randomRedshift), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomRedshift, W, randomRedshift + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomRedshift + H, W, randomRedshift + 2*H), paint);


        paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));

        int randomGreenshift = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomGreenshift - H, W, randomGreenshift), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomGreenshift, W, randomGreenshift + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomGreenshift + H, W, randomGreenshift + 2*H), paint);

        paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));

        int randomBlueshift = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomBlueshift - H, W, randomBlueshift), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomBlueshift, W, randomBlueshift + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(0, randomBlueshift + H, W, randomBlueshift +2*H), paint);
        return Out;
    }

    /**
     * Shifts each channel both horizontally and vertically by independent random offsets, bounded
     * by W/10 and H/10 (each at least 1), with wrap at every edge. Each channel is drawn nine
     * times in a 3×3 grid spaced one width and one height apart. Whatever the signs of its two
     * offsets, that covers the visible area, including the corner that needs a diagonal copy.
     */
    Bitmap rgb_shift3(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawColor(Color.BLACK);
        // The Y and X offsets have independent sizes and signs, so red can move, say, 40 rows up
        // and 15 columns right at once.
        int randomRedshiftY = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);
        int randomRedshiftX = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));

        // The left column of copies supplies the left strip when the X offset is positive. Its top
        // and bottom copies fill the corners when the Y offset is also nonzero.
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX - W, randomRedshiftY - H, randomRedshiftX, randomRedshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX - W, randomRedshiftY, randomRedshiftX, randomRedshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX - W, randomRedshiftY + H, randomRedshiftX, randomRedshiftY + 2*H), paint);


        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX, randomRedshiftY - H, randomRedshiftX + W, randomRedshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX, randomRedshiftY, randomRedshiftX + W, randomRedshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX, randomRedshiftY + H, randomRedshiftX + W, randomRedshiftY + 2*H), paint);

        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX + W, randomRedshiftY - H, randomRedshiftX + 2*W, randomRedshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX + W, randomRedshiftY, randomRedshiftX + 2*W, randomRedshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomRedshiftX + W, randomRedshiftY + H, randomRedshiftX + 2*W, randomRedshiftY + 2*H), paint);


        // Green repeats the nine copies with its own pair of offsets, and blue below does the
        // same.
        paint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));

        int randomGreenshiftY = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);
        int randomGreenshiftX = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX - W, randomGreenshiftY - H, randomGreenshiftX, randomGreenshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX - W, randomGreenshiftY, randomGreenshiftX, randomGreenshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX - W, randomGreenshiftY + H, randomGreenshiftX, randomGreenshiftY + 2*H), paint);


        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX, randomGreenshiftY - H, randomGreenshiftX + W, randomGreenshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX, randomGreenshiftY, randomGreenshiftX + W, randomGreenshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX, randomGreenshiftY + H, randomGreenshiftX + W, randomGreenshiftY + 2*H), paint);

        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX + W, randomGreenshiftY - H, randomGreenshiftX + 2*W, randomGreenshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX + W, randomGreenshiftY, randomGreenshiftX + 2*W, randomGreenshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomGreenshiftX + W, randomGreenshiftY + H, randomGreenshiftX + 2*W, randomGreenshiftY + 2*H), paint);

        paint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));

        int randomBlueshiftY = new Random().nextInt(Math.max(H/10, 1))*((2*new Random().nextInt(2))-1);
        int randomBlueshiftX = new Random().nextInt(Math.max(W/10, 1))*((2*new Random().nextInt(2))-1);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX - W, randomBlueshiftY - H, randomBlueshiftX, randomBlueshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX - W, randomBlueshiftY, randomBlueshiftX, randomBlueshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX - W, randomBlueshiftY + H, randomBlueshiftX, randomBlueshiftY + 2*H), paint);


        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX, randomBlueshiftY - H, randomBlueshiftX + W, randomBlueshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX, randomBlueshiftY, randomBlueshiftX + W, randomBlueshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX, randomBlueshiftY + H, randomBlueshiftX + W, randomBlueshiftY + 2*H), paint);

        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX + W, randomBlueshiftY - H, randomBlueshiftX + 2*W, randomBlueshiftY), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX + W, randomBlueshiftY, randomBlueshiftX + 2*W, randomBlueshiftY + H), paint);
        canvas.drawBitmap(Image, new Rect(0, 0, W, H), new Rect(randomBlueshiftX + W, randomBlueshiftY + H, randomBlueshiftX + 2*W, randomBlueshiftY + 2*H), paint);
        return Out;
    }

    /**
     * Copies the image, then draws one horizontal glowing line across the full width at a random
     * row y0 in 0..H−1. The glow is a saturated colored stroke blurred by its own width, followed
     * by a white core with a much smaller blur. Width and blur come from one random radius.
     */
    Bitmap glowing_line(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        // A null paint copies the source pixels unchanged, so the glow is painted over an exact
        // copy.
        canvas.drawBitmap(Image, 0, 0, null);

        int y0 = new Random().nextInt(H);
        int max = Math.max(H/10, 1);
        // With H = 800, max is 80 and the radius lies in 2..81. The +2 keeps the line at least two
        // pixels wide even on short images.
        int radius = new Random().nextInt(max) + 2;
        // The hue is a random whole number 0..359 with saturation and value at 1, so the glow is a
        // fully saturated, bright, opaque color.
        paint.setColor(Color.HSVToColor(new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
        paint.setStrokeWidth(radius);

        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawLine(0, y0, W, y0, paint);
        // setARGB changes only the color, so the white core keeps the full stroke width. Its blur
        // of radius/10+1 is much tighter: a radius of 40 gives a core blur of 5 against the glow's
        // 40.
        paint.setARGB(255, 255, 255, 255);
        paint.setMaskFilter(new BlurMaskFilter(radius/10+1, BlurMaskFilter.Blur.NORMAL));
        canvas.drawLine(0, y0, W, y0, paint);

        return Out;
    }

    /**
     * Draws the same kind of random horizontal line as glowing_line, but only the colored stroke,
     * with no white core. It is blurred by three times its width, so a radius of 20 spreads into a
     * soft band with a blur radius of 60.
     */
    Bitmap glowing_line1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);

        int y0 = new Random().nextInt(H);
        int max = Math.max(H/10, 1);
        int radius = new Random().nextInt(max) + 2;
        paint.setColor(Color.HSVToColor(new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
        paint.setStrokeWidth(radius);

        paint.setMaskFilter(new BlurMaskFilter(3*radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawLine(0, y0, W, y0, paint);

        return Out;
    }

    /**
     * A ColorMatrix with saturation 0 replaces each pixel's red, green and blue by the same
     * weighted sum of the three. This gives a gray image with alpha kept.
     */
    Bitmap grayscale(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(Out);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(Image, 0,0, paint);
        return Out;
    }

    /**
     * Produces a warm monochrome: desaturate as in grayscale, then scale red by 1, green by 0.95
     * and blue by 0.82. A gray of 200 becomes 200, 190, 164, and white becomes 255, 242, 209.
     */
    Bitmap sepia(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(Out);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix cm2 = new ColorMatrix();
        cm2.setScale(1f, 0.95f, 0.82f, 1.0f);
        // setConcat(cm2, cm) applies cm first and cm2 after it. The reverse order would tint first
        // and then desaturate, turning the tint back into gray.
        cm.setConcat(cm2, cm);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        Paint paint = new Paint();
        paint.setColorFilter(f);
        c.drawBitmap(Image, 0,0, paint);
        return Out;
    }

    /**
     * Copies the image and overlays a grid of translucent glowing lines, vertical first and then
     * horizontal. Each line is a blurred colored stroke plus a white core, as in glowing_line.
     * Spacing, width and hue are random per line, while one alpha in 50..249 is shared by every
     * line of the call.
     */
    Bitmap glowing_grid(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);

        int y0 = new Random().nextInt(H);
        int alpha = new Random().nextInt(200) + 50;


        int y = 0;
        int x = 0;

        // x grows by 10..max(W/8,1)+9 before each draw, so the first line is at least 10 pixels in
        // and lines are at least 10 apart. The loop makes W passes regardless of x, and lines past
        // W fall outside the bitmap and are clipped. With W = 800, fewer than 80 vertical lines
        // can be visible.
        for(int i=0;i<W;i++){
            x += new Random().nextInt(Math.max(W/8, 1))+10;
            int max = Math.max(W/20, 1);
            // The radius, 2..max(W/20,1)+1, sets both the stroke width and the outer blur, so
            // wider lines also glow further.
            int radius = new Random().nextInt(max) + 2;
            paint.setColor(Color.HSVToColor(alpha, new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
            paint.setStrokeWidth(radius);
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(x, 0, x, H, paint);
            // The white core reuses the shared alpha, so on a faint grid the core is as faint as
            // the colored glow.
            paint.setARGB(alpha, 255, 255, 255);
            paint.setMaskFilter(new BlurMaskFilter(radius/10+1, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(x, 0, x, H, paint);
        }

        // Horizontal lines follow the same scheme with H in place of W. y starts at 10 or more, so
        // no line sits on the top edge.
        for(int i=0;i<H;i++){
            y += new Random().nextInt(Math.max(H/8, 1))+10;
            int max = Math.max(H/20, 1);
            int radius = new Random().nextInt(max) + 2;
            paint.setColor(Color.HSVToColor(alpha, new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
            paint.setStrokeWidth(radius);
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(0, y, W, y, paint);
            paint.setARGB(alpha, 255, 255, 255);
            paint.setMaskFilter(new BlurMaskFilter(radius/10+1, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(0, y, W, y, paint);
        }

        return Out;
    }

    /**
     * Same grid as glowing_grid, but every line and core is opaque and the width bounds are W/50
     * and H/50. With W = 1000 a vertical line is 2..21 pixels wide.
     */
    Bitmap glowing_grid1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);

        int y0 = new Random().nextInt(H);


        int y = 0;
        int x = 0;

        for(int i=0;i<W;i++){
            x += new Random().nextInt(Math.max(W/8, 1))+10;
            int max = Math.max(W/50, 1);
            int radius = new Random().nextInt(max) + 2;
            paint.setColor(Color.HSVToColor(new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
            paint.setStrokeWidth(radius);
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(x, 0, x, H, paint);
            paint.setARGB(255, 255, 255, 255);
            paint.setMaskFilter(new BlurMaskFilter(radius/10+1, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(x, 0, x, H, paint);
        }

        for(int i=0;i<H;i++){
            y += new Random().nextInt(Math.max(H/8, 1))+10;
            int max = Math.max(H/50, 1);
            int radius = new Random().nextInt(max) + 2;
            paint.setColor(Color.HSVToColor(new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
            paint.setStrokeWidth(radius);
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(0, y, W, y, paint);
            paint.setARGB(255, 255, 255, 255);
            paint.setMaskFilter(new BlurMaskFilter(radius/10+1, BlurMaskFilter.Blur.NORMAL));
            canvas.drawLine(0, y, W, y, paint);
        }

        return Out;
    }

    /**
     * Tints the whole image with one random hue at alpha 100, about 39% opacity. The horizontal
     * line through the middle row has stroke width H, so it spans every row. It runs from −H to
     * W+H, so its ends lie beyond both edges.
     */
    Bitmap glowing_rectangle(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);

        paint.setColor(Color.HSVToColor(100, new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
        paint.setStrokeWidth(H);
        canvas.drawLine(-H, H/2, W+H, H/2, paint);


        return Out;
    }

    /**
     * Draws a blurred colored rectangular outline over a copy of the image, inset by a twentieth
     * of the width and height on each side. The stroke is (H+W)/100 wide with a blur three times
     * that. A 1000×800 image gets an 18-pixel stroke, a 54-pixel blur and a rectangle from (50,
     * 40) to (950, 760).
     */
    Bitmap glowing_rectangle1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        int radius = (H+W)/100;

        paint.setColor(Color.HSVToColor(new float[]{new Random().nextInt(360), (float) 1.0, (float) 1.0}));
        paint.setStrokeWidth(radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setMaskFilter(new BlurMaskFilter(3*radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRect(W/20, H/20, W-W/20, H-H/20, paint);


        return Out;
    }

    /**
     * Overlays vertical stripes at alpha 100 whose hue runs from 0 at the left toward 359 at the
     * right. skip is W/360, at least 1. Each stripe is skip wide and stripes step by skip, so they
     * touch: about 360 stripes on wide images and one per column on narrow ones.
     */
    Bitmap rainbow(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        int skip = Math.max(W/360, 1);

        paint.setStrokeWidth(skip);
        for(int i=0;i<W;i+=skip){
            // 360*i/W is integer division. With W = 1080 and skip 3, column 540 gets hue 180 and
            // the last stripe at 1077 gets 359, so the hue never reaches 360.
            paint.setColor(Color.HSVToColor(100, new float[]{360*i/W, (float) 1.0, (float) 1.0}));
            canvas.drawLine(i, 0, i, H, paint);
        }


        return Out;
    }

    /**
     * Overlays concentric squares around the center at alpha 100, with hue growing from 0 at the
     * center toward 359 at half the longer side. Squares are drawn every 2·skip of half-size with
     * stroke width skip, so colored bands alternate with gaps showing the image.
     */
    Bitmap rainbow1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        int maxdist = Math.max(W, H)/2;
        int skip = maxdist/360 > 1 ? maxdist/360 : 1;

        paint.setStrokeWidth(skip);
        paint.setStyle(Paint.Style.STROKE);
        for(int i=0;i<maxdist;i+=2*skip){
            // For 1080×1920, maxdist is 960, skip is 2 and a square comes every 4 pixels.
            // Half-size 480 gets hue 180. Squares larger than half the shorter side run off the
            // left and right edges.
            paint.setColor(Color.HSVToColor(100, new float[]{360*i/maxdist, (float) 1.0, (float) 1.0}));
            canvas.drawRect(W/2-i, H/2-i, W/2+i, H/2+i, paint);
        }


        return Out;
    }

    /**
     * Same as rainbow1 with circles, which reach half the diagonal so the last rings cover the
     * corners.
     */
    Bitmap rainbow2(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        // The cast binds before /2. For 1080×1920 the root is about 2202.9, cast to 2202 and
        // halved to 1101, giving skip 3 and a ring every 6 pixels.
        int maxdist = (int) Math.sqrt(W*W+H*H)/2;
        int skip = maxdist/360 > 1 ? maxdist/360 : 1;

        paint.setStrokeWidth(skip);
        paint.setStyle(Paint.Style.STROKE);
        for(int i=0;i<maxdist;i+=2*skip){
            paint.setColor(Color.HSVToColor(100, new float[]{360*i/maxdist, (float) 1.0, (float) 1.0}));
            canvas.drawCircle(W/2, H/2, i, paint);
        }


        return Out;
    }

    /**
     * Overlays evenly spaced vertical lines of one random hue at alpha 100. The stroke width is
     * half the longer side divided by 200, at least 1. It stays a float for the paint and is
     * truncated to int skip for spacing. For 1080×1920 the width is 4.8, skip is 4 and a line
     * comes every 12 pixels.
     */
    Bitmap random_color(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = Math.max(W, H)/2;
        float skip_ = maxdist*1/200;
        int skip = (int) (skip_>1?skip_:1);
        paint.setStrokeWidth(skip_>1?skip_:1);
        int r = new Random().nextInt(360);
        for(int i=0;i<W;i+=3*skip){
            paint.setColor(Color.HSVToColor(100, new float[]{r, (float) 1.0, (float) 1.0}));
            canvas.drawLine(i, 0, i, H, paint);
        }


        return Out;
    }

    /**
     * Same single-hue pattern as random_color, drawn as concentric squares around the center with
     * half-sizes 0, 3·skip, 6·skip and so on, up to half the longer side.
     */
    Bitmap random_color1(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        int maxdist = Math.max(W, H)/2;
        float skip_ = maxdist*1.0f/200;
        int skip = (int) (skip_>1?skip_:1);
        paint.setStrokeWidth(skip_>1?skip_:1);
        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(360);
        for(int i=0;i<maxdist;i+=3*skip){
            paint.setColor(Color.HSVToColor(100, new float[]{r, (float) 1.0, (float) 1.0}));
            canvas.drawRect(W/2-i, H/2-i, W/2+i, H/2+i, paint);
        }


        return Out;
    }

    /**
     * Same single-hue pattern drawn as concentric circles reaching half the diagonal.
     */
    Bitmap random_color2(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        int maxdist = (int) Math.sqrt(W*W+H*H)/2;
        float skip_ = maxdist*1.0f/200;
        int skip = (int) (skip_>1?skip_:1);
        paint.setStrokeWidth(skip_>1?skip_:1);
        // This second call replaces the float width set just above with the truncated skip, so 4.8
        // becomes 4.
        paint.setStrokeWidth(skip);
        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(360);
        for(int i=0;i<maxdist;i+=3*skip){
            paint.setColor(Color.HSVToColor(100, new float[]{r, (float) 1.0, (float) 1.0}));
            canvas.drawCircle(W/2, H/2, i, paint);
        }


        return Out;
    }

    /**
     * Overlays one path of slanted parallel lines in a single random hue at alpha 100. Every
     * column line shares one tilt, random, in −W/2..W/2−1, running from i−random at the top to
     * i+random at the bottom. Row lines do the same with randomy. The whole path is stroked once.
     */
    Bitmap random_grid_color(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = W;

        float minwidth = maxdist*1.0f/200;
        // With W = 1000, lines are 5 pixels wide and 15 apart. random = 120 takes each line from
        // 120 pixels left of i at the top to 120 right of it at the bottom.
        int skipx = (int) (minwidth>1?minwidth:1);
        paint.setStrokeWidth(minwidth>1?minwidth:1);
        int r = new Random().nextInt(360);

        Path gridPath = new Path();
        paint.setStyle(Paint.Style.STROKE);
        int random = new Random().nextInt(W)-W/2;
        for(int i=0;i<W;i+=3*skipx){
            gridPath.moveTo(i - random, 0);
            gridPath.lineTo(i + random, H);
        }
        int randomy = new Random().nextInt(H)-H/2;
        // Row spacing also uses skipx, which comes from the width, so rows and columns share one
        // spacing.
        for(int i=0;i<H;i+=3*skipx){
            gridPath.moveTo(0, i - randomy);
            gridPath.lineTo(W, i + randomy);
        }

        paint.setColor(Color.HSVToColor(100, new float[]{r, (float) 1.0, (float) 1.0}));
        canvas.drawPath(gridPath, paint);

        return Out;
    }

    /**
     * Covers the image with a mosaic of translucent squares. r, in 20..max(W/10,1)+19, is both the
     * tile step and the stroke width, so each segment from (y, x) to (y+r, x) paints a square
     * about r on a side centered on row x. Each tile gets a random hue with saturation and value
     * in 0.5..1, while one alpha in 20..199 covers all tiles.
     */
    Bitmap random_grid_color3(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = W;

        float minwidth = maxdist*1.0f/200;
        // This width is overwritten by the tile size set below, so only r decides the stroke.
        paint.setStrokeWidth(minwidth>1?minwidth:1);

        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(Math.max(W/10, 1)) + 20;
        paint.setStrokeWidth(r);
        int alpha = new Random().nextInt(180) + 20;

        // x walks rows up to H and y walks columns up to W, so drawLine gets y as its horizontal
        // coordinate. The +1 bounds let tiles start on the last row or column. With r = 40 the
        // first tile row is centered on row 0, so its upper half lies outside the bitmap.
        for(int x=0;x<H+1;x+=r){
            for(int y=0;y<W+1;y+=r){
                // (nextFloat()+1)·0.5 maps 0..1 to 0.5..1, keeping every tile at least half
                // saturated and half bright.
                paint.setColor(Color.HSVToColor(alpha, new float[]{new Random().nextInt(360), (new Random().nextFloat()+1.0f)*0.5f, (new Random().nextFloat()+1.0f)*0.5f}));
                canvas.drawLine(y, x, y+r, x, paint);
            }
        }

        return Out;
    }

    /**
     * Same mosaic as random_grid_color3, but each tile draws its own alpha in 20..199, so opacity
     * varies per tile as well as hue.
     */
    Bitmap random_grid_color4(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = W;

        float minwidth = maxdist*1.0f/200;
        paint.setStrokeWidth(minwidth>1?minwidth:1);

        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(Math.max(W/10, 1)) + 20;
        paint.setStrokeWidth(r);

        for(int x=0;x<H+1;x+=r){
            for(int y=0;y<W+1;y+=r){
                paint.setColor(Color.HSVToColor(new Random().nextInt(180) + 20, new float[]{new Random().nextInt(360), (new Random().nextFloat()+1.0f)*0.5f, (new Random().nextFloat()+1.0f)*0.5f}));
                canvas.drawLine(y, x, y+r, x, paint);
            }
        }

        return Out;
    }

    /**
     * Mosaic of smaller tiles in random RGB colors. r is 5..max(W/50,1)+4, so with W = 1000 tiles
     * are 5 to 24 pixels. One alpha in 20..169 applies to all tiles, and each channel comes from
     * nextInt(255), so it lies in 0..254.
     */
    Bitmap random_grid_color5(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = W;

        float minwidth = maxdist*1.0f/200;
        paint.setStrokeWidth(minwidth>1?minwidth:1);

        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(Math.max(W/50, 1)) + 5;
        paint.setStrokeWidth(r);
        int alpha = new Random().nextInt(150) + 20;


        for(int x=0;x<H+1;x+=r){
            for(int y=0;y<W+1;y+=r){
                paint.setARGB(alpha, new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255));
                canvas.drawLine(y, x, y+r, x, paint);
            }
        }


        return Out;
    }

    /**
     * Overlays full-width horizontal bands instead of tiles: one band per r rows, each r thick in
     * its own random RGB color, all sharing one alpha in 20..169.
     */
    Bitmap random_grid_color6(Bitmap Image){
        int W = Image.getWidth();
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        canvas.drawBitmap(Image, 0, 0, null);
        float maxdist = W;

        float minwidth = maxdist*1.0f/200;
        paint.setStrokeWidth(minwidth>1?minwidth:1);

        paint.setStyle(Paint.Style.STROKE);
        int r = new Random().nextInt(Math.max(W/50, 1)) + 5;
        paint.setStrokeWidth(r);
        int alpha = new Random().nextInt(150) + 20;


        for(int x=0;x<H+1;x+=r){
            paint.setARGB(alpha, new Random().nextInt(255), new Random().nextInt(255), new Random().nextInt(255));
            canvas.drawLine(0, x, W, x, paint);
        }


        return Out;
    }

    /**
     * Scrambles the image in vertical strips. The width is cut into blocks of set_blocksize
     * columns, and each block's columns are reordered by a permutation that is reshuffled after
     * every block. Colors are kept and only columns move, copied one at a time with a null paint.
     */
    Bitmap random_shuffle(Bitmap Image){
        int W = Image.getWidth();
        // The block size is 1..max(1, W/20), so with W = 1000 it is 1 to 50 columns. A size of 1
        // leaves the image unchanged.
        int set_blocksize = new Random().nextInt(Math.max(1, W/20)) + 1 ;
        int H = Image.getHeight();
        Bitmap Out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Out);
        Paint paint = new Paint();

        LinkedList<Integer> mList = new LinkedList<Integer>();

        for(int n=0;n<set_blocksize;n++){
            mList.add(n);
        }

        // copy each one-pixel column of a block from a shuffled position inside the same block
        for(int x=0;x<W;x+= set_blocksize){
            // The loop always runs set_blocksize times, even for a narrower last block.
            // Destination columns at or past W are clipped.
            for(int s=0;s < set_blocksize;s++){
                // Destination column x+s takes source column x+list[s]. Because the list is a
                // permutation of 0..set_blocksize-1, columns move only within their block and none
                // is used twice. A last block narrower than set_blocksize takes list[s] modulo its
                // width W-x, so it never reads past the right edge (there a column may repeat).
                canvas.drawBitmap(Image, new Rect(x+mList.get(s)%(W-x), 0, x+1+mList.get(s)%(W-x), H), new Rect(x+s, 0, x+1+s, H), null);
            }
            // The shuffle comes after a block is drawn, so the first block keeps the identity
            // order and only later blocks are scrambled.
            Collections.shuffle(mList);
        }


        return Out;
    }

}
