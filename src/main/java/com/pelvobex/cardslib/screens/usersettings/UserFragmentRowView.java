/*
 * Base settings row that inflates a title, a content text and a container into itself and exposes
 * them to subclasses. The attribute-set constructor reads the title from the UserFragmentRowView
 * styleable after inflation. The defStyle constructor skips that step, so its title stays unset.
 */
package com.pelvobex.cardslib.screens.usersettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;

public class UserFragmentRowView extends RelativeLayout {

    protected RelativeLayout container;
    protected TextView contentText;
    protected TextView titleText;

    /**
     * Never assigned here, so initViews sets the title text to null. The styled title is applied
     * afterwards in the constructor.
     */
    private String title;

    public UserFragmentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Must run after initViews, because titleText is bound only there. recycle releases the
        // TypedArray once the title has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.UserFragmentRowView, 0, 0);
        titleText.setText(a.getString(AppResources.StyleableRes.UserFragmentRowView_title));
        a.recycle();
    }

    public UserFragmentRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.Layouts.view_user_fragment_row, this);
        titleText = (TextView) findViewById(AppResources.Id.user_row_title);
        contentText = (TextView) findViewById(AppResources.Id.user_row_content);
        container = (RelativeLayout) findViewById(AppResources.Id.user_row_container);
        titleText.setText(title);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

}
