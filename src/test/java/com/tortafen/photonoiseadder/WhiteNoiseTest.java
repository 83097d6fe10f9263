/*
 * Drives the white-noise screen end to end: opening it from the edit screen's grid, baking noise
 * at full mix, stepping the bake by drawing the image, then applying or cancelling. The static
 * fields MainActivity.img and edit.bitmap carry the picture between screens, so each test sets one
 * of them before building a screen.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteNoiseTest {

    @Test
    public void bakeMixesNoiseIntoEveryRowAndApplyHandsItBack() {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff808080);
        MainActivity.img = picture;
        edit editScreen = Robolectric.buildActivity(edit.class).setup().get();
        // Keeps the bitmap the edit screen exposes, so it can be compared with the result later.
        Bitmap source = edit.bitmap;
        GridView grid = editScreen.findViewById(R.id.grid_edit);
        // Grid position 4 must start whiteNoise for a result, which the next assertion checks.
        grid.performItemClick(null, 4, 0);
        Intent started = shadowOf(editScreen).getNextStartedActivityForResult().intent;
        assertEquals(whiteNoise.class.getName(), started.getComponent().getClassName());

        // Reusing the started intent builds whiteNoise exactly as edit launched it.
        whiteNoise screen = Robolectric.buildActivity(whiteNoise.class, started).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekBarwhitenoise)).setProgress(100);
        // Progress 100 shows as 1.0, the full mix.
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.textViewwhitenoise)).getText().toString());
        screen.findViewById(R.id.bakewhitenoise).performClick();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Each draw advances the bake. The ten-frame cap makes a bake that never finishes fail the
        // assertion below instead of hanging. At twenty rows a draw, as the second test shows,
        // forty rows take two draws.
        for (int frame = 0; frame < 10 && screen.image.steps > 0; frame++) {
            screen.image.draw(canvas);
        }
        assertEquals(0, screen.image.steps);
        screen.findViewById(R.id.applywhitenoise).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Apply hands back the image's own frame object, not a copy.
        assertSame(screen.image.frame, edit.bitmap);
        assertEquals(60, edit.bitmap.getWidth());
        assertEquals(40, edit.bitmap.getHeight());
        // At a mix of 1 each pixel is pure noise: the first and last rows no longer hold the grey.
        int changed = 0;
        for (int x = 0; x < 60; x++) {
            if (edit.bitmap.getPixel(x, 0) != source.getPixel(x, 0)) changed++;
            if (edit.bitmap.getPixel(x, 39) != source.getPixel(x, 39)) changed++;
        }
        assertNotEquals(0, changed);
        // The source pixel is still grey, so baking did not write into the source bitmap.
        assertEquals(0xff808080, source.getPixel(0, 0));
    }

    @Test
    public void pauseHoldsTheRowsAndCancelLeavesThePicture() {
        Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        // Setting edit.bitmap directly lets whiteNoise start without an edit screen or intent.
        edit.bitmap = picture;
        whiteNoise screen = Robolectric.buildActivity(whiteNoise.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        screen.findViewById(R.id.bakewhitenoise).performClick();
        screen.image.draw(canvas);
        // One draw bakes twenty rows: 100 minus 20 leaves 80.
        assertEquals(80, screen.image.steps);
        screen.findViewById(R.id.pausewhitenoise).performClick();
        screen.image.draw(canvas);
        // While paused, drawing leaves the count at 80. The second pause click resumes the bake.
        assertEquals(80, screen.image.steps);
        screen.findViewById(R.id.pausewhitenoise).performClick();
        screen.image.draw(canvas);
        assertEquals(60, screen.image.steps);

        screen.findViewById(R.id.cancelwhitenoise).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Cancel leaves edit.bitmap as the same object it was before.
        assertSame(picture, edit.bitmap);
    }
}
