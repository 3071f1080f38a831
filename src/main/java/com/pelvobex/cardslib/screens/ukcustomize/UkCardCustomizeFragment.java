/*
 * Drives the folded-card customize screen by binding a card, product and optional past order from
 * the fragment arguments to a UkCardCustomizeView and routing lifecycle, keyboard, photo,
 * permission, signature and event-bus input into it. onCreate reads the arguments and fills the
 * activity-scoped ContactImageViewModel before getFragmentContentView builds the view from the
 * product, card and host activity callbacks. The bus subscriber is registered in onStart and
 * unregistered in onStop, which also saves a draft through a CardModelUpdater that onResume
 * creates after the first layout pass. A KeyboardHeightPopup is recreated on each resume and
 * reports heights back through onKeyboardChanged. For a past order, a photo snapshot event sends
 * the photo ids to the API and returns the result to the target fragment.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.activities.SignatureActivity;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.SessionLauncher;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.misc.callbacks.StringTableProvider;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.network.CardEditorBase;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.screens.checkout.TemplateSelector;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactImageViewModel;
import com.pelvobex.cardslib.screens.gifts.GiftCartManager;
import com.pelvobex.cardslib.screens.orderhistory.models.PastOrder;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UKCardFrontView;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureDialog;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureFileFinder;
import com.pelvobex.cardslib.screens.ukcustomize.multisig.SignatureListener;
import com.pelvobex.cardslib.util.CardCache;
import com.pelvobex.cardslib.util.CardModelUpdater;
import com.pelvobex.cardslib.util.GiftCardCache;
import com.pelvobex.cardslib.util.KeyboardChangeListener;
import com.pelvobex.cardslib.util.KeyboardHeightPopup;
import com.pelvobex.cardslib.util.KeyboardUtils;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.IntentHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.model.CustomMessage;
import com.pelvobex.libcommons.model.PhotoRecord;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.squareup.otto.Subscribe;

import org.parceler.Parcels;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Receives finished bitmaps from UkBitmapExporter, signature choices and deletions from
 * SignatureDialog, and keyboard height changes from KeyboardHeightPopup.
 */
