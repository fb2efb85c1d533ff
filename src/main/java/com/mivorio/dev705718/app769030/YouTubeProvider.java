/*
 * A content provider over one SQLite file that holds the channels and videos tables. UriMatcher
 * codes map each Uri to a table, and a row Uri adds an _id=? condition, filled from its last path
 * segment, to whatever selection the caller gives. query() registers its cursor for changes on the
 * queried Uri, while insert, update and delete notify their Uri after writing. An insert that hits
 * a stored link returns the existing row's Uri instead of failing.
 */
package com.mivorio.dev705718.app769030;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the channels and videos tables of DatabaseContract from SQLite. A changed table notifies
 * its Uri, so loaders on it reload.
 */
public class YouTubeProvider extends ContentProvider {
    private static final int CHANNELS = 0;
    private static final int CHANNEL = 1;
    private static final int VIDEOS = 2;
    private static final int VIDEO = 3;
    /**
     * With NO_MATCH, paths that were never registered match -1, which getTable() rejects.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "channels", CHANNELS);
        // # matches only a numeric segment, so channels/abc is not a row Uri and makes getTable()
        // throw.
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "channels/#", CHANNEL);
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "videos", VIDEOS);
        uriMatcher.addURI(DatabaseContract.AUTHORITY, "videos/#", VIDEO);
    }

    private SQLiteOpenHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // Opening is deferred: the helper creates the database on the first getReadableDatabase()
        // or getWritableDatabase() call.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String getTable(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
            case CHANNEL:
                return "channels";
            case VIDEOS:
            case VIDEO:
                return "videos";
            default:
                throw new IllegalArgumentException("Unknown Uri " + uri);
        }
    }

    private static boolean isRow(Uri uri) {
        int match = uriMatcher.match(uri);
        return match == CHANNEL || match == VIDEO;
    }

    private static String rowSelection(Uri uri, String selection) {
        // For videos/7 with selection "channel_id=?", this gives "(channel_id=?) AND (_id=?)", and
        // rowSelectionArgs gives [channelId, "7"]: the caller's args keep their order and the id
        // comes last.
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] rowSelectionArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = databaseHelper.getReadableDatabase().query(getTable(uri), projection,
                rowSelection(uri, selection), rowSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        // Changes notified on this Uri make the cursor tell its observers, such as a loader, that
        // its data is stale.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * A channel whose link is already stored is not added again: its row's Uri is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // CONFLICT_IGNORE returns -1 instead of throwing when a constraint is hit; the one unique
        // column in the schema is channels.link.
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1 && values.containsKey("link")) {
            // Only channel values carry link; longForQuery throws when no row has that link.
            id = DatabaseUtils.longForQuery(db, "SELECT _id FROM channels WHERE link=?", new String[] { values.getAsString("link") });
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The result is the table Uri plus the new or existing _id, for example channels/5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().update(getTable(uri), values,
                rowSelection(uri, selection), rowSelectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = databaseHelper.getWritableDatabase().delete(getTable(uri),
                rowSelection(uri, selection), rowSelectionArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // For videos/7 this gives vnd.android.cursor.item/videos; for videos it gives
        // vnd.android.cursor.dir/videos.
        return (isRow(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + getTable(uri);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; raising it calls onUpgrade(), which leaves the existing tables as
            // they are.
            super(context, "youtube.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraint on link is what insert() relies on to find a channel that is
            // already stored.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, video_id TEXT,"
                    + " description TEXT, pubdate TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
