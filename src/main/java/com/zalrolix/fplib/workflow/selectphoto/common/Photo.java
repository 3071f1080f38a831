/*
 * A photo or album record that is filled by each source's listing and kept as JSON between
 * sessions. toJSONObject and loadFromJSONObject are paired, but only some fields make the round
 * trip. The id, paths, checksum, size, date title, square flag, dimensions, orientations and two
 * timestamps survive. The comment, location, likes, handle title, date-tile flag and fetch stamps
 * come back at their defaults.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One picture of a gallery source. Album extends it, so a folder can stand in a photo list.
 */
public class Photo implements Serializable {

    public Source from;
    public String id;
    public String name;
    public String path;
    public String pathFallBack;
    public String lowResPath;
    public String thumbPath;
    public String originalPath;
    public String checkSum;
    public String size;
    public String comment;
    public String location;
    public String handleTitle;
    public String dateTitle;
    public boolean isDateTile;
    public boolean isSquare;
    public int width;
    public int height;
    public int orientation;
    public int tag_orientation;
    public int likesCount;
    public long timestamp;
    public long timestampFetched;
    public long lastmodified;
    public long latestmodifieditemstamp;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAlbum() {
        return false;
    }

    /**
     * The result always loads back as a plain Photo, even when this object is an Album.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Passing null to put removes the key, so a null field is simply absent. The optString
            // calls with a null fallback then read it back as null.
            json.put("from", from == null ? null : from.name());
            json.put("id", id);
            json.put("name", name);
            json.put("path", path);
            json.put("pathFallBack", pathFallBack);
            json.put("lowResPath", lowResPath);
            json.put("thumbPath", thumbPath);
            json.put("originalPath", originalPath);
            json.put("checkSum", checkSum);
            json.put("size", size);
            json.put("dateTitle", dateTitle);
            json.put("isSquare", isSquare);
            json.put("width", width);
            json.put("height", height);
            json.put("orientation", orientation);
            json.put("tag_orientation", tag_orientation);
            json.put("timestamp", timestamp);
            json.put("lastmodified", lastmodified);
        } catch (JSONException e) {
            // A failed put is only logged, so the object returned may lack the keys after the one
            // that failed.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null for a null object.
     */
    public static Photo loadFromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        Photo photo = new Photo();
        String from = json.optString("from", null);
        // valueOf throws IllegalArgumentException if the stored name is no longer a Source
        // constant, so renaming a constant breaks loading of saved records.
        photo.from = from == null ? null : Source.valueOf(from);
        photo.id = json.optString("id", null);
        photo.name = json.optString("name", null);
        photo.path = json.optString("path", null);
        photo.pathFallBack = json.optString("pathFallBack", null);
        photo.lowResPath = json.optString("lowResPath", null);
        photo.thumbPath = json.optString("thumbPath", null);
        photo.originalPath = json.optString("originalPath", null);
        photo.checkSum = json.optString("checkSum", null);
        photo.size = json.optString("size", null);
        photo.dateTitle = json.optString("dateTitle", null);
        // A missing key gives false, 0 or 0L, so an old record without width reads as width 0.
        photo.isSquare = json.optBoolean("isSquare");
        photo.width = json.optInt("width");
        photo.height = json.optInt("height");
        photo.orientation = json.optInt("orientation");
        photo.tag_orientation = json.optInt("tag_orientation");
        photo.timestamp = json.optLong("timestamp");
        photo.lastmodified = json.optLong("lastmodified");
        return photo;
    }
}
