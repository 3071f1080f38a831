/*
 * Plain data holder for a message's text, font name, size and color, plus a photo id and an
 * address book id. The generated CustomMessage$$Parcelable reads and writes the fields directly.
 * equals and hashCode both compare only five of the six fields.
 */
package com.pelvobex.libcommons.model;

import android.text.TextUtils;

import org.parceler.Parcel;

@Parcel
public class CustomMessage {

	/**
	 * The fields are package-private so that CustomMessage$$Parcelable can reach them without
	 * accessors; renaming any of them or making it private breaks that class.
	 */
	String message;
	String messageFontName;
	int messageFontColor;
	String messagePhotoId;
	String messageFontSize;
	String addressbookId;

	public String getAddressbookId() {
		return addressbookId;
	}

	public void setAddressbookId(String addressbookId) {
		this.addressbookId = addressbookId;
	}

	public String getMessagePhotoId() {
		return messagePhotoId;
	}

	public void setMessagePhotoId(String messagePhotoId) {
		this.messagePhotoId = messagePhotoId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageFontSize() {
		return messageFontSize;
	}

	public void setMessageFontSize(String messageFontSize) {
		this.messageFontSize = messageFontSize;
	}

	public String getMessageFontName() {
		return messageFontName;
	}

	public void setMessageFontName(String messageFontName) {
		this.messageFontName = messageFontName;
	}

	public int getMessageFontColor() {
		return messageFontColor;
	}

	public void setMessageFontColor(int messageFontColor) {
		this.messageFontColor = messageFontColor;
	}

	/**
	 * Standard 31-based combination of addressbookId, messagePhotoId, message and messageFontName,
	 * with the color hashed through its decimal string. With all strings null and color 0:
	 * 1→31→961→29791→923521, then 923521*31 + "0".hashCode() (48) = 28629199.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + ((addressbookId == null) ? 0 : addressbookId.hashCode());
		result = prime * result + ((messagePhotoId == null) ? 0 : messagePhotoId.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((messageFontName == null) ? 0 : messageFontName.hashCode());
		result = prime * result + ((String.valueOf(messageFontColor) == null) ? 0 : String.valueOf(messageFontColor).hashCode());

		return result;
	}
	
	/**
	 * Requires exactly the same class. TextUtils.equals treats two nulls as equal. messageFontSize
	 * is not compared, so two messages that differ only in size count as equal, which stays
	 * consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		CustomMessage that = (CustomMessage) obj;
		if (!TextUtils.equals(that.getAddressbookId(), this.getAddressbookId()))
			return false;
		
		if (!TextUtils.equals(that.getMessage(), this.getMessage()))
			return false;
		
		if (!TextUtils.equals(that.getMessagePhotoId(), this.getMessagePhotoId()))
			return false;
		
		if (!TextUtils.equals(that.getMessageFontName(), this.getMessageFontName()))
			return false;
		
		if (that.getMessageFontColor() != this.getMessageFontColor())
			return false;
		
		return true;
	}

}
