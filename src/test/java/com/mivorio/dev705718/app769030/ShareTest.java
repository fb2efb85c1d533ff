/*
 * Checks the share flow end to end. assertSharedPhoto takes the chooser the activity started and
 * checks its title and the inner SEND intent. It then reads the streamed URI back through the
 * app's ContentResolver and compares it byte for byte with the bundled asset. The index shares
 * from a cell's long-press menu; the viewer shares from its menu and from a long press on the
 * photo. The last test covers a URI for a photo that is not bundled.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Sharing a photo, served to the receiving app by FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Goes through the app's resolver so that the manifest's provider answers the content URIs.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The shared stream that the activity's chooser carries, checked to hold the photo. */
    private Uri assertSharedPhoto(Activity activity, String photo) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each call checks the next share
        // in turn.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider must report the type itself, not only the intent.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(WallpaperTest.asset(photo), in.readAllBytes());
        }
        return stream;
    }

    @Test
    public void indexAndViewerShareThePhotoThatTheProviderServes() throws Exception {
        Gallery136817 index = Robolectric.buildActivity(Gallery136817.class).setup().get();
        // Lets the index lay out its cells before one is long-pressed.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        WallpaperTest.longPressAndPick(index, recycler.getChildAt(0), R.string.photo_context_menu_share);
        // Cell 0 maps to photo1.jpg, and the viewer opened by tapCell(2) shows photo3.jpg.
        Uri stream = assertSharedPhoto(index, "photo1.jpg");
        // Querying the stream URI must give a row with the file's display name and the asset's
        // byte length.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(WallpaperTest.asset("photo1.jpg").length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        Gallery136817_Content viewer = Robolectric.buildActivity(Gallery136817_Content.class, PhotoViewerTest.tapCell(2)).setup().get();
        // The menu action and the long press below each start their own chooser.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertSharedPhoto(viewer, "photo3.jpg");
        WallpaperTest.longPressAndPick(viewer, PhotoViewerTest.page(viewer, 2).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertSharedPhoto(viewer, "photo3.jpg");
    }

    @Test
    public void photoThatIsNotBundledFailsNamingItsUri() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev705718.app769030.provider.FileAssetProvider/" + TestSupport.PHOTO_FOLDER + "photo9.jpg");
        try {
            // Opening must throw; if it returns, the stream is closed and the test fails.
            resolver.openInputStream(missing).close();
            fail();
        } catch (FileNotFoundException e) {
            // The message names the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        // Its size is unknown, so the query leaves the size out
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // getColumnIndex returns -1 for a column the cursor lacks.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
