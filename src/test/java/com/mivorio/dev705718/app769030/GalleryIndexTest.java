/*
 * Launches the app the way a launcher would: it asks the package manager for the launch intent and
 * builds whatever activity that intent names. It then checks the index's title and that each cell
 * shows its bundled photo. The thumbnails load off the main thread, so the test polls with
 * TestSupport.waitFor before asserting. Colours are compared with a per-channel tolerance rather
 * than exact equality.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the host starts the manifest's launcher activity, the photo index. */
@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    // The middle pixel of each bundled photo, in the order of Gallery136817_photo_index_files
    private static final int[] PHOTO_COLOURS = { 0xffca1e1e, 0xff1ea03c, 0xff1f3cc8, 0xffe6c715 };

    @Test
    public void launcherShowsEveryBundledPhotoUnderTheTitle() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher is not a MivorioActivity, and the
        // assertion below then pins it to Gallery136817.
        Class<? extends MivorioActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(MivorioActivity.class);
        MivorioActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // waitFor stops silently after its last try, so a slow load shows up as a failed assertion
        // below rather than a timeout. A zero colour means the last cell holds no bitmap yet.
        TestSupport.waitFor(() -> recycler.getChildCount() == PHOTO_COLOURS.length
                && TestSupport.shownColour(cell(recycler, PHOTO_COLOURS.length - 1)) != 0);

        assertEquals(Gallery136817.class, launcher);
        assertEquals("Wallpapers", activity.getSupportActionBar().getTitle().toString());
        assertEquals(PHOTO_COLOURS.length, recycler.getChildCount());
        for (int i = 0; i < PHOTO_COLOURS.length; i++) {
            assertColourNear(PHOTO_COLOURS[i], TestSupport.shownColour(cell(recycler, i)));
        }
    }

    /**
     * Uses the child index as the position, which matches the adapter order only while the list
     * sits at its first item.
     */
    private static ImageView cell(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** JPEG may shift a channel by a step or two. */
    static void assertColourNear(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 compare each of the four bytes separately. For 0xffca1e1e
        // against 0xffc81f20 the differences are 2, 1, 2 and 0, all within 8, so the check passes.
        for (int shift = 0; shift < 32; shift += 8) {
            int difference = Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff));
            if (difference > 8) {
                // Reached only when the two ints differ, so this always fails, with both colours
                // shown in hex.
                assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
            }
        }
    }
}
