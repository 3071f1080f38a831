/*
 * Models a photo placed in a slot, together with its edit settings, face data and source Photo. It
 * converts to JSON through toJSONObject and from JSON through fillFromJSON, and also to and from a
 * Parcel. JSON carries the slot, ID, flags, preview path, album name, Photo and edit settings,
 * while the focus point, face and faces travel only through the Parcel. resolvePreviewPath picks a
 * preview from the Photo's source and the app's quality setting and caches it in previewPath,
 * which getDisplayPath uses whenever path is empty.
 */
package com.zalrolix.fplib.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WDPhoto implements Parcelable
{
	/**
	 * Slot identifier, (which slot one photo is in)
	 */
	public String slot;

	public String photoId;

	protected String path;

	public PhotoEditHelperBase.ImageMeta editMeta;

	/**
	 * Focus point for photo.
	 */
	private PointF focusPoint = new PointF(-1, -1);
	private WDFace face;
	private List<WDFace> faces;
	private boolean useFaceInfo = false;
	private boolean imageEdited = false;
	private List<RectF> faceRects = null;
	private RectF faceRect = null;

    private String previewPath;

	private String albumName;

	private Photo photo;

	public WDPhoto()
	{
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them; an exception after editMeta
	 * is printed, and the fields not yet read keep their initial values.
	 */
	protected WDPhoto(Parcel in)
	{
		slot = in.readString();
		photoId = in.readString();
		editMeta = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());

		try
		{
			focusPoint = in.readParcelable(PhotoEditHelperBase.ImageMeta.class.getClassLoader());
			face = in.readParcelable(WDFace.class.getClassLoader());
			faces = in.createTypedArrayList(WDFace.CREATOR);
			useFaceInfo = (in.readInt() == 1);
			imageEdited = (in.readInt() == 1);
            previewPath=in.readString();
			albumName = in.readString();
			photo = (Photo) in.readSerializable();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public WDPhoto(JSONObject json)
	{
		fillFromJSON(json);
	}

	/**
	 * Gets photo ID
	 *
	 * @return photo ID
	 */
	public String getPhotoId()
	{
		return photoId;
	}

	/**
	 * Sets current photo ID
	 *
	 * @param photoId photo ID
	 */
	public void setPhotoId(String photoId)
	{
		// reset edit flag when a different photo is set
		if (!TextUtils.isEmpty(photoId) && !TextUtils.isEmpty(this.photoId) && !this.photoId.equalsIgnoreCase(photoId))
		{
			// IDs are compared case-insensitively, and an empty old or new ID keeps the flag; for
			// example "A1" to "a1" keeps imageEdited, while "A1" to "B2" clears it.
			setImageEdited(false);
		}

		this.photoId = photoId;
		onPhotoChanged();
	}

	/**
	 * Sets edit meta
	 *
	 * @param editMeta edit meta
	 */
	public void setEditMeta(PhotoEditHelperBase.ImageMeta editMeta)
	{
		// A null meta is ignored, so this setter cannot clear editMeta and does not fire
		// onPhotoChanged.
		if (editMeta == null)
			return;

		this.editMeta = editMeta;
		onPhotoChanged();
	}

	/**
	 * Gets edit meta
	 *
	 * @return edit meta
	 */
	public PhotoEditHelperBase.ImageMeta getEditMeta()
	{
		return editMeta;
	}

	/**
	 * Empty hook, called after setPhotoId and after a non-null setEditMeta, so an overriding class
	 * sees the new value already stored.
	 */
	protected void onPhotoChanged()
	{

	}

	public void fillFromJSON(JSONObject json)
	{
		// optString returns an empty string for a missing key, so absent IDs and paths become ""
		// rather than null.
		slot = json.optString("slot");
		photoId = json.optString("photo_id");
		imageEdited = json.optBoolean("isImageEdited");
		useFaceInfo = json.optBoolean("isUseFaceInfo");
		previewPath = json.optString("photo_preview");
		albumName = json.optString("album_name");

		photo = Photo.loadFromJSONObject(json.optJSONObject("photo_object"));

		JSONObject editJson = json.optJSONObject("edit");
		if (editJson != null)
		{
			editMeta = new PhotoEditHelperBase.ImageMeta();

			// The filter starts at FILTER_NONE, so an edit without a grayed key is left
			// unfiltered.
			editMeta.filterEffect = PhotoEditHelperBase.ImageMeta.FILTER_NONE;

			if (editJson.has("grayed"))
			{
				try
				{
					// grayed is normally a boolean, where true means FILTER_SEPIA; when getBoolean
					// cannot read it as a boolean, the array form is parsed instead.
					editMeta.filterEffect = editJson.getBoolean("grayed") ? PhotoEditHelperBase.ImageMeta.FILTER_SEPIA
							: PhotoEditHelperBase.ImageMeta.FILTER_NONE;
				}
				catch (JSONException ex)
				{
					parseGrayedEdit(editJson);
				}
			}

			editMeta.flippedHorizontal = editJson.optBoolean("flipped");
			editMeta.flippedVertical = editJson.optBoolean("flippedV");
			// Missing offsets and rotation read as 0, and a missing zoom reads as 1.0.
			editMeta.offsetX = (float) editJson.optDouble("relativeOffsetX", 0);
			editMeta.offsetY = (float) editJson.optDouble("relativeOffsetY", 0);
			editMeta.rotation = (float) editJson.optDouble("rotate", 0);
			editMeta.zoom = (float) editJson.optDouble("relativeZoom", 1.0);
		}

	}

	public String getPath()
	{
		return path;
	}

	public String getDisplayPath()
	{
		// A null or empty path falls back to resolvePreviewPath, which may also overwrite
		// previewPath as a side effect.
		if (TextUtils.isEmpty(path))
			return resolvePreviewPath();

		return path;
	}

	protected void parseGrayedEdit(JSONObject editJson)
	{
		try
		{
			JSONArray editArray = editJson.optJSONArray("grayed");
			if (editArray != null)
			{
				for (int i = 0; i < editArray.length(); i++)
				{
					JSONObject effect = editArray.optJSONObject(i);
					if (effect != null)
					{
						String name = effect.optString("name", "");
						// Only the first non-null object in the array decides the filter; for
						// example [{"name":"gray"},{"name":"x"}] gives FILTER_SEPIA, any other
						// first name gives FILTER_NONE, and parse errors are swallowed.
						boolean isGrayed = name.equals("gray");
						editMeta.filterEffect = isGrayed ? PhotoEditHelperBase.ImageMeta.FILTER_SEPIA
								: PhotoEditHelperBase.ImageMeta.FILTER_NONE;

						break;
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	public JSONObject toJSONObject()
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("slot", slot);
			json.put("photo_id", photoId);
			json.put("isImageEdited", imageEdited);
			json.put("isUseFaceInfo", useFaceInfo);
			json.put("photo_preview", previewPath);
			json.put("album_name", albumName);
			if (photo != null)
				json.put("photo_object", photo.toJSONObject());

			if (editMeta != null)
			{
				JSONObject editJson = new JSONObject();
				editJson.put("relativeOffsetX", editMeta.offsetX);
				editJson.put("relativeOffsetY", editMeta.offsetY);
				editJson.put("rotate", editMeta.rotation);
				editJson.put("relativeZoom", editMeta.zoom);
				editJson.put("flipped", editMeta.flippedHorizontal);
				editJson.put("flippedV", editMeta.flippedVertical);
				// The filter is written back only as a boolean, so any filterEffect other than
				// FILTER_SEPIA is saved as false and reloads as FILTER_NONE.
				editJson.put("grayed", editMeta.filterEffect == PhotoEditHelperBase.ImageMeta.FILTER_SEPIA);
				json.put("edit", editJson);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}

	public static final Parcelable.Creator<WDPhoto> CREATOR = new Parcelable.Creator<WDPhoto>()
	{
		public WDPhoto createFromParcel(Parcel in)
		{
			return new WDPhoto(in);
		}

		public WDPhoto[] newArray(int size)
		{
			return new WDPhoto[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The field order here defines the parcel layout that the Parcel constructor reads; add
		// any new field at the same position in both.
		out.writeString(slot);
		out.writeString(photoId);
		out.writeParcelable(editMeta, flags);
		out.writeParcelable(focusPoint, flags);
		out.writeParcelable(face, flags);
		out.writeTypedList(faces);
		out.writeInt(useFaceInfo ? 1 : 0);
		out.writeInt(imageEdited ? 1 : 0);
		out.writeString(previewPath);
		out.writeString(albumName);
		out.writeSerializable(photo);
	}

	public void setFocusPoint(PointF point)
	{
		focusPoint = point;
	}

	public void setFace(WDFace wdFace)
	{
		face = wdFace;
	}

	public void setImageEdited(boolean imageEdited)
	{
		this.imageEdited = imageEdited;
	}

	public Photo getPhoto()
	{
		return photo;
	}

	public void setPhoto(Photo item)
	{
		photo = item;
	}

	public String resolvePreviewPath()
	{
		if (photo != null)
		{
			// Local photos always preview from the full path; other sources use the full path only
			// when high-quality preview is on, and lowResPath otherwise. With no photo, the stored
			// previewPath, such as one loaded from JSON, is returned unchanged.
			if (photo.from == Source.Local)
				previewPath = photo.path;
			else
				previewPath = AppManager.getInstance().getSettings().isHighQualityPreview() ? photo.path : photo.lowResPath;
		}

		return previewPath;
	}

}
