/*
 * Holds one face rectangle as four doubles and converts it to and from JSON under the kX, kY,
 * kWIDTH and kHEIGHT keys, and to and from a Parcel.
 */
package com.zalrolix.fplib.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face rectangle.
 */
public class WDFace implements Parcelable, Serializable
{
	public double x;
	public double y;

	public double width;
	public double height;

	public static final String kX = "x";
	public static final String kY = "y";
	public static final String kWIDTH = "width";
	public static final String kHEIGHT = "height";

	public WDFace()
	{
	}

	/**
	 * Reads the fields in the same x, y, width, height order that writeToParcel writes them;
	 * changing one order without the other scrambles the rectangle.
	 */
	protected WDFace(Parcel in)
	{
		x = in.readDouble();
		y = in.readDouble();
		width = in.readDouble();
		height = in.readDouble();
	}

	/**
	 * Serializes WDFace object to JSONObject.
	 *
	 * @return Serialized JSONObject.
	 */
	public JSONObject toJSONObject()
	{
		JSONObject json = new JSONObject();

		try
		{
			// JSONObject.put throws JSONException for NaN or infinite doubles; the object is then
			// returned with only the keys put before the failing one.
			json.put(kX, this.x);
			json.put(kY, this.y);
			json.put(kWIDTH, this.width);
			json.put(kHEIGHT, this.height);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Deserializes WDFace object from JSONObject.
	 *
	 * @param json The json.
	 * @return Deserialized WDFace object.
	 */
	public static WDFace loadFromJSONObject(JSONObject json)
	{
		WDFace face = new WDFace();
		face.x = json.optDouble(kX, -1);
		face.y = json.optDouble(kY, -1);
		face.width = json.optDouble(kWIDTH, -1);
		face.height = json.optDouble(kHEIGHT, -1);

		// A missing x or y falls back to -1 and is kept, but a missing or negative width or height
		// rejects the face; for example {"x":5,"width":10} returns null because height defaults to
		// -1.
		if (face.width < 0 || face.height < 0)
			return null;

		return face;
	}

	public static final Parcelable.Creator<WDFace> CREATOR = new Parcelable.Creator<WDFace>()
	{
		public WDFace createFromParcel(Parcel in)
		{
			return new WDFace(in);
		}

		public WDFace[] newArray(int size)
		{
			return new WDFace[size];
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
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeDouble(width);
		out.writeDouble(height);
	}

	@Override
	public String toString()
	{
		return String.format(Locale.getDefault(), "x: %f, y: %f, w: %f, h: %f", x, y, width, height);
	}
}
