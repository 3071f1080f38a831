package com.peltavio.internal.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the peltavio onboarding SDK's store of the flows and screens its back end sends (not
 * in the tree): the two tables DatabaseManager empties.
 */
public class RemoteDataManager {
    public RemoteDataManager(SQLiteDatabase database) {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS screen_table (_id INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS flow_table (_id INTEGER PRIMARY KEY, json TEXT)");
    }
}
