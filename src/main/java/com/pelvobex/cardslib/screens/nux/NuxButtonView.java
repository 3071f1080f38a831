/*
 * A rounded button built from a NuxButtonModel. The constructor stores the model and the listener,
 * then init places the button on a fixed screen row, applies one of the named styles and wires
 * taps to the listener. Layout must run before styling, because the text-only styles change the
 * width of the layout params that layoutButton creates.
 */
package com.pelvobex.cardslib.screens.nux;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.customviews.RoundSideTextView;
import com.pelvobex.libcommons.model.nux.NuxButtonModel;

public class NuxButtonView extends RoundSideTextView {

    /**
     * Row positions are fractions of the app screen height, fixed when the class loads. Example
     * for 2000 px: smallGap 40, buttonHeight 135, secondRowY 1540, firstRowY 1540 + 135 + 40 =
     * 1715, so position 1 sits just below position 2.
     */
    private static final float screenHeight = DeviceUtils.getAppScreenHeight();
    private static final int smallGap = (int) (0.02F * screenHeight);
    private static final int buttonHeight = (int) (0.0675F * screenHeight);
    private static final float secondRowY = 0.77F * screenHeight;
    private static final float firstRowY = secondRowY + buttonHeight + smallGap;

    private ActionListener actionListener;
    private NuxButtonModel buttonModel;

    public NuxButtonView(Context context, NuxButtonModel buttonModel, ActionListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        this.buttonModel = buttonModel;
        init();
    }

    private void init() {
        layoutButton();
        applyStyle();
        setupClickListener();
    }

    private void setupClickListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A page id takes priority over a deep link; a model with neither does nothing on
                // tap.
                if (!TextUtils.isEmpty(buttonModel.getGoToNuxPageId())) {
                    actionListener.onPageSelected(buttonModel.getGoToNuxPageId());
                } else if (!TextUtils.isEmpty(buttonModel.getDeepLink())) {
                    actionListener.onDeepLink(buttonModel.getDeepLink());
                }
            }
        });
    }

    private void layoutButton() {
        // Positions other than 1 and 2 leave Y unchanged.
        switch (buttonModel.getPosition()) {
            case 2:
                setY(secondRowY);
                break;
            case 1:
                setY(firstRowY);
                break;
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        // The button spans the full width minus twice the standard spacing on each side, centred.
        int side = ResourceHelper.computeStandardSpacing() * 2;
        containerParams.rightMargin = containerParams.leftMargin = side;
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.setLayoutParams(containerParams);
    }

    private void applyStyle() {
        // getStyle() must be non-null; unknown style names fall back to the same colours as Solid
        // 1.
        String style = buttonModel.getStyle();
        // -1 is the ARGB int for opaque white and 0 is fully transparent, so text defaults to
        // white and the background to the theme colour.
        int textColor = -1;
        int iconColor = -1;

        int defaultTextColor = ResourceHelper.getThemeColor(getContext());
        int backgroundColor = defaultTextColor;
        int styleType = 0;
        if (style.equalsIgnoreCase("Solid 1")) {
            iconColor = -1;
        } else if (style.equalsIgnoreCase("Solid 2")) {
            backgroundColor = -1;
            textColor = defaultTextColor;
            iconColor = defaultTextColor;
        } else if (style.equalsIgnoreCase("Outline 1")) {
            textColor = defaultTextColor;
            iconColor = defaultTextColor;
            styleType = 1;
        } else if (style.equalsIgnoreCase("Outline 2")) {
            styleType = 1;
            backgroundColor = -1;
            iconColor = -1;
        } else if (style.equalsIgnoreCase("Text Only 1")) {
            makeTextOnly();
            styleType = 2;
            backgroundColor = 0;
            textColor = defaultTextColor;
            iconColor = 0;
        } else if (style.equalsIgnoreCase("Text Only 2")) {
            makeTextOnly();
            styleType = 2;
            backgroundColor = 0;
            iconColor = 0;
        } else {
            iconColor = -1;
        }

        // The numeric style type is passed to RoundSideTextView as is.
        setStyle(styleType);
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
        setIconTint(iconColor);
        setText(buttonModel.getText());
        // Runs after makeTextOnly, so showArrow decides the final icon visibility even for
        // text-only styles.
        if (buttonModel.showArrow()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Underlines the text and makes the container wrap its content instead of using the full-width
     * params.
     */
    private void makeTextOnly() {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        iconView.setVisibility(View.GONE);
        container.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        container.requestLayout();
    }

    /**
     * Receives the target of a tap: a page id, or a deep link when no page id is set.
     */
    public interface ActionListener {
        void onPageSelected(String pageId);
        void onDeepLink(String deepLink);
    }

}
