package com.pelvobex.cardslib.screens.ukcustomize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.screens.cardcustomize.CardCustomizePremiumPackSwitch;
import com.pelvobex.cardslib.screens.cardcustomize.InkStyleSelectView;
import com.pelvobex.cardslib.screens.checkout.TemplateSelector;
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactImageViewModel;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CanvasMetrics;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewController;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.CardViewSizing;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardPhotoSideView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardSideView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCardView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCustomizeMessageToolbar;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkCustomizeToolbar;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkRemovePhotoView;
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkTextView;
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardCallback;
import com.pelvobex.cardslib.screens.ukcustomize.select.SelectCardModalView;
import com.pelvobex.cardslib.views.CardCustomizerView;
import com.pelvobex.cardslib.views.customviews.photopicker.FilterPickerBottomFragment;
import com.pelvobex.libcommons.model.CustomMessage;
import com.pelvobex.libcommons.event.bus.BusProvider;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The card customize screen's view: the card in the middle, the toolbar above, the controls and
 * the call to action below, and the text customizer (fonts and colours) over the controls while
 * a text is edited. It keeps the card model in step with what the card shows.
 */
public class UkCardCustomizeView extends UkCardCustomizeViewLayout implements UkCtaView.CtaActions,
        UkRemovePhotoView.RemoveListener, CardCustomizerView.CardCustomizerListener, CardCustomizePremiumPackSwitch.Callback,
        SelectPhotoHalfScreenInterface, SelectPhotoMainFragment.IFilterListenerV2, SelectCardCallback {

    /**
     * Function states: 891 editing the texts with the customizer open, 682 picking a photo for
     * the slot tapped, 0 the card as a whole.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_TEXT_EDITING = 891;
    public static final int STATE_PHOTO_EDITING = 682;
    public static final int STATE_SELECT_CARD_TYPE = 563;

    /**
     * Tiers, as the host activity reports them: classic, premium, pack.
     */
    public static final int TIER_CLASSIC = 503;
    public static final int TIER_PREMIUM = 174;
    public static final int TIER_PACK = 636;

    private final FragmentManager fragmentManager;
    private final ViewGroup rootView;
    private final UkCustomizeToolbar toolbar;
    private final UkCustomizeMessageToolbar messageToolbar;
    private final CardCustomizerView cardCustomizerView;
    private final InkStyleSelectView styleSelectView;
    private final CardCustomizePremiumPackSwitch premiumPackSwitch;
    private UkCtaView ctaView;
    private UkCardView cardView;
    private CardViewController cardViewController;
    private SelectPhotoBottomView photoPicker;
    private SelectCardModalView selectCardView;

    private InkProduct product;
    private InkCardModel cardModel;
    private ContactImageViewModel messageViewModel;
    private android.util.ArrayMap filters;
    private HashMap filtersCopy;
    private HashMap<String, CustomMessage> cachedCustomMessages = new HashMap<>();

    private int functionState = STATE_DEFAULT;
    private int tierType;
    private int keyboardHeight;
    private boolean inCustomMessage;
    private boolean backTextAppearances = true;
    private String pendingPhotoSide;
    private int pendingPhotoPosition = -1;

    public UkCardCustomizeView(Context context, FragmentManager fragmentManager, ViewGroup rootView) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.rootView = rootView;

        toolbar = new UkCustomizeToolbar(context);
        addToolbar(toolbar);
        messageToolbar = new UkCustomizeMessageToolbar(context);
        messageToolbar.setDoneListener(v -> finishEditing());
        addMessageToolbar(messageToolbar);

        cardCustomizerView = new CardCustomizerView(context, fragmentManager, this);
        cardCustomizerView.setVisibility(View.GONE);
        addControl(cardCustomizerView);

        styleSelectView = new InkStyleSelectView(context);
        styleSelectView.setVisibility(View.GONE);
        styleSelectView.setOnStyleSelectedListener((style, index) -> setStyle(style));
        addControl(styleSelectView);
        premiumPackSwitch = new CardCustomizePremiumPackSwitch(context, this);
        addControl(premiumPackSwitch);
        photoPicker = new SelectPhotoBottomView(context, fragmentManager, true, true, true, null);
    }

    public UkCustomizeMessageToolbar getMessageToolbar() {
        return messageToolbar;
    }

    /**
     * The toolbar of the custom message screen takes the main toolbar's place.
     */
    public void showMessageToolbar() {
        setInCustomMessage(true);
    }

    public void setInCustomMessage(boolean inCustomMessage) {
        this.inCustomMessage = inCustomMessage;
        toolbar.setVisibility(inCustomMessage ? View.GONE : View.VISIBLE);
        messageToolbar.setVisibility(inCustomMessage ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the card for the product and model. version is the tier the host asks for; 0 keeps
     * the model's template.
     */
    public void setupProduct(InkProduct product, InkCardModel cardModel, int version) {
        this.product = product;
        this.cardModel = cardModel;
        if (cardModel.getSelectedTemplate() == null) {
            applyTemplate(version == 0 ? TIER_CLASSIC : version);
        }
        this.tierType = version == 0 ? tierOf(cardModel.getSelectedTemplate()) : version;
        if (cardModel.getStyle() == null && !product.getClassicStyles().isEmpty()) {
            cardModel.setStyle(product.getClassicStyles().get(0), 0);
        }

        // The sides take their size from the front canvas of the card's template.
        CardViewSizing.setCanvasDimensions(cardModel.getSelectedTemplate().getCanvasFrontDimensions());
        CanvasMetrics.setCanvasDimensions(cardModel.getSelectedTemplate().getCanvasFrontDimensions());
        cardView = new UkCardView(getContext(), product, cardModel, tierType, this);
        cardView.getFrontView().setPhotoPicker(photoPicker);
        cardView.getInnerPhotoSideView().setPhotoPicker(photoPicker);
        setCardView(cardView);
        cardViewController = new CardViewController(cardView, cardView.getFrontView(),
                cardView.getInnerPhotoSideView(), cardView.getFoldedBackView(), cardView.getRemovePhotoView());
        cardCustomizerView.setProduct(product);
        // the palette's swatch gives the text back this colour (the palette's resetToDefault)
        cardCustomizerView.setDefaultTextColor(0xFF221E1E);
        styleSelectView.setStyles(product.getClassicStyles());
        premiumPackSwitch.setProductDetail(product);
        premiumPackSwitch.setPosition(tierType);
        // The tier switch when the product has more than one template, else the style selector.
        setControlsMode(product.getTemplateCount() > 1 ? 1 : 0);

        ctaView = new UkCtaView(getContext(), this, inCustomMessage);
        ctaView.updateForProduct(product);
        addCta(ctaView);

        // The heart saves the card as a favourite (or drops it) through the host's bus.
        toolbar.updateFavoriteIcon(product.isSaved());
        toolbar.setOnSaveFavoriteCallback(favorite -> BusProvider.getInstance()
                .post(favorite ? new Payloads.ProductWrapper(product) : new Payloads.ProductHolder(product)));

        // The card types (tiers) to choose from once the card is done, over the screen.
        selectCardView = new SelectCardModalView(getContext());
        selectCardView.bindProduct(product, tierType, false);
        selectCardView.setOnTemplateSelectListener(this);
        selectCardView.setVisibility(View.GONE);
        addView(selectCardView);
    }

    public void setTemplate(Template template) {
        cardModel.setSelectedTemplate(template);
        cardModel.setTemplateTypeName(template.getName());
        tierType = tierOf(template);
        cardView.renderCard(cardModel, !cardView.isFrontVisible(), 0, "");
    }

    public void setProductTemplateByTier(int tier) {
        applyTemplate(tier);
        tierType = tier;
        cardView.renderCard(cardModel, false, 0, "");
    }

    public int getTierType() {
        return tierType;
    }

    /**
     * A tier chosen on the switch changes the card's template and its pack quantity (none but for
     * the pack); the switch takes clicks again.
     */
    @Override
    public void onPositionSelected(int position) {
        cardModel.setPackQuantity(premiumPackSwitch.getQuantity());
        setProductTemplateByTier(position);
        premiumPackSwitch.setClickEnabled(true);
    }

    @Override
    public void onQuantityButtonClicked() {
    }

    /**
     * The die cut belongs to the tier: it is kept when the template offers it and dropped
     * otherwise.
     */
    public void applyDieCutTier() {
        Template template = cardModel.getSelectedTemplate();
        if (template != null && (template.getDiecutsStyles() == null || template.getDiecutsStyles().isEmpty())) {
            cardModel.setDieCutId(null);
        }
        cardView.refreshPreview();
    }

    private void applyTemplate(int tier) {
        Template template;
        switch (tier) {
            case TIER_PREMIUM:
                template = TemplateSelector.isFolded() ? product.getPremiumFoldedTemplate() : product.getPremiumTemplate();
                break;
            case TIER_PACK:
                template = product.getPackTemplate();
                break;
            default:
                template = product.getClassicTemplate();
                break;
        }
        if (template == null) {
            template = product.getFirstTemplate();
        }
        cardModel.setSelectedTemplate(template);
        cardModel.setTemplateTypeName(template.getName());
    }

    private int tierOf(Template template) {
        if (template == null || template.isClassic()) {
            return TIER_CLASSIC;
        }
        return cardModel.isCardPack() ? TIER_PACK : TIER_PREMIUM;
    }

    public void setFilters(android.util.ArrayMap filters, HashMap filtersCopy) {
        this.filters = filters;
        this.filtersCopy = filtersCopy;
    }

    public void setUpdateCard(boolean updateCard) {
        cardModel.setUpdateOrder(updateCard);
    }

    public void setMessageViewModel(ContactImageViewModel messageViewModel) {
        this.messageViewModel = messageViewModel;
    }

    public void setCacheCustomMessages(HashMap<String, CustomMessage> customMessages) {
        cachedCustomMessages = customMessages == null ? new HashMap<>() : customMessages;
        cardModel.getCustomMessages().putAll(cachedCustomMessages);
    }

    public void addBackTextAppearances(boolean add) {
        backTextAppearances = add;
        cardView.renderCard(cardModel, !cardView.isFrontVisible(), 0, "");
    }

    public UkCardView getCardView() {
        return cardView;
    }

    public CardCustomizerView getCardCustomizerView() {
        return cardCustomizerView;
    }

    public SelectPhotoBottomView getPhotoPicker() {
        return photoPicker;
    }

    public int getFunctionState() {
        return functionState;
    }

    /**
     * 891 opens the text customizer over the controls, 682 the photo picker over the screen, 563
     * the card types to choose from; any other state closes the customizer.
     */
    public void setFunctionState(int state) {
        functionState = state;
        if (state == STATE_SELECT_CARD_TYPE) {
            selectCardView.showView();
            // Back closes the choice again (back press function 3498).
            BusProvider.getInstance().post(new UkEvents.CountEvent(3498));
            return;
        }
        if (selectCardView.getVisibility() == View.VISIBLE) {
            selectCardView.hideView();
        }
        if (state == STATE_TEXT_EDITING) {
            cardCustomizerView.setVisibility(View.VISIBLE);
            cardCustomizerView.bringToFront();
            cardViewController.setTouchEnabled(false);
            cardView.getCurrentShownSide().showTextKeyboard();
        } else if (state == STATE_PHOTO_EDITING) {
            photoPicker.setSelectPhotoUpdateCallback(this);
            photoPicker.showSelectPhoto(rootView, cardView);
        } else {
            closeCardCustomizer();
        }
    }

    public void cancelPendingState() {
        pendingPhotoSide = null;
        pendingPhotoPosition = -1;
        if (functionState == STATE_TEXT_EDITING) {
            finishEditing();
        }
    }

    public void closeCardCustomizer() {
        cardCustomizerView.setVisibility(View.GONE);
        functionState = STATE_DEFAULT;
        if (cardViewController != null) {
            cardViewController.setTouchEnabled(true);
        }
    }

    public void hideCardCustomizer() {
        if (cardCustomizerView.getVisibility() == View.VISIBLE) {
            cardCustomizerView.setVisibility(View.INVISIBLE);
        }
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * Keeps the customizer just above the keyboard.
     */
    public void adjustForKeyboard(int height) {
        keyboardHeight = height;
        cardCustomizerView.setY(getHeight() - height - cardCustomizerView.getHeight());
    }

    public void setCurrentInnerPosition(int position) {
        cardView.setInnerPosition(position);
        if (position == UkCardView.INNER_PHOTO_SIDE) {
            cardViewController.animateToBack(null);
        } else {
            cardViewController.animateToFront(null);
        }
    }

    public void setStyle(Style style) {
        int position = product.getClassicStyles().indexOf(style);
        cardModel.setStyle(style, Math.max(position, 0));
        cardView.getFrontView().setStyle(style);
        cardView.refreshPreview();
    }

    /**
     * Custom messages are written on the inside's text side.
     */
    public void showCustomMessagesModule() {
        cardView.setInnerPosition(UkCardView.INNER_TEXT_SIDE);
        if (cardView.isFrontVisible()) {
            cardView.animateFlip(784, false);
        }
        setFunctionState(STATE_TEXT_EDITING);
    }

    /**
     * The texts that go with each photo are written on the inside's photo side.
     */
    public void showIndividualPhotoTextModule() {
        cardView.setInnerPosition(UkCardView.INNER_PHOTO_SIDE);
        if (cardView.isFrontVisible()) {
            cardView.animateFlip(784, false);
        }
        setFunctionState(STATE_TEXT_EDITING);
    }

    /**
     * A photo slot was tapped: the next photo goes there.
     */
    public void recordPhotoText(String side, int position, String path) {
        pendingPhotoSide = side;
        pendingPhotoPosition = position;
    }

    /**
     * Puts the photo in the slot that was tapped, or else in the first empty one of the side
     * shown. The photo is loaded from its path; callers hand on no bitmap.
     */
    public void setCardPhoto(Bitmap bitmap, String path, boolean isImageCapture) {
        UkCardPhotoSideView side = "inner".equals(pendingPhotoSide) ? cardView.getInnerPhotoSideView()
                : "front".equals(pendingPhotoSide) || cardView.isFrontVisible() ? cardView.getFrontView()
                : cardView.getInnerPhotoSideView();
        int index = pendingPhotoPosition >= 0 ? pendingPhotoPosition : side.getFirstNoImageIndex();
        if (index < 0) {
            index = 0;
        }
        side.loadPhoto(index, path, null, null);
        pendingPhotoSide = null;
        pendingPhotoPosition = -1;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Storage was granted: the photo slots take taps again.
     */
    public void onTap() {
        cardView.getCurrentShownSide().onTap();
    }

    public boolean onBackPressedPhotoPicker() {
        return photoPicker != null && photoPicker.isPhotoPickerShown() && photoPicker.onBackPressed();
    }

    public void clearPhotoCallback() {
        if (photoPicker != null) {
            photoPicker.setSelectPhotoUpdateCallback(null);
        }
    }

    /**
     * Back from a zoomed side to the whole card.
     */
    public void enterPreviewState() {
        closeCardCustomizer();
        showControls();
        BusProvider.getInstance().post(new UkEvents.CountEvent(0));
    }

    public void resetToolbarText() {
        toolbar.setDoneVisibility(true);
        toolbar.setNextVisibility(false);
        BusProvider.getInstance().post(new UkEvents.CountEvent(0));
    }

    /**
     * Ends text editing: the texts are kept in the model, the keyboard and the cursor go away and
     * each text takes its size at rest again (UkTextView.injectDependencies).
     */
    public void finishEditing() {
        buildCardModel(false);
        closeCardCustomizer();
        cardView.getCurrentShownSide().getEditTexts().setIsBeingEdited(false);
        cardView.getCurrentShownSide().getEditTexts().clearAllFocus();
        for (UkTextView text : cardView.getCurrentShownSide().getEditTexts()) {
            text.injectDependencies();
        }
        BusProvider.getInstance().post(new UkEvents.CountEvent(0));
    }

    /**
     * Back turns the card to its front first.
     */
    public void handleBackNavigation() {
        if (!cardView.isFrontVisible()) {
            cardView.animateFlip(443, false);
        }
        BusProvider.getInstance().post(new UkEvents.CountEvent(0));
    }

    /**
     * The card model as the card shows it now. snapshot also keeps the front as a picture for
     * the previews.
     */
    public InkCardModel buildCardModel(boolean snapshot) {
        UkCardPhotoSideView front = cardView.getFrontView();
        cardModel.setFrontMessages(front.getMessages());
        cardModel.setPhotoPaths(front.getPhotoPaths());
        cardModel.setPhotoPositions(front.getPhotoPositions());
        cardModel.setCardFrontPhotos(front.getPhotos());
        cardModel.setCardViewScale(CardViewSizing.getScale());
        cardModel.setHasSignature(cardView.hasSignature());
        if (cardView.injectDependencies()) {
            cardModel.setInnerPhotoPaths(cardView.getInnerPhotoSideView().getPhotoPaths());
            cardModel.setInnerPhotoPositions(cardView.getInnerPhotoSideView().getPhotoPositions());
            cardModel.setInnerPhotos(cardView.getInnerPhotoSideView().getPhotos());
            cardModel.setInnerPhotoSideTextMessages(cardView.getInnerPhotoSideView().getMessages());
            cardModel.setInnerTextSideMessages(cardView.getFoldedBackView().getMessages());
            cardModel.setBackMessage(cardView.getFoldedBackView().getMessage());
        } else if (backTextAppearances) {
            UkCardSideView back = cardView.getBackView();
            cardModel.setBackMessage(back.getMessage());
        }
        if (snapshot) {
            cardModel.setCardFrontSnapshot(front.getSnapshot());
            cardModel.setCardFrontMessageSnapshots(front.getTextSnapshots());
            // The "add signature" hint only guides the user: an unsigned card's inside is printed without it.
            if (!cardView.hasSignature()) {
                cardView.getFlatBackView().initViews();
                cardView.getFoldedBackView().initViews();
            }
            cardModel.setCardBackMessageSnapshot(cardView.getBackView().getMessageSnapshots().get(0));
            if (!cardView.hasSignature()) {
                cardView.getFlatBackView().applyProductLayout();
                cardView.getFoldedBackView().applyProductLayout();
            }
            cardModel.setMessageFontSize(cardView.getBackView().getEditTexts().get(0).getTextSize());
        }
        cardModel.setDateSaved(new Date());
        return cardModel;
    }

    @Override
    public void onRemoveClicked() {
        UkCardPhotoSideView inner = cardView.getInnerPhotoSideView();
        inner.clearPhotoAt(inner.getSelectedPhoto());
        cardViewController.animateRemovePhoto(cardView.getRemovePhotoView());
    }

    // Call to action

    @Override
    public void onSelectCardType() {
        BusProvider.getInstance().post(new UkEvents.IndexEvent(563));
    }

    /**
     * Next shows once the inside's photo page was seen: it turns the card to its front, where the
     * button asks for what the card needs next, a photo for an open slot or else its card type.
     */
    @Override
    public void onNextClick() {
        if (!cardView.isFrontVisible()) {
            cardView.animateFlip(443, false);
        }
        if (cardView.getFrontView().allPhotosFilled()) {
            ctaView.refreshCardTypeLabel();
        } else {
            ctaView.setDefaultLabel();
        }
    }

    /**
     * The card is done: the host hands it to its card order manager, then goes on to the
     * recipients (a card pack first to its delivery choice, with its pack quantity).
     */
    @Override
    public void onFinalClick() {
        cardView.getFrontView().initViews();
        InkCardModel card = buildCardModel(true);
        BusProvider.getInstance().post(new Events.CardPosition(card, card.isCardPack() ? card.getPackQuantity() : -1, card.isCardPack()));
    }

    @Override
    public void onCompleteClick() {
        onFinalClick();
    }

    /**
     * The default label shows while the front's photo slots are not all filled: it turns the card
     * to its front and highlights the open slot, which opens the picker when tapped.
     */
    @Override
    public void onDefaultClick() {
        if (!cardView.isFrontVisible()) {
            cardView.animateFlip(443, false);
        }
        BusProvider.getInstance().post(new UkEvents.ShowEvent());
    }

    // Text customizer

    /**
     * The customizer's Clear tab.
     */
    @Override
    public void onLeftTabTouched() {
        cardView.getCurrentShownSide().clearText();
    }

    /**
     * The customizer's Done tab.
     */
    @Override
    public void onRightTabTouched() {
        if (functionState == STATE_TEXT_EDITING) {
            finishEditing();
        }
    }

    @Override
    public void onTextTabSelected() {
        cardView.getCurrentShownSide().showTextKeyboard();
    }

    @Override
    public void onFontSelected(String fontPath) {
        cardView.getCurrentShownSide().setFont(fontPath);
        if (cardView.getCurrentShownSide() == cardView.getBackView()) {
            cardModel.setMessageFontName(fontPath);
        }
    }

    @Override
    public void onColorSelected(int pageIndex, int color) {
        cardView.getCurrentShownSide().setTextColor(color);
        if (cardView.getCurrentShownSide() == cardView.getBackView()) {
            cardModel.setMessageFontColor(color);
        }
    }

    @Override
    public String getCurrentMessage() {
        return cardView.getCurrentShownSide().getMessage();
    }

    // Photo picker: the photo picked goes into the slot that was tapped.

    @Override
    public void internalPhotoSelected(View hostView, String album, Photo photo, Album realCurrentAlbum, WDFaceResult faceResult) {
        setCardPhoto(null, photo.path, false);
    }

    @Override
    public void cameraPhoto(Photo photo) {
        setCardPhoto(null, photo.path, true);
    }

    @Override
    public void cameraPhoto(int viewId, Photo photo) {
        cameraPhoto(photo);
    }

    @Override
    public void onCameraPhoto(int viewId, Photo photo) {
        cameraPhoto(photo);
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String album, Photo photo) {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public int getMaxPhotoCount() {
        return 1;
    }

    @Override
    public void internalPhotoUnselected(View hostView, String album, Photo photo) {
    }

    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta meta) {
    }

    @Override
    public void savePhoto(int viewId, PhotoEditHelperBase.ImageMeta meta) {
    }

    @Override
    public void onBack() {
    }

    /**
     * The picker's Done: it closes, and the card is shown as a whole again.
     */
    @Override
    public void onDone() {
        setFunctionState(STATE_DEFAULT);
    }

    /**
     * The picker's Filter: the filters of the photo in the slot being filled; the one picked goes
     * on that photo.
     */
    @Override
    public void onFilterPickerShow() {
        UkCardPhotoSideView side = cardView.isFrontVisible() ? cardView.getFrontView() : cardView.getInnerPhotoSideView();
        FilterPickerBottomFragment filters = FilterPickerBottomFragment.newInstance(side.getPhotoAt(side.getSelectedPhoto()), null);
        filters.setOnFilterSelectedListener(side::setFilter);
        filters.show(fragmentManager, null);
    }

    // Card types

    /**
     * A card type was chosen: the card takes its template (a pack its default quantity) and goes
     * on to the recipients.
     */
    @Override
    public void onTemplateChanged(Template template) {
        cardModel.setPackQuantity(template.isPack() ? product.getPacks().get(product.getDefaultPackIndex()).getQuantity() : InkCardModel.CARD_PACK_VOID_QUANTITY);
        setTemplate(template);
        // The inside of a card that this template folds stands behind the front only from now on:
        // it is laid out before onFinalClick takes its message's picture.
        cardView.measure(View.MeasureSpec.makeMeasureSpec(cardView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cardView.getHeight(), View.MeasureSpec.EXACTLY));
        cardView.layout(cardView.getLeft(), cardView.getTop(), cardView.getRight(), cardView.getBottom());
        BusProvider.getInstance().post(new Events.CodeChanged(tierType));
        setFunctionState(STATE_DEFAULT);
        onFinalClick();
    }

    @Override
    public void onFoldChanged(boolean folded) {
    }

    @Override
    public void showSaveOrderDialog(SelectPhotoActivity selectPhotoActivity) {
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int count) {
        return null;
    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment selectPhotoFragment) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity context, Source source) {
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void dismissed(Activity activity) {
    }
}
