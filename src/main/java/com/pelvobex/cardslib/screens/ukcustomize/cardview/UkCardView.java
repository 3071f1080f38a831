package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.view.View;
import java.util.List;

import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

/**
 * The card being customized: the front, and behind it either the flat back or, for a folded card,
 * the inside: its text side (foldedBackView) and its photo side. A flip shows the other face; on
 * the inside, setInnerPosition records which of the two sides is in front.
 */
public class UkCardView extends InjectedFrameLayout {

    /**
     * Inner positions: the text side (346) or the photo side (349) of a folded card's inside.
     */
    public static final int INNER_TEXT_SIDE = 346;
    public static final int INNER_PHOTO_SIDE = 349;

    private static boolean sliding;

    UKCardFrontView frontView;
    UkFlatBackView flatBackView;
    UkInnerTextSideView foldedBackView;
    UkInnerPhotoSideView innerPhotoSideView;
    UkRemovePhotoView removePhotoView;

    private InkCardModel cardModel;
    private boolean folded;
    private boolean frontVisible = true;
    private boolean flippable = true;
    private boolean innerPhotoClickable = true;
    private int innerPosition = INNER_TEXT_SIDE;
    private String signaturePath = "";

    public UkCardView(Context context, InkProduct product, InkCardModel cardModel, int tier, UkRemovePhotoView.RemoveListener removeListener) {
        super(context);
        this.cardModel = cardModel;
        this.folded = cardModel.getSelectedTemplate() != null && cardModel.getSelectedTemplate().isFolded();

        frontView = new UKCardFrontView(context);
        frontView.setProduct(product);
        addView(frontView);

        flatBackView = new UkFlatBackView(context, tier);
        flatBackView.setProduct(product);
        flatBackView.setVisibility(View.GONE);
        addView(flatBackView);

        innerPhotoSideView = new UkInnerPhotoSideView(context);
        innerPhotoSideView.setProduct(product);
        foldedBackView = new UkInnerTextSideView(context);
        foldedBackView.setProduct(product);
        removePhotoView = new UkRemovePhotoView(context, removeListener);
        removePhotoView.applyProduct(product);
        innerPhotoSideView.setRemovePhotoView(removePhotoView);
        addView(innerPhotoSideView);
        addView(foldedBackView);
        addView(removePhotoView);

        renderCard(cardModel, false, 0, "");
    }

    /**
     * True for a folded card, whose back is its inside.
     */
    public boolean injectDependencies() {
        return folded;
    }

    public static boolean isSliding() {
        return sliding;
    }

    public static void setSliding(boolean isSliding) {
        sliding = isSliding;
    }

    public boolean isFrontVisible() {
        return frontVisible;
    }

    public boolean getFlippable() {
        return flippable;
    }

    public void setFlippable(boolean flippable) {
        this.flippable = flippable;
    }

    public void setInnerPosition(int position) {
        this.innerPosition = position;
    }

    /**
     * Folded cards show their inside behind the front (its text side stands for it); other cards
     * their flat back.
     */
    public UkCardSideView getBackView() {
        return folded ? foldedBackView : flatBackView;
    }

