/*
 * Tests the Basic edit screen, editbasic, started from the start screen's Basic edit button over a
 * 200x100 picture whose every pixel encodes its own position. open builds the start screen, sets
 * the picture, clicks the button and builds editbasic from the intent it started. Each test then
 * picks a tool, changes fields, sliders or drags, and checks the working picture bitmap_copy, the
 * fields and what the screen shows. A tool's preview reaches bitmap_copy when Apply is clicked.
 * drag and shown work in picture pixels and convert them with screen_scale.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The Basic edit screen (editbasic), opened from the start screen's Basic edit button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditBasicTest {

    MainActivity main;
    Intent started;
    editbasic act;
    float s; // screen pixels per picture pixel

    /** 200x100 gradient: red = x, green = 2y, blue 100, so each pixel tells where it came from. */
    static int at(int x, int y) { return Color.rgb(x, 2 * y, 100); }

    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap pic = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++) pic.setPixel(x, y, at(x, y));
        MainActivity.img = pic; // as Select photo leaves it
        main.findViewById(R.id.main_basicedit).performClick();
        // The started intent is kept so the test of Done can deliver the result back to main.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        act = Robolectric.buildActivity(editbasic.class, started).setup().get();
        // Read once here for drag; shown reads it again at the time of the shot.
        s = act.image.screen_scale;
    }

    void click(int id) { act.findViewById(id).performClick(); }
    String text(int id) { return ((TextView) act.findViewById(id)).getText().toString(); }
    void type(int id, String t) { ((EditText) act.findViewById(id)).setText(t); }
    void slide(int id, int p) { ((SeekBar) act.findViewById(id)).setProgress(p); }
    /**
     * Width and height of bitmap_copy joined by "x" without spaces, unlike the on-screen label.
     */
    String size() { return act.bitmap_copy.getWidth() + "x" + act.bitmap_copy.getHeight(); }
    String fields() {
        return text(R.id.editText_1_l) + " " + text(R.id.editText_1_r) + " " + text(R.id.editText_2_l) + " " + text(R.id.editText_2_r);
    }

    /** A finger drag on the picture, from one picture point to another. */
    void drag(float x1, float y1, float x2, float y2) {
        // Picture points times s give view coordinates.
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1 * s, y1 * s, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2 * s, y2 * s, 0),
                MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2 * s, y2 * s, 0)})
            act.image.dispatchTouchEvent(e);
    }

    /** What the screen shows at a picture point. */
    int shown(int x, int y) {
        float s = act.image.screen_scale;
        // Runs pending main-thread work so the shot shows the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = act.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        act.image.getLocationInWindow(at);
        // The image view's offset in the window plus the centre of the picture pixel, e.g. x = 30
        // with s = 2 lands 61 px in.
        return shot.getPixel(at[0] + (int) ((x + .5f) * s), at[1] + (int) ((y + .5f) * s));
    }

    boolean shows(int id) { return act.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test
    public void cropByDragAndFields() {
        open();
        click(R.id.imageButton_crop);
        assertTrue(shows(R.id.Layout_edittext1) && shows(R.id.Layout_edittext2) && shows(R.id.basicedit_apply));
        drag(10, 20, 70, 60);
        // x, y, width, height: the drag from (10, 20) to (70, 60) gives a 60x40 box.
        assertEquals("10 20 60 40", fields());
        // Inside the box the picture is shown unchanged.
        assertEquals(at(30, 30), shown(30, 30));
        assertEquals(125, Color.green(shown(30, 80)), 3); // outside the box: shaded with grey
        type(R.id.editText_1_l, "30"); // X moves, the right edge stays
        type(R.id.editText_2_r, "30");
        // Width 70 - 30 = 40 keeps the right edge at 70, and the typed height 30 replaces 40.
        assertEquals("30 20 40 30", fields());
        click(R.id.basicedit_apply);
        assertEquals("40x30", size());
        assertEquals("40 x 30", text(R.id.basicedit_textview));
        assertEquals(at(30, 20), act.bitmap_copy.getPixel(0, 0));
        // Picture (30, 20) is now (0, 0), so (39, 29) came from (69, 49).
        assertEquals(at(69, 49), act.bitmap_copy.getPixel(39, 29));
    }

    @Test
    public void brightnessAndContrast() {
        open();
        click(R.id.imageButton_brightness);
        assertEquals(-2, act.findViewById(R.id.layout_seekbar1).getLayoutParams().height); // WRAP_CONTENT
        assertEquals(50, ((SeekBar) act.findViewById(R.id.editbasic_seekBar2)).getProgress());
        // Brightness starts at 0 and contrast at 1, with the contrast slider centred.
        assertEquals("0.00 1.00", text(R.id.seekbar1_text_right) + " " + text(R.id.seekbar2_text_right));
        assertEquals(at(10, 10), shown(10, 10));
        slide(R.id.editbasic_seekBar1, 75);
        assertEquals("50.00", text(R.id.seekbar1_text_right));
        // at(10, 10) is rgb(10, 20, 100); brightness 50 adds 50 to each channel.
        assertEquals(Color.rgb(60, 70, 150), shown(10, 10)); // the preview
        // The preview does not touch bitmap_copy until Apply.
        assertEquals(at(10, 10), act.bitmap_copy.getPixel(10, 10));
        click(R.id.basicedit_apply);
        assertEquals(Color.rgb(60, 70, 150), act.bitmap_copy.getPixel(10, 10));
        click(R.id.imageButton_brightness);
        slide(R.id.editbasic_seekBar2, 25); // contrast 0.5
        assertEquals("0.50", text(R.id.seekbar2_text_right));
        click(R.id.basicedit_apply);
        // Contrast 0.5 halves each channel of rgb(60, 70, 150).
        assertEquals(Color.rgb(30, 35, 75), act.bitmap_copy.getPixel(10, 10));
    }

    @Test
    public void rotateLeftAndRight() {
        open();
        click(R.id.imageButton_rleft);
        assertEquals("100 x 200", text(R.id.basicedit_textview));
        // Turning left brings the top-right corner, at(199, 0), to (0, 0).
        assertEquals(at(199, 0), act.bitmap_copy.getPixel(0, 0));
        click(R.id.imageButton_rright);
        click(R.id.imageButton_rright);
        assertEquals("100x200", size());
        // Left, then right twice, is one right turn, which brings the bottom-left corner, at(0,
        // 99), to (0, 0).
        assertEquals(at(0, 99), act.bitmap_copy.getPixel(0, 0));
    }

    @Test
    public void resizeKeepsTheAspectRatio() {
        open();
        click(R.id.imageButton_resize);
        assertTrue(shows(R.id.Layout_edittext1) && shows(R.id.editbasic_checkBox));
        assertEquals("200 100", text(R.id.editText_1_l) + " " + text(R.id.editText_1_r));
        type(R.id.editText_1_l, "50");
        // The 2:1 ratio of 200x100 turns 50 wide into 25 high.
        assertEquals("25", text(R.id.editText_1_r));
        click(R.id.basicedit_apply);
        assertEquals("Sucessful!", ShadowToast.getTextOfLatestToast());
        assertEquals("50 x 25", text(R.id.basicedit_textview));
    }

    @Test
    public void oneToOneSetsThePictureOnItsBlurredSelf() {
        open();
        click(R.id.imageButton_onetoone);
        // The 200x100 picture is centred on 200 rows with 50 above, so shown row 60 is picture row
        // 10.
        assertEquals(at(120, 10), shown(120, 60)); // the preview
        click(R.id.basicedit_apply);
        assertEquals("200 x 200", text(R.id.basicedit_textview));
        assertEquals(at(120, 10), act.bitmap_copy.getPixel(120, 60)); // the picture, centred
        int behind = act.bitmap_copy.getPixel(120, 10); // the picture twice as big: its (110, 5)
        assertEquals(255, Color.alpha(behind));
        // A tolerance of 6 allows for the blur, and alpha 255 shows the background is opaque.
        assertEquals(110, Color.red(behind), 6);
        assertEquals(10, Color.green(behind), 6);
    }

    @Test
    public void oneToOneSquaresAThinStrip() {
        open();
        click(R.id.imageButton_crop);
        // Rows 10 and 11 across the full width: a 200x2 strip.
        drag(0, 10, 200, 12);
        click(R.id.basicedit_apply);
        assertEquals("200x2", size());
        click(R.id.imageButton_onetoone); // its blurred copy, 40 wide, is kept 1 high
        // Centred on 200 rows, the strip starts at (200 - 2) / 2 = 99, so shown row 99 is picture
        // row 10.
        assertEquals(at(120, 10), shown(120, 99));
        click(R.id.basicedit_apply);
        assertEquals("200x200", size());
    }

    @Test
    public void cancelLeavesThePicture() {
        open();
        click(R.id.imageButton_brightness);
        slide(R.id.editbasic_seekBar1, 90);
        click(R.id.basicedit_cancel);
        assertEquals(at(10, 10), act.bitmap_copy.getPixel(10, 10));
        assertEquals(at(10, 10), shown(10, 10));
        // The slider row collapses to height 0, and the Apply and Cancel buttons are hidden.
        assertEquals(0, act.findViewById(R.id.layout_seekbar1).getLayoutParams().height);
        assertFalse(shows(R.id.basicedit_apply) || shows(R.id.basicedit_cancel));
        click(R.id.imageButton_crop);
        drag(10, 10, 50, 50);
        click(R.id.basicedit_cancel);
        // A cancelled crop leaves the size as it was.
        assertEquals("200x100", size());
        assertFalse(shows(R.id.Layout_edittext1));
    }

    Bitmap read(Uri uri) throws Exception {
        return BitmapFactory.decodeStream(act.getContentResolver().openInputStream(uri)); // not closed: closing throws on Java 17 without --add-opens java.base/java.io
    }

    @Test
    public void saveAndShareWriteAJpeg() throws Exception {
        open();
        click(R.id.imageButton_rleft);
        click(R.id.imageButton_save);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        // The newest row is taken to be the last; the picture is 100 wide after the left turn.
        Cursor c = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertTrue(c.moveToLast());
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(c.getColumnIndex("_id")));
        assertEquals("image/jpeg", c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        assertEquals(100, read(saved).getWidth());

        click(R.id.imageButton_share);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM holds the picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Bitmap shared = read(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("100x200", shared.getWidth() + "x" + shared.getHeight());
    }

    @Test
    public void doneHandsThePictureToTheStartScreen() {
        open();
        click(R.id.imageButton_rright);
        click(R.id.basicedit_done);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertTrue(act.isFinishing());
        // Done hands bitmap_copy itself to MainActivity.img and clears the static
        // editbasic.bitmap.
        assertSame(act.bitmap_copy, MainActivity.img);
        assertNull(editbasic.bitmap);
        // Delivers the result to main with the same intent, so its label and image view update.
        shadowOf(main).receiveResult(started, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        assertEquals("Edit:100x200,  Original:1024x1024",
                ((TextView) main.findViewById(R.id.textView_mainactivity)).getText().toString());
        assertSame(MainActivity.img, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void cropAndResizeEdges() {
        open();
        click(R.id.imageButton_crop);
        drag(150, 80, -10, -5); // up and left, past the corner
        // A drag up and left keeps its end as the origin: 150 - (-10) = 160 wide, 80 - (-5) = 85
        // high.
        assertEquals("-10 -5 160 85", fields());
        drag(150, 80, 250, 120); // past the far edges: clamped
        // Past the edges the size is cut to 200 - 150 = 50 by 100 - 80 = 20.
        assertEquals("150 80 50 20", fields());
        drag(150, 80, -10, -5);
        click(R.id.basicedit_apply); // the box is clamped to the picture
        // Clamping the box from (-10, -5) to the picture leaves 0..150 by 0..80.
        assertEquals("150x80", size());
        assertEquals(at(0, 0), act.bitmap_copy.getPixel(0, 0));

        click(R.id.imageButton_resize);
        click(R.id.editbasic_checkBox); // aspect ratio off: the height is free
        assertTrue(act.findViewById(R.id.editText_1_r).isEnabled());
        type(R.id.editText_1_l, "20");
        // With the ratio off, the height keeps the picture's 80 when the width changes.
        assertEquals("80", text(R.id.editText_1_r));
        type(R.id.editText_1_r, "10");
        click(R.id.basicedit_apply);
        assertEquals("20x10", size());
        click(R.id.imageButton_resize);
        type(R.id.editText_1_l, "10000");
        click(R.id.basicedit_apply);
        // Too large a width is refused with a toast.
        assertEquals("To big dimentions!", ShadowToast.getTextOfLatestToast());
        click(R.id.imageButton_resize);
        type(R.id.editText_1_l, "");
        click(R.id.basicedit_apply);
        assertEquals("failed!", ShadowToast.getTextOfLatestToast());
        // Neither failed apply changed the picture.
        assertEquals("20x10", size());
    }
}
