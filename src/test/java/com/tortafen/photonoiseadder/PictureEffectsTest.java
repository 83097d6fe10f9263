/*
 * Robolectric tests for the effect screens that edit's grid opens. Each test builds a small
 * picture from a function of (x, y), puts it in MainActivity.img, builds edit, clicks a grid cell,
 * checks that the cell started the expected screen, and builds that screen from the recorded
 * intent. Baking changes only the preview; apply or done puts the shown bitmap into the static
 * edit.bitmap with RESULT_OK, and cancel leaves edit.bitmap as it was. Since most effects are
 * random, the checks test the shape of the result, such as whole-row rotations, monotone ramps or
 * split channels, rather than exact pixels.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.IntBinaryOperator;

/** The picture effects, each opened from the edit screen's grid over a picture made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEffectsTest {

    /**
     * Every picture is H rows tall; W is the default width and the width that shifts() assumes.
     */
    static final int W = 100, H = 60;

    static Bitmap picture(IntBinaryOperator colour) {
        return picture(W, colour);
    }

    static Bitmap picture(int w, IntBinaryOperator colour) {
        // colour is called once per pixel with that pixel's x and y.
        Bitmap b = Bitmap.createBitmap(w, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < H; y++)
                b.setPixel(x, y, colour.applyAsInt(x, y));
        return b;
    }

    /** Loads the picture, starts edit, clicks grid cell n and returns the intent that edit started. */
    static Intent cell(Bitmap picture, int n, Class<?> screen) {
        MainActivity.img = picture;
        edit e = Robolectric.buildActivity(edit.class).setup().get();
        ((GridView) e.findViewById(R.id.grid_edit)).performItemClick(null, n, 0);
        Intent started = shadowOf(e).getNextStartedActivityForResult().intent;
        // Fails early when a cell opens a different screen than the test expects.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Bitmap shown(Activity a, int id) {
        return shown(a.findViewById(id));
    }

    static Bitmap shown(View v) {
        // Reads the bitmap behind an ImageView's drawable; assertSame on it shows whether a screen
        // swapped its bitmap.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Clicks a button that must end the screen, then checks the result code the screen set.
     */
    static void ends(Activity a, int id, int result) {
        click(a, id);
        assertTrue(a.isFinishing());
        assertEquals(result, shadowOf(a).getResultCode());
    }

    static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    static void slide(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    static int[] row(Bitmap b, int y) {
        int[] r = new int[b.getWidth()];
        // Copies one row as ARGB ints, with a stride equal to the width.
        b.getPixels(r, 0, b.getWidth(), 0, y, b.getWidth(), 1);
        return r;
    }

    /** How far each row of out is rotated against src (whose rows hold W different colours). */
    static int[] shifts(Bitmap out, Bitmap src) {
        int[] s = new int[H];
        for (int y = 0; y < H; y++) {
            int[] o = row(out, y), r = row(src, y);
            while (s[y] < W - 1 && r[s[y]] != o[0]) s[y]++;
            // Every pixel must then fit the rotation: with s 3, o[0] is r[3] and o[97] is r[0].
            // This pins the shift down only when a row's colours are all distinct, as UNIQUE makes
            // them.
            for (int x = 0; x < W; x++) assertEquals(r[(x + s[y]) % W], o[x]);
        }
        return s;
    }

    // Red tells the column, green the row: every pixel differs.
    static final IntBinaryOperator UNIQUE = (x, y) -> Color.rgb(2 * x, 4 * y, 128);

    @Test
    public void pixMakesVerticalBlocks() {
        Intent intent = cell(picture(UNIQUE), 5, pix.class);
        pix p = start(pix.class, intent);
        Bitmap before = edit.bitmap;
        // The three direction boxes act as a single choice: checking one clears the one checked
        // before, and vertical is on at the start.
        assertTrue(checked(p, R.id.checkBox_pix_ver));
        click(p, R.id.checkBox_pix_hor);
        assertFalse(checked(p, R.id.checkBox_pix_ver));
        click(p, R.id.checkBox_pix_verhor);
        assertFalse(checked(p, R.id.checkBox_pix_hor));
        click(p, R.id.checkBox_pix_ver);
        assertFalse(checked(p, R.id.checkBox_pix_verhor));

        slide(p, R.id.seekBarlines_pix, 2); // blocks of 2 to 6 pixels
        click(p, R.id.bake_pix);
        Bitmap baked = shown(p, R.id.imageView_pix);
        // Baking leaves edit.bitmap as the same object until apply.
        assertSame(before, edit.bitmap);
        // Bitmap filtering (on by default since Android 9) lets each block blend a little with
        // its neighbours: down a column the colour changes by less than a source row's step (4)
        // inside the blocks, and a column takes its colours from one source column.
        for (int x = 0; x < W; x++) {
            int calm = 0;
            for (int y = 0; y < H; y++) {
                int c = baked.getPixel(x, y);
                // Red must match the column's top pixel all the way down, so each output column
                // comes from one source column.
                assertEquals(Color.red(baked.getPixel(x, 0)), Color.red(c));
                // A step under 4 in green is less than one source row (UNIQUE adds 4 per row), so
                // it falls inside a block; at least half of the steps must.
                if (y > 0 && Math.abs(Color.green(c) - Color.green(baked.getPixel(x, y - 1))) < 4) calm++;
            }
            assertTrue("column " + x + ": " + calm, calm >= H / 2);
        }
        ends(p, R.id.apply_pix, Activity.RESULT_OK);
        assertSame(baked, edit.bitmap);

        p = start(pix.class, intent);
        before = edit.bitmap;
        slide(p, R.id.seekBaralpha_pix, 100); // random alpha below 0: clear blocks
        click(p, R.id.checkBoxalpha_pix);
        click(p, R.id.bake_pix);
        // With fully clear blocks, the preview matches the unbaked picture pixel for pixel.
        assertTrue(before.sameAs(shown(p, R.id.imageView_pix)));
        ends(p, R.id.cancel_pix, Activity.RESULT_CANCELED);
        assertSame(before, edit.bitmap);
    }

    @Test
    public void glitchShiftsRows() {
        Bitmap src = picture(UNIQUE);
        glitch g = start(glitch.class, cell(src, 6, glitch.class));
        click(g, R.id.bake_glitch);
        int moved = 0;
        // Any nonzero shift marks a moved row, and more than half of the rows must move; shifts()
        // also checks that each row stays a whole rotation.
        for (int s : shifts(shown(g, R.id.imageView_glitch), src)) if (s != 0) moved++;
        assertTrue(moved > H / 2);

        // Horizontal: the shift drifts by less than 4 pixels from row to row.
        click(g, R.id.checkBox_glitch_hor);
        assertFalse(checked(g, R.id.checkBox_glitch_ver));
        click(g, R.id.bake_glitch);
        Bitmap baked = shown(g, R.id.imageView_glitch);
        int[] s = shifts(baked, src);
        // The distance between neighbouring shifts is measured both ways round the row, so shifts
        // 98 and 1 are 3 apart, not 97.
        for (int y = 1; y < H; y++) assertTrue(Math.min((s[y] - s[y - 1] + W) % W, (s[y - 1] - s[y] + W) % W) < 4);
        ends(g, R.id.apply_glitch, Activity.RESULT_OK);
        assertSame(baked, edit.bitmap);
    }

    @Test
    public void rgbGlitchMovesChannelsApart() {
        Bitmap src = picture((x, y) -> Color.rgb(2 * x, 2 * x, 2 * x)); // grey: r = g = b
        rgb_glitch g = start(rgb_glitch.class, cell(src, 3, rgb_glitch.class));
        Bitmap before = edit.bitmap;
        click(g, R.id.bake_glitch);
        Bitmap baked = shown(g, R.id.imageView_glitch);
        assertSame(before, edit.bitmap);
        int split = 0;
        for (int y = 0; y < H; y++) {
            boolean apart = false;
            // Every source pixel is grey, so a pixel with unequal channels had at least one
            // channel moved.
            for (int c : row(baked, y)) apart |= Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c);
            if (apart) split++;
        }
        assertTrue(split > H / 2);
        ends(g, R.id.apply_glitch, Activity.RESULT_OK);
        assertSame(baked, edit.bitmap);
    }

    @Test
    public void randomShiftMovesBlocksAround() {
        Bitmap src = picture(UNIQUE);
        random_shift r = start(random_shift.class, cell(src, 7, random_shift.class));
        // With wrapping on, each row stays a whole rotation that shifts() can measure.
        click(r, R.id.checkBoxrotate_rshift, R.id.bake_rshift);
        int[] s = shifts(shown(r, R.id.imageView_rshift), src); // wrapped around: each row whole
        boolean block = false;
        // Two neighbouring rows with the same nonzero shift show a block moved as one.
        for (int y = 1; y < H; y++) block |= s[y] != 0 && s[y] == s[y - 1];
        assertTrue(block);
        ends(r, R.id.apply_rshift, Activity.RESULT_OK);
        assertSame(shown(r, R.id.imageView_rshift), edit.bitmap);
    }

    @Test
    public void blurTurnsAnEdgeIntoARamp() {
        // Black for x 0 to 44, white from x 45 on.
        Blur b = start(Blur.class, cell(picture((x, y) -> x < 45 ? Color.BLACK : Color.WHITE), 8, Blur.class));
        Bitmap before = edit.bitmap;
        slide(b, R.id.seekBar_blur, 100); // blur size 10: shrunk to 10x6 and back
        click(b, R.id.blur_bake);
        assertSame(before, edit.bitmap);
        int[] r = row(shown(b, R.id.imageView_blur), H / 2);
        int grey = 0;
        for (int x = 1; x < W; x++) {
            // Red must never drop from left to right across the middle row, so the blur may spread
            // the edge but not reverse it.
            assertTrue(Color.red(r[x]) >= Color.red(r[x - 1]));
            if (Color.red(r[x]) > 0 && Color.red(r[x]) < 255) grey++;
        }
        // At least 5 grey pixels show that the edge became a ramp.
        assertTrue(grey >= 5);

        // Pixelate: no filtering on the way back up, so 10x10 blocks of one colour.
        click(b, R.id.checkBox_blur);
        ends(b, R.id.blur_apply, Activity.RESULT_OK);
        r = row(edit.bitmap, H / 2);
        // r[x - x % 10] is the first pixel of x's block, so r[47] must equal r[40].
        for (int x = 0; x < W; x++) assertEquals(r[x - x % 10], r[x]);
        assertEquals(Color.BLACK, r[0]);
        assertEquals(Color.WHITE, r[W - 1]);
        // The block from x 40 to 49 straddles the edge at 45, so it is neither black nor white.
        assertTrue(r[40] != Color.BLACK && r[40] != Color.WHITE);
    }

    @Test
    public void fixedFiltersPreviewApplyAndDone() throws InterruptedException {
        Bitmap src = picture(97, UNIQUE); // shuffled in blocks of 1 to 4 columns: 97 leaves one over
        fixed_filters f = start(fixed_filters.class, cell(src, 1, fixed_filters.class));
        GridView grid = f.findViewById(R.id.grid_fixedfilters);
        // There are 24 filters, and each thumbnail is 100 pixels wide even though the picture is
        // 97.
        assertEquals(24, grid.getAdapter().getCount());
        for (int i = 0; i < 24; i++)
            assertEquals(100, shown(grid.getAdapter().getView(i, null, grid)).getWidth());

        Bitmap before = edit.bitmap;
        grid.performItemClick(null, 6, 0); // grayscale
        Bitmap grey = shown(f, R.id.imageShow_fixedfilters);
        assertSame(before, edit.bitmap);
        for (int y = 0; y < H; y += 7)
            for (int c : row(grey, y)) assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        // UNIQUE grows in red with x and in green with y, so the grey at the far corner lies well
        // above the grey at (0, 0).
        assertTrue(Color.red(grey.getPixel(96, H - 1)) > Color.red(grey.getPixel(0, 0)) + 100);
        click(f, R.id.fixed_filter_apply);
        assertEquals("Applied!", ShadowToast.getTextOfLatestToast());
        // Apply keeps the screen open and commits the current preview.
        assertSame(grey, edit.bitmap);

        Bitmap old = f.bitmap_copy;
        grid.performItemClick(null, 23, 0); // random_shuffle, on a worker thread
        // Polls up to 500 times, 10 ms apart, running the main looper each time so that the
        // worker's posted result reaches the view; it stops once the shown bitmap changes.
        for (int i = 0; i < 500 && shown(f, R.id.imageShow_fixedfilters) == old; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shuffled = shown(f, R.id.imageShow_fixedfilters);
        assertNotSame(old, shuffled);
        int[] a = row(grey, 0), b = row(shuffled, 0);
        Arrays.sort(a);
        Arrays.sort(b);
        // The sorted rows match, so shuffling only reordered the pixels within row 0.
        assertTrue(Arrays.equals(a, b)); // the same columns, reordered
        ends(f, R.id.fixed_filter_done, Activity.RESULT_OK);
        assertSame(shuffled, edit.bitmap);
    }

    @Test
    public void fixedFiltersApplyWhileAFilterRunsCommitsWhatIsShown() throws InterruptedException {
        fixed_filters f = start(fixed_filters.class, cell(picture(97, UNIQUE), 1, fixed_filters.class));
        GridView grid = f.findViewById(R.id.grid_fixedfilters);
        grid.performItemClick(null, 22, 0); // colour bands, on a worker thread
        Bitmap shown = shown(f, R.id.imageShow_fixedfilters);
        // Waits up to about 5 seconds for the worker to queue work on the main looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        click(f, R.id.fixed_filter_apply); // the bands wait for the screen, unseen
        // Apply commits the bitmap on screen, not the pending bands.
        assertSame(shown, edit.bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the queued work afterwards leaves the shown bitmap as it was.
        assertSame(shown, shown(f, R.id.imageShow_fixedfilters));
    }
}
