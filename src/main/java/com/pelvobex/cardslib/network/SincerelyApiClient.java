/*
 * Wraps the injected ApiService so that screens get ready Rx streams: most methods call one
 * endpoint, run the reply through ResponseTransformers.checkSuccess or mapSuccess, which keeps the
 * reply or pulls one payload out of it, then apply asyncTransformer. The injected session
 * preferences are both read, for session id, uid, promo code, monthly card values and the stored
 * transaction hash, and written when a user is loaded, a uid is taken from hello, or an order is
 * confirmed. Sign-in calls chain into getUser, whose applyUserInfo stores the transaction hash
 * that the cart billing and order methods later read back. Several cache methods subscribe
 * internally and drop errors.
 */
package com.pelvobex.cardslib.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrolix.DealsFacade;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.misc.payment.PaymentManager;
import com.pelvobex.cardslib.model.AppSettings;
import com.pelvobex.cardslib.model.FavoritesData;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkTextConfig;
import com.pelvobex.cardslib.model.Profile;
import com.pelvobex.cardslib.model.Promo;
import com.pelvobex.cardslib.model.SincerelyAppModel;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.model.giftcard.GiftCard;
import com.pelvobex.cardslib.model.giftcard.GiftCardResponse;
import com.pelvobex.cardslib.model.giftitem.GiftItem;
import com.pelvobex.cardslib.model.giftitem.GiftItemSubproduct;
import com.pelvobex.cardslib.network.request.ProcessCartOrderRequest;
import com.pelvobex.cardslib.network.request.ProcessMDCartOrderRequest;
import com.pelvobex.cardslib.network.res.NotificationCenterListResponse;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.network.responses.billing.BillingBulkResponse;
import com.pelvobex.cardslib.network.responses.billing.BulkOptionsResponse;
import com.pelvobex.cardslib.network.responses.billing.CreditCardSaveResponse;
import com.pelvobex.cardslib.network.responses.billing.card.BillingInfoResponse;
import com.pelvobex.cardslib.network.responses.contacts.AddressSuggestionsResponse;
import com.pelvobex.cardslib.network.responses.contacts.ContactResponse;
import com.pelvobex.cardslib.network.responses.contacts.EventResponse;
import com.pelvobex.cardslib.network.responses.contacts.EventTypesResponse;
import com.pelvobex.cardslib.network.responses.contacts.GroupResponse;
import com.pelvobex.cardslib.network.responses.contacts.GroupTypesResponse;
import com.pelvobex.cardslib.network.responses.contacts.RecipientsResponse;
import com.pelvobex.cardslib.network.responses.misc.AppsResponse;
import com.pelvobex.cardslib.network.responses.misc.CategoryListResponse;
import com.pelvobex.cardslib.network.responses.misc.CountriesResponse;
import com.pelvobex.cardslib.network.responses.misc.CreditsResponse;
import com.pelvobex.cardslib.network.responses.misc.HelloResponse;
import com.pelvobex.cardslib.network.responses.misc.MonthlyCardResponse;
import com.pelvobex.cardslib.network.responses.misc.ProfileResponse;
import com.pelvobex.cardslib.network.responses.misc.PromoDialogResponse;
import com.pelvobex.cardslib.network.responses.misc.PromoResponse;
import com.pelvobex.cardslib.network.responses.order.OrderListResponse;
import com.pelvobex.cardslib.network.responses.order.OrderStatusResponse;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.network.responses.search.SearchSuggestionsResponse;
import com.pelvobex.cardslib.network.responses.upgrade.UpgradeResponse;
import com.pelvobex.cardslib.network.responses.user.ExistsResponse;
import com.pelvobex.cardslib.network.responses.user.ReferralResponse;
import com.pelvobex.cardslib.network.responses.user.UpdateEmailResponse;
import com.pelvobex.cardslib.screens.bulk.BulkOption;
import com.pelvobex.cardslib.screens.checkout.TemplateSelector;
import com.pelvobex.cardslib.screens.contacts.models.Address;
import com.pelvobex.cardslib.screens.contacts.models.BaseEvent;
import com.pelvobex.cardslib.screens.contacts.models.Contact;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.cardslib.screens.contacts.models.Group;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.cardslib.screens.contacts.models.UserEvent;
import com.pelvobex.cardslib.screens.gifts.AddCartResponse;
import com.pelvobex.cardslib.screens.gifts.CustomizedItem;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.ExceptionHelper;
import com.pelvobex.cardslib.util.AppFlags;
import com.pelvobex.cardslib.util.text.ColorUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.pelvobex.libcommons.model.page.PageContent;
import com.pelvobex.libcommons.model.page.PageSummary;
import com.pelvobex.libcommons.network.responses.billing.BillingPaymentTokenResponse;
import com.pelvobex.libcommons.network.responses.billing.confirm.OrderConfirmResponse;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.network.responses.misc.NuxResponse;
import com.pelvobex.libcommons.network.responses.misc.ParagraphsResponse;
import com.pelvobex.libcommons.network.responses.misc.PushPermissionsResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;

public class SincerelyApiClient {

	/**
	 * Last successful hello reply as a replayable Observable; both hello loaders set it, and
	 * loadNux replays it when there is no session id and clears it once one exists. Null means no
	 * successful hello yet, or a session took over.
	 */
	private Observable<HelloResponse> helloCache;

	/**
	 * Injected by the constructor; read for session id, promo code, monthly card values and the
	 * stored transaction hash, and written on user load, uid capture and order completion.
	 */
	protected com.pelvobex.cardslib.application.AppPreferences appSession;
    protected Gson gson;
	/**
	 * Injected endpoint interface through which every network call of this class goes.
	 */
	protected ApiService api;

	public SincerelyApiClient() {
		// Fills appSession, gson and api; every method relies on these, so the component must be
		// available when the client is built.
		ComponentHolder.getComponent().inject(this);
	}

	public void resetSession() {
		// Also called after each confirmed folded or deals order, so the next order starts from
		// cleared session state.
		appSession.clearSessionState();
	}

	public Observable<GiftItemSubproduct> getGiftItemSubproducts(String subproductCategoryId) {
        // Returns the raw endpoint stream: no success check or async transform is applied, unlike
        // most methods here.
        return api.getGiftItemSubProducts(subproductCategoryId);
    }

	public Observable<GiftItem> getGiftItems() {
		return api.getGiftItemList();
	}

