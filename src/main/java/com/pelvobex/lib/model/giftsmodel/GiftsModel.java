/*
 * Keeps one gift order: a random UUID that alone decides equals and hashCode, a saved date used
 * for sorting, checkout fields (cart hash, address book id, shipping option, payment gateway data,
 * gift message), UI flags, and a ConcurrentHashMap of GiftsProduct entries keyed by each product's
 * gifts product id. Products enter and leave through the map methods, and every lookup goes by
 * that key, so a product's id must be set before it is added. Two flags are transient, so
 * serializers that honour the modifier drop them.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GiftsModel implements Comparable<GiftsModel>{

    private boolean mUpdateOrder = false;

    public boolean isPopulated() {
        return mIsPopulated;
    }

    /**
     * Starts false and has only a setter to true; nothing in this class clears it again.
     */
    private boolean mIsPopulated = false;
    public void setIsPopulated() {
        mIsPopulated = true;
    }

    public boolean isForSavedOrSendAnother() {
        return mIsForSavedOrSendAnother;
    }
    private transient boolean mIsForSavedOrSendAnother;
    public void setIsForSavedOrSendAnother(boolean isForSavedOrSendAnother) {
        mIsForSavedOrSendAnother = isForSavedOrSendAnother;
    }

    public boolean isUpdateOrder() {
        return mUpdateOrder;
    }

    public void setUpdateOrder(boolean updateOrder) {
        mUpdateOrder = updateOrder;
    }

    /**
     * Fresh random UUID per instance, fixed for its lifetime; two models with identical content
     * still differ unless they share this id.
     */
    private final String mId;
    public String getId() {
        return mId;
    }

    private Date mDateSaved;
    public Date getDateSaved() {
        return mDateSaved;
    }
    public void setDateSaved(Date newDate) {
        mDateSaved = newDate;
    }

    /**
     * Leaves mDateSaved null; compareTo needs a date on both sides, so call setDateSaved before
     * sorting such a model.
     */
    public GiftsModel() {
        mId = UUID.randomUUID().toString();
        mGiftsProducts = new ConcurrentHashMap<>();
    }

    public GiftsModel(Date dateSaved) {
        mDateSaved = dateSaved;
        mId = UUID.randomUUID().toString();
        mGiftsProducts = new ConcurrentHashMap<>();
    }

    // CART DATA
    private String cartTransactionHash;
    private int totalConfirm;
    private String addressbookId;
    private int shippingOption;
    // PAYMENT GATEWAY DATA
    private String gateway;
    private String gatewayMethod;
    private String gatewayToken;
    // GIFT MESSAGE
    private String giftMessage;

    private boolean mIsCheckedForDelete;
    private transient boolean mIsGiftsRestored;

    public String getCartTransactionHash() {
        return cartTransactionHash;
    }

    public void setCartTransactionHash(String cartTransactionHash) {
        this.cartTransactionHash = cartTransactionHash;
    }

    public int getTotalConfirm() {
        return totalConfirm;
    }

    public void setTotalConfirm(int totalConfirm) {
        this.totalConfirm = totalConfirm;
    }

    public String getAddressbookId() {
        return addressbookId;
    }

    public void setAddressbookId(String addressbookId) {
        this.addressbookId = addressbookId;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGatewayMethod() {
        return gatewayMethod;
    }

    public void setGatewayMethod(String gatewayMethod) {
        this.gatewayMethod = gatewayMethod;
    }

    public String getGatewayToken() {
        return gatewayToken;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public int getShippingOption() {
        return shippingOption;
    }

    public void setShippingOption(int shippingOption) {
        this.shippingOption = shippingOption;
    }

    public boolean isCheckedForDelete() {
        return mIsCheckedForDelete;
    }

    public void setIsCheckedForDelete(boolean isCheckedForDelete) {
        mIsCheckedForDelete = isCheckedForDelete;
    }

    /**
     * Compares ids only, so a null or non-GiftsModel argument gives false and differing contents
     * are ignored.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object instanceof GiftsModel)
        {
            sameSame = getId().equals(((GiftsModel) object).getId());
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Sorts by saved date, earliest first; throws NullPointerException if either date is null.
     */
    @Override
    public int compareTo(GiftsModel o) {
        return this.mDateSaved.compareTo(o.getDateSaved());
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this model.
     */
    public ConcurrentHashMap<String, GiftsProduct> getProductsDetail() {
        return mGiftsProducts;
    }

    /**
     * Replaces the map reference; with null the lookups return null while the add, remove and
     * delete methods throw.
     */
    public void setProductsDetail(ConcurrentHashMap<String, GiftsProduct> giftsProducts) {
        mGiftsProducts = giftsProducts;
    }

    public void addProductsDetail(ConcurrentHashMap<String, GiftsProduct> giftsProducts) {
        mGiftsProducts.putAll(giftsProducts);
    }

    /**
     * Keyed by getGiftsProductId(); a product with the same id replaces the old one, and a null id
     * throws because ConcurrentHashMap rejects null keys.
     */
    public void addProductDetail(GiftsProduct giftsProduct) {
        mGiftsProducts.put(giftsProduct.getGiftsProductId(), giftsProduct);
    }

    /**
     * The two-argument remove deletes the entry only while that key still maps to a value equal to
     * the given product.
     */
    public void removeProductDetail(GiftsProduct giftsProduct) {
        mGiftsProducts.remove(giftsProduct.getGiftsProductId(), giftsProduct);
    }

    /**
     * Maps a gifts product id to that product's own getId(); a null argument throws inside
     * ConcurrentHashMap.get, unlike getGiftsProductById.
     */
    public String getProductIdByGiftsProductId(String giftsProductId) {
        return (mGiftsProducts != null && mGiftsProducts.get(giftsProductId) != null) ?
                mGiftsProducts.get(giftsProductId).getId() : null;
    }

    /**
     * Null, empty or absent ids return null, and the first two never touch the map.
     */
    public GiftsProduct getGiftsProductById(String giftsProductId) {
        if (mGiftsProducts != null && !TextUtils.isEmpty(giftsProductId) && mGiftsProducts.containsKey(giftsProductId)) {
            return mGiftsProducts.get(giftsProductId);
        }
        return null;
    }

    public boolean deleteGiftsProductById(String giftsProductId) {
        return mGiftsProducts.remove(giftsProductId) != null;
    }

    public ConcurrentHashMap<String, GiftsProduct> getGiftsProducts() {
        return mGiftsProducts;
    }

    public boolean isGiftsRestored() {
        return mIsGiftsRestored;
    }

    public void setIsGiftsRestored(boolean isGiftsRestored) {
        mIsGiftsRestored = isGiftsRestored;
    }

    private ConcurrentHashMap<String, GiftsProduct> mGiftsProducts;
}
