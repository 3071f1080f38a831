/*
 * Draws the back side of a card. Its variant value picks the layout, the text appearance builder,
 * the mode passed to the text views, and the orientation source used for editability. For each
 * text appearance it creates an inside text view inside a wrapper with a SignatureView below it,
 * and sizes both once after their first layout. selectedIndex ends on the last text view created,
 * and the activate, deactivate, refresh and finish methods act on that view. Card model and style
 * changes update the text color, font and message.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.SignatureView;

import java.util.List;

public class UkFlatBackView extends UkCardSideView {

    @Override
    protected UkTextView createTextView(int position, TextAppearance textAppearance) {
        // Every text view the base class asks for is created through createInsideTextView, so each
        // one gets the variant's mode and this view as its selection listener.
        return createInsideTextView(position, textAppearance);
    }

    /**
     * variables
     */
    private int variant;

    /**
     * variantOn is kept for the life of the view and is read by setProduct, createInsideTextView,
     * buildTextAppearances and isTextEditable.
     */
    public UkFlatBackView(Context context, int variantOn) { // 503 = classic, 174 = premium, others = flat pack
        super(context);
        variant = variantOn;
    }

    @Override
    public void setProduct(InkProduct product) {
        // The base class runs first. Only variant 503 then replaces the position and size with the
        // fitted values from CanvasMetrics.
        super.setProduct(product);
        if (variant == 503) {
            setX(CanvasMetrics.getHorizontalOffset());
            setY(CanvasMetrics.getVerticalOffset());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(CanvasMetrics.getFittedWidth(), CanvasMetrics.getFittedHeight());
            setLayoutParams(frameParams);
        }
    }

    @Override
    public void setStyle(Style style) {
        setTextColor(style.getMessageTextColor());
    }

    protected UkInsideTextView createInsideTextView(int position, TextAppearance textAppearance){
        // Variant 503 passes 272 to the text view, and every other variant passes 273.
        UkInsideTextView textView = new UkInsideTextView(getContext(), textAppearance, position, product, (variant == 503) ? 272 : 273);
        textView.setTextPositionSelectedListener(this);
        return textView;
    }

    @Override
    protected List<TextAppearance> buildTextAppearances(InkProduct product) {
        // Any variant other than 503 or 174 falls through to the flat pack appearances.
        switch (variant){
            case 503:
                return InkProduct.createUkClassicBackTextAppearance(product, application);
            case 174:
                return InkProduct.createFlatPremiumTextAppearance(product, application);
            default:
                return InkProduct.createFlatPackTextAppearance(product, application);
        }

    }

    @Override
    protected boolean injectDependencies() {
        // In edit state only while functionState is 785.
        return functionState == 785;
    }

    @Override
    protected boolean isTextEditable() {
        // Variant 503 takes its orientation from CanvasMetrics, and all other variants take it
        // from CardViewSizing.
        return variant == 503 ? CanvasMetrics.isLandscape() : CardViewSizing.isLandscape();
    }

    /**
     * Does nothing until setTextAppearances has created a SignatureView, and after that loads the
     * signature into the last one created.
     */
    protected void writeSignature(String signatureUrl){
        if(signatureView != null){
            signatureView.loadSignature(signatureUrl);
        }
    }

    public SignatureView getSignatureView(){
        return signatureView;
    }

    /**
     * Hides only the latest signature. applyProductLayout below shows it again, and both skip when
     * no text appearance has been built yet.
     */
    public void initViews(){
        if(signatureView != null) {
            signatureView.hideSignature();
        }
    }
    public void applyProductLayout(){
        if(signatureView != null) {
            signatureView.showSignature();
        }
    }

    /**
     * Holds only the signature of the last text view built. Earlier signatures stay in their own
     * wrappers and text views.
     */
    private SignatureView signatureView;
    /**
     * Set to editTexts.size() just before each add, so after the loop it is the index of the last
     * view added. For example, three views added to an empty list leave it at 2.
     */
    private int selectedIndex;
    @Override
    protected void setTextAppearances(List<TextAppearance> textAppearances) {

        for (int i = 0; i < textAppearances.size(); i++) {
            final UkInsideTextView textView = createInsideTextView(i, textAppearances.get(i));
            textView.setIncludeFontPadding(false);
            textView.setId(generateViewId());
            selectedIndex = editTexts.size();
            editTexts.add(textView);

            RelativeLayout wrapper;
            if(textView.hasWrapper()){
                wrapper = (RelativeLayout) textView.getWrapper();
            } else {
                wrapper = textView.ensureWrapper();
            }
            wrapper.setGravity(Gravity.CENTER_VERTICAL);
            // itemSignatureView keeps this pass's signature for the layout callback, because the
            // signatureView field is overwritten on the next pass, before that callback runs.
            signatureView = new SignatureView(getContext());
            final SignatureView itemSignatureView = signatureView;
            signatureView.setTextSize(7.f);
            textView.attachWatcher(application, signatureView);
            textView.setSignatureView(signatureView);
            textView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the sizing below runs only once for
                    // each text view.
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The signature's width is the wrapper width, capped at 748 times the scale,
                    // and a narrower wrapper scales the 170 height by the same ratio. For example,
                    // with scale 1 and a 374 px wrapper, the width is 374, the ratio 0.5 and the
                    // height 85, and the text may use the wrapper height minus 85.
                    int wrapperWidth = textView.getWrapperWidth();
                    int textViewMaxWidth = (int) (748 * CardViewSizing.getScale());

                    int signatureWidth = Math.min(wrapperWidth, textViewMaxWidth);
                    float signatureWidthScale = signatureWidth < textViewMaxWidth ? signatureWidth / (float) textViewMaxWidth : 1;
                    float signatureHeight = 170 * CardViewSizing.getScale() * signatureWidthScale;

                    int maxTextHeight = textView.getWrapperHeight() - (int) signatureHeight;
                    textView.setSignatureBtnHeight((int) signatureHeight);

                    RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    textView.setMaxHeight(maxTextHeight);
                    textView.setLayoutParams(textViewParams);

                    RelativeLayout.LayoutParams signatureParams = new RelativeLayout.LayoutParams(signatureWidth, (int) signatureHeight);

                    // The BELOW rule needs the id generated earlier in the loop, which places the
                    // signature under its own text view, separated by card_margin.
                    signatureParams.addRule(RelativeLayout.BELOW, textView.getId());
                    signatureParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
                    signatureParams.topMargin = (int) ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.card_margin);

                    itemSignatureView.setLayoutParams(signatureParams);
                }
            });


            // The signature goes into the wrapper after the text view, and it is the wrapper that
            // is added to this layout.
            wrapper.addView(signatureView);
            addView(textView.getWrapper());
        }
    }

    /**
     * On an empty list selectedIndex stays 0, the check fails, and the call does nothing. The
     * three methods below guard the same way.
     */
    public void activateSelected() {
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onReady();
        }
    }

    public void deactivateSelected() {
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onTextCommitted();
        }
    }

    public void refreshSelected() {
        if (selectedIndex < editTexts.size() && editTexts.get(selectedIndex) instanceof UkInsideTextView) {
            ((UkInsideTextView) editTexts.get(selectedIndex)).notifyTextChanged();
        }
    }

    public void finishSelected() {
        if (selectedIndex < editTexts.size()) {
            editTexts.get(selectedIndex).onTextCommitted();
        }
    }

    public void resetSignatureView(){
        signatureView.clearListeners();


    }

    /**
     * Returns null for an empty list, and otherwise the view at selectedIndex, which after
     * building is the last one.
     */
    public UkTextView getSelectedEditText() {
        return editTexts.isEmpty() ? null : editTexts.get(selectedIndex);
    }


    @Override
    public void onCardModelChanged(InkCardModel model) {
        super.onCardModelChanged(model);

        // A null color, or a null or empty font, is skipped, so the current values stay. Any
        // non-null message, even an empty one, is set, and every edit text then gets onReady.
        Integer textColor = model.getBackTextConfig().getColor();
        String font = model.getBackTextConfig().getFontPath();
        String message = model.getBackMessage();
        if(textColor != null){
            setTextColor(textColor);
        }
        if(!TextUtils.isEmpty(font)){
            setFont(font);
        }
        if(message != null){
            setMessage(message);
            // activate all the edit texts
            for(UkTextView textView: getEditTexts()){
                textView.onReady();
            }
        }
    }

    @Override
    public String getPreviewUrl(Style s){
        return s.getPreviewBackUrl();
    }

    @Override
    public void onStyleSelected(Style style) {
        // The base class handles the style first, and then the message text color is taken from
        // it, as in setStyle.
        super.onStyleSelected(style);
        setTextColor(style.getMessageTextColor());
    }
}
