/*
 * Holds one journal product being customised: a template id, photos, captions, cart items, a
 * quantity and a colour. It has two serialised forms. The Parcel form is used by copy() and
 * Android parceling and carries everything except the cart items. The JSON form uses the keys
 * template, quantity, color, photos, texts and cartitems, and is what JournalStore saves. Answers
 * that depend on the template (a blank caption on creation, editability, thumbnail, text colour)
 * are looked up in the shared TemplateCache under the current template id, and photos and captions
 * keep a reference back to their owning item.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JournalItem
		implements Parcelable {

	protected String templateId;
	protected ArrayList<JournalPhoto> photos = new ArrayList<>();
	protected ArrayList<JournalCaption> captions = new ArrayList<>();
	protected ArrayList<MDCartItem> cartItems = new ArrayList<>();
	protected int quantity = 0;
	/**
	 * Set to the empty string by the public constructor; loadFromJson also yields "" when the
	 * color key is absent.
	 */
	protected String color;

	/**
	 * Empty hook fired after setPhoto or setCaption replaces its list; subclasses may override it
	 * to react to edits.
	 */
	protected void onChanged() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so changing one side without
	 * the other misreads every later field. Cart items are not parceled, so an item built here has
	 * an empty cart list, and its photos come back without their owner reference.
	 */
	protected JournalItem(Parcel in) {
		templateId = in.readString();
		in.readTypedList(photos = new ArrayList<>(), JournalPhoto.CREATOR);
		in.readTypedList(captions = new ArrayList<>(), JournalCaption.CREATOR);
		quantity = in.readInt();
		color = in.readString();
	}

	public static final Creator<JournalItem> CREATOR = new Creator<JournalItem>() {
		@Override
		public JournalItem createFromParcel(Parcel in) {
			return new JournalItem(in);
		}

		@Override
		public JournalItem[] newArray(int size) {
			return new JournalItem[size];
		}
	};

	/**
	 * templateId must be assigned before getTemplate runs, since the cache lookup uses it. If the
	 * cached template has at least one text slot, the item starts with one blank caption bound to
	 * it; if the template is not cached or has no slots, captions stays empty.
	 */
	public JournalItem(String templateId) {
		this.templateId = templateId;

		LayoutTemplate template = getTemplate();
		if (captions.size() <= 0 && template != null) {
			ArrayList<CaptionData> textSlots = template.getTextSlots();

			if (textSlots != null && textSlots.size() > 0) {
				JournalCaption captionItem = new JournalCaption(this);
				setCaption(captionItem);
			}
		}

		setColor("");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Order must match the Parcel constructor.
		parcel.writeString(templateId);
		parcel.writeTypedList(photos);
		parcel.writeTypedList(captions);
		parcel.writeInt(quantity);
		parcel.writeString(color);
	}

	/**
	 * Scalar fields are always overwritten: a missing template gives null, missing quantity 0,
	 * missing color "". Each list is replaced only when its array key is present, so a blank
	 * caption added by the constructor survives unless the JSON has texts. Entries that are not
	 * objects are skipped, e.g. [{...}, 5] under photos yields one photo.
	 */
	public void loadFromJson(JSONObject json) {
		templateId = json.optString("template", null);
		quantity = json.optInt("quantity", 0);
		color = json.optString("color");

		JSONArray photosArray = json.optJSONArray("photos");
		if (photosArray != null) {
			photos.clear();

			for (int i = 0; i < photosArray.length(); i++) {
				JSONObject json1 = photosArray.optJSONObject(i);
				if (json1 != null) {
					JournalPhoto photo = new JournalPhoto(json1);
					photo.setJournalItem(this);

					photos.add(photo);
				}
			}
		}

		JSONArray captionsArray = json.optJSONArray("texts");
		if (captionsArray != null) {
			captions.clear();

			for (int i = 0; i < captionsArray.length(); i++) {
				JSONObject json1 = captionsArray.optJSONObject(i);
				if (json1 != null) {
					JournalCaption caption = new JournalCaption(json1);
					caption.setItem(this);

					captions.add(caption);
				}
			}
		}

		JSONArray cartItemsArray = json.optJSONArray("cartitems");
		if (cartItemsArray != null) {
			cartItems.clear();

			for (int i = 0; i < cartItemsArray.length(); i++) {
				JSONObject json1 = cartItemsArray.optJSONObject(i);
				if (json1 != null) {
					MDCartItem cartItem = new MDCartItem(json1);

					cartItems.add(cartItem);
				}
			}
		}
	}

	/**
	 * Writes the keys loadFromJson reads. Any exception is printed and the partly filled object is
	 * returned rather than thrown.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("template", templateId);
			json.put("quantity", quantity);
			json.put("color", color);

			JSONArray photosJson = new JSONArray();
			for (JournalPhoto photo : photos) {
				photosJson.put(photo.toJson());
			}
			json.put("photos", photosJson);

			JSONArray captionJson = new JSONArray();
			for (JournalCaption caption : captions) {
				captionJson.put(caption.toJsonCopy());
			}

			json.put("texts", captionJson);

			JSONArray jArray1 = new JSONArray();
			for (MDCartItem cartItem : cartItems) {
				jArray1.put(cartItem.toJson());
			}
			json.put("cartitems", jArray1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts from a parcel round trip, then rebuilds each list. Each copied photo and caption is
	 * pointed back at the copy. Cart items are added as the same instances, not copies.
	 */
	public JournalItem copy() {
		// The round trip already restores templateId, quantity and color; the setters below set
		// them again from this item.
		JournalItem copy = LegacyUtils.copyParcelable(this, CREATOR);

		copy.setTemplateId(templateId);
		copy.getPhotos().clear();
		ArrayList<JournalPhoto> photos = getPhotos();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				JournalPhoto photo = photos.get(i).copy();
				photo.setJournalItem(copy);
				copy.getPhotos().add(photo);
			}
		}
		copy.getCaptions().clear();
		ArrayList<JournalCaption> captions = getCaptions();
		if (captions != null) {
			for (int i = 0; i < captions.size(); i++) {
				JournalCaption caption = captions.get(i).copy();
				caption.setItem(copy);
				copy.getCaptions().add(caption);
			}
		}
		// Cart items are not carried by the parcel, so this loop is the only source of the copy's
		// cart list.
		copy.getCartItems().clear();
		ArrayList<MDCartItem> cartItems = getCartItems();
		if (cartItems != null) {
			for (int i = 0; i < cartItems.size(); i++) {
				copy.getCartItems().add(cartItems.get(i));
			}
		}
		copy.setQuantity(getQuantity());
		copy.setColor(getColor());

		return copy;
	}

	/**
	 * Replaces this item's contents with those of that: photos and captions are copied, cart items
	 * are shared instances. No owner reference is reset here, and JournalPhoto.copy keeps the
	 * source photo's owner, so the copied photos still point at that. onChanged is not called.
	 */
	public void copyFrom(JournalItem that) {
		setTemplateId(that.getTemplateId());
		setQuantity(that.getQuantity());
		setColor(that.getColor());

		photos.clear();
		ArrayList<JournalPhoto> photos = that.getPhotos();
		if (photos != null) {
			for (int i = 0; i < photos.size(); i++) {
				JournalPhoto photo = photos.get(i).copy();
				this.photos.add(photo);
			}
		}

		captions.clear();
		ArrayList<JournalCaption> captions = that.getCaptions();
		if (captions != null) {
			for (int i = 0; i < captions.size(); i++) {
				JournalCaption caption = captions.get(i).copy();
				this.captions.add(caption);
			}
		}

		cartItems.clear();
		ArrayList<MDCartItem> cartItems = that.getCartItems();
		if (cartItems != null) {
			for (int i = 0; i < cartItems.size(); i++) {
				MDCartItem cartItem = cartItems.get(i);
				this.cartItems.add(cartItem);
			}
		}
	}

	// Convenience
	public LayoutTemplate getTemplate() {
		// Null when TemplateCache holds nothing under templateId; the constructor then adds no
		// caption.
		return (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(templateId);
	}

	String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public ArrayList<JournalPhoto> getPhotos() {
		return photos;
	}

	public ArrayList<JournalCaption> getCaptions() {
		return captions;
	}

	public JournalPhoto getFirstPhoto() {
		if (photos != null && photos.size() > 0) {
			return photos.get(0);
		}
		return null;
	}

	/**
	 * Used by isEditable to read the local-edit flag of the first caption only.
	 */
	public JournalCaption getFirstCaption() {
		if (captions != null && captions.size() > 0) {
			return captions.get(0);
		}
		return null;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public ArrayList<MDCartItem> getCartItems() {
		return cartItems;
	}

	/**
	 * Returns null when idx is at or past the end, e.g. idx 1 with a single cart item.
	 */
	public MDCartItem getCartItem(int idx) {
		if (cartItems != null && cartItems.size() > idx) {
			return cartItems.get(idx);

		}
		return null;
	}

	/**
	 * Keeps at most one cart item: the list is emptied before adding.
	 */
	public void setCartItem(MDCartItem cartItem) {
		cartItems.clear();
		cartItems.add(cartItem);
	}

	/**
	 * Keeps exactly one photo. Earlier photos are dropped, the new one is bound to this item, then
	 * onChanged fires.
	 */
	public void setPhoto(JournalPhoto photo) {
		photos.clear();
		photos.add(photo);
		photo.setJournalItem(this);
		onChanged();
	}

	/**
	 * Same single-entry replacement as setPhoto, for captions.
	 */
	public void setCaption(JournalCaption caption) {
		captions.clear();
		captions.add(caption);
		caption.setItem(this);
		onChanged();
	}

	/**
	 * Not editable when the cached template has no text slots. Otherwise it depends only on
	 * whether the first caption, if any, was edited locally.
	 */
	public boolean isEditable(int idx) {
		boolean editable = true;

		LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(templateId);
		// A template that is not cached falls through to the caption check, so an unknown template
		// does not by itself block editing.
		if (template != null && template.getTextSlots().size() <= 0) {
			editable = false;
		} else {
			JournalCaption firstCaption = getFirstCaption();
			editable = firstCaption == null || !firstCaption.isLocalEdited();
		}

		return editable;
	}

	// template Convenience
	public String getTemplateString(String color) {
		// Thumbnail for the given colour, or null when the template is not cached.
		LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(templateId);
		if (template != null) {
			return template.getThumbnailFor(color);
		}
		return null;
	}

	public int getTemplateColor(String color) {
		LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(templateId);
		if (template != null) {
			return template.getFirstTextColor(color);
		}
		// Black is the text colour fallback when no template is cached.
		return Color.BLACK;
	}

    public boolean isDefaultText(int index) {
        // An index past the last caption counts as default text: with one caption, index 0 depends
        // on its local-edit flag and index 3 is true.
        return index >= getCaptions().size() || !getCaptions().get(index).isLocalEdited();
    }
}
