/*
 * Tests the draw_alpha screen, where finger strokes lower the alpha of the picture the view holds
 * and Apply fills the cleared parts from the clean picture. start puts a clean gradient in
 * MainActivity.img, overwrites edit.bitmap with seeded random noise, keeps a copy as noisy and
 * opens draw_alpha from grid cell 0 of the edit screen. Strokes are given in picture pixels and
 * scaled by the view's ratio. The static helpers smooth, shot, pinch, panAndZoom, controls and
 * icon take the screen and view ids as arguments, so they do not rely on this class's fields.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawAlphaTest {

    /**
     * clean is the picture the strokes reveal; noisy is edit.bitmap as it stood before draw_alpha
     * opened.
     */
    Bitmap clean, noisy;
    draw_alpha activity;
    draw_alphaCanvas canvas;

    /** The clean picture in MainActivity.img, noise on edit.bitmap, then grid cell 0 of the edit screen. */
    @Before
    public void start() {
        // Red x, green 255 - x, blue 2y, all in range for 160x100, e.g. (80, 50) is rgb(80, 175,
        // 100).
        clean = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 100; y++) clean.setPixel(x, y, Color.rgb(x, 255 - x, 2 * y));
        MainActivity.img = clean;
        edit screen = Robolectric.buildActivity(edit.class).setup().get();
        // Fixed seed so the noise is the same each run; OR-ing 0xFF000000 keeps every pixel
        // opaque, so alpha starts at 255 everywhere.
        Random random = new Random(1);
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 100; y++) edit.bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
        // Taken before draw_alpha opens, as a read-only reference for cancel and for untouched
        // pixels.
        noisy = edit.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ((GridView) screen.findViewById(R.id.grid_edit)).performItemClick(null, 0, 0);
        activity = Robolectric.buildActivity(draw_alpha.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        canvas = activity.findViewById(R.id.viewwhite_alpha);
    }

    /** A finger stroke from (x0, y) to (x1, y), in picture pixels. */
    static void stroke(View view, float ratio, float x0, float x1, float y) {
        // Picture coordinates times ratio give view coordinates; DOWN, two MOVEs through the
        // midpoint, then UP, with rising event times.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0 * ratio, y * ratio, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2 * ratio, y * ratio, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1 * ratio, y * ratio, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1 * ratio, y * ratio, 0));
    }

    void stroke(float y) {
        // Across x 20 to 140, so (80, y) lies mid-stroke and (10, y) lies to its left.
        stroke(canvas, canvas.ratio, 20, 140, y);
    }

    int alpha(int x, int y) {
        return Color.alpha(canvas.bitmap.getPixel(x, y));
    }

    /** Pixels with alpha below min. */
    static int count(Bitmap bitmap, int min) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) if (Color.alpha(bitmap.getPixel(x, y)) < min) n++;
        return n;
    }

    void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Each channel within 8 of the expected colour (the default brush is feathered by 1 px). */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals((expected >>> shift) & 255, (actual >>> shift) & 255, 8);
    }

    @Test
    public void strokeClearsAndApplyWritesTheCleanPicture() {
        stroke(50);
        assertTrue(alpha(80, 50) < 8);
        click(R.id.applywhite_alpha);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        near(clean.getPixel(80, 50), edit.bitmap.getPixel(80, 50));
        // 30 rows away from the stroke, or left of it, the noisy pixels must come through exactly.
        assertEquals(noisy.getPixel(80, 20), edit.bitmap.getPixel(80, 20));
        assertEquals(noisy.getPixel(10, 50), edit.bitmap.getPixel(10, 50));
    }

    @Test
    public void slidersChangeWhatAStrokeClears() {
        // Opens the tune panel before the stroke with default settings.
        click(R.id.drawalpha_tune);
        stroke(50);
        // thin counts cleared pixels and soft any lowered ones, for the default settings.
        int thin = count(canvas.bitmap, 8), soft = count(canvas.bitmap, 255);
        click(R.id.alpha_reset);
        slide(R.id.seekBar_width, 100);
        stroke(50);
        // A wider brush clears more than half again as many pixels.
        assertTrue(count(canvas.bitmap, 8) > thin * 3 / 2);
        click(R.id.alpha_reset);
        slide(R.id.seekBar_width, 50);
        slide(R.id.seekBar_blur, 50);
        stroke(50);
        // Blur widens the partly cleared fringe by more than 100 pixels.
        assertTrue(count(canvas.bitmap, 255) > soft + 100);
        click(R.id.alpha_reset);
        slide(R.id.seekBar_blur, 0);
        slide(R.id.seekBar_alpha, 50);
        stroke(50);
        // Half opacity leaves alpha near 128 instead of clearing it.
        assertEquals(128, alpha(80, 50), 2);
        assertEquals("0.50", ((TextView) activity.findViewById(R.id.textalpha_opacity)).getText().toString());
    }

    @Test
    public void undoRedoAndReset() {
        stroke(30);
        stroke(70);
        // Undo drops only the last stroke.
        click(R.id.drawalpha_undo);
        assertEquals(255, alpha(80, 70));
        assertTrue(alpha(80, 30) < 8);
        click(R.id.drawalpha_redo);
        assertTrue(alpha(80, 70) < 8);
        click(R.id.alpha_reset);
        // Redo after reset restores nothing: both rows are opaque and the pixel matches the noise
        // exactly.
        click(R.id.drawalpha_redo);
        assertEquals(255, alpha(80, 30));
        assertEquals(255, alpha(80, 70));
        assertEquals(noisy.getPixel(80, 30), canvas.bitmap.getPixel(80, 30));
    }

    /** Clicks Smooth and waits for the worker to hand the redraw to the main thread. */
    static void smooth(Activity activity, int button, View bottom) throws InterruptedException {
        // Cleared first, so only an invalidate after the click counts.
        shadowOf(bottom).clearWasInvalidated();
        activity.findViewById(button).performClick();
        // Waits up to 500 x 10 ms = 5 s, idling the main looper each time so work posted from the
        // worker gets to run.
        for (int i = 0; i < 500 && !shadowOf(bottom).wasInvalidated(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(bottom).wasInvalidated());
    }

    @Test
    public void smoothFeathersTheEdgesOnAWorker() throws InterruptedException {
        stroke(50);
        // Pixels with alpha from 20 to 234: the partly cleared edge of the stroke.
        int edges = count(canvas.bitmap, 235) - count(canvas.bitmap, 20);
        smooth(activity, R.id.draw_alpha_smooth, activity.findViewById(R.id.viewwhite_alpha_bottom));
        assertFalse(canvas.smoothing);
        // Smoothing must add more than 50 such pixels while leaving row 20 alone.
        assertTrue(count(canvas.bitmap, 235) - count(canvas.bitmap, 20) > edges + 50);
        assertEquals(255, alpha(80, 20));
        assertEquals(noisy.getPixel(80, 20), canvas.bitmap.getPixel(80, 20));
    }

    @Test
    public void swapEditsTheOriginal() {
        click(R.id.checkBox_draw_alpha);
        // With the box checked, the view shows the clean picture, so a stroke reveals the noise.
        assertEquals(clean.getPixel(80, 50), canvas.bitmap.getPixel(80, 50));
        stroke(50);
        Bitmap shot = shot(activity.findViewById(R.id.framelayout_drawalpha));
        float r = canvas.ratio;
        // (80.5 * r) hits the centre of picture pixel 80 on screen.
        near(noisy.getPixel(80, 50), shot.getPixel((int) (80.5f * r), (int) (50.5f * r)));
        assertEquals(clean.getPixel(80, 20), shot.getPixel((int) (80.5f * r), (int) (20.5f * r)));
        click(R.id.applywhite_alpha);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Apply in this mode writes the noise where the stroke went and the clean picture
        // elsewhere.
        near(noisy.getPixel(80, 50), edit.bitmap.getPixel(80, 50));
        assertEquals(clean.getPixel(80, 20), edit.bitmap.getPixel(80, 20));
    }

    /** What the frame shows on screen. */
    static Bitmap shot(View frame) {
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shot));
        return shot;
    }

    /** Two fingers 2*spread pixels apart. */
    static MotionEvent pinch(int action, float spread) {
        // Pointer 0 keeps the default id 0; pointer 1 gets id 1.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = 100 - spread;
        c[1].x = 100 + spread;
        c[0].y = c[1].y = 100;
        // Both pointers lie on y = 100, 2*spread apart around x = 100; x and y precision are 1 and
        // the other fields 0.
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Pans and pinches (pan mode): no stroke is drawn and the picture is shown twice as big. */
    static void panAndZoom(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 100, 0));
        // Pointer index 1 goes into the action so the second finger is the one going down, 40 px
        // from the first; spreading to 80 px doubles the distance, which the zoom test checks as a
        // doubled ratio.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 40));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 100, 0));
    }

    /**
     * Tune, Zoom (with what a finger does in pan mode), Fullscreen, then Back out of each and twice
     * to leave. Ids: frame, tune, a slider panel, zoom, undo, fullscreen.
     */
    static void controls(Activity activity, int[] ids, Runnable inPanMode) {
        // Full display height from system metrics; the frame starts at half of it.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        View frame = activity.findViewById(ids[0]), tune = activity.findViewById(ids[1]);
        View panel = activity.findViewById(ids[2]), undo = activity.findViewById(ids[4]);
        assertEquals(height / 2, frame.getLayoutParams().height);
        assertEquals(View.GONE, panel.getVisibility());
        tune.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        tune.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // The third click leaves the panel open, so the first Back below has it to close.
        tune.performClick();
        activity.findViewById(ids[3]).performClick();
        // In pan mode the zoom button shows the brush icon, and undo and tune are hidden.
        assertEquals(R.drawable.brush_icon, icon(activity, ids[3]));
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(View.GONE, tune.getVisibility());
        inPanMode.run();
        activity.findViewById(ids[5]).performClick();
        assertEquals(height, frame.getLayoutParams().height);
        assertEquals(R.drawable.ic_fullscreen_exit_black_24dp, icon(activity, ids[5]));

        activity.onBackPressed();
        // The first Back closes the panel; zoom mode is still on, as undo stays hidden.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, undo.getVisibility());
        activity.onBackPressed();
        // The second Back leaves pan mode but keeps fullscreen.
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertEquals(R.drawable.zoom_in_icon, icon(activity, ids[3]));
        assertEquals(height, frame.getLayoutParams().height);
        activity.onBackPressed();
        assertEquals(height / 2, frame.getLayoutParams().height);
        assertEquals(R.drawable.ic_fullscreen_black_24dp, icon(activity, ids[5]));
        activity.onBackPressed();
        // The fourth Back only warns; the fifth finishes.
        assertEquals("Please press BACK again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static int icon(Activity activity, int id) {
        // The resource id the button's drawable was made from.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void zoomTuneFullscreenAndBack() {
        float fit = canvas.ratio;
        controls(activity, new int[]{R.id.framelayout_drawalpha, R.id.drawalpha_tune, R.id.drawalpha_layout2,
                R.id.drawalpha_zoom, R.id.drawalpha_undo, R.id.drawalpha_fullscreen}, () -> {
            panAndZoom(canvas);
            // The pinch doubled the fit ratio, and the one-finger drag drew no path.
            assertEquals(2 * fit, canvas.ratio, 0.01);
            assertTrue(canvas.paths.isEmpty());
        });
    }

    @Test
    public void cancelLeavesTheEdit() {
        stroke(50);
        click(R.id.cancelwhite_alpha);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The stroke never reached edit.bitmap.
        assertTrue(noisy.sameAs(edit.bitmap));
    }
}
