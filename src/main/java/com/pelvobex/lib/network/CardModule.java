/*
 * Abstract base for card flows that sends one main image key and two indexed sets of photo keys to
 * ApiClient.uploadImage, then reports through a CardCallback once every expected result is in.
 * uploadMainPhoto, loadExtraPhotos and loadMainPhotos each keep the keys they were given, so
 * retry() can restart all three with the same keys. The onCompleted handlers of started uploads,
 * and the no-image main case, call isComplete(), which compares the filled maps and the main-photo
 * flag against photoCount and getMainPhotoCount(). Subclasses supply that count and the submit and
 * update calls.
 */
package com.pelvobex.lib.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.network.responses.misc.CreditsResponse;
import com.pelvobex.lib.network.responses.misc.UserProfileResponse;
import com.pelvobex.lib.screens.contacts.models.Contact;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.model.PhotoRecord;

import java.util.HashMap;
import java.util.List;

import rx.k;
import rx.l;

public abstract class CardModule {

    /**
     * Bundles two position-keyed photo maps and a key; the constructor stores the given map
     * references in place of the empty defaults.
     */
    public static class CardPhotoState{

        private HashMap<Integer,PhotoRecord> photos = new HashMap<>();
        private HashMap<Integer,PhotoRecord> mainPhotos = new HashMap<>();
        private String photoKey;

        public CardPhotoState(HashMap<Integer,PhotoRecord> photos, HashMap<Integer,PhotoRecord> mainPhotos, String photoKey) {
            this.photos = photos;
            this.mainPhotos = mainPhotos;
            this.photoKey = photoKey;
        }

    }

    /**
     * onComplete fires when isComplete() holds after an upload finishes. The String overload of
     * onFailure carries upload error messages, and the Throwable overload carries the
     * credit-request error.
     */
    protected interface CardCallback{
        void onComplete();
        void onFailure(String reason);
        void onFailure(Throwable reason);
    }

    protected String name;
    protected String imageKey;
    protected String[] photoKeys;
    /**
     * Number of entries isComplete() expects in extraPhotos.
     */
    protected int photoCount;
    /**
     * Raised by retry() and zeroed by reset(). Error handlers skip onFailure only when it is
     * exactly 6, and isRetryLimitReached() is true from 6 up.
     */
    protected int retryCount;
    /**
     * Set by uploadMainPhoto's onCompleted or its no-image path, and cleared by its onError and at
     * the start of retry(); isComplete() requires it.
     */
    protected boolean mainPhotoLoaded;
    protected rx.h.b_2 subscriptions;
    protected Context context;
    /**
     * Id from the main upload's response, or null when the main key is no_image_key.
     */
    protected String photoId;
    protected ApiClient api;
    protected HashMap<Integer, PhotoRecord> mainPhotos;
    private HashMap<Integer, PhotoRecord> extraPhotos;
    private String[] extraPhotoKeys;
    private CardCallback callback;
    protected List<Contact> contacts;
    protected String description;

    public void setName(String name){
        this.name = name;
    }