	public Observable<DefaultResponse> deleteGroup(String userId, String groupId) {
		// The reply keeps its type through checkSuccess, so subscribers receive the
		// DefaultResponse itself.
		return api.deleteGroup(userId, groupId)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<Group> createGroup(String name, String userId) {
		// The endpoint takes userId before name, the reverse of this method's parameters;
		// mapSuccess with GroupResponse::getGroup makes the stream emit the new Group.
		return api.createGroup(userId, name)
				.map(ResponseTransformers.mapSuccess(GroupResponse::getGroup))
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<Event> updateEvent(UserEvent event, String userId) {
		// Sends the event's id, type, numeric month, day and name; createEvent sends no id and no
		// name.
		return api.updateEvent(event.getId(), userId, event.getEventTypeId(), event.getMonthInt(), event.getDay(), event.getName())
				.map(ResponseTransformers.mapSuccess(EventResponse::getEvent))
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<DefaultResponse> deleteEvent(String userId, String eventId) {
		return api.deleteEvent(userId, eventId)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<Event> createEvent(BaseEvent event, String userId) {
		// No event id goes out, and the Event in the reply becomes the emitted value.
		return api.createEvent(userId, event.getEventTypeId(), event.getMonthInt(), event.getDay())
				.map(ResponseTransformers.mapSuccess(EventResponse::getEvent))
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<List<EventType>> getEventTypes() {
		return api.getEventTypes()
				.map(ResponseTransformers.mapSuccess(EventTypesResponse::getEventTypes))
				.compose(ResponseTransformers.asyncTransformer());
	}

	public void cacheEventTypes() {
		// Fire-and-forget: on success the list goes to CacheStore, and any error is discarded, so
		// callers learn nothing of failures.
		Observable<List<EventType>> request = getEventTypes();
		request.subscribe(new ErrorIgnoringSubscriber<List<EventType>>() {
			@Override public void onSuccess(List<EventType> eventTypes) {
				CacheStore.cacheEventTypes(eventTypes);
			}
		});
	}

	public Observable<UpdateEmailResponse> updateEmail(String newEmail) {
		return api.updateEmail(newEmail)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<ReferralResponse> sendReferral(int checkedRadioButtonId, String value) {
		// The endpoint takes the value first and the radio button id second, the reverse of this
		// method's parameters.
		return api.sendReferral(value, checkedRadioButtonId)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<CreditsResponse> applyPromo(String code) {
		return api.applyPromo(code)
				.map(ResponseTransformers.<CreditsResponse>checkSuccess())
				.compose(ResponseTransformers.<CreditsResponse>asyncTransformer());
	}

	public Observable<PromoDialogResponse> resolvePartnershipCode(String code) {
		return api.resolvePartnershipCode(code)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<List<PageContent>> getStaticPage(PageSummary pageSummary) {
		// Only the page's static key is sent; the reply's paragraphs become the emitted list.
		return api.getStaticPage(pageSummary.getStaticPageKey())
				.map(ResponseTransformers.mapSuccess(ParagraphsResponse::getParagraphs))
				.compose(ResponseTransformers.<List<PageContent>>asyncTransformer());
	}

	public Observable<BillingBulkResponse> purchaseBulkCredits(BulkOption selectedOption, String sessionId, String deviceId) {
		String discountCode = selectedOption.getDiscountCode();
		String total = String.valueOf(selectedOption.getTotal());
		// The gateway is whatever payment type PaymentManager last recorded, not a parameter, and
		// the total is sent as its String.valueOf text.
		String gatewayMethod = PaymentManager.getLastPaymentTypeName();
		return api.processBulkOrder(discountCode, total, deviceId, sessionId, gatewayMethod)
				.map(ResponseTransformers.<BillingBulkResponse>checkSuccess())
				.compose(ResponseTransformers.<BillingBulkResponse>asyncTransformer());
	}

	public Observable<CreditCardSaveResponse> saveCreditCard(String paymentMethodNonce) {
		// The nonce is sent with a fixed gateway name literal.
		return api.saveBrainTreeCC(paymentMethodNonce, "braintree")
				.map(ResponseTransformers.<CreditCardSaveResponse>checkSuccess())
				.compose(ResponseTransformers.<CreditCardSaveResponse>asyncTransformer());
	}

	public Observable<BillingPaymentTokenResponse> loadPaymentToken() {
		return api.getPaymentToken()
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<DefaultResponse> deleteCreditCard(String creditCardId) {
		return api.deleteCC(creditCardId)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<BulkOptionsResponse> fetchBulkOptions() {
		// The literal "all" is the only option filter this client sends.
		return api.getBulkOptions("all")
				.map(ResponseTransformers.<BulkOptionsResponse>checkSuccess())
				.compose(ResponseTransformers.<BulkOptionsResponse>asyncTransformer());
	}

	public Observable<OrderListResponse> loadOrder(String orderId) {
		// The session key comes from the DealsFacade singleton, not from appSession; the two order
		// list calls below do the same.
		String sessionKey = DealsFacade.getInstance().getSessionId();
		return api.getOrder(orderId, sessionKey)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.<OrderListResponse>asyncTransformer());
	}

	public Observable<OrderListResponse> loadOrderList(int status, int limit, int offset) {
		String sessionKey = DealsFacade.getInstance().getSessionId();
		return api.getOrderList(status, limit, offset, sessionKey)
				.map(ResponseTransformers.<OrderListResponse>checkSuccess())
				.compose(ResponseTransformers.<OrderListResponse>asyncTransformer());
	}

	public Observable<OrderListResponse> searchOrdersByRecipients(String query, int status, int limit, int offset) {
		String sessionKey = DealsFacade.getInstance().getSessionId();
		return api.searchOrderByRecipients(query, status, limit, offset, sessionKey)
				.map(ResponseTransformers.<OrderListResponse>checkSuccess())
				.compose(ResponseTransformers.<OrderListResponse>asyncTransformer());
	}

	public Observable<SearchSuggestionsResponse> searchSuggestions(String query) {
		// A null query is replaced by an empty string before the request.
		query = query == null ? "" : query;
		return api.searchSuggestions(query)
				.map(ResponseTransformers.<SearchSuggestionsResponse>checkSuccess())
				.compose(ResponseTransformers.<SearchSuggestionsResponse>asyncTransformer());
	}

	public Observable<ProductListResponse> search(String searchQuery) {
		// Non-empty queries are trimmed, so "  roses " goes as "roses"; null or empty queries pass
		// unchanged, so null can still reach the endpoint.
		String query = !TextUtils.isEmpty(searchQuery) ? searchQuery.trim() : searchQuery;
		return api.search(query)
				.map(ResponseTransformers.<ProductListResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductListResponse>asyncTransformer());
	}

	public Observable<AppSettings> loadAppSettings() {
		return api.getAppSettings()
				.map(ResponseTransformers.<AppSettings>checkSuccess())
				.compose(ResponseTransformers.<AppSettings>asyncTransformer());
	}

	public Observable<UpgradeResponse> loadUpgradeInfo(String deviceId) {
		return api.getUpgradeInfo(deviceId)
				.map(ResponseTransformers.<UpgradeResponse>checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<Promo> getPromo() {
		// mapSuccess with PromoResponse::getPromo makes the stream emit the Promo itself.
		return api.getPostCheckoutPromo()
				.map(ResponseTransformers.mapSuccess(PromoResponse::getPromo))
				.compose(ResponseTransformers.<Promo>asyncTransformer());
	}

	public Observable<BillingInfoResponse> loadMyDealsBillingInfo(String cartItem,
																  String cartData,
																  String extraData,
																  String sessionId,
																  String gateway,
																  String itemType,
																  String source,
																  String locale)
	{
		// Every value is forwarded unchanged; the only processing is the success check and async
		// transform.
		return api.getMyDealsBillingInfo(cartItem,
				cartData,
				extraData,
				sessionId,
				gateway,
				itemType,
				source,
				locale)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	public Observable<ProfileResponse> uploadPhoto(Context ctx, String filePath) {
		// A null path yields an empty Observable that completes without emitting, so subscribers
		// get neither a reply nor an error.
		if(filePath == null) {
			return Observable.empty();
		}
		File file = new File(filePath);

		// The file is labelled image/png whatever its content, and its existence is not checked
		// before the upload.
		TypedFile typedFile = new TypedFile("image/png", file);
		return uploadPhotoFile(typedFile);
	}

	/**
	 * Uploads a png file
	 * @param filePath The image file to upload
	 * @return Observable
	 */
	private Observable<ProfileResponse> uploadPhotoFile(TypedFile filePath) {
		// The second endpoint argument is always false from this client.
		return api.uploadPhoto(filePath, false)
				.map(ResponseTransformers.<ProfileResponse>checkSuccess())
				.compose(ResponseTransformers.<ProfileResponse>asyncTransformer());
	}

	/**
	 * Calls hello and caches a successful response
	 */
	public Observable<HelloResponse> loadHello() {
        return api.hello()
                .flatMap((Func1<HelloResponse, Observable<HelloResponse>>) helloResponse -> {
                    // A success is cached before it is emitted; a failure goes to throwIfError,
                    // which throws a NetworkError with the reply's message, and that error is what
                    // subscribers see.
                    if(helloResponse.isSuccess()) {
                        // Replaced on every success, so loadNux always replays the newest hello.
                        helloCache = Observable.just(helloResponse);
                        return Observable.just(helloResponse);
                    } else {
						throwIfError(helloResponse);
						return Observable.error(new Throwable("HelloResponse from hello() is NULL"));
                    }
                })
                .map(ResponseTransformers.<HelloResponse>checkSuccess())
                .compose(ResponseTransformers.<HelloResponse>asyncTransformer());
	}

	public Observable<HelloResponse> loadHelloForExperiment(String enableSelectCardType) {
		// Same flow as loadHello, with the experiment flag passed to the hello endpoint; it also
		// replaces helloCache.
		return api.hello(enableSelectCardType)
                .flatMap((Func1<HelloResponse, Observable<HelloResponse>>) helloResponse -> {
                    if(helloResponse.isSuccess()) {
                        helloCache = Observable.just(helloResponse);
                        return Observable.just(helloResponse);
                    } else {
						throwIfError(helloResponse);
                        return Observable.error(new Throwable("HelloResponse from hello(select_card_type_experiment) is NULL"));
                    }
                })
                .map(ResponseTransformers.<HelloResponse>checkSuccess())
                .compose(ResponseTransformers.<HelloResponse>asyncTransformer());
	}

    /**
	 * Fetches the NUX card information
	 */
    public Observable<NuxResponse> loadNux(String nuxContext, String focus) {
        // The third argument is only the label used in error messages; both public variants reach
        // the same getNux endpoint.
        return loadNux(nuxContext, focus, "getNux()");
    }

    /**
	 * Fetches the NUX campaign card information
     */
    public Observable<NuxResponse> loadNuxCampaign(String nuxContext, String focus) {
        return loadNux(nuxContext, focus, "getNuxCampaign()");
    }

    /**
     * Chooses one of three sources: with a session id it fetches directly; without one but with a
     * cached hello it copies that hello's uid into appSession and then fetches; with neither it
     * fails at once. Example: no session and no cached hello gives the error "NuxResponse from
     * getNux() is NULL".
     */
    private Observable<NuxResponse> loadNux(String nuxContext, String focus, String call) {
        Observable<NuxResponse> observable = null;

        if(!TextUtils.isEmpty(appSession.getSessionId())) {
            // Dropping the cache here means that if the session id is later cleared, loadNux fails
            // until a hello is loaded again.
            helloCache = null;
            observable = fetchNux(nuxContext, focus, call);
        } else if (helloCache != null){
            // Without a session, the uid comes from the cached hello response
            observable = helloCache.doOnNext((Action1<HelloResponse>) helloResponse ->
                    appSession.setUid(helloResponse.getUid())
            ).flatMap((Func1<HelloResponse, Observable<NuxResponse>>) helloCachedResponse ->
                    fetchNux(nuxContext, focus, call)
            );
        } else {
        	observable = Observable.error(new Throwable("NuxResponse from " + call + " is NULL"));
        }

        // The same success check and transform wrap all three branches.
        return observable.map(ResponseTransformers.<NuxResponse>checkSuccess())
                .compose(ResponseTransformers.<NuxResponse>asyncTransformer());
    }

    private Observable<NuxResponse> fetchNux(String nuxContext, String focus, String call) {
        // A failed reply becomes the NetworkError thrown by throwIfError; the call label appears
        // only in the fallback error.
        return api.getNux(nuxContext, focus)
                .flatMap((Func1<NuxResponse, Observable<NuxResponse>>) nuxResponse -> {
                    if (nuxResponse.isSuccess()) {
                        return Observable.just(nuxResponse);
                    } else {
						throwIfError(nuxResponse);
						return Observable.error(new Throwable("NuxResponse from " + call + " is NULL"));
                    }
                });
    }

    /**
	 * Fetches the promotions
	 */
	public Observable<MonthlyCardResponse> loadPromotions() {
		return api.getPromotions()
				.map(ResponseTransformers.<MonthlyCardResponse>checkSuccess())
				.compose(ResponseTransformers.<MonthlyCardResponse>asyncTransformer());
	}

	/**
	 * Fetches the contacts
	 */
	public Observable<List<Contact>> loadContacts() {
		// The literal "firstname" is sent as the request value, and extractRecipients turns a
		// missing list into an empty one.
		return api.getContacts("firstname")
				.map(ResponseTransformers.mapSuccess(SincerelyApiClient::extractRecipients))
				.compose(ResponseTransformers.<List<Contact>>asyncTransformer());
	}

	/**
	 * Gives subscribers a non-null list: a null recipient list becomes a new empty ArrayList,
	 * otherwise the reply's own list is returned.
	 */
	private static List<Contact> extractRecipients(RecipientsResponse response) {
		if(response.getRecipients() == null) {
			return new ArrayList<>();
		}
		return response.getRecipients();
	}

	public void loadContactsWithCallback(final ActionListener listener) {
		Observable<List<Contact>> response = loadContacts();

		// The listener runs only after CacheStore holds the contacts; on failure the error is
		// dropped and the listener never runs, and a null listener is allowed.
		response.subscribe(new ErrorIgnoringSubscriber<List<Contact>>() {
			@Override
			public void onSuccess(List<Contact> contacts) {
				CacheStore.cacheContacts(contacts);
				if (listener != null) {
					listener.onAction();
				}
			}
		});
	}

	/**
	 * Fetches the country list
	 */
	public Observable<CountriesResponse> loadCountries() {
		// Uses its own check rather than checkSuccess, so failures are judged by the message text.
		return api.getCountries()
				.map(SincerelyApiClient::checkCountriesResponse)
				.compose(ResponseTransformers.<CountriesResponse>asyncTransformer());
	}

	/**
	 * A success is returned as is; a failure with a message throws NetworkError carrying that
	 * message; a failure with an empty message maps to null.
	 */
	private static CountriesResponse checkCountriesResponse(CountriesResponse response) {
		if(response.isSuccess()) {
			return response;
		}
		final String message = response.getMessage();
		if(!TextUtils.isEmpty(message)) {
			throw new ExceptionHelper.NetworkError(message);
		}
		return null;
	}

	public void cacheCountries() {
		Observable<CountriesResponse> response = loadCountries();

		// Fire-and-forget: countries go to CacheStore on success and errors are dropped.
		response.subscribe(new ErrorIgnoringSubscriber<CountriesResponse>() {
			@Override
			public void onSuccess(CountriesResponse result) {
				CacheStore.cacheCountries(result.getCountries());
			}
		});
	}

	public Observable<ContactResponse> createAddress(Address data, boolean updateShipping) {
		// Both public variants go through postAddress and differ only in the verified flag, sent
		// as crm "1" or "0".
		return postAddress(data, false, updateShipping);
	}

	public Observable<ContactResponse> createVerifiedAddress(Address data, boolean updateShipping) {
		return postAddress(data, true, updateShipping);
	}

	public Observable<List<Address>> autocompletePostalCode(String searchTerm, String iso_3166_1) {
		return api.getPostalAutocomplete(searchTerm, iso_3166_1, "1")
				.map(SincerelyApiClient::extractSuggestedAddresses)
				.compose(ResponseTransformers.<List<Address>>asyncTransformer());
	}

	/**
	 * A failed reply throws a RuntimeException carrying the reply's reference, which the map step
	 * turns into an error for subscribers.
	 */
	private static List<Address> extractSuggestedAddresses(AddressSuggestionsResponse addressSuggestionsResponse) {
		if(!addressSuggestionsResponse.isSuccess()) {
			throw new RuntimeException(addressSuggestionsResponse.getReference());
		}
		return addressSuggestionsResponse.getSuggestedAddress();
	}

	/**
	 * Booleans go as "1"/"0" strings: updateShipping as shipping, verified as crm, and the
	 * address's isMe as me.
	 */
	private Observable<ContactResponse> postAddress(Address data, boolean verified, boolean updateShipping) {
		String name = data.getName();
		String company = data.getCompany();
		String address1 = data.getStreet1();
		String address2 = data.getStreet2();
		String city = data.getCity();
		String state = data.getState();
		String zip = data.getPostalcode();
		String country = data.getCountry();
		String shipping = updateShipping ? "1" : "0";
		String crm = verified ? "1" : "0";
		String me = data.isMe() ? "1" : "0";
		return api.createAddress(name, company, address1, address2, city, state, zip, country, shipping, crm, me)
				.map(ResponseTransformers.<ContactResponse>checkSuccess())
				.compose(ResponseTransformers.<ContactResponse>asyncTransformer());
	}

	public Observable<ContactResponse> updateContactAddress(Address data, String addressId, boolean updateShipping) {
		String name = data.getName();
		String company = data.getCompany();
		String address1 = data.getStreet1();
		String address2 = data.getStreet2();
		String city = data.getCity();
		String state = data.getState();
		String zip = data.getPostalcode();
		String country = data.getCountry();
		// Here updateShipping is sent as the crm flag, and neither a shipping nor a me flag is
		// sent, unlike postAddress.
		String crmFlag = updateShipping ? "1" : "0";
		return api.updateAddress(addressId, name, company, address1, address2, city, state, zip, country, crmFlag)
				.map(ResponseTransformers.<ContactResponse>checkSuccess())
				.compose(ResponseTransformers.<ContactResponse>asyncTransformer());
	}

	public Observable<ContactResponse> updatePrintAddress(String contactId, Address data, boolean updateShipping) {
		// The whole address is sent as JSON from the injected Gson, with updateShipping as a
		// boolean.
		return api.updateRecipientAddress(contactId, gson.toJson(data), updateShipping)
				.map(ResponseTransformers.<ContactResponse>checkSuccess())
				.compose(ResponseTransformers.<ContactResponse>asyncTransformer());
	}

	public Observable<OrderStatusResponse> updateOrderReturnAddress(String orderId, Address returnAddress, boolean isPOBox) {
		// Serialises with a new default Gson rather than the injected one, so settings of the
		// injected instance do not apply here.
		String addressStr = new Gson().toJson(returnAddress);
		return api.updateOrderReturnAddress(orderId, addressStr, isPOBox)
				.map(ResponseTransformers.<OrderStatusResponse>checkSuccess())
				.compose(ResponseTransformers.<OrderStatusResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> applyReturnAddressOptions(String cartOrderId, boolean includesReturn, boolean applyToShipment) {
		// Both flags go to the endpoint as "1"/"0" strings.
		String include = includesReturn ? "1" : "0";
		String apply = applyToShipment ? "1" : "0";
		return api.updateOtherOrdersReturnAddress(cartOrderId, include, apply)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> clearOrderReturnAddress(String orderId) {
		return api.deleteOrderReturnAddress(orderId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}


	/**
	 * The email address used for importing contacts
	 */
	public Observable<DefaultResponse> resendVerificationEmail() {
		return api.getImportContactsEmail()
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	/**
	 * Posts a user submitted feedback for the order item
	 */
	public Observable<DefaultResponse> sendOrderFeedback(String orderId,
			String message, String quality, String reason, String userEmail, String userName) {
		// The device name, OS version and platform from DeviceUtils are added to the caller's
		// fields.
		return api.sendOrderFeedback(message, orderId, quality, reason, userEmail, DeviceUtils.getDeviceName(), DeviceUtils.getOsVersion(), DeviceUtils.getPlatform(), userName)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> deleteContact(Contact address) {
		// Only the contact's id is sent.
		String contactId = address.getId();
		return api.deleteAddress(contactId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Fetches the product list
	 */
	public Observable<ProductListResponse> loadProductList() {
		// cache() makes this Observable replay one result to each of its subscribers; each call of
		// the method still builds a new request.
		return api.getProductList()
				.map(ResponseTransformers.<ProductListResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductListResponse>asyncTransformer()).cache();
	}

	/**
	 * Fetches the categories
	 */
	public Observable<CategoryListResponse> loadCategoryList() {
		// Same caching as loadProductList: one result per returned stream, a new request per call.
		return api.getCategoryList()
				.map(ResponseTransformers.<CategoryListResponse>checkSuccess())
				.compose(ResponseTransformers.<CategoryListResponse>asyncTransformer()).cache();
	}

	/**
	 * Fetches the hidden categories of the given type
	 */
	public Observable<CategoryListResponse> loadHiddenCategoryList(String categoryType) {
		return api.getHiddenCategoryList(categoryType)
				.map(ResponseTransformers.<CategoryListResponse>checkSuccess())
				.compose(ResponseTransformers.<CategoryListResponse>asyncTransformer()).cache();
	}

	/**
	 * Fetches the group types, led by an entry for all groups
	 */
	public Observable<List<GroupType>> getGroupTypes() {
		// Each call builds a new cached stream whose list starts with the all-groups entry.
		return api.getGroupTypeList()
				.map(ResponseTransformers.mapSuccess(response -> withAllGroupType(response)))
				.compose(ResponseTransformers.<List<GroupType>>asyncTransformer())
				.cache();
	}

	/**
	 * Inserts at index 0 of the reply's own list, so the reply is changed in place; the list must
	 * be non-null and modifiable.
	 */
	private static List<GroupType> withAllGroupType(GroupTypesResponse groupTypesResponse) {
		List<GroupType> groups = groupTypesResponse.getGroups();
		groups.add(0, GroupType.createGroupTypeForAll());
		return groups;
	}

	public void cacheGroupTypes() {
		Observable<List<GroupType>> response = getGroupTypes();

		// Fire-and-forget: the prefixed list goes to CacheStore on success and errors are dropped.
		response.subscribe(new ErrorIgnoringSubscriber<List<GroupType>>() {
			@Override
			public void onSuccess(List<GroupType> groupTypes) {
				CacheStore.cacheGroupTypes(groupTypes);
			}
		});
	}

	public Observable<ExistsResponse> checkIfUserExists(String email) {
		return api.checkIfUserExists(email)
				.map(ResponseTransformers.<ExistsResponse>checkSuccess())
				.compose(ResponseTransformers.<ExistsResponse>asyncTransformer());
	}

	/**
	 * Creates an Ink user
	 */
	public Observable<User> createAccount(String ink) {
		// After a successful create, the chain continues into getUser, so subscribers receive
		// the User rather than the create response.
		return api.createUserInk(ink)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	/**
	 * Automatically logs in an Ink user
	 */
	public Observable<User> autoLoginWithCustomerId(String ink) {
		// On successful auto-login, the user is loaded through getUser, which also runs
		// applyUserInfo.
		return api.autoLoginInk(ink)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	/**
	 * Create a new user account
	 */
	public Observable<User> createUser(String email, String password) {
		// Account creation is followed by getUser, so the emitted User has already passed
		// through applyUserInfo.
		return api.createUser(email, password)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	/**
	 * Create a new user account
	 */
	public Observable<User> createFcUser(String firstname, String lastname, String email, String pass) {
		// Like createUser but also sends first and last names; on success the chain switches to
		// getUser, so subscribers receive the loaded User.
		return api.createUserFC(firstname, lastname, email, pass)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	public Observable<DefaultResponse> updateSession(String sessionKey) {
		// Only sends the key; nothing in the local session is changed here.
		return api.updateSession(sessionKey)
				.map(ResponseTransformers.checkSuccess())
				.compose(ResponseTransformers.asyncTransformer());
	}

	/**
	 * Log into a user account
	 */
	public Observable<User> login(String email, String password) {
		// Login is followed by getUser, so DealsFacade and the stored transaction hash are
		// updated before the User is emitted.
		return api.login(email, password)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	/**
	 * Log into a user account
	 */
	public Observable<User> autoLogin(String email, String password) {
		// Auto-login goes through the same getUser chain as login.
		return api.autoLogin(email, password)
				.flatMap(ResponseTransformers.mapSuccess(response ->
						getUser()))
				.compose(ResponseTransformers.asyncTransformer());
	}

	/**
	 * Loads the user information
	 */
	public Observable<User> getUser() {
		// The flag is read and reset in one step, so only the first getUser after it is set
		// reports 1; later calls send 0 until it is set again. Example: flag true gives 1 now and
		// 0 next time.
		int isRelaunch = AppFlags.notificationsEnabled ? 1 : 0;
		AppFlags.notificationsEnabled = false;
		return api.getUserInfo(isRelaunch)
				.map(ResponseTransformers.mapSuccess(this::applyUserInfo))
				.compose(ResponseTransformers.<User>asyncTransformer());
	}

	/**
	 * Before returning the same User, starts the DealsFacade session unless an upsell is active,
	 * passing profile names or null when there is no profile, and stores the user's transaction
	 * hash through setPreviewFallbackUrl; loadInkCartBillingInfo and placeCartOrder read that
	 * value back as their transaction hash.
	 */
	private User applyUserInfo(User user) {
		Profile profile = user.getProfile();
		if(!DealsFacade.getInstance().isUpsellActive()) {
			DealsFacade.getInstance().startSession(user.getSessionKey(), user.getAutoLoginHash(), profile != null ? profile.getFirstname() : null, user.getEmail(), profile != null ? profile.getLastname() : null);
		}

		appSession.setPreviewFallbackUrl(user.getTransactionHash());

		if (profile != null) {
			Contact address = profile.getAddress();
			if (address != null) {
				profile.setAddress(address);
				user.setProfile(profile);
			}
		}
		return user;
	}

	/**
	 * Reloads the user and stores it in the session. The listener may be null, and it is never
	 * called when the load fails.
	 */
	public void refreshUserInfo(final ActionListener listener) {
		getUser().subscribe(new ErrorIgnoringSubscriber<User>() {
			@Override
			public void onSuccess(User user) {
				// The user is stored before the listener runs, so the listener can read it from
				// appSession.
				appSession.setUser(user);
				if (listener != null) {
					listener.onAction();
				}
			}
		});
	}

	public Observable<FavoritesData> removeCardFavorite(String userId, String cardId) {
		// Same endpoint as addCardFavorite; only the final flag differs, "0" here and "1" there.
		return api.saveCardAsFavorite(userId, cardId, "favorites", "0")
				.map(ResponseTransformers.<FavoritesData>checkSuccess())
				.compose(ResponseTransformers.<FavoritesData>asyncTransformer());
	}

	public Observable<FavoritesData> addCardFavorite(String userId, String cardId) {
		return api.saveCardAsFavorite(userId, cardId, "favorites", "1")
				.map(ResponseTransformers.<FavoritesData>checkSuccess())
				.compose(ResponseTransformers.<FavoritesData>asyncTransformer());
	}

	public Observable<ProductListResponse> loadFavorites() {
		// Uses the same "favorites" literal as the favourite save calls.
		return api.getFavorites("favorites")
				.map(ResponseTransformers.<ProductListResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductListResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> logout() {
		return api.logout()
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Sends a forgot-password request
	 */
	public Observable<DefaultResponse> requestPasswordReset(String identity) {
		return api.forgotPassword(identity)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Fetches a list of push notification preferences
	 */
	public Observable<List<PushPermission>> getPushPermissions() {
		return api.getPushPermissionsList()
				.map(ResponseTransformers.mapSuccess(PushPermissionsResponse::getPermissions))
				.compose(ResponseTransformers.<List<PushPermission>>asyncTransformer());
	}

	public Observable<Boolean> updatePushPermission(PushPermission permission) {
		String identifier = permission.getIdentifier();
		int permisssionId = permission.getPermission();
		// No success check: the stream emits the reply's isSuccess value, so a failed update
		// arrives as false rather than as an error.
		return api.updatePushPermission(identifier, permisssionId)
				.map(DefaultResponse::isSuccess)
				.compose(ResponseTransformers.<Boolean>asyncTransformer());
	}

	/**
	 * Fetches the app list
	 */
	public Observable<List<SincerelyAppModel>> getSincerelyApps() {
		// Cached like the product list: one result per returned stream.
		return api.getSincerelyAppList()
				.map(ResponseTransformers.mapSuccess(AppsResponse::getSincerelyAppModel))
				.compose(ResponseTransformers.<List<SincerelyAppModel>>asyncTransformer())
				.cache();
	}

	/**
	 * Deletes an order
	 */
	public Observable<DefaultResponse> cancelOrder(String orderId) {
		return api.deleteOrder(orderId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Hides an order
	 */
	public Observable<DefaultResponse> hideOrder(String orderId) {
		return api.hideOrder(orderId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> cancelPrint(String toDeleteId) {
		return api.deleteRecipient(toDeleteId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Updates the delivery date for an order
	 */
	public Observable<DefaultResponse> updateOrder(PastOrder order) {
		String orderId = order.getOrderId();
		int styleId = order.getStyleId();
		// Front messages and their photo ids go as JSON arrays from the injected Gson.
		String groups = gson.toJson(order.getFrontMessages());
		String photoIds = gson.toJson(order.getFrontMessagePhotoIds());
		String message = order.getMessage();
		String fontSize = order.getMessageFontSize();
		// Integer.valueOf throws NumberFormatException when the stored photo id is not a whole
		// number, before any request is made.
		int messagePhotoId = Integer.valueOf(order.getMessagePhotoId());
		String deliveryDate = order.getDeliveryDate();
		return api.updateOrderDeliveryDate(orderId, styleId, groups, photoIds, message, fontSize, messagePhotoId, deliveryDate)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> deleteNotification(String notificationId) {
		return api.hideNotification(notificationId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> trackAction(String id, String source) {
		return api.trackGiftPCUView(id, source)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Always throws a NetworkError built from the reply's message; callers reach it only with
	 * failed replies.
	 */
	protected void throwIfError(DefaultResponse response) {
		String status = response.getMessage();
		throw new ExceptionHelper.NetworkError(status);
	}

	public Observable<GiftCard> getGiftCardMerchants() {
		// Raw endpoint stream with no success check or async transform, as with
		// getGiftCardDetails.
		return api.getGiftcardBrands();
	}

	/**
	 * Flattens the card model and billing info into the text fields of the folded order endpoint:
	 * lists become JSON arrays through the injected Gson, booleans become "1"/"0", and missing
	 * values get fixed fallbacks. On success the session is reset before subscribers see the
	 * confirmation.
	 */
	public Observable<OrderConfirmResponse> processUkFoldedCardOrder(BillingInfoResponse billingInfo,
																	 InkCardModel inkCardModel,
																	 List<String> recipientIds,
																	 String cartDataSelectedAddressBookIds,
																	 List<String> giftCodes,
																	 List<String> gcIds,
																	 String gcBasketID,
																	 String deviceId,
																	 String source,
																	 String giftwrapCode,
																	 String tipGiftwrapCode,
																	 String giftWrapCardId,
																	 String shippingCode,
																	 String mandatoryUpgrade,
																	 List<String> photoIds,
																	 List<String> photoIdsInside,
																	 List<String> pcuPhotoIdsInside,
																	 String sessionId,
																	 String locale,
																	 String calculatedTransactionHash,
																	 String calculatedBillingMethod) {
		List<String> frontMessages = inkCardModel.getFrontMessages();
		String productId = inkCardModel.getProductId();
		String styleId = inkCardModel.getStyle().getId();
		String styleName = inkCardModel.getSelectedTemplate().getName();
		// Without product detail, the literal "[null]" is sent as the subproduct category.
		String subproductCategoryId = inkCardModel.getProductDetail() != null ?
				inkCardModel.getProductDetail().getSubProductCategoryId() : "[null]";
		String recipients = gson.toJson(recipientIds);
		// Custom messages go only with more than one recipient; one recipient sends the text "[]".
		String customMessagesList = recipientIds.size() > 1 ?
				gson.toJson(inkCardModel.getCustomMessageList()) : "[]";

		List<InkTextConfig> textConfigs = inkCardModel.getFrontTextConfigs();
		// Two lists are filled in step, one entry per front text box, so index i of each refers to
		// the same box.
		List<String> hexColors = new ArrayList<>();
		List<String> fontFileNames = new ArrayList<>();
		for(InkTextConfig textConfig : textConfigs) {
			Integer color = textConfig.getColor();
			// A null colour stays null in the JSON; any other goes through ColorUtils as hex text.
			if(color == null) {
				hexColors.add(null);
			} else {
				hexColors.add(ColorUtils.toHexString(color, true));
			}

			String fontPathText = textConfig.getFontPath();
			// Font paths become file names: a leading "fonts/" is cut and ".otf" is added unless
			// the name ends in .otf or .ttf. Example: "fonts/Script" becomes "Script.otf",
			// "Serif.ttf" stays, null becomes "".
			if(fontPathText == null) {
				fontFileNames.add("");
			} else {
				if(fontPathText.startsWith("fonts/")) {
					fontPathText = fontPathText.substring("fonts/".length());
				}
				if(!fontPathText.endsWith(".otf") && !fontPathText.endsWith(".ttf")) {
					fontPathText = fontPathText + ".otf";
				}
				fontFileNames.add(fontPathText);
			}
		}

		String fontAssets = gson.toJson(fontFileNames);
		String textColors = gson.toJson(hexColors);
		String messageFont = inkCardModel.getMessageFontName();
		String messageFontColor = ColorUtils.toHexString(inkCardModel.getMessageFontColor(), true);

		String returnAddressIncluded = billingInfo.includesReturnAddress() ? "1" : "0";
		String totalConfirm = String.valueOf(billingInfo.getPrice().getTotal());
		// An explicit calculated hash wins; a null or empty one falls back to the hash in the
		// billing reply.
		String _calculatedTransactionHash = TextUtils.isEmpty(calculatedTransactionHash) ?
				billingInfo.getTransactionHash() : calculatedTransactionHash;
		String addressBookIds = gson.toJson(giftCodes);
		String gcids = gson.toJson(gcIds);
		String messageGroups = gson.toJson(frontMessages);
		String cardMessage = inkCardModel.getBackMessage();
		// A null basket id is sent as an empty string.
		String basketId = gcBasketID == null ? "" : gcBasketID;
		String gatewayMethod = PaymentManager.getLastPaymentTypeName();
		String fontSize = Float.toString(inkCardModel.getMessageFontSize());
		String photoIdList = gson.toJson(photoIds);
		String photoIdListIn = gson.toJson(photoIdsInside);
		String pcuCarSettingsIdListIn = gson.toJson(pcuPhotoIdsInside);
		int preloadedFilterze = appSession.getMonthlyCardValue();
		String preloadedFCode = appSession.getMonthlyCardCode();
		mandatoryUpgrade.equals("1");
		// An empty monthly code is sent as ""; a monthly value of zero or less sends an empty
		// conversion. Example: value 3 sends "3", value 0 sends "".
		preloadedFCode = TextUtils.isEmpty(preloadedFCode) ? "" : preloadedFCode;
		String conversion = preloadedFilterze > 0 ? String.valueOf(preloadedFilterze) : "";
		// Arguments are positional and must match the endpoint's parameter order exactly; two of
		// them are empty literals.
		return api.processUkFoldedCardOrder(
				sessionId,
				locale,
				productId,
				subproductCategoryId,
				styleId,
				styleName,
				recipients,
				returnAddressIncluded,
				totalConfirm,
				_calculatedTransactionHash,
				shippingCode,
				cartDataSelectedAddressBookIds,
				source,
				preloadedFCode,
				conversion,
				addressBookIds,
				"",
				messageGroups,
				cardMessage,
				fontSize,
				basketId,
				gcids,
				"",
				deviceId,
				giftwrapCode,
				giftWrapCardId,
				gatewayMethod,
				mandatoryUpgrade,
				photoIdList,
				pcuCarSettingsIdListIn,
				photoIdListIn,
				calculatedBillingMethod,
				customMessagesList,
				fontAssets,
				textColors,
				messageFont,
				messageFontColor)
				.map(ResponseTransformers.mapSuccess(orderConfirmResponse -> {
					// The session reset sits inside mapSuccess, so it runs only on success and
					// before subscribers receive the reply.
					refreshAfterFoldedOrder(orderConfirmResponse);
					return orderConfirmResponse;
				}))
				.compose(ResponseTransformers.<OrderConfirmResponse>asyncTransformer());

	}

	private OrderConfirmResponse refreshAfterFoldedOrder(OrderConfirmResponse orderConfirmResponse) {
		resetSession();
		return orderConfirmResponse;
	}

	public Observable<OrderConfirmResponse> processMyDealsOrder(String sessionValue,
																String localeValue,
																String cartItemValue,
																String cartDataValue,
																List<Integer> selectedAddressBookIds,
																String amountValue,
																String transactionHash,
																String extraDataValue,
																String methodValue,
																String sourceValue,
																String deviceNameValue,
																String preloadedFilterCodeValue,
																String conversionValue,
																String isFoldedCardValue) {
		// All values are packed into one request object for the endpoint, in the constructor's
		// parameter order.
		ProcessMDCartOrderRequest request = new ProcessMDCartOrderRequest(sessionValue,
				localeValue,
				cartItemValue,
				cartDataValue,
				selectedAddressBookIds,
				amountValue,
				transactionHash,
				extraDataValue,
				methodValue,
				sourceValue,
				deviceNameValue,
				preloadedFilterCodeValue,
				conversionValue,
				isFoldedCardValue);
		return api.processMyDealsOrder(request)
				.map(ResponseTransformers.mapSuccess(orderConfirmResponse -> {
					// As with the folded order, the session is reset on success before the reply
					// is emitted.
					refreshAfterMyDealsOrder(orderConfirmResponse);
					return orderConfirmResponse;
				}))
				.compose(ResponseTransformers.<OrderConfirmResponse>asyncTransformer());
	}

	private OrderConfirmResponse refreshAfterMyDealsOrder(OrderConfirmResponse orderConfirmResponse) {
		resetSession();
		return orderConfirmResponse;
	}

	public Observable<AddCartResponse> addCartItem(Item item) {
		return api.addCartItem(item)
				.map(ResponseTransformers.<AddCartResponse>checkSuccess())
				.compose(ResponseTransformers.<AddCartResponse>asyncTransformer());
	}

	public Observable<AddCartResponse> addCartItemByProduct(String productId, String subproductId) {
		return api.addCartItem(productId, subproductId)
				.map(ResponseTransformers.<AddCartResponse>checkSuccess())
				.compose(ResponseTransformers.<AddCartResponse>asyncTransformer());
	}

	public Observable<AddCartResponse> updateCartItem(String cartId, String oldItemId, String newItemId) {
		return api.updateCartItem(cartId, oldItemId, newItemId)
				.map(ResponseTransformers.<AddCartResponse>checkSuccess())
				.compose(ResponseTransformers.<AddCartResponse>asyncTransformer());
	}

	public Observable<AddCartResponse> updateCartItem(CustomizedItem customizedItem) {
		return api.updateCartItem(customizedItem)
				.map(ResponseTransformers.<AddCartResponse>checkSuccess())
				.compose(ResponseTransformers.<AddCartResponse>asyncTransformer());
	}

	public Observable<ProductDetailResponse> getProductDetail(String productId) {
		// The promo code stored in appSession goes with every product detail request, including
		// the search and reorder variants.
		String promoCode = appSession.getPromoCode();
		return api.getProductDetail(productId, promoCode)
				.map(ResponseTransformers.<ProductDetailResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductDetailResponse>asyncTransformer());
	}

	public Observable<ProductDetailResponse> loadSearchedProductDetail(String productId, String query, String sortBy) {
		// A null or empty sortBy becomes ""; the query is sent as given.
		sortBy = TextUtils.isEmpty(sortBy) ? "" : sortBy;
		String promoCode = appSession.getPromoCode();
		return api.getSearchedProductDetail(productId, query, sortBy, promoCode)
				.map(ResponseTransformers.<ProductDetailResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductDetailResponse>asyncTransformer());
	}

	public Observable<ProductDetailResponse> getReorderProductDetail(String productId) {
		String promoCode = appSession.getPromoCode();
		// Uses the four-argument endpoint with an empty string and "1" placed before the promo
		// code.
		return api.getProductDetail(productId, "", "1", promoCode)
				.map(ResponseTransformers.<ProductDetailResponse>checkSuccess())
				.compose(ResponseTransformers.<ProductDetailResponse>asyncTransformer());
	}

	/**
	 * Builds the same font file list as processUkFoldedCardOrder, but colours go as raw integers.
	 * Any inner or back photo id selects the folded card update, which also sends the inner, back,
	 * font and colour lists; otherwise the ink card update sends neither those lists nor the font
	 * file and colour data.
	 */
	public Observable<DefaultResponse> updateOrderCard(InkCardModel inkCardModel,
													   PastOrder order,
													   List<String> selectedRecipientIds,
													   List<String> frontPhotoIds,
													   List<String> innerPhotoIds,
													   List<String> backPhotoIds,
													   String photoId) {
		String orderId = String.valueOf(order.getOrderId());
		String styleId = inkCardModel.getStyle().getId();
		String messageGroups = gson.toJson(inkCardModel.getFrontMessages());
		String additionalRecipientIds = gson.toJson(selectedRecipientIds);
		String message = inkCardModel.getBackMessage();
		String fontSize = String.valueOf(inkCardModel.getMessageFontSize());
		String photoIdList = gson.toJson(frontPhotoIds);
		// A non-empty photoId overrides the order's stored message photo id.
		String messagePhotoId = TextUtils.isEmpty(photoId) ? order.getMessagePhotoId() : photoId;

		List<InkTextConfig> textConfigs = inkCardModel.getFrontTextConfigs();
		List<Integer> hexColors = new ArrayList<>();
		List<String> fontFileNames = new ArrayList<>();
		for(InkTextConfig textConfig : textConfigs) {
			// Colours go as Integer values, nulls included, so the JSON holds numbers rather than
			// hex text.
			hexColors.add(textConfig.getColor());
			String fontPathText = textConfig.getFontPath();
			if(fontPathText == null) {
				fontFileNames.add("");
			} else {
				if(fontPathText.startsWith("fonts/")) {
					fontPathText = fontPathText.substring("fonts/".length());
				}
				if(!fontPathText.endsWith(".otf") && !fontPathText.endsWith(".ttf")) {
					fontPathText = fontPathText + ".otf";
				}
				fontFileNames.add(fontPathText);
			}
		}

		String fontAssets = gson.toJson(fontFileNames);
		String textColors = gson.toJson(hexColors);
		String messageFont = inkCardModel.getMessageFontName();
		String messageFontColor = ColorUtils.toHexString(inkCardModel.getMessageFontColor(), true);

		// Example: an empty inner list and a null back list give the ink card update; a single
		// inner id gives the folded update.
		if((innerPhotoIds != null && innerPhotoIds.size() != 0) ||
				(backPhotoIds != null && backPhotoIds.size() != 0)) {
			String innerPhotoIdList = gson.toJson(innerPhotoIds);
			String backPhotoIdList = gson.toJson(backPhotoIds);
			return api.updateFoldedCard(orderId, styleId, messageGroups, additionalRecipientIds, message,
					fontSize, messagePhotoId, photoIdList, innerPhotoIdList, backPhotoIdList, fontAssets, textColors,
					messageFont, messageFontColor)
					.map(ResponseTransformers.<DefaultResponse>checkSuccess())
					.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
		} else {
			return api.updateInkCard(orderId, styleId, messageGroups, additionalRecipientIds, message, fontSize,
					messagePhotoId, photoIdList, messageFont, messageFontColor)
					.map(ResponseTransformers.<DefaultResponse>checkSuccess())
					.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
		}
	}

	public Observable<NotificationCenterListResponse> getNotifications() {
		return api.getNotificationsList()
				.map(ResponseTransformers.<NotificationCenterListResponse>checkSuccess())
				.compose(ResponseTransformers.<NotificationCenterListResponse>asyncTransformer());
	}

	public Observable<GiftCardResponse> getGiftCardDetails(String id) {
		return api.getGiftcardData(id);
	}

	/**
	 * Loads the billing info for the ink cart
	 */
	public Observable<BillingInfoResponse> loadInkCartBillingInfo(List<Contact> recipients,
																  String cartItem,
																  String cartData,
																  String sessionId,
																  String gateway,
																  String giftCode,
																  int productId) {
		// An empty recipient list throws at once, in the calling thread, not through the
		// Observable.
		if(recipients.size() == 0) {
			throw new RuntimeException("recipients' size can't be 0");
		}

		String [] recipientIds = new String [recipients.size()];
		for(int i = 0; i < recipients.size(); i++) {
			recipientIds[i] = recipients.get(i).getId();
		}

		// Arrays.toString gives text like "[12, 34]", with a space after each comma, unlike the
		// Gson JSON used elsewhere.
		String selectedAddressBookIds = Arrays.toString(recipientIds);
		// This is the value applyUserInfo stores; when nothing has been stored it is null and the
		// method throws before any request.
		String transactionHash = appSession.getPreviewFallbackUrl();
		if(transactionHash == null) {
			throw new RuntimeException("transaction hash cannot be null");
		}
		// The folded flag comes from the current TemplateSelector state, not from a parameter.
		String _foldedCard = TemplateSelector.isFolded() ? "1" : "0";
		String locale = DealsFacade.getInstance().getSessionId();
		String _country = DealsFacade.getInstance().getLocale();
		String countryId = "";
		String countryId_UK = "1";
		// Product 717 sends an empty item type, product 162 sends "1", others "0"
		String itemTye = productId == 717 ? countryId : productId == 162 ? countryId_UK : "0";
		return api.getInkCartBillingInfo(
				itemTye,
				transactionHash,
				selectedAddressBookIds,
				cartItem,
				cartData,
				sessionId,
				gateway,
				giftCode,
				_foldedCard,
				locale,
				_country)
				.map(ResponseTransformers.<BillingInfoResponse>checkSuccess())
				.compose(ResponseTransformers.<BillingInfoResponse>asyncTransformer());
	}

	public Observable<DefaultResponse> deleteCartItem(String cartId) {
		return api.deleteItemFromCart(cartId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * Returns nothing: it builds the request and subscribes the given observer itself, so results
	 * and errors reach only that observer. Recipient ids must parse as integers, since
	 * Integer.valueOf throws NumberFormatException otherwise; an empty list or a missing stored
	 * transaction hash throws RuntimeException, all before the request.
	 */
	public void placeCartOrder(String deviceData,
							   List<String> selectedInkRecipientIds,
							   String cartId,
							   Observer<OrderConfirmResponse> subscription,
							   BillingInfoResponse billingInfoResponse,
							   String conversion,
							   String deliveryDate,
							   String giftwrapCode,
							   String tipCode,
							   String tipGiftwrapCode,
							   String envelopeSelected,
							   String mandatoryUpgrade,
							   String nonce)
	{

		String gatewayMethodName = PaymentManager.getLastPaymentTypeName();

		if(selectedInkRecipientIds.size() == 0) {
			throw new RuntimeException("at least one recipient");
		}

		List<Integer> selectedInkRecipientIdsInt = new ArrayList<>();
		for(String recipientId : selectedInkRecipientIds) {
			selectedInkRecipientIdsInt.add(Integer.valueOf(recipientId));
		}

		String transactionHash = appSession.getPreviewFallbackUrl();
		if(transactionHash == null) {
			throw new RuntimeException("transaction hash cannot be null");
		}

		String totalConfirm = String.valueOf(billingInfoResponse.getPrice().getTotal());
		String returnAddressIncluded = billingInfoResponse.includesReturnAddress() ? "1" : "0";
		// Folded state is sent as a boolean here, unlike the "1"/"0" text in the billing call.
		boolean isFoldedCard = TemplateSelector.isFolded();
		String locale = DealsFacade.getInstance().getSessionId();
		String _country = DealsFacade.getInstance().getLocale();
		ProcessCartOrderRequest request = new ProcessCartOrderRequest(
				transactionHash,
				deviceData,
				gatewayMethodName,
				selectedInkRecipientIdsInt,
				cartId,
				totalConfirm,
				returnAddressIncluded,
				conversion,
				deliveryDate,
				giftwrapCode,
				tipCode,
				tipGiftwrapCode,
				envelopeSelected,
				mandatoryUpgrade,
				isFoldedCard,
				nonce,
				locale,
				_country);

		// The observer is subscribed to the transformed stream, so it sees the reply only after
		// the success check.
		api.processCartOrder(request)
				.map(ResponseTransformers.<OrderConfirmResponse>checkSuccess())
				.compose(ResponseTransformers.<OrderConfirmResponse>asyncTransformer())
				.subscribe(subscription);
	}

	/**
	 * The cart is sent as JSON text; the result is not yet checked for success.
	 */
	public Observable<AddCartResponse> addToCart(String cartJson, String itemType, String itemId) {
		// An empty or null itemId adds a new item; any other value updates the item with that id.
		return TextUtils.isEmpty(itemId) ? api.addCartItem(cartJson, itemType) : api.updateCartItem(cartJson, itemType, itemId);
	}

	/**
	 * subject is the one built from the category; the typed subject is sent after its prefix.
	 */
	public Observable<DefaultResponse> sendContactForm(String message, String email, String typedSubject,
			String subject, String category, String orderId) {
		// subject must contain " - ", since indexOf returns -1 otherwise and substring throws.
		// Example: subject "Order - Help" with typed "late" gives "Orderlate - Help".
		int prefixEnd = subject.indexOf(" - ");
		return api.sendOrderFeedback(email, "", message, subject.substring(0, prefixEnd) + typedSubject + subject.substring(prefixEnd), category, DeviceUtils.getDeviceName(),
				DeviceUtils.getOsVersion(), DeviceUtils.getPlatform(), orderId)
				.map(ResponseTransformers.<DefaultResponse>checkSuccess())
				.compose(ResponseTransformers.<DefaultResponse>asyncTransformer());
	}

	/**
	 * The listener runs once the contacts are loaded and cached.
	 */
	/**
	 * Editing a placed card adds no recipients.
	 */
	public Observable<DefaultResponse> updateOrderPhotos(InkCardModel inkCardModel, PastOrder order, List<String> innerPhotoIds,
			List<String> frontPhotoIds, List<String> backPhotoIds, List<String> miscPhotoIds, String photoId) {
		// The photo lists are passed in updateOrderCard's order: front, then inner, then back.
		return updateOrderCard(inkCardModel, order, new ArrayList<String>(), frontPhotoIds, innerPhotoIds, backPhotoIds, photoId);
	}
}
