/*
 * Applies random glitch and noise effects to an Android Bitmap by drawing shifted or stretched
 * pieces of the source bitmap org through a Canvas onto a result bitmap made from org. Some
 * methods shift random horizontal bands or every row sideways, some cover the image with cells
 * that are each filled from one sampled pixel, and the rgb methods split rows into red, green and
 * blue layers with separate offsets. The methods share no fields, so they can be called in any
 * order. Every random size and offset comes from java.util.Random, so repeated calls give
 * different results.
 */
package com.tortafen.photonoiseadder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.Random;

/**
 * Parameters used across the methods: gap bounds the random sizes or offsets, value sets the paint
 * alpha, and randomAlpha switches to a fresh random alpha below value before each draw.
 */
public class methods {
    /**
     * Shifts gap randomly placed horizontal bands of org sideways and draws each at the chosen
     * alpha. Bands always read from org, not from the result, so overlapping shifts don't
     * compound, but later bands are drawn over earlier ones.
     */
    Bitmap noise1(Bitmap org, int gap, int value, boolean randomAlpha, boolean wrap) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        // The result is built from org, and org is then drawn onto it at full opacity, so areas
        // that no band touches keep org's pixels.
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        // One Paint is reused for every band, and its alpha is set again before each draw, so no
        // alpha carries over from one band to the next.
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        // Runs once per band, gap times, so a gap of 0 or less draws no band.
        for (int i = 0; i < gap; i++) {
            // pos is a random magnitude times a random sign (2*0-1 = -1 or 2*1-1 = 1), so it
            // ranges from -(width-1) to width-1; for width 100, draws of 30 and 0 give pos -30.
            int pos = new Random().nextInt(width) * (2 * new Random().nextInt(2) - 1),
                    from = new Random().nextInt(height),
                    to = from + new Random().nextInt(Math.max(height / 10,1)) + 10;
            if (randomAlpha) {
                // This gives an alpha of 0 to value - 1, or 0 when value is 0 (nextInt needs a
                // bound above 0). The fixed branch uses value itself, which should stay within 0
                // to 255.
                clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
            } else clearpaint.setAlpha(value);
            // With wrap, copies at pos - width, pos and pos + width tile the band across the whole
            // row. For width 100 and pos -30 they land at -130..-30, -30..70 and 70..170, so x
            // 0..69 shows source 30..99 and x 70..99 shows source 0..29. Without wrap only the
            // middle copy is drawn, and the uncovered strip keeps what lay below.
            if (wrap) {
                finalCanvas.drawBitmap(org,
                        new Rect(0, from, width, to),
                        new Rect(pos - width, from, pos, to),
                        clearpaint);
                finalCanvas.drawBitmap(org,
                        new Rect(0, from, width, to),
                        new Rect(pos, from, pos + width, to),
                        clearpaint);
                finalCanvas.drawBitmap(org,
                        new Rect(0, from, width, to),
                        new Rect(pos + width, from, pos + width * 2, to),
                        clearpaint);
            } else
                finalCanvas.drawBitmap(org,
                        new Rect(0, from, width, to),
                        new Rect(pos, from, pos + width, to),
                        clearpaint);
        }

