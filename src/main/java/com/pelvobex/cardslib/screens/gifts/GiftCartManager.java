/*
 * Process-wide holder for the gift item waiting in the cart and the store ids it relates to. The
 * instance is created lazily through a holder class, and its constructor has the app component
 * inject the API client and the event bus. hasPendingItem and matchesStore combine the item id
 * with GiftCardCache's gift cards to decide whether anything is pending and whether it belongs to
 * the last store. deleteItem sends a delete request for the current item id and posts NamedToggle
 * before it and ToggleCleared after it. On success it clears the id, but only if the id has not
 * changed in the meantime.
 */
package com.pelvobex.cardslib.screens.gifts;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class GiftCartManager {

    public static GiftCartManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so under JVM
     * class-initialization rules the shared instance and its injection are created once and only
     * when first needed.
     */
    private static final class InstanceHolder{
        private static final GiftCartManager INSTANCE = new GiftCartManager();
    }

    @Inject
    SincerelyApiClient giftService;

    @Inject
    Bus eventBus;

    private String itemId;

    private String storeId;

    private String lastStoreId;

    public GiftCartManager(){
        // Injection runs inside the constructor, so the application component must already exist
        // when getInstance is first called.
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getLastStoreId() {
        return lastStoreId;
    }

    public void setLastStoreId(String lastStoreId) {
        this.lastStoreId = lastStoreId;
    }

    public void clearAll(){
        // Clearing writes empty strings rather than null; TextUtils.isEmpty treats both the same,
        // but the getters return "" afterwards.
        this.storeId ="";
        this.lastStoreId="";
        this.clearItemId();
    }
    public void clearItemId(){
        this.itemId ="";
    }

    public boolean hasPendingItem(){
        return !TextUtils.isEmpty(itemId) ||GiftCardCache.INSTANCE.hasGiftCards() ;
    }

    public boolean matchesStore(String currentStore){
        boolean hasGiftCards = GiftCardCache.INSTANCE.hasGiftCards();
        boolean hasItem = !TextUtils.isEmpty(itemId);

        // With no current store, or with neither an item nor gift cards, the result is false
        // whatever lastStoreId holds. For example, currentStore "s1" and lastStoreId "s1" with
        // nothing pending gives false.
        if(TextUtils.isEmpty(currentStore) || (!hasGiftCards && !hasItem)){
            return false;
        }
        return TextUtils.equals(currentStore, lastStoreId) &&(hasGiftCards || hasItem);
    }

    /**
     * Deletes the pending item from the cart.
     */
    public void deleteItem(){
        deleteItem(null);
    }

    public void deleteItem(final DeleteCallback callback){
        // Without a pending item no request is sent, and the callback is never called.
        if(TextUtils.isEmpty(itemId)){
            return;
        }
        eventBus.post(new Payloads.NamedToggle("",true));

        // Captures the id being deleted, so that if a newer item id is set during the request, a
        // successful delete does not clear it.
        final String deletingId = itemId;
        giftService.deleteCartItem(deletingId)
                .map(ResponseTransformers.checkSuccess())
                .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>(){
                    @Override
                    public void onSuccess(DefaultResponse response) {
                        eventBus.post(new Payloads.ToggleCleared());
                        if(callback != null){
                            callback.onSuccess();
                        }
                        if(TextUtils.equals(itemId, deletingId)){
                            itemId = "";
                        }
                        Logger.d("deletePCGiftItem","onSuccess");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // ToggleCleared is posted on both success and failure, ending the toggle
                        // that was posted before the request.
                        eventBus.post(new Payloads.ToggleCleared());
                        if(callback != null){
                            callback.onFailure(e);
                        }
                        Logger.d("deletePCGiftItem","onFailure: "+e.getMessage());
                    }
                });
    }

    public boolean isDifferentStore(String storeId){
        // TextUtils.equals treats two nulls as equal, so a null storeId compared with a null
        // lastStoreId counts as the same store.
        return !TextUtils.equals(storeId,lastStoreId);

    }

    public String getItemId() {
        return itemId;
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }
}
