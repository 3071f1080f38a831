/*
 * Wraps the gifts, shop, cart, address and onboarding endpoints of ApiServiceGifts as RxJava 2
 * Observables that run on the io scheduler and deliver on Android's main thread. Calls returning
 * plain response objects fail through throwResponseError. Calls returning retrofit Response
 * wrappers fail through throwRequestError, which builds the error text from the HTTP status and
 * body. getHello() caches its successful response so that getNux() or getNuxCampaign() can write
 * its uid into AppPrefs when none is stored yet, which makes getHello() the first call on that
 * path. A successful addItemToCart also logs an analytics event, and refreshStates saves fetched
 * states to ReservoirCache.
 */
package com.pelvobex.lib.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvobex.giftslib.api.model.GiftDataResponse;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.model.StateResponse;
import com.pelvobex.lib.model.addressdvpstatus.AddressDvpResponse;
import com.pelvobex.lib.model.cart.CartResponse;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.model.giftsmodel.FavoriteItem;
import com.pelvobex.lib.model.giftsmodel.PersonalizationCall;
import com.pelvobex.lib.model.hello.HelloResponse;
import com.pelvobex.lib.network.responses.products.PersonalizeProductResponse;
import com.pelvobex.lib.network.responses.products.ProductsResponse;
import com.pelvobex.lib.network.responses.products.ReviewsDataResponse;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ReservoirCache;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Wraps ApiServiceGifts calls. Each public call turns a response whose isSuccess() is false into
 * an ExceptionHelper.NetworkError. Each chain ends with the same .subscribeOn(...).observeOn(...)
 * pair; keep that pair on new calls so all callers behave alike.
 */
public class GiftsRepository {

    Gson gson;

    /**
     * Every public request goes through this field; GiftsRepositoryInjector has a setter for it,
     * as for the other three fields.
     */
    ApiServiceGifts api;

    /**
     * Only the uid is used here. getNux() and getNuxCampaign() branch on whether getUid() is
     * empty, and storeUid() and cacheUid() write it.
     */
    AppPrefs session;

    /**
     * Used only by trackAddToCart(), which runs after a successful addItemToCart().
     */
    MarketingHandler analytics;

    /**
     * Set only by a successful getHello(). getNux() and getNuxCampaign() clear it once a uid is
     * stored, and read it to store a uid when none is stored.
     */
    private Observable<HelloResponse> cachedHello;

    /**
     * Throws unconditionally with the response's own message, so the statements callers place
     * after it never run. When thrown inside a flatMap function, RxJava delivers it to the
     * subscriber as onError instead of letting it escape.
     */
    protected void throwResponseError(DefaultResponse response){

        String message = response.getMessage();
        throw new ExceptionHelper.NetworkError(message);

    }

    /**
     * Always throws a NetworkError. The text depends on the case. When errorResponse.code() is
     * below 500 and errorBody() is non-null, it is errorBody().string(). Otherwise, when
     * defaultResponse has a message, it is a JSON title/message object. Otherwise it is the generic
     * connection text. A null errorResponse, or code() of 500 or more, always gives the generic text.
     */
    protected void throwRequestError(Response<?> errorResponse,DefaultResponse defaultResponse) {

        // Starts as the generic text, which stays unless a status below 500 yields a body or a
        // message.
        String error = "There seems to be a connection difficulty.";
        try {
            // Example: a 404 with an error body uses that body as the text, while a 503 always
            // gets the generic text, whatever its body holds.
            if (errorResponse != null && errorResponse.code() < 500) {
                if (errorResponse.errorBody() != null) {
                    // string() reads the body and can throw IOException, which the outer catch
                    // turns into the read-failure text.
                    error = errorResponse.errorBody().string();

                } else if (defaultResponse != null && defaultResponse.message != null) {
                    String title = defaultResponse.title;
                    String message = defaultResponse.message;
                    // The plain message is set first so it remains the text if building the JSON
                    // fails.
                    error = message;
                        try{
                            // Example: title "Sorry" and message "Out of stock" give
                            // {"title":"Sorry","message":"Out of stock"}. With a null title,
                            // org.json's put removes that key, giving {"message":"Out of stock"}.
                            JSONObject responseObject = new JSONObject();
                            responseObject.put("title", title);
                            responseObject.put("message", message);

                            error = responseObject.toString();
                        }catch (JSONException ex){
                            ex.printStackTrace();
                        }

                } else {
                    error = "There seems to be a connection difficulty.";
                }
            } else {
                error = "There seems to be a connection difficulty.";
            }
        } catch (IOException ex) {
            // An IOException while reading errorBody().string() gives "Could not read error body" followed by
            // the exception text.
            error = "Could not read error body" + ex.toString();
        }

        throw new ExceptionHelper.NetworkError(error);
    }

