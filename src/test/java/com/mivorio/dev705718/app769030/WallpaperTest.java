/*
 * Exercises the set-as-wallpaper flow. longPressAndPick builds a context menu, lets the view fill
 * it and dispatches the item whose title matches. answerPermission checks that storage write
 * permission was requested, optionally grants it and delivers the result. chosenFile pops the
 * chooser, checks its ATTACH_DATA intent against the first recorded MediaStore insert and returns
 * the file that row names. The tests cover copying with a numbered name on repeat, refusal and
 * rationale, and three viewer paths: chooser, direct WallpaperManager and the device's picker.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Setting a photo as wallpaper, from the index's long-press menu and from the viewer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copies land here as wallpaper.jpg, and a second copy becomes wallpaper1.jpg while the first
     * remains.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wanna One Wallpapers KPOP");

    /** Long-presses the view and picks the menu item with that title. */
    static void longPressAndPick(Activity activity, View view, int titleResId) {
        // ContextMenuBuilder is a concrete menu the view can populate; createContextMenu fills it
        // with the view's context-menu entries.
        ContextMenu menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // Matches on the title string, so the test picks the same resource text the menu shows.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(titleResId))) {
                assertTrue(activity.onContextItemSelected(menu.getItem(i)));
                return;
            }
        }
        // Reached when no item carries that title.
        throw new AssertionError("no menu item " + activity.getString(titleResId));
    }

    static byte[] asset(String name) throws Exception {
        // The folder the app's photos are bundled in, so shared and copied bytes can be compared
        // with it.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(TestSupport.PHOTO_FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    private void answerPermission(Activity activity, int result) {
        // Robolectric records a permission request as a started activity with this action.
        // Asserting it here consumes it, so chosenFile sees the chooser next.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting before the result is delivered lets later permission checks in the activity
            // pass.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Delivers the answer directly under request code 2.
        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { result });
    }

    /** The file written for the chooser that the activity started, checked against its MediaStore row. */
    private File chosenFile(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Takes the first recorded insert; the attach URI is that table's URI followed by a row
        // id.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // Strips a trailing row id before comparing with EXTERNAL_CONTENT_URI, so for example
        // .../images/media/42 becomes .../images/media.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceAll("/\\d+$", ""));
        // Clearing the inserts lets the next call read its own insert at index 0.
        shadowOf(app.getContentResolver()).getInsertStatements().clear();
        // The DATA column holds the copied file's path.
        return new File(row.getAsString(MediaStore.Images.Media.DATA));
    }

    private static Gallery136817 startIndex() {
        Gallery136817 index = Robolectric.buildActivity(Gallery136817.class).setup().get();
        // Lets the list lay out its cells before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    @Test
    public void indexCopiesThePhotoForTheChooserOnceAllowed() throws Exception {
        Gallery136817 index = startIndex();
        RecyclerView recycler = index.findViewById(R.id.recycler);

        // Cell 1 holds photo2.jpg.
        longPressAndPick(index, recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        answerPermission(index, PackageManager.PERMISSION_GRANTED);
        File first = chosenFile(index);
        assertEquals(new File(folder, "wallpaper.jpg"), first);
        assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(first.toPath()));

        // Permission is already granted, so no request comes, and the copy gets a new name instead
        // of overwriting the first.
        longPressAndPick(index, recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        assertEquals(new File(folder, "wallpaper1.jpg"), chosenFile(index));
    }

    @Test
    public void refusedPermissionWritesNothingAndRationaleLeadsToTheRequest() {
        Gallery136817 index = startIndex();
        RecyclerView recycler = index.findViewById(R.id.recycler);

        longPressAndPick(index, recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        answerPermission(index, PackageManager.PERMISSION_DENIED);
        // A refusal starts no chooser and writes no file.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // After a refusal the rationale comes first; OK goes on to the request
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A fresh activity has no recorded permission request, so the null check below sees only
        // this attempt.
        index = startIndex();
        recycler = index.findViewById(R.id.recycler);
        longPressAndPick(index, recycler.getChildAt(1), R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(index).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads on to the request, and idling lets that request run before the
        // answer is given.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermission(index, PackageManager.PERMISSION_GRANTED);
        assertTrue(new File(folder, "wallpaper.jpg").exists());
    }

    @Test
    public void viewerSetsItsCurrentPhotoAndWithoutChooserStreamsIt() throws Exception {
        // Granted up front, so the viewer copies without a permission round trip.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Page 3 shows photo4.jpg.
        Gallery136817_Content viewer = Robolectric.buildActivity(Gallery136817_Content.class, PhotoViewerTest.tapCell(3)).setup().get();

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertArrayEquals(asset("photo4.jpg"), Files.readAllBytes(chosenFile(viewer).toPath()));

        // No app takes ATTACH_DATA and no picker: the photo goes straight to WallpaperManager
        shadowOf(app).checkActivities(true);
        longPressAndPick(viewer, PhotoViewerTest.page(viewer, 3).findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        // Pixel (10, 10) of the system wallpaper bitmap must be close to the photo's colour.
        GalleryIndexTest.assertColourNear(0xffe6c715, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(10, 10));
        // Two change broadcasts must still produce only one success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // With the device's picker, that opens instead
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // The picker must declare SET_WALLPAPER with the default category to resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // With a picker present, the menu's next started activity is the SET_WALLPAPER intent.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
