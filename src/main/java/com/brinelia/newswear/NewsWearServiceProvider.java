/*
 * A Samsung Accessory service that links a watch to the phone's news feeds. A watch's connection
 * request is accepted, and the socket is stored in the static connectionMap, which FeedPlugin also
 * uses. Each message from the watch goes to onReceive. "settings" opens SettingsActivity. A
 * message containing an http or https link opens a browser. Any other message loads the saved row,
 * and asyncJson requests every category URL from a feed-load service. jsonCallback gathers the
 * answers, attaches each feed's image and, once every request has answered, sendToGear writes the
 * collected JSON to a connected watch.
 */
package com.brinelia.newswear;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsWearServiceProvider extends SAAgent {

	public static final String TAG = "NewsWearServiceProvider";
	/**
	 * The channel both send paths write on: sendToGear here and the "feeds" action in FeedPlugin.
	 */
	public static final int SAP_SERVICE_CHANNEL_ID = 123;

	/**
	 * Static context set in onCreate and startSettingsActivity; asyncJson gives it to AQuery.
	 */
	private static Context mContext;
	private final IBinder mIBinder = new LocalBinder();
	JSONArray userFeeds = new JSONArray();
	/**
	 * Reset by asyncJson and raised by each jsonCallback call, whether or not that request
	 * succeeded.
	 */
	int answeredCount;
	/**
	 * Null until the first successful connection, so every reader, FeedPlugin included, checks for
	 * null first.
	 */
	public static HashMap<Integer, NewsWearServiceProviderConnection> connectionMap = null;
	public static DBHelper mydb;
	Cursor rs;
	public static Intent webViewIntent;

	public static final int SERVICE_CONNECTION_RESULT_OK = 0;

	/**
	 * Filled from the saved row in onReceive; jsonCallback reads urls and images while matching
	 * answers to categories.
	 */
	public static JSONArray feeds, images, urls;
	public static int feedCount;
	
	public NewsWearServiceProvider() {
		super(TAG, NewsWearServiceProviderConnection.class);
		mydb = new DBHelper(this);
	}

	public class LocalBinder extends Binder {
		public NewsWearServiceProvider getService() {
			return NewsWearServiceProvider.this;
		}
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
		Log.d(TAG, "onFindPeerAgentResponse  result =" + result);
	}

	public void startSettingsActivity()
	{
		mContext = getBaseContext();
		webViewIntent = new Intent(mContext, SettingsActivity.class);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a service context.
		webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    mContext.startActivity(webViewIntent); 
	}
	
	@Override
	protected void onServiceConnectionResponse(
			SASocket thisConnection, int result) {
		if (result == SERVICE_CONNECTION_RESULT_OK) {
			if (thisConnection != null) {

				NewsWearServiceProviderConnection myConnection = (NewsWearServiceProviderConnection) thisConnection;

				if (connectionMap == null) {
					connectionMap = new HashMap<Integer, NewsWearServiceProviderConnection>();
				}
				// The key is the clock masked to 0–255, so connections made 256 ms apart share a
				// key: 1000 & 255 and 1256 & 255 both give 232, and the later put replaces the
				// earlier connection.
				myConnection.mConnectionId = (int) (System
						.currentTimeMillis() & 255);

				Log.d(TAG, "onServiceConnection connectionID = "
						+ myConnection.mConnectionId);
				connectionMap.put(myConnection.mConnectionId, myConnection);
				
				// The cursor field is shared with the connections' onReceive, so the old cursor is
				// closed before it is replaced.
				if (rs != null) rs.close();
				rs = mydb.getData(1);
			} else {
				Log.e(TAG, "SASocket object is null");
			}
		} else if (result == 1029) {
			// connection already exists
			Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
		} else {
			Log.e(TAG, "onServiceConnectionResponse result error =" + result);
		}
	}

	public void sendToGear(JSONArray feeds)
	{
		// Picks a connection the same way FeedPlugin does, taking the last key in iteration order;
		// a send failure is only printed.
		Integer connectionId = null;
		if (connectionMap != null) {
			for (Map.Entry<Integer, NewsWearServiceProviderConnection> entry : NewsWearServiceProvider.connectionMap
					.entrySet()) {
				connectionId = entry.getKey();
			}

			if (connectionId!=null) {
				NewsWearServiceProviderConnection uHandler = NewsWearServiceProvider.connectionMap
						.get(connectionId);
				try {
					uHandler.send(NewsWearServiceProvider.SAP_SERVICE_CHANNEL_ID,
							 feeds.toString(4).getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns a LocalBinder so clients in the same process can call the service instance
		// directly.
		return mIBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate of smart view Provider Service");
		mContext = getBaseContext();
		SA mAccessory = new SA();
		try {
			mAccessory.initialize(this);
			Log.d("SAP PROVIDER", "ON CREATE TRY BLOCK");
		} catch (SsdkUnsupportedException e) {
			// An unsupported SDK is only logged and the service keeps running; any other failure
			// stops it.
			Log.d("SAP PROVIDER", "ON CREATE TRY BLOCK ERROR UNSUPPORTED SDK");
		} catch (Exception e1) {
			Log.e(TAG, "Cannot initialize Accessory package.");
			e1.printStackTrace();
			stopSelf();
		}
		
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		// Every peer's request is accepted without checking the peer.
		acceptServiceConnectionRequest(peerAgent);
		Log.d("SAP PROVIDER",
				"CONNECTION REQUESTED : " + peerAgent.getAppName());
	}

	/**
	 * An inner, non-static class so its callbacks can reach the service's cursor, counters and
	 * sendToGear.
	 */
	public class NewsWearServiceProviderConnection extends SASocket {
		/**
		 * Set by onServiceConnectionResponse; onServiceConnectionLost uses it to take this socket
		 * out of connectionMap.
		 */
		private int mConnectionId;

		public NewsWearServiceProviderConnection() {
			super(NewsWearServiceProviderConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  "
					+ error);
			Log.d("SAP PROVIDER", "SAP CONNECTION ERROR " + errorString
					+ " || " + error);
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			Log.d(TAG, "onReceive");
			if (rs != null) rs.close();
			rs = mydb.getData(1);
			// Decoded with the platform default charset. "settings" is tested first, so a message
			// holding both words opens settings.
			String action = new String(data); 
			if(action.contains("settings"))
			{
				startSettingsActivity();
			}
			else if (action.contains("http")) {
				// Trimmed so surrounding whitespace or a newline does not spoil the parse; a
				// scheme other than http or https is only logged.
				final Uri uri = Uri.parse(action.trim());
				final String scheme = uri.getScheme();
				if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(uri);
					startActivity(i);
				} else {
					Log.e(TAG, "onReceive, unsupported link scheme: " + scheme);
				}
			}
			else
			{
			// An empty table means no setup has been saved, so the settings page is opened for the
			// user instead.
			if(rs.moveToFirst())
			{
				try {
					feeds = new JSONArray(rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_CONTENT)));
					urls = new JSONArray(rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_URLS)));
					images = new JSONArray(rs.getString(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_IMAGES)));
					feedCount = rs.getInt(rs.getColumnIndex(DBHelper.FEEDS_COLUMN_FEEDCOUNT));
					// A JSONException while parsing a column skips the fetch, and the error is
					// only printed.
					asyncJson();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				startSettingsActivity();
			}
			}
		}

		public void asyncJson() throws JSONException {
			if (urls != null) {
				// Each round starts with an empty result list and a zero answer count.
				userFeeds =	new JSONArray();
				answeredCount = 0;
				for (int i = 0; i < urls.length(); i++) {
					AQuery aq = new AQuery(mContext);
					String url = System.getProperty("newswear.feedLoadUrl", "https://ajax.googleapis.com/ajax/services/feed/load")+"?v=1.0&q="+urls.get(i)+"&num="+feedCount;
					// AQuery calls back the method named "jsonCallback" on this object, so
					// renaming that method breaks delivery.
					aq.ajax(url, JSONObject.class, this, "jsonCallback");
				}
			} else {
				startSettingsActivity();
			}
		}

		/**
		 * Called when an asynchronous feed request has completed.
		 */
		public void jsonCallback(String url, JSONObject json, AjaxStatus status)
				throws JSONException {
			// Defaults to index 0, so an answer whose feedUrl matches no stored URL gets the first
			// image.
			Integer imgIdx= 0;
			JSONObject jo = new JSONObject();
			// A failed request returns null and adds nothing, but it still counts as answered, so
			// the feeds that did load are sent.
			answeredCount++;
			if (json != null) {
				// getJSONObject throws JSONException if responseData is missing or null, after the
				// answer was already counted.
				jo = json.getJSONObject("responseData");
				for(int i=0;i<urls.length();i++)
				{
					// Matches exactly and keeps the last hit: with urls ["x","y"] and feedUrl "y",
					// index 1 picks images[1].
					if(urls.getString(i).equals(jo.getJSONObject("feed").getString("feedUrl")))
					{
						imgIdx = i;
					}
				}		
				jo.getJSONObject("feed").put("image", images.get(imgIdx));
				userFeeds.put(jo);
				
			}
			// An answer from an earlier round still counts in the current one.
			if (answeredCount == urls.length() && userFeeds.length() > 0) {
				sendToGear(userFeeds);
			}
		}

		@Override
		protected void onServiceConnectionLost(int errorCode) {
			Log.e(TAG, "onServiceConectionLost  for peer = "
					+ mConnectionId + "error code =" + errorCode);
			if (connectionMap != null) {
				// Removing by this socket's key also drops any later connection that received the
				// same key.
				connectionMap.remove(mConnectionId);
			}

		}
	}
}
