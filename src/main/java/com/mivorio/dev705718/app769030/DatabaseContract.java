package com.mivorio.dev705718.app769030;

import android.net.Uri;

/**
 * The Uris of YouTubeProvider's tables. A table's Uri with a row id appended names that row.
 */
public final class DatabaseContract {
    public static final String AUTHORITY = "com.mivorio.dev705718.app769030.provider.YouTubeProvider";

    private DatabaseContract() {
    }

    /**
     * _id, title, link (unique), last_update
     */
    public static final class YouTubeChannels {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    /**
     * _id, channel_id, title, video_id, description, pubdate, thumb, last_update
     */
    public static final class YouTubeVideos {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/videos");
    }
}
