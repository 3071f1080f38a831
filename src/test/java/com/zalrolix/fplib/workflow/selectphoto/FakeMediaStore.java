/*
 * Stands in for the device's picture store during tests. install registers the class under the
 * MediaStore authority; Robolectric creates the provider, and onCreate builds an empty in-memory
 * images table. addPhoto writes a real JPEG with AWT and inserts its row through the
 * ContentResolver, which reaches this provider's insert, so install must run before addPhoto.
 * query, insert, delete and update ignore the Uri they get and work on the one table.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Test helper: the device's picture store, as the "media" provider, in an in-memory SQLite table.
 * Robolectric has no MediaStore, so tests put their photos in through this one.
 */
public class FakeMediaStore extends ContentProvider {

    private static final String TABLE = "images";
    /**
     * Belongs to the provider instance and lives only in memory, so its rows go away with the
     * instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        // Each call sets up a new provider instance, and with it a new empty table.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory SQLite database.
        db = SQLiteDatabase.create(null);
        // Columns carry the MediaStore image column names, so the picker's projections, selections
        // and sort orders run on this table as written; AUTOINCREMENT gives the first row _id 1.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " _data TEXT, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER,"
                + " _size INTEGER)");
        return true;
    }

    /**
     * Writes a real JPEG file of the given size in dir (a colour gradient) and puts it into the store's album.
     */
    public static Uri addPhoto(android.content.ContentResolver resolver, File dir, String album, int bucketId,
                               String name, int width, int height, long modifiedSeconds) throws Exception {
        File file = new File(dir, name);
        BufferedImage photo = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = photo.createGraphics();
        // A diagonal gradient between two colours fills the whole image, giving the decoder real
        // content.
        g.setPaint(new java.awt.GradientPaint(0, 0, new java.awt.Color(0x2a9d8f), width, height, new java.awt.Color(0xf4a261)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        // The file is written before the row is built, so file.length() below reads the size of
        // the finished JPEG.
        ImageIO.write(photo, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN is in milliseconds, hence
        // the multiplication by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, modifiedSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, modifiedSeconds * 1000);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // Orientation 0 tells readers the image needs no rotation.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // Goes through the resolver to this provider's insert and returns the content Uri ending
        // in the new row id.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is ignored, and so are grouping and having; every query reads the images table.
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite's insert returns -1 when it fails, and that value would then end the returned
        // Uri.
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as image/jpeg.
        return "image/jpeg";
    }
}
