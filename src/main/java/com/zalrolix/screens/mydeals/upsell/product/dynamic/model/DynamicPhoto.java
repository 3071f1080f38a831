/*
 * Holds one photo placed in a slot of a dynamic item: the slot name, the photo id and optional
 * edit settings. The edits are read from and written to an "edit" JSON object and are carried in
 * parcels. The owning item is not parcelled and is set through setItem. setPhotoId and
 * setImageMeta call the onEditChanged hook.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPhoto implements Parcelable {
    private DynamicItem item;
    public String slot;
    public String photoId;
    private MDPhotoEditHelper.MDImageMeta imageMeta;

    public static final Parcelable.Creator<DynamicPhoto> CREATOR = new Parcelable.Creator<DynamicPhoto>() {

        @Override
        public DynamicPhoto createFromParcel(Parcel source) {
            return new DynamicPhoto(source);
        }

        @Override
        public DynamicPhoto[] newArray(int size) {
            return new DynamicPhoto[size];
        }
    };

    public DynamicPhoto(JSONObject json) {
        loadFromJson(json);
    }

    public DynamicPhoto() {
    }

    /**
     * Reads in the same order writeToParcel writes: slot, photo id, then the image meta.
     */
    protected DynamicPhoto(Parcel in) {
        slot = in.readString();
        photoId = in.readString();
        imageMeta = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(imageMeta, flags);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public DynamicPhoto duplicate() {
        // The parcel copy then gets this photo's fields again. setImageMeta assigns the same meta
        // object, so the original and the copy share it whenever this photo has one. The item
        // reference, which the parcel drops, is restored last.
        DynamicPhoto photo = LegacyUtils.copyParcelable(this, CREATOR);
        photo.setSlot(getSlot());
        photo.setImageMeta(getImageMeta());
        photo.setPhotoId(getPhotoId());
        photo.setItem(getItem());
        return photo;
    }

    public DynamicItem getItem() {
        return item;
    }

    public void setItem(DynamicItem item) {
        this.item = item;
    }

    public String getSlot() {
        return slot;
    }
    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
        onEditChanged();
    }

    public void setImageMeta(MDPhotoEditHelper.MDImageMeta meta) {
        // A null meta is ignored, so this setter cannot clear the edits.
        if (meta == null) {
            return;
        }
        this.imageMeta = meta;
        onEditChanged();
    }

    public MDPhotoEditHelper.MDImageMeta getImageMeta() {
        return imageMeta;
    }

    public void loadFromJson(JSONObject json) {
        // A missing slot or photo id becomes an empty string. Without an "edit" object, the
        // current meta is left as it is.
        slot = json.optString("slot");
        photoId = json.optString("photo_id");
        JSONObject jEdit = json.optJSONObject("edit");
        if (jEdit != null) {
            imageMeta = new MDPhotoEditHelper.MDImageMeta();
            imageMeta.filterEffect = MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
            // A boolean "grayed" maps to grayscale or none; if reading it as a boolean fails, the
            // legacy array form is tried.
            if (jEdit.has("grayed")) {
                try {
                    boolean isGrayed = jEdit.getBoolean("grayed");
                    imageMeta.filterEffect =  isGrayed ? MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE : MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
                } catch (JSONException e) {
                    applyLegacyGrayed(jEdit);
                }
            }
            imageMeta.flipped = jEdit.optBoolean("flipped");

            // Missing offsets and rotation default to 0, and zoom defaults to 1.
            imageMeta.offsetX = (float) jEdit.optDouble("relativeOffsetX", 0.0f);
            imageMeta.offsetY = (float) jEdit.optDouble("relativeOffsetY", 0.0f);
            imageMeta.rotation = (float) jEdit.optDouble("rotate", 0.0f);
            imageMeta.zoom = (float) jEdit.optDouble("relativeZoom", 1);
        }
    }

    protected void onEditChanged() {

    }

    // older data stores "grayed" as an array of named filters
    protected void applyLegacyGrayed(JSONObject jEdit) {
        // Only the first object in the array decides: name "gray" gives grayscale, and any other
        // name gives none. Any error is swallowed, which leaves the filter at none as set before.
        try {
            JSONArray jGrayed = jEdit.optJSONArray("grayed");
            if (jGrayed != null) {
                for (int i = 0; i < jGrayed.length(); i++) {
                    JSONObject g = jGrayed.optJSONObject(i);
                    if (g != null) {
                        boolean isGrayScale = g.optString("name", "").equals("gray");
                        imageMeta.filterEffect = isGrayScale ? MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE
                                : MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("slot", slot);
            jobj.put("photo_id", photoId);
            if (imageMeta != null) {
                JSONObject jEdit = new JSONObject();
                jEdit.put("relativeOffsetX", imageMeta.offsetX);
                jEdit.put("relativeOffsetY", imageMeta.offsetY);
                jEdit.put("rotate", imageMeta.rotation);
                jEdit.put("relativeZoom", imageMeta.zoom);
                jEdit.put("flipped",  imageMeta.flipped);
                // Written as a boolean, so data loaded from the legacy array form is saved back in
                // boolean form.
                jEdit.put("grayed", imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE);
                jobj.put("edit", jEdit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }
}
