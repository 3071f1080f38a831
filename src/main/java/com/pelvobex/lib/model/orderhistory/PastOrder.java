/*
 * Holds one past order, with most getters returning fields unchanged and a few deriving display
 * values from the first print. The @Parcel annotation pairs it with PastOrder$$Parcelable, which
 * creates an instance with the no-argument constructor and assigns these package-private fields
 * directly. The print-based getters read prints without a null check and expect it to be set.
 */
package com.pelvobex.lib.model.orderhistory;

import android.text.TextUtils;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PastOrder {
    /**
     * A field is carried across a parcel only if both the wrapper's write and its read handle it,
     * in matching positions.
     */
    String app;
    String templateType;
    String templateTitle;
    String message;
    List<UserMenu> userMenu;
    List<String> layerColors;
    List<Photo> photos;
    String description;
    Date created;
    List<String> frontMessages;
    List<Integer> frontPhotoIds;
    List<Integer> frontMessagePhotoIds;
    String previewUrl;
    String previewBackUrl;
    String messagePhotoId;
    String referenceId;
    Contact returnAddress;
    Subproduct subproduct;
    int orderId;
    List<Print> prints;
    /**
     * Used only as a fallback in getThumbUrl, after the first print's images.
     */
    String thumbUrl;
    String actionsStatusText;
    /**
     * Serialized with the order, but getStatusText reads the first print's status instead of this
     * field.
     */
    String statusText;
    List<String> frontPhotoUrls;
    int styleId;
    int quantity;
    String messageFontSize;
    String mDeliveryDate;

    public String getApp() {
        return app;
    }
    
    public String getReferenceId() {
        return referenceId;
    }

    public List<Print> getPrints() {
        return prints;
    }

    public int getPrintCount() {
        // Counts the prints list directly, so the order must have a prints list.
        return prints.size();
    }

    // Prefers the first print's images, then falls back to the order's own thumbnail or preview.
    public String getThumbUrl() {
        String url = null;
        // A first print with a null thumb and preview "p" gives "p". With no prints, or an empty
        // chosen URL, the order's thumbUrl is used if non-null, else previewUrl, which may itself
        // be null.
        if (prints.size() > 0 ) {
            if (prints.get(0).getThumbUrl() != null) {
                url = prints.get(0).getThumbUrl();
            } else {
                url = prints.get(0).getPreviewUrl();
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = thumbUrl!= null ? thumbUrl : previewUrl;
        }
        return url;
    }

    public String getName() {
        String name;
        // Only the first print's recipient names the order. A first print without a contact gives
        // the no_address text, and no prints gives the recipient-count string formatted with 0.
        if (prints.size() > 0) {
            Contact recipient = prints.get(0).getContact();
            name = recipient != null ? recipient.getName() : ResHelper.getStringByResId(R.string.no_address);
        } else {
            name = ResHelper.getStringByResId(R.string.lib_x_recipients, 0);
        }

        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatusText() {
        // Returns the empty string, not null, when there are no prints.
        return prints.size() > 0 ? prints.get(0).getStatusText() : "";
    }

    public int getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessagePhotoId() {
        return messagePhotoId;
    }

    public Date getCreated() {
        return created;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getPreviewBackUrl() {
        return previewBackUrl;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getQuantity() {
        return quantity;
    }

    public Subproduct getSubproduct() {
        return subproduct;
    }

    public List<String> getFrontMessages() {
        return frontMessages;
    }

    public List<Integer> getFrontMessagePhotoIds() {
        return frontMessagePhotoIds;
    }

    public List<Integer> getFrontPhotoIds() {
        return frontPhotoIds;
    }

    public List<String> getFrontPhotoUrls() {
        return frontPhotoUrls;
    }

    public void setFrontPhotoUrls(List<String> frontPhotoUrls) {
        this.frontPhotoUrls = frontPhotoUrls;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<UserMenu> getUserMenu() {
        return userMenu;
    }

    public String getActionsStatusText() {
        return actionsStatusText;
    }

    public List<String> getLayerColors() {
        return layerColors;
    }

    public String getDeliveryDate() {
        return mDeliveryDate;
    }

    /**
     * Replaces only the stored string; nothing else is re-derived from it.
     */
    public void setDeliveryDate(String date) {
        mDeliveryDate = date;
    }

    public String getMessageFontSize() {
        return messageFontSize;
    }
    
    public void setMessageFontSize(String messageFontSize) { 
        this.messageFontSize = messageFontSize; 
    }

    public Contact getReturnAddress() {
        return returnAddress;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }
}
