/*
 * An IntentService that, on its worker thread, downloads the Atom feed at the URL extra, takes
 * each entry's id, title, date, description and thumbnail, and stores them through YouTubeProvider
 * under the channel id extra. onHandleIntent() brackets the work with the two broadcasts. When
 * REMOVE_ITEMS_NOT_IN_FEED is set, it also deletes the channel's videos that the feed no longer
 * lists. Read and parse errors are logged and the deletion is then skipped, so a failed read
 * removes nothing, though entries stored before the error stay.
 */
package com.mivorio.dev705718.app769030;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a channel's YouTube Atom feed at the URL extra into the videos of CHANNEL_ID, and tells
 * the screens through the FEED_STARTING and FEED_PROCESSED broadcasts; FEED_PROCESSED comes also
 * when the feed can't be read.
 */
public class YouTubeService extends IntentService {
    private static final String TAG = "YouTubeService";

    public YouTubeService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        // The default is -1 when the extra is missing, and videos are then stored under channel_id
        // -1.
        long channelId = intent.getLongExtra("CHANNEL_ID", -1);
        sendBroadcast(new Intent("com.mivorio.dev705718.app769030.intent.action.FEED_STARTING").putExtra("URL", url));
        try {
            List<String> videoIds = storeFeed(url, channelId);
            // This runs only after storeFeed() has returned, so the id list holds the complete
            // feed.
            if (intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                removeVideosNotIn(videoIds, channelId);
            }
        } catch (IOException | XmlPullParserException e) {
            Log.w(TAG, "Cannot read the feed " + url, e);
        } finally {
            // Sent from finally, so a listener that saw FEED_STARTING also gets this end broadcast
            // after an error.
            sendBroadcast(new Intent("com.mivorio.dev705718.app769030.intent.action.FEED_PROCESSED")
                    .putExtra("URL", url)
                    .putExtra("STARTING", false));
        }
    }

    /**
     * Stores each entry of the feed; a video_id already stored for the channel updates its row.
     * Returns the feed's video ids.
     */
    private List<String> storeFeed(String url, long channelId) throws IOException, XmlPullParserException {
        List<String> videoIds = new ArrayList<>();
        String now = DateHelper.currentDateString();
        InputStream in = new URL(url).openStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Tags keep their prefixes, as in YouTube's feed: yt:videoId, media:description
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            ContentValues video = null;
            // Walks every parse event; video is non-null only between an entry's start and end
            // tags, so the feed's own title and any tags outside entries are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(name)) {
                        video = new ContentValues();
                    } else if (video != null) {
                        switch (name) {
                            case "yt:videoId":
                                // nextText() reads the element's text and leaves the parser on its
                                // end tag, which the loop then sees as that element's END_TAG.
                                video.put("video_id", parser.nextText());
                                break;
                            case "title":
                                video.put("title", parser.nextText());
                                break;
                            case "published":
                                video.put("pubdate", parser.nextText());
                                break;
                            case "media:description":
                                video.put("description", parser.nextText());
                                break;
                            case "media:thumbnail":
                                // The thumbnail's URL is an attribute rather than text, so it is
                                // read at the start tag.
                                video.put("thumb", parser.getAttributeValue(null, "url"));
                                break;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(name) && video != null) {
                    // The channel and a single timestamp taken at the start of the run are added
                    // at each entry's end, so every video stored in one run shares the same
                    // last_update.
                    video.put("channel_id", channelId);
                    video.put("last_update", now);
                    storeVideo(video);
                    videoIds.add(video.getAsString("video_id"));
                    video = null;
                }
            }
        } finally {
            in.close();
        }
        return videoIds;
    }

    private void storeVideo(ContentValues video) {
        ContentResolver resolver = getContentResolver();
        String[] key = { video.getAsString("channel_id"), video.getAsString("video_id") };
        // The pair of channel and video id picks one row; the insert runs only when the update
        // matched no row, so a rerun refreshes the stored fields instead of adding a second row,
        // since videos has no unique key.
        if (resolver.update(DatabaseContract.YouTubeVideos.CONTENT_URI, video, "channel_id=? AND video_id=?", key) == 0) {
            resolver.insert(DatabaseContract.YouTubeVideos.CONTENT_URI, video);
        }
    }

    private void removeVideosNotIn(List<String> videoIds, long channelId) {
        StringBuilder selection = new StringBuilder("channel_id=? AND video_id NOT IN (");
        List<String> args = new ArrayList<>();
        args.add(Long.toString(channelId));
        for (String videoId : videoIds) {
            // For ids [a, b] this builds "channel_id=? AND video_id NOT IN (?,?)" with args
            // [channelId, a, b]; args.size() is 1 before the first id, so only that placeholder
            // has no comma.
            selection.append(args.size() > 1 ? ",?" : "?");
            args.add(videoId);
        }
        selection.append(')');
        // The provider notifies the videos Uri after the delete, so screens watching it reload.
        getContentResolver().delete(DatabaseContract.YouTubeVideos.CONTENT_URI, selection.toString(), args.toArray(new String[0]));
    }
}
