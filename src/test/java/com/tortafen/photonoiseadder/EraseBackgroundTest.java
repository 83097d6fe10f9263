/*
 * Tests the erase background screen, opened for result from the start screen's button with a
 * generated 160x100 picture in MainActivity.img. Strokes are drawn on the erasebackgroundCanvas
 * view through DrawAlphaTest's shared helpers, and alpha is read from the canvas's own bitmap. The
 * intent captured in start() is later fed back to the start screen to check what Apply hands over,
 * while Cancel and Save are checked against an untouched snapshot of the picture.
 */
package com.tortafen.photonoiseadder;

import static com.tortafen.photonoiseadder.DrawAlphaTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseBackgroundTest {

    /**
     * copy is an immutable snapshot, compared after Cancel to show the stroke never touched the
     * start screen's picture.
     */
    Bitmap picture, copy;
    MainActivity main;
    ShadowActivity.IntentForResult started;
    erasebackground activity;
    erasebackgroundCanvas canvas;

    /** A picture loaded on the start screen, then its Erase background button. */
    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Colour rgb(x, 255 - x, 2y) differs from column to column and row to row, fully opaque,
        // with blue reaching 198 on the last row, so exact pixel equality pins down position.
        picture = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.rgb(x, 255 - x, 2 * y));
        copy = picture.copy(Bitmap.Config.ARGB_8888, false);
        MainActivity.img = picture;
        main.findViewById(R.id.main_erasebackground).performClick();
        // Kept so the result can later be delivered back to the start screen with the same intent.
        started = shadowOf(main).getNextStartedActivityForResult();
        activity = Robolectric.buildActivity(erasebackground.class, started.intent).setup().get();
        canvas = activity.findViewById(R.id.viewwhite_alpha1);
    }

    void stroke(float y) {
        // The current canvas.ratio is passed so the stroke spans picture columns 20 to 140 on row
        // y whatever the display scale.
        DrawAlphaTest.stroke(canvas, canvas.ratio, 20, 140, y);
    }

    int alpha(int x, int y) {
        return Color.alpha(canvas.bitmap.getPixel(x, y));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void strokeErasesAndApplyShowsItOnTheStartScreen() {
        stroke(50);
        // Row 50 is erased while row 20, 30 rows away, keeps full alpha, so the stroke's reach is
        // under 30 rows.
        assertTrue(alpha(80, 50) < 8);
        assertEquals(255, alpha(80, 20));
        Bitmap shot = DrawAlphaTest.shot(activity.findViewById(R.id.layout_erase_background1));
        float r = canvas.ratio;
        // Picture pixel (x, y) is sampled on screen at the centre of its scaled square,
        // ((x+0.5)·r, (y+0.5)·r).
        assertEquals(picture.getPixel(80, 20), shot.getPixel((int) (80.5f * r), (int) (20.5f * r)));
        assertTrue(Color.alpha(shot.getPixel((int) (75.5f * r), (int) (51.5f * r))) < 32); // between the grid lines
        click(R.id.applywhite_alpha1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Apply hands the canvas bitmap itself to the start screen and clears the erase screen's
        // static input.
        assertSame(canvas.bitmap, MainActivity.img);
        assertNull(erasebackground.bitmap);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        ImageView shown = main.findViewById(R.id.imageView);
        assertSame(canvas.bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // The label reports the new 160x100 edit while the original stays at the starting
        // picture's 1024x1024.
        assertEquals("Edit:160x100,  Original:1024x1024", ((TextView) main.findViewById(R.id.textView_mainactivity)).getText().toString());
    }

    @Test
    public void controls() throws InterruptedException {
        stroke(30);
        stroke(70);
        click(R.id.drawalpha_undo1);
        // Undo removes only the later stroke at row 70; redo brings it back.
        assertEquals(255, alpha(80, 70));
        assertTrue(alpha(80, 30) < 8);
        click(R.id.drawalpha_redo1);
        assertTrue(alpha(80, 70) < 8);
        int edges = count(canvas.bitmap, 235) - count(canvas.bitmap, 20);
        DrawAlphaTest.smooth(activity, R.id.draw_alpha_smooth1, activity.findViewById(R.id.view_erase_bottom1));
        // Smoothing must grow the difference between the two counts by more than 50 while leaving
        // row 10, far from both strokes, exactly as before.
        assertTrue(count(canvas.bitmap, 235) - count(canvas.bitmap, 20) > edges + 50);
        assertEquals(picture.getPixel(80, 10), canvas.bitmap.getPixel(80, 10));
        click(R.id.alpha_reset1);
        click(R.id.drawalpha_redo1);
        assertEquals(0, count(canvas.bitmap, 255));

        // Captured before zooming so the zoom can be checked as doubling the fitted scale.
        float fit = canvas.ratio;
        DrawAlphaTest.controls(activity, new int[]{R.id.layout_erase_background1, R.id.drawalpha_tune1, R.id.drawalpha_layout21,
                R.id.drawalpha_zoom1, R.id.drawalpha_undo1, R.id.drawalpha_fullscreen1}, () -> {
            DrawAlphaTest.panAndZoom(canvas);
            assertEquals(2 * fit, canvas.ratio, 0.01);
            assertTrue(canvas.paths.isEmpty());
        });
        assertNull(erasebackground.bitmap);
    }

    @Test
    public void saveWritesATransparentPng() {
        // Robolectric numbers the inserts from 1.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        stroke(50);
        click(R.id.drawalpha_save1);
        assertEquals("Edited Image Saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // The saved PNG keeps transparency, and being lossless it matches the untouched pixel
        // exactly, unlike the JPEG save tolerance.
        assertTrue(Color.alpha(saved.getPixel(80, 50)) < 8);
        assertEquals(picture.getPixel(80, 20), saved.getPixel(80, 20));
    }

    @Test
    public void cancelLeavesThePicture() {
        stroke(50);
        click(R.id.cancelwhite_alpha1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertSame(picture, MainActivity.img);
        // Same object and same pixels: the stroke went only to the canvas's own bitmap.
        assertTrue(copy.sameAs(picture));
        assertNull(erasebackground.bitmap);
    }
}
