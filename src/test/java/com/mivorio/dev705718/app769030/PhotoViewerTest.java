/*
 * Covers the path from the index into the photo viewer. tapCell clicks an index cell and returns
 * the intent that click started; this class and the share and wallpaper tests pass that intent to
 * Robolectric to build the viewer. page reads a page's view through the viewer's
 * pagerAdapter.fragmentRefs, so only pages whose fragment is held there can be inspected. The
 * tests check the opening position, the theme, the page texts and photo, that the captions toggle
 * reaches neighbouring pages and survives recreation, and Up.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Tapping a thumbnail opens the viewer on that photo; swipe, captions and Up. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Robolectric only records the started activity and does not launch it, so the caller builds
     * the viewer from the returned intent.
     */
    static Intent tapCell(int position) {
        Gallery136817 index = Robolectric.buildActivity(Gallery136817.class).setup().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        recycler.getChildAt(position).performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    static View page(Gallery136817_Content viewer, int position) {
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static boolean captionShown(Gallery136817_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private static void toggleCaptions(Gallery136817_Content viewer) {
        // clickMenuItem returns false when nothing handled the item, so a missing captions item
        // fails here.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        // lets the current page's panel slide out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapOpensThatPhotoThenSwipeCaptionsAndUpWork() throws Exception {
        // Position 2 is the third photo, whose page title reads "Blue".
        Intent intent = tapCell(2);
        assertEquals(Gallery136817_Content.class.getName(), intent.getComponent().getClassName());
        ActivityController<Gallery136817_Content> controller = Robolectric.buildActivity(Gallery136817_Content.class, intent).setup();
        Gallery136817_Content viewer = controller.get();

        assertEquals(2, viewer.viewPager.getCurrentItem());
        // the viewer pins its action bar above the photo
        TypedArray overlay = viewer.getTheme().obtainStyledAttributes(new int[] { R.attr.windowActionBarOverlay });
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue wallpaper", ((TextView) page(viewer, 2).findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(viewer, 2));
        ImageView photo = page(viewer, 2).findViewById(R.id.photo);
        // The photo decodes in the background; a zero colour means there is no bitmap yet.
        TestSupport.waitFor(() -> TestSupport.shownColour(photo) != 0);
        GalleryIndexTest.assertColourNear(0xff1f3cc8, TestSupport.shownColour(photo));

        viewer.viewPager.setCurrentItem(3);
        // Lets the page scroll settle before the current item and the new page are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertEquals("Yellow", ((TextView) page(viewer, 3).findViewById(R.id.title)).getText().toString());

        toggleCaptions(viewer);
        // Both the current page and its neighbour hide, so the setting is shared by the pages
        // rather than held by one.
        assertFalse(captionShown(viewer, 3));
        assertFalse(captionShown(viewer, 2));
        toggleCaptions(viewer);
        assertTrue(captionShown(viewer, 3));
        assertTrue(captionShown(viewer, 2));

        toggleCaptions(viewer);
        // recreate replaces the activity, so the old reference is stale and must be fetched again.
        controller.recreate();
        viewer = controller.get();
        // Lets the restored pager create its pages before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Captions hidden before recreation must stay hidden after it.
        assertFalse(captionShown(viewer, viewer.viewPager.getCurrentItem()));
        toggleCaptions(viewer);
        assertTrue(captionShown(viewer, viewer.viewPager.getCurrentItem()));

        ActionBar actionBar = viewer.getSupportActionBar();
        // The Up arrow shows only when the DISPLAY_HOME_AS_UP bit is set.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up is taken, toward the parent that activity_000_classes names
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertEquals(Gallery136817.class.getName(), viewer.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void captionsShownAgainWhileTheirPanelSlidesOutStayShown() {
        // Opens on page 3 with its captions shown.
        Gallery136817_Content viewer = Robolectric.buildActivity(Gallery136817_Content.class, tapCell(3)).setup().get();
        // page 3's panel starts sliding out; on page 2 the captions come back before it ends
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        // Nothing has idled yet, so page 3's slide-out is still running when the pager moves away.
        viewer.viewPager.setCurrentItem(2);
        toggleCaptions(viewer);
        viewer.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the time the slide-out would take, page 3 must still show the captions that were
        // turned back on.
        assertTrue(captionShown(viewer, 3));
    }
}
