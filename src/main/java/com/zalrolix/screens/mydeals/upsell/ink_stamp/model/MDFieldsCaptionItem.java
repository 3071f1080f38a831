/*
 * Holds one text field of a design, with its caption, hint, character limit, sort keys and entered
 * content, and converts it to and from an Android Parcel, a JSONObject, or an independent copy.
 * The Parcel constructor and writeToParcel handle the same ten values in the same order, with
 * isEdit carried as one byte. toJson and fromJson pair up through the same snake_case keys plus
 * isEdit.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MDFieldsCaptionItem implements Parcelable, Cloneable {

    private int id;
    private int designId;
    private String caption;
    private String hintText;
    private int maxCharCount;
    private int sortOrder;
    private int groupId;
    private int sort;

    private String content;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so this never throws despite its declared exception. Every field is a
        // primitive or an immutable String, so the copy shares no mutable state.
        return copy();
    }

    public MDFieldsCaptionItem() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to go at the same position
     * in both methods, or every later value is read from the wrong slot.
     */
    protected MDFieldsCaptionItem(Parcel in) {
        id = in.readInt();
        designId = in.readInt();
        caption = in.readString();
        hintText = in.readString();
        maxCharCount = in.readInt();
        sortOrder = in.readInt();
        groupId = in.readInt();
        sort = in.readInt();
        content = in.readString();
        isEdit = in.readByte() != 0;
    }

    public static final Creator<MDFieldsCaptionItem> CREATOR = new Creator<MDFieldsCaptionItem>() {
        @Override
        public MDFieldsCaptionItem createFromParcel(Parcel in) {
            return new MDFieldsCaptionItem(in);
        }

        @Override
        public MDFieldsCaptionItem[] newArray(int size) {
            return new MDFieldsCaptionItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDesignId(int designId) {
        this.designId = designId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public int getMaxCharCount() {
        return maxCharCount;
    }

    public void setMaxCharCount(int maxCharCount) {
        this.maxCharCount = maxCharCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(designId);
        dest.writeString(caption);
        dest.writeString(hintText);
        dest.writeInt(maxCharCount);
        dest.writeInt(sortOrder);
        dest.writeInt(groupId);
        dest.writeInt(sort);
        dest.writeString(content);
        dest.writeByte((byte) (isEdit ? 1 : 0));
    }

    /**
     * No getter or setter exists, so this changes only through fromJson, the Parcel constructor or
     * copy, yet it is written to both Parcel and JSON.
     */
    private boolean isEdit;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null caption, hint or content
            // is left out here and comes back from fromJson as an empty string.
            json.put("id", id);
            json.put("design_id", designId);
            json.put("caption", caption);
            json.put("hint_text", hintText);
            json.put("max_char_count", maxCharCount);
            json.put("sort_order", sortOrder);
            json.put("group_id", groupId);
            json.put("sort", sort);
            json.put("content", content);
            json.put("isEdit", isEdit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static MDFieldsCaptionItem fromJson(JSONObject json) {
        MDFieldsCaptionItem item = new MDFieldsCaptionItem();

        // The opt calls never throw on missing keys: absent numbers become 0, strings become "",
        // and isEdit becomes false. A null json argument throws NullPointerException.
        item.id = json.optInt("id");
        item.designId = json.optInt("design_id");
        item.caption = json.optString("caption");
        item.hintText = json.optString("hint_text");
        item.maxCharCount = json.optInt("max_char_count");
        item.sortOrder = json.optInt("sort_order");
        item.groupId = json.optInt("group_id");
        item.sort = json.optInt("sort");
        item.content = json.optString("content");
        item.isEdit = json.optBoolean("isEdit");

        return item;
    }

    public MDFieldsCaptionItem copy() {
        MDFieldsCaptionItem item = new MDFieldsCaptionItem();

        item.id = id;
        item.designId = designId;
        item.caption = caption;
        item.hintText = hintText;
        item.maxCharCount = maxCharCount;
        item.sortOrder = sortOrder;
        item.groupId = groupId;
        item.sort = sort;
        item.content = content;
        item.isEdit = isEdit;

        return item;
    }
}
