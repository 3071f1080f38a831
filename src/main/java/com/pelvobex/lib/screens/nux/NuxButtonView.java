/*
 * A rounded-side text button on a NUX page, built from a button model. Construction lays it out,
 * styles it from the model's style name and wires its click. Its vertical slots are fixed
 * fractions of the app screen height, computed once at class load. A click reports the model's
 * target page id to the listener if one is present, and otherwise its deep link; with neither, the
 * click does nothing.
 */
package com.pelvobex.lib.screens.nux;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.customviews.RoundSideTextView;
import com.pelvobex.libcommons.model.nux.NuxButtonModel;

public class NuxButtonView extends RoundSideTextView {

    private static final float screenScale = UiUtils.getAppScreenHeight();
    /**
     * Sizes scale with screen height; for example, at 2000 px the margin is 40, the button 135,
     * lowerY 1540 and upperY 1540 + 135 + 40 = 1715.
     */
    private static final int marginUnit = (int) (0.02f * screenScale);
    private static final int buttonHeight = (int) (0.0675f * screenScale);
    private static final float lowerY = 0.77f * screenScale;
    private static final float upperY = lowerY + buttonHeight + marginUnit;

    private NuxButtonListener listener;
    private NuxButtonModel model;

    public interface NuxButtonListener {
        void onNuxPageSelected(String id);
        void onDeepLinkSelected(String link);
    }

    public NuxButtonView(Context context, NuxButtonModel model, NuxButtonListener listener) {
        super(context);
        this.listener = listener;
        this.model = model;
        // The order matters: layoutButton installs new params on contentLayout, and the text-only
        // branch of applyStyle then changes that object's width, a change that would be
        // overwritten if the two ran the other way round.
        initViews();
    }

    private void initViews() {
        layoutButton();
        applyStyle();
        applyBackground();
    }

    private void applyBackground() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGoToNuxPageId())) {
                    listener.onNuxPageSelected(model.getGoToNuxPageId());
                }
                else if (!TextUtils.isEmpty(model.getDeepLink())) {
                    listener.onDeepLinkSelected(model.getDeepLink());
                }
            }
        });
    }

    private void layoutButton() {
        // Set position
        switch (model.getPosition()) {
            case 1:
                setY(upperY);
                break;
            case 2:
                setY(lowerY);
                break;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        // Each horizontal side gets a margin of twice the default offset.
        int scaledPadding = ResourceUtils.loadDefaultOffset() * 2;
        params.leftMargin = params.rightMargin = scaledPadding;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        contentLayout.setLayoutParams(params);
    }

    private void applyStyle() {
        String style = model.getStyle();
        // Style names are compared ignoring case, and an unknown name falls back to style 0 with a
        // theme-coloured background and white text and icon. For example, "Outline 1" uses style 1
        // with theme-coloured text and icon.
        int styleNumber;
        int rectangleColor = ResourceUtils.getThemeColor(getContext());
        int textColor = Color.WHITE;
        int iconColor = Color.WHITE;
        if (style.equalsIgnoreCase("Solid 1")) {
            styleNumber = 0;
        }
        else if (style.equalsIgnoreCase("Solid 2")) {
            styleNumber = 0;
            textColor = iconColor = rectangleColor;
            rectangleColor = Color.WHITE;
        }
        else if (style.equalsIgnoreCase("Outline 1")) {
            styleNumber = 1;
            textColor = iconColor = rectangleColor;
        }
        else if (style.equalsIgnoreCase("Outline 2")) {
            styleNumber = 1;
            rectangleColor = Color.WHITE;
            iconColor = Color.WHITE;
        }
        else if (style.equalsIgnoreCase("Text Only 1")) {
            styleNumber = 2;
            iconColor = 0;
            textColor = rectangleColor;
            rectangleColor = Color.TRANSPARENT;
            // Text-only styles underline the text, hide the icon and let the content shrink to
            // wrap its text.
            applyTextOnlyStyle();
        }
        else if (style.equalsIgnoreCase("Text Only 2")) {
            styleNumber = 2;
            rectangleColor = Color.TRANSPARENT;
            iconColor = 0;
            applyTextOnlyStyle();
        }
        else {
            styleNumber = 0;
        }
        setStyle(styleNumber);
        setBackgroundColor(rectangleColor);
        setTextColor(textColor);
        setIconTint(iconColor);
        setText(model.getText());
        // This runs after the style branch, so a text-only button whose model has showArrow true
        // gets back the icon that applyTextOnlyStyle hid.
        if (model.showArrow()) {
            iconView.setVisibility(VISIBLE);
        }
        else {
            iconView.setVisibility(GONE);
        }
    }

    private void applyTextOnlyStyle() {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        iconView.setVisibility(GONE);
        // This edits the params object set in layoutButton in place, so requestLayout is needed
        // for the new width to take effect.
        contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.requestLayout();
    }
}
