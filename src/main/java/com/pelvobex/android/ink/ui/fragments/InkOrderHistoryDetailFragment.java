/*
 * Shows details of one past card order and lets the user edit it or send it again. Both actions
 * fetch the product detail for the order's subproduct and then post bus events. Edit posts
 * EditCardClicked with this fragment attached, and send-again posts a rebuilt InkCard. When an
 * activity result with code 66 returns, the preview is reset to a placeholder and the order is
 * fetched again and redrawn. mOrder is the shared state that all of these paths read and replace.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.model.response.OrderListResponse;
import com.pelvobex.lib.network.model.response.ProductDetailResponse;
import com.pelvobex.lib.ui.fragments.CardOrderHistoryDetailFragment;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.anim.AnimationUtil;

import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class InkOrderHistoryDetailFragment extends CardOrderHistoryDetailFragment {
    private static final String TAG = "InkNewOrderHistoryDetai";


    public static InkOrderHistoryDetailFragment newInstance(PastOrder order) {
        InkOrderHistoryDetailFragment inkOrderHistoryDetailFragment = new InkOrderHistoryDetailFragment();
        Bundle args = new Bundle();
        // The order is stored under the key "order"; the base class reads it from there.
        args.putParcelable("order", Parcels.wrap(order));
        inkOrderHistoryDetailFragment.setArguments(args);
        return inkOrderHistoryDetailFragment;
    }

    @Override
    protected void goToEditCardFragment() {
        // The product id is sent as a string. A failed fetch is only logged, so the user sees no
        // navigation.
        mApiClient.getInkProductDetail(String.valueOf(mOrder.getSubproduct().getId()))
                .subscribe(new Subscriber<ProductDetailResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(ProductDetailResponse productDetailResponse) {
                        // The history-changed event is posted first, then the edit request. The
                        // request carries this fragment so that the result can come back to
                        // onActivityResult here.
                        mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
                        mBus.post(new InkBusClasses.EditCardClicked(productDetailResponse,
                                mOrder, InkOrderHistoryDetailFragment.this));
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // Only result code 66 refreshes the card; every other code is ignored after the base
            // class has handled it.
            case 66:
                refreshCard(data);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSendAnotherSelected() {
        mApiClient.getInkProductDetail(String.valueOf(mOrder.getSubproduct().getId()))
                .subscribe(new Subscriber<ProductDetailResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(ProductDetailResponse productDetailResponse) {
                        // The card is rebuilt from the stored order plus the freshly fetched
                        // product detail, then posted as a send-again event.
                        InkCard InkCard = initInkCard(productDetailResponse.getProductDetail());
                        mBus.post(new SynergyBusClasses.OrderHistoryChangedEvent());
                        mBus.post(new InkBusClasses.GoToSendAnotherInkCardEvent(InkCard));
                    }
                });


    }

    private InkCard initInkCard(ProductDetail productDetail) {
        InkCard inkCard = new InkCard(new Date());
        inkCard.setBackMessage(mOrder.getMessage());
        inkCard.setPhotoPaths(mOrder.getFrontPhotoUrls());
        inkCard.setFrontMessages(mOrder.getFrontMessages());
        inkCard.setProductDetail(productDetail);

        // The font size is stored as a string and parsed only when non-empty; otherwise the card
        // keeps its default size.
        if (!TextUtils.isEmpty(mOrder.getMessageFontSize())) {
            inkCard.setMessageFontSize(Float.valueOf(mOrder.getMessageFontSize()));
        }

        inkCard.setTemplateTypeName(mOrder.getTemplateType());

        List<Style> styleList = productDetail.getClassicStyles();
        Style style = null;
        int styleIndex = -1;
        // The order's numeric style id is compared as text against each classic style id, ignoring
        // case. For example, a style id of 12 matches a style whose id is "12".
        for (int i = 0; i < styleList.size(); i++) {
            Style candidate = styleList.get(i);
            if (candidate.getId().equalsIgnoreCase(String.valueOf(mOrder.getStyleId()))) {
                style = candidate;
                styleIndex = i;
                break;
            }
        }

        // If no style matches, the card gets a null style with index -1.
        inkCard.setStyle(style, styleIndex);
        inkCard.setIsPopulated();
        return inkCard;
    }

    @Override
    protected void populateRecipients() {
        super.populateRecipients();
    }

    @Override
    protected void updateRecipients() {
        super.updateRecipients();
    }

    @Override
    protected void onStartZoomingIn() {
        super.onStartZoomingIn();
    }

    @Override
    protected void onEndZoomingOut() {
        super.onEndZoomingOut();
    }


    @Override
    protected Drawable getPlaceHolderDrawable() {
        return ResHelper.getDrawable(R.drawable.order_history_placeholder);
    }


    private void refreshCard(Intent data) {
        mImageViewPreview.setImageDrawable(ResHelper.getDrawable(R.drawable.order_history_placeholder));
        // The background alpha is set to 0 so that only the placeholder shows while the order
        // reloads.
        mImageViewPreview.getBackground().setAlpha(0);

        mImageViewZoomIcon.setVisibility(View.GONE);
        mImageViewShareIcon.setVisibility(View.GONE);

        showProgressDialog();
        // The zoom and share icons stay hidden until the reload finishes. Both onNext and onError
        // fade them back in over 200 ms, and each path hides the progress dialog.
        mApiClient.getOrder(mOrder.getOrderId()).subscribe(new Subscriber<OrderListResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError(TAG, e.getMessage());
                hideProgressDialog();
                AnimationUtil.fadeIn(mImageViewShareIcon, 200, 0, null);
                AnimationUtil.fadeIn(mImageViewZoomIcon, 200, 0, null);
            }

            @Override
            public void onNext(OrderListResponse orderListResponse) {
                // The response is expected to hold the refreshed order at index 0. That order
                // replaces mOrder before the preview is redrawn from it.
                mOrder = (PastOrder) orderListResponse.getOrders().get(0);
                initPreview();
                AnimationUtil.fadeIn(mImageViewShareIcon, 200, 0, null);
                AnimationUtil.fadeIn(mImageViewZoomIcon, 200, 0, null);
            }
        });

        // These values come from the edit result: front photo URLs, style position (0 if absent)
        // and back message. They are written onto mOrder after the reload request has been
        // subscribed.
        mOrder.setFrontPhotoUrls(data.getStringArrayListExtra("list_urls"));
        mOrder.setStyleId(data.getIntExtra("style_position", 0));
        mOrder.setMessage(data.getStringExtra("back_message"));
    }
}
