/*
 * SQLite helper that opens a writable database as soon as it is built, creates its tables through
 * RemoteDataManager on first creation, and keeps that open handle for callers until closeDatabase
 * releases it.
 */
package com.peltavio.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.annotation.NonNull;

import com.peltavio.internal.utils.TimeUtils;
import com.peltavio.internal.utils.log.PrimerLog;

public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "primer.db";
    private static final String TAG = "DatabaseManager";
    public static final int PRIMER_1_DB_VERSION = 1;
    public static final int DATABASE_VERSION = PRIMER_1_DB_VERSION;

    private SQLiteDatabase mDatabase;

    public DatabaseManager(@NonNull final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        long startTimestamp = System.currentTimeMillis();
        // Opening here makes the framework run onCreate on a fresh install, so the tables exist
        // before any caller gets the handle.
        mDatabase = getWritableDatabase();

        PrimerLog.d(TAG, "DatabaseManager took %.2f seconds to get the writable database", TimeUtils.secondsSince(startTimestamp));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RemoteDataManager.createTables(db);
    }

    /**
     * Only one schema version exists; a higher DATABASE_VERSION would reach this method and leave
     * the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing here.
    }

    public synchronized SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Once closed, the handle is set to null, so getDatabase then returns null and this class
     * never reopens it.
     */
    public synchronized void closeDatabase() {
        if (isDatabaseOpened()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public synchronized boolean isDatabaseOpened() {
        return mDatabase != null && mDatabase.isOpen();
    }

    /**
     * Deletes every row of both tables but keeps the tables themselves; it needs the database
     * still open.
     */
    public void dropAllTables() {
        mDatabase.delete("screen_table", null, null);
        mDatabase.delete("flow_table", null, null);
    }
}
