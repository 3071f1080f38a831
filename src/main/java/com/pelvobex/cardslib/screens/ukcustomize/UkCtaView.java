/*
 * A full-width call-to-action button whose label text also acts as its state. Public methods and
 * Otto bus events set one of six resource strings, and a click is sent to a CtaActions callback
 * chosen by the text currently shown. Once the complete label is set, setSeenLabel,
 * refreshCardTypeLabel, setSendLabel and both event handlers keep it. Only setCompleteLabel,
 * setDefaultLabel and updateForProduct overwrite it.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.experiments.ExperimentStore;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;
import com.squareup.otto.Subscribe;

public class UkCtaView extends InjectedFrameLayout {

    //values
    public static final String labelDefault = ResourceHelper.getString(AppResources.Strings.cta_default);
    /**
     * The labels are resolved once when the class loads. handleClick compares the shown text
     * against these same strings, so the displayed text and these values must match.
     */
    private static final String labelSelectCardType = ResourceHelper.getString(AppResources.Strings.cta_select_card_type);
    private static final String labelSeen = ResourceHelper.getString(AppResources.Strings.cta_seen);
    private static final String labelComplete = ResourceHelper.getString(AppResources.Strings.cta_complete);
    private static final String labelSend = ResourceHelper.getString(AppResources.Strings.cta_send);
    private static final String labelContinue = ResourceHelper.getString(AppResources.Strings.cta_continue);

    //state
    private TextView label;
    private boolean hasSeenInsidePhoto;
    private CtaActions listener;
    private boolean showAltLabel;

    public interface CtaActions {
        void onSelectCardType();

        void onNextClick();

        void onFinalClick();

        void onCompleteClick();

        void onDefaultClick();
    }

    /**
     * When showAltLabel is true, updateForProduct shows the continue label instead of the default
     * one.
     */
    public UkCtaView(Context context, CtaActions listener, boolean showAltLabel) {
        super(context);
        this.listener = listener;
        this.showAltLabel = showAltLabel;
        setup();
    }

    public void setCompleteLabel(){
        label.setText(labelComplete);
    }

    private void setup(){
        setFullWidth();
        inflateLabel();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UkCtaView.this.handleClick();
            }
        });
    }

    public void updateForProduct(InkProduct product){
        // A product with a null or empty list of image appearances gets the card type label and
        // never reaches the default label.
        if (product.getImageAppearances() == null || product.getImageAppearances().size() == 0 ){
            setCardTypeLabel();
            return;
        }
        label.setText(labelDefault);
        if (showAltLabel) label.setText(labelContinue);
    }

    public void setSeenLabel(boolean back){
        // The guard keeps a completed CTA from going back to an earlier step. The back argument
        // does not affect the result.
        if (label.getText().toString().equalsIgnoreCase(labelComplete)) return;
        label.setText(labelSeen);
    }

    public void refreshCardTypeLabel(){
        if (label.getText().toString().equalsIgnoreCase(labelComplete)) return;
        setCardTypeLabel();
    }

    public void setSendLabel() {
        if (label.getText().toString().equalsIgnoreCase(labelComplete)) return;
        label.setText(labelSend);
    }

    public void setDefaultLabel() {
        label.setText(labelDefault);
    }

    // the action is chosen by the label currently shown
    private void handleClick(){
        String labelText = label.getText().toString();
        // Checks run in order and the first match wins. If two label strings were equal, the
        // earlier branch would take the click, and text matching no label does nothing.
        if (labelText.equalsIgnoreCase(labelSelectCardType)) listener.onSelectCardType();
        else if (labelText.equalsIgnoreCase(labelSeen)) listener.onNextClick();
        else if (labelText.equalsIgnoreCase(labelDefault)) listener.onDefaultClick();
        else if (labelText.equalsIgnoreCase(labelComplete)) listener.onCompleteClick();
        else if (labelText.equalsIgnoreCase(labelSend)) listener.onNextClick();
        else if (labelText.equals(labelContinue)) listener.onFinalClick();
    }
    
    private void inflateLabel(){
        // The layout is inflated into this view, and cta_label is looked up afterwards, so label
        // is set before any label method runs.
        inflate(getContext(), AppResources.Layout2.view_uk_cta, this);
        this.label = (TextView) findViewById(AppResources.Id.cta_label);
    }

    private void setFullWidth(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    private void setCardTypeLabel(){
        // The select-card-type label appears only while this experiment is enabled; otherwise the
        // continue label is used.
        if (ExperimentStore.getInstance().isExperimentEnabled("select_card_type_experiment")) {
            this.label.setText(labelSelectCardType);
        }
        else {
            this.label.setText(labelContinue);
        }
    }

    @Subscribe
    public void  allPhotoPositionsFull(UkEvents.HideEvent event){
        if (label.getText().toString().equalsIgnoreCase(labelComplete)) return;
        setCardTypeLabel();
    }

    @Subscribe
    public void ctaHasSeenInsidePhoto(UkEvents.RefreshEvent event){
        // The flag is set even when the complete label blocks the text change.
        hasSeenInsidePhoto = true;
        if (label.getText().toString().equalsIgnoreCase(labelComplete)) return;
        label.setText(labelSeen);
    }
}
