/*
 * Inflates a layout with a title, a description and two option views into itself and keeps
 * references to them; only the title and the description can be set, each from a string resource
 * id.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.lib.LibResources.LayoutIds;
import com.pelvobex.lib.LibResources.ViewIds;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;

public class ChooseDeliveryView extends InjectedRelativeLayout {

    private TextView titleView;

    private TextView descriptionView;

    private View optionOneView;

    private View optionTwoView;

    public ChooseDeliveryView(Context context) {
        super(context);
        initViews();
    }

    public ChooseDeliveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChooseDeliveryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as root, inflate returns this view, so the lookups below search the
        // inflated children.
        View view = inflate(getContext(), LayoutIds.view_choose_delivery, this);

        titleView = (TextView) view.findViewById(ViewIds.choose_delivery_title);
        descriptionView = (TextView) view.findViewById(ViewIds.choose_delivery_description);
        optionOneView = view.findViewById(ViewIds.choose_delivery_option_one);
        optionTwoView = view.findViewById(ViewIds.choose_delivery_option_two);

    }

    /**
     * titleId goes to TextView.setText(int), so it must be a string resource id.
     */
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setDescription(int descriptionId) {
        descriptionView.setText(descriptionId);
    }
}
