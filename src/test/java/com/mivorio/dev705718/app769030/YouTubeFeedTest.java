/*
 * Tests YouTubeActivityBase through FeedActivity, a minimal screen whose feed URL comes from a
 * static field. atom writes an Atom feed with a chosen number of entries into a temporary file,
 * and setting up a screen records a YouTubeService request. runRequestedService runs that request
 * synchronously on the test thread, then lets the main looper deliver the results. The tests check
 * the list's rows, the stored channel row, and whether a second screen starts the service again.
 * They also check which URL a forced refresh reads and how an unreadable feed ends the refresh.
 */
package com.mivorio.dev705718.app769030;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A channel's video list: YouTubeActivityBase with its service, provider and list screen. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedTest {
    /**
     * Holds the feed files; JUnit deletes them after each test.
     */
    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The minimal screen that a caller of YouTubeActivityBase writes. */
    public static class FeedActivity extends YouTubeActivityBase {
        /**
         * Static, so every FeedActivity built afterwards reads the latest value; set it before
         * building a screen.
         */
        static String url;
        /**
         * Counts onRefreshStopped calls so a test can see that the refresh ended exactly once.
         */
        int refreshStops;

        @Override
        protected String getFeedUrl() {
            return url;
        }

        /**
         * Loading display is left empty; tests read the refresh state from the toolbar instead.
         */
        @Override
        protected void showLoading() {
        }

        @Override
        protected void onRefreshStopped() {
            refreshStops++;
        }
    }

    /**
     * Entry i gets video id v<i>, title "Video i" and description "About video i". Its published
     * month is a zero followed by i, so only 1 to 9 entries give valid months.
     */
    private static String atom(int entries) {
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\">\n<title>The channel</title>\n");
        for (int i = 1; i <= entries; i++) {
            feed.append("<entry><id>yt:video:v").append(i).append("</id><yt:videoId>v").append(i).append("</yt:videoId>")
                    .append("<title>Video ").append(i).append("</title><published>2026-0").append(i).append("-01T00:00:00+00:00</published>")
                    .append("<media:group><media:title>Video ").append(i).append("</media:title>")
                    .append("<media:thumbnail url=\"https://i.ytimg.com/vi/v").append(i).append("/hqdefault.jpg\" width=\"480\" height=\"360\"/>")
                    .append("<media:description>About video ").append(i).append("</media:description></media:group></entry>\n");
        }
        return feed.append("</feed>\n").toString();
    }

    /** Runs the service that the screen asked for, as the system would, and lets the list reload. */
    private void runRequestedService() {
        // Pops the recorded service intent; null means the screen started none.
        Intent request = shadowOf(app).getNextStartedService();
        assertNotNull(request);
        // onHandleIntent runs on the test thread, so the feed is fetched and stored before the
        // idle below.
        Robolectric.buildIntentService(YouTubeService.class, request).create().get().onHandleIntent(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each child adds "title/description;", for example "Video 1/About video 1;".
     */
    private static String rows(FeedActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.append(((TextView) recycler.getChildAt(i).findViewById(R.id.title)).getText()).append('/')
                    .append(((TextView) recycler.getChildAt(i).findViewById(R.id.description)).getText()).append(';');
        }
        return rows.toString();
    }

    private static boolean refreshing(FeedActivity activity) {
        // The toolbar holds an expanded action view while a refresh runs.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).hasExpandedActionView();
    }

    @Test
    public void listsTheFeedAndRefreshesItAtMostEveryFiveMinutes() throws Exception {
        File feed = temporaryFolder.newFile("feed.xml");
        Files.write(feed.toPath(), atom(3).getBytes(StandardCharsets.UTF_8));
        FeedActivity.url = feed.toURI().toString();

        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        runRequestedService();
        // split drops the trailing empty piece, so three rows give length 3.
        TestSupport.waitFor(() -> rows(activity).split(";").length == 3);
        assertEquals("Video 1/About video 1;Video 2/About video 2;Video 3/About video 3;", rows(activity));
        // The channel row is keyed by the feed URL, and once the service has run its last_update
        // must parse as a date.
        try (Cursor channel = app.getContentResolver().query(DatabaseContract.YouTubeChannels.CONTENT_URI, null, "link=?", new String[] { FeedActivity.url }, null)) {
            channel.moveToFirst();
            assertNotNull(DateHelper.parse(channel.getString(channel.getColumnIndexOrThrow("last_update"))));
        }

        FeedActivity again = Robolectric.buildActivity(FeedActivity.class).setup().get();
        // A second screen opened soon after the first fetch starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        Files.write(feed.toPath(), atom(2).getBytes(StandardCharsets.UTF_8));
        // The refresh menu starts the service even inside that window.
        shadowOf(again).clickMenuItem(R.id.refresh);
        runRequestedService();
        TestSupport.waitFor(() -> rows(again).split(";").length == 2);
        assertEquals("Video 1/About video 1;Video 2/About video 2;", rows(again));
        // The refresh indicator must be gone once the reload arrives.
        assertFalse(refreshing(again));

        // a second channel's screen opens; back on this one, a refresh still reads this feed
        FeedActivity.url = new File(temporaryFolder.getRoot(), "other.xml").toURI().toString();
        Robolectric.buildActivity(FeedActivity.class).setup();
        // Discards the other screen's request so that the next pop is the refresh's.
        shadowOf(app).getNextStartedService();
        shadowOf(again).clickMenuItem(R.id.refresh);
        // The refresh carries this screen's own URL in the "URL" extra, not the static value that
        // has since changed.
        assertEquals(feed.toURI().toString(), shadowOf(app).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void feedThatCannotBeReadStillEndsTheRefresh() throws Exception {
        // No file exists at this path.
        FeedActivity.url = new File(temporaryFolder.getRoot(), "missing.xml").toURI().toString();
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class).setup().get();
        // the service's start notice shows the refresh progress
        app.sendBroadcast(new Intent("com.mivorio.dev705718.app769030.intent.action.FEED_STARTING").putExtra("URL", FeedActivity.url));
        shadowOf(Looper.getMainLooper()).idle();
        // The start broadcast, matched by URL, turns the refresh progress on.
        assertTrue(refreshing(activity));
        runRequestedService();

        // The failed read still stops the refresh exactly once and leaves the list empty.
        assertEquals(1, activity.refreshStops);
        assertFalse(refreshing(activity));
        assertEquals("", rows(activity));
    }
}
