/*
 * Holds one photo placed in a blanket slot: the slot name, the photo id and optional edit
 * settings, with conversion to and from a parcel and a JSON object. The owner link back to
 * BlanketItem is kept in memory only, and the item sets it. setPhotoId and setEditMeta call the
 * onEditChanged hook, which does nothing here, after the value changes.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlanketPhoto implements Parcelable {

    /**
     * Package-private, so BlanketItem and BlanketManager read slot and photoId directly.
     */
    String slot;
    String photoId;
    private MDPhotoEditHelper.MDImageMeta editMeta;
    private BlanketItem owner;

    public static final Creator<BlanketPhoto> CREATOR = new Creator<BlanketPhoto>() {
        @Override
        public BlanketPhoto createFromParcel(Parcel in) {
            return new BlanketPhoto(in);
        }

        @Override
        public BlanketPhoto[] newArray(int size) {
            return new BlanketPhoto[size];
        }
    };

    // default
    public BlanketPhoto() {

    }

    public BlanketPhoto(JSONObject json) {
        readFromJson(json);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the owner is not parcelled.
     */
    protected BlanketPhoto(Parcel in) {
        slot = in.readString();
        photoId = in.readString();
        editMeta = in.readParcelable(MDPhotoEditHelper.MDImageMeta.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slot);
        dest.writeString(photoId);
        dest.writeParcelable(editMeta, flags);
    }

    public void setOwner(BlanketItem owner) {
        this.owner = owner;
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

    public MDPhotoEditHelper.MDImageMeta getEditMeta() {
        return editMeta;
    }

    /**
     * A null meta is ignored, so this cannot clear existing edit settings.
     */
    public void setEditMeta(MDPhotoEditHelper.MDImageMeta imageMeta) {
        if (imageMeta == null) {
            return;
        }
        this.editMeta = imageMeta;
        onEditChanged();
    }

    /**
     * optString without a fallback gives an empty string for a missing slot or photo_id, and
     * BlanketManager counts an empty id as an empty slot. Without an "edit" object, editMeta is
     * left as it was. With one, the defaults are filter none, no flip, offsets 0, rotation 0 and
     * zoom 1.
     */
    public void readFromJson(JSONObject json) {
        slot = json.optString("slot");
        photoId = json.optString("photo_id");
        JSONObject jsonEdit = json.optJSONObject("edit");
        if (jsonEdit != null) {
            editMeta = new MDPhotoEditHelper.MDImageMeta();
            editMeta.filterEffect = MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
            if (jsonEdit.has("grayed")) {
                try {
                    boolean gray = jsonEdit.getBoolean("grayed");
                    editMeta.filterEffect = gray? MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE : MDPhotoEditHelper.MDImageMeta.FILTER_NONE;

                } catch (JSONException e) {
                    parseLegacyGray(jsonEdit);
                }
            }
            editMeta.flipped = jsonEdit.optBoolean("flipped");
            editMeta.offsetX = (float) jsonEdit.optDouble("relativeOffsetX", 0);
            editMeta.offsetY = (float) jsonEdit.optDouble("relativeOffsetY", 0);
            editMeta.rotation = (float) jsonEdit.optDouble("rotate", 0);
            editMeta.zoom = (float) jsonEdit.optDouble("relativeZoom", 1);
        }
    }

    /**
     * Uses only the first object in the "grayed" array: the name "gray" selects grayscale and any
     * other name selects none. For example, [{"name":"gray"}] gives grayscale, and toJson later
     * writes it back as "grayed": true. Errors are swallowed, leaving the filter at none.
     */
    protected void parseLegacyGray(JSONObject edit) {
        try {
            JSONArray jsonArray = edit.optJSONArray("grayed");
            if (jsonArray == null) {
                return;
            }

            for(int i = 0; i < jsonArray.length(); i ++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                String name = json.optString("name", "");
                boolean gray = name.equals("gray");
                editMeta.filterEffect = gray? MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE : MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
                break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes "edit" only when editMeta is set and stores the filter as the boolean "grayed", so
     * any filter other than grayscale reads back as none.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("slot", slot);

            json.put("photo_id", photoId);

            if (editMeta != null) {
                JSONObject jsonEdit = new JSONObject();
                jsonEdit.put("relativeOffsetX", editMeta.offsetX);
                jsonEdit.put("relativeOffsetY", editMeta.offsetY);
                jsonEdit.put("rotate", editMeta.rotation);
                jsonEdit.put("relativeZoom", editMeta.zoom);
                jsonEdit.put("flipped", editMeta.flipped);
                jsonEdit.put("grayed", editMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE);

                json.put("edit", jsonEdit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    protected void onEditChanged() {
    }

}
