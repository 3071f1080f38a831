/*
 * Models one photo placed in a journal slot: the slot name, a photo id and optional edit settings
 * (offset, zoom, rotation, flip, grayscale) held in an MDImageMeta. The parcel form carries the
 * slot, id and edit settings but not the owning JournalItem, so whoever unparcels it has to set
 * the owner again, as JournalItem.copy does. The JSON form stores the edit settings under "edit",
 * and grayed is accepted either as a boolean or as an array of named filters.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalPhoto
		implements Parcelable {

	String slot;
	String photoId;
	private MDImageMeta editMeta;

	private JournalItem journalItem;

	/**
	 * Empty hook run by setPhotoId, and by setEditMeta when the meta is non-null; subclasses may
	 * override it.
	 */
	protected void onChanged() {
		// Override
	}

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	protected JournalPhoto(Parcel parcel) {
		slot = parcel.readString();
		photoId = parcel.readString();
		editMeta = parcel.readParcelable(MDImageMeta.class.getClassLoader());
	}

	public static final Creator<JournalPhoto> CREATOR = new Creator<JournalPhoto>() {
		@Override
		public JournalPhoto createFromParcel(Parcel in) {
			return new JournalPhoto(in);
		}

		@Override
		public JournalPhoto[] newArray(int size) {
			return new JournalPhoto[size];
		}
	};

	/**
	 * Leaves every field null.
	 */
	public JournalPhoto() {

	}

	public JournalPhoto(JSONObject json) {
		loadFromJson(json);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(slot);
		parcel.writeString(photoId);
		parcel.writeParcelable(editMeta, i);
	}

	/**
	 * After the parcel round trip, the setters put back the original's values. The copy therefore
	 * shares the same MDImageMeta instance when one is set and keeps the original's owner item,
	 * and both setters fire onChanged on the copy.
	 */
	public JournalPhoto copy() {
		JournalPhoto copy = LegacyUtils.copyParcelable(this, CREATOR);

		copy.setSlot(getSlot());
		copy.setEditMeta(getEditMeta());
		copy.setPhotoId(getPhotoId());
		copy.setJournalItem(getJournalItem());

		return copy;
	}

	public JournalItem getJournalItem() {
		return journalItem;
	}

	public void setJournalItem(JournalItem item) {
		journalItem = item;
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

		onChanged();
	}

	public MDImageMeta getEditMeta() {
		return editMeta;
	}

	public void setEditMeta(MDImageMeta editMeta) {
		// A null argument is ignored, so existing edit settings cannot be cleared through this
		// setter.
		if (editMeta == null) return;

		this.editMeta = editMeta;

		onChanged();
	}

	/**
	 * Missing slot or photo_id become "". Without an edit object, editMeta stays as it was, which
	 * is null for a fresh photo. Inside edit, absent keys give offsets 0, rotation 0, zoom 1 and
	 * not flipped.
	 */
	public void loadFromJson(JSONObject photoObj) {
		slot = photoObj.optString("slot");
		photoId = photoObj.optString("photo_id");

		// EDIT
		JSONObject editObj = photoObj.optJSONObject("edit");
		if (editObj != null) {
			editMeta = new MDImageMeta();

			// grayed
			editMeta.filterEffect = MDImageMeta.FILTER_NONE;
			// A grayed value that is not a boolean makes getBoolean throw, and the array form is
			// tried instead; filterEffect stays FILTER_NONE if that finds nothing.
			if (editObj.has("grayed")) {
				try {
					boolean grayed = editObj.getBoolean("grayed");

					editMeta.filterEffect = grayed ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
				} catch (JSONException e) {
					parseGrayed(editObj);
				}
			}
			// flipped
			editMeta.flipped = editObj.optBoolean("flipped");

			// offset X
			editMeta.offsetX = (float) editObj.optDouble("relativeOffsetX", 0);

			// offset Y
			editMeta.offsetY = (float) editObj.optDouble("relativeOffsetY", 0);

			// rotation
			editMeta.rotation = (float) editObj.optDouble("rotate", 0);

			// zoom
			editMeta.zoom = (float) editObj.optDouble("relativeZoom", 1);
		}
	}

	/**
	 * Only the first object in the grayed array decides: {"name":"gray"} gives grayscale, and any
	 * other name or no name gives none. Later entries are ignored.
	 */
	protected void parseGrayed(JSONObject editObj) {
		try {
			JSONArray grayedObj = editObj.optJSONArray("grayed");
			if (grayedObj != null) {
				for (int i = 0; i < grayedObj.length(); i++) {
					JSONObject o = grayedObj.optJSONObject(i);
					if (o != null) {
						String name = o.optString("name", "");
						boolean grayed = name.equals("gray");
						editMeta.filterEffect = grayed ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
						break;
					}
				}
			}
		} catch (Exception e) {
			// In case this fails, just assume not greyed.
		}
	}

	/**
	 * Edit settings are written only when editMeta is set, and grayed is always written as a
	 * boolean. An array-form grayed read by loadFromJson therefore comes back as true or false.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("slot", slot);
			json.put("photo_id", photoId);

			if (editMeta != null) {
				JSONObject editJson = new JSONObject();
				editJson.put("relativeOffsetX", editMeta.offsetX);
				editJson.put("relativeOffsetY", editMeta.offsetY);
				editJson.put("rotate", editMeta.rotation);
				editJson.put("relativeZoom", editMeta.zoom);

				editJson.put("flipped", editMeta.flipped);
				editJson.put("grayed", editMeta.filterEffect == MDImageMeta.FILTER_GRAYSCALE);

				json.put("edit", editJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
