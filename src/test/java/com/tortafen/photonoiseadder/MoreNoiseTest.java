/*
 * Tests the list screen reached from the start screen's More noise button and the screen_noise
 * screen it opens. click() taps a list row and returns the start-for-result it caused, or null,
 * clearing recorded starts each time so calls never see each other's intents. Patterns are
 * numbered 1 to 5 and sit at list positions 0 to 4; the chosen number is kept in the static
 * more_noise.pattern. Rendering is checked by drawing the view into off-screen bitmaps and
 * comparing successive frames.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreNoiseTest {

    more_noise list;

    /** Opens the list the way the start screen's More noise button does. */
    @Before
    public void openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_morenoise).performClick();
        list = Robolectric.buildActivity(more_noise.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Clears anything recorded during setup so the first click() reads only its own start.
        shadowOf(list).clearNextStartedActivities();
    }

    ShadowActivity.IntentForResult click(int position) {
        ListView view = list.findViewById(R.id.list_morenoise);
        shadowOf(view).performItemClick(position);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Clearing leftovers makes a later click that starts nothing return null.
        shadowOf(list).clearNextStartedActivities();
        return started;
    }

    /** Opens screen_noise from the list entry for the pattern, as a user would. */
    screen_noise openPattern(int pattern) {
        ShadowActivity.IntentForResult started = click(pattern - 1);
        return Robolectric.buildActivity(screen_noise.class, started.intent).setup().get();
    }

    @Test
    public void listOpensTheFivePatterns() {
        ListView view = list.findViewById(R.id.list_morenoise);
        // Six rows: five patterns and a trailing text row.
        assertEquals(6, view.getAdapter().getCount());
        assertEquals("More coming soon", view.getAdapter().getItem(5));
        for (int p = 1; p <= 5; p++) {
            ShadowActivity.IntentForResult started = click(p - 1);
            assertEquals(p, more_noise.pattern);
            assertEquals(screen_noise.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(2, started.requestCode);
        }
        // The last row starts nothing and keeps pattern at 5 from the previous tap.
        assertNull(click(5));
        assertEquals(5, more_noise.pattern);
    }

    static int[] frame(mynameCanvas view) {
        // Each call draws the view once more into a new bitmap; pixels are row-major, index
        // y·width + x.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        return pixels;
    }

    @Test
    public void patternsAnimate() {
        // Vertical stripes, 20 px red then 20 px blue.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // x/20 even gives red, so columns 0-19 are red, 20-39 blue, and so on: 5 red and 5 blue
        // stripes.
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                picture.setPixel(x, y, (x / 20) % 2 == 0 ? Color.RED : Color.BLUE);
        MainActivity.img = picture;

        for (int pattern : new int[]{1, 4}) {
            mynameCanvas view = openPattern(pattern).findViewById(R.id.view_screen_noise);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
            int[] last = frame(view);
            // Three draws in a row must each differ from the one before, proving the pattern
            // changes between frames.
            for (int i = 0; i < 3; i++) {
                int[] next = frame(view);
                assertFalse(Arrays.equals(last, next));
                last = next;
            }
            if (pattern == 4) {
                // Under the circles the stripes still show: red stripes redder than blue ones.
                int w = view.getWidth();
                long redInRed = 0, redInBlue = 0;
                for (int x = 0; x < 200; x++)
                    for (int y = 0; y < 100; y++)
                        if ((x / 20) % 2 == 0) redInRed += Color.red(last[y * w + x]) - Color.blue(last[y * w + x]);
                        else redInBlue += Color.red(last[y * w + x]) - Color.blue(last[y * w + x]);
                // Each stripe colour covers 5 stripes of 20x100, 10000 pixels, so dividing gives
                // the mean red minus blue: +255 for pure red, -255 for pure blue, and it must stay
                // beyond ±40.
                assertTrue(redInRed / 10000 > 40 && redInBlue / 10000 < -40);
            }
        }
    }

    @Test
    public void touchAsksForBackAndBackReturnsToTheList() {
        ShadowActivity.IntentForResult started = click(0);
        screen_noise screen = Robolectric.buildActivity(screen_noise.class, started.intent).setup().get();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (50, 50) is enough to raise the toast.
        screen.findViewById(R.id.view_screen_noise).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertEquals("Press Back!", ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The screen's result is fed back to the list on the same intent, as the system would.
        shadowOf(list).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The interstitial is asked for but has not loaded: nothing else opens.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }
}