    /**
     * The context parameter hides the field, so dialogs use the passed Activity. A successful
     * response shows the count formatted into credit_count_format, and an unsuccessful one shows
     * nothing. An error shows its message and then reaches callback.onFailure(Throwable).
     */
    public void fetchCreditCount(Activity context,String count){
        api.fetchCredits(count).b(new k<CreditsResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                DialogUtils.showMessage(context,"",e.getMessage());

                callback.onFailure(e);
            }

            @Override
            public void onNext(CreditsResponse response) {

                handleCredits(response);

            }

            public void handleCredits(CreditsResponse response){
                if(response.isSuccess()){
                    String text = ResourceUtils.getString(AppResources.StringIds.credit_count_format);
                    String msg = String.format(text, response.getCreditCount());
                    DialogUtils.showMessage(context, "", msg);
                }

            }
        });
    }

    /**
     * Delegates to the subclass's submitCardWithPhotos with the stored contacts, name and
     * description and a fixed type of 586.
     */
    public void sendCardPhoto(int pos, String id, String key) {

        submitCardWithPhotos(contacts,name,description, 586,pos,id,key);

    }

    public void loadExtraPhotos(String[] keys) {
        extraPhotoKeys = keys;
        // A fresh map on every call, so a retry drops records left from the earlier attempt.
        extraPhotos = new HashMap<Integer, PhotoRecord>();
        for (int i = 0; i < extraPhotoKeys.length; i++) {
            uploadPhoto(i, keys[i], extraPhotos);
        }

    }

    public void loadMainPhotos(String[] keys) {

        // Keys are kept for retry(), and entries must be non-null because each is compared with
        // no_image_key. Example: {"a", "no_image_key", ""} stores index 1 at once with a null
        // snapi id, stores index 2 at once through uploadPhoto's empty-key path, and stores index
        // 0 only when its response arrives.
        photoKeys = keys;
        mainPhotos = new HashMap<Integer,PhotoRecord>();

        for(int i = 0; i < keys.length; i++){
            String imagePath = keys[i];
            if(!imagePath.equalsIgnoreCase("no_image_key")){
                uploadPhoto(i, keys[i], mainPhotos);
            }else{
                //No image for this slot: store a record without a snapi id.
                PhotoRecord rec = new PhotoRecord();
                rec.setPosition(i);
                rec.setPhoto(keys[i]);
                rec.setSnapiId(null);
                mainPhotos.put(i,rec);
            }
        }
    }

    /**
     * The record is built up front but put into photos only by the response handler, or at once
     * with a null snapi id for an empty or null key. The empty-key path does not call
     * isComplete(), so completion then waits on another upload finishing.
     */
    protected void uploadPhoto(final int pos, String key, final HashMap<Integer, PhotoRecord> photos) {
        final PhotoRecord photoRec = new PhotoRecord();
        photoRec.setPosition(pos);
        photoRec.setPhoto(key);

        k<UserProfileResponse> subscriber = new k<UserProfileResponse>() {

            @Override
            public void onCompleted() {

                if (isComplete()) {
                    callback.onComplete();
                }

            }

            @Override
            public void onError(Throwable e) {

                // Failures are reported for every retryCount other than exactly 6.
                if (retryCount != 6) {
                    callback.onFailure(e.getMessage());
                }

            }

            @Override
            public void onNext(UserProfileResponse userProfile) {

                handleUpload(userProfile);

            }

            public void handleUpload(UserProfileResponse userProfile) {

                String id = userProfile.getId();
                photoRec.setSnapiId(id);
                String url = userProfile.getUrl();
                photoRec.setPhotoUrl(url);

                // Writing at pos means a repeated position replaces the earlier record.
                photos.put(pos, photoRec);

            }
        };

        if (TextUtils.isEmpty(key)) {
            photoRec.setSnapiId(null);
            photos.put(pos, photoRec);
        } else {
            l subscription = api
                    .uploadImage(this.context, key)
                    .b(subscriber);

            subscriptions.a(subscription);

        }
    }

    public HashMap<Integer, PhotoRecord> getExtraPhotos() {
        return extraPhotos;
    }

    public HashMap<Integer, PhotoRecord> getMainPhotos() {
        return mainPhotos;
    }

    /**
     * Reads both maps without null checks, so both load methods must have run first. Example: with
     * photoCount 2 and getMainPhotoCount() 3, this is true only when extraPhotos has 2 entries,
     * mainPhotoLoaded is set and mainPhotos has 3 entries.
     */
    public boolean isComplete() {

        return extraPhotos.size() == photoCount && mainPhotoLoaded && mainPhotos.size() == getMainPhotoCount();

    }

    protected abstract int getMainPhotoCount();

    /**
     * Reuses imageKey, extraPhotoKeys and photoKeys from earlier calls, so all three must already
     * be set. mainPhotoLoaded is cleared first so a result from the old attempt cannot make
     * isComplete() true.
     */
    public void retry() {

        retryCount++;

        // subscriptions is swapped for a new instance only when isUnsubscribed() returns false.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = new rx.h.b_2();
        }

        mainPhotoLoaded = false;
        uploadMainPhoto(imageKey);
        loadExtraPhotos(extraPhotoKeys);
        loadMainPhotos(photoKeys);
    }

    /**
     * key must be non-null, since it is compared with no_image_key. For that key no request is
     * made: photoId becomes null, the flag is set, and completion is checked at once.
     */
    protected void uploadMainPhoto(String key) {

        imageKey = key;

        k<UserProfileResponse> subscriber = new k<UserProfileResponse>() {

            @Override
            public void onCompleted() {

                mainPhotoLoaded = true;
                if (isComplete()) {
                    callback.onComplete();
                }

            }

            @Override
            public void onError(Throwable e) {
                mainPhotoLoaded = false;
                if (retryCount != 6) {
                    callback.onFailure(e.getMessage());
                }

                Logger.logError("CardApiModule", e.getMessage());
            }

            @Override
            public void onNext(UserProfileResponse userProfile) {
                handleMainUpload(userProfile);
            }

            public void handleMainUpload(UserProfileResponse userProfile) {
                photoId = userProfile.getId();
            }

        };

        boolean noImagePathProvided = imageKey.equalsIgnoreCase("no_image_key");

        if(noImagePathProvided){
            photoId = null;
            mainPhotoLoaded = true;

            if(isComplete()){
                callback.onComplete();
            }
        }else{
            l subscription = api
                    .uploadImage(context, key)
                    .b(subscriber);

            subscriptions.a(subscription);
        }

    }

    public String getPhotoId() {
        return photoId;
    }

    public abstract void submitCard(String name, int type, String description, String photoId);

    public abstract void updateCard(String id, int vote, String zendId, String photoId);

    public boolean isRetryLimitReached() {
        return retryCount >= 6;
    }

    /**
     * Unlike retry(), this starts no uploads and leaves the maps, the flag and photoId unchanged.
     */
    public void reset() {

        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = new rx.h.b_2();
        }

        retryCount = 0;
    }

    public abstract void submitCardWithPhotos(List<Contact> contacts, String name,String description,int type,int pos, String id, String key);

    public abstract void updateCardPhoto(int pos, String id, String key);

}
