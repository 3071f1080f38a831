/*
 * Holds one past order as shown in order history: plain data fields filled by the parcel wrapper
 * in this package, plus getters that derive display values. The thumbnail, name and status getters
 * look only at the first Print in prints. They call prints.size() directly, so they need prints to
 * be non-null.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.text.TextUtils;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PastOrder {

    public static final String PREMIUM_TEMPLATE_KEY = "premium";
    String app;
    Date created;
    Contact returnAddress;
    Subproduct subproduct;
    String messageFontSize;
    String message;
    String templateType;
    String description;
    String orderId;
    String previewUrl;
    String templateTitle;
    String statusText;
    String messagePhotoId;
    String thumbUrl;
    String diecutId;
    boolean canceled;
    String mDeliveryDate;

    List<String> layerColors;
    List<Photo> photos;
    String referenceId;
    List<String> frontMessages;
    List<Integer> frontMessagePhotoIds;
    List<Integer> frontPhotoIds;

    List<String> frontPhotoUrls;

    List<Print> prints;
    int quantity;
    int styleId;

    String previewBackUrl;
    List<UserMenu> userMenu;
    String actionsStatusText;

    public String getApp() {
        return app;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public List<Print> getPrints() { return prints; }

    public int getPrintCount() {
        return prints.size();
    }

    /**
     * Takes the first print's thumbUrl, or its previewUrl when thumbUrl is null. If that leaves
     * null or empty text, it falls back to the order's thumbUrl, and to the order's previewUrl
     * only when thumbUrl is null. Example: a first-print thumbUrl of "" gives empty text, so the
     * order's thumbUrl is used, not the print's previewUrl. With no prints and a null thumbUrl,
     * the order's previewUrl is returned.
     */
    public String getThumbUrl() {
        String currentThumb = null;

        if (prints.size() > 0) {
            if (prints.get(0).getThumbUrl() != null) {
                currentThumb = prints.get(0).getThumbUrl();
            } else {
                currentThumb = prints.get(0).getPreviewUrl();
            }
        }

        if (TextUtils.isEmpty(currentThumb)) {
            currentThumb = thumbUrl;

            // An empty but non-null order thumbUrl is returned as it is; only null moves on to
            // previewUrl.
            if (thumbUrl == null) {
                currentThumb = previewUrl;
            }
        }

        return currentThumb;
    }

    /**
     * Returns the first print's contact name. If that print has no contact, it returns the
     * no-contact-name string. With no prints, it returns the recipientCount string formatted with
     * 0.
     */
    public String getName() {
        if (prints.size() > 0) {
            Contact contact = prints.get(0).getContact();
            if (contact != null) {return contact.getName();}
            return ResourceUtils.getString(AppResources.StringIds.noContactName);
        }

        return ResourceUtils.getString(AppResources.StringIds.recipientCount, 0);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns an empty string, not null, when there are no prints.
     */
    public String getStatusText() {
        if (prints.size() > 0) {
            return prints.get(0).getStatusText();
        }
        return "";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) { this.message = message; }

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

    /**
     * Calling equalsIgnoreCase on the constant makes a null templateType return false, while
     * "Premium" and "PREMIUM" both count as premium.
     */
    public boolean isPremium() {
        return PREMIUM_TEMPLATE_KEY.equalsIgnoreCase(templateType);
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

    public Subproduct getSubproduct() { return subproduct; }

    public List<String> getFrontMessages() {
        return frontMessages;
    }

    public List<Integer> getFrontMessagePhotoIds() {
        return frontMessagePhotoIds;
    }

    public List<Integer> getFrontPhotoIds() {
        return frontPhotoIds;
    }

    public List<String> getFrontPhotoUrls() { return frontPhotoUrls; }

    public void setFrontPhotoUrls(List<String> frontPhotoUrls) { this.frontPhotoUrls = frontPhotoUrls; }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<UserMenu> getUserMenu() {
        return userMenu;
    }

    public String getActionsStatusText() {
        return actionsStatusText;
    }

    public List<String> getLayerColors() { return layerColors; }

    public String getDeliveryDate() {
        return mDeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.mDeliveryDate = deliveryDate;
    }

    public String getMessageFontSize() {
        return messageFontSize;
    }

    public void setMessageFontSize(String messageFontSize) {
        this.messageFontSize = messageFontSize;
    }

    public Contact getReturnAddress() { return returnAddress; }

    public void setStyleId(int styleId) { this.styleId = styleId; }

    public boolean isCanceled() { return canceled; }

    public String getDiecutId() {
        return diecutId;
    }
}
