/*
 * Builds one full-width row showing an Action's icon and title. The constructor reads the disabled
 * color and icon size, then build() lays out the row. build() calls the subclass hook configure(),
 * which must set iconDrawable and may set a click listener. It then creates the icon and then the
 * title, which is placed to the right of the icon. A disabled action gets a grey tint on both
 * views, and its click listener is replaced by one that shows the action's error message.
 */
package com.pelvobex.cardslib.screens.orderhistory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.orderhistory.models.Action;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public abstract class CardOptionActionRow extends RelativeLayout {
    private final int disabledColor;
    private final int iconSize;

    protected Action action;
    protected ImageView icon;

    protected TextView title;
    protected Drawable iconDrawable;

    /**
     * build() runs inside this constructor, so configure() runs while the subclass is still being
     * constructed. An override therefore cannot rely on its own class's field initializers.
     */
    public CardOptionActionRow(Context context, Action action) {
        super(context);
        disabledColor = ResourceHelper.getColor(R.color.action_disabled);
        iconSize = ResourceHelper.getDimensionPixelOffset(R.dimen.action_icon_size);

        this.action = action;
        build();
    }

    private void build() {
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        int padding = ResourceHelper.computeStandardSpacing();
        setPadding(padding, padding, padding, padding);

        // Subclasses set up the icon drawable and click handling before the views are built
        configure();

        // The icon must be built before the title, because createTitleView() reads icon.getId()
        // for its RIGHT_OF rule.
        icon = createIconView();
        title = createTitleView();

        addView(icon);
        addView(title);

        // This runs after configure(), so its setOnClickListener replaces any listener the
        // subclass set. Tapping a disabled row shows only the error dialog.
        if (!action.isEnabled()) {
            applyDisabledStyle();
        }
    }

    private void applyDisabledStyle() {
        icon.setColorFilter(disabledColor);
        title.setTextColor(disabledColor);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showMessage(getContext(), action.getErrorTitle(), action.getErrorMessage());
            }
        });
    }

    private TextView createTitleView() {
        TextView title = new TextView(getContext());

        RelativeLayout.LayoutParams titleParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // This uses the R.id.action_icon id that createIconView() assigns; without that id the
        // title would not be placed beside the icon.
        titleParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());

        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        title.setText(action.getTitle());

        return title;
    }

    private ImageView createIconView() {
        ImageView icon = new ImageView(getContext());

        RelativeLayout.LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The right margin is twice the row's standard padding, which separates the icon from the
        // title.
        iconParams.rightMargin = ResourceHelper.computeStandardSpacing() * 2;

        icon.setId(R.id.action_icon);
        icon.setLayoutParams(iconParams);
        icon.setColorFilter(ResourceHelper.getColor(R.color.action_icon_tint));
        // iconDrawable is whatever configure() left there; if the subclass set none, it is null
        // and the icon shows nothing.
        icon.setImageDrawable(iconDrawable);

        return icon;
    }

    /**
     * Called once, during construction and before any child view exists. Set iconDrawable and, if
     * wanted, a row click listener here.
     */
    protected abstract void configure();
}
