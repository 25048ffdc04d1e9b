/*
 * Keeps the app's single saved feed setup in one SQLite table, Feeds, where a row holds the feed
 * list, the category URLs and the category images as JSON text, plus the number of items to
 * request per feed. FeedPlugin writes the row by calling deleteAll and then insert, so normally at
 * most one row exists. It updates the count with insertFeedCount. NewsWearServiceProvider reads
 * the row back through getData and takes the first row. Each method opens the database itself, so
 * callers need no setup beyond constructing the helper.
 */
package com.brinelia.newswear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "NewsWear.db";
	public static final String FEEDS_TABLE_NAME = "Feeds";
	public static final String FEEDS_COLUMN_ID = "Id";
	public static final String FEEDS_COLUMN_CONTENT = "Content";
	public static final String FEEDS_COLUMN_URLS = "Urls";
	public static final String FEEDS_COLUMN_IMAGES = "Images";
	public static final String FEEDS_COLUMN_FEEDCOUNT = "FeedCount";
	private HashMap hp;

	public DBHelper(Context context)
	{
		// Schema version 1; raising it runs onUpgrade, which drops the table and loses the saved
		// setup.
		super(context, DATABASE_NAME , null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Id is an integer primary key that insert never sets, so SQLite assigns it; readers fetch
		// it from the cursor rather than assuming a value.
		db.execSQL("create table IF NOT EXISTS "+FEEDS_TABLE_NAME+" (Id integer primary key, Content text,Urls text,Images Blob,FeedCount integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+FEEDS_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * The result of db.insert is not checked, so callers get true even if the row was not written.
	 */
	public boolean insert  (String feed, String urls, String images,int feedCount)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FEEDS_COLUMN_CONTENT, feed);
		// A string is stored in the Blob column; SQLite keeps it as text, and readers load it with
		// getString and parse it as a JSON array.
		contentValues.put(FEEDS_COLUMN_IMAGES, images);
		contentValues.put(FEEDS_COLUMN_URLS, urls);
		contentValues.put(FEEDS_COLUMN_FEEDCOUNT, feedCount);
		db.insert(FEEDS_TABLE_NAME, null, contentValues);
		return true;
	}
	
	public boolean insertFeedCount  (Integer id,Integer feedCount){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FEEDS_COLUMN_FEEDCOUNT, feedCount);
		// SQLite matches column names without regard to case, so "id" here selects the Id column.
		db.update(FEEDS_TABLE_NAME, contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	/**
	 * Runs the same query whatever id is passed and returns a cursor over every row; callers take
	 * the first row and must close the cursor.
	 */
	public Cursor getData(int id){
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery( "select * from Feeds", null );
	}

	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		return (int) DatabaseUtils.queryNumEntries(db, FEEDS_TABLE_NAME);
	}

	/**
	 * Changes the three JSON columns of one row and leaves FeedCount as it was.
	 */
	public boolean update (Integer id, String feed, String images, String urls)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(FEEDS_COLUMN_CONTENT, feed);
		contentValues.put(FEEDS_COLUMN_IMAGES, images);
		contentValues.put(FEEDS_COLUMN_URLS, urls);
		db.update(FEEDS_TABLE_NAME, contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	public Integer delete (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns how many rows were removed: 0 when no row has that id.
		return db.delete(FEEDS_TABLE_NAME, 
				"id = ? ", 
				new String[] { Integer.toString(id) });
	}

	public void deleteAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from "+ FEEDS_TABLE_NAME);
	}

}
