/*
 * Builds one tappable option row for an order-history action: a tinted icon with the action's
 * title to its right, padded on all sides by the default offset. Subclasses supply the icon and
 * click handler in configure(), which the constructor calls before any child view exists, so
 * iconDrawable must be set there to appear. A disabled action greys out both icon and title. It
 * also replaces the click handler with one that shows the action's error title and message.
 */
package com.pelvobex.lib.screens.orderhistory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.screens.orderhistory.models.Action;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.ResourceUtils;

public abstract class CardOptionActionRow extends RelativeLayout{

    protected ImageView iconView;
    protected Action action;
    protected TextView titleView;
    protected Drawable iconDrawable;
    /**
     * Resolved once per row at construction; used as the color filter and text color for disabled
     * actions.
     */
    private final int disabledColor = ResourceUtils.getColor(R.color.text_disabled);
    private final int iconSize = ResourceUtils.getDimensionOffset(R.dimen.option_icon_size);

    public CardOptionActionRow(Context context, Action action) {
        super(context);
        this.action = action;
        init();
    }

    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int spacing = ResourceUtils.loadDefaultOffset();
        setPadding(spacing, spacing, spacing, spacing);
        // Must come before createIconView, which reads iconDrawable. The icon must also be created
        // before the title, whose RIGHT_OF rule uses the icon's id.
        configure();
        iconView = createIconView();
        addView(iconView);
        titleView = createTitleView();
        addView(titleView);
        // Runs last so the disabled tint replaces the icon_tint filter, and its click listener
        // replaces whatever configure() set.
        if (!action.isEnabled()) {
            applyDisabledStyle();
        }
    }

    // Sets iconDrawable and the click listener; runs before the child views are created.
    protected abstract void configure();

    private void applyDisabledStyle() {
        iconView.setColorFilter(disabledColor);
        titleView.setTextColor(disabledColor);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showMessage(getContext(), action.getErrorTitle(), action.getErrorMessage());
            }
        });
    }

    private TextView createTitleView() {
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(action.getTitle());
        return textView;
    }

    private ImageView createIconView() {
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The gap between icon and title is twice the default padding.
        params.rightMargin = ResourceUtils.loadDefaultOffset() * 2;
        imageView.setLayoutParams(params);
        imageView.setId(R.id.option_icon);
        imageView.setColorFilter(ResourceUtils.getColor(R.color.icon_tint));
        imageView.setImageDrawable(iconDrawable);
        return imageView;
    }
}
