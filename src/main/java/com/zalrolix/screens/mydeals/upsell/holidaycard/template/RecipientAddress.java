/*
 * Holds a holiday-card recipient's name, postal address, phone, caption and monogram, and converts
 * it to and from a JSONObject using fixed keys, some of which differ from the field names ("id",
 * "theCaption", "MONOGRAM"). toJson writes only non-null fields, and fromJson overwrites only
 * fields whose key carries a non-null value, so a round trip keeps every field that was set.
 * getDisplayName and getFormattedCityStateZip prefer the stored combined strings and build a
 * fallback from the separate parts when those are empty.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.AddressBase;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipientAddress extends AddressBase
{
	/**
	 * Serialized under the key "theCaption" rather than "caption".
	 */
	protected String caption;
	/**
	 * Serialized under the key "id".
	 */
	protected String recipientId;
    protected String firstName;
    protected String lastName;
    protected String fullName;
    protected String address1;
    protected String address2;
    protected String city;
    protected String county;
    protected String state;
    protected String zipCode;
    protected String phone;
    protected String country;
    protected String address3;
    /**
     * Serialized under the upper-case key "MONOGRAM", and fromJson reads the same spelling, so
     * both must change together.
     */
    protected String monogram;
    /**
     * Preformatted city line; when non-empty it takes precedence over city, state and zipCode in
     * getFormattedCityStateZip.
     */
    protected String cityStateZip;

	/**
	 * Every field starts as null, which toJson treats as absent and omits.
	 */
	public RecipientAddress()
	{
		super();
		this.caption = null;
		this.recipientId = null;

        this.firstName = null;
        this.lastName = null;
        this.fullName = null;

        this.address1 = null;
        this.address2 = null;

        this.city = null;
        this.county = null;
        this.state = null;
        this.zipCode = null;

        this.phone = null;

        this.country = null;
        this.address3 = null;
        this.monogram = null;
        this.cityStateZip = null;

	}
    /**
     * Builds a new object on each call and adds a key only for a non-null field, so an empty
     * string is still written. If put throws JSONException the stack trace is printed and null is
     * returned, so callers must handle a null result.
     */
    public JSONObject toJson()
	{
		JSONObject json = null;

		try
		{
			json = new JSONObject();

			if (recipientId != null)
			{
				json.put("id", recipientId);
			}
			if (caption != null)
			{
				json.put("theCaption", caption);
			}
			if (firstName != null)
			{
				json.put("firstName", firstName);
			}
			if (lastName != null)
			{
				json.put("lastName", lastName);
			}
            if (fullName != null)
            {
                json.put("fullName", fullName);
            }
			if (address1 != null)
			{
				json.put("address1", address1);
			}
			if (address2 != null)
			{
				json.put("address2", address2);
			}
            if (address3 != null)
            {
                json.put("address3", address3);
            }
            if (city != null)
            {
                json.put("city", city);
            }
            if (county != null)
            {
                json.put("county", county);
            }
            if (state != null)
            {
                json.put("state", state);
            }
            if(zipCode != null)
            {
                json.put("zipCode", zipCode);
            }
            if(phone != null)
            {
                json.put("phone", phone);
            }
            if(country != null)
            {
                json.put("country", country);
            }
            if(monogram != null)
            {
                json.put("MONOGRAM", monogram);
            }
            if(cityStateZip != null)
            {
                json.put("cityStateZip", cityStateZip);
            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			json = null;
		}

		return json;
	}
	/**
	 * Merges into the current state: org.json's isNull is true both for a missing key and for an
	 * explicit null, so such keys leave the existing field untouched, and getString coerces
	 * non-string values to text. A null argument or any other exception is caught and printed, and
	 * fields assigned before the failure keep their new values.
	 */
	public void fromJson(JSONObject json)
	{
		try {
			if (!json.isNull("id")) {
				recipientId = json.getString("id");
			}

			if (!json.isNull("theCaption")) {
				this.caption = json.getString("theCaption");
			}

			if (!json.isNull("firstName")) {
				this.firstName = json.getString("firstName");
			}

			if (!json.isNull("lastName")) {
				this.lastName = json.getString("lastName");
			}

			if (!json.isNull("fullName")) {
				this.fullName = json.getString("fullName");
			}

			if (!json.isNull("address1")) {
				this.address1 = json.getString("address1");
			}

			if (!json.isNull("address2")) {
				this.address2 = json.getString("address2");
			}

			if (!json.isNull("address3")) {
				this.address3 = json.getString("address3");
			}

			if (!json.isNull("city")) {
				this.city = json.getString("city");
			}

			if (!json.isNull("county")) {
				this.county = json.getString("county");
			}


			if (!json.isNull("state")) {
				this.state = json.getString("state");
			}

			if (!json.isNull("zipCode")) {
				this.zipCode = json.getString("zipCode");
			}

			if (!json.isNull("phone")) {
				this.phone = json.getString("phone");
			}
			if (!json.isNull("country")) {
				this.country = json.getString("country");
			}
			if (!json.isNull("MONOGRAM")) {
				this.monogram = json.getString("MONOGRAM");
			}

			if (!json.isNull("cityStateZip")) {
				this.cityStateZip = json.getString("cityStateZip");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * These getters return the raw fields, possibly null, with no fallback to fullName or
     * cityStateZip.
     */
    @Override
	public String getFirstName() {
		return firstName;
	}

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
	public String getAddress1() {
		return address1;
	}

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    @Override
    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
	public String getPhone() {
		return phone;
	}

	public void setFirstName(String fname) {
		firstName = fname;
	}
	public void setLastName(String lname) {
		lastName = lname;
	}
	public void setAddress1(String addr1) {
		address1 = addr1;
	}
    public void setAddress2(String addr2) {
        address2 = addr2;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setZipCode(String zipcode) {
        this.zipCode = zipcode;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setMonogram(String monogram) {
        this.monogram = monogram;
    }
	public void setCaption(String caption) {
		this.caption = caption;
	}

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public void setCityStateZip(String cityStateZip) {
        this.cityStateZip = cityStateZip;
    }

    /**
     * Uses fullName unless it is null or empty. The fallback concatenates without null checks, so
     * firstName "Ann" with lastName null yields "Ann null".
     */
    public String getDisplayName()
    {
       if( TextUtils.isEmpty( fullName ) )
       {
          return this.firstName + " " + this.lastName;
       }

       return this.fullName;
    }

    /**
     * With cityStateZip empty, each part becomes "" when null, and ", " follows city and state
     * only if they are non-empty. Example: "Austin", "TX", "78701" gives "Austin, TX, 78701"; city
     * null, state "TX", zip null gives "TX, ".
     */
    public String getFormattedCityStateZip()
    {
        if( TextUtils.isEmpty( cityStateZip ) )
        {
            return (this.city == null ? "" : this.city)
                    + (TextUtils.isEmpty( this.city ) ? "" : ", ")
                    + (this.state == null ? "" : this.state)
                    + (TextUtils.isEmpty( this.state ) ? "" : ", ")
                    + (this.zipCode == null ? "" : this.zipCode);

        }
        return this.cityStateZip;
    }
}
