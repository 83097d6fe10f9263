/*
 * Drives the edit screen the way a user reaches it: each test builds the start screen, puts a
 * generated picture into the shared static MainActivity.img, clicks Edit, and builds the edit
 * activity from the intent that click started. Because edit reads and replaces the static
 * edit.bitmap, the checks compare object identity (assertSame/assertNotSame) as well as pixels.
 * Saving and sharing are observed through an in-memory stream that written() registers for the
 * first MediaStore insert, so it must be registered before the button is clicked.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode is needed here because the tests set, read and compare real pixels and
 * decode real JPEG bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest {

    edit activity;

    /** A dark 200x100 picture: coloured vertical stripes over a vertical gradient, no black. */
    static Bitmap picture() {
        // Columns alternate every 10 px: x=5,y=99 gives rgb(120,119,30), brightness 269, the most
        // in the picture; x=15,y=0 gives rgb(20,40,60). Every pixel has brightness above 0, so a
        // dark check can only be met by drawn text.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                b.setPixel(x, y, x % 20 < 10 ? Color.rgb(120, 20 + y, 30) : Color.rgb(20, 40, 60 + y / 2));
        return b;
    }

    /** The start screen with a picture loaded, its Edit button clicked, and the screen it starts. */
    @Before
    public void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, once the start screen has put its own 1024x1024 starting picture in
        // place, so the Edit click hands over this one.
        MainActivity.img = picture();
        main.findViewById(R.id.edit).performClick();
        // Building from the started intent gives edit the same extras the real click would
        // deliver.
        activity = Robolectric.buildActivity(edit.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    Bitmap shown() {
        // Returns the exact Bitmap object the ImageView holds, so identity checks against
        // edit.bitmap are meaningful.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageShow)).getDrawable()).getBitmap();
    }

    static int brightness(int c) {
        // Sum of the three channels, 0 for black up to 765 for white.
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void opensWithACopyAndFifteenThumbnails() {
        assertNotSame(MainActivity.img, edit.bitmap);
        assertTrue(edit.bitmap.isMutable());
        assertTrue(edit.bitmap.sameAs(MainActivity.img));
        assertSame(edit.bitmap, shown());

        GridView grid = activity.findViewById(R.id.grid_edit);
        assertEquals(15, grid.getAdapter().getCount());
        // A thumbnail without any effect; the effect cells must differ from it, proving each
        // applies something.
        Bitmap plain = Bitmap.createScaledBitmap(edit.bitmap, 100, 50, true);
        for (int n = 0; n < 15; n++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(n, null, grid);
            assertEquals(200, cell.getLayoutParams().width);
            Bitmap icon = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            if (n < 3) {
                // A white tile with black words on it.
                assertEquals(100, icon.getHeight());
                assertEquals(Color.WHITE, icon.getPixel(99, 99));
                // 765 is the highest possible brightness, so any drawn pixel lowers it; below 300
                // means black-ish text is present.
                int darkest = 765;
                for (int y = 0; y < 100; y++)
                    for (int x = 0; x < 100; x++)
                        darkest = Math.min(darkest, brightness(icon.getPixel(x, y)));
                assertTrue("cell " + n, darkest < 300);
            } else {
                // The picture shrunk to 100 wide with the cell's effect on it.
                assertEquals(50, icon.getHeight());
                assertFalse("cell " + n, icon.sameAs(plain));
            }
        }
    }

    @Test
    public void aCellStartsItsEffectAndOnlyApplyChangesThePicture() {
        // Indexed by grid position; position 4 (whiteNoise) is reused below to exercise Cancel and
        // Apply.
        Class<?>[] screens = {draw_alpha.class, fixed_filters.class, myCanvasactivity.class, rgb_glitch.class,
                whiteNoise.class, pix.class, glitch.class, random_shift.class, Blur.class, ising.class,
                noise3.class, lines.class, channel1.class, channel2.class, random_walk.class};
        GridView grid = activity.findViewById(R.id.grid_edit);
        for (int n = 0; n < 15; n++) {
            // Simulates a tap at position n; each tap should start the matching screen for result
            // with request code 1.
            grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, 0);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(screens[n].getName(), started.intent.getComponent().getClassName());
            assertEquals(1, started.requestCode);
        }

        Bitmap old = edit.bitmap;
        // Cancel runs first and Apply last, so the final state reflects Apply; each pass builds a
        // fresh whiteNoise screen from the started intent and feeds its result back to edit.
        for (int button : new int[]{R.id.cancelwhitenoise, R.id.applywhitenoise}) {
            grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 0);
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            whiteNoise noise = Robolectric.buildActivity(whiteNoise.class, intent).setup().get();
            noise.findViewById(button).performClick();
            assertTrue(noise.isFinishing());
            shadowOf(activity).receiveResult(intent, shadowOf(noise).getResultCode(), shadowOf(noise).getResultIntent());
        }
        // Cancel left the picture; Apply put in a new one, and the screen shows it.
        assertNotSame(old, edit.bitmap);
        assertSame(edit.bitmap, shown());
    }

    /** Where the first picture that edit writes goes: Robolectric numbers the inserts from 1. */
    static final Uri WRITTEN = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

    /**
     * Each test calls this at most once and before its click, so the first insert's bytes land in
     * the returned buffer.
     */
    ByteArrayOutputStream written() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(WRITTEN, out);
        return out;
    }

    @Test
    public void saveWritesAWatermarkedJpeg() {
        ByteArrayOutputStream out = written();
        // An immutable snapshot taken before saving, to prove saving leaves the working picture
        // untouched.
        Bitmap working = edit.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        activity.findViewById(R.id.imageButton_edit_save).performClick();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(working.sameAs(edit.bitmap)); // the watermark goes on the saved copy alone
        assertEquals("image/jpeg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // Decoded at 200x100, the save keeps the picture's full size rather than a thumbnail.
        Bitmap saved = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // The top half is the picture; white words brighten the bottom-left corner.
        int top = 0, corner = 0;
        // JPEG is lossy, so the top rows allow up to 59 of brightness difference; in the bottom
        // rows the brightest original pixel is 269, and white text at 765 raises that by far more
        // than 200.
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 50; y++)
                top = Math.max(top, Math.abs(brightness(saved.getPixel(x, y)) - brightness(MainActivity.img.getPixel(x, y))));
            for (int y = 85; y < 100; y++)
                corner = Math.max(corner, brightness(saved.getPixel(x, y)) - brightness(MainActivity.img.getPixel(x, y)));
        }
        assertTrue("top " + top, top < 60);
        assertTrue("corner " + corner, corner > 200);
    }

    @Test
    public void shareWritesThePictureAndOffersIt() {
        ByteArrayOutputStream out = written();
        activity.findViewById(R.id.imageButton_edit_share).performClick();
        // Sharing starts a chooser whose wrapped SEND intent points at the same first insert.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected type is the exact upper-case string the screen sets.
        assertEquals("image/JPEG", send.getType());
        assertEquals(WRITTEN, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(200, BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()).getWidth());
    }

    @Test
    public void backTwiceLeaves() {
        activity.onBackPressed();
        assertEquals("Please press BACK again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Waiting 2100 ms lets the first press lapse, so the next press only warns again and the
        // third, coming right after it, finishes.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
