/*
 * Disk cache of card models, kept in Reservoir under two keys: a single card under
 * "card_cache_model" and a list of recent cards under "key_cards". getCards reads the list and
 * sorts it in reverse natural order, and the other list methods build on it. findCard searches the
 * list, saveCardToList rewrites it with the card at the front and at most 40 entries, and the
 * delete methods remove cards and write the rest back. persistSnapshot saves a front snapshot
 * image before putting the card in the list.
 */
package com.pelvobex.cardslib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.reflect.TypeToken;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.ResponseTransformers;
import com.pelvobex.cardslib.util.android.CacheStore;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.PictureFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

public class CardCache {

    public static void saveCard(final InkCardModel card) {
        // Fire-and-forget: the subscriber never gets onNext or onCompleted, and a failed write is
        // only logged.
        Observable.create(new Observable.OnSubscribe<InkCardModel>() {
            @Override
            public void call(Subscriber<? super InkCardModel> observer) {
                try {
                    Reservoir.put("card_cache_model", card);
                    CrashLogger.logDebug(CacheStore.class, "Saved card.");
                } catch (Exception e) {
                    CrashLogger.logError(CacheStore.class, "Failed to save card.", e);
                }
            }
        })
                .compose(ResponseTransformers.asyncTransformer()).subscribe();
    }

    /**
     * Emits one item: the first non-null card whose product id equals productId, or null when none
     * matches. An empty productId never matches.
     */
    public static Observable<InkCardModel> findCard(final String productId) {
        return getCards().flatMap(new Func1<List<InkCardModel>, Observable<InkCardModel>>() {
            @Override
            public Observable<InkCardModel> call(List<InkCardModel> inkCardModels) {
                InkCardModel result = null;
                for (InkCardModel card : inkCardModels) {
                    if (card != null
                            && (TextUtils.equals(card.getProductId(), productId) && !TextUtils.isEmpty(productId))) {
                        result = card;
                        break;
                    }
                }
                return Observable.just(result);
            }
        }).compose(ResponseTransformers.asyncTransformer());
    }

    /**
     * Only one branch runs. With an in-memory snapshot bitmap, the bitmap is scaled with
     * scaleToFit(…, 435) and saved asynchronously, and the returned path is stored on the card
     * before it goes into the list. Without a bitmap, the card is added only if it already has a
     * snapshot path; otherwise nothing is saved.
     */
    public static void persistSnapshot(InkCardModel card) {
        if (card.getCardFrontSnapshot() != null) {
            Subscriber<String> o = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed image save is logged, and the card is then not added to the list.
                    CrashLogger.logError("InkCacheUtil", e.getMessage());
                }

                @Override
                public void onNext(String filePath) {
                    card.setCardFrontSnapshotPath(filePath);
                    saveCardToList(card);
                }
            };

            Bitmap bitmap = ImageUtils.scaleToFit(card.getCardFrontSnapshot(), 435);
            ImageUtils.saveImageAsync(SincerelyApp.getInstance(), bitmap, null).subscribe(o);
        } else if (!TextUtils.isEmpty(card.getCardFrontSnapshotPath())) {
            saveCardToList(card);
        }
    }

    public static void saveCardToList(final InkCardModel card) {
        // onError is empty. A failed Reservoir read inside getCards already arrives here as an
        // empty list rather than as an error.
        getCards().compose(ResponseTransformers.asyncTransformer()).subscribe(new Observer<List<InkCardModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<InkCardModel> inkCardModels) {

                // drop an earlier copy of the same product from the list
                for (InkCardModel savedCard : inkCardModels) {
                    // Product ids are compared with equals, so the card's product id must be
                    // non-null. Only the first match is removed, and the break stops iteration
                    // over the list that was just modified.
                    if (card.getProductId().equals(savedCard.getProductId())) {
                        inkCardModels.remove(savedCard);
                        break;
                    }
                }

                // Then removes an entry equal to card under InkCardModel's equals, if one is
                // present.
                inkCardModels.remove(card);
                int listSize = inkCardModels.size();
                // Caps the list at 40. For example, with 40 entries left after the removals, the
                // last entry in the reverse-sorted order is removed and its delete() is called.
                // Adding card then brings the size back to 40.
                if (listSize >= 40) {
                    InkCardModel lastModel = inkCardModels.remove(listSize - 1);
                    lastModel.delete();
                }

                card.setDateSaved(new Date());
                inkCardModels.add(0, card);
                try {
                    Reservoir.put("key_cards", inkCardModels);
                    CrashLogger.logDebug(CacheStore.class, "Saved cards.");
                } catch (Exception e) {
                    CrashLogger.logError(CacheStore.class, "Failed to save card.", e);
                }
            }
        });
    }

    public static Observable<List<InkCardModel>> getCards() {
        Observable<List<InkCardModel>> listObservable = Observable.create(new Observable.OnSubscribe<List<InkCardModel>>() {
            @Override
            public void call(Subscriber<? super List<InkCardModel>> observer) {
                List<InkCardModel> cards = new ArrayList<>();
                try {
                    // Missing or unreadable data is logged and gives an empty list, so subscribers
                    // see an empty list rather than an error.
                    cards.addAll(Reservoir.<List<InkCardModel>>get("key_cards", new TypeToken<List<InkCardModel>>() {}.getType()));
                } catch (Exception e) {
                    CrashLogger.logError(CacheStore.class, "Could not get list of cards.", e);
                }

                // Requires InkCardModel to be Comparable; the cards are sorted in descending
                // natural order.
                Collections.sort(cards, Collections.reverseOrder());

                if(observer.isUnsubscribed()) {
                    return;
                }

                observer.onNext(cards);
                observer.onCompleted();
            }
        });

        listObservable = listObservable.compose(ResponseTransformers.asyncTransformer());

        return listObservable;
    }

    public static Observable<List<InkCardModel>> deleteCards(final List<InkCardModel> cards) {
        return getCards().flatMap(new Func1<List<InkCardModel>, Observable<List<InkCardModel>>>() {
            @Override
            public Observable<List<InkCardModel>> call(List<InkCardModel> inkCardModels) {
                // Each card's delete() is called even if the card is not in the stored list.
                // Removal from the list relies on equals.
                for (InkCardModel card : cards) {
                    card.delete();
                    inkCardModels.remove(card);
                }

                try {
                    Reservoir.put("key_cards", inkCardModels);
                } catch (Exception e) {
                    CrashLogger.logError(PictureFiles.class, "Failed deleting saved card", e);
                }

                return Observable.just(inkCardModels);
            }
        }).compose(ResponseTransformers.asyncTransformer());
    }

    public static Observable<List<InkCardModel>> deleteCard(final InkCardModel card) {
        return getCards().flatMap(new Func1<List<InkCardModel>, Observable<List<InkCardModel>>>() {
            @Override
            public Observable<List<InkCardModel>> call(List<InkCardModel> inkCardModels) {
                // Single-card form of deleteCards. It emits the remaining list after writing it
                // back, even when the write failed and was only logged.
                card.delete();
                inkCardModels.remove(card);

                try {
                    Reservoir.put("key_cards", inkCardModels);
                } catch (Exception e) {
                    CrashLogger.logError(PictureFiles.class, "Failed deleting saved card", e);
                }

                return Observable.just(inkCardModels);
            }
        }).compose(ResponseTransformers.asyncTransformer());
    }
}
