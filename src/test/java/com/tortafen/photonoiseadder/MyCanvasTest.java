/*
 * Robolectric tests that drive the draw screen the way a user would, through clicks, grid picks,
 * seek bars and synthetic touch events, and then read pixels back. Each test puts a 200x100
 * striped picture in MainActivity.img, builds edit, clicks its grid, and builds myCanvasactivity
 * from the intent edit started. The screens share the picture through static fields, so they must
 * be built in that order. Touch helpers turn picture coordinates into view coordinates through the
 * canvas view's offset and ratio. Native graphics mode makes strokes, blurs and text produce real
 * pixels that the tests can measure.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The draw, text and picture screen, opened from the edit screen's grid cell 2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCanvasTest {
    /**
     * The edit screen that launches the draw screen; an applied drawing ends up in the bitmap it
     * shows.
     */
    edit e;
    /**
     * The intent edit started for the draw screen, kept so that the draw screen's result can be
     * handed back to edit with receiveResult.
     */
    Intent started;
    /**
     * The draw screen under test; tests reach its views and its MyCanvas through public fields.
     */
    myCanvasactivity a;

    /** Vertical stripes with no blue in them, so blue strokes and white cores stand out. */
    static Bitmap stripes(int w, int h, int c1, int c2) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stripes are 10 pixels wide: x / 10 % 2 is 0 for x 0 to 9 (c1) and 1 for x 10 to 19 (c2),
        // so x 80 is c1 and x 55 is c2.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x / 10 % 2 == 0 ? c1 : c2);
        return b;
    }

    @Before
    public void start() {
        // Set before edit is built, because edit takes its picture from this static field when it
        // starts.
        MainActivity.img = stripes(200, 100, 0xffc87800, 0xff783c00);
        e = Robolectric.buildActivity(edit.class).setup().get();
        ((GridView) e.findViewById(R.id.grid_edit)).performItemClick(null, 2, 2);
        // Robolectric records startActivityForResult instead of starting anything, so the recorded
        // intent is fetched here and the draw screen is built from it by hand.
        started = shadowOf(e).getNextStartedActivityForResult().intent;
        a = Robolectric.buildActivity(myCanvasactivity.class, started).setup().get();
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and meta state is 0; the coordinates are the view's own, not
        // picture pixels.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(ev);
        // The event is recycled only after dispatch returns.
        ev.recycle();
    }

    /** Two fingers; action is ACTION_MOVE or the second finger's POINTER_DOWN / POINTER_UP. */
    static void pinch(View v, int action, float x1, float y1, float x2, float y2) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps the default id 0, so the two fingers have the distinct ids 0 and 1.
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x1; pc[0].y = y1; pc[1].x = x2; pc[1].y = y2;
        // POINTER_DOWN and POINTER_UP name the finger that changed by its index in the action's
        // upper bits; 1 shifted there marks the second finger, while MOVE carries no index.
        if (action != MotionEvent.ACTION_MOVE) action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Two pointers, no meta or button state, precision 1 on both axes, and device, edge flags,
        // source and flags all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger stroke through the given picture points. */
    void stroke(float... p) {
        MyCanvas c = a.image;
        int n = p.length;
        for (int i = 0; i < p.length; i += 2) {
            // Points are read in x, y pairs; the first becomes DOWN and the rest become MOVE. A
            // picture point maps to c.x + p * c.ratio, so with ratio 1.6 (the zoom test doubles it
            // to 3.2) picture x 20 lands 32 view pixels right of the canvas offset.
            touch(c, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, c.x + p[i] * c.ratio, c.y + p[i + 1] * c.ratio);
        }
        // UP repeats the last pair, so the stroke ends exactly where the last move did; p needs at
        // least one pair.
        touch(c, MotionEvent.ACTION_UP, c.x + p[n - 2] * c.ratio, c.y + p[n - 1] * c.ratio);
    }

    void pick(GridView grid, int position) {
        // The item id passed equals the position.
        grid.performItemClick(null, position, position);
    }

    /** A touch (down and up) on the colour selector. */
    void tap(float x, float y) {
        // Coordinates here are the selector view's own, not picture coordinates.
        touch(a.sc, MotionEvent.ACTION_DOWN, x, y);
        touch(a.sc, MotionEvent.ACTION_UP, x, y);
    }

    /** The screen draws a frame (the views read the brush there, as on a device). */
    void frame() {
        // The target bitmap is thrown away; only what the canvas reads while drawing matters. Its
        // size comes from the canvas's width and height fields.
        a.image.draw(new Canvas(Bitmap.createBitmap(a.image.width, a.image.height, Bitmap.Config.ARGB_8888)));
    }

    static boolean blue(int c) {
        // Both margins must exceed 60, so the stripe colours (blue 0) and greys fail while
        // 0xff0000ff passes.
        return Color.blue(c) > Color.red(c) + 60 && Color.blue(c) > Color.green(c) + 60;
    }

    @Test
    public void drawsALineAndAMaskedFilledShapeAndApplies() {
        a.path.performClick();
        // An open shape list takes half the canvas height, and picking a shape closes it to height
        // 0.
        assertEquals(a.image.height / 2, a.select_path.getLayoutParams().height);
        assertEquals(19, a.grid_path.getAdapter().getCount());
        pick(a.grid_path, 2); // a straight line
        assertEquals(0, a.select_path.getLayoutParams().height);
        // The line runs along picture row 20 from x 20 to 180, so (100, 20) lies on it and (100,
        // 23) should stay untouched.
        stroke(20, 20.5f, 180, 20.5f);

        a.mask.performClick();
        pick(a.grid_mask, 3); // blur
        a.seek_mask.setProgress(100);
        // A second click on mask closes its panel; the blurred edge checked later shows that the
        // blur still applies to the next shape.
        a.mask.performClick();
        a.fill.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int id : new int[]{R.id.menufill_stroke, R.id.menufill_fill, R.id.menufill_strokefill})
            assertNotNull(menu.findItem(id).getIcon());
        // The popup is not clicked on screen; its click listener is called directly with the fill
        // item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.menufill_fill));
        a.path.performClick();
        pick(a.grid_path, 4); // a circle on the diameter from (60, 60) to (100, 60)
        // The stroke is the diameter from (60, 60) to (100, 60): centre (80, 60), radius 20. So
        // (80, 77), 17 below the centre, is filled; (80, 82), 2 past the radius, gets only the
        // blurred edge; (80, 88) keeps its c1 stripe because 80 / 10 is even.
        stroke(60, 60, 100, 60);

        a.apply.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // receiveResult matches the intent edit started and hands edit the draw screen's result
        // code and intent.
        shadowOf(e).receiveResult(started, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) e.findViewById(R.id.imageShow)).getDrawable()).getBitmap();
        assertSame(edit.bitmap, shown);
        assertTrue(Color.blue(shown.getPixel(100, 20)) > 80);   // the line, from its start to its end point
        assertEquals(0, Color.blue(shown.getPixel(100, 23)));
        assertTrue(Color.blue(shown.getPixel(80, 60)) > 250 && blue(shown.getPixel(80, 77))); // the filled circle
        assertTrue(Color.blue(shown.getPixel(80, 82)) > 10);  // its blurred edge
        assertEquals(0xffc87800, shown.getPixel(80, 88));
    }

    @Test
    public void aPickedColourAndSizeDrawTheNextStroke() {
        a.color.performClick();
        select_color sc = a.sc;
        assertEquals(View.VISIBLE, sc.getVisibility());
        // About a third of the way along the colour bar, measured from its left edge at pickX +
        // shift, and just inside the top of the pick area.
        tap(sc.pickX + sc.shift + sc.colorBarWidth * 0.34f, sc.pickY - sc.pickWidth + 0.5f); // green at full saturation
        // The far right end of the size bar.
        tap(sc.strokex + sc.shift + sc.colorBarWidth, sc.strokey);  // the widest brush
        MyCanvas c = a.image;
        // Each brush keeps its alpha, red, green, blue and size in parallel arrays indexed by
        // brush number; c.brush says which brush the selector edits.
        int picked = Color.argb(c.A[0], c.R[0], c.G[0], c.B[0]);
        // Red and blue get a tolerance of 20 because a tap a third of the way along gives a hue
        // only near 120.
        assertTrue(Color.green(picked) == 255 && Color.red(picked) < 20 && Color.blue(picked) < 20);
        assertEquals(70, c.S[0]);

        // (5, 5) misses every control, which closes the selector and clears bcolor.
        tap(5, 5); // outside every control
        assertEquals(View.GONE, sc.getVisibility());
        assertFalse(a.bcolor);
        // The colour button's icon is redrawn in the picked colour.
        assertEquals(picked, ((BitmapDrawable) a.color.getDrawable()).getBitmap().getPixel(50, 50));

        stroke(20, 50, 100, 50, 180, 50);
        // With size 70 and no mask chosen, pixels on the stroke and one row below come out in
        // exactly the picked colour.
        assertEquals(picked, c.bitmap.getPixel(100, 50));
        assertEquals(picked, c.bitmap.getPixel(100, 51));
    }

    @Test
    public void checkDrawsEveryLineOfTheTextWithItsBorder() {
        a.mask.performClick();
        pick(a.grid_mask, 2); // a white core in a blurred border of the brush colour
        a.seek_mask.setProgress(40);
        a.mask.performClick();
        a.in_text.performClick();
        assertEquals(View.VISIBLE, a.editText.getVisibility());
        a.seek_alpha.setProgress(50); // text size 35
        a.editText.setText("Hi\nHi");
        // A frame is drawn before check, as on a device, so the canvas has read the current brush
        // and text before it commits them.
        frame();
        a.check.performClick();
        // After check the canvas is back in action 0, the state that close also returns to.
        assertEquals(0, a.image.action);
        assertEquals(View.GONE, a.editText.getVisibility());

        // Lines at y = 50 and 50 + 12 + 3 * 4.5: both are drawn, each core in the middle of its border.
        Bitmap b = a.image.bitmap;
        // Each band holds one line of text: the first centred near row 50 and the second near 50 +
        // 12 + 13.5 = 75.5, with row 63 between them.
        for (int[] rows : new int[][]{{25, 63}, {63, 100}}) {
            float white = 0, blue = 0, nw = 0, nb = 0;
            for (int y = rows[0]; y < rows[1]; y++)
                for (int x = 90; x < 140; x++) {
                    int p = b.getPixel(x, y);
                    // Near white counts as core, and anything bluer than red counts as border; the
                    // background stripes are excluded because their red is above their blue of 0.
                    if (Color.red(p) > 220 && Color.green(p) > 220 && Color.blue(p) > 220) { white += y; nw++; }
                    else if (Color.blue(p) > Color.red(p)) { blue += y; nb++; }
                }
            // At least 21 of each, so each line was really drawn.
            assertTrue(nw > 20 && nb > 20);
            // The mean row of the core pixels must lie within 1.5 rows of the mean row of the
            // border pixels, which holds when the core sits in the middle of its border.
            assertEquals(blue / nb, white / nw, 1.5f);
        }
    }

    /** Robolectric's MediaStore hands back a blank 100x100 picture: here the picker's URI gives what the test serves. */
    @Implements(MediaStore.Images.Media.class)
    public static class ServedPictures {
        /**
         * Replaces getBitmap only for a test that lists this class in its Config, and decodes
         * whatever stream the shadow content resolver has registered for the URI.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            return BitmapFactory.decodeStream(cr.openInputStream(uri));
        }
    }

    @Test
    @Config(shadows = ServedPictures.class)
    public void anInsertedPictureIsCroppedFreedFromItsBackgroundAndDrawnIn() throws Exception {
        // The URI only serves as a key: the content resolver shadow below serves the picture for
        // it.
        Uri uri = Uri.parse("content://test.pictures/insert");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60x40 picture of blue and cyan stripes, encoded as PNG.
        stripes(60, 40, 0xff0000ff, 0xff00ffff).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getApplicationContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        a.in_image.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // in_image starts a chooser, and the intent it wraps in EXTRA_INTENT asks for content.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picked URI comes back as the result's data; the canvas loads it into the static
        // MyCanvas.image, enters action 2 and shows the crop button.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(60, MyCanvas.image.getWidth());
        assertEquals(2, a.image.action);
        assertEquals(View.VISIBLE, a.crop.getVisibility());

        a.crop.performClick();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop screen works on the very same bitmap object through editbasic.bitmap, and
        // MainActivity.editingMainImage is false while it does.
        assertSame(MyCanvas.image, editbasic.bitmap);
        assertFalse(MainActivity.editingMainImage);
        editbasic basic = Robolectric.buildActivity(editbasic.class, crop).setup().get();
        // Turning right swaps the sides, so the 60x40 picture becomes 40 wide; done sets the
        // result code that is passed back.
        basic.findViewById(R.id.imageButton_rright).performClick();
        basic.findViewById(R.id.basicedit_done).performClick();
        shadowOf(a).receiveResult(crop, shadowOf(basic).getResultCode(), null);
        assertEquals(40, MyCanvas.image.getWidth()); // turned by the crop screen

        a.background.performClick();
        Intent erase = shadowOf(a).getNextStartedActivityForResult().intent;
        // The background screen also shares the very same bitmap, through erasebackground.bitmap,
        // and the size stays at 40 afterwards.
        assertSame(MyCanvas.image, erasebackground.bitmap);
        erasebackground eb = Robolectric.buildActivity(erasebackground.class, erase).setup().get();
        eb.findViewById(R.id.applywhite_alpha1).performClick();
        shadowOf(a).receiveResult(erase, shadowOf(eb).getResultCode(), null);
        assertEquals(40, MyCanvas.image.getWidth());

        a.seek_alpha.setProgress(50);
        // Only the difference between the two touches matters: 50 * ratio view pixels is 50
        // picture pixels.
        touch(a.image, MotionEvent.ACTION_DOWN, 10, 10);  // dragged 50 picture pixels right
        touch(a.image, MotionEvent.ACTION_MOVE, 10 + 50 * a.image.ratio, 10);
        touch(a.image, MotionEvent.ACTION_UP, 10 + 50 * a.image.ratio, 10);
        a.check.performClick();
        // x 55 is a dark c2 stripe (55 / 10 = 5, which is odd) with red 120; half of that gives
        // 60, and half of the blue stripe's 255 gives 127.
        int p = a.image.bitmap.getPixel(55, 25); // half of the blue stripe over the dark one
        assertEquals(60, Color.red(p), 2);
        assertEquals(127, Color.blue(p), 2);
        // x 45 lies left of the placed picture and keeps its c1 stripe (45 / 10 = 4, which is
        // even).
        assertEquals(0xffc87800, a.image.bitmap.getPixel(45, 25));
        // Committing the picture adds one entry to paths.
        assertEquals(1, a.image.paths.size());

        a.in_image.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap before = a.image.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Closing a placed picture drops it: the bitmap matches the copy taken before, and paths
        // stays at one entry.
        a.close.performClick();
        assertEquals(0, a.image.action);
        assertTrue(before.sameAs(a.image.bitmap));
        assertEquals(1, a.image.paths.size());
    }

    @Test
    public void theSelectorsBarsAndSwatchesSetEachBrush() {
        a.color.performClick();
        select_color sc = a.sc;
        MyCanvas c = a.image;
        // The bars start 20 pixels right of shift, and w is their length, so left + w is their
        // right end.
        float left = sc.shift + 20, w = sc.colorBarWidth;
        // Tapping inside swatch 2 makes brush 1 the one being edited.
        tap(sc.swatch2X + 10, sc.swatch2Y - 10);
        assertEquals(1, c.brush);
        // A tap 2 pixels left of a bar clamps to that bar's lowest value.
        tap(left - 2, sc.blueBarY);      // value 0: black
        // At this step the red bar's row sets the hue; a third of the way along gives 120, and the
        // hue is kept even though value 0 shows black.
        tap(left + w / 3, sc.redBarY);   // hue 120, kept while black
        tap(left + w, sc.blueBarY);      // full value: green
        // Halfway along the alpha bar gives 127, not 128.
        tap(left + w / 2, sc.alphaBarY);
        tap(left + w, sc.strokey);
        assertArrayEquals(new int[]{127, 0, 255, 0, 70}, new int[]{c.A[1], c.R[1], c.G[1], c.B[1], c.S[1]});
        tap(sc.swatch1X + 10, sc.swatch1Y - 10);
        // Brush 0 still holds opaque blue at size 5, since only brush 1 was changed.
        assertArrayEquals(new int[]{0, 255, 0, 0, 255, 5}, new int[]{c.brush, c.A[0], c.R[0], c.G[0], c.B[0], c.S[0]});
        // Left of the size bar clamps the size to 1.
        tap(left - 2, sc.strokey);
        assertEquals(1, c.S[0]);
        tap(5, 5);

        // Mask 9 draws brush 1 as a border blurred by its own size around brush 0.
        a.mask.performClick();
        pick(a.grid_mask, 2);
        pick(a.grid_mask, 9);
        a.mask.performClick();
        a.color.performClick();
        Bitmap shown = Bitmap.createBitmap(sc.width, sc.height, Bitmap.Config.ARGB_8888);
        // The selector is drawn into a bitmap so that its preview can be sampled.
        sc.draw(new Canvas(shown));
        // The sample point scales with sc.scale, as the selector's drawing does; alpha above 10
        // and green over red show brush 1's green border there.
        int edge = shown.getPixel((int) (100 * sc.scale) + 45, sc.height - 30);
        assertTrue(Color.alpha(edge) > 10 && Color.green(edge) > Color.red(edge));
    }

    @Test
    public void textIsMovedScaledTurnedAndClosed() {
        Bitmap before = a.image.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        a.in_text.performClick();
        MyCanvas c = a.image;
        touch(c, MotionEvent.ACTION_DOWN, 100, 100);
        touch(c, MotionEvent.ACTION_MOVE, 100 + 10 * c.ratio, 100 - 20 * c.ratio);
        touch(c, MotionEvent.ACTION_UP, 100 + 10 * c.ratio, 100 - 20 * c.ratio);
        // x_t and y_t are in picture pixels: the drag moved 10 * ratio and -20 * ratio view
        // pixels.
        assertArrayEquals(new int[]{10, -20}, new int[]{c.x_t, c.y_t});
        touch(c, MotionEvent.ACTION_DOWN, 100, 100);  // fingers 40 px apart turn upright and spread to 80
        pinch(c, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 140, 100);
        // The second finger moves from 40 pixels to the right to 80 pixels straight below: twice
        // the spread gives ratio_t 2, and the quarter turn leaves rotate_t at -270.
        pinch(c, MotionEvent.ACTION_MOVE, 100, 100, 100, 180);
        pinch(c, MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 180);
        touch(c, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(2, c.ratio_t, 0.001f);
        assertEquals(-270, c.rotate_t, 0.001f);
        // Each rotate button adds or takes away 90 degrees, and rotate_t is not wrapped into a
        // range, so -360 stays -360.
        a.rotate_right.performClick();
        assertEquals(-180, c.rotate_t, 0.001f);
        a.rotate_left.performClick();
        a.rotate_left.performClick();
        assertEquals(-360, c.rotate_t, 0.001f);
        a.close.performClick();
        assertEquals(0, c.action);
        // Closing discards the text, so the bitmap matches the copy taken before.
        assertTrue(before.sameAs(c.bitmap));
        assertEquals(View.VISIBLE, a.in_text.getVisibility());
    }

    @Test
    public void undoRedoResetZoomFullscreenAndBack() {
        MyCanvas c = a.image;
        Bitmap original = c.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Two strokes, along rows 30 and 60; undo removes only the later one.
        stroke(20, 30.5f, 180, 30.5f);
        stroke(20, 60.5f, 180, 60.5f);
        a.undo.performClick();
        assertEquals(View.VISIBLE, a.redo.getVisibility());
        assertTrue(Color.blue(c.bitmap.getPixel(100, 30)) > 80);
        assertEquals(0, Color.blue(c.bitmap.getPixel(100, 60)));
        a.redo.performClick();
        // Redo restores the stroke and hides itself again.
        assertEquals(View.GONE, a.redo.getVisibility());
        assertTrue(Color.blue(c.bitmap.getPixel(100, 60)) > 80);
        // Reset returns to the picture as loaded, dropping both strokes.
        a.reset.performClick();
        assertTrue(original.sameAs(c.bitmap));

        a.zoom.performClick();
        assertEquals(View.GONE, a.undo.getVisibility());
        touch(c, MotionEvent.ACTION_DOWN, 100, 100);  // a pinch to twice the spread doubles the scale
        pinch(c, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 140, 100);
        pinch(c, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
        pinch(c, MotionEvent.ACTION_POINTER_UP, 80, 100, 160, 100);
        touch(c, MotionEvent.ACTION_UP, 80, 100);
        // The ratio of 1.6 doubles to 3.2 as the fingers go from 40 to 80 pixels apart.
        assertEquals(3.2f, c.ratio, 0.001f);
        touch(c, MotionEvent.ACTION_DOWN, 100, 100);  // a drag pans
        touch(c, MotionEvent.ACTION_MOVE, 60, 80);
        touch(c, MotionEvent.ACTION_UP, 60, 80);
        // The drag moved 40 left and 20 up, and c.x and c.y end at exactly those amounts.
        assertEquals(-40, c.x, 0.001f);
        assertEquals(-20, c.y, 0.001f);
        a.onBackPressed();
        // Back leaves zoom mode: drawing is on again and undo reappears.
        assertTrue(c.draw);
        assertEquals(View.VISIBLE, a.undo.getVisibility());

        a.fullscreen.performClick();
        // Fullscreen gives the frame the whole canvas height instead of half of it.
        assertEquals(c.height, a.frame.getLayoutParams().height);
        a.path.performClick();
        a.mask.performClick();
        a.color.performClick();
        // Back closes what is open one step at a time, the last opened first: the selector, the
        // mask list, the shape list, then fullscreen.
        a.onBackPressed();
        assertEquals(View.GONE, a.sc.getVisibility());
        a.onBackPressed();
        assertEquals(0, a.select_mask.getLayoutParams().height);
        assertEquals(c.height / 2, a.select_path.getLayoutParams().height);
        a.onBackPressed();
        assertEquals(0, a.select_path.getLayoutParams().height);
        a.onBackPressed();
        assertEquals(c.height / 2, a.frame.getLayoutParams().height);
        assertEquals(c.height / 2, c.getLayoutParams().height);
        a.onBackPressed();
        // With nothing left open, the first back only shows a toast and the second finishes the
        // screen.
        assertEquals("Please press BACK again", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelLeavesThePictureAlone() {
        Bitmap before = edit.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Strokes go to the canvas's own bitmap, so edit.bitmap is untouched unless apply is
        // pressed.
        stroke(20, 50.5f, 180, 50.5f);
        a.cancel.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertTrue(before.sameAs(edit.bitmap));
    }
}
