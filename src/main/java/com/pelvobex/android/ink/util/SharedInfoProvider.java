/*
 * Serves one stored value, the autologin hash, through a read-only content provider. Only query
 * does work: a URI under the app's authority with the path user_info followed by a number returns
 * a one-column cursor holding the hash from private preferences. Any other URI, or a missing
 * context, returns null. Insert, update, delete and getType do nothing.
 */
package com.pelvobex.android.ink.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Exposes the stored autologin hash through a content URI
 */
public class SharedInfoProvider extends ContentProvider
{
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The # wildcard matches any numeric segment, and query never reads the number.
        uriMatcher.addURI("com.pelvobex.android.ink", "user_info/#", 1);

    }
    @Override
    public boolean onCreate()
    {
        // Nothing to set up; preferences are opened on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        int match = uriMatcher.match(uri);
        MatrixCursor cursor = null;
        if (match == 1)
        {
            if (getContext() != null)
            {
                SharedPreferences pref = getContext().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
                // When no hash is stored this is null, giving a single row with a null value
                // rather than an empty cursor.
                String loginResponseHash = pref.getString("autologin_hash", null);
                cursor = new MatrixCursor(new String[]{"autologin_hash"});
                cursor.addRow(new Object[]{loginResponseHash});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
