/*
 * Persists per-photo face-detection results in one SQLite table, unique_photo_item, keyed by
 * item_id. A single process-wide instance owns an SQLiteOpenHelper that creates the table on first
 * open. saveItem flattens a Photo and its WDFaceResult into one row and writes it with replace.
 * queryItems reads rows back as a Cursor whose columns follow the columns array.
 */
package com.zalrolix.fplib.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoItemStore
{
	/**
	 * Projection used by queryItems, so cursor column indexes follow this order: item_id is 0 and
	 * item_orientation is 7.
	 */
	private static final String[] columns = { "item_id", "eye_center_x", "eye_center_y", "faces", "totalFace", "last_modify_time", "item_uri", "item_orientation" };

	private static PhotoItemStore instance;
	private ItemDbHelper dbHelper;

	private PhotoItemStore(Context context)
	{
		dbHelper = new ItemDbHelper(context);
	}

	/**
	 * Synchronized so that concurrent first calls build only one store; the helper keeps the
	 * context from the first call, and later contexts are ignored.
	 */
	public static synchronized PhotoItemStore getInstance(Context context)
	{
		if (instance == null)
			instance = new PhotoItemStore(context);

		return instance;
	}

	public Cursor queryItems(String selectionClause, String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The caller owns the returned Cursor and must close it; a null selection matches every
		// row.
		return db.query("unique_photo_item", columns, selectionClause, selectionArgs, null, null, sortOrder);
	}

	public long saveItem(Photo item, String itemId, WDFaceResult faceResult)
	{
		ContentValues itemValue = new ContentValues();

		itemValue.put("item_id", itemId);

		// Without a center point both coordinates are stored as -2, which differs from the table's
		// column default of -1.
		if (faceResult.getCenterPoint() != null)
		{
			itemValue.put("eye_center_x", faceResult.getCenterPoint().x);
			itemValue.put("eye_center_y", faceResult.getCenterPoint().y);
		}
		else
		{
			itemValue.put("eye_center_x", -2);
			itemValue.put("eye_center_y", -2);
		}

		itemValue.put("last_modify_time", item.latestmodifieditemstamp);
		itemValue.put("item_uri", item.path);
		itemValue.put("item_orientation", 0);

		// faces and totalFace are put only when present; because replace rewrites the whole row, a
		// stored row's faces become NULL when the new result has none.
		if (faceResult.getFaces() != null && faceResult.getFaces().size() > 0)
		{
			JSONArray faces = new JSONArray();

			for (WDFace wdFace : faceResult.getFaces())
			{
				JSONObject f = wdFace.toJSONObject();

				if (f != null)
				{
					faces.put(f);
				}
			}

			itemValue.put("faces", faces.toString());
		}

		if (faceResult.getFace() != null)
		{
			JSONObject o = faceResult.getFace().toJSONObject();

			if (o != null)
			{
				itemValue.put("totalFace", o.toString());
			}
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// replace inserts a new row, or deletes and reinserts the row with the same item_id; it
		// returns the new row ID, or -1 on error.
		return db.replace("unique_photo_item", null, itemValue);
	}

	private class ItemDbHelper extends SQLiteOpenHelper
	{
		ItemDbHelper(Context context)
		{
			super(context, "fplib.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String SQL_CREATE_ITEM_TABLE = "CREATE TABLE IF NOT EXISTS unique_photo_item (" + "item_id TEXT not null, " + "last_modify_time long not null default 0, "
					+ "eye_center_x double not null default -1, " + "eye_center_y double not null default -1, " + "faces TEXT, " + "totalFace TEXT, " + "item_uri TEXT, "
					+ "item_orientation integer not null default 0, " + "PRIMARY KEY (item_id)" + ");";

			db.execSQL(SQL_CREATE_ITEM_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Any version change drops every stored row and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS unique_photo_item;");

			String SQL_CREATE_ITEM_TABLE = "CREATE TABLE IF NOT EXISTS unique_photo_item (" + "item_id TEXT not null, " + "last_modify_time long not null default 0, "
					+ "eye_center_x double not null default -1, " + "eye_center_y double not null default -1, " + "faces TEXT, " + "totalFace TEXT, " + "item_uri TEXT, "
					+ "item_orientation integer not null default 0, " + "PRIMARY KEY (item_id)" + ");";

			db.execSQL(SQL_CREATE_ITEM_TABLE);
		}
	}
}
