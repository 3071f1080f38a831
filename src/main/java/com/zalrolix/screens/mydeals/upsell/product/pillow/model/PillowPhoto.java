/*
 * Holds one photo placed in a pillow slot: the slot name, the photo id, optional edit settings in
 * an MDImageMeta, and a link to the owning PillowItem. It converts to and from JSON, with the edit
 * settings under "edit". As a Parcelable it carries the slot, photoId and imageMeta but not the
 * item, so copy sends it through a parcel and then reattaches the item. setPhotoId and
 * setImageMeta call the onEditChanged hook, which is empty here, while loadFromJson sets the
 * fields directly without calling it.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillowPhoto  implements Parcelable {

	public String slot;
	public String photoId;
	private MDImageMeta imageMeta;

	/**
	 * Not written to the parcel, so parcel-built instances have null here until it is set.
	 */
	private PillowItem	item;
    
    public static final Creator<PillowPhoto> CREATOR = new Creator<PillowPhoto>() {
        @Override
        public PillowPhoto createFromParcel( Parcel in ) {
            return new PillowPhoto(in);
        }
        @Override
        public PillowPhoto[] newArray( int size ) {
            return new PillowPhoto[ size ];
        }
    };
    
    public PillowPhoto() {
    }

    public PillowPhoto( JSONObject json ) {
    	loadFromJson(json);
	}


	/**
	 * The read order must match writeToParcel: slot, photoId, then imageMeta.
	 */
	protected PillowPhoto( Parcel in ) {
        slot  	= in.readString();
        photoId = in.readString();
        imageMeta = in.readParcelable(MDImageMeta.class.getClassLoader());
    }
    
	@Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( slot );
        dest.writeString( photoId );
        dest.writeParcelable(imageMeta, flags);
    }
    
    public PillowPhoto copy() {
		PillowPhoto copy = LegacyUtils.copyParcelable(this, CREATOR);
		// The copy holds its own imageMeta instance read from the parcel, unless this photo's meta
		// is null.
		copy.setSlot( this.getSlot() );
		// Going through the setter also fires onEditChanged on the copy.
		copy.setPhotoId( this.getPhotoId() );
		// Restored by hand because the parcel round trip drops the item link.
		copy.setItem( this.getItem() );
		return copy;
	}

	/**
	 * @return item
	 */
	public PillowItem getItem() {
		return item;
	}

	/**
	 * @param item
	 */
	public void setItem(PillowItem item) {
		this.item = item;
	}

	/**
	 * @return slot
	 */
	public String getSlot() {
		return slot;
	}

	/**
	 * @param slot
	 */
	public void setSlot(String slot) {
		this.slot = slot;
	}

	/**
	 * @return photoId
	 */
	public String getPhotoId() {
		return photoId;
	}

	/**
	 * @param photoId
	 */
	public void setPhotoId(String photoId) {
		this.photoId = photoId;
		this.onEditChanged();
	}

	public void setImageMeta(MDImageMeta imageMeta){
		// A null argument is ignored, so this setter cannot clear existing meta.
		if(imageMeta != null) {
			this.imageMeta = imageMeta;
			this.onEditChanged();
		}
	}

	/**
	 * @return MDImageMeta
	 */
	public MDImageMeta getImageMeta(){
		return this.imageMeta;
	}

	/**
	 * Hook called when the photo or its edit settings change.
	 */
	protected void onEditChanged(){
	}

	public void loadFromJson(JSONObject jobj) {

		// optString yields an empty string for a missing key, so slot and photoId are never null
		// after loading.
		this.slot 	   = jobj.optString("slot");
		this.photoId   = jobj.optString("photo_id");
		JSONObject edit = jobj.optJSONObject("edit");
		// Without an "edit" object, imageMeta is left as it was, which is null for a new instance.
		if(edit != null) {
			this.imageMeta = new MDImageMeta();
			imageMeta.filterEffect = MDImageMeta.FILTER_NONE;
			if(edit.has("grayed")){
				try{
					// A non-boolean value makes getBoolean throw, and the value is then parsed as
					// the legacy array form.
					boolean isGrey = edit.getBoolean("grayed");
					imageMeta.filterEffect = isGrey ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
				}catch (JSONException e){
					applyLegacyGrayed(edit);
				}
			}
			imageMeta.flipped = edit.optBoolean("flipped");
			imageMeta.offsetX = (float)edit.optDouble("relativeOffsetX", 0.0);
			imageMeta.offsetY = (float)edit.optDouble("relativeOffsetY", 0.0);
			imageMeta.rotation = (float)edit.optDouble("rotate", 0.0);
			// Zoom defaults to 1.0 when absent, while the offsets and rotation default to 0.
			imageMeta.zoom = (float)edit.optDouble("relativeZoom", 1.0);

		}
	}

	/**
	 * In the legacy form "grayed" is an array of objects, and only the first object entry counts:
	 * a name of "gray" gives grayscale and anything else gives none. If there is no object entry,
	 * the FILTER_NONE set by loadFromJson stays.
	 */
	protected void applyLegacyGrayed(JSONObject edit){
		try{
			JSONArray array = edit.optJSONArray("grayed");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					if (object != null) {
						String name = object.optString("name", "");
						boolean isGrey = name.equals("gray");
						imageMeta.filterEffect = isGrey ? MDImageMeta.FILTER_GRAYSCALE : MDImageMeta.FILTER_NONE;
						break;
					}
				}
			}
		}catch (Exception e){

		}
	}

	public JSONObject toJson()
	{
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("slot",    this.slot);
			jobj.put("photo_id", this.photoId);

			if(imageMeta != null){
				JSONObject edit = new JSONObject();
				edit.put("relativeOffsetX", imageMeta.offsetX);
				edit.put("relativeOffsetY", imageMeta.offsetY);
				edit.put("rotate", imageMeta.rotation);
				edit.put("relativeZoom", imageMeta.zoom);
				edit.put("flipped", imageMeta.flipped);
				// Only grayscale is recorded, so any other filter effect is written as false and
				// reloads as FILTER_NONE.
				boolean grayed = imageMeta.filterEffect == MDImageMeta.FILTER_GRAYSCALE;
				edit.put("grayed", grayed);
				jobj.put("edit", edit);
			}

		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			e.printStackTrace();
		}
		return jobj;
	}

}