    /**
     * The back behind the front is invisible, not gone, so it is laid out from the next layout
     * pass on, and its message's picture prints even when the user never turns to it.
     */
    private void setBackVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        int backVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        flatBackView.setVisibility(folded ? View.GONE : backVisibility);
        foldedBackView.setVisibility(folded ? backVisibility : View.GONE);
        innerPhotoSideView.setVisibility(folded ? visibility : View.GONE);
        removePhotoView.setVisibility(folded ? visibility : View.GONE);
    }

    /**
     * The side the user sees: the front, the flat back, or on a folded card's inside the side
     * in front.
     */
    public UkCardSideView getCurrentShownSide() {
        if (frontVisible) {
            return frontView;
        }
        if (!folded) {
            return flatBackView;
        }
        return innerPosition == INNER_PHOTO_SIDE ? innerPhotoSideView : foldedBackView;
    }

    /**
     * Turns the card over. Swipe directions 439 (left) and 582 (right) turn it about its side,
     * 443 (down) and 784 (up) about its edge; immediate skips the animation.
     */
    public void animateFlip(int direction, boolean immediate) {
        final View hide = frontVisible ? frontView : getBackView();
        final View show = frontVisible ? getBackView() : frontView;
        frontVisible = !frontVisible;
        if (folded) {
            innerPhotoSideView.setVisibility(frontVisible ? View.GONE : View.VISIBLE);
            removePhotoView.setVisibility(frontVisible ? View.GONE : View.VISIBLE);
        }
        if (immediate) {
            hide.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
        } else if (direction == 439 || direction == 582) {
            ViewTransitions.fadeOutAndShow(hide, show);
        } else {
            ViewTransitions.crossFade(hide, show, show);
        }
    }

    /**
     * Shows the given card model on every side.
     */
    public void renderCard(InkCardModel model, boolean showBack, int innerPosition, String signaturePath) {
        this.cardModel = model;
        this.folded = model.getSelectedTemplate() != null && model.getSelectedTemplate().isFolded();
        if (innerPosition != 0) {
            this.innerPosition = innerPosition;
        }
        frontView.onCardModelChanged(model);
        flatBackView.onCardModelChanged(model);
        innerPhotoSideView.onCardModelChanged(model);
        foldedBackView.onCardModelChanged(model);
        frontVisible = !showBack;
        frontView.setVisibility(showBack ? View.GONE : View.VISIBLE);
        setBackVisible(showBack);
        if (signaturePath != null && !signaturePath.isEmpty()) {
            setSignature(signaturePath);
        }
        refreshPreview();
    }

    /**
     * Loads the preview images of the card's style on every side.
     */
    public void refreshPreview() {
        Style style = cardModel.getStyle();
        if (style == null) {
            return;
        }
        frontView.loadPreviewImage(style);
        flatBackView.loadPreviewImage(style);
        innerPhotoSideView.loadPreviewImage(style);
        foldedBackView.loadPreviewImage(style);
    }

    /**
     * The side shown stays, with the signature cleared, and the previews are loaded again.
     */
    public void resetPreview() {
        renderCard(cardModel, !frontVisible, innerPosition, "");
        setSignature("");
    }

    /**
     * The signature image at path on the back and the inside; an empty path shows the "add
     * signature" text again.
     */
    public void setSignature(String path) {
        path = path == null ? "" : path;
        signaturePath = path;
        flatBackView.getSignatureView().loadSignature(path);
        foldedBackView.getSignatureView().loadSignature(path);
    }

    public boolean hasSignature() {
        return !signaturePath.isEmpty();
    }

    public UKCardFrontView getFrontView() {
        return frontView;
    }

    public UkInnerPhotoSideView getInnerPhotoSideView() {
        return innerPhotoSideView;
    }

    public UkInnerTextSideView getFoldedBackView() {
        return foldedBackView;
    }

    public UkFlatBackView getFlatBackView() {
        return flatBackView;
    }

    public boolean isInnerPhotoClickable() {
        return innerPhotoClickable;
    }

    /**
     * The inside's photo slots take taps only while clickable.
     */
    public void setInnerPhotoClickable(boolean clickable) {
        innerPhotoClickable = clickable;
        innerPhotoSideView.setClickable(clickable);
        innerPhotoSideView.setEnabled(clickable);
    }

    /**
     * A frozen card is not turned over by swipes.
     */
    public void setFreeze(boolean freeze) {
        flippable = !freeze;
    }

    public int getFontColor() {
        return getCurrentShownSide().getTextColor();
    }

    public String getFontName() {
        return getCurrentShownSide().getFont();
    }

    /**
     * Puts the template on the card and shows it; showBack turns it to its back, the last two
     * flags keep the signature and the texts as they are. False when there is no template.
     */
    public boolean applyTemplate(Template template, boolean showBack, boolean keepSignature, boolean keepTexts) {
        if (template == null) {
            return false;
        }
        cardModel.setSelectedTemplate(template);
        cardModel.setTemplateTypeName(template.getName());
        List<String> texts = keepTexts ? getBackView().getMessages() : null;
        renderCard(cardModel, showBack, innerPosition, "");
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                getBackView().setTextAt(i, texts.get(i));
            }
        }
        if (!keepSignature) {
            setSignature("");
        }
        return true;
    }

    public UkRemovePhotoView getRemovePhotoView() {
        return removePhotoView;
    }

    public InkCardModel getCardModel() {
        return cardModel;
    }
}
