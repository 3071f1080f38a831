/*
 * Shows the inner message side of a folded card: one or more centred message text views, each with
 * a signature area laid out under it. setTextAppearances builds each text view inside a
 * RelativeLayout wrapper and attaches a fresh SignatureView. After the first layout pass it sizes
 * the text and the signature to the measured wrapper width. selectedIndex points at the last text
 * view added, and the activate, deactivate, reset and get methods all act on that view. Card model
 * changes push the back text colour, font and message into the texts, and a bus subscription
 * tracks the modified flag.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents.FlagEvent;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.views.SignatureView;
import com.squareup.otto.Subscribe;

import java.util.List;

public class UkInnerTextSideView extends UkCardSideView {
    /**
     * Mirrors the enabled state of the last FlagEvent received through the bus subscription.
     */
    private boolean modified = false;
    /**
     * Overwritten with an appearance's replacement text each time an inside text view is created,
     * and with the first text view's contents when getMessage runs.
     */
    public String message;

    /**
     * Set only in setTextAppearances, where each appearance replaces it, so after several
     * appearances it refers to the last one's signature.
     */
    private SignatureView signatureView;
    /**
     * editTexts index of the text view added last by setTextAppearances; it stays 0 until then.
     */
    private int selectedIndex;

    @Override
    protected UkTextView createTextView(int index, TextAppearance textAppearance) {
        return createInsideTextView(index, textAppearance);
    }

    @Override
    protected boolean injectDependencies() {
        return functionState == 785;
    }

    public UkInnerTextSideView(Context context) {
        super(context);
    }

    @Override
    protected void applyCardStyle() {
        setBackgroundColor(Color.WHITE);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setElevation(ResourceHelper.getDimensionPixelOffset(R.dimen.card_side_elevation));
    }


    @Override
    public String getMessage() {
        // Reads the first text view, so at least one text appearance must have been set before
        // this is called.
        message = editTexts.get(0).getText().toString();
        return message;
    }

    @Override
    public void setProduct(InkProduct product) {
        super.setProduct(product);
        // The divider follows the card orientation and is added after the superclass has applied
        // the product.
        if (CardViewSizing.isLandscape()) {
            addView(ViewHelper.createHorizontalDivider(getContext()));
        } else {
            addView(ViewHelper.createVerticalDivider(getContext()));
        }
    }

    @Override
    public String getPreviewUrl(Style style) {
        return style.getPreviewBackUrl();
    }

    @Override
    public void setStyle(Style style) {

        // The preview loads asynchronously and the bitmap is set only when ready; onLoadCleared
        // does nothing, so the last bitmap stays shown. The message colour below is applied at
        // once, before the image arrives.
        component.loadBitmap(style.getPreviewInnerTextUrl()).into(new CustomTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                previewImage.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {

            }
        });
        editTexts.setTextColor(style.getMessageTextColor());
    }

    @Override
    public void setTextsEnabled(boolean enable) {
        editTexts.setTextsEnabled(enable);
    }

    @Override
    protected List<TextAppearance> buildTextAppearances(InkProduct product) {
        return InkProduct.createUkFoldedCardInnerTextAppearance(product, application);
    }


    protected UkInsideTextView createInsideTextView(int index, TextAppearance textAppearance) {
        // The initial colour comes from the first style of the product's classic template, not
        // from the style later passed to setStyle.
        UkInsideTextView textView = new UkInsideTextView(getContext(), textAppearance, index, product, 273);
        textView.setTextPositionSelectedListener(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(((Style) product.getClassicTemplate().getStyles().get(0)).getMessageTextColor());
        message = textAppearance.getReplacementText();
        return textView;
    }

    @Override
    protected boolean isTextEditable() {
        return CardViewSizing.isLandscape();
    }


    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    protected void setSideViewEnable(boolean enable) {
        super.setSideViewEnable(enable);
        // signatureView is created only in setTextAppearances, so that must have run before the
        // enabled state is toggled.
        signatureView.setEnabled(enable);
    }

    @Subscribe
    public void onTextModified(FlagEvent event) {
        modified = event.isEnabled();
    }

    /**
     * Null-guarded so these calls do nothing before any text appearance has created a signature
     * view.
     */
    protected void setSignatureText(String text) {
        if (signatureView != null) {
            signatureView.loadSignature(text);
        }
    }

    public void initViews() {
        if (signatureView != null) {
            signatureView.hideSignature();
        }
    }

    public void applyProductLayout() {
        if (signatureView != null) {
            signatureView.showSignature();
        }
    }


    @Override
    protected void setTextAppearances(List<TextAppearance> appearances) {
        for (int i = 0; i < appearances.size(); i++) {
            TextAppearance appearance = appearances.get(i);
            final UkInsideTextView textView = createInsideTextView(i, appearance);
            textView.setIncludeFontPadding(false);
            // A generated id is required so the signature's RelativeLayout.BELOW rule can refer to
            // this text view.
            textView.setId(generateViewId());
            // Taken before the add, so it equals the index the new view gets in editTexts.
            selectedIndex = editTexts.size();
            editTexts.add(textView);
            RelativeLayout wrapper;
            // An existing wrapper is reused; otherwise ensureWrapper supplies one, which is then
            // centred vertically.
            if (textView.hasWrapper()) {
                wrapper = (RelativeLayout) textView.getWrapper();
            }else{
                wrapper = textView.ensureWrapper();
            }
            wrapper.setGravity(Gravity.CENTER_VERTICAL);
            signatureView = new SignatureView(getContext());
            signatureView.setTextSize(7f);
            // The listener captures this iteration's signature view because the field is replaced
            // on later iterations.
            final SignatureView currentSignature = signatureView;
            textView.attachWatcher(application, signatureView);
            textView.setSignatureView(signatureView);
            // The listener removes itself first, so sizing runs once, after the wrapper has a
            // measured width.
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = textView.getWrapperWidth();
                    // Width is capped at scale × 748 and the signature height scales with it; e.g.
                    // at scale 1, a 374 px wrapper gives scaleX 0.5 and a signature 85 px high.
                    // The text may then use the wrapper height minus 85. A 900 px wrapper is
                    // capped to 748 and keeps the full 170 px.
                    int maxWidth = (int) (CardViewSizing.getScale() * 748.0F);
                    width = Math.min(width, maxWidth);
                    // Shrink the signature area proportionally when the wrapper is narrower than its full width
                    float scaleX = 1f;
                    if (width < maxWidth) {
                        scaleX = width / (float) maxWidth;
                    }
                    int sigHeight = (int) (CardViewSizing.getScale() * 170.0F * scaleX);
                    int txtHeight = textView.getWrapperHeight() - sigHeight;
                    textView.setSignatureBtnHeight(sigHeight);
                    // Full width with a wrap-content height bounded by setMaxHeight, so the text
                    // cannot push the signature out of the wrapper.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setMaxHeight(txtHeight);
                    textView.setLayoutParams(params);
                    // The signature is as wide as the capped width, centred horizontally and
                    // placed below the text view with a dimension-based top margin.
                    RelativeLayout.LayoutParams sigParams = new RelativeLayout.LayoutParams(width, sigHeight);
                    sigParams.addRule(RelativeLayout.BELOW, textView.getId());
                    sigParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    sigParams.topMargin = ResourceHelper.getDimensionPixelOffset(R.dimen.signature_top_margin);
                    currentSignature.setLayoutParams(sigParams);
                }
            });
            // Added straight away with default params; its real size is applied only when the
            // layout listener fires.
            wrapper.addView(signatureView);
            addView(textView.getWrapper());
        }
    }

    public SignatureView getSignatureView() {
        return signatureView;
    }

    public void activateSelectedEditText() {
        // The bounds check turns this into a no-op when no text views exist yet, because
        // selectedIndex then starts at 0 with size 0.
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onReady();
        }
    }

    public void deactivateSelectedEditText() {
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onTextCommitted();
        }
    }

    public void resetSelectedEditText() {
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onTextCancelled();
        }
    }


    public void resetSignature() {
        // Acts on the signature view of the last appearance, which must already exist.
        signatureView.clearListeners();
    }

    public UkTextView getSelectedEditText() {
        // Returns null while editTexts is empty; otherwise returns the text view at selectedIndex.
        if (editTexts.isEmpty()) {
            return null;
        }
        return editTexts.get(selectedIndex);
    }
    @Override
    public void onCardModelChanged(InkCardModel c) {
        super.onCardModelChanged(c);
        // Colour, font and message come from the back text config and back message, and each is
        // applied only when it is non-null, so missing values keep the current state. A new
        // message also calls onReady on every text view.
        Integer color = c.getBackTextConfig().getColor();
        String fontName = c.getBackTextConfig().getFontPath();
        String msg = c.getBackMessage();
        if (color != null) {
            setTextColor(color);
        }
        if(null != fontName ) {
            setFont(fontName);
        }
        if (msg != null) {
            setMessage(msg);
            for(UkTextView textView : getEditTexts()){
                textView.onReady();
            }
        }
    }
}
