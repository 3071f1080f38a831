/*
 * Finishes an upsell purchase. It picks the cart items that belong to the current upsell product,
 * restarts uploads for any that are not finished, and then either hands off to checkout or opens
 * the upload progress screen. The product type comes from UpsellManager, and the launching intent
 * can override it in onCreate, which must run before the other methods read product.
 * uploadCartItems is the entry point outside My Deals and passes launches from My Deals to
 * uploadAndCheckout; finishUpsellFlow closes the flow according to the current mode. Cart, upload
 * queue and upsell state all live in shared singletons (MDCart, UploadQueue, UpsellManager), so
 * these methods change app-wide state.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.upload.MDUploadingProgressActivity;
import com.zalrolix.screens.upload.UploadQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Subclasses inherit product, fromMyDeals, orderInfo and uploadRequested from
 * MDBaseUpsellActivity; this class adds the completion listener and the selection, upload and
 * checkout steps.
 */
abstract public class MDBaseCheckoutActivity extends MDBaseUpsellActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager supplies the default product, and the intent extra read below replaces it
        // when present, so a launch without the extra keeps the manager's current product type.
        product = UpsellManager.getInstance().getProductType();
        // Any failure, such as an extra of the wrong class, is only printed. Fields assigned
        // before the failure keep their new values and later ones keep their defaults, so a failed
        // product cast leaves listener null.
        try {
            fromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            Serializable ser = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (ser != null) {
                product = (UpsellProductType) ser;
            }

            // The listener travels inside the intent as a Serializable, so the object passed must
            // implement both Serializable and CompletionListener for this cast to succeed.
            ser = getIntent().getSerializableExtra("INTENT_PARAM_MC_LISTENER");
            if (ser != null) {
                listener = (CompletionListener) ser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handing off to checkout means only posting a visibility change of false through UpsellRelay;
     * the method is final, so every path in this class reaches checkout the same way.
     */
    public final void goToCheckout() {
        UpsellRelay.notifyVisibilityChanged(false);
    }

    /**
     * Launches from My Deals go to uploadAndCheckout. Otherwise nothing happens for GIFTBOX or
     * when countCartItems() is zero, so a flow with no chosen quantities neither uploads nor
     * navigates.
     */
    public void uploadCartItems(Timer timer) {
        if (!fromMyDeals) {
            if (product != UpsellProductType.GIFTBOX && countCartItems() > 0) {
                // Single-unit products contribute only their first cart item of that type, while
                // MAGNET, BLANKET, TILE, WOODENHEART, PHOTOBUNDLE, POPSOCKET and DYNAMIC
                // contribute every item of their type.
                ArrayList<MDCartItem> offerItems = new ArrayList<>();
                if (product == UpsellProductType.TSHIRT && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).get(0));
                } else if (product == UpsellProductType.PILLOW && MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).get(0));
                } else if (product == UpsellProductType.PLATE && MDCart.getInstance().getItemsForType(UpsellProductType.PLATE).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PLATE).get(0));
                } else if (product == UpsellProductType.WALLFRAME && MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).get(0));
                } else if (product == UpsellProductType.POSTER && MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).get(0));
                } else if (product == UpsellProductType.TOTE && MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).get(0));
                } else if (product == UpsellProductType.EASEL && MDCart.getInstance().getItemsForType(UpsellProductType.EASEL).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.EASEL).get(0));
                } else if (product == UpsellProductType.CANVAS_SHIP && MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0));
                } else if (product == UpsellProductType.MUG && MDCart.getInstance().getItemsForType(UpsellProductType.MUG).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.MUG).get(0));
                } else if (product == UpsellProductType.ACRYLIC && MDCart.getInstance().getItemsForType(UpsellProductType.ACRYLIC).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.ACRYLIC).get(0));
                } else if (product == UpsellProductType.ORNAMENT && MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).get(0));
                } else if (product == UpsellProductType.JOURNAL && MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).get(0));
                } else if (product == UpsellProductType.GROCERY && MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).get(0));
                } else if (product == UpsellProductType.PUZZLE && MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).size() > 0) {
                    offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).get(0));
                } else if (product == UpsellProductType.MAGNET && MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET));
                } else if (product == UpsellProductType.BLANKET && MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET));
                } else if (product == UpsellProductType.TILE && MDCart.getInstance().getItemsForType(UpsellProductType.TILE).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.TILE));
                } else if (product == UpsellProductType.WOODENHEART && MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART));
                } else if (product == UpsellProductType.PHOTOBUNDLE && MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE));
                } else if (product == UpsellProductType.POPSOCKET && MDCart.getInstance().getItemsForType(UpsellProductType.POPSOCKET).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.POPSOCKET));
                } else if (product == UpsellProductType.DYNAMIC && TextUtils.equals(DynamicProductManager.getInstance().getSelectedProductId(), UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getConfiguration()) && MDCart.getInstance().getItemsForType(UpsellProductType.DYNAMIC).size() > 0) {
                    offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.DYNAMIC));
                } else {
                    goToCheckout();
                    return;
                }

                // Items whose upload has not finished yet
                ArrayList<MDCartItem> arrayList = new ArrayList<MDCartItem>();
                // Each item's upload state is asked, with the item itself passed in, whether its
                // upload finished; the unfinished ones form the pending list.
                for (int i = 0; i < offerItems.size(); i++) {
                    if (!offerItems.get(i).getUploadState().isUploadCompleted(offerItems.get(i))) {
                        arrayList.add(offerItems.get(i));
                    }
                }

                // Example: three MAGNET items with one still uploading give offerItems of 3 and a
                // pending list of 1. That one item is reset, then all three are re-added and
                // queued again, not only the unfinished one.
                if (!arrayList.isEmpty()) {
                    for (MDCartItem item : arrayList) {
                        // Only the unfinished items have their status reset, and this happens
                        // before the queue is rebuilt, so they enter the new queue from a fresh
                        // status.
                        item.getUploadState().ResetStatus();
                    }
                    // offerItems was filled before this removal, so the list still holds the items
                    // and the loop below puts each one back in the cart and queues it by item id.
                    MDCart.getInstance().removeJustForUpsellItems();
                    UploadQueue.getInstance().reset();
                    for (MDCartItem item : offerItems) {
                        MDCart.getInstance().addItem(item);
                        UploadQueue.getInstance().startUpload(item.getItemId());
                    }

                    // When the upsell drawer was opened right before checkout, the user goes to
                    // checkout while the queued uploads carry on, without the progress screen;
                    // every other source opens MDUploadingProgressActivity.
                    if (DealsFacade.getInstance().getDrawerSource() == UpsellSource.POST_PCU_BEFORE_CHECKOUT) {
                        goToCheckout();
                    } else {
                        Bundle bundle = new Bundle();
                        // A null orderInfo is sent as an empty string. All extras travel in one
                        // Bundle under the key jumpParam, with product and fromMyDeals passed on
                        // so the progress screen receives the same context.
                        bundle.putSerializable("orderInfo", orderInfo == null ? "" : orderInfo.toString());
                        bundle.putSerializable("ShippingMethod", MDCart.getInstance().getShippingMethod());
                        bundle.putSerializable("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                        bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
                        Intent intent = new Intent();
                        intent.putExtra("jumpParam", bundle);
                        intent.setClass(this, MDUploadingProgressActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.forward_enter, R.anim.common_exit);
                    }
                } else {
                    // Every chosen item has already uploaded, so no restart is needed.
                    goToCheckout();
                }
            }
        } else {
            uploadAndCheckout();
        }
    }

    /**
     * Closes the upsell flow according to the mode string of UpsellManager's current source. A
     * given timer is cancelled first in every mode, including unknown modes, which otherwise do
     * nothing.
     */
    public void finishUpsellFlow(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
        // getMode().getMode() must not return null, because switching on a null String throws
        // NullPointerException.
        String mode = UpsellManager.getInstance().getMode().getMode();
        switch (mode) {
            case "drawer":
            case "normal":
                // In drawer or normal mode, the POST_PCU_BEFORE_CHECKOUT source reports the choice
                // through UpsellRelay and keeps the cart; other sources pick a destination and
                // then clear the cart.
                if (UpsellManager.getInstance().getMode() == UpsellSource.POST_PCU_BEFORE_CHECKOUT) {
                    UpsellRelay.notifyChoice(this);
                } else {
                    // The checks run in order. A My Deals launch clears the PCU-pending flag and
                    // finishes this screen. Otherwise, with purchasable offers and upsell allowed,
                    // the My Deals list reopens with PCU pending. Otherwise the PCU fragment is
                    // requested with no choice.
                    if (fromMyDeals) {
                        UpsellManager.getInstance().setPcuPending(false);
                        finish();
                    } else if (UpsellManager.getInstance().hasPurchasableOffers() && UpsellManager.getInstance().isUpsellAllowed()) {
                        finishToMyDealsList();
                    } else {
                        UpsellRelay.notifyFragmentRequested(UpsellRelay.UpsellSource.PCU, null);
                    }
                    // Runs after whichever of the three branches above was taken.
                    UpsellManager.getInstance().clearCart();
                }

                break;
            case "deeplink":
                // The listener is null unless the launching intent carried one, so deeplink flows
                // launched without it just leave upsell mode.
                if (listener != null) {
                    listener.onComplete();
                }
                UpsellManager.getInstance().leaveUpsellMode();

                // On every deeplink exit, after the listener has run and upsell mode is left,
                // dynamic item state goes back to not suspended and not persistent.
                DynamicItemManager.getInstance().setSuspended(false);
                DynamicItemManager.getInstance().setPersistent(false);

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Set only from the INTENT_PARAM_MC_LISTENER extra in onCreate and read only in the deeplink
     * branch of finishUpsellFlow.
     */
    private CompletionListener listener = null;

    /**
     * Sums the chosen quantities across every size of every relevant item: all upsell items when
     * product is null, otherwise only items of product's type. Example: one item with sizes A and
     * B at counts 2 and 3, plus another with size A at 1, gives 6.
     */
    protected final int countCartItems() {
        int count = 0;
        List<MDCartItem> newList;
        if (product == null) {
            newList = MDCart.getInstance().getUpsellItems();
        } else {
            newList = MDCart.getInstance().getItemsForType(product);
        }

        for (int i = 0; i < newList.size(); i++) {
            MDCartItem item = newList.get(i);
            List<String> sides = item.getUpsellSizes();
            for (int j = 0; j < sides.size(); j++) {
                count += item.getUpsellCount(sides.get(j));
            }
        }
        return count;
    }

    /**
     * Upload path for flows launched from My Deals. It follows uploadCartItems, but navigation
     * depends on UpsellManager's order type, and there is no GIFTBOX or item-count check.
     */
    public final void uploadAndCheckout() {
        // Shipping upsells upload nothing here and always return. Something happens only when
        // uploadRequested is true; isFromCheckout on its own leads to no call.
        if (UpsellManager.getInstance().isShippingUpsell(product)) {
            if (UpsellManager.getInstance().isFromCheckout() || uploadRequested) {
                if (uploadRequested) {
                    // With offers still purchasable, the user returns to My Deals with PCU pending
                    // cleared; otherwise the choice is reported through UpsellRelay.
                    if (UpsellManager.getInstance().hasPurchasableOffers()) {
                        returnToMyDeals(false);
                    } else {
                        UpsellRelay.notifyChoice(this);
                    }
                }
            }
            return;
        }

        ArrayList<MDCartItem> offerItems = new ArrayList<>();

        // Unlike uploadCartItems, WOODENHEART and PHOTOBUNDLE contribute only their first item
        // here, and MASK contributes all of its items; the other listed types are selected the
        // same way.
        if (product == UpsellProductType.TSHIRT && MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.TSHIRT).get(0));
        } else if (product == UpsellProductType.PILLOW && MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PILLOW).get(0));
        } else if (product == UpsellProductType.PLATE && MDCart.getInstance().getItemsForType(UpsellProductType.PLATE).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PLATE).get(0));
        } else if (product == UpsellProductType.WALLFRAME && MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).get(0));
        } else if (product == UpsellProductType.POSTER && MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).get(0));
        } else if (product == UpsellProductType.TOTE && MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).get(0));
        } else if (product == UpsellProductType.EASEL && MDCart.getInstance().getItemsForType(UpsellProductType.EASEL).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.EASEL).get(0));
        } else if (product == UpsellProductType.CANVAS_SHIP && MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0));
        } else if (product == UpsellProductType.MUG && MDCart.getInstance().getItemsForType(UpsellProductType.MUG).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.MUG).get(0));
        } else if (product == UpsellProductType.ACRYLIC && MDCart.getInstance().getItemsForType(UpsellProductType.ACRYLIC).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.ACRYLIC).get(0));
        } else if (product == UpsellProductType.ORNAMENT && MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).get(0));
        } else if (product == UpsellProductType.WOODENHEART && MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART).get(0));
        } else if (product == UpsellProductType.PHOTOBUNDLE && MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).get(0));
        } else if (product == UpsellProductType.JOURNAL && MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.JOURNAL).get(0));
        } else if (product == UpsellProductType.GROCERY && MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).get(0));
        } else if (product == UpsellProductType.PUZZLE && MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).size() > 0) {
            offerItems.add(MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).get(0));
        } else if (product == UpsellProductType.MAGNET && MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.MAGNET));
        } else if (product == UpsellProductType.BLANKET && MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.BLANKET));
        } else if (product == UpsellProductType.MASK && MDCart.getInstance().getItemsForType(UpsellProductType.MASK).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.MASK));
        } else if (product == UpsellProductType.POPSOCKET && MDCart.getInstance().getItemsForType(UpsellProductType.POPSOCKET).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.POPSOCKET));
        } else if (product == UpsellProductType.DYNAMIC && TextUtils.equals(DynamicProductManager.getInstance().getSelectedProductId(), UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getConfiguration()) && MDCart.getInstance().getItemsForType(UpsellProductType.DYNAMIC).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.DYNAMIC));
        } else if (product == UpsellProductType.TILE && MDCart.getInstance().getItemsForType(UpsellProductType.TILE).size() > 0) {
            offerItems.addAll(MDCart.getInstance().getItemsForType(UpsellProductType.TILE));
        } else {
            MDCart.getInstance().removeJustForUpsellItems();
            switch (UpsellManager.getInstance().getOrderType()) {
                case SPLIT_FIRST_ORDER:
                case NORMAL_ORDER:
                case NEW_ORDER:
                    goToCheckout();
                    break;
                default:
                    break;
            }
            return;
        }

        // Items whose upload has not finished yet
        ArrayList<MDCartItem> arrayList = new ArrayList<MDCartItem>();
        for (int i = 0; i < offerItems.size(); i++) {
            if (!offerItems.get(i).getUploadState().isUploadCompleted(offerItems.get(i))) {
                arrayList.add(offerItems.get(i));
            }
        }

        // The restart matches uploadCartItems: every offer item is re-added and queued again,
        // whether or not its own upload had finished.
        if (!arrayList.isEmpty()) {
            for (MDCartItem item : arrayList) {
                item.getUploadState().ResetStatus();
            }

            MDCart.getInstance().removeJustForUpsellItems();
            UploadQueue.getInstance().reset();
            for (MDCartItem item : offerItems) {
                MDCart.getInstance().addItem(item);
                UploadQueue.getInstance().startUpload(item.getItemId());
            }

            // The bundle is built for every order type, but the progress screen opens only for the
            // three checkout order types; for any other type the uploads are queued and no screen
            // is opened.
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", orderInfo == null ? "" : orderInfo.toString());
            bundle.putSerializable("ShippingMethod", MDCart.getInstance().getShippingMethod());
            bundle.putSerializable("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
            bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
            switch (UpsellManager.getInstance().getOrderType()) {
                case SPLIT_FIRST_ORDER:
                case NEW_ORDER:
                case NORMAL_ORDER:
                    Intent intent = new Intent();
                    intent.putExtra("jumpParam", bundle);
                    intent.setClass(this, MDUploadingProgressActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.forward_enter, R.anim.common_exit);
                    break;
                default:
                    break;
            }
        } else {
            // Every offer item has already uploaded, so checkout follows under the same order-type
            // rule.
            switch (UpsellManager.getInstance().getOrderType()) {
                case SPLIT_FIRST_ORDER:
                case NORMAL_ORDER:
                case NEW_ORDER:
                    goToCheckout();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
