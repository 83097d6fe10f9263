/*
 * Drives the animated effect screens through Robolectric, each started from the edit screen's grid
 * over a known gradient. open fills MainActivity.img, builds the edit screen, clicks a grid cell,
 * checks which screen it launched and builds that screen from the same intent. Each test then sets
 * sliders with slide, runs draws with bake and hands the result over with apply. It checks the
 * result pixel by pixel against source with count, and cancelKeeps reopens the screen to show that
 * a cancelled bake leaves edit.bitmap alone. The helpers assume a 60x40 picture, so only open
 * takes another height.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The animated effects, each opened from the edit screen's grid over a 60x40 gradient. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedEffectsTest {

    /**
     * edit.bitmap as the edit screen set it up, kept as the before picture even after apply
     * replaces edit.bitmap.
     */
    Bitmap source;
    /**
     * Launch intent from the last open, reused by cancelKeeps so the reopened screen is started
     * the same way.
     */
    Intent started;

    <T extends Activity> T open(int cell, Class<T> type) {
        return open(cell, type, 40);
    }

    <T extends Activity> T open(int cell, Class<T> type, int height) {
        // Red 40+3x and green 30+5y set each pixel apart, e.g. (0, 0) is rgb(40, 30, 200); every
        // channel stays in 0..255 at 60x40, with blue lowest at 200-59-39 = 102.
        MainActivity.img = Bitmap.createBitmap(60, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < height; y++) MainActivity.img.setPixel(x, y, Color.rgb(40 + 3 * x, 30 + 5 * y, 200 - x - y));
        edit editScreen = Robolectric.buildActivity(edit.class).setup().get();
        source = edit.bitmap;
        ((GridView) editScreen.findViewById(R.id.grid_edit)).performItemClick(null, cell, 0);
        // The grid click must have started a screen for a result; the next check fails at once if
        // the cell opens another class.
        started = shadowOf(editScreen).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static void slide(Activity screen, int bar, int progress, int label, String shown) {
        ((SeekBar) screen.findViewById(bar)).setProgress(progress);
        assertEquals(shown, ((TextView) screen.findViewById(label)).getText().toString());
    }

    /** Bake, then draw the effect's view: each draw runs one step. */
    static void bake(Activity screen, int bake, int view, int frames) {
        screen.findViewById(bake).performClick();
        // An off-screen 400x400 canvas for the view to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) screen.findViewById(view).draw(canvas);
    }

    /** Apply hands the view's frame itself to edit.bitmap, at the picture's size. */
    static Bitmap apply(Activity screen, int apply, Bitmap frame) {
        screen.findViewById(apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Identity, not equal pixels: a copy would fail here.
        assertSame(frame, edit.bitmap);
        // Fixed at 60x40, so apply only suits pictures opened at the default height.
        assertEquals(60, frame.getWidth());
        assertEquals(40, frame.getHeight());
        return frame;
    }

    /** The same screen opened again, baked and cancelled, leaves edit.bitmap and its pixels alone. */
    <T extends Activity> void cancelKeeps(Class<T> type, int bake, int view, int cancel) {
        // kept is the frame an earlier apply handed over; pixels is a separate read-only copy for
        // comparing content afterwards.
        Bitmap kept = edit.bitmap, pixels = kept.copy(Bitmap.Config.ARGB_8888, false);
        T again = Robolectric.buildActivity(type, started).setup().get();
        bake(again, bake, view, 2);
        again.findViewById(cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertSame(kept, edit.bitmap);
        assertTrue(pixels.sameAs(kept));
    }

    /**
     * Predicate over a pixel's source colour and its output colour, both ARGB ints.
     */
    interface Rule { boolean holds(int before, int after); }

    /**
     * Visits all 60x40 = 2400 pixels, so a count of 2400 means the rule held everywhere.
     */
    int count(Bitmap out, Rule rule) {
        int n = 0;
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++) if (rule.holds(source.getPixel(x, y), out.getPixel(x, y))) n++;
        return n;
    }

    @Test
    public void channel1AtMode1KeepsOnlyGreen() {
        // Grid cell 12 opens channel1; the cell numbers follow the edit screen's grid order.
        channel1 screen = open(12, channel1.class);
        slide(screen, R.id.seekBarchannel1, 20, R.id.textViewchannel1, "1");
        bake(screen, R.id.bakechannel1, R.id.viewchannel1, 2);
        // No steps are left after two draws.
        assertEquals(0, screen.image.steps);
        Bitmap out = apply(screen, R.id.applychannel1, screen.image.frame);
        // Masking with 0xff00ff00 keeps alpha and green and zeroes red and blue, so rgb(40, 30,
        // 200) must come out as 0xFF001E00.
        assertEquals(2400, count(out, (before, after) -> after == (before & 0xff00ff00)));
        cancelKeeps(channel1.class, R.id.bakechannel1, R.id.viewchannel1, R.id.cancelchannel1);
    }

    @Test
    public void channel2OnlyZeroesChannels() {
        channel2 screen = open(13, channel2.class);
        slide(screen, R.id.seekBarchannel2, 0, R.id.textViewchannel2, "5");
        slide(screen, R.id.seekBar1channel2, 1, R.id.textView5channel2, "50");
        bake(screen, R.id.bakechannel2, R.id.viewchannel2, 10);
        // Ten draws still leave 40 steps, while the other effects here are checked at zero.
        assertEquals(40, screen.image.steps);
        Bitmap out = apply(screen, R.id.applychannel2, screen.image.frame);
        // Each channel is either the picture's or zero, and the spins zeroed each of red, green, blue.
        assertEquals(2400, count(out, (before, after) -> {
            for (int shift = 0; shift < 32; shift += 8) {
                int b = before >>> shift & 0xff, a = after >>> shift & 0xff;
                // A changed byte must be zero, and alpha (shift 24) may not change at all.
                if (a != b && (a != 0 || shift == 24)) return false;
            }
            return true;
        }));
        for (int shift = 0; shift < 24; shift += 8) {
            // Copied into a local so the lambda can capture it.
            int channel = shift;
            assertTrue(count(out, (before, after) -> (after >>> channel & 0xff) == 0) > 0);
        }
        cancelKeeps(channel2.class, R.id.bakechannel2, R.id.viewchannel2, R.id.cancelchannel2);
    }

    @Test
    public void isingTurnsCellsBlack() {
        ising screen = open(9, ising.class);
        slide(screen, R.id.seekBarising, 3, R.id.textViewising, "30");
        slide(screen, R.id.seekBartempising, 1, R.id.textView5ising, "50");
        bake(screen, R.id.bakeising, R.id.viewising, 50);
        assertEquals(0, screen.image.steps);
        assertEquals(30, screen.image.sw);
        assertEquals(20, screen.image.sh);
        Bitmap out = apply(screen, R.id.applyising, screen.image.frame);
        // Every pixel is either untouched or black, and some are black.
        assertEquals(2400, count(out, (before, after) -> after == before || after == Color.BLACK));
        assertTrue(count(out, (before, after) -> after == Color.BLACK) > 0);
        cancelKeeps(ising.class, R.id.bakeising, R.id.viewising, R.id.cancelising);
    }

    @Test
    public void aWideStripGetsOneRowOfCells() {
        // 60x5 at the lowest setting, 5 cells across: 5/60 of 5 rows rounds down to none.
        channel2 c2 = open(13, channel2.class, 5);
        slide(c2, R.id.seekBarchannel2, 0, R.id.textViewchannel2, "5");
        bake(c2, R.id.bakechannel2, R.id.viewchannel2, 2);
        assertEquals(1, c2.image.sh);
        ising is = open(9, ising.class, 5);
        slide(is, R.id.seekBarising, 0, R.id.textViewising, "5");
        bake(is, R.id.bakeising, R.id.viewising, 2);
        // The Ising grid keeps at least one row in the same way.
        assertEquals(1, is.image.sh);
    }

    @Test
    public void linesPaintsWholeRows() {
        lines screen = open(11, lines.class);
        slide(screen, R.id.seekBarlines, 5, R.id.textViewlines, "25.0");
        bake(screen, R.id.bakelines, R.id.viewlines, 25);
        assertEquals(0, screen.image.steps);
        Bitmap out = apply(screen, R.id.applylines, screen.image.frame);
        // The picture's rows are gradients: a row is either left alone or one colour end to end.
        int painted = 0;
        for (int y = 0; y < 40; y++) {
            int same = 0, flat = 0;
            for (int x = 0; x < 60; x++) {
                // Red rises by 3 per column, so an untouched row is never flat and the two counts
                // cannot both be 60.
                if (out.getPixel(x, y) == source.getPixel(x, y)) same++;
                if (out.getPixel(x, y) == out.getPixel(0, y)) flat++;
            }
            assertTrue(same == 60 || flat == 60);
            if (flat == 60) painted++;
        }
        // At least one row is painted and no more than 25.
        assertTrue(painted > 0 && painted <= 25);
        cancelKeeps(lines.class, R.id.bakelines, R.id.viewlines, R.id.cancellines);
    }

    @Test
    public void noise3RecoloursRandomPixels() {
        noise3 screen = open(10, noise3.class);
        slide(screen, R.id.seekBarnoise3, 1, R.id.textViewnoise3, "100.0");
        bake(screen, R.id.bakenoise3, R.id.viewnoise3, 100);
        assertEquals(0, screen.image.steps);
        Bitmap out = apply(screen, R.id.applynoise3, screen.image.frame);
        // 100 steps of 1000 random pixels reach nearly all of them; each keeps its alpha.
        assertTrue(count(out, (before, after) -> before != after) > 2300);
        assertEquals(2400, count(out, (before, after) -> Color.alpha(after) == 255));
        cancelKeeps(noise3.class, R.id.bakenoise3, R.id.viewnoise3, R.id.cancelnoise3);
    }

    @Test
    public void randomWalkPaintsATrailFromTheCorner() {
        random_walk screen = open(14, random_walk.class);
        slide(screen, R.id.seekBar_rw, 50, R.id.textView_rw, "0.5");
        assertEquals(0.125, screen.image.pf1, 1e-9);
        bake(screen, R.id.bake_rw, R.id.view_rw, 3);
        assertEquals(997, screen.image.steps);
        // Apply mid-run hands back the frame as it is.
        Bitmap out = apply(screen, R.id.apply_rw, screen.image.frame);
        // The walk starts at (0, 0) heading right; every painted pixel touches another (with wrap).
        assertTrue(out.getPixel(1, 0) != source.getPixel(1, 0));
        int lone = 0;
        for (int x = 0; x < 60; x++)
            for (int y = 0; y < 40; y++) {
                if (out.getPixel(x, y) == source.getPixel(x, y)) continue;
                boolean touches = false;
                for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    // Adding 60 or 40 before the modulo keeps left and up moves non-negative: x =
                    // 0 with dx = -1 gives (0 - 1 + 60) % 60 = 59.
                    int nx = (x + d[0] + 60) % 60, ny = (y + d[1] + 40) % 40;
                    touches |= out.getPixel(nx, ny) != source.getPixel(nx, ny);
                }
                // A changed pixel with no changed neighbour would break the trail.
                if (!touches) lone++;
            }
        assertEquals(0, lone);
        cancelKeeps(random_walk.class, R.id.bake_rw, R.id.view_rw, R.id.cancel_rw);
    }
}
