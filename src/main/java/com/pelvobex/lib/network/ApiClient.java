/*
 * Wraps the backend and place-lookup requests the library makes, each in an RxJava 1 Observable.
 * Each public method first turns its arguments into the flat strings, JSON texts or form maps the
 * injected service interfaces expect, then calls the service and checks the response's success
 * flag. A successful response is passed on whole or cut down to the part callers want, such as a
 * list, a Group or a User. A failed one goes to throwOnErrorMessage, which throws a NetworkError
 * that RxJava routes to the subscriber's onError. Nearly every chain runs its request on the io
 * scheduler and delivers on the Android main thread, while a few product and category lists are
 * cached. Login-style calls chain a second getUser request, so the User they emit comes from that
 * request.
 */
package com.pelvobex.lib.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.Promo;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.model.LoginResponse;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.model.addressbook.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.model.autocomplete.Predictions;
import com.pelvobex.lib.model.autocomplete.Result;
import com.pelvobex.lib.model.bulkcredits.BulkOption;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.PostagramCardModel;
import com.pelvobex.lib.model.product.PostagramProduct;
import com.pelvobex.lib.model.product.Product;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.settings.StaticPage;
import com.pelvobex.lib.model.settings.StaticPageParagraph;
import com.pelvobex.lib.network.model.NetworkError;
import com.pelvobex.lib.network.model.request.BillingInfoRequest;
import com.pelvobex.lib.network.responses.contacts.EventResponse;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;
import com.pelvobex.lib.network.responses.misc.UserProfileResponse;
import com.pelvobex.lib.network.responses.contacts.GroupResponse;
import com.pelvobex.lib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.lib.screens.contacts.models.BaseEvent;
import com.pelvobex.lib.network.model.request.GiftBillingProcessRequest;
import com.pelvobex.lib.network.model.request.GiftOrderItemRequest;
import com.pelvobex.lib.network.model.request.OrderItemRequest;
import com.pelvobex.lib.network.model.response.AddressBookEventCreateResponse;
import com.pelvobex.lib.network.model.response.AddressBookEventTypeListResponse;
import com.pelvobex.lib.network.model.response.AddressBookGroupTypeListResponse;
import com.pelvobex.lib.network.model.response.AddressBookReadResponse;
import com.pelvobex.lib.network.model.response.AddressBookUpdateResponse;
import com.pelvobex.lib.network.model.response.AddressResponse;
import com.pelvobex.lib.network.model.response.BillingBulkResponse;
import com.pelvobex.lib.network.model.response.BillingInfoResponse;
import com.pelvobex.lib.network.model.response.BulkOptionsResponse;
import com.pelvobex.lib.network.model.response.CardProcessResponse;
import com.pelvobex.lib.network.model.response.CategoryListResponse;
import com.pelvobex.lib.network.model.response.CountriesResponse;
import com.pelvobex.lib.network.model.response.CreditCardSaveResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.FacebookAuthResponse;
import com.pelvobex.lib.network.model.response.GiftBillingInfoResponse;
import com.pelvobex.lib.network.model.response.GoogleAutoCompleteResponse;
import com.pelvobex.lib.network.model.response.GooglePlaceDetailResponse;
import com.pelvobex.lib.network.model.response.GroupCreateResponse;
import com.pelvobex.lib.network.model.response.GroupTypeListResponse;
import com.pelvobex.lib.network.model.response.HelloResponse;
import com.pelvobex.lib.network.model.response.MultipleAddressesVerifyResponse;
import com.pelvobex.lib.network.responses.order.OrderListResponse;
import com.pelvobex.lib.network.model.response.PhotoUploadResponse;
import com.pelvobex.lib.network.model.response.PostagramProductResponse;
import com.pelvobex.lib.network.model.response.ProductDetailResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.network.model.response.PromoPartnershipResponse;
import com.pelvobex.lib.network.model.response.PromoResponse;
import com.pelvobex.lib.network.model.response.PushExistsResponse;
import com.pelvobex.lib.network.model.response.PushPermissionsListResponse;
import com.pelvobex.lib.network.model.response.SincerelyAppModelResponse;
import com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse;
import com.pelvobex.lib.network.model.response.StaticPageResponse;
import com.pelvobex.lib.network.model.response.UpdateEmailResponse;
import com.pelvobex.lib.network.model.response.UpdateOrderReturnAddressResponse;
import com.pelvobex.lib.network.model.response.UserExistsResponse;
import com.pelvobex.lib.network.model.response.UserResponse;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.util.file.FileUtil;
import com.pelvobex.lib.util.lang.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * An API client class for encapsulating all the request processing needed for executing
 * a Sincerely Cards API request. An example of executing an API request: <br/>
 * <br/><code>
 * private void getCountryList(){ <br/>
 *     ApiClient client = new ApiClient(); <br/>
 *     client.getCountries().subscribe(new Action1<CountriesResponse>() { <br/>
 *         &#064;Override <br/>
 *         public void call(CountriesResponse countriesResponse) { <br/>
 *                 // do something with countries response <br/>
 *         } <br/>
 *     }, new Action1<Throwable>() { <br/>
 *             &#064;Override  <br/>
 *             public void call(Throwable throwable) { <br/>
 *                  // do something with error
 *             } <br/> 
 *     } <br/>
 * } <br/>
 * <br/>
 * </code><br/>
 * This class handles processing of request and mapping of response POJO. The Rx pattern is also
 * used.
 *
 */
public class ApiClient {
    /**
     * Service interface for the main backend; every request here except the two place lookups
     * starts from one of its methods, and the methods called return Observables that the chains
     * below extend with checks and schedulers.
     */
    @Inject
    ApiService sService;
    /**
     * Shared Gson used to turn lists and request objects into the JSON text arguments the backend
     * takes; for example a contact id list holding 12 and 34 becomes the text ["12","34"], with
     * quotes.
     */
    @Inject
    Gson sGson;
    /**
     * Second service used only for the place autocomplete and place detail lookups; its responses
     * go through the same isSuccess check and the same throwOnErrorMessage helper as backend
     * responses.
     */
    @Inject
    GoogleApiService sGoogleService;
    /**
     * Stored app session; read only in newProcessPostagramOrder, which takes the logged-in user's
     * payment gateway from it, so that method needs a user in the session.
     */
    @Inject
    AppPrefs mSession;

    public ApiClient() {
        // This injection must run before any call, because every field stays null until the
        // component fills it in. GiftsManager's component must exist when an ApiClient is
        // constructed.
        GiftsManager.getInstance().getComponent().inject(this);
    }

    /*  Address Book APIs
    ---------------------------*/
    /**
     * Deletes a Group from the address book
     *
     * @param contactId
     * @param groupId
     * @return
     */
    public Observable<DefaultResponse> deleteGroup(String groupId, String contactId) {
        // Sends groupId first and contactId second, which is the opposite of the service argument
        // order that createGroup uses; on success the DefaultResponse itself is emitted so the
        // caller can still read its fields.
        Observable<DefaultResponse> deleteGroupObservable =
                sService.deleteGroup(groupId, contactId).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        // The success flag alone picks the branch; a failed response never reaches
                        // the subscriber as a value, and what is returned instead is whatever
                        // throwOnErrorMessage produces for its message.
                        return defaultResponse.isSuccess() ?
                                Observable.just(defaultResponse) : throwOnErrorMessage(
                                defaultResponse);
                    }
                });
        // The tail shared by nearly every method. subscribeOn(io) moves the request off the
        // calling thread, and observeOn(mainThread) delivers onNext, onError and onCompleted on
        // the Android main thread, so callers may touch views directly in their callbacks.
        return deleteGroupObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Create the Group for a Contact in the address book
     *
     * @param contactId
     * @param groupTypeId
     * @return
     */
    public Observable<Group> createGroup(String groupTypeId, String contactId) {
        // The method takes (groupTypeId, contactId), but the service takes (contactId,
        // groupTypeId); keeping this swap is what stops the type id from being sent as the
        // contact. Only the Group from the response is emitted, not the response.
        Observable<Group> createdGroupObservable =
                sService.createGroup(contactId, groupTypeId)
                        .flatMap(new Func1<GroupCreateResponse, Observable<Group>>() {
                            @Override
                            public Observable<Group> call(GroupCreateResponse groupCreateResponse) {
                                return groupCreateResponse.isSuccess() ?
                                        Observable.just(groupCreateResponse.getGroup()) : throwOnErrorMessage(
                                        groupCreateResponse);
                            }
                        });

        return createdGroupObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Retrieve the list of Group Types from the address book
     *
     * @return
     */
    public Observable<List<GroupType>> getAddressGroupTypes() {
        // Unwraps the group type list from the address book endpoint. Unlike getTypeGroupList
        // further down, no entry is added to the list and nothing is cached.
        Observable<List<GroupType>> groupsTypeListObservable =
                sService.getGroupsList()
                        .flatMap(new Func1<AddressBookGroupTypeListResponse, Observable<List<GroupType>>>() {
                            @Override
                            public Observable<List<GroupType>> call(AddressBookGroupTypeListResponse groupTypesResponse) {
                                return groupTypesResponse.isSuccess() ?
                                        Observable.just(groupTypesResponse.getGroupTypes()) : throwOnErrorMessage(
                                        groupTypesResponse);
                            }
                        });
        return groupsTypeListObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a group of the given type to a contact (the contact sync's form of createGroup).
     */
    public Observable<com.pelvobex.lib.screens.contacts.models.Group> addGroup(String groupTypeId, String contactId) {
        // Same argument swap as createGroup, but the response is the contacts screen's
        // GroupResponse, and the emitted type is the screens.contacts.models Group rather than the
        // address book model Group, so the two methods cannot stand in for each other.
        return sService.addGroup(contactId, groupTypeId)
                .flatMap(new Func1<GroupResponse, Observable<com.pelvobex.lib.screens.contacts.models.Group>>() {
                    @Override
                    public Observable<com.pelvobex.lib.screens.contacts.models.Group> call(GroupResponse groupResponse) {
                        return groupResponse.isSuccess() ?
                                Observable.just(groupResponse.getGroup()) : throwOnErrorMessage(groupResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds an event to a contact (the contact sync's form of createEvent); no name is sent.
     */
    public Observable<Event> addEvent(BaseEvent event, String contactId) {
        // Reads the month through BaseEvent.getMonthInt and calls the four-argument service
        // createEvent. The createEvent method below reads Event.getMonth and uses the
        // five-argument service call instead.
        return sService.createEvent(contactId, event.getEventTypeId(), event.getMonthInt(), event.getDay())
                .flatMap(new Func1<EventResponse, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(EventResponse eventResponse) {
                        return eventResponse.isSuccess() ?
                                Observable.just(eventResponse.getEvent()) : throwOnErrorMessage(eventResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Update the Event for a Contact in the address book
     *
     * @param contactId
     * @param event
     * @return
     */
    public Observable<Event> updateEvent(Event event, String contactId) {
        // All fields are read from the Event while this method runs, before anything is
        // subscribed, so a null event throws here on the caller's thread rather than arriving
        // through onError.
        String id = event.getId();
        String addressBookId = contactId;
        String eventType = event.getEventTypeId();
        int month = event.getMonth();
        int day = event.getDay();
        String name = event.getName();

        // The update endpoint answers with the same AddressBookEventCreateResponse type as create,
        // so the emitted Event is the one read from that response, not the Event passed in.
        Observable<Event> addressBookCreatedEventObservable =
                sService.updateEvent(id, addressBookId, eventType, month, day, name)
                        .flatMap(new Func1<AddressBookEventCreateResponse, Observable<Event>>() {
                            @Override
                            public Observable<Event> call(AddressBookEventCreateResponse addressBookEventCreateResponse) {

                                return addressBookEventCreateResponse.isSuccess() ?
                                        Observable.just(addressBookEventCreateResponse.getEvent()) : throwOnErrorMessage(
                                        addressBookEventCreateResponse);
                            }
                        });
        return addressBookCreatedEventObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delete the Event for a Contact in the address book
     *
     * @param contactId
     * @param eventId
     * @return
     */
    public Observable<DefaultResponse> deleteEvent(String eventId, String contactId) {
        // Event id first and contact id second, mirroring deleteGroup; on success the raw
        // DefaultResponse is emitted for the caller to inspect.
        Observable<DefaultResponse> defaultResponseObservable =
                sService.deleteEvent(eventId, contactId).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ?
                                Observable.just(defaultResponse) : throwOnErrorMessage(
                                defaultResponse);
                    }
                });
        return defaultResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Create the Event for a Contact in the address book
     *
     * @param id
     * @param event
     * @return
     */
    public Observable<Event> createEvent(Event event, String id) {
        // The second parameter, named id, is the contact; it goes first to the service, ahead of
        // the event type id, month, day and name, and the values are read now, on the caller's
        // thread.
        int month = event.getMonth();
        int day = event.getDay();
        String eventId = event.getEventTypeId();
        String name = event.getName();
        Observable<Event> addressBookEventCreatedEventObservable =
                sService.createEvent(id, eventId, month, day, name)
                        .flatMap(new Func1<AddressBookEventCreateResponse, Observable<Event>>() {
                            @Override
                            public Observable<Event> call(AddressBookEventCreateResponse addressBookEventCreateResponse) {

                                return addressBookEventCreateResponse.isSuccess() ?
                                        Observable.just(addressBookEventCreateResponse.getEvent()) : throwOnErrorMessage(
                                        addressBookEventCreateResponse);
                            }
                        });

        return addressBookEventCreatedEventObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve the list of Event Types from the address book
     *
     * @return
     */
    public Observable<List<EventType>> getAddressEventTypes() {
        // Emits only the event type list from the response; the response object is dropped once
        // its success flag has been checked.
        Observable<List<EventType>> addressBookEventTypeListResponse =
                sService.getEventTypes()
                        .flatMap(new Func1<AddressBookEventTypeListResponse, Observable<List<EventType>>>() {
                            @Override
                            public Observable<List<EventType>> call(AddressBookEventTypeListResponse addressBookEventTypeListResponse) {
                                return addressBookEventTypeListResponse.isSuccess() ?
                                        Observable.just(addressBookEventTypeListResponse.getEventTypes()) : throwOnErrorMessage(
                                        addressBookEventTypeListResponse);
                            }
                        });

        return addressBookEventTypeListResponse.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /* Auto Complete API
   ---------------------------*/

    /**
     * Retrieve the place detail for the given input from the Google service
     *
     * @param addressString The input to look up
     * @return The place detail result
     */
    public Observable<Result> getAutoCompleteDetail(String addressString) {
        // Goes to the place service rather than the backend; the response's own isSuccess picks
        // the branch, and only its Result is passed on to the subscriber.
        Observable<Result> googlePlaceDetailResultObservable =
                sGoogleService
                        .getPlaceDetail(addressString)
                        .flatMap(new Func1<GooglePlaceDetailResponse, Observable<Result>>() {
                            @Override
                            public Observable<Result> call(GooglePlaceDetailResponse googlePlaceDetailResponse) {
                                return googlePlaceDetailResponse.isSuccess() ?
                                        Observable.just(googlePlaceDetailResponse.getResult()) : throwOnErrorMessage(
                                        googlePlaceDetailResponse);
                            }
                        });
        return googlePlaceDetailResultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Retrieve the list of auto complete predictions for the given input from the Google service
     *
     * @param addressString The input to match predictions against
     * @return The list of predictions
     */
    public Observable<List<Predictions>> getAutoCompletePredictions(String addressString) {
        // The typed text goes to the place service unchanged on each call; nothing here debounces
        // or caches, so each call starts its own chain, and only the prediction list is emitted.
        Observable<List<Predictions>> googleAutoCompleteResponseObservable =
                sGoogleService
                        .getAutoComplete(addressString)
                        .flatMap(new Func1<GoogleAutoCompleteResponse, Observable<List<Predictions>>>() {
                            @Override
                            public Observable<List<Predictions>> call(GoogleAutoCompleteResponse googleAutoCompleteResponse) {
                                return googleAutoCompleteResponse.isSuccess() ?
                                        Observable.just(googleAutoCompleteResponse.getPredictions()) : throwOnErrorMessage(
                                        googleAutoCompleteResponse);
                            }
                        });
        return googleAutoCompleteResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /* Settings APIs
    ---------------------------*/
    /**
     * Update a profile
     *
     * @param profile
     * @param profileImagePath
     * @param shouldAddressBeupdated
     * @returna modified profile
     */
    public Observable<Profile> updateProfile(
            final Profile profile,
            final String profileImagePath,
            boolean shouldAddressBeupdated
    ) {
        // First step: the profile is posted as one JSON field built by
        // constructQueryParamsForUpdateProfile. On success the very Profile object passed in is
        // emitted, not a copy from the server, so the caller sees exactly what it sent.
        Observable<Profile> uploadProfileObservable =
                sService.updateProfile(constructQueryParamsForUpdateProfile(profile, shouldAddressBeupdated))
                        .flatMap(new Func1<DefaultResponse, Observable<? extends Profile>>() {
                            @Override
                            public Observable<Profile> call(DefaultResponse updateResponse) {
                                return updateResponse.isSuccess() ?
                                        Observable.just(profile) : throwOnErrorMessage(updateResponse);
                            }
                        });
        // The photo upload is chained only when a path is given; TextUtils.isEmpty treats null and
        // "" alike. The upload starts only after the profile update succeeds, so a failed update
        // sends no photo, while a failed upload still ends in onError even though the profile data
        // was already accepted.
        Observable<Profile> profileObservable = TextUtils.isEmpty(profileImagePath) ? uploadProfileObservable :
                uploadProfileObservable.flatMap(new Func1<Profile, Observable<PhotoUploadResponse>>() {
                    @Override
                    public Observable<PhotoUploadResponse> call(Profile profile) {
                        // uploadProfilePhoto carries its own observeOn(mainThread), so the next
                        // flatMap, which writes the URLs, runs on the main thread.
                        return uploadProfilePhoto(profileImagePath);
                    }
                }).flatMap(new Func1<PhotoUploadResponse, Observable<? extends Profile>>() {
                    @Override
                    public Observable<Profile> call(PhotoUploadResponse photoUploadResponse) {
                        // On success the upload's thumb URL and full URL are written into the
                        // caller's Profile, which changes that object. For example, a response
                        // with thumb t.png and url l.png leaves profilePhotoUrl as t.png and
                        // profilePhotoUrlLarge as l.png, and that same object is emitted.
                        if (photoUploadResponse.isSuccess()) {
                            profile.setProfilePhotoUrl(photoUploadResponse.getThumbUrl());
                            profile.setProfilePhotoUrlLarge(photoUploadResponse.getUrl());
                            return Observable.just(profile);
                        }

                        return throwOnErrorMessage(photoUploadResponse);
                    }
                });
        // The outer tail moves the profile update onto io; delivery stays on the main thread
        // whether or not the photo branch was chained.
        return profileObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Update email address
     *
     * @param newEmail
     * @returna response
     */
    public Observable<UpdateEmailResponse> updateEmail(String newEmail) {
        // Built as one chain without a local variable, but with the same success check and
        // scheduler tail; the UpdateEmailResponse itself is emitted on success.
        return sService.updateEmail(newEmail)
                .flatMap(new Func1<UpdateEmailResponse, Observable<? extends UpdateEmailResponse>>() {
                    @Override
                    public Observable<UpdateEmailResponse> call(UpdateEmailResponse updateEmailResponse) {
                        return updateEmailResponse.isSuccess() ?
                                Observable.just(updateEmailResponse) : throwOnErrorMessage(updateEmailResponse);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Updates the user credit counter with the given promo code
     *
     * @param promo
     * @return
     */
    public Observable<PromoCodeResponse> applyPromoCode(String promo) {
        // The promo text goes to the service as is, with no trimming or checks; whether it was
        // accepted is known only from isSuccess, and the whole PromoCodeResponse is emitted for
        // the caller to read.
        Observable<PromoCodeResponse> applyPromoObservable =
                sService.applyPromo(promo)
                        .flatMap(new Func1<PromoCodeResponse, Observable<? extends PromoCodeResponse>>() {
                            @Override
                            public Observable<? extends PromoCodeResponse> call(PromoCodeResponse promoCodeResponse) {
                                return promoCodeResponse.isSuccess() ?
                                        Observable.just(promoCodeResponse) : throwOnErrorMessage(
                                        promoCodeResponse);
                            }
                        });
        return applyPromoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieves the partnership of the given promo code
     */
    public Observable<PromoPartnershipResponse> resolvePartnershipCode(String promo) {
        // Same pattern as applyPromoCode but against the partnership endpoint; the
        // PromoPartnershipResponse is emitted whole on success.
        Observable<PromoPartnershipResponse> resolvePartnershipObservable =
                sService.resolvePartnershipCode(promo)
                        .flatMap(new Func1<PromoPartnershipResponse, Observable<? extends PromoPartnershipResponse>>() {
                            @Override
                            public Observable<? extends PromoPartnershipResponse> call(PromoPartnershipResponse promoPartnershipResponse) {
                                return promoPartnershipResponse.isSuccess() ?
                                        Observable.just(promoPartnershipResponse) : throwOnErrorMessage(
                                        promoPartnershipResponse);

                            }
                        });

        return resolvePartnershipObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve a static page
     *
     * @param key
     * @returna list of paragraphs
     */
    public Observable<List<StaticPageParagraph>> getStaticPage(StaticPage key) {
        // Uses map rather than flatMap because the function returns a list, not an Observable; the
        // generic return of throwOnErrorMessage stands in as that list. key.getStaticPageKey()
        // runs now, so a null key throws on the caller's thread.
        Observable<List<StaticPageParagraph>> staticPageObservable =
                sService.getStaticPage(key.getStaticPageKey())
                        .map(new Func1<StaticPageResponse, List<StaticPageParagraph>>() {
                            @Override
                            public List<StaticPageParagraph> call(StaticPageResponse staticPageResponse) {
                                return staticPageResponse.isSuccess() ?
                                        staticPageResponse.getParagraphs() : throwOnErrorMessage(
                                        staticPageResponse);
                            }
                        });

        return staticPageObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* Credit APIs
    ---------------------------*/

    /**
     * Process payment for the bulk order
     *
     * @param bulkOption
     * @returna response
     */
    public Observable<BillingBulkResponse> processBulkOrder(BulkOption bulkOption) {
        // The bulk option is first flattened into a form map by constructQueryParamsForBulkOrder.
        // Because of the null check before isSuccess, a null response takes the failure branch
        // rather than being emitted.
        return sService.processBulkOrder(constructQueryParamsForBulkOrder(bulkOption))
                .flatMap(new Func1<BillingBulkResponse, Observable<? extends BillingBulkResponse>>() {
                    @Override
                    public Observable<BillingBulkResponse> call(BillingBulkResponse billingBulkResponse) {
                        return (null != billingBulkResponse && billingBulkResponse.isSuccess()) ?
                                Observable.just(billingBulkResponse) : throwOnErrorMessage(
                                billingBulkResponse);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Save the given credit card details
     *
     * @param ccNumber
     * @param cvvNumber
     * @param expiryDate
     * @returna response
     */
    public Observable<CreditCardSaveResponse> saveCreditCard(String ccNumber, String cvvNumber,
                                                             String expiryDate) {
        // Card number, CVV and expiry are passed straight through as three separate arguments;
        // nothing here formats or checks them, so they must already be in the form the service
        // takes.
        Observable<CreditCardSaveResponse> creditCardSaveResponseObservable =
                sService.saveCC(ccNumber, cvvNumber, expiryDate)
                        .flatMap(new Func1<CreditCardSaveResponse, Observable<? extends CreditCardSaveResponse>>() {
                            @Override
                            public Observable<? extends CreditCardSaveResponse> call(CreditCardSaveResponse creditCardSaveResponse) {
                                return creditCardSaveResponse.isSuccess() ?
                                        Observable.just(creditCardSaveResponse) : throwOnErrorMessage(
                                        creditCardSaveResponse);
                            }
                        });
        return creditCardSaveResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* Gift APIs
    ---------------------------*/
    /**
     * Process payment for the gift order
     *
     * @param giftBillingInfoResponse
     * @param productDetail
     * @param addressBookContacts
     * @param giftCardMessage
     * @param giftCode
     * @returna response
     */
    public Observable<DefaultResponse> processGiftOrder(GiftBillingInfoResponse giftBillingInfoResponse,
                                                        ProductDetail productDetail, List<Contact> addressBookContacts,
                                                        String giftCardMessage,

                                                        String giftCode) {
        // The whole form map is built before the request: one order item per contact, each with
        // the product id and the card message, plus total, transaction hash and shipping option
        // from the gift billing response passed in. A stale billing response therefore carries its
        // old total and hash into this order.
        Observable<DefaultResponse> giftOrderObservable =
                sService.processGiftOrder(constructQueryParamsForGiftBillingProcess(giftBillingInfoResponse, productDetail,
                        addressBookContacts, giftCardMessage, giftCode))
                        .flatMap(new Func1<DefaultResponse, Observable<DefaultResponse>>() {
                            @Override
                            public Observable call(DefaultResponse defaultResponse) {
                                return defaultResponse.isSuccess() ?
                                        Observable.just(defaultResponse) : throwOnErrorMessage(
                                        defaultResponse);
                            }
                        });
        return giftOrderObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve the list of available bulk options
     *
     * @return
     */
    public Observable<BulkOptionsResponse> getBulkOptions() {
        // Always asks for the "all" option set. map returns the response itself on success, so the
        // caller gets the full BulkOptionsResponse.
        Observable<BulkOptionsResponse> bulkOptionObservable =
                sService.getBulkOptions("all")
                        .map(new Func1<BulkOptionsResponse, BulkOptionsResponse>() {
                            @Override
                            public BulkOptionsResponse call(BulkOptionsResponse bulkOptionsResponse) {
                                return bulkOptionsResponse.isSuccess() ? bulkOptionsResponse :
                                        throwOnErrorMessage(bulkOptionsResponse);
                            }
                        });

        return bulkOptionObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /* Order APIs
        ---------------------------*/
    public Observable<OrderListResponse> getOrderHistoryRaw() {
        // Forwards with page number 1, so the no-argument form asks for the same page as
        // getOrderHistoryRaw(1).
        return getOrderHistoryRaw(1);
    }

    /* Orders
        ---------------------------*/
    public Observable<OrderListResponse> getOrder(int orderId) {
        // A single order is asked for by its int id, but the answer comes back in the list
        // response type, so the caller reads the order out of the OrderListResponse.
        return sService.getOrder(orderId).
                flatMap(new Func1<OrderListResponse, Observable<? extends OrderListResponse>>() {
                    @Override
                    public Observable<? extends OrderListResponse> call(OrderListResponse orderListResponse) {
                        return orderListResponse.isSuccess() ?
                                Observable.just(orderListResponse) : throwOnErrorMessage(
                                orderListResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve the list of orders
     *
     * @param pageNumber of the order list page
     * @returna list of orders
     */
    public Observable<OrderListResponse> getOrderHistoryRaw(int pageNumber) {
        // The page number is passed through unchecked; zero or negative values reach the server
        // unchanged, and a failed page goes to onError rather than yielding an empty list.
        return sService
                .getOrderList(pageNumber)
                .flatMap(new Func1<OrderListResponse, Observable<? extends OrderListResponse>>() {
                    @Override
                    public Observable<? extends OrderListResponse> call(OrderListResponse orderListResponse) {
                        return
                                orderListResponse.isSuccess() ?
                                        Observable.just(orderListResponse) : throwOnErrorMessage(
                                        orderListResponse);

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Retrieve the list of orders
     *
     * @param page of the order list
     * @param perPage number of orders per page
     * @returna list of orders
     */
    public Observable<OrderListResponse> getOrderHistoryRaw(int page, int perPage) {
        // Unlike the one-argument form, which sends only the page, this also sends perPage; for
        // example (3, 20) asks for page 3 at 20 orders a page.
        return sService
                .getOrderList(page, perPage)
                .flatMap(new Func1<OrderListResponse, Observable<? extends OrderListResponse>>() {
                    @Override
                    public Observable<? extends OrderListResponse> call(OrderListResponse orderListResponse) {
                        return
                                orderListResponse.isSuccess() ?
                                        Observable.just(orderListResponse) : throwOnErrorMessage(
                                        orderListResponse);

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* App Settings API
        ---------------------------*/
    /**
     * Retrieve the App Settings
     *
     * @return
     */
    public Observable<AppSettings> getAppSettings() {
        // AppSettings is itself the response type and carries isSuccess, so it is emitted directly
        // after the check without unwrapping.
        Observable<AppSettings> appSettingsObservable =
                sService.getAppSettings().flatMap(new Func1<AppSettings, Observable<? extends AppSettings>>() {
                    @Override
                    public Observable<? extends AppSettings> call(AppSettings appSettings) {
                        return appSettings.isSuccess() ? Observable.just(appSettings) :
                                throwOnErrorMessage(appSettings);
                    }
                });

        return appSettingsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Uses map, so on success the Promo inside the response is emitted; no cache is applied, so
     * each call builds a new chain.
     */
    public Observable<Promo> getPostCheckoutPromo(){
        Observable<Promo> promoObservable = sService.getPostCheckoutPromo().
                map(new Func1<PromoResponse, Promo>() {
                        @Override
                        public Promo call(PromoResponse promoResponse) {
                            return promoResponse.isSuccess() ?
                                    promoResponse.getPromo() : throwOnErrorMessage(promoResponse);
                        }
                });
        return promoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /* Payment APIs
        ---------------------------*/
    /**
     * Process payment for a standard sized Ink Card
     */
    public Observable<CardProcessResponse> processInkOrder(
            BillingInfoResponse inkBillingInfo,
            InkCard inkCard,
            List<String> contactId,
            String deliveryDate,
            List<String> photoId,
            List<String> frontTextPhotoId,
            String backTextPhotoId,
            String quantity,
            String promoCode
    ) {
        // Every value is read from the card and the billing info before the request is built, so a
        // card without a style or a selected template throws here, on the caller's thread, instead
        // of through onError.
        List<String> message = inkCard.getFrontMessages();
        String prodId = inkCard.getProductId();
        String styleId = inkCard.getStyle().getId();
        String templateName = inkCard.getSelectedTemplate().getName();
        // Lists become JSON arrays of quoted strings: contact ids 12 and 34 give ["12","34"]. The
        // billing info calls format their ids with Arrays.toString and send [12, 34] instead.
        String contactIdList = sGson.toJson(contactId);
        // The return address flag repeats what the billing info response reported, as "1" or "0",
        // so the order keeps the choice the billing step settled.
        String returnAddress = inkBillingInfo.includesReturnAddress() ? "1" : "0";

        // Total, transaction hash and gateway are echoed from the billing info response unchanged;
        // the total goes as text through String.valueOf.
        String totalConfirm = String.valueOf(inkBillingInfo.getPrice().getTotal());
        String transHashValue = inkBillingInfo.getTransactionHash();
        String pgw = inkBillingInfo.getBilling().getGateway();
        String frontPhotoID = sGson.toJson(photoId);

        String frontTextPhotoID = sGson.toJson(frontTextPhotoId);
        String sMessage = sGson.toJson(message);
        String posMsg = inkCard.getBackMessage();
        // Font size becomes text through Float.toString: 1.5f gives "1.5" and 2f gives "2.0".
        String iScale = Float.toString(inkCard.getMessageFontSize());

        // All nineteen arguments are positional strings; two slots are filled with empty strings
        // and the quantity goes last, so inserting or reordering a value shifts every field after
        // it.
        return sService
                .newProcessInkCardOrder(prodId, styleId, templateName, contactIdList, returnAddress,
                        totalConfirm, transHashValue, pgw, deliveryDate, promoCode, frontPhotoID, "", sMessage, posMsg, iScale,
                        backTextPhotoId, frontTextPhotoID, "", quantity)
                .flatMap(new Func1<CardProcessResponse, Observable<? extends CardProcessResponse>>() {
                    @Override
                    public Observable<? extends CardProcessResponse> call(CardProcessResponse cardProcessResponse) {
                        return cardProcessResponse.isSuccess() ?
                                Observable.just(cardProcessResponse) : throwOnErrorMessage(
                                cardProcessResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Process an order for an Postagram Card
     */
    public Observable<CardProcessResponse> newProcessPostagramOrder(
            BillingInfoResponse inkBillingInfo,
            List<String> contactId,
            String deliveryDate,
            List<String> photoId,
            String promoCode,
            String frontTextPhotoId,
            String backTextPhotoId,
            String cardMessage,
            String templateName,
            String productId,
            List<String> layerColors
    ) {
        // Without a card message, no text images are sent. Both text photo ids are cleared before
        // use, so frontTextPhotoIds becomes [""] and backTextPhotoId becomes "".
        if(TextUtils.isEmpty(cardMessage)) {
            frontTextPhotoId = "";
            backTextPhotoId = "";
        }

        String contactIdList = sGson.toJson(contactId);

        String totalConfirm = String.valueOf(inkBillingInfo.getPrice().getTotal());
        String transHashValue = inkBillingInfo.getTransactionHash();
        // The gateway comes from the logged-in user in the session, not from the billing response
        // as in processInkOrder.
        String pgw = mSession.getUser().getGateway();
        String frontPhotoIds = sGson.toJson(photoId);

        // The single front text photo id is wrapped in a one-element list so that it goes as a
        // JSON array like the photo ids: "77" becomes ["77"].
        List<String> listOfFrontTextPhotoId = new ArrayList<String>();
        listOfFrontTextPhotoId.add(frontTextPhotoId);
        String frontTextPhotoIds = sGson.toJson(listOfFrontTextPhotoId);

        // Layer colors go as one JSON array text in list order, so the server receives them in the
        // order the caller built them.
        String layerColorsString = sGson.toJson(layerColors);

        String returnAddress = inkBillingInfo.includesReturnAddress() ? "1" : "0";

        // Fifteen positional arguments, the last an empty string; template name and product id
        // come from the caller rather than from a card object as in processInkOrder.
        return sService
                .newProcessPostagramCardOrder(
                        contactIdList,
                        returnAddress,
                        totalConfirm,
                        transHashValue,
                        pgw,
                        deliveryDate,
                        promoCode,
                        frontPhotoIds,
                        cardMessage,
                        backTextPhotoId,
                        frontTextPhotoIds,
                        templateName,
                        productId,
                        layerColorsString,
                        ""
                )
                .flatMap(new Func1<CardProcessResponse, Observable<? extends CardProcessResponse>>() {
                    @Override
                    public Observable<? extends CardProcessResponse> call(CardProcessResponse cardProcessResponse) {
                        return cardProcessResponse.isSuccess() ?
                                Observable.just(cardProcessResponse) : throwOnErrorMessage(
                                cardProcessResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the server to price an ink order before payment. The BillingInfoResponse it emits is
     * the type processInkOrder later reads its total, transaction hash, gateway and return address
     * flag from.
     */
    public Observable<BillingInfoResponse> getInkBillingInfo(
            InkCard inkCard,
            List<Contact> contacts,
            String templateName,
            String deliveryDate,
            String promoCode,
            String quantity,
            String orderId,
            int returnAddressBehavior
    ) {
        // Contact ids are copied into an array so Arrays.toString can format them: ids 12 and 34
        // give "[12, 34]", with a space after the comma and no quotes, and an empty list gives
        // "[]".
        String[] contactIds = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            contactIds[i] = contacts.get(i).getId();
        }
        String contactIdList = Arrays.toString(contactIds);
        String styleId = inkCard.getStyle().getId();

        // 717 sends no preference, 162 asks for the return address, anything else declines it
        String addReturnAddress;
        // The same three-way mapping is written out again in getPostagramBillingInfo, so a change
        // to one needs the same change in the other.
        if (returnAddressBehavior == 717) {
            addReturnAddress = "";
        } else {
            if (returnAddressBehavior == 162) {
                addReturnAddress = "1";
            } else {
                addReturnAddress = "0";
            }
        }

        // Positional order is product id, style, template, contacts, delivery date, promo,
        // quantity, order id, then the return address flag.
        Observable<BillingInfoResponse> billingObservable =
                sService.getBillingInfo(
                        inkCard.getProductId(),
                        styleId,
                        templateName,
                        contactIdList,
                        deliveryDate,
                        promoCode,
                        quantity,
                        orderId,
                        addReturnAddress);
        // The success check runs before the scheduler tail is added; a failed quote never reaches
        // the caller as a value.
        Observable<BillingInfoResponse> billingfObservable = billingObservable.flatMap(new Func1<BillingInfoResponse, Observable<? extends BillingInfoResponse>>() {
            @Override
            public Observable<? extends BillingInfoResponse> call(BillingInfoResponse billingInfoResponse) {
                return billingInfoResponse.isSuccess() ?
                        Observable.just(billingInfoResponse) : throwOnErrorMessage(billingInfoResponse);
            }
        });

        return billingfObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Uses the same getBillingInfo service call as getInkBillingInfo, with an empty style, the
     * fixed template "postagram" and an empty quantity in place of the ink card's values.
     */
    public Observable<BillingInfoResponse> getPostagramBillingInfo(List<Contact> contacts,
                                                                   String deliveryDate, String promo,
                                                                   String productId, String orderId,
                                                                   int returnAddressBehavior) {
        // Ids are formatted with Arrays.toString just as for ink cards, so three ids 1, 2 and 3
        // become "[1, 2, 3]".
        String[] contactIds = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            contactIds[i] = contacts.get(i).getId();
        }

        // 717 sends no preference, 162 asks for the return address, anything else declines it
        String addReturnAddress;
        if (returnAddressBehavior == 717) {
            addReturnAddress = "";
        } else {
            if (returnAddressBehavior == 162) {
                addReturnAddress = "1";
            } else {
                addReturnAddress = "0";
            }
        }

        // The id text is built after the flag; the order does not matter since neither step reads
        // the other.
        String contactIdList = Arrays.toString(contactIds);
        Observable<BillingInfoResponse> billingObservable = sService.getBillingInfo(
                productId, "", "postagram", contactIdList, deliveryDate, promo, "", orderId, addReturnAddress)
                .flatMap(new Func1<BillingInfoResponse, Observable<? extends BillingInfoResponse>>() {
                    @Override
                    public Observable<? extends BillingInfoResponse> call(BillingInfoResponse billingInfoResponse) {
                        return billingInfoResponse.isSuccess() ?
                                Observable.just(billingInfoResponse) : throwOnErrorMessage(billingInfoResponse);
                    }
                });
        return billingObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve the billing information for a Gift Card
     */
    public Observable<GiftBillingInfoResponse> getGiftBillingInfo(ProductDetail productDetail, List<Contact> addressBookContacts, String promo, Date deliveryDate) {
        // The body holds one OrderItemRequest per contact, each with the product id, a null middle
        // field and the contact id, and is serialized to JSON and sent as one text argument; two
        // contacts give two items with the same product id.
        BillingInfoRequest billingBody =
                new BillingInfoRequest(createGiftOrderItem(productDetail, addressBookContacts));
        // A null delivery date stays null rather than being formatted; otherwise
        // DateUtil.formatForDeliveryDate produces the text the service receives.
        String dateString = null;
        if(null != deliveryDate) {
            dateString = DateUtil.formatForDeliveryDate(deliveryDate);
        }
        Observable<GiftBillingInfoResponse> giftBillingInfoResponseObservable =
                sService.getGiftBillingInfo(sGson.toJson(billingBody), promo, dateString)
                        .flatMap(new Func1<GiftBillingInfoResponse, Observable<? extends GiftBillingInfoResponse>>() {
                            @Override
                            public Observable<? extends GiftBillingInfoResponse> call(GiftBillingInfoResponse giftBillingInfoResponse) {
                                return giftBillingInfoResponse.isSuccess() ?
                                        Observable.just(giftBillingInfoResponse) : throwOnErrorMessage(
                                        giftBillingInfoResponse);
                            }
                        });
        return giftBillingInfoResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /* Photo Upload APIs
        ---------------------------*/
    /**
     * Uploads the picture at the given file path
     * @param filePath
     * @return
     */
    public Observable<PhotoUploadResponse> uploadPhotoWithPath(String filePath) {
        // The file is declared as image/png whatever its real format; uploadPhoto then passes
        // false for the flag that uploadProfilePhoto sets to true.
        TypedFile photo = new TypedFile("image/png", new File(filePath));
        return uploadPhoto(photo);
    }

    /**
     * Uploads a picture Bitmap (Converts to a File)
     * @param context
     * @param bm
     * @return
     */
    public Observable<PhotoUploadResponse> uploadPhotoWithBitmap(final Context context, final Bitmap bm) {
        // Observable.create holds back the bitmap-to-file conversion until subscription, and the
        // subscribeOn(io) below means the compression and file write run on an io thread instead
        // of the caller's.
        return Observable.create(new Observable.OnSubscribe<TypedFile>() {
            @Override
            public void call(Subscriber<? super TypedFile> subscriber) {
                // Compressed as PNG with quality 100 and declared image/png to match the bytes
                // written.
                TypedFile typedFilePhoto = new TypedFile("image/png", FileUtil.bitmapToFile(context, bm, Bitmap.CompressFormat.PNG, 100));
                subscriber.onNext(typedFilePhoto);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<TypedFile, Observable<PhotoUploadResponse>>() {
            @Override
            public Observable<PhotoUploadResponse> call(TypedFile typedFile) {
                // Hands the file to the shared uploadPhoto, whose own scheduler tail delivers its
                // result on the main thread.
                return uploadPhoto(typedFile);
            }
        }).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads a picture TypedFile. Internal use only
     * @param typedFilePhoto
     * @return
     */
    private Observable<PhotoUploadResponse> uploadPhoto(TypedFile typedFilePhoto) {
        // Shared by both public upload paths; false goes as the second argument, and a failed
        // upload turns into an error through throwOnErrorMessage.
        Observable<PhotoUploadResponse> photoUploadResponseObservable = sService.uploadPhoto(typedFilePhoto, false)
                .flatMap(new Func1<PhotoUploadResponse, Observable<? extends PhotoUploadResponse>>() {
                    @Override
                    public Observable<? extends PhotoUploadResponse> call(PhotoUploadResponse photoUploadResponse) {
                        return photoUploadResponse.isSuccess() ?
                                Observable.just(photoUploadResponse) : throwOnErrorMessage(
                                photoUploadResponse);
                    }
                }
                );
        return photoUploadResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the picture at the given path as the profile picture
     * @param profileImagePath
     * @return
     */
    public Observable<PhotoUploadResponse> uploadProfilePhoto(String profileImagePath) {
        // Also declared image/png; the service receives true as the second argument here, and
        // updateProfile relies on this method for its photo step.
        TypedFile photo = new TypedFile("image/png", new File(profileImagePath));
        ImageUtils.getRotationOfImageAtPath(profileImagePath);


            // On success the response's thumb URL and URL are what updateProfile copies into the
            // Profile.
            Observable<PhotoUploadResponse> photoUploadResponseObservable = sService.uploadPhoto(photo, true)
                    .flatMap(new Func1<PhotoUploadResponse, Observable<? extends PhotoUploadResponse>>() {
                        @Override
                        public Observable<? extends PhotoUploadResponse> call(PhotoUploadResponse photoUploadResponse) {
                            return photoUploadResponse.isSuccess() ?
                                    Observable.just(photoUploadResponse) : throwOnErrorMessage(
                                    photoUploadResponse);
                        }
                    });

        return photoUploadResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sends the hello request
     * @return
     */
    /**
     * Uploads the photo at the given path for a gift product.
     */
    public Observable<UserProfileResponse> uploadPhoto(String productId, String filePath) {
        // An overload chosen by argument types: with a String product id it calls the service
        // upload that takes a product id and answers with a UserProfileResponse, and the file is
        // declared image/jpeg instead of png.
        return sService.uploadPhoto(new TypedFile("image/jpeg", new File(filePath)), productId)
                .flatMap(new Func1<UserProfileResponse, Observable<UserProfileResponse>>() {
                    @Override
                    public Observable<UserProfileResponse> call(UserProfileResponse userProfileResponse) {
                        return userProfileResponse.isSuccess() ?
                                Observable.just(userProfileResponse) : throwOnErrorMessage(userProfileResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for the token the payment provider's client is set up with.
     */
    public Observable<BillingPaymentTokenResponse> getBillingPaymentToken() {
        // No success check is applied: whatever response arrives is emitted, so the caller must
        // look at it for failure; only the threading is added.
        return sService.getPaymentToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the HelloResponse on success, with the same check and threading as the other calls.
     */
    public Observable<HelloResponse> hello() {
        Observable<HelloResponse> helloResponseObservable =
                sService.hello().flatMap(new Func1<HelloResponse, Observable<? extends HelloResponse>>() {
                    @Override
                    public Observable<? extends HelloResponse> call(HelloResponse helloResponse) {
                        return helloResponse.isSuccess() ?
                                Observable.just(helloResponse) : throwOnErrorMessage(helloResponse);
                    }
                });

        return helloResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* Addresses APIs
        ---------------------------*/
    /**
     * Returns the address book
     * @return
     */
    public Observable<List<Contact>> getAddressBook() {
        // Always passes the fixed "firstname" argument, and map emits only the recipient list from
        // the response.
        Observable<List<Contact>> listObservable = sService.getAddressBook("firstname")
                .map(new Func1<AddressBookReadResponse, List<Contact>>() {
                    @Override
                    public List<Contact> call(AddressBookReadResponse addressBookReadResponse) {
                        return addressBookReadResponse.isSuccess() ?
                                addressBookReadResponse.getRecipients() : throwOnErrorMessage(
                                addressBookReadResponse);
                    }
                });

        return listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a list of countries supported by Sincerely Card
     * @return
     */
    public Observable<CountriesResponse> getCountries() {
        // Emits the whole CountriesResponse on success rather than just its list.
        return sService.getCountries().flatMap(new Func1<CountriesResponse, Observable<? extends CountriesResponse>>() {
            @Override
            public Observable<CountriesResponse> call(CountriesResponse countriesResponse) {
                return countriesResponse.isSuccess() ?
                        Observable.just(countriesResponse) : throwOnErrorMessage(countriesResponse);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Recipient addresses are created with the return address flag "0".
     */
    public Observable<Contact> createRecipientAddress(Contact address) {
        return createAddress(address, "0");
    }

    /**
     * Return addresses use "1"; both go through createAddress, so only the flag differs between
     * them.
     */
    public Observable<Contact> createReturnAddress(Contact returnAddress) {
        return createAddress(returnAddress, "1");
    }

    /**
     * Copies the eight address fields, name through country, in the order the service takes, then
     * the flag. The emitted Contact is the address read from the response, not the one passed in.
     */
    private Observable<Contact> createAddress(Contact mAddress, String returnAddress) {
        String name = mAddress.getName();
        String company = mAddress.getCompany();
        String street1 = mAddress.getStreet1();
        String street2 = mAddress.getStreet2();
        String city = mAddress.getCity();
        String state = mAddress.getState();
        String postalcode = mAddress.getPostalcode();
        String country = mAddress.getCountry();
        Observable<Contact> createAddressObservable =
                sService.createAddress(name, company, street1, street2, city, state, postalcode, country, returnAddress)
                        .flatMap(new Func1<AddressResponse, Observable<? extends Contact>>() {
                            @Override
                            public Observable<? extends Contact> call(AddressResponse addressCreateResponse) {
                                return addressCreateResponse.isSuccess() ?
                                        Observable.just(addressCreateResponse.getAddress()) : throwOnErrorMessage(
                                        addressCreateResponse);
                            }
                        });

        return createAddressObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the contact's own id, and the return address value is always true here, whatever flag
     * the contact was created with.
     */
    public Observable<Contact> updateAddress(Contact mAddress) {
        String id = mAddress.getId();
        String name = mAddress.getName();
        String company = mAddress.getCompany();
        String street1 = mAddress.getStreet1();
        String street2 = mAddress.getStreet2();
        String city = mAddress.getCity();
        String state = mAddress.getState();
        String postalcode = mAddress.getPostalcode();
        String country = mAddress.getCountry();
        boolean isReturnAddressValue = true;
        Observable<Contact> updateAddressObservable =
                sService.updateAddress(id, name, company, street1, street2, city, state, postalcode, country, isReturnAddressValue)
                        .flatMap(new Func1<AddressBookUpdateResponse, Observable<? extends Contact>>() {
                            @Override
                            public Observable<? extends Contact> call(AddressBookUpdateResponse addressBookUpdateResponse) {
                                return addressBookUpdateResponse.isSuccess() ?
                                        Observable.just(addressBookUpdateResponse.getAddress()) : throwOnErrorMessage(addressBookUpdateResponse);
                            }
                        });
        return updateAddressObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same service call as the one-argument form, but orderId goes in the id position and the
     * contact's id is not read at all.
     */
    public Observable<Contact> updateAddress(Contact mAddress, String orderId) {
        String name = mAddress.getName();
        String company = mAddress.getCompany();
        String street1 = mAddress.getStreet1();
        String street2 = mAddress.getStreet2();
        String city = mAddress.getCity();
        String state = mAddress.getState();
        String postalcode = mAddress.getPostalcode();
        String country = mAddress.getCountry();
        boolean isReturnAddressValue = true;
        Observable<Contact> updateAddressObservable =
                sService.updateAddress(orderId, name, company, street1, street2, city, state, postalcode, country, isReturnAddressValue)
                        .flatMap(new Func1<AddressBookUpdateResponse, Observable<? extends Contact>>() {
                            @Override
                            public Observable<? extends Contact> call(AddressBookUpdateResponse addressBookUpdateResponse) {
                                return addressBookUpdateResponse.isSuccess() ?
                                        Observable.just(addressBookUpdateResponse.getAddress()) : throwOnErrorMessage(addressBookUpdateResponse);
                            }
                        });

        return updateAddressObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Serializes with a new default Gson instead of the injected sGson, so any settings on sGson
     * do not apply to this JSON. allowOverwrite goes to the service as a boolean.
     */
    public Observable<UpdateOrderReturnAddressResponse> updateOrderReturnAddress(String orderId, Contact returnAddress, boolean allowOverwrite) {
        String addressJson = new Gson().toJson(returnAddress);
        Observable<UpdateOrderReturnAddressResponse> updateOrderReturnAddressObservable =
                sService.updateOrderReturnAddress(orderId, addressJson, allowOverwrite)
                        .flatMap(new Func1<UpdateOrderReturnAddressResponse, Observable<? extends UpdateOrderReturnAddressResponse>>() {
                            @Override
                            public Observable<? extends UpdateOrderReturnAddressResponse> call(UpdateOrderReturnAddressResponse updateOrderReturnAddressResponse) {
                                return updateOrderReturnAddressResponse.isSuccess() ?
                                        Observable.just(updateOrderReturnAddressResponse) : throwOnErrorMessage(updateOrderReturnAddressResponse);
                            }
                        });

        return updateOrderReturnAddressObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both booleans become "1" or "0": (true, false) sends createFutureOrdersOnly "1" and
     * createFutureAndCurrentOrders "0".
     */
    public Observable<DefaultResponse> updateOtherOrdersReturnAddress(String orderId, boolean createOnlyFutureOrders, boolean updateFutureAndSelectOrders) {
        String createFutureOrdersOnly;
        if (createOnlyFutureOrders) {
            createFutureOrdersOnly = "1";
        } else {
            createFutureOrdersOnly = "0";
        }

        String createFutureAndCurrentOrders = updateFutureAndSelectOrders ? "1" : "0";

        Observable<DefaultResponse> observable =
                sService.updateOtherOrdersReturnAddress(orderId, createFutureOrdersOnly, createFutureAndCurrentOrders)
                        .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                            @Override
                            public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                                return defaultResponse.isSuccess() ?
                                        Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                            }
                        });

        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds no subscribeOn or observeOn of its own, so the threads it runs and delivers on are left
     * to the service Observable and to the caller.
     */
    public Observable<DefaultResponse> deleteOrderReturnAddress(String orderId) {
        Observable<DefaultResponse> observable =
                sService.deleteOrderReturnAddress(orderId)
                        .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                            @Override
                            public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                                return defaultResponse.isSuccess() ?
                                        Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                            }
                        });

        return observable;
    }

    /**
     * Calls the service's getImportContactsEmail and emits the DefaultResponse on success.
     */
    public Observable<DefaultResponse> sendImportContactsEmail() {
        Observable<DefaultResponse> observable =
                sService.getImportContactsEmail()
                        .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                            @Override
                            public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                                return defaultResponse.isSuccess() ?
                                        Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                            }
                        });
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Verify the given address
     *
     * @param addressToBeVerified The address to verify
     * @return The address of the verified address
     */
    public Observable<SingleAddressVerifyResponse> verifySingleAddress(Contact addressToBeVerified) {
        // Reuses the batch call with a one-element list; Arrays.asList gives a fixed-size list,
        // and the list is only serialized, never changed.
        List<Contact> addressesToBeVerified = Arrays.asList(addressToBeVerified);
        Observable<MultipleAddressesVerifyResponse> observable =
                verifyMultipleAddress((addressesToBeVerified));
        // Has no scheduler tail of its own: verifyMultipleAddress already moves the request to io
        // and delivers on main, so this flatMap runs on the main thread. Its success check repeats
        // the inner one, so only successful responses reach it, and getFirstResult takes the
        // single result.
        return observable.flatMap(new Func1<MultipleAddressesVerifyResponse, Observable<SingleAddressVerifyResponse>>() {
            @Override
            public Observable<SingleAddressVerifyResponse> call(MultipleAddressesVerifyResponse multipleAddressesVerifyResponse) {
                return multipleAddressesVerifyResponse.isSuccess() ?
                        Observable.just(multipleAddressesVerifyResponse.getFirstResult()) : throwOnErrorMessage(multipleAddressesVerifyResponse);
            }
        });
    }

    /**
     * Verifies the list of addresses that are passed in
     *
     * @param mAddresses The addresses to verify
     * @return The verified addresses
     */
    public Observable<MultipleAddressesVerifyResponse> verifyMultipleAddress(List<Contact> mAddresses) {
        // The whole list is sent as one JSON array text; two contacts give a two-element array in
        // list order.
        Observable<MultipleAddressesVerifyResponse> verifyAddressObservable =
                sService.verifyMultipleAddresses(sGson.toJson(mAddresses))
                        .flatMap(new Func1<MultipleAddressesVerifyResponse, Observable<? extends MultipleAddressesVerifyResponse>>() {
                            @Override
                            public Observable<? extends MultipleAddressesVerifyResponse> call(MultipleAddressesVerifyResponse addressVerifyResponse) {
                                return addressVerifyResponse.isSuccess() ?
                                        Observable.just(addressVerifyResponse) : throwOnErrorMessage(addressVerifyResponse);
                            }
                        });

        return verifyAddressObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the id is read from the contact; the other fields play no part in the delete.
     */
    public Observable<DefaultResponse> deleteAddress(Contact mAddress) {
        String id = mAddress.getId();
        Observable<DefaultResponse> addressDeleteResponseObservable =
                sService.deleteAddress(id)
                        .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                            @Override
                            public Observable<? extends DefaultResponse> call(DefaultResponse addressDeleteResponse) {
                                return addressDeleteResponse.isSuccess() ?
                                        Observable.just(addressDeleteResponse) : throwOnErrorMessage(addressDeleteResponse);
                            }
                        });

        return addressDeleteResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here the scheduler tail sits inside the assignment; no cache is applied, unlike
     * getProductList.
     */
    public Observable<List<PostagramProduct>> getPostagramProductList() {
        Observable<List<PostagramProduct>> postagramProductListObservable =
                sService.getPostagramProductList()
                        .flatMap(new Func1<PostagramProductResponse, Observable<? extends List<PostagramProduct>>>() {
                            @Override
                            public Observable<? extends List<PostagramProduct>> call(PostagramProductResponse postagramProductListResponse) {
                                return postagramProductListResponse.isSuccess() ? Observable
                                        .just(
                                                postagramProductListResponse.getProducts()) : throwOnErrorMessage(
                                        postagramProductListResponse);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        return postagramProductListObservable;
    }


    /**
     * Searches the product list on the client. The list is flattened into single products, and
     * takeFirst emits the first whose deep link key matches, then completes. With no match the
     * Observable completes without emitting, so callers must handle onCompleted with no onNext.
     */
    public Observable<Product> getProductWithDeepLinkKey(final String deepLinkKey) {
        // A fresh getProductList call, so its cache belongs to this search alone and is not shared
        // with other callers of getProductList.
        Observable<ProductListResponse> productsObservable = getProductList();

        return productsObservable.flatMap(new Func1<ProductListResponse, Observable<Product>>() {
            @Override
            public Observable<Product> call(ProductListResponse productListResponse) {
                return Observable.from(productListResponse.getProducts());
            }
        }).takeFirst(new Func1<Product, Boolean>() {
            @Override
            public Boolean call(Product product) {
                // deepLinkKey is the receiver of equalsIgnoreCase, so a null key throws, while a
                // product with a null key just fails the match; "Birthday" matches "birthday".
                return deepLinkKey.equalsIgnoreCase(product.getDeepLinkKey());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieve the list of products
     *
     * @return
     */
    public Observable<ProductListResponse> getProductList() {
        // With cache(), the returned Observable runs the request once, on its first subscription,
        // and replays that result or error to every later subscriber. Each call to this method
        // builds a new chain with its own cache.
        return sService.getProductList()
                .flatMap(new Func1<ProductListResponse, Observable<? extends ProductListResponse>>() {
                    @Override
                    public Observable<? extends ProductListResponse> call(ProductListResponse productListResponse) {
                        return productListResponse.isSuccess() ? Observable
                                .just(
                                        productListResponse) : throwOnErrorMessage(
                                productListResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    /**
     * Retrieve the product detail associated with the productId
     *
     * @param productId
     * @return
     */
    public Observable<ProductDetailResponse> getInkProductDetail(String productId) {
        // Emits the whole ProductDetailResponse on success; no caching, unlike the list calls.
        Observable<ProductDetailResponse> getProductDetailObsevable =
                sService.getProductDetail(productId)
                        .flatMap(new Func1<ProductDetailResponse, Observable<? extends ProductDetailResponse>>() {
                            @Override
                            public Observable<? extends ProductDetailResponse> call(ProductDetailResponse productDetailResponse) {
                                return productDetailResponse.isSuccess() ? Observable.just
                                        (productDetailResponse) : throwOnErrorMessage(productDetailResponse);
                            }
                        });

        return getProductDetailObsevable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PostagramProductResponse> getPostagramProduct(String productId) {
        // No success check and no unwrapping: the raw response is emitted, so the caller must
        // check isSuccess itself.
        Observable<PostagramProductResponse> getProductDetailObsevable = sService.getPostagramProductDetail(productId);
        return getProductDetailObsevable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CategoryListResponse> getCategoryList() {
        // Cached like getProductList; a failed request is cached too, so resubscribing to the same
        // returned Observable replays the error instead of asking again.
        return sService.getCategoryList()
                .flatMap(new Func1<CategoryListResponse, Observable<? extends CategoryListResponse>>() {
                    @Override
                    public Observable<? extends CategoryListResponse> call(CategoryListResponse categoryListResponse) {
                        return categoryListResponse.isSuccess() ? Observable
                                .just(categoryListResponse) : throwOnErrorMessage(categoryListResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    public Observable<CategoryListResponse> getHiddenCategoryList(String categoryName) {
        // Same as getCategoryList but for one category name, and also cached per returned
        // Observable.
        return sService.getHiddenCategoryList(categoryName)
                .flatMap(new Func1<CategoryListResponse, Observable<? extends CategoryListResponse>>() {
                    @Override
                    public Observable<? extends CategoryListResponse> call(CategoryListResponse categoryListResponse) {
                        return categoryListResponse.isSuccess() ? Observable
                                .just(categoryListResponse) : throwOnErrorMessage(categoryListResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    public Observable<List<GroupType>> getTypeGroupList() {
        // On success the entry from GroupType.createGroupTypeForAll() is put at index 0 of the
        // server's list, so a reply with two group types emits three, the added one first. The
        // list is changed in place, and because of the cache, later subscribers get that same list
        // object.
        return sService.getGroupTypeList()
                .flatMap(new Func1<GroupTypeListResponse, Observable<? extends List<GroupType>>>() {
                    @Override
                    public Observable<? extends List<GroupType>> call(GroupTypeListResponse groupListResponse) {
                        if (groupListResponse.isSuccess()) {
                            List<GroupType> newGroupType = groupListResponse.getGroups();
                            GroupType groupTypeAll = GroupType.createGroupTypeForAll();
                            newGroupType.add(0, groupTypeAll);
                            return Observable.just(newGroupType);
                        } else {
                            return throwOnErrorMessage(groupListResponse);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    public Observable<CategoryListResponse> applyMediaCode(String mediaCode) {
        // Because of cache(), resubscribing to the returned Observable does not send the code
        // again but replays the first answer; a new call to this method sends it again.
        Observable<CategoryListResponse> categoryListResponseObservable =
                sService.applyMediaCode(mediaCode)
                        .flatMap(new Func1<CategoryListResponse, Observable<? extends CategoryListResponse>>() {
                            @Override
                            public Observable<? extends CategoryListResponse> call(CategoryListResponse categoryListResponse) {
                                return categoryListResponse.isSuccess() ? Observable.just(categoryListResponse) : throwOnErrorMessage(categoryListResponse);
                            }
                        });

        return categoryListResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    /**
     * Authorize Facebook with the given token
     */
    public Observable<User> authorizeFacebook(final String facebookAccessToken) {
        // On success the emitted User comes from a follow-up getUser request, with its own success
        // check and address marking, rather than from the auth response.
        Observable<User> userObservable = sService.authorizeFacebook(facebookAccessToken)
                .flatMap(new Func1<FacebookAuthResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(FacebookAuthResponse facebookAuthResponse) {
                        return facebookAuthResponse.isSuccess() ?
                                (facebookAccessToken != null ? getUser() : null) : throwOnErrorMessage(facebookAuthResponse);
                    }
                });
        return userObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Checks if the given email already exists is use
     */
    public Observable<UserExistsResponse> checkIfUserExists(String email) {
        // Emits the UserExistsResponse on success for the caller to read; whether the address is
        // taken is read from the response, not from the success flag.
        Observable<UserExistsResponse> userExistsResponseObservable =
                sService.checkIfUserExists(email)
                        .flatMap(new Func1<UserExistsResponse, Observable<? extends UserExistsResponse>>() {
                            @Override
                            public Observable<? extends UserExistsResponse> call(UserExistsResponse userExistsResponse) {
                                return userExistsResponse.isSuccess() ?
                                        Observable.just(userExistsResponse) : throwOnErrorMessage(
                                        userExistsResponse);
                            }
                        });
        return userExistsResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates a new customer with the given email
     */
    public Observable<User> createUser(String email) {
        // The UserResponse only gates the next step. Its content is not emitted; a getUser request
        // follows, and its User is what the subscriber gets.
        Observable<User> createUserObservable = sService.createUser(email)
                .flatMap(new Func1<UserResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(UserResponse userResponse) {
                        return userResponse.isSuccess() ?
                                getUser() : throwOnErrorMessage(userResponse);
                    }
                });
        return createUserObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Log in with the given email and password, must match and existing user account details
     */
    public Observable<User> login(String email, String password) {
        // Two requests in sequence: if login succeeds but getUser fails, the subscriber sees
        // getUser's error, and no User is emitted.
        Observable<User> userObservable = sService.login(email, password)
                .flatMap(new Func1<DefaultResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(DefaultResponse userLoginResponse) {
                        return userLoginResponse.isSuccess() ?
                                getUser() : throwOnErrorMessage(userLoginResponse);
                    }
                });

        return userObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs in with a session key handed over by a partner app; like login, the emitted User comes
     * from a separate getUser request.
     */
    public Observable<User> autoLogin(String from, String key) {
        // from and key go to the service unchanged; a failed login ends in onError without the
        // getUser request being made.
        return sService.autoLogin(from, key)
                .flatMap(new Func1<LoginResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(LoginResponse loginResponse) {
                        return loginResponse.isSuccess() ?
                                getUser() : throwOnErrorMessage(loginResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the server which update dialog to show for the given store version.
     */
    public Observable<UpgradeResponse> fetchUpgradeInfo(String latestVersion) {
        // No success check: the UpgradeResponse is emitted as received, and only the threading is
        // added.
        return sService.getUpgradeInfo(latestVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the details of the logged in user
     */
    public Observable<User> getUser() {
        // Before emitting, the profile's address is marked with setYou(true); a user without a
        // profile or without an address is emitted unchanged.
        Observable<User> userObservable = sService.getUserInfo()
                .flatMap(new Func1<User, Observable<? extends User>>() {
                    @Override
                    public Observable<? extends User> call(User user) {
                        if (user.isSuccess()) {
                            Profile profile = user.getProfile();
                            if (null != profile) {
                                Contact contact = profile.getAddress();
                                if (null != contact) {
                                    contact.setYou(true);
                                    // The setters write back the same objects that were just read,
                                    // so the marking is a change made in place on the emitted
                                    // User.
                                    profile.setAddress(contact);
                                    user.setProfile(profile);
                                }
                            }

                            return Observable.just(user);
                        } else {
                            return throwOnErrorMessage(user);
                        }

                    }
                });
        return userObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs the user out
     */
    public Observable<DefaultResponse> logout() {
        // Emits the DefaultResponse on success; nothing here clears the stored session, which is
        // left to the caller.
        Observable<DefaultResponse> defaultResponseObservable =
                sService.logout()
                        .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                            @Override
                            public Observable<? extends DefaultResponse> call(DefaultResponse logoutResponse) {
                                return logoutResponse.isSuccess() ?
                                        Observable.just(logoutResponse) : throwOnErrorMessage(logoutResponse);
                            }
                        });
        return defaultResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates a new password reset request
     */
    public Observable<DefaultResponse> forgotPassword(String email) {
        // Emits the DefaultResponse on success; a failure message from the server reaches the
        // caller as a NetworkError.
        Observable<DefaultResponse> defaultResponseObservable = sService.forgotPassword(email)
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse forgotPasswordResponse) {
                        return forgotPasswordResponse.isSuccess() ?
                                Observable.just(forgotPasswordResponse) : throwOnErrorMessage(forgotPasswordResponse);
                    }
                });
        return defaultResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrieves a list of push notification permissions
     */
    public Observable<List<PushPermission>> getPushPermissionsList() {
        // Unwraps the permission list from the response before emitting it.
        Observable<List<PushPermission>> listObservable = sService.getPushPermissionsList()
                .flatMap(new Func1<PushPermissionsListResponse, Observable<? extends List<PushPermission>>>() {
                    @Override
                    public Observable<? extends List<PushPermission>> call(PushPermissionsListResponse pushPermissionsListResponse) {
                        return pushPermissionsListResponse.isSuccess() ?
                                Observable.just(pushPermissionsListResponse.getPermissions()) : throwOnErrorMessage(pushPermissionsListResponse);
                    }
                });
        return listObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id and the int permission are read now. map turns the reply into a Boolean without
     * throwing: a failed response becomes false and its message is dropped, so only errors raised
     * by the request itself reach onError.
     */
    public Observable<Boolean> updatePushPermission(PushPermission pushPermission) {
        String id = pushPermission.getIdentifier();
        int permission = pushPermission.getPermission();
        Observable<Boolean> booleanObservable =
                sService.updatePushPermission(id, permission).map(new Func1<DefaultResponse, Boolean>() {
                    @Override
                    public Boolean call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ? true : false;
                    }
                });
        return booleanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On success the registration flag from the response is emitted; a failed response goes to
     * throwOnErrorMessage.
     */
    public Observable<Boolean> isPushTokenRegistered(String pushToken) {
        return sService.isPushTokenRegistered(pushToken)
                .map(new Func1<PushExistsResponse, Boolean>() {
                    @Override
                    public Boolean call(PushExistsResponse pushExistsResponse) {
                        return pushExistsResponse.isSuccess() ?
                                pushExistsResponse.isPushTokenRegistered() : throwOnErrorMessage(pushExistsResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the device model, the device name as alias and the OS version from DeviceUtil, sent
     * after the token and its type; emits true on success.
     */
    public Observable<Boolean> registerPushToken(String pushToken, String pushType) {
        String model = DeviceUtil.getModel();
        String alias = DeviceUtil.getDeviceName();
        String os = DeviceUtil.getDeviceVersion();
        return sService.registerPushToken(pushToken, pushType, alias, model, os)
                .map(new Func1<DefaultResponse, Boolean>() {
                    @Override
                    public Boolean call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ?
                                true : throwOnErrorMessage(defaultResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The app model list is unwrapped from the response and cached, so later subscribers to the
     * same returned Observable share the first answer.
     */
    public Observable<List<SincerelyAppModel>> getSincerelyAppList() {
        return  sService
                .getSincerelyAppList()
                .flatMap(new Func1<SincerelyAppModelResponse, Observable<? extends List<SincerelyAppModel>>>() {
                    @Override
                    public Observable<? extends List<SincerelyAppModel>> call(SincerelyAppModelResponse sincerelyAppModelResponse) {
                        return sincerelyAppModelResponse.isSuccess() ? Observable.just(
                                sincerelyAppModelResponse.getSincerelyAppModel()) : throwOnErrorMessage(
                                sincerelyAppModelResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    /**
     * No success check: the DefaultResponse is emitted as received, so the caller must test
     * isSuccess.
     */
    public Observable<DefaultResponse> deleteOrder(String orderId) {
        return sService.deleteOrder(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as deleteOrder; the one id argument goes to the service's deleteRecipient as
     * given.
     */
    public Observable<DefaultResponse> deleteRecipient(String orderId) {
        return sService.deleteRecipient(orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The contact is serialized with the injected sGson, unlike updateOrderReturnAddress, which
     * uses a fresh Gson; no success check is applied.
     */
    public Observable<DefaultResponse> updateOrderRecipient(String orderId, Contact contact) {
        return sService.updateRecipientAddress(orderId, sGson.toJson(contact)).subscribeOn(
                Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the past order's content fields with its delivery date. Every value comes from the
     * PastOrder, with the front messages and their photo ids as JSON arrays and the order and
     * style ids as ints.
     */
    public Observable<DefaultResponse> updateOrderDeliveryDate(PastOrder pastOrder) {
        int orderId = pastOrder.getOrderId();
        int styleId = pastOrder.getStyleId();
        String frontMessage = sGson.toJson(pastOrder.getFrontMessages());
        String frontMessagePhotoIds = sGson.toJson(pastOrder.getFrontMessagePhotoIds());
        String backMessage = pastOrder.getMessage();
        String backMessageScale = pastOrder.getMessageFontSize();
        int backMessagePhotoId = Integer.valueOf(pastOrder.getMessagePhotoId());
        String deliveryDate = pastOrder.getDeliveryDate();

        return sService.updateOrderDeliveryDate(orderId, styleId, frontMessage, frontMessagePhotoIds,
                backMessage, backMessageScale, backMessagePhotoId, deliveryDate)
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ?
                                Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Card content comes from the edited InkCard and only the order id from the PastOrder, unlike
     * updateOrderDeliveryDate, which reads everything from the PastOrder.
     */
    public Observable<DefaultResponse> updateInkCard(InkCard inkCard, PastOrder pastOrder, List<String> frontMessagePhotoIds, List<String> frontTextPhotoIds, String backMessagePhotoId) {
        String orderId = String.valueOf(pastOrder.getOrderId());
        String styleId = inkCard.getStyle().getId();
        String frontMessage = sGson.toJson(inkCard.getFrontMessages());
        String frontMessagePhotoId = sGson.toJson(frontMessagePhotoIds);
        String backMessage = inkCard.getBackMessage();
        // The float font size becomes text here, for example 1.5f gives "1.5"; wrapping it again
        // in String.valueOf leaves the same text.
        String backMessageScale = String.valueOf(inkCard.getMessageFontSize());
        String frontTextPhotoId = sGson.toJson(frontTextPhotoIds);

        // subscribeOn sits before flatMap here, but in RxJava it sets the subscription thread
        // wherever it appears in the chain, so the request still runs on io as in the other
        // methods.
        return sService.updateInkCard(orderId, styleId, frontMessage, frontMessagePhotoId, backMessage, String.valueOf(backMessageScale), backMessagePhotoId, frontTextPhotoId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ?
                                Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The message goes twice, as a JSON list through getMessageAsList and as plain text, together
     * with the layer colors as a JSON array; the order id comes from the PastOrder.
     */
    public Observable<DefaultResponse> updatePostagramCard(PostagramCardModel cardModel, PastOrder pastOrder, List<String> frontMessagePhotoIds, List<String> frontTextPhotoIds, String backMessagePhotoId) {
        String orderId = String.valueOf(pastOrder.getOrderId());
        String frontMessage = sGson.toJson(cardModel.getMessageAsList());
        String frontMessagePhotoId = sGson.toJson(frontMessagePhotoIds);
        String backMessage = cardModel.getMessage();
        String frontTextPhotoId = sGson.toJson(frontTextPhotoIds);
        String layerColorsString = sGson.toJson(cardModel.getLayerColors());
        return sService.updatePostagramCard(orderId, frontMessage, frontMessagePhotoId, backMessage, backMessagePhotoId, frontTextPhotoId, layerColorsString)
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return defaultResponse.isSuccess() ?
                                Observable.just(defaultResponse) : throwOnErrorMessage(defaultResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* Helper Functions
        ---------------------------*/

    private List<OrderItemRequest> createGiftOrderItem(ProductDetail productDetail, List<Contact> contacts) {
        // One request item per contact, all with the same product id and a null second field; an
        // empty contact list gives an empty list, which getGiftBillingInfo still sends.
        List<OrderItemRequest> orderItemRequestList = new ArrayList<>();
        for (Contact addressBookAddress : contacts) {
            OrderItemRequest orderItemRequest = new OrderItemRequest(productDetail.getId(), null, addressBookAddress.getId());
            orderItemRequestList.add(orderItemRequest);
        }
        return orderItemRequestList;
    }

    private Map<String, String> constructQueryParamsForUpdateProfile(Profile profile, Boolean shouldIncludeAddress) {
        // The profile is sent as one JSON field named data; when the address is not to be updated,
        // the result of makeACopyWithoutAddress is serialized instead of the profile itself.
        Map<String, String> params = new HashMap<>();
        if (shouldIncludeAddress) {
            params.put("data", sGson.toJson(profile));
        } else {
            params.put("data", sGson.toJson(profile.makeACopyWithoutAddress()));
        }
        return params;
    }

    private Map<String, String> constructQueryParamsForBulkOrder(BulkOption bulkOption) {
        // The action field is fixed to "process". Total and credit count become text through
        // String.valueOf, and the discount code is put as is; HashMap keeps a null value if that
        // is what the option holds.
        Map<String, String> params = new HashMap<>();
        params.put("action", "process");
        params.put(BILLING_TOTAL_CONFIRM_KEY, String.valueOf(bulkOption.getTotal()));
        params.put(BILLING_CREDIT_COUNT_KEY, String.valueOf(bulkOption.getCreditCount()));
        params.put(BILLING_DISCOUNT_CODE_KEY, bulkOption.getDiscountCode());

        return params;
    }

    private Map<String, String> constructQueryParamsForGiftBillingProcess(
            GiftBillingInfoResponse giftBillingInfoResponse,
            ProductDetail productDetail,
            List<Contact> addressBookContacts,
            String giftCardMessage,
            String giftCode) {
        // The order field holds the item list and the confirmed total together as one JSON text,
        // and the other fields are plain strings taken from the billing response.
        Map<String, String> params = new HashMap<>();
        List<GiftOrderItemRequest> giftOrderItemRequestList =
                createGiftOrderItemList(productDetail, addressBookContacts, giftCardMessage);
        GiftBillingProcessRequest giftBillingProcessRequest =
                new GiftBillingProcessRequest(giftOrderItemRequestList,
                        giftBillingInfoResponse.getTotalConfirm());

        params.put(BILLING_GIFT_PROCESS_ORDER_KEY, sGson.toJson(giftBillingProcessRequest));
        params.put(BILLING_GIFT_PROCESS_TRANSACTION_HASH_KEY, giftBillingInfoResponse.getTransactionHash());
        params.put(BILLING_GIFT_PROCESS_PROMO_CODE_KEY, giftCode);
        params.put(BILLING_GIFT_PROCESS_SHIPPING_OPTION_KEY, String.valueOf(giftBillingInfoResponse.getSelectedShippingOptionId()));

        // The delivery date is added only when the billing response offered delivery options;
        // otherwise the key is left out of the map entirely.
        if (giftBillingInfoResponse.hasDeliveryOptions()) {
            params.put(BILLING_GIFT_PROCESS_DELIVERY_DATE_KEY, DateUtil.formatForDeliveryDate(giftBillingInfoResponse.getSelectedDeliveryDate().getDate()));
        }

        return params;
    }

    private List<GiftOrderItemRequest> createGiftOrderItemList(ProductDetail productDetail, List<Contact> addressBookContacts, String giftCardMessage) {
        // Like createGiftOrderItem, but each item also carries the card message, the same text for
        // every recipient.
        List<GiftOrderItemRequest> giftOrderItemRequestList = new ArrayList<>();
        for (Contact addressBookAddress : addressBookContacts) {
            GiftOrderItemRequest orderItemRequest = new GiftOrderItemRequest(productDetail.getId(), addressBookAddress.getId(), giftCardMessage);
            giftOrderItemRequestList.add(orderItemRequest);
        }
        return giftOrderItemRequestList;
    }

    /**
     * Form field names for the request maps built by the helpers above; changing a value changes
     * the field the server receives.
     */
    private static final String BILLING_TOTAL_CONFIRM_KEY = "total_confirm";
    private static final String BILLING_CREDIT_COUNT_KEY = "credit_count";
    private static final String BILLING_DISCOUNT_CODE_KEY = "discount_code";
    private static final String BILLING_CC_NUM_KEY = "ccnum";
    private static final String BILLING_CVV_KEY = "cvv";
    private static final String BILLING_EXPIRY_KEY = "expiry";
    private static final String BILLING_GIFT_PROCESS_ORDER_KEY = "order";
    private static final String BILLING_GIFT_PROCESS_SHIPPING_OPTION_KEY = "shipping_option";
    private static final String BILLING_GIFT_PROCESS_PROMO_CODE_KEY = "gift_code";
    private static final String BILLING_GIFT_PROCESS_TRANSACTION_HASH_KEY = "transaction_hash";
    private static final String BILLING_GIFT_PROCESS_DELIVERY_DATE_KEY = "delivery_date";

    // Throws a NetworkError when the response carries a message, otherwise yields null
    private <T> T throwOnErrorMessage(final com.pelvobex.libcommons.network.responses.misc.DefaultResponse defaultResponse) {
        // Overload for the libcommons DefaultResponse, a different class from the lib
        // DefaultResponse; both hand only the message on to the String form.
        return throwOnErrorMessage(defaultResponse.getMessage());
    }

    private <T> T throwOnErrorMessage(final DefaultResponse defaultResponse) {
        return throwOnErrorMessage(defaultResponse.getMessage());
    }

    /**
     * The generic T lets one helper stand in wherever a value or an Observable is expected, in map
     * and flatMap alike. NetworkError is thrown from call methods that declare no checked
     * exceptions, so it must be unchecked; RxJava catches it inside the operator and passes it to
     * onError.
     */
    private <T> T throwOnErrorMessage(final String errorMessage) {
        // TextUtils.isEmpty counts both null and "" as no message, so only a response with some
        // message text produces the thrown error.
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new NetworkError(errorMessage);
        }
        return null;
    }
}