        return finalBitmap;
    }

    /**
     * Covers the image with cells built column by column: each column gets one random width, and
     * each cell stacked in that column gets its own random height. A cell is filled by stretching
     * the single org pixel at its top-left corner, so cell rows don't line up between columns.
     */
    Bitmap pixelate_vertical(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        // i is the left edge of the current column and advances by that column's width, not by 1.
        for (int i = 0; i < width; ) {
            // Sizes fall in 2 to gap + 1 (for gap 4, that is 2..5), so gap must be at least 1 for
            // nextInt. The +2 keeps every step at two or more pixels, so both loops always move
            // forward.
            int len2 = new Random().nextInt(gap) + 2; //width of a rect
            for (int j = 0; j < height; ) {
                int len1 = new Random().nextInt(gap) + 2;
                if (randomAlpha) {
                    clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
                } else clearpaint.setAlpha(value);

                // The 1x1 source rect at (i, j) is scaled up to fill the len2 x len1 cell; cells
                // at the right or bottom edge may reach past the bitmap and are cut off at the
                // canvas bounds.
                finalCanvas.drawBitmap(org,
                        new Rect(i, j, i + 1, j + 1),
                        new Rect(i, j, i + len2, j + len1),
                        clearpaint);
                j += len1;
            }
            i += len2;

        }
        return finalBitmap;
    }

    /**
     * Same cell filling as pixelate_vertical with the axes swapped: each row band gets one random
     * height, and the cells along it get their own random widths.
     */
    Bitmap pixelate_horizontal(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        for (int i = 0; i < height; ) {
            int len1 = new Random().nextInt(gap) + 2;
            for (int j = 0; j < width; ) {
                int len2 = new Random().nextInt(gap) + 2;
                if (randomAlpha) {
                    clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
                } else clearpaint.setAlpha(value);

                finalCanvas.drawBitmap(org,
                        new Rect(j, i, j + 1, i + 1),
                        new Rect(j, i, j + len2, i + len1),
                        clearpaint);
                j += len2;
            }
            i += len1;

        }
        return finalBitmap;
    }

    /**
     * Builds one irregular grid in which row heights are drawn per row but column widths are drawn
     * once and reused for every row. Cell edges therefore line up in both directions, and each
     * cell is filled from the pixel at its top-left corner.
     */
    Bitmap pixelate_verhorizontal(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        // Holds one width per possible column. Because each width is at least 2, q is at most j/2,
        // which stays below width/2 and never reaches the end of the array. For drawn widths 3, 2
        // and 4, columns start at x 0, 3, 5 and 9 in every row.
        int len2[] = new int[width];
        for (int i = 0; i < width; i++) {
            len2[i] = new Random().nextInt(gap) + 2;
        }
        for (int i = 0; i < height; ) {
            int len1 = new Random().nextInt(gap) + 2; //height of a rect
            // q restarts at 0 for each row, so every row walks the same sequence of column widths.
            for (int j = 0, q = 0; j < width; q++) {
                if (randomAlpha) {
                    clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
                } else clearpaint.setAlpha(value);

                finalCanvas.drawBitmap(org,
                        new Rect(j, i, j + 1, i + 1),
                        new Rect(j, i, j + len2[q], i + len1),
                        clearpaint);
                j += len2[q];
            }
            i += len1;

        }
        return finalBitmap;
    }

    /**
     * Shifts every row of org sideways by its own independent random amount, giving a torn-line
     * look. Each row is tiled with three copies so that the shift wraps around, as in noise1's
     * wrap mode.
     */
    Bitmap glitch(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);

        for (int i = 0; i <  height; i++) {
            // len is a random magnitude below gap with a random sign, so for gap 5 it lies in
            // -4..4; gap must be at least 1.
            int len = new Random().nextInt(gap)*(2*new Random().nextInt(2)-1);
            if (randomAlpha) {
                clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
            } else clearpaint.setAlpha(value);

            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    clearpaint);
        }
        return finalBitmap;
    }

    /**
     * Works like glitch, but len is a running total: each row adds a fresh signed step below gap
     * to the previous row's shift. Shifts therefore drift down the image as a random walk, and
     * neighbouring rows stay close, giving wavy edges instead of independent jitter.
     */
    Bitmap glitch1(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {

        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        int len = 0;
        for (int i = 0; i < height; i++) {
            // With gap 4, steps 3, -1 and 2 give shifts 3, 2 and 4 for rows 0 to 2. len is never
            // reset, so over many rows it can grow large in either direction.
            len += new Random().nextInt(gap)*(2*new Random().nextInt(2)-1);
            if (randomAlpha) {
                clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
            } else clearpaint.setAlpha(value);

            // The three copies tile the row only while len stays between -width and width. Past
            // that range, part of the row keeps the pixels drawn underneath.
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    clearpaint);
        }
        return finalBitmap;
    }


    /**
     * Follows the same steps as glitch1: a cumulative random-walk shift per row, tiled with three
     * copies and drawn at the chosen alpha.
     */
    Bitmap glitch2(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        Random rn = new Random();
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        final Paint clearpaint = new Paint();
        finalCanvas.drawBitmap(org, 0, 0, null);
        int len = 0;
        for (int i = 0; i < height; i++) {
            len += new Random().nextInt(gap)*(2*new Random().nextInt(2)-1);
            if (randomAlpha) {
                clearpaint.setAlpha(rn.nextInt(Math.max(value, 1)));
            } else clearpaint.setAlpha(value);

            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    clearpaint);
            finalCanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    clearpaint);
        }
        return finalBitmap;
    }

    /**
     * Splits each row into red, green and blue layers and shifts the row by a cumulative random
     * walk, as in glitch1. Green and blue are pushed further right by their own small random
     * offsets, which gives coloured fringes. The layers are merged on a black temp bitmap, which
     * is then laid over the result at alpha value.
     */
    Bitmap rgb_glitch1(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap tempBitmap = Bitmap.createBitmap(org);
        Canvas tempcanvas = new Canvas(tempBitmap);
        Paint redpaint = new Paint();
        // LIGHTEN keeps the larger value per channel. Drawing red-only, green-only and blue-only
        // layers onto black therefore combines them channel by channel instead of each layer
        // covering the last.
        redpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint greenpaint = new Paint();
        greenpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint bluepaint = new Paint();
        bluepaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        // Filling with opaque black sets every channel to 0 before the LIGHTEN merges. Without it,
        // the temp bitmap's starting pixels would win the max wherever they are brighter.
        tempcanvas.drawColor(Color.BLACK);
        int len = 0;
        for (int i = 0; i < height; i++) {
            len += new Random().nextInt(gap) * (2 * new Random().nextInt(2) - 1);
            //for red
            redpaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));
            // The DARKEN color filter takes each channel's minimum with pure red (255, 0, 0),
            // which keeps a pixel's red channel and zeroes green and blue. The green and blue
            // filters below do the same for their own channels.
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    redpaint);
            //for green
            greenpaint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));
            // Adds 0 to 9 extra pixels of rightward shift to the green layer only, drawn fresh for
            // each row.
            int greendispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + greendispl, i, len + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + greendispl, i, len + width + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + greendispl, i, len + width * 2 + greendispl, i + 1),
                    greenpaint);

            //for blue
            bluepaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));
            // Blue gets its own independent 0 to 9 pixel offset, so green and blue can separate
            // from each other as well as from red.
            int bluedispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + bluedispl, i, len + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + bluedispl, i, len + width + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + bluedispl, i, len + width * 2 + bluedispl, i + 1),
                    bluepaint);

        }
        // The merged layers are drawn over a bitmap made from org using plain source-over at alpha
        // value. At 255 only the shifted channels show; lower values let more of org through.
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        // redpaint is reused for the final draw, so its LIGHTEN mode and red filter are cleared
        // first; left in place, they would keep only the red channel.
        redpaint.setXfermode(null);
        redpaint.setColorFilter(null);
        redpaint.setAlpha(value);
        finalCanvas.drawBitmap(tempBitmap, 0, 0, redpaint);
        return finalBitmap;
    }

    /**
     * Uses the same layering as rgb_glitch1, except that each row's base shift is drawn fresh
     * instead of accumulated, so rows jitter independently rather than drift.
     */
    Bitmap rgb_glitch(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap tempBitmap = Bitmap.createBitmap(org);
        Canvas tempcanvas = new Canvas(tempBitmap);
        Paint redpaint = new Paint();
        redpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint greenpaint = new Paint();
        greenpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint bluepaint = new Paint();
        bluepaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        tempcanvas.drawColor(Color.BLACK);
        for (int i = 0; i < height; i++) {
            int len = new Random().nextInt(gap) * (2 * new Random().nextInt(2) - 1);
            //for red
            redpaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    redpaint);
            //for green
            greenpaint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));
            int greendispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + greendispl, i, len + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + greendispl, i, len + width + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + greendispl, i, len + width * 2 + greendispl, i + 1),
                    greenpaint);

            //for blue
            bluepaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));
            int bluedispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + bluedispl, i, len + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + bluedispl, i, len + width + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + bluedispl, i, len + width * 2 + bluedispl, i + 1),
                    bluepaint);

        }
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        redpaint.setXfermode(null);
        redpaint.setColorFilter(null);
        redpaint.setAlpha(value);
        finalCanvas.drawBitmap(tempBitmap, 0, 0, redpaint);
        return finalBitmap;
    }

    /**
     * Follows the same steps as rgb_glitch: an independent shift per row, and red, green and blue
     * layers with separate 0 to 9 pixel offsets, merged on black and laid over the result at alpha
     * value.
     */
    Bitmap rgb_shift(Bitmap org, int gap, int value, boolean randomAlpha, boolean test) {
        //creates a new bitmap with the same dimensions
        int width = org.getWidth();
        int height = org.getHeight();
        Bitmap tempBitmap = Bitmap.createBitmap(org);
        Canvas tempcanvas = new Canvas(tempBitmap);
        Paint redpaint = new Paint();
        redpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint greenpaint = new Paint();
        greenpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        Paint bluepaint = new Paint();
        bluepaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        tempcanvas.drawColor(Color.BLACK);
        for (int i = 0; i < height; i++) {
            int len = new Random().nextInt(gap) * (2 * new Random().nextInt(2) - 1);
            //for red
            redpaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.DARKEN));
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width, i, len, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len, i, len + width, i + 1),
                    redpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width, i, len + width * 2, i + 1),
                    redpaint);
            //for green
            greenpaint.setColorFilter(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.DARKEN));
            int greendispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + greendispl, i, len + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + greendispl, i, len + width + greendispl, i + 1),
                    greenpaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + greendispl, i, len + width * 2 + greendispl, i + 1),
                    greenpaint);

            //for blue
            bluepaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN));
            int bluedispl = new Random().nextInt(10);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len - width + bluedispl, i, len + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + bluedispl, i, len + width + bluedispl, i + 1),
                    bluepaint);
            tempcanvas.drawBitmap(org,
                    new Rect(0, i, width, i + 1),
                    new Rect(len + width + bluedispl, i, len + width * 2 + bluedispl, i + 1),
                    bluepaint);

        }
        Bitmap finalBitmap = Bitmap.createBitmap(org);
        Canvas finalCanvas = new Canvas(finalBitmap);
        redpaint.setXfermode(null);
        redpaint.setColorFilter(null);
        redpaint.setAlpha(value);
        finalCanvas.drawBitmap(tempBitmap, 0, 0, redpaint);
        return finalBitmap;
    }
}
