/*
 * Base settings row that inflates a title-and-content layout into itself and exposes the title,
 * content and root views to subclasses such as the payment row. The title comes from the
 * constructor string, or from the titleText styleable attribute when the two-argument XML
 * constructor is used; the three-argument constructor sets neither.
 */
package com.pelvobex.lib.view.usersettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;

public class UserFragmentRowView extends RelativeLayout {

    private String mTitle;

    protected TextView mTextViewTitle;
    protected TextView mTextViewContent;

    protected RelativeLayout mRelativeLayoutRoot;

    public UserFragmentRowView(Context context,
                               String title) {
        super(context);
        // Assigned before init because init copies mTitle into the title view.
        mTitle = title;
        init();
    }

    public UserFragmentRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init has already applied a null mTitle at this point, so the attribute value replaces
        // it; recycle returns the TypedArray for reuse.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserFragmentRowView, 0, 0);
        mTextViewTitle.setText(ta.getString(R.styleable.UserFragmentRowView_titleText));
        ta.recycle();
    }

    public UserFragmentRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
         // inflate the embedded layout when created
        inflate(getContext(),
                R.layout.layout_user_fragment_row_view,
                this);

        mTextViewTitle = (TextView) findViewById(R.id.TextView_user_fragment_row_view_title);
        mTextViewContent = (TextView) findViewById(R.id.TextView_user_fragment_row_view_content);
        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.RelativeLayout_user_fragment_row_view_root);

        mTextViewTitle.setText(mTitle);
    }

    public void setContentText(String contentText) {
        mTextViewContent.setText(contentText);
    }

    public void setContentTextColor(int color) {
        mTextViewContent.setTextColor(color);
    }

}
