/*
 * Order history detail for ink card orders, extending the card detail screen with folded-card
 * handling and product-detail requests. newInstance wraps the PastOrder with Parceler under
 * "order", and order must be available once super.onCreate returns. setupPreview loads the product
 * to build cardModel and then calls setupCardLayout, and createCardView uses that model for folded
 * orders, so layout depends on that request finishing. Many overrides send flip, padding and
 * fullscreen changes to UkCheckoutCardView when the card view is one, and otherwise defer to the
 * parent. Reordering and option updates load product details and post bus events after a
 * NavigationReset.
 */
package com.pelvobex.cardslib.screens;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.res.ProductDetailResponse;
import com.pelvobex.cardslib.screens.checkout.BaseCheckoutCardView;
import com.pelvobex.cardslib.screens.checkout.UkCheckoutCardView;
import com.pelvobex.cardslib.screens.orderhistory.CardOrderHistoryDetailFragment;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ResourceHelper;

import org.parceler.Parcels;

public class InkOrderHistoryDetailFragment extends CardOrderHistoryDetailFragment {

    /**
     * Set by setupPreview and read by createCardView for folded orders; it stays null if the
     * product detail came back empty.
     */
    private InkCardModel cardModel;

    public static InkOrderHistoryDetailFragment newInstance(PastOrder mItemOrder) {
        InkOrderHistoryDetailFragment fragment = new InkOrderHistoryDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("order", Parcels.wrap(mItemOrder));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected fields are already set when the parent
        // code runs.
        SincerelyApp.getInstance().getComponent().inject(this);
        super.onCreate(savedInstanceState);
        // Orders using the "mydeals" template, in any letter case, get their actions hidden.
        if ("mydeals".equalsIgnoreCase(order.getTemplateName())) {
            setActionsHidden();
        }
    }

