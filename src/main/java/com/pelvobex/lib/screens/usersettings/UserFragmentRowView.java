/*
 * Shared settings row: inflates a title and content layout into itself and offers setters for the
 * content text and its colour. The view fields are protected so subclasses such as
 * UserFragmentPaymentRowView can add their own views into rowLayout after construction.
 */
package com.pelvobex.lib.screens.usersettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;

public class UserFragmentRowView extends RelativeLayout {
    protected TextView titleText;
    protected TextView contentText;
    protected RelativeLayout rowLayout;

    private String title;

    /**
     * Only this two-argument constructor reads the title attribute from XML; the three-argument
     * constructor does not read it.
     */
    public UserFragmentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserFragmentRowView, 0, 0);
        titleText.setText(typedArray.getString(R.styleable.UserFragmentRowView_title));
        // A TypedArray must be recycled once read so its shared attribute storage can be reused.
        typedArray.recycle();
    }

    public UserFragmentRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_user_fragment_row, this);
        this.titleText = (TextView) findViewById(R.id.user_row_title);
        this.contentText = (TextView) findViewById(R.id.user_row_content);
        this.rowLayout = (RelativeLayout) findViewById(R.id.user_row_layout);

        this.titleText.setText(title);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }
}
