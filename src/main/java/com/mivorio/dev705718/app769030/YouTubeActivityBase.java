/*
 * Keeps a channel row for this screen's feed URL in a content provider and lists that channel's
 * videos through a CursorLoader. Refreshes come from YouTubeService, started when the stored last
 * update is over five minutes old or when forced. While a fetch runs, a response receiver is
 * registered; its presence marks the refresh in progress. A matching finished broadcast stops the
 * indicator, unregisters that receiver and stamps the channel's last_update. onPause drops both
 * receivers and stops the service; onResume registers again and re-checks. startRefreshing before
 * the menu exists only sets a pending flag, applied when the menu is created.
 */
package com.mivorio.dev705718.app769030;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

/**
 * Base class for any activity displaying a list of YouTube items.
 */
abstract public class YouTubeActivityBase extends MivorioRecyclerActivity
		implements LoaderManager.LoaderCallbacks {
    /**
     * This screen's own feed; its receivers compare notices against it.
     */
    private String feedUrl = null;

    /**
     * Read once in onCreate; a null or empty URL turns off both refreshing and the video loader.
     */
    protected abstract String getFeedUrl();

    public class YouTubeStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            if (url != null) {
                // Broadcasts for other feeds are ignored.
                if (url.equals(feedUrl)) {
                    startRefreshing();
                }
            }
        }
    }

    public class YouTubeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            // A FEED_STARTING action turns on the indicator without looking at the URL.
            if (intent.getAction().equals("com.mivorio.dev705718.app769030.intent.action.FEED_STARTING")) {
                startRefreshing();
            } else if (url != null) {
                if (url.equals(feedUrl)) {
                    // A missing STARTING extra counts as false, meaning the fetch has finished.
                    if (!starting) {
                        stopRefreshing();
                        // Clearing the receiver ends the in-progress state, so the next
                        // refreshFeed may start a fetch again.
                        unregisterResponseReceiver();
                        String now = DateHelper.currentDateString();
                        ContentResolver cr = getContentResolver();
                        ContentValues cv = new ContentValues();
                        cv.put("last_update", now);
                        // channelId is the row refreshFeed read when it started this fetch.
                        cr.update(DatabaseContract.YouTubeChannels.CONTENT_URI, cv,
                                "_id=?",
                                new String[] { "" + channelId });
                    } else {
                        startRefreshing();
                    }
                }
            }
        }
    }
    private YouTubeResponseReceiver responseReceiver;
    private YouTubeStartReceiver startReceiver;
    /**
     * -1 means not yet resolved; onCreate fills it once from GridSizer.
     */
    int themeResId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        feedUrl = getFeedUrl();

        if (themeResId == -1) {
            themeResId = GridSizer.resolve(this);
        }

        // Also called from onResume; registerStartReceiver's null check keeps it to one
        // registration.
        registerStartReceiver();

        refreshFeed(false);

        if (feedUrl != null && !feedUrl.equals("")) {
            // Runs after refreshFeed has read channelId from the channel row, because
            // onCreateLoader uses it in its selection.
            getSupportLoaderManager().initLoader(1, null, this);
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();

        registerStartReceiver();

        // On first launch this follows onCreate's call; if that one started a fetch, this one
        // returns at once.
        refreshFeed(false);
    }

    private void registerStartReceiver() {
        if (startReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev705718.app769030.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
    		super.onPause();

        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        // The response receiver goes before the service is stopped, so an interrupted fetch never
        // stamps last_update. refreshFeed cleared it to an empty string, so the next refresh skips
        // the five-minute check and fetches.
        unregisterResponseReceiver();

        stopRefreshing();

        // Stop the service
        stopService(new Intent(this, YouTubeService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    private long channelId = -1;
    /**
     * force skips the five-minute check and the loading view, but still does nothing while a fetch
     * is running.
     */
    public final void refreshFeed(boolean force) {
        // Skip if a refresh is already in progress
        if (responseReceiver != null) {
            // A registered response receiver means a fetch is already running.
            return;
        }
        if (feedUrl != null && !feedUrl.equals("")) {
            ContentResolver resolver = getContentResolver();
            ContentValues cv;

            // Insert the channel into the database
            cv = new ContentValues();
            cv.put("title", feedUrl);
            cv.put("link", feedUrl);
            // The returned row URI is queried for its last_update, and its trailing id becomes
            // channelId.
            Uri uri = resolver.insert(DatabaseContract.YouTubeChannels.CONTENT_URI, cv);

            String now = DateHelper.currentDateString();

            boolean startRefresh = false;
            Cursor c = resolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    channelId = ContentUris.parseId(uri);
                    startRefresh = true;

                    if (!force) {
                        String lastUpdate = c.getString(c.getColumnIndexOrThrow("last_update"));
                        if ((lastUpdate != null) && !lastUpdate.equals("")) {
                            Date lastUpdateDate = DateHelper.parse(lastUpdate);
                            if (lastUpdateDate != null) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(lastUpdateDate);
                                // For example, a last update at 10:00 becomes 10:05. At 10:04
                                // compare is positive and nothing is fetched; at 10:06 it is
                                // negative and a fetch starts.
                                cal.add(Calendar.MINUTE, 5);
                                lastUpdateDate = cal.getTime();
                                Date nowDate = DateHelper.parse(now);
                                int compare = -1;
                                if ((lastUpdateDate !=
                                        null) && (nowDate != null)) {
                                    // If the current time cannot be parsed, compare stays -1 and a
                                    // fetch starts.
                                    compare = lastUpdateDate.compareTo(nowDate);
                                }
                                startRefresh = compare < 0;
                            }
                        }
                    }
                }
                c.close();
            }
            if (startRefresh) {
                if (!force) {
                    showLoading();
                }
                // listen to the channel info updated notification
                IntentFilter filter = new IntentFilter(
                        "com.mivorio.dev705718.app769030.intent.action.FEED_PROCESSED");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                responseReceiver = new YouTubeResponseReceiver();
                registerReceiver(responseReceiver, filter);

                // Clear the last update date of the channel
                cv = new ContentValues();
                // Emptied before the fetch so that an unfinished fetch is retried on the next
                // refreshFeed.
                cv.put("last_update", "");
                resolver.update(DatabaseContract.YouTubeChannels.CONTENT_URI, cv,
                        "_id=?",
                        new String[] { "" + channelId });

                Intent intent = new Intent(this, YouTubeService.class);
                intent.putExtra("URL", feedUrl);
                intent.putExtra("CHANNEL_ID", channelId);
                intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
                startService(intent);
            } else {
                unregisterResponseReceiver();
            }
        }
    }

    protected abstract void showLoading();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projections = {
                "_id",
                "title",
                "video_id",
                "description",
                "pubdate",
                "thumb"};

        // Read the refresh date from preferences
        String where = null;
        // The channel id as a string is both the preferences key and the first selection argument.
        String[] values = new String[] { Long.toString(channelId) };
        String lastRead = null;
        SharedPreferences sp = getSharedPreferences(
                "com.mivorio.dev705718.app769030.YouTubeRefreshDates", Context.MODE_PRIVATE);
        if (sp != null) {
            lastRead = sp.getString(values[0], null);
        }
        // With a stored read date, only videos whose last_update is at or after it are selected.
        if (lastRead != null) {
            where = "channel_id" + " = ?" +
                    " AND " + "last_update" + " >= ?";
            values = new String[] { Long.toString(channelId), lastRead };
        } else {
            where = "channel_id" + " = ?";
        }
        return new CursorLoader(this, DatabaseContract.YouTubeVideos.CONTENT_URI,
                projections, where, values, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only loader 1, started in onCreate, feeds the list.
        if (loader.getId() != 1) {
            return;
        }
        swapCursor((Cursor) data);
    }

    protected abstract void onRefreshStopped();

    protected final void unregisterResponseReceiver() {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

	@Override
	public void onLoaderReset(Loader loader) {
        // Drops the cursor so the list holds no reference to the reset data.
        swapCursor(null);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refresh_menu, menu);

		refreshMenuItem = menu.findItem(R.id.refresh);
		// Applies a startRefreshing call that came before the menu existed.
		if (refreshPending) {
			startRefreshing();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
                // A forced refresh from the menu ignores the five-minute window.
                refreshFeed(true);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private boolean refreshPending = false;
	private MenuItem refreshMenuItem;

	// Sets our Action Bar item to the animated refresh if we are polling
	protected final void startRefreshing() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			refreshPending = false;
		} else {
			// Remembered until onCreateOptionsMenu sets refreshMenuItem.
			refreshPending = true;
		}
	}

	// Sets our Action Bar to the default refresh item mode if we are polling
	protected final void stopRefreshing() {
		if (refreshMenuItem != null){
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		// The subclass hook runs on every stop, including the one from onPause.
		onRefreshStopped();
		refreshPending = false;
	}
}
