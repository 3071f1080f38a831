/*
 * Holds one photo placed on a mug: its slot, its photo id, the owning MugItem, and the edit state
 * (offset, zoom, rotation, flip, grayscale filter) kept in an MDImageMeta. It converts to and from
 * a Parcel and a JSON object whose "edit" object stores the image meta. Neither form carries the
 * owner, which is set by MugItem or by copy. Setting the photo id or a non-null image meta fires
 * the onPhotoChanged hook.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MugPhoto implements Parcelable {

    private MugItem owner;
    String slot;
    String photoId;
    private MDImageMeta imageMeta;

    public MugPhoto() {
    }

    /**
     * The field order must match writeToParcel: slot, photo id, then the image meta.
     */
    protected MugPhoto(Parcel in) {
        this.slot = in.readString();
        this.photoId = in.readString();
        this.imageMeta = in.readParcelable(MDImageMeta.class.getClassLoader());
    }

    public MugPhoto(JSONObject json) {
        this.readFromJson(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(imageMeta, flags);
    }

    public static final Creator<MugPhoto> CREATOR = new Creator<MugPhoto>() {
        @Override
        public MugPhoto createFromParcel(Parcel in) {
            return new MugPhoto(in);
        }

        @Override
        public MugPhoto[] newArray(int size) {
            return new MugPhoto[size];
        }
    };

    /**
     * When this photo has an image meta, the copy gets the same MDImageMeta object, so edits to
     * one show in the other. The owner reference is carried over because the parcel does not hold
     * it.
     */
    public MugPhoto copy() {
        MugPhoto newInstance = LegacyUtils.copyParcelable(this, MugPhoto.CREATOR);
        newInstance.setSlot(getSlot());
        newInstance.setImageMeta(getImageMeta());
        newInstance.setPhotoId(getPhotoId());
        newInstance.setOwner(getOwner());
        return newInstance;
    }

    public MugItem getOwner() {
        return this.owner;
    }

    public void setOwner(MugItem item) {
        this.owner = item;
    }

    public String getSlot() {
        return this.slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getPhotoId() {
        return this.photoId;
    }

    public void setPhotoId(String string) {
        this.photoId = string;
        this.onPhotoChanged();
    }

    /**
     * A null argument is ignored, so the current meta stays and no change is signalled.
     */
    public void setImageMeta(MDImageMeta imageMeta) {
        if (imageMeta == null)
            return;
        this.imageMeta = imageMeta;
        this.onPhotoChanged();
    }

    public MDImageMeta getImageMeta() {
        return imageMeta;
    }

    protected void onPhotoChanged() {
    }

    /**
     * Missing "slot" or "photo_id" keys read as empty strings. Without an "edit" object the image
     * meta is left untouched. With one, a fresh meta starts with no filter, and any missing value
     * defaults to an offset of 0, a rotation of 0 or a zoom of 1.
     */
    public void readFromJson(JSONObject json) {
        slot = json.optString("slot");
        photoId = json.optString("photo_id");
        JSONObject editJson = json.optJSONObject("edit");
        if (editJson != null) {
            imageMeta = new MDImageMeta();
            imageMeta.filterEffect = MDImageMeta.FILTER_NONE;
            // A "grayed" value that can't be read as a boolean throws JSONException and is passed
            // to applyLegacyGray to be read in the array form.
            if (editJson.has("grayed")) {
                try {
                    boolean gray = editJson.getBoolean("grayed");
                    imageMeta.filterEffect = gray ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
                } catch (JSONException e) {
                    applyLegacyGray(editJson);
                }
            }
            imageMeta.flipped = editJson.optBoolean("flipped");
            imageMeta.offsetX = (float) editJson.optDouble("relativeOffsetX", 0);
            imageMeta.offsetY = (float) editJson.optDouble("relativeOffsetY", 0);
            imageMeta.rotation = (float) editJson.optDouble("rotate", 0);
            imageMeta.zoom = (float) editJson.optDouble("relativeZoom", 1);
        }
    }

    /**
     * Example: [{"name":"gray"}] sets the grayscale filter, while [{"name":"sepia"}] or a first
     * object without a name sets none. Non-object entries before the first object are skipped, and
     * an empty array leaves the filter unchanged.
     */
    protected void applyLegacyGray(JSONObject editJson) {
        // "grayed" given as an array of objects carrying a "name"; the first one decides
        try {
            JSONArray technics = editJson.optJSONArray("grayed");
            if (technics != null) {
                for (int i = 0; i < technics.length(); i++) {
                    JSONObject technic = technics.optJSONObject(i);
                    if (technic != null) {
                        final String technicName = technic.optString("name", "");
                        boolean isGray = technicName.equals("gray");
                        imageMeta.filterEffect = isGray ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * "grayed" is written as a boolean, so any filter other than grayscale reads back as no
     * filter. The keys mirror readFromJson; a JSONException is printed and the partly built object
     * is returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("slot", slot);
            obj.put("photo_id", photoId);
            // photo edit helper json
            if (imageMeta != null) {
                JSONObject editJson = new JSONObject();
                editJson.put("relativeOffsetX", imageMeta.offsetX);
                editJson.put("relativeOffsetY", imageMeta.offsetY);
                editJson.put("rotate", imageMeta.rotation);
                editJson.put("relativeZoom", imageMeta.zoom);
                editJson.put("flipped", imageMeta.flipped);
                editJson.put("grayed", imageMeta.filterEffect == MDImageMeta.FILTER_GRAYSCALE);
                obj.put("edit", editJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}

// End of File.
