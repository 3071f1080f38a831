/*
 * Holds in-memory state for the current screen flow: contacts sync and selection flags, a status
 * message, picker and dismissal flags, checkout and login progress, a pending promo code and a
 * fragment reference. Nothing here is persisted, so every value starts at its default in each new
 * instance. The members are plain getters and setters with no checks, and two setters update a
 * pair of fields together so those values change in step.
 */
package com.pelvobex.cardslib.application;

import androidx.fragment.app.Fragment;

import com.pelvobex.cardslib.screens.contacts.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Just a global container for flow specific items.
 */
public class FlowState {

    private boolean isSyncing;
    private boolean selectionMode;
    private boolean inviteEnabled;
    private boolean refreshing;
    private boolean dismissed;
    private boolean pickerOpen;

    /**
     * Starts as "", so getStatusMessage is non-null until setStatus is given null.
     */
    private String statusMessage = "";

    /**
     * Starts as an empty list. getContacts returns this same list, so callers that add to it
     * change the state held here, and setContacts replaces it by reference.
     */
    private List<Contact> contacts = new ArrayList<>();

    /**
     * Holds a strong reference to the fragment until setFragment replaces or clears it.
     */
    private Fragment fragment;
    private boolean finished;

    public boolean isSyncing() {
        return isSyncing;
    }

    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The refreshing flag and the message are always set together; there is no setter for either
     * one alone.
     */
    public void setStatus(boolean refreshing, String statusMessage) {
        this.refreshing = refreshing;
        this.statusMessage = statusMessage;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isPickerOpen() {
        return pickerOpen;
    }

    public void setPickerOpen(boolean pickerOpen) {
        this.pickerOpen = pickerOpen;
    }

    public boolean isFinishedFlag() {
        return finished;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private boolean cardReloadPending;
    private boolean checkoutPending;
    private boolean orderCancelled;
    private boolean popPending;
    private boolean loginWithinFlow;
    private boolean loginShowing;
    private boolean cardApiRefreshed;
    private boolean needsReload;
    private boolean hasPendingPromoCode;
    private String pendingPromoCode = "";

    public boolean hasPendingPromoCode() {
        return hasPendingPromoCode;
    }

    public String getPendingPromoCode() {
        return pendingPromoCode;
    }

    /**
     * The flag and the code are set together. hasPendingPromoCode reports only the flag and
     * doesn't check that the code is non-empty.
     */
    public void setPendingPromoCode(boolean hasPendingPromoCode, String pendingPromoCode) {
        this.hasPendingPromoCode = hasPendingPromoCode;
        this.pendingPromoCode = pendingPromoCode;
    }

    public boolean isCardReloadPending() {
        return cardReloadPending;
    }

    public void setCardReloadPending(boolean cardReloadPending) {
        this.cardReloadPending = cardReloadPending;
    }

    public boolean isCheckoutPending() {
        return checkoutPending;
    }

    public void setCheckoutPending(boolean checkoutPending) {
        this.checkoutPending = checkoutPending;
    }

    public boolean isOrderCancelled() {
        return orderCancelled;
    }

    public void setOrderCancelled(boolean orderCancelled) {
        this.orderCancelled = orderCancelled;
    }

    public boolean isPopPending() {
        return popPending;
    }

    public void setPopPending(boolean popPending) {
        this.popPending = popPending;
    }

    /**
     * True while the login was opened from checkout, so checkout resumes after it.
     */
    public boolean isCheckoutLogin() {
        return loginWithinFlow;
    }

    /**
     * Backs isCheckoutLogin. The value persists until set again, so isCheckoutLogin keeps
     * returning true after the login until this is called with false.
     */
    public void setLoginWithinFlow(boolean loginWithinFlow) {
        this.loginWithinFlow = loginWithinFlow;
    }

    public void setLoginShowing(boolean loginShowing) {
        this.loginShowing = loginShowing;
    }

    public void setCardApiRefreshed(boolean cardApiRefreshed) {
        this.cardApiRefreshed = cardApiRefreshed;
    }

    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }
}
