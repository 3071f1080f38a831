/*
 * Keeps in-memory markers for actions that are still owed: an order-history refresh, a
 * flow-completed step, a login continuation, a promo-code redemption and a set of selected
 * contacts, so one part of the app can record them and another can act on them later. Each marker
 * is a plain field with a getter and setter and no other logic. Nothing resets a marker
 * automatically, so whoever acts on one must clear it through its setter.
 */
package com.pelvobex.lib.widget;

import com.pelvobex.lib.model.addressbook.Contact;

import java.util.ArrayList;
import java.util.List;

public class PendingActionHandler {
    private boolean mPendingOrderHistoryUpdate;
    private boolean mPendingLoginContinueFlowAction;
    private List<Contact> mPendingNavSelectedContacts;
    private String mPromoCode;

    private boolean mPendingFlowCompletedAction, mPendingPromoCodeRedemption;
    private boolean mProcessOrderHasBeenClicked;

    public PendingActionHandler() {
        // The getter returns this same list, so callers that add to it change the handler's state
        // directly. The setter swaps the reference for whatever list it is given.
        mPendingNavSelectedContacts = new ArrayList<>();
        mPromoCode = "";
    }

    public boolean hasProcessOrderHasBeenClicked() {
        return mProcessOrderHasBeenClicked;
    }

    public void setProcessOrderHasBeenClicked(boolean processOrderHasBeenClicked) {
        mProcessOrderHasBeenClicked = processOrderHasBeenClicked;
    }

    public boolean shouldPendingOrderHistoryUpdate() {
        return mPendingOrderHistoryUpdate;
    }

    public void setShouldPendingOrderHistoryUpdate(boolean pendingOrderHistoryUpdate) {
        mPendingOrderHistoryUpdate = pendingOrderHistoryUpdate;
    }

    public boolean shouldExecuteFlowCompletedAction() {
        return mPendingFlowCompletedAction;
    }

    public void setFlowCompleted(boolean pendingFlowCompletedAction) {
        mPendingFlowCompletedAction = pendingFlowCompletedAction;
    }

    public List<Contact> getPendingNavSelectedContacts() {
        return mPendingNavSelectedContacts;
    }

    public void setPendingNavSelectedContacts(List<Contact> navSelectedContacts) {
        mPendingNavSelectedContacts = navSelectedContacts;
    }

    public boolean shouldRedeemPendingPromoCode() {
        return mPendingPromoCodeRedemption;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    /**
     * The flag and the code are written together, so passing false still replaces the stored code.
     */
    public void setShouldPendingPromoCodeRedeem(boolean shouldRedeem, String promoCode) {
        mPendingPromoCodeRedemption = shouldRedeem;
        mPromoCode = promoCode;
    }

    public boolean shouldPendingLoginContinueFlowAction() {
        return mPendingLoginContinueFlowAction;
    }

    public void setPendingLoginContinueFlowAction(boolean shouldContinue) {
        mPendingLoginContinueFlowAction = shouldContinue;
    }
}
