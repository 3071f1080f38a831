/*
 * Holds one past order, filled from JSON by Gson or from a Parcel by PastOrder$$Parcelable, and
 * offers getters and display helpers for the order-history screen. Fields are package-private, so
 * the Parcelable helper in the same package assigns them directly after calling the no-arg
 * constructor. Several helpers take their display data from the first Print instead of from the
 * order's own fields, and they fall back to order-level values or resource strings. Those helpers
 * call prints.size() directly, so they expect prints to be non-null.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.lib.model.orders.IndividualOrderResponse;
import com.pelvobex.libcommons.screens.orderhistory.models.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Represents a parsed past order.
 */
@Parcel
@SuppressWarnings("unused")
public class PastOrder {

  /**
   * Compared case-insensitively against templateType in isPremium().
   */
  public static final String PREMIUM_TEMPLATE_KEY = "premium";
  public static final String MY_DEALS = "mydeals";
  String previewUrl;
  String templateName;
  String statusText;
  String description;
  String orderId;
  int quantity;
  /**
   * The only list given an initial value: on an order built through the no-arg constructor, it
   * stays an empty list unless JSON or a parcel assigns something, possibly null.
   */
  List<String> frontMessages = new ArrayList<>();
  Date created;
  Subproduct subproduct;
  String message;
  String messagePhotoId;
  List<Print> prints;
  boolean canceled;
  String actionsStatusText;
  String referenceId;
  Contact returnAddress;
  int styleId;
  boolean is_folded;
  String messageUrl;
  String previewBackUrl;
  String templateType;
  String templateTitle;
  @SerializedName("message_font_name")
  String messageFontName;
  @SerializedName("message_font_color")
  String messageFontColor;
  String messageFontSize;
  @SerializedName("front_messages_font_names")
  List<String> frontMessagesFontNames;
  @SerializedName("front_messages_font_colors")
  List<String> frontMessagesFontColors;
  String thumbUrl;
  String app;
  /**
   * Read from the JSON key gifts_details; hasGift() inspects its item list.
   */
  @SerializedName("gifts_details") IndividualOrderResponse giftDetail;

  String diecutId;

  List<UserMenu> userMenu;

  String mDeliveryDate;

  List<Photo> photos;
  List<String> innerImageMessages;
  List<String> innerImagePhotoUrls;
  List<String> layerColors;
  List<Integer> frontPhotoIds;
  List<Integer> frontMessagePhotoIds;
  List<Integer> innerImagePhotoIds;
  List<Integer> innerImageMessagesPhotoIds;
  List<String> frontPhotoUrls;

  /**
   * Parceler's read() builds the order through this constructor and then fills every field itself,
   * so it must stay public and take no arguments.
   */
  public PastOrder() {
    // Exposes a default constructor for parcel
  }

  public String getApp() {
    return app;
  }

  public String getReferenceId() {
    return referenceId;
  }

  public List<Print> getPrints() {
    return prints;
  }

  /**
   * Counts prints directly, so prints must be non-null; an empty list gives 0.
   */
  public int getPrintCount() {
    return prints.size();
  }

  /**
   * Prefers the first print's thumbUrl, then its previewUrl, and falls back to this order's
   * thumbUrl, or previewUrl when that is null, if the result is null or empty. For example, if the
   * first print's thumbUrl is "", its previewUrl is skipped, because only null triggers it. The
   * order-level fields are then used instead.
   */
  public String getThumbUrl() {
    String thumbUrl = null;
    if (prints.size() > 0) {
      if (prints.get(0).getThumbUrl() != null) {
        thumbUrl = prints.get(0).getThumbUrl();
      } else {
        thumbUrl = prints.get(0).getPreviewUrl();
      }
    }
    if (TextUtils.isEmpty(thumbUrl)) {
      thumbUrl = this.thumbUrl == null ? previewUrl : this.thumbUrl;
    }
    return thumbUrl;
  }

  /**
   * Uses the first print's contact name. If there is no contact, it returns the no-recipient
   * string; with no prints, it formats the recipient-count string with 0.
   */
  public String getName() {
    if (prints.size() > 0) {
      Contact contact = prints.get(0).getContact();
      return contact != null ? contact.getName()
          : ResourceHelper
              .getString(AppResources.Strings.noRecipientName);
    } else {
      return ResourceHelper.getString(AppResources.Strings.recipientCount, 0);
    }
  }

