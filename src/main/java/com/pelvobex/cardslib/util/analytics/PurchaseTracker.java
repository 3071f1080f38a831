/*
 * Turns a confirmed card order into a JSONObject of analytics properties and returns it without
 * sending it anywhere. trackInkCardPurchase gathers price, category, quantity, delivery timing,
 * the first recipient that matches a known contact, payment type and card type. It then adds
 * brand-specific keys: die cut, gift card and shipping details for INK, and finish and
 * flat-or-folded type for FCUK. Any exception raised while building, such as a failed integer
 * parse, is caught and recorded to Crashlytics, and the method returns null.
 */
package com.pelvobex.cardslib.util.analytics;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.screens.checkout.CheckoutOptionsView;
import com.pelvobex.cardslib.screens.checkout.models.DeliveryDate;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.cardslib.util.text.DateUtil;
import com.pelvobex.cardslib.util.text.StringUtil;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.lib.model.cart.CartItemTypes;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PurchaseTracker {

    /**
     * The holder class is only initialised when getInstance first reads INSTANCE, so the tracker
     * is created lazily and the JVM's class-initialisation lock makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final PurchaseTracker INSTANCE = new PurchaseTracker();
    }

    public static PurchaseTracker getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the filled properties, or null when anything inside the try fails. A null model,
     * bResponse or deliveryDate, a non-numeric contact id, or a non-numeric die cut id for INK all
     * end in that null result.
     */
    public JSONObject trackInkCardPurchase(OrderConfirmResponse purchase, BillingInfoResponse bResponse,
                                           InkCardModel model, Date deliveryDate,
                                           String giftValue, List<Contact> contacts,
                                           AppPreferences appPrefs,
                                           CheckoutOptionsView checkoutOptionsView) {

        int dieCutInt;
        String cardType;

        JSONObject properties = new JSONObject();
        try {
            // Revenue is stored as the string form of the billing total, not as a number.
            String revenue = String.valueOf(bResponse.getPrice().getTotal());


            // The category keys keep the literal placeholder [null] when the model has no product
            // detail.
            String categoryID = "[null]";
            String categoryName = "[null]";
            if (model.getProductDetail() != null) {
                categoryID = model.getProductDetail().getSubProductCategoryId();
                categoryName = model.getProductDetail().getSubProductCategoryName();
            }

            String subProductID = model.getProductId();
            String cardTypeRaw = model.getSelectedTemplate().getType();
            String premiumTemplateName = model.getPremiumTemplateName();

            int totalQuantity = model.getPackQuantity();
            String quantityStr;
            int quantityInt;


            // A pack quantity of -1 marks a multi-recipient order. With three billing recipients,
            // Cards Count becomes 3 and Card Pack Quantity becomes "0"; a pack of 10 gives 10 and
            // "10".
            if (totalQuantity == -1) {
                // we have multiple recipients for this product
                quantityInt = bResponse.getRecipients() != null ? bResponse.getRecipients().size() : 0;
                quantityStr = "0";
            } else {
                quantityStr = Integer.toString(totalQuantity);
                quantityInt = totalQuantity;
            }

            String date = "";
            // A negative timestamp becomes 0000-00-00, which the Delivery Date key later reports
            // as ASAP; any other date is ISO-formatted.
            if (deliveryDate.getTime() < 0) {
                date = "0000-00-00";
            } else {
                date = DateUtil.formatIsoDate(deliveryDate);
            }


            String country = "";
            boolean toMe = false;

            List<Recipient> recipients = bResponse.getRecipients();

            // Billing recipients are scanned in order, stopping at the first one whose id equals a
            // contact's id. Country and Deliver to come from that contact only, and default to
            // empty and Them when nothing matches or either list is null or empty.
            boolean matchedAtLeastOne = false;
            if (recipients != null && !recipients.isEmpty()) {
                for (Recipient recipient : recipients) {
                    if (contacts != null && !contacts.isEmpty()) {
                        for(Contact contact : contacts) {
                            // Contact ids are strings parsed here, so a non-numeric id throws and
                            // the whole result becomes null.
                            if (Integer.parseInt(contact.getId()) == recipient.getId()) {
                                country = contact.getCountry() != null ? contact.getCountry() : "";
                                toMe = contact.isYou();
                                matchedAtLeastOne = true;
                                break;
                            }
                        }
                    }

                    if (matchedAtLeastOne) {
                        break;
                    }
                }
            }

            // The brand decides which extra keys are added; a brand other than INK or FCUK gets
            // neither block, only the common keys below.
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
                String giftSize = StringUtil.centsFromString(giftValue);
                dieCutInt = Integer.parseInt(model.getDieCutId());
                String dieCut = null;

                // Die cut ids 1, 2 and 3 map to labels. Any other id leaves dieCut null, and
                // putting null into a JSONObject removes the key, so Die Cut is then absent.
                switch (dieCutInt) {
                    case 1:
                        dieCut = "None";
                        break;
                    case 2:
                        dieCut = "Rounded Corners";
                        break;
                    case 3:
                        dieCut = "Deckle";
                        break;
                }

                properties.put("Die Cut", dieCut);
                // Because these values are null, Premium Type and Card Finish are left out of INK
                // objects.
                properties.put("Premium Type", null);

                // A gift card counts only when giftSize parses above zero. For "2500" the keys
                // become Y, 2500 and the gift card brand; for null or "0" they become N and 0,
                // with no merchant key.
                properties.put("Gift Card", giftSize != null && Integer.parseInt(giftSize) > 0 ? "Y" : "N");
                properties.put("Gift Card Amount", giftSize != null && Integer.parseInt(giftSize) > 0 ? Integer.parseInt(giftSize) : 0);
                properties.put("Gift Card Merchant", giftSize != null && Integer.parseInt(giftSize) > 0 ? bResponse.getGiftcardBrand() : null);
                properties.put("Card Finish", null);

                //FOR INK only
                String shippingMethod = "";
                // INK writes the order id under order_id here, and again under Order ID with the
                // common keys below.
                properties.put("order_id", purchase.getOrderId());

                boolean hasGiftItem = false;
                for (Item item : bResponse.getItems()) {
                    if ((CartItemTypes.isPcGifts(item.getItemType()) )) {
                        hasGiftItem = true;
                        break;
                    }
                }

                // A non-empty gift card brand id alone makes this a gift order, even with no gift
                // item in the cart.
                boolean hasGiftCardId = !TextUtils.isEmpty(bResponse.getGiftcard_brand_id());

                // gift and shipping details are only reported when the order contains a gift
                if (hasGiftItem || hasGiftCardId) {
                    String gift = "Gift Card";
                    // Without a gift card id, the label comes from AppConfig's safe text and falls
                    // back to None when that text is absent or empty.
                    if (!hasGiftCardId) {
                        gift = "";
                        if (AppConfig.getSafeText() != null) {
                            gift = AppConfig.getSafeText().getText();
                        }
                    }

                    if (TextUtils.isEmpty(gift)) {
                        gift = "None";
                    }

                    properties.put("Gift", gift);
                    // Shipping Method takes the title of the first delivery date flagged as
                    // default, or else the bill's ship title.
                    for (DeliveryDate option : bResponse.getDeliveryDates()) {
                        if (option.isDefaultVal()) {
                            shippingMethod = option.getTitle();
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(shippingMethod)) {
                        shippingMethod = bResponse.getShipTitle();
                    }

                    properties.put("Shipping Method", shippingMethod);
                }

                //END INK only
            } else if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                // determine if a premium or pack card is flat or folded
                String premiumType = null;
                // Only premium or pack templates get a Premium Type. The template name picks Flat
                // or Folded, and any other name leaves it null, so the key is omitted.
                if (("premium".equalsIgnoreCase(model.getSelectedTemplate().getType())) ||
                        ("pack".equalsIgnoreCase(model.getSelectedTemplate().getType()))) {
                    switch (premiumTemplateName) {
                        case "ink_uk_flat_landscape":
                        case "ink_uk_flat_portrait":
                            premiumType = "Flat";
                            break;
                        case "ink_uk_folded_landscape":
                        case "ink_uk_folded_portrait":
                            premiumType = "Folded";
                            break;
                        default:
                            break;
                    }
                }

                // A missing options view counts as not glossy, so the finish reports Matte.
                boolean isGlossy = (checkoutOptionsView != null && checkoutOptionsView.isGlossyChecked()) ? true : false;

                String cardFinishString = isGlossy ? "1" : "0";
                if (cardFinishString.equals("1")) {
                    cardFinishString = "Glossy";
                } else {
                    cardFinishString = "Matte";
                }

                properties.put("Die Cut", null);
                properties.put("Card Finish", cardFinishString);

                properties.put("Premium Type", premiumType);
                properties.put("Gift Card Amount", null);
                properties.put("Gift Card Merchant", null);
                properties.put("Order ID", purchase.getOrderId());
                properties.put("Gift Card", null);
            }

            // payment type codes of the last payment
            String paymentType = "";
            // The last payment type code is mapped to a display name; any code not listed reports
            // TYPE UNSPECIFIED.
            switch (PaymentManager.getLastPaymentType()) {
                case 4839:
                case 9483:
                    paymentType = "Credit Card";
                    break;
                case 5964:
                    paymentType = "PayPal";
                    break;
                case 3231:
                    paymentType = "Google Pay";
                    break;
                default:
                    paymentType = "TYPE UNSPECIFIED";
                    break;
            }

            // Keys from here on are shared by every brand and overwrite any same-named keys set
            // above.
            properties.put("Cards Count", quantityInt);
            properties.put("Revenue", revenue);
            properties.put("Category ID", categoryID);
            properties.put("Category Name", categoryName);
            properties.put("Sub-product ID", subProductID);
            properties.put("Return Address", bResponse.includesReturnAddress() ? "Y" : "N");

            // Template types classic, premium and pack map to display names; any other type yields
            // null, so Card Type is left out.
            switch (cardTypeRaw) {
                case "classic":
                    cardType = "Standard";
                    break;
                case "premium":
                    cardType = "Premium";
                    break;
                case "pack":
                    cardType = "Card Pack";
                    break;
                default:
                    cardType = null;
                    break;
            }

            properties.put("Card Type", cardType);
            properties.put("Recipient(s)", bResponse.getRecipients() != null ? bResponse.getRecipients().size() : 0);
            properties.put("Card Pack Quantity", quantityStr);
            properties.put("Deliver to", toMe ? "Me" : "Them");
            properties.put("Payment Type", paymentType);
            // The 0000-00-00 placeholder set above reports ASAP; a formatted date reports
            // Scheduled.
            properties.put("Delivery Date", date.isEmpty() || "0000-00-00".equalsIgnoreCase(date) ? "ASAP" : "Scheduled");
            properties.put("Sub-product Option ID", model.getStylePosition());
            properties.put("Add Signature", appPrefs.hasSignatureLocation() ? "Y" : "N");
            properties.put("Promo Code", bResponse.getPromoCode());
            properties.put("Order ID", purchase.getOrderId());
            properties.put("Country", country);
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackInkCardPurchase ::: Error creating Json for amplitude"));
            return null;
        }
    }
}
