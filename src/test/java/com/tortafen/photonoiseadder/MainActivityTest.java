/*
 * Exercises the start screen: its starting 1024x1024 picture, picking a picture behind a
 * permission check, the keep-original-size option, starting each editor with the shared static
 * picture, store links, exit and back. Picked pictures come from servePicture, whose size hints
 * Robolectric uses to make the bitmap, and pickPicture answers the chooser the Select button
 * starts. The label text is the main observable, showing edit size and original size.
 */
package com.tortafen.photonoiseadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    @Before
    public void start() {
        // A fresh start screen for each test; tests that need a changed setting rebuild it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String label() {
        return ((TextView) activity.findViewById(R.id.textView_mainactivity)).getText().toString();
    }

    /**
     * A w x h picture behind a content URI, as the system picker would hand it back. Robolectric's
     * MediaStore.Images.Media.getBitmap makes the picture from the size given for its URI.
     */
    static Uri servePicture(int w, int h) {
        // One URI per size, so size hints from different tests never share a key.
        Uri uri = Uri.parse("content://test.pictures/picture" + w + "x" + h);
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, w, h);
        return uri;
    }

    void pickPicture(Uri uri) {
        // The chooser must wrap a GET_CONTENT request for images; the result is returned on the
        // chooser intent carrying the served URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void startShowsTheDummyPicture() {
        assertEquals(1024, MainActivity.img.getWidth());
        assertEquals(1024, MainActivity.img.getHeight());
        assertEquals("Edit:1024x1024,  Original:1024x1024", label());
    }

    @Test
    public void selectPhotoScalesALargePictureDown() {
        // Granting first means the click goes straight to the picker with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.photo).performClick();
        pickPicture(servePicture(2000, 1000));
        // 2000x1000 is scaled so its longer side is 1024, keeping the 2:1 shape: 1024x512.
        assertEquals("Edit:1024x512,  Original:2000x1000", label());
        // Mutable, so the editors can draw on the picture directly.
        assertTrue(MainActivity.img.isMutable());
    }

    @Test
    public void originalSizeIsKeptAndLoadsTheFullPicture() {
        // The checkbox is stored in preferences; rebuilding the activity proves startup reads it
        // back.
        activity.findViewById(R.id.checkBox_maninactivity).performClick();
        assertTrue(activity.getSharedPreferences("MyPref_photonoise", 0).getBoolean("original_image", false));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.checkBox.isChecked());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.photo).performClick();
        pickPicture(servePicture(2000, 1000));
        assertEquals("Edit:2000x1000,  Original:2000x1000", label());
        assertTrue(MainActivity.img.isMutable());
    }

    @Test
    public void selectPhotoAsksForThePermission() {
        activity.findViewById(R.id.photo).performClick();
        // Without the permission, the click requests it with request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains the dialog intent so the next check sees only what the screen itself starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission required!"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(3, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant opens the picker; 600x400 is under 1024 on both sides, so it is kept as is.
        pickPicture(servePicture(600, 400));
        assertEquals("Edit:600x400,  Original:600x400", label());
    }

    @Test
    public void editorsStartWithThePicture() {
        activity.findViewById(R.id.edit).performClick();
        assertEquals(edit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_basicedit).performClick();
        assertEquals(editbasic.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The editors started for result receive the very same picture object through their static
        // fields.
        assertTrue(editbasic.bitmap == MainActivity.img && MainActivity.editingMainImage);

        activity.findViewById(R.id.main_erasebackground).performClick();
        assertEquals(erasebackground.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(erasebackground.bitmap == MainActivity.img);

        activity.findViewById(R.id.button_morenoise).performClick();
        assertEquals(more_noise.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editorsNeedAPicture() {
        MainActivity.img = null;
        // Each editor button refuses to start without a picture and starts nothing.
        for (int id : new int[]{R.id.edit, R.id.main_basicedit, R.id.main_erasebackground}) {
            activity.findViewById(id).performClick();
            assertEquals("Select an image first!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void moreAppsAndRateAppOpenTheStoreOrTheWeb() {
        PackageManager pm = activity.getPackageManager();
        // With activity checking on, starting an intent nothing resolves fails, so a browser is
        // registered for both web links.
        shadowOf(activity.getApplication()).checkActivities(true);
        ActivityInfo browser = new ActivityInfo();
        browser.packageName = "test.browser";
        browser.name = "test.browser.Browser";
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = browser;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")), web);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photonoiseadder")), web);

        // No store app: the link goes to any viewer.
        activity.findViewById(R.id.main_moreapps).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // No package set on the started intent means any viewer may open the link.
        assertNull(started.getPackage());
        assertTrue(started.getDataString().contains("developer?id="));
        shadowOf(activity).clickMenuItem(R.id.rateapps);
        started = shadowOf(activity).getNextStartedActivity();
        assertNull(started.getPackage());
        assertTrue(started.getDataString().contains("details?id="));

        // With the store app there, the store opens it.
        ActivityInfo store = new ActivityInfo();
        store.packageName = "com.android.vending";
        store.name = "com.android.vending.Store";
        shadowOf(pm).addOrUpdateActivity(store);
        // Registering the store package with a matching filter makes the screen address its links
        // to that package.
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(store.packageName, store.name), viewFilter());
        shadowOf(activity).clickMenuItem(R.id.moreapps);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
        shadowOf(activity).clickMenuItem(R.id.rateapps);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    static android.content.IntentFilter viewFilter() {
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        // Implicit view intents need the DEFAULT category to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        return filter;
    }

    @Test
    public void exitDropsThePicture() {
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
        // Exiting drops the shared picture as well as finishing.
        assertNull(MainActivity.img);
    }

    @Test
    public void backTwiceExits() {
        activity.onBackPressed();
        assertEquals("Please press BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2100 ms lets the first press lapse, so the next one warns again and the third, straight
        // after, exits.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(MainActivity.img);
    }
}