    public GiftsRepository() {
        // Asks AppBootstrap's injector to fill the fields; every method reads api or session, so
        // this must be done before any call.
        AppBootstrap.getInjector().inject(this);
    }


    /**
     *
     * @return Observable<HelloResponse>
     * On hello() success no uid is stored; the successful response is cached for getNux() and getNuxCampaign().
     * On hello() error a throwable is passed.
     */
    public Observable<HelloResponse> getHello(){
        // A failure neither caches nor clears anything, so an earlier cached response stays in
        // place. Example: if hello() returns isSuccess true, cachedHello holds that response and
        // it is emitted; if isSuccess is false, a NetworkError carrying its message is raised.
        return api.hello()
                .flatMap(new Function<HelloResponse, Observable<? extends HelloResponse>>() {
                    @Override
                    public Observable<? extends HelloResponse> apply(HelloResponse helloResponse)throws Exception{

                        if(helloResponse.isSuccess()){

                            // Observable.just emits the same response to every subscriber, so
                            // later nux chains can subscribe to it again.
                            cachedHello = Observable.just(helloResponse);
                            return cachedHello;
                        }

                        throwResponseError(helloResponse);

                        return Observable.error(new Throwable("HelloResponse from hello() is NULL"));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * @param countryCode
     * @param currentUid
     * @return Observable<NuxResponse>
     * getNux() It can be used without calling hello(). The front-end needs to store the uid on every hello() OK response
     * and then pass it to getNux().
     */

    public Observable<NuxResponse> getNux(String countryCode, String currentUid){

        // Raw Observable, assigned in one of three branches and then given the shared scheduler
        // pair.
        Observable defered;

        // A stored uid wins, then a cached hello, then an immediate error. Example: with uid "u1"
        // stored, getNux is called directly. With no uid but an earlier successful getHello, its
        // uid is stored and then getNux is called. With neither, the call fails.
        if(!TextUtils.isEmpty(session.getUid())){
            // Dropping the cache means that if the stored uid is later cleared, the next call
            // fails until getHello() succeeds again.
            cachedHello = null;
            // countryCode and currentUid are passed as given in every branch; the stored uid is
            // not substituted for them.
            defered = api.getNux(countryCode,currentUid)
                    .flatMap(new Function<NuxResponse, Observable<? extends NuxResponse>>() {
                        @Override
                        public Observable<? extends NuxResponse> apply(NuxResponse nuxResponse) throws Exception {

                            if(nuxResponse.isSuccess()){
                                return Observable.just(nuxResponse);
                            }

                            throwResponseError(nuxResponse);
                            return Observable.error(new Throwable("NuxResponse from getNux() is NULL"));
                        }
                    });

        }else if(null != cachedHello){
            //No stored uid: store the uid of the cached hello response, then request nux.

            final GiftsRepository self = this;

            // doOnNext runs on each subscription, before flatMap issues the request, so the uid is
            // written every time this Observable is subscribed. It runs on the io scheduler set
            // below.
            defered = cachedHello.doOnNext(response -> {
                self.storeUid(response);
            })
                    .flatMap(new Function<HelloResponse, ObservableSource<NuxResponse>>() {
                        @Override
                        public ObservableSource<NuxResponse> apply(HelloResponse helloResponse) throws Exception {
                            // The nux request is created inside flatMap, so it starts only after
                            // the cached hello has been emitted and its uid written.
                            return api.getNux(countryCode,currentUid)
                                    .flatMap(new Function<NuxResponse, Observable<? extends NuxResponse>>() {
                                        @Override
                                        public Observable<? extends NuxResponse> apply(NuxResponse nuxResponse) throws Exception {

                                            if(nuxResponse.isSuccess()){
                                                return Observable.just(nuxResponse);
                                            }

                                            throwResponseError(nuxResponse);
                                            return Observable.error(new Throwable("NuxResponse from getNux() is NULL"));
                                        }
                                    });
                        }
                    });

        }
        else{
            // Fails without any network call.
            defered = Observable.error(new Throwable("NuxResponse from getNux() is NULL"));
        }

       // subscribeOn puts the request and any uid write on the io scheduler; observeOn hands
       // results and errors to the main thread.
       return defered
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Overwrites any stored uid with the hello response's uid. The throws clause lets it be called
     * from the doOnNext lambda, whose accept may throw Exception.
     */
    private void storeUid(HelloResponse response) throws Exception {

        session.setUid(response.getUid());
    }

    /**
     * @param countryCode
     * @param currentUid
     * @return Observable<NuxResponse>
     *
     *      getNuxCampaign() It can be used without calling hello(). The front-end needs to store the uid on every hello() OK response
     *      and then pass it to getNux().
     */
    public Observable<NuxResponse> getNuxCampaign(String countryCode, String currentUid){

        Observable defered;

        // Same flow as getNux(), calling the same api.getNux endpoint; only the error texts
        // differ.
        if(!TextUtils.isEmpty(session.getUid())){
            cachedHello = null;
            defered = api.getNux(countryCode,currentUid)
                    .flatMap(new Function<NuxResponse, Observable<? extends NuxResponse>>() {
                        @Override
                        public Observable<? extends NuxResponse> apply(NuxResponse nuxResponse) throws Exception {

                            if(nuxResponse.isSuccess()){
                                return Observable.just(nuxResponse);
                            }

                            throwResponseError(nuxResponse);
                            return Observable.error(new Throwable("NuxResponse from getNuxCampaign() is NULL"));
                        }
                    });

        }else if(null != cachedHello){
            //No stored uid: store the uid of the cached hello response, then request nux.
            final GiftsRepository self = this;

            defered = cachedHello.doOnNext(response -> {
                // The uid is saved before getNux is requested, as in getNux().
                self.cacheUid(response);
            })
                    .flatMap(new Function<HelloResponse, ObservableSource<NuxResponse>>() {
                        @Override
                        public ObservableSource<NuxResponse> apply(HelloResponse helloResponse) throws Exception {
                            return api.getNux(countryCode,currentUid)
                                    .flatMap(new Function<NuxResponse, Observable<? extends NuxResponse>>() {
                                        @Override
                                        public Observable<? extends NuxResponse> apply(NuxResponse nuxResponse) throws Exception {

                                            if(nuxResponse.isSuccess()){
                                                return Observable.just(nuxResponse);
                                            }

                                            throwResponseError(nuxResponse);
                                            return Observable.error(new Throwable("NuxResponse from getNuxCampaign() is NULL"));
                                        }
                                    });
                        }
                    });

        }
        else{
            // Same immediate failure as in getNux(), with this method's text.
            defered = Observable.error(new Throwable("NuxResponse from getNuxCampaign() is NULL"));
        }

        return defered
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same effect as storeUid().
     */
    private void cacheUid(HelloResponse response) throws Exception {

        session.setUid(response.getUid());
    }

    /**
     *
     * @param cardId
     * @param vote
     * @param comment
     * @param orderId
     * @param email
     * @return Observable<DefaultResponse>
     *
     *      Submit an order feedback
     */
    public Observable<DefaultResponse> submitOrderFeedback(String cardId,String vote,String comment,String orderId,String email){

        // The endpoint takes vote before cardId, the reverse of this method's parameter order. It
        // also receives the device name, OS version and platform name from UiUtils.
        return api.sendOrderFeedback(vote,cardId,comment,orderId,email, UiUtils.getDeviceName(),UiUtils.getOsVersion(), UiUtils.getPlatformName())
                .flatMap(new Function<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> apply(DefaultResponse defaultResponse) throws Exception {

                        if(defaultResponse.isSuccess()){
                            return Observable.just(defaultResponse);
                        }

                        throwResponseError(defaultResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     *
     * @param itemId
     * @return Observable<ProductsResponse>
     *
     * Returns a products data object with the details of the parameter item.
     */
    public Observable<ProductsResponse> getShopProduct(String itemId){

        // Emits the response only when isSuccess() is true; otherwise its message becomes a
        // NetworkError.
        return api.shopProduct(itemId)
                .flatMap(new Function<ProductsResponse, Observable<? extends ProductsResponse>>() {
                    @Override
                    public Observable<? extends ProductsResponse> apply(ProductsResponse productsResponse) throws Exception {

                        if(productsResponse.isSuccess()){
                            return Observable.just(productsResponse);
                        }

                        throwResponseError(productsResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     *
     * @param searchTerm
     * @param cardIds
     * @return Observable<ProductsResponse>
     */
    public Observable<ProductsResponse> searchShopProducts(String searchTerm,String cardIds){

        // A null cardIds is sent as an empty string: searchShopProducts("mug", null) calls
        // shopSearchedProduct("mug", ""). searchTerm is passed unchanged.
        if(null == cardIds){
            cardIds = "";
        }

        return api.shopSearchedProduct(searchTerm,cardIds)
                .flatMap(new Function<ProductsResponse, Observable<? extends ProductsResponse>>() {
                    @Override
                    public Observable<? extends ProductsResponse> apply(ProductsResponse productsResponse) throws Exception {

                        if(productsResponse.isSuccess()){
                            return Observable.just(productsResponse);
                        }

                        throwResponseError(productsResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget: the Disposable passed to onSubscribe is not kept, and errors are ignored.
     * On success the states list is written to ReservoirCache on the main thread, since
     * getStates() observes there.
     */
    public void refreshStates(){

        getStates().subscribe(new Observer<StateResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(StateResponse response) {
                handleStates(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleStates(StateResponse response){

                ReservoirCache.saveStates(response.getStates());

            }
        });

    }

    /**
     *
     * @return Observable<StateResponse>
     *
     * Returns a State data object
     */
    public Observable<StateResponse> getStates(){

        // The argument "1" is sent on every call.
        return api.getStates("1")
                .flatMap(new Function<StateResponse, Observable<StateResponse>>() {
                    @Override
                    public Observable<StateResponse> apply(StateResponse stateResponse) {

                        if(stateResponse.isSuccess()){
                            return Observable.just(stateResponse);
                        }

                        // A failure with a non-empty message raises a NetworkError carrying that
                        // message. With an empty or null message the function returns null, which
                        // RxJava 2's flatMap turns into a NullPointerException delivered as
                        // onError.
                        String msg = stateResponse.getMessage();

                        if(!TextUtils.isEmpty(msg)){
                            throw new ExceptionHelper.NetworkError(msg);
                        }

                        return null;

                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     *
     * @param call
     * @return Observable<PersonalizeProductResponse>
     */
    public Observable<PersonalizeProductResponse> personalizeProduct(PersonalizationCall call) {

        // A failed response still passes through when getErrors() is non-empty, so subscribers
        // must check isSuccess() and getErrors() themselves. Example: isSuccess false with one
        // error is emitted, while isSuccess false with null or empty errors becomes a
        // NetworkError.
        return api.personalizeProduct(call)
                .flatMap(new Function<PersonalizeProductResponse, Observable<? extends PersonalizeProductResponse>>() {
                    @Override
                    public Observable<? extends PersonalizeProductResponse> apply(PersonalizeProductResponse personalizeProductResponse) throws Exception {

                        if (personalizeProductResponse.isSuccess() || (personalizeProductResponse.getErrors() != null && !personalizeProductResponse.getErrors().isEmpty())) {
                            return Observable.just(personalizeProductResponse);
                        }

                        throwResponseError(personalizeProductResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<DefaultResponse> addFavorite(FavoriteItem item) {

        // Sends the whole item, whereas removeFavorite() sends only its product id.
        return api.addFavorite(item)
                .flatMap(new Function<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> apply(DefaultResponse defaultResponse) throws Exception {

                        if(defaultResponse.isSuccess()){
                            return Observable.just(defaultResponse);
                        }

                        throwResponseError(defaultResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    public Observable<DefaultResponse> removeFavorite(FavoriteItem item) {

       // item must be non-null; only getProductId() is sent.
       return api.removeFavorite(item.getProductId())
                .flatMap(new Function<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> apply(DefaultResponse defaultResponse) throws Exception {

                        if(defaultResponse.isSuccess()){
                            return Observable.just(defaultResponse);
                        }

                        throwResponseError(defaultResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * Builds two maps holding the same values for the two trackEvent arguments; the second map
     * uses Item_Name where the first has Item Name. A null item logs nothing.
     */
    private void trackAddToCart(Item item) {

        Map<String, Object> eventTrackingAmplitude = new HashMap<>();
        Map<String, Object> eventTrackingLocal = new HashMap<>();
        if (item != null) {

            // A non-empty productType must be numeric, or parseInt throws and addItemToCart's
            // stream ends in that error even though the add succeeded. Example: "20" takes this
            // branch, which records subproduct and variant but no price; "5", "" or null take the
            // priced branch.
            if (item.getProductType() != null && !item.getProductType().isEmpty() &&
                    (Integer.parseInt(item.getProductType())>18)) {
                eventTrackingAmplitude.put("Product", item.getProductId());
                eventTrackingLocal.put("Product", item.getProductId());
                eventTrackingAmplitude.put("Item Name", item.getTitle());
                eventTrackingLocal.put("Item_Name", item.getTitle());
                eventTrackingAmplitude.put("Type", item.getProductType());
                eventTrackingLocal.put("Type", item.getProductType());

                //Codes for gifting items subproduct and variant
                eventTrackingAmplitude.put("Subproduct", item.getGiftingExternalSubproductId());
                eventTrackingLocal.put("Subproduct", item.getGiftingExternalSubproductId());
                eventTrackingAmplitude.put("Variant", item.getGiftingExternalVariantId());
                eventTrackingLocal.put("Variant", item.getGiftingExternalVariantId());

            } else {
                // The per-unit price is divided by 100 before logging, so 2500 is logged as 25.
                eventTrackingAmplitude.put("Price", item.getPricePerUnit() / 100);
                eventTrackingLocal.put("Price", item.getPricePerUnit() / 100);
                eventTrackingAmplitude.put("Product", item.getProductId());
                eventTrackingLocal.put("Product", item.getProductId());
                eventTrackingAmplitude.put("Item Name", item.getTitle());
                eventTrackingLocal.put("Item_Name", item.getTitle());
                eventTrackingAmplitude.put("Type", item.getProductType());
                eventTrackingLocal.put("Type", item.getProductType());
            }

            analytics.trackEvent("Action: Added to Cart", "Action_Added_to_Cart", eventTrackingAmplitude, eventTrackingLocal);
        }
    }

    /**
     *
     * @param item
     * @return Observable<Response<CartResponse>>
     */
    public Observable<Response<CartResponse>> addItemToCart(Item item){

        return api.cartAddItem(item)
                .flatMap(new Function<Response<CartResponse>, Observable<Response<CartResponse>>>() {
                    @Override
                    public Observable<Response<CartResponse>> apply(Response<CartResponse> cartResponse) throws Exception {

                        // All three conditions must hold: isSuccessful() is true, body() is
                        // non-null, and body().isSuccess(). Only then is the add tracked, so a failed add never
                        // logs an event.
                        if(cartResponse.isSuccessful() && cartResponse.body() != null && cartResponse.body().isSuccess()){

                            trackAddToCart(item);
                            return Observable.just(cartResponse);
                        }

                        // body() may be null here; throwRequestError then falls back to the generic
                        // text unless errorBody() is set.
                        throwRequestError(cartResponse,cartResponse.body());
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     *
     * @param itemId
     * @return Observable<Response<ReviewsDataResponse>>
     */
    public Observable<Response<ReviewsDataResponse>> getProductReviews(String itemId){

        // Emits the whole retrofit Response, not only its body, once the HTTP status, body
        // presence and body isSuccess() checks all pass.
        return api.getProductReviews(itemId)
                .flatMap(new Function<Response<ReviewsDataResponse>, Observable<? extends Response<ReviewsDataResponse>>>() {
                    @Override
                    public Observable<? extends Response<ReviewsDataResponse>> apply(Response<ReviewsDataResponse> reviewsDataResponse) throws Exception {

                        if(reviewsDataResponse.isSuccessful() && reviewsDataResponse.body() != null && reviewsDataResponse.body().isSuccess()){
                            return Observable.just(reviewsDataResponse);
                        }

                        throwRequestError(reviewsDataResponse,reviewsDataResponse.body());
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    public Observable<Response<CartResponse>> updateCartItem(Item item) {

        // Same three checks as addItemToCart(), but no analytics event is logged.
        return api.cartUpdateItem(item)
                .flatMap(new Function<Response<CartResponse>, Observable<? extends Response<CartResponse>>>() {
                    @Override
                    public Observable<? extends Response<CartResponse>> apply(Response<CartResponse> cartResponse) throws Exception {

                        if(cartResponse.isSuccessful() && cartResponse.body() != null && cartResponse.body().isSuccess()){
                            return Observable.just(cartResponse);
                        }

                        throwRequestError(cartResponse, cartResponse.body());
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    public Observable<Response<AddressDvpResponse>> getAddressDvpStatus(String line1,
                                                          String line2,
                                                          String city,
                                                          String state,
                                                          String zipCode,
                                                          String country,
                                                          String cartId,
                                                          String orderId,
                                                          boolean withSuggestions) {
        // Arguments are passed in the same order. Failures go through throwRequestError, so a
        // status below 500 with an error body surfaces that body as the message.
        return api.getAddressDvpVerificationStatus(line1, line2, city, state, zipCode, country, cartId, orderId,
                withSuggestions)
                .flatMap(new Function<Response<AddressDvpResponse>, Observable<? extends Response<AddressDvpResponse>>>() {
                    @Override
                    public Observable<? extends Response<AddressDvpResponse>> apply(Response<AddressDvpResponse> addressResponse) throws Exception {
                        if (addressResponse.isSuccessful() && addressResponse.body() != null && addressResponse.body().isSuccess()){
                            return Observable.just(addressResponse);
                        }

                        throwRequestError(addressResponse, addressResponse.body());
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    public Observable<GiftDataResponse> getGiftData(boolean isV4){

        // isV4 is sent as 1 for true and 0 for false.
        return api.getGiftData4ThirdApp(isV4 ? 1 : 0)
                .flatMap(new Function<GiftDataResponse, Observable<? extends GiftDataResponse>>() {
                    @Override
                    public Observable<? extends GiftDataResponse> apply(GiftDataResponse giftDataResponse) throws Exception {

                        if(giftDataResponse.isSuccess()){
                            return Observable.just(giftDataResponse);
                        }

                        throwResponseError(giftDataResponse);
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