  @SuppressWarnings("unused")
  public String getDescription() {
    return description;
  }

  /**
   * Takes the status from the first print, not from the statusText field, and returns "" when
   * there are no prints.
   */
  public String getStatusText() {
    return prints.size() > 0 ? prints.get(0).getStatusText() : "";
  }

  public String getOrderId() {
    return orderId;
  }

  @SuppressWarnings("unused")
  public String getMessage() {
    return message;
  }

  @SuppressWarnings("unused")
  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessagePhotoId() {
    return messagePhotoId;
  }

  @SuppressWarnings("unused")
  public Date getCreated() {
    return created;
  }

  @SuppressWarnings("unused")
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
   * equalsIgnoreCase on the constant means a null templateType returns false instead of throwing;
   * "Premium" and "PREMIUM" both match.
   */
  public boolean isPremium() {
    return PREMIUM_TEMPLATE_KEY.equalsIgnoreCase(templateType);
  }

  public String getTemplateTitle() {
    return templateTitle;
  }

  public String getTemplateName() {
    return templateName;
  }

  @SuppressWarnings("unused")
  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  @SuppressWarnings("unused")
  public int getStyleId() {
    return styleId;
  }

  @SuppressWarnings("unused")
  public int getQuantity() {
    return quantity;
  }

  @SuppressWarnings("unused")
  public Subproduct getSubproduct() {
    return subproduct;
  }

  @SuppressWarnings("unused")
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

  public List<String> getInnerImageMessages() {
    return innerImageMessages;
  }

  public void setInnerImageMessages(List<String> innerImageMessages) {
    this.innerImageMessages = innerImageMessages;
  }

  public List<Integer> getInnerImageMessagesPhotoIds() {
    return innerImageMessagesPhotoIds;
  }

  public void setInnerImageMessagesPhotoIds(List<Integer> innerImageMessagesPhotoIds) {
    this.innerImageMessagesPhotoIds = innerImageMessagesPhotoIds;
  }

  public List<String> getInnerImagePhotoUrls() {
    return innerImagePhotoUrls;
  }

  public void setInnerImagePhotoUrls(List<String> innerImagePhotoUrls) {
    this.innerImagePhotoUrls = innerImagePhotoUrls;
  }

  public List<Integer> getInnerImagePhotoIds() {
    return innerImagePhotoIds;
  }

  public void setInnerImagePhotoIds(List<Integer> innerImagePhotoIds) {
    this.innerImagePhotoIds = innerImagePhotoIds;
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

  public void setDeliveryDate(String mDeliverDate) {
    this.mDeliveryDate = mDeliverDate;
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

  @SuppressWarnings("unused")
  public void setStyleId(int styleId) {
    this.styleId = styleId;
  }

  @SuppressWarnings("unused")
  public boolean isCanceled() {
    return canceled;
  }

  public String getMessageUrl() {
    return messageUrl;
  }

  public void setMessageUrl(String messageUrl) {
    this.messageUrl = messageUrl;
  }

  @SuppressWarnings("unused")
  public boolean isFolded() {
    return this.is_folded;
  }

  public List<String> getFrontMessagesFontNames() {
    return frontMessagesFontNames;
  }

  public void setFrontMessagesFontNames(List<String> frontMessagesFontNames) {
    this.frontMessagesFontNames = frontMessagesFontNames;
  }

  public List<String> getFrontMessagesFontColors() {
    return frontMessagesFontColors;
  }

  public void setFrontMessagesFontColors(List<String> frontMessagesFontColors) {
    this.frontMessagesFontColors = frontMessagesFontColors;
  }

  public String getDiecutId() {
    return diecutId;
  }

  public String getMessageFontColor() {
    return messageFontColor;
  }

  public String getMessageFontName() {
    return messageFontName;
  }

  public IndividualOrderResponse getGiftDetail() {
    return giftDetail;
  }

  /**
   * True only when giftDetail and its item list exist and the list holds at least two entries. A
   * list with one item returns false.
   */
  public boolean hasGift() {
    return giftDetail != null && giftDetail.getItemList() != null && giftDetail.getItemList()
        .size() > 1;
  }
}
