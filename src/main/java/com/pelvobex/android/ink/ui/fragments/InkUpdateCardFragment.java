/*
 * Lets the user edit the card of a past order, reusing the card customization screen with the
 * premium switch hidden and an "Update Card" button. The card is rebuilt from the order and
 * product detail in initArguments. Pressing the bottom button copies the edited fields into the
 * card, marks it as an update and posts it on the bus. The photo ids that come back in a
 * RetreivePhotosEvent are sent to updateInkCard. On completion, the new URLs, style and back
 * message go to the target fragment before this screen pops itself off the back stack.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.PhotoModel;
import com.pelvobex.lib.model.orderhistory.PastOrder;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.network.model.CardApiModule;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class InkUpdateCardFragment extends InkCardCustomizeFragment {

    private static final String TAG = "InkCustomizeMessageFrag";
    private static final String BOTTOM_TEXT_UPDATE_MESSAGE = "Update Card";
    protected static final String EXTRA_ORDER = "order";


    private PastOrder mOrder;

    public static InkUpdateCardFragment newInstance(ProductDetail productDetail, PastOrder order) {
        InkUpdateCardFragment inkUpdateCardFragment = new InkUpdateCardFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ORDER, Parcels.wrap(order));
        args.putParcelable("product_detail", Parcels.wrap(productDetail));

        inkUpdateCardFragment.setArguments(args);

        return inkUpdateCardFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setBackPressToDefault();
        mCardView.setFlippable(true);

        return v;
    }

    @Override
    protected void initArguments() {
        mOrder = (PastOrder) Parcels.unwrap(getArguments().getParcelable(EXTRA_ORDER));
        // The key matches the one used for the product detail in newInstance.
        mProductDetail = (ProductDetail) Parcels.unwrap(getArguments().getParcelable("product_detail"));

        mInkCard = new InkCard(new Date());
        mInkCard.setBackMessage(mOrder.getMessage());
        mInkCard.setPhotoPaths(mOrder.getFrontPhotoUrls());
        mInkCard.setFrontMessages(mOrder.getFrontMessages());
        mInkCard.setProductDetail(mProductDetail);

        // The stored font size is text; it is parsed only when non-empty, and Float.valueOf throws
        // NumberFormatException on text that is not a number.
        if (!TextUtils.isEmpty(mOrder.getMessageFontSize())) {
            mInkCard.setMessageFontSize(Float.valueOf(mOrder.getMessageFontSize()));
        }

        mInkCard.setTemplateTypeName(mOrder.getTemplateType());

        List<Style> styles = mProductDetail.getClassicStyles();

        Style orderStyle = null;
        int position = -1;

        // Style ids are matched without regard to case against the order's style id as text. With
        // no match, the card gets a null style and position -1.
        for (int i = 0; i < styles.size(); i++) {

            Style style = styles.get(i);
            if (style.getId().equalsIgnoreCase(String.valueOf(mOrder.getStyleId()))) {
                orderStyle = style;
                position = i;
                break;
            }
        }
        mInkCard.setStyle(orderStyle, position);
        // Called after every field is set, so the card is flagged as populated only once it holds
        // the order's full contents.
        mInkCard.setIsPopulated();
    }

    /**
     * Overridden so that the switch and accompanying views do not appear on Ink Card Edit
     */
    @Override
    protected void initGlobalLayoutListener() {
        super.initGlobalLayoutListener();

        mPremiumSwitch.setVisibility(View.GONE);
        mImageViewCTAarrow.setVisibility(View.GONE);
    }

    @Override
    protected void setBackPressToDefault() {
        // The override codes 10 and 2 are posted as they stand; the listening side decides what
        // they do.
        mBus.post(new DeviceUtil.BackPressOverrideEvent(10));
        mBus.post(new DeviceUtil.HomePressOverrideEvent(2));
    }

    @Override
    protected void fadePremiumSwitchIn() {

    }

    @Override
    protected void crossFadeBottomControls(int cardSide) {
        // Only side 380 shows the style selector; every other side fades it out over 250 ms. The
        // text indicators are reset either way.
        if (cardSide == 380) {
            AnimationUtil.fadeIn(mStyleSelector, 250, 0, null);
        } else {
            AnimationUtil.fadeOut(mStyleSelector, 250, 0, null);
        }

        showTextIndicators(-1, false, 1);
    }

    @Override
    protected void handleBottomText() {
        mTextViewBottomText.setText(BOTTOM_TEXT_UPDATE_MESSAGE);
    }

    @Override
    protected void bottomButtonClicked() {
        showProgressDialog();
        // The card view's current edits are copied into mInkCard before posting, so the module
        // receives the latest content.
        mCardView.populateInkCardFields(mInkCard);
        mInkCard.setUpdateOrder(true);
        mBus.post(new InkBusClasses.SetInkCardInModuleEvent(mInkCard));
    }

    @Subscribe
    public void receivePhotoIds(CardApiModule.RetreivePhotosEvent e) {
        HashMap<Integer, PhotoModel> frontTextMap = e.getFrontTextImageMap();
        HashMap<Integer, PhotoModel> photosMap = e.getPhotosMap();

        List<String> frontTextIds = new ArrayList<>();

        // Both maps must have keys 0 to size-1, and each entry's position may not exceed the
        // list's current size. For example, positions 0, 1, 2 in key order give [id0, id1, id2],
        // but position 1 arriving first on an empty list throws IndexOutOfBoundsException.
        for (int i = 0; i < frontTextMap.size(); i++) {
            String photoId = frontTextMap.get(i).getSnapiId();
            int position = frontTextMap.get(i).getPosition();
            frontTextIds.add(position, photoId);

        }

        // Declared final because the completion handler below reads it.
        final List<String> frontPhotoUrls = new ArrayList<>();
        List<String> photoIds = new ArrayList<>();

        for (int i = 0; i < photosMap.size(); i++) {
            String photoId = photosMap.get(i).getSnapiId();
            int position = photosMap.get(i).getPosition();
            photoIds.add(position, photoId);
            frontPhotoUrls.add(position, photosMap.get(i).getPhotoUrl());
        }

        mApiClient.updateInkCard(mInkCard, mOrder, frontTextIds, photoIds, e.getBackTextPhotoId())
                  .subscribe(new Subscriber<DefaultResponse>() {
                      @Override
                      public void onCompleted() {

                          Intent intent = new Intent();
                          mCardView.populateInkCardFields(mInkCard);


                          // style_position is the style id parsed as an integer, so a non-numeric
                          // id makes Integer.valueOf throw.
                          intent.putStringArrayListExtra("list_urls", (ArrayList<String>) frontPhotoUrls);
                          if (mInkCard.getStyle() != null) {
                              intent.putExtra("style_position", Integer.valueOf(mInkCard.getStyle().getId()));
                          }
                          intent.putExtra("back_message", mInkCard.getBackMessage());

                          // The result goes straight to the target fragment's onActivityResult
                          // with fixed codes 465 and 66, not through the activity.
                          getTargetFragment().onActivityResult(465, 66, intent);

                          hideProgressDialog();
                          getFragmentManager().popBackStack();
                      }

                      @Override
                      public void onError(Throwable e) {
                          // Errors are logged and the progress dialog is hidden. The back stack
                          // is popped in onCompleted alone.
                          LogUtil.logError(TAG, e.getMessage());
                          hideProgressDialog();
                      }

                      @Override
                      public void onNext(DefaultResponse defaultResponse) {

                      }
                  });
    }

    private void showBackConfirmationDialog() {
        DialogFactory.makeDialogWithTwoButtonsOneListener(
                getActivity(),
                getString(R.string.edit_card_fragment_back_dialog_title),
                getString(R.string.edit_card_fragment_back_dialog_text),
                ResHelper.getStringByResId(android.R.string.yes),
                ResHelper.getStringByResId(android.R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Clears the back-press override with code 0 before leaving, so later back
                        // presses are not intercepted.
                        mBus.post(new DeviceUtil.BackPressOverrideEvent(0));
                        getFragmentManager().popBackStack();
                    }
                });
    }
}