    @Override
    protected void onOrderOptionUpdated() {
        // Loads the subproduct's detail by id. On success, navigation is reset first, then
        // ProductDetailLoaded carries the response, the order and this fragment.
        mApiClient.getProductDetail(String.valueOf(order.getSubproduct().getId()))
                .subscribe(new ErrorIgnoringSubscriber<ProductDetailResponse>() {
                    @Override
                    public void onFailure(Throwable error) {
                        CrashLogger.logError("InkNewOrderHistoryDetail", error.getMessage());
                    }

                    @Override
                    public void onSuccess(ProductDetailResponse productDetailResponse) {
                        mBus.post(new Payloads.NavigationReset());
                        mBus.post(new Events.ProductDetailLoaded(productDetailResponse, order, InkOrderHistoryDetailFragment.this));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 66 leads to onCardEdited; every other code gets only the parent's
        // handling.
        if (resultCode == 66) {
            onCardEdited(data);
        }
    }

    @Override
    protected void sendCardAgain() {
        // Uses the reorder variant of the product-detail request, keyed by the same subproduct id.
        mApiClient.getReorderProductDetail(String.valueOf(order.getSubproduct().getId()))
                .subscribe(new ErrorIgnoringSubscriber<ProductDetailResponse>() {
                    @Override
                    public void onFailure(Throwable error) {
                        CrashLogger.logError("InkNewOrderHistoryDetail", error.getMessage());
                        // The send-again control is turned back on so the user can retry after the
                        // failure dialog.
                        sendAgainLayout.setEnabled(true);
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                        builder.setMessage(ResourceHelper.getString(AppResources.Strings.send_again_failed))
                                .setPositiveButton(ResourceHelper.getString(AppResources.Strings.ok), null)
                                .show();
                    }

                    @Override
                    public void onSuccess(ProductDetailResponse productDetailResponse) {
                        // This local variable hides the cardModel field, so sending again leaves
                        // the preview model unchanged.
                        InkCardModel cardModel = InkCardModel.initInkCardFromOrder(productDetailResponse.getProductDetail(), order);
                        // The reset is posted first; the card then opens as a saved card sent
                        // again (CardSelected), as the user goes on with it.
                        mBus.post(new Payloads.NavigationReset());
                        mBus.post(new Events.CardSelected(cardModel));
                    }
                });
    }

    @Override
    protected void populatePrints() {
        super.populatePrints();
    }

    @Override
    protected void refreshPrints() {
        super.refreshPrints();
    }

    @Override
    protected void flipCard() {
        // Folded cards load through the checkout card view instead of the parent's flip.
        if (cardView instanceof UkCheckoutCardView) {
            ((UkCheckoutCardView) cardView).loadCard(784, null);
        } else {
            super.flipCard();
        }
    }

    @Override
    protected void showFullscreenBackground() {
        super.showFullscreenBackground();

        if (cardView instanceof UkCheckoutCardView) {
            ((UkCheckoutCardView) cardView).clearViews();
        }
    }

    @Override
    protected void disableFullscreenClicks() {
        super.disableFullscreenClicks();
        if (cardView instanceof UkCheckoutCardView) {
            ((UkCheckoutCardView) cardView).clearViews();
            // When the card view reports that dependency injection failed, its card listener is
            // cleared.
            if (!((UkCheckoutCardView) cardView).injectDependencies()) {
                ((UkCheckoutCardView) cardView).setCardListener(null);
            }
        }
    }

    @Override
    protected void hideFullscreenBackground() {
        super.hideFullscreenBackground();
        if (cardView instanceof UkCheckoutCardView) {
            ((UkCheckoutCardView) cardView).clearViews();
        }
    }

    @Override
    protected Drawable getPlaceholderImage() {
        return ResourceHelper.getDrawable(AppResources.Drawables.order_placeholder);
    }

    @Override
    protected void setupPreview() {
        // Without a subproduct no request is made, so setupCardLayout is not called from here.
        if (order.getSubproduct() == null) {
            return;
        }
        mApiClient.getProductDetail(String.valueOf(order.getSubproduct().getId()))
                .subscribe(new ErrorIgnoringSubscriber<ProductDetailResponse>() {
                    @Override
                    public void onSuccess(ProductDetailResponse response) {
                        product = response.getProductDetail();
                        // A null product leaves cardModel as it was, but setupCardLayout still
                        // runs.
                        if (product != null) {
                            cardModel = InkCardModel.initInkCardFromOrder(response.getProductDetail(), order);
                        }
                        setupCardLayout();
                    }
                });
    }

    @Override
    protected View createCardView() {
        // Folded orders use UkCheckoutCardView built from cardModel; all other orders get the
        // parent's card view.
        if (order.isFolded()) {
            return new UkCheckoutCardView(getContext(), cardModel, true);
        } else {
            return super.createCardView();
        }
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    protected void enableFullscreenClicks() {
        super.enableFullscreenClicks();
        if (cardView instanceof BaseCheckoutCardView) {
            ((BaseCheckoutCardView) cardView).updateView();
        }
    }

    @Override
    protected boolean isTablet() {
        // Reports the order's folded flag, not the device type, and gives false while order is
        // null.
        return order != null && order.isFolded();
    }

    @Override
    protected void resetFlip() {
        // For the checkout card view, a reset is done by passing it a tap.
        if (cardView instanceof UkCheckoutCardView) {
            ((UkCheckoutCardView) cardView).onTap();
        } else {
            super.resetFlip();
        }
    }

    @Override
    protected float getCardPaddingLeft() {
        if (cardView instanceof UkCheckoutCardView) {
            // Padding comes from the checkout card view's content padding when present, and from
            // the parent otherwise.
            return ((UkCheckoutCardView) cardView).getContentHorizontalPadding();
        }
        return super.getCardPaddingLeft();
    }

    @Override
    protected float getCardPaddingTop() {
        if (cardView instanceof UkCheckoutCardView) {
            return ((UkCheckoutCardView) cardView).getContentVerticalPadding();
        }
        return super.getCardPaddingTop();
    }
}
