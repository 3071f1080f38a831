/*
 * Reads and writes saved note cards and cached network data through the Reservoir key-value store,
 * returning results as RxJava 1 observables. loadCachedCards is the base read of the saved card
 * list; loadCachedCard and deleteCachedCards chain onto it with flatMap, and purgeOldCards chains
 * a delete onto it. Each observable is composed with the async transformer, which sets where the
 * work runs. Read failures are logged and produce an empty list or a null card, not an error.
 */
package com.pelvobex.android.ink.util;

import android.text.TextUtils;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.misc.CategoryListResponse;
import com.pelvobex.cardslib.network.responses.product.ProductListResponse;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.display.PictureFiles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class InkCardCache {

    /**
     * <p>Loads the note card that has been saved on the device.
     *
     * @param productId
     *         the product id corresponding to the card
     *
     * @return If the saved card matches the product id, then the returned observable will emit it.
     * Otherwise the returned observable will emit null.
     */
    public static Observable<InkCardModel> loadCachedCard(String productId) {
        // This chains on the list load, but the card itself is read from the single-card entry
        // under its own key.
        return loadCachedCards().flatMap(new Func1<List<InkCardModel>, Observable<InkCardModel>>() {
            @Override public Observable<InkCardModel> call(List<InkCardModel> inkCardModels) {

                InkCardModel result = null;
                try {
                    final String INKCARDMODEL_KEY = "card_cache_model";
                    result = Reservoir.get(INKCARDMODEL_KEY, InkCardModel.class);

                    // only return the result if the card's productId exists and matches
                    // the productId in the lookup
                    boolean conditionsValidated =
                            result != null && TextUtils.equals(result.getProductId(), productId)
                                    && !TextUtils.isEmpty(productId);
                    result = conditionsValidated ? result : null;

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return Observable.just(result);
            }
        }).compose(ResponseTransformers.<InkCardModel>asyncTransformer());
    }

    /**
     * Returns a list of cards saved on the device
     */
    public static Observable<List<InkCardModel>> loadCachedCards() {
        return Observable.create(new Observable.OnSubscribe<List<InkCardModel>>() {
            @Override public void call(Subscriber<? super List<InkCardModel>> subscriber) {
                emitCachedCards(subscriber);
            }

            void emitCachedCards(Subscriber<? super List<InkCardModel>> subscriber) {
                // Starting from an empty list means a missing or unreadable entry emits an empty
                // list.
                List<InkCardModel> cards = new ArrayList<>();
                try {
                    cards.addAll(
                            (List<InkCardModel>) Reservoir.get("key_cards",
                                    new TypeToken<List<InkCardModel>>() {
                                    }.getType()));
                } catch (Exception e) {
                    CrashLogger.logError(CacheStore.class, "Could not get list of cards.", e);
                }

                // Sort cards in reverse natural order
                Collections.sort(cards,Collections.<InkCardModel>reverseOrder());

                // Skips emission if the subscriber left during the read.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                subscriber.onNext(cards);
                subscriber.onCompleted();

            }
        }).compose(ResponseTransformers.<List<InkCardModel>>asyncTransformer());
    }

    /**
     * <p>Deletes the given note cards from the device cache
     *
     * @param cards
     *      the cards to delete
     *
     * @return
     *      the list of the cards that remain saved
     */
    public static Observable<List<InkCardModel>>deleteCachedCards(final List<InkCardModel> cards) {
        return loadCachedCards().flatMap(new Func1<List<InkCardModel>, Observable<List<InkCardModel>>>() {
            @Override
            public Observable<List<InkCardModel>> call(List<InkCardModel> inkCardModels) {
                // Each card deletes its own data, then leaves the list. remove matches by equals,
                // so a card equal to no stored one is still deleted but leaves the list unchanged.
                for (InkCardModel cardToDelete : cards) {
                    cardToDelete.delete();
                    inkCardModels.remove(cardToDelete);
                }

                try {
                    // The remaining list replaces the stored one; a write failure is logged and
                    // the list is still emitted.
                    Reservoir.put("key_cards", inkCardModels);
                } catch (Exception e) {
                    CrashLogger.logError(PictureFiles.class, "Failed deleting saved card", e);
                }

                return Observable.just(inkCardModels);
            }
        }).compose(ResponseTransformers.<List<InkCardModel>>asyncTransformer());
    }

    /**
     * Caches products and categories
     */
    public static void cacheNetworkData(SincerelyApiClient apiClient) {
        // The two requests run independently; on failure the subscriber ignores the error and
        // nothing is cached for that request.
        apiClient.loadProductList().subscribe(new ErrorIgnoringSubscriber<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse response) {
                CacheStore.cacheProducts(response.getProducts());
            }
        });

        apiClient.loadCategoryList().subscribe(
                new ErrorIgnoringSubscriber<CategoryListResponse>() {
                    @Override public void onSuccess(CategoryListResponse response) {
                        CacheStore.cacheCategoryResponse(response);
                    }
                }
        );
    }

    /**
     * Purges all saved cards with a date older than 30 days
     */
    public static void purgeOldCards() {
        // Errors and completion are ignored; only a delivered list triggers the purge.
        loadCachedCards().subscribe(new Subscriber<List<InkCardModel>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<InkCardModel> inkCardModels) {
                purgeOld(inkCardModels);
            }

            void purgeOld(List<InkCardModel> inkCardModels) {
                Calendar calendar = Calendar.getInstance();
                long currentDate = calendar.getTimeInMillis();

                List<InkCardModel> itemsToRemove = new ArrayList<>();

                for (int i = 0; i < inkCardModels.size(); i++) {
                    InkCardModel model = inkCardModels.get(i);
                    long savedDate = model.getDateSaved().getTime();

                    // check for any cards with a date that constitutes 30 days
                    if (currentDate - savedDate > 2592000000L) {
                        itemsToRemove.add(model);
                    }
                }

                // Runs even when nothing qualifies, which rewrites the stored list unchanged.
                deleteCachedCards(itemsToRemove).subscribe(
                        new ErrorIgnoringSubscriber<List<InkCardModel>>() {
                            @Override public void onSuccess(List<InkCardModel> remaining) {
                            }
                        });
            }
        });
    }

}
