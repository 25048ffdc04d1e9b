/*
 * A Cordova plugin that receives the feed setup from the settings page and pushes feeds to the
 * watch. The JavaScript side calls execute with an action name and the value in args[0]. "feeds"
 * is kept in memory and sent straight to a connected watch through
 * NewsWearServiceProvider.connectionMap. "categoryUrls" is only kept. "categoryImage" replaces the
 * stored row with the held feeds, URLs, images and count, so the other two should arrive first.
 * "feedCount" updates the stored row. The database actions use SettingsActivity.mydb, which
 * SettingsActivity.onCreate creates.
 */
package com.brinelia.newswear;

import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FeedPlugin extends CordovaPlugin {

	private static final String ACTION_SEND_FEEDS = "feeds";
	private static final String ACTION_SEND_URLS = "categoryUrls";
	private static final String ACTION_SEND_IMAGES = "categoryImage";
	private static final String ACTION_SEND_FEEDCOUNT = "feedCount";
	JSONArray feeds = new JSONArray(), images = new JSONArray(),
			urls = new JSONArray();
	/**
	 * Used for the stored row until a "feedCount" action replaces it.
	 */
	int feedCount = 5;
	public Integer connectionId;

	public JSONArray GetFeeds() {
		return feeds;
	}

	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		if (action != null) {
			if (ACTION_SEND_FEEDS.equals(action)) {
				// The cast throws ClassCastException if the page passes anything but an array.
				feeds = (JSONArray) args.get(0);
				if (NewsWearServiceProvider.connectionMap != null) {
					connectionId = null;
					// After the loop connectionId holds the last key in HashMap iteration order,
					// so with several watches only one of them receives the feeds.
					for (Map.Entry<Integer, NewsWearServiceProvider.NewsWearServiceProviderConnection> entry : NewsWearServiceProvider.connectionMap
							.entrySet()) {
						connectionId = entry.getKey();
						Log.e("Connection ID", ""+connectionId);
					}

					// Keys are time & 255, so 0 is a connection like any other.
					if (connectionId!=null) {
						NewsWearServiceProvider.NewsWearServiceProviderConnection uHandler = NewsWearServiceProvider.connectionMap
								.get(connectionId);
						try {
							// toString(4) sends indented JSON, encoded with the platform default
							// charset.
							uHandler.send(NewsWearServiceProvider.SAP_SERVICE_CHANNEL_ID,
									feeds.toString(4).getBytes());
						} catch (IOException e) {
							e.printStackTrace();
							// The page hears about a send failure, yet execute still returns true;
							// a JSONException is only printed.
							callbackContext.error(e.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (ACTION_SEND_URLS.equals(action)) {
				urls = (JSONArray) args.get(0);
			}
			if (ACTION_SEND_IMAGES.equals(action)) {
				images = (JSONArray) args.get(0);
				// Clearing the table before inserting keeps a single row, which getData readers
				// rely on when they take the first one.
				SettingsActivity.mydb.deleteAll();
				SettingsActivity.mydb.insert(feeds.toString(),
						urls.toString(), images.toString(), feedCount);
			}
			if (ACTION_SEND_FEEDCOUNT.equals(action)) {
				// Parses the value's text, so both 7 and "7" give 7; other text throws
				// NumberFormatException.
				feedCount = Integer.parseInt(args.get(0).toString());
				Cursor rs = SettingsActivity.mydb.getData(1);
				// With no stored row yet the new count is only held here, and the next
				// "categoryImage" insert saves it.
				if (rs.moveToFirst()) {
					SettingsActivity.mydb.insertFeedCount(
							rs.getInt(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_ID)), feedCount);
				}
				rs.close();
			}
			// Any non-null action returns true, even an unknown one, and no success callback is
			// sent.
			return true;
		} else {
			callbackContext.error("Error");
			return false;
		}
	}
}