public class UkCardCustomizeFragment extends BaseFragment implements UkBitmapExporter.BitmapSaveCallback,
        SignatureListener, KeyboardChangeListener {
    /**
     * Either unwrapped from the "ink_card" argument or created fresh with the current date in
     * readArguments; a bus event may replace it later with an update-order card.
     */
    protected InkCardModel cardModel;
    /**
     * Comes from the "ink_product" argument, or from the card's product detail when a card
     * argument is present.
     */
    protected InkProduct product;
    private boolean hasPastOrder;
    private boolean hasExistingCard;

    private PastOrder pastOrder;
    /**
     * Set only when the host activity implements StringTableProvider, yet getFragmentContentView
     * and onResume call it without a null check, so the host must implement it.
     */
    private StringTableProvider activityCallbacks;
    protected UkCardCustomizeView customizeView;
    /**
     * Stays null until the first global layout after onResume, so a stop before then saves no
     * draft.
     */
    private CardModelUpdater cardSaver;
    private MenuItem colorMenuItem;
    private SignatureDialog signatureDialog;
    /**
     * Recreated on every resume, loses its listener on pause and is released on destroy.
     */
    private KeyboardHeightPopup photoLoader;
    protected ContactImageViewModel messageViewModel;
    /**
     * Built with this fragment as its callback, so captured or picked images come back through
     * onImageReady.
     */
    private UkBitmapExporter photoPicker = new UkBitmapExporter(this);

    /**
     * Puts only the card into the arguments; readArguments then takes the product from the card,
     * and getFragmentContentView applies no string-table filters because "ink_product" is absent.
     */
    public static UkCardCustomizeFragment newInstanceForCard(InkCardModel cardModel) {
        UkCardCustomizeFragment fragment = new UkCardCustomizeFragment();
        Bundle b = new Bundle();
        b.putParcelable("ink_card", Parcels.wrap(cardModel));
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Both arguments set, so readArguments marks hasPastOrder and hasExistingCard and the view is
     * put in update mode.
     */
    public static UkCardCustomizeFragment newInstanceForOrder(InkCardModel card, PastOrder pastOrder) {
        UkCardCustomizeFragment fragment = new UkCardCustomizeFragment();
        Bundle b = new Bundle();
        b.putParcelable("order", Parcels.wrap(pastOrder));
        b.putParcelable("ink_card", Parcels.wrap(card));
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Puts only the product into the arguments, so readArguments creates a new card dated now for
     * it.
     */
    public static UkCardCustomizeFragment newInstanceForProduct(InkProduct product) {
        UkCardCustomizeFragment fragment = new UkCardCustomizeFragment();
        Bundle b = new Bundle();
        b.putParcelable("ink_product", Parcels.wrap(product));
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SincerelyApp.getInstance().getComponent().inject(this);

        // Must run before setupContacts, which reads the cardModel filled here, and before the
        // product id use below.
        readArguments();
        setupContacts();

        if (getActivity() instanceof StringTableProvider) {
            activityCallbacks = (StringTableProvider) getActivity();
        }

        hideProgressDialog();
        // Update the active product id & delete the cart if it's a different one
        if (!isCustomMessageMode()) {
            if (!GiftCardCache.INSTANCE.isActiveCard(product.getId())) {
                GiftCardCache.INSTANCE.setActiveCardId(product.getId());
            }
            if (GiftCartManager.getInstance().isDifferentStore(product.getId())) {
                GiftCartManager.getInstance().clearAll();
            }
        }

        // An existing card or past order drops the cached gift-card state and the cart item,
        // whatever the mode.
        if (hasExistingCard || hasPastOrder) {
            GiftCardCache.INSTANCE.clear();
            GiftCartManager.getInstance().deleteItem();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (customizeView != null) {
            customizeView.applyDieCutTier();
        }
        // Paired with the unregister in onStop, so the subscriber only receives events while the
        // fragment is started.
        mBus.register(busSubscriber);
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * The view model is scoped to the activity and shared; it is cleared first, then each custom
     * message's address book id is recorded as a loaded key, which loadCacheCustomMessages later
     * checks.
     */
    protected void setupContacts() {
        messageViewModel = ViewModelProviders.of(getActivity()).get(ContactImageViewModel.class);
        messageViewModel.clearAll();

        if (cardModel == null)
            return;
        for (int i = 0, l = cardModel.getCustomMessageList().size(); i < l; i++) {
            CustomMessage msg = cardModel.getCustomMessageList().get(i);
            messageViewModel.addLoadedKey(msg.getAddressbookId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In function state 891, leaving the screen also ends the text editing.
        if (customizeView.getFunctionState() == 891) {
            customizeView.finishEditing();
        }

        // Detaches the fragment so keyboard changes are not delivered while paused; onResume
        // installs a new popup.
        if (photoLoader != null) {
            photoLoader.setListener(null);
        }
    }

    @Override
    public void onStop() {
        // Pending view state is cancelled before the draft is built, and the draft is saved after
        // super.onStop.
        customizeView.cancelPendingState();
        mBus.unregister(busSubscriber);
        super.onStop();
        saveCardDraft();
    }

    /**
     * A no-op until ensureCardSaver has run; otherwise the card is rebuilt from the current view
     * state and handed to the updater.
     */
    protected void saveCardDraft() {
        if (cardSaver != null) {
            InkCardModel card = buildCardModel();
            cardSaver.updateCard(card);
        }
    }

    @Override
    public void onDestroy() {
        // reset the folded flag when closing the customize screen
        TemplateSelector.setFoldedFlag(false);
        super.onDestroy();
        if (photoLoader != null) {
            photoLoader.release();
        }
    }

    @Subscribe
    public void onCardCustomizerDoneClicked(UkEvents.ClearEvent event) {
        // Closes the customizer only if it is showing, so a done click with it hidden has no
        // effect.
        if (customizeView.getCardCustomizerView().getVisibility() == View.VISIBLE) {
            customizeView.closeCardCustomizer();
        }
    }

    /**
     * The portrait height is stored on every call, before the early return, while the landscape
     * height is not used. The layout is adjusted only for a positive height with no photo picker
     * showing; for example, a height of 0 when the keyboard closes only stores 0.
     */
    @Override
    public void onKeyboardChanged(int portraitHeight, int landscapeHeight) {
        customizeView.setKeyboardHeight(portraitHeight);
        SelectPhotoBottomView photoPickerContainer;
        // The front side without custom fonts doesn't apply the keyboard height
        if (customizeView.getCardView().getCurrentShownSide() instanceof UKCardFrontView) {
            if (cardModel.isFrontCustomFontDisabled()) {
                return;
            }
        }
        photoPickerContainer = customizeView.getPhotoPicker();
        if (portraitHeight > 0 && (photoPickerContainer == null || !photoPickerContainer.isPhotoPickerShown())) {
            customizeView.adjustForKeyboard(portraitHeight);
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The toolbar is hidden because the custom view supplies the screen's controls; the
        // gift-card flag of the product decides whether the message view model is enabled.
        mToolbar.setVisibility(View.GONE);
        messageViewModel.enabled = product.isEnableGiftCard();
        customizeView = new UkCardCustomizeView(getContext(), getChildFragmentManager(), getRootView());
        customizeView.setInCustomMessage(isCustomMessageMode());
        customizeView.setupProduct(product, cardModel, activityCallbacks.getVersion());

        // A saved template is reapplied only for a card passed in through the arguments.
        if (hasExistingCard && cardModel.getSelectedTemplate() != null) {
            customizeView.setTemplate(cardModel.getSelectedTemplate());
        }

        // Filters from the host's string tables are applied only when the fragment was created
        // from a product.
        if (getArguments().containsKey("ink_product")) {
            customizeView.setFilters(activityCallbacks.getStringTable(), activityCallbacks.getStringTableCopy());
        }

        if (hasPastOrder) {
            customizeView.setUpdateCard(true);
        }

        customizeView.setMessageViewModel(messageViewModel);
        return customizeView;
    }

    protected void readArguments() {
        Bundle args = getArguments();

        // A present order argument is the only thing that sets hasPastOrder.
        pastOrder = Parcels.unwrap(getArguments().getParcelable("order"));
        if (pastOrder != null) {
            hasPastOrder = true;
        }
        product = Parcels.unwrap(args.getParcelable("ink_product"));

        // A card argument takes priority: its product detail replaces any product argument and
        // hasExistingCard is set; without one a new card dated now is bound to the product
        // argument.
        cardModel = Parcels.unwrap(args.getParcelable("ink_card"));
        if (cardModel == null) {
            cardModel = new InkCardModel(new Date());
            cardModel.setProductDetail(product);
        } else {
            product = cardModel.getProductDetail();
            hasExistingCard = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mSession.setInBackground(false);
        customizeView.hideCardCustomizer();
        // Runs after layout, so the view has measured before the tier is switched and before the
        // first draft is built from it.
        ViewHelper.addGlobalLayoutListener(customizeView, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                if (!isCustomMessageMode()) {
                    // A host version of 0 or one equal to the current tier leaves the template
                    // alone; for the FCUK brand, back text appearances are added unless the
                    // version is 503.
                    int version = activityCallbacks.getVersion();
                    if (version != customizeView.getTierType() && version != 0) {
                        customizeView.setProductTemplateByTier(version);

                        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                            customizeView.addBackTextAppearances(version != 503);
                        }
                    }
                }
                ensureCardSaver();
            }
        });
        customizeView.getCardView().refreshPreview();

        // A flagged signature location is applied; an empty stored location with the flag off
        // clears the signature; any other combination leaves the card unchanged here, and
        // restoreCardPreview below checks the file as well.
        if (mSession.getSignatureLocation() != null && mSession.hasSignatureLocation()) {
            customizeView.getCardView().setSignature(mSession.getSignatureLocation());
        } else if (mSession.getSignatureLocation() != null && mSession.getSignatureLocation().isEmpty() && !mSession.hasSignatureLocation()) {
            customizeView.getCardView().setSignature("");
        }

        UkCardCustomizeFragment fragment = this;
        // Deferred to the card view's message queue, and skipped if the fragment has been detached
        // by then; any earlier popup is released first so only one reports heights.
        customizeView.getCardView().post(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (photoLoader != null) {
                    photoLoader.release();
                }
                photoLoader = new KeyboardHeightPopup(activity);
                photoLoader.showPopup();
                photoLoader.setListener(fragment);
            }
        });

        restoreCardPreview();

        // Set UI state
        loadCacheCustomMessages();
    }

    /**
     * A new card with no loaded contact keys has nothing to restore, so the cache lookup is
     * skipped.
     */
    protected void loadCacheCustomMessages() {
        if (!hasExistingCard && messageViewModel.getLoadedKeys().isEmpty()) {
            return;
        }

        if (cardModel != null && !TextUtils.isEmpty(cardModel.getProductId())) {
            // Looks up the cached card by product id; errors and completion are ignored, and each
            // emitted value is cast to InkCardModel.
            CardCache.findCard(cardModel.getProductId()).subscribe(new rx.Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object val) {
                    InkCardModel cached = (InkCardModel) val;
                    onModelLoaded(cached);
                }

                public void onModelLoaded(InkCardModel model) {
                    // The lookup can finish after the view is gone or with no cached card, in
                    // which case nothing is applied.
                    if (model == null || customizeView == null) {
                        return;
                    }

                    customizeView.setCacheCustomMessages(model.getCustomMessages());
                }
            });
        }
    }

    /**
     * Redraws the card preview and reapplies the saved signature if its file still exists
     */
    public void restoreCardPreview() {
        customizeView.getCardView().resetPreview();

        // The file is built from the stored location before the null checks below.
        File file = new File(mSession.getSignatureLocation());
        if (mSession.getSignatureLocation() != null && mSession.hasSignatureLocation() && file.exists()) {
            customizeView.getCardView().setSignature(mSession.getSignatureLocation());
        } else if (mSession.getSignatureLocation() != null && mSession.getSignatureLocation().isEmpty() && !mSession.hasSignatureLocation() || !file.exists()) {
            customizeView.getCardView().setSignature("");
        }
    }

    protected void ensureCardSaver() {
        // Created at most once; an existing card is tracked as the passed-in model, while a new
        // card is first built from the view.
        if (cardSaver == null) {
            InkCardModel draft;

            if (hasExistingCard) {
                draft = cardModel;
            } else {
                draft = buildCardModel();
            }

            cardSaver = new CardModelUpdater(draft);
        }
    }

    private InkCardModel buildCardModel() {
        return customizeView.buildCardModel(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 76 is the request code openAlbums passes to IntentHelper.pickImage.
            case 76:
                handlePhotoResult(requestCode, resultCode, data);
                break;

            // Results for 693 go to saving the captured file through the exporter, which reports
            // back in onImageReady.
            case 693:
                launchPhotoPicker();
                break;

            default:
                // All other request codes go to the view, if it exists.
                if (customizeView != null)
                    customizeView.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    private void launchPhotoPicker() {
        mMarketingHandler.trackEvent("Action: Photo Picker - Selected Photo");
        photoPicker.saveCapturedFile();
    }

    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        // The event is tracked before the null check, so a cancelled pick is tracked too.
        mMarketingHandler.trackEvent("Action: Photo Picker - Selected Photo");
        if (data == null) {
            // nothing was selected, so just pass along the result
            super.onActivityResult(requestCode, resultCode, null);
            return;
        }

        // The picked item's data string is passed to the exporter, which loads it and calls
        // onImageReady.
        String path = data.getDataString();
        photoPicker.deliverPreview(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 552 matches the camera request in openCamera, 7489 the storage request in
            // onRequestFilePermission; other codes are ignored.
            case 552:
                onCameraPermissionResult(grantResults);
                break;

            case 7489:
                onStoragePermissionResult(grantResults);
                break;
        }

    }

    /**
     * Overridable hook; when it returns true, onCreate skips the gift-card and cart updates and
     * onResume skips the tier switch.
     */
    protected boolean isCustomMessageMode() {
        return false;
    }

    protected void applyFunctionState(int state) {
        customizeView.setFunctionState(state);
    }

    private void onStoragePermissionResult(int[] grantResults) {
        // Only the first result is checked; an empty array, as from an interrupted request, counts
        // as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SessionLauncher().start();
            customizeView.onTap();
        } else {
            ToastUtils.show(getContext(), ResourceHelper.getString(R.string.cw));
        }
    }

    private void onCameraPermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoPicker.startCapture(this);
        } else {
            ToastUtils.show(getContext(), ResourceHelper.getString(R.string.ak));
        }
    }

    /**
     * Kept as a separate object so only these handlers are registered with the bus between onStart
     * and onStop.
     */
    final Object busSubscriber = new Object() {

        @Subscribe
        public void onSetInkCardToModuleEvent(Events.CardPosition cardPosition) {
            InkCardModel model = cardPosition.getCard();
            // Only a card marked as an update order replaces the current model.
            if (model != null && model.isUpdateOrder()) {
                UkCardCustomizeFragment.this.cardModel = model;
            }
        }

        @Subscribe
        public void initFunctionStateEvent(UkEvents.IndexEvent event) {
            applyFunctionState(event.getIndex());
        }

        @Subscribe
        public void onRequestFilePermission(UkEvents.DoneEvent event) {
            // The answer arrives in onRequestPermissionsResult under 7489.
            requestPermissions(SelectPhotoFragment.PHOTO_PERMISSION, 7489);
        }

        @Subscribe
        public void openFilePickerLibrary(UkEvents.ChangeEvent event) {

        }


        @Subscribe
        public void onStyleSelected(UkEvents.AmountEvent event) {
            // The event amount is used directly as an index into the product's classic styles.
            customizeView.setStyle(product.getClassicStyles().get(event.getAmount()));
        }

        @Subscribe
        public void openCamera(UkEvents.UpdateEvent event) {
            // With permission the capture starts at once; otherwise it starts from
            // onCameraPermissionResult after a grant.
            if (DeviceUtils.hasCameraPermission(getActivity())) {
                photoPicker.startCapture(UkCardCustomizeFragment.this);
            } else {
                requestPermissions(new String[]{"android.permission.CAMERA"}, 552);
            }
        }

        @Subscribe
        public void openAlbums(UkEvents.ClickEvent event) {
            IntentHelper.pickImage(UkCardCustomizeFragment.this, 76, true);
        }

        @Subscribe
        public void setBackPressFunction(UkEvents.CountEvent event) {
            // Stored for handleBackPressFunction to act on at the next back press.
            mBackPressFunction = event.getCount();
        }

        @Subscribe
        public void pressBack(UkEvents.ResetEvent event) {
            // The customizer is closed before the activity handles back.
            if (customizeView != null) {
                customizeView.closeCardCustomizer();
            }
            getActivity().onBackPressed();
        }

        @Subscribe
        public void customizeViewAction(UkEvents.IntEvent event) {
            // 123 and 334 open modules, 346 and 349 are passed on as the inner position, and any
            // other value is ignored.
            if (event.getValue() == 123) {
                customizeView.showCustomMessagesModule();
            } else if (event.getValue() == 334) {
                customizeView.showIndividualPhotoTextModule();
            } else if (event.getValue() == 346) {
                customizeView.setCurrentInnerPosition(346);
            } else if (event.getValue() == 349) {
                customizeView.setCurrentInnerPosition(349);
            }
        }

        @Subscribe
        public void onPhotoLocationClick(UkEvents.ItemInfo event) {
            customizeView.recordPhotoText(event.getName(), event.getQuantity(), event.getDescription());
        }

        @Subscribe
        public void receivePhotoIds(CardEditorBase.ImageSnapshot imageSnapshot) {
            // Inner and front maps are read without null checks; back and misc may be null.
            HashMap<Integer, PhotoRecord> innerList = imageSnapshot.getInnerPhotos();
            HashMap<Integer, PhotoRecord> frontList = imageSnapshot.getFrontPhotos();
            HashMap<Integer, PhotoRecord> backList = imageSnapshot.getBackPhotos();
            HashMap<Integer, PhotoRecord> miscList = imageSnapshot.getMiscPhotos();

            List<String> innerPhotoIds = new ArrayList<>();
            // Keys 0 to size-1 are read, and each id is inserted at its record's position, so that
            // position must not exceed the number of ids already added.
            for (int i = 0; i < innerList.size(); i++) {
                String id = innerList.get(i).getSnapiId();
                innerPhotoIds.add(innerList.get(i).getPosition(), id);
            }


            List<String> photoUrls = new ArrayList<>();
            List<String> frontPhotoIds = new ArrayList<>();
            // URLs are inserted at the same positions as the front ids, keeping both lists
            // aligned.
            for (int i = 0; i < frontList.size(); i++) {
                String id = frontList.get(i).getSnapiId();
                int position = frontList.get(i).getPosition();
                frontPhotoIds.add(position, id);
                photoUrls.add(position, frontList.get(i).getPhotoUrl());
            }

            List<String> backPhotoIds = new ArrayList<>();
            if (backList != null) {
                for (int i = 0; i < backList.size(); i++) {
                    String id = backList.get(i).getSnapiId();
                    backPhotoIds.add(backList.get(i).getPosition(), id);
                }
            }

            List<String> miscPhotoIds = new ArrayList<>();
            if (miscList != null) {
                for (int i = 0; i < miscList.size(); i++) {
                    String id = miscList.get(i).getSnapiId();
                    miscPhotoIds.add(miscList.get(i).getPosition(), id);
                }
            }

            // All lists are built first, but only a past order is sent to the API.
            if (pastOrder == null) {
                return;
            }

            mApiClient.updateOrderPhotos(cardModel, pastOrder, innerPhotoIds, frontPhotoIds, backPhotoIds, miscPhotoIds, imageSnapshot.getMessage())
                    .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
                        @Override
                        public void onFailure(Throwable e) {
                            CrashLogger.logError("UkCardCustomizeFragment", e.getMessage());
                            hideProgressDialog();
                            Dialogs.showMessage(getActivity(), getResources().getString(R.string.ct), e.getMessage());
                        }

                        @Override
                        public void onSuccess(DefaultResponse defaultResponse) {
                            hideProgressDialog();
                            if (defaultResponse.success) {
                                Dialogs.showMessage(getActivity(), "", defaultResponse.message);
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                }
                            } else {
                                Dialogs.showMessage(getActivity(), "Error", defaultResponse.message);
                            }

                            Intent i = new Intent();
                            customizeView.getCardView().renderCard(cardModel, false, 0, "");
                            i.putStringArrayListExtra("list_urls", (ArrayList) photoUrls);
                            i.putExtra("style_position", cardModel.getStyle().getId());
                            i.putExtra("back_message", cardModel.getBackMessage());

                            if (getTargetFragment() != null) {
                                getTargetFragment().onActivityResult(465, 66, i);
                            }
                        }
                    });
        }

    };



    /**
     * Order matters: the photo picker consumes back first, then the stored back-press function;
     * when CardViewSizing.enabled is set, the press is consumed here instead of reaching the base
     * class.
     */
    @Override
    public boolean onBackPressed() {
        customizeView.hideCardCustomizer();
        if (customizeView != null && customizeView.onBackPressedPhotoPicker()) {
            return true;
        }

        if (handleBackPressFunction()) {
            return true;
        }

        if (!CardViewSizing.enabled) {
            customizeView.clearPhotoCallback();
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Folded Card Customize";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.e, menu);
        colorMenuItem = menu.findItem(R.id.hj);
        colorMenuItem.setVisible(true);
        Drawable colorIcon = colorMenuItem.getIcon();
        // mutate() gives this icon its own state, so the tint does not spread to other uses of the
        // same drawable.
        colorIcon.mutate().setColorFilter(ResourceHelper.getColor(R.color.H), PorterDuff.Mode.SRC_IN);
        colorMenuItem.setIcon(colorIcon);
        colorMenuItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item selection resets the color item to the R.drawable.ae icon with the same tint.
        Drawable colorIconNormal = ResourceHelper.getDrawable(R.drawable.ae);
        colorIconNormal.mutate().setColorFilter(ResourceHelper.getColor(R.color.H), PorterDuff.Mode.SRC_IN);
        colorMenuItem.setIcon(colorIconNormal);

        return super.onOptionsItemSelected(item);
    }

    protected boolean handleBackPressFunction() {
        // An unknown value, including the default 0, returns false so onBackPressed carries on.
        // For 3498 the value is reset to 0 only on the 329 path; the 563 path keeps it, so the
        // next back press repeats it.
        switch (mBackPressFunction) {
            case 86:
                customizeView.enterPreviewState();
                return true;
            case 3498:
                if (ExperimentStore.getInstance().isExperimentEnabled("select_card_type_experiment") || hasPastOrder) {
                    mBus.post(new UkEvents.IndexEvent(329));
                    mBackPressFunction = 0;
                } else {
                    mBus.post(new UkEvents.IndexEvent(563));
                }
                return true;
            case 832:
                customizeView.resetToolbarText();
                return true;
            case 110:
                customizeView.finishEditing();
                return true;
            case 929:
                customizeView.onFinalClick();
                return true;
            case 9358:
                customizeView.handleBackNavigation();
                return true;
        }

        return false;
    }

    @Override
    public void onImageReady(Bitmap bitmap, String filePath, boolean isImageCapture) {
        customizeView.setCardPhoto(bitmap, filePath, isImageCapture);
    }

    /**
     * Delegates to the view, so it must only be called after the view is created.
     */
    public int getFunctionState() {
        return customizeView.getFunctionState();
    }


    public void openSignatureList() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // With no saved signature files the user goes straight to SignatureActivity; otherwise a
        // dialog lists them.
        List<String> fileList = SignatureFileFinder.listSignatureFiles(context);
        if (fileList.isEmpty()) {
            mSession.setSignatureLocation(mSession.getSignatureLocation());
            context.startActivity(new Intent(context, SignatureActivity.class));
        } else {
            // Visibility and whether tab 1 is selected are captured before the dialog opens so the
            // cancel listener can restore them.
            int previousState = customizeView.getCardCustomizerView().getVisibility();
            boolean isInnerSideShown = customizeView.getCardCustomizerView().getTabLayout().getSelectedTabPosition() == 1;

            signatureDialog = new SignatureDialog(context, this);
            signatureDialog.setData(fileList);
            // restore the previous state when the signature dialog is cancelled
            signatureDialog.setOnCancelListener(dialog -> UkCardCustomizeFragment.this.restoreCardCustomizerVisibility(previousState, isInnerSideShown, dialog));
            signatureDialog.show();

            // Hide the card customizer and the keyboard while the signature dialog is open
            if (previousState == View.VISIBLE && isInnerSideShown) {
                customizeView.getCardCustomizerView().setVisibility(View.INVISIBLE);
                KeyboardUtils.hideActivityKeyboard(getActivity());
            }
        }
    }

    /**
     * Undoes the hiding in openSignatureList only under the same condition, so states that were
     * not changed stay as they were.
     */
    private void restoreCardCustomizerVisibility(int previousState, boolean isInnerSideShown, DialogInterface dialog) {
        if (previousState == View.VISIBLE && isInnerSideShown)
        {
            customizeView.getCardCustomizerView().setVisibility(View.VISIBLE);
            KeyboardUtils.forceShowKeyboard();
        }
    }

    @Override
    public void onSignatureChosen(String path) {
        // The chosen path is stored in the session before SignatureActivity is opened.
        mSession.setSignatureLocation(path);
        openSignatureCapture();
    }

    public void openSignatureCapture()
    {
        Context context = getContext();
        mSession.setSignatureLocation(mSession.getSignatureLocation());
        context.startActivity(new Intent(context, SignatureActivity.class));
    }

    @Override
    public void onSignatureDeleted(String path) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Nothing is deleted until the user confirms; the negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Signature");
        builder.setMessage("Are you sure you want to delete this signature?");
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> deleteSignature(path,dialog,which));
        builder.setNegativeButton(android.R.string.no, (dialog, which) -> dismissDialog(dialog, which));
        builder.show();
    }

    /**
     * Removes the entry from the open dialog, clears the session and card signature when the
     * deleted file is the current one, then deletes the file.
     */
    private void deleteSignature(String path, DialogInterface dialog, int which) {
        if (signatureDialog != null) {
            signatureDialog.removeSignature(path);
        }
        if (mSession.getSignatureLocation().equals(path)) {
            mSession.setSignatureLocation("");
            customizeView.getCardView().setSignature("");
        }
        FileUtil.deleteFile(path);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
