/*
 * Shows a return-address row whose inflated layout has a clickable title row, a content block with
 * the contact's name and formatted address, and a status text. init inflates the layout into this
 * view and caches its children, and clicks on the title row go to a ReturnAddressRowCallback
 * registered through setCallback. setReturnAddress switches between two states: the address shown
 * with an edit label, or the content block hidden with a none label.
 */
package com.pelvobex.lib.view.usersettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.util.android.ResHelper;

public class UserFragmentReturnAddressRowView extends RelativeLayout {

    private ReturnAddressRowCallback mCallback;

    private RelativeLayout mRelativeLayoutAddressContent;
    private RelativeLayout mRelativeLayoutClickableTitleRow;

    private TextView mTextViewReturnAddressName;
    private TextView mTextViewReturnAddressFormatted;
    private TextView mTextViewReturnAddressState;

    public UserFragmentReturnAddressRowView(Context context) {
        super(context);
        init();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserFragmentReturnAddressRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search its new children.
        inflate(getContext(),
                R.layout.layout_user_fragment_row_view_return_address,
                this);

        mRelativeLayoutClickableTitleRow = (RelativeLayout) findViewById(R.id.RelativeLayout_user_fragment_row_view_return_address_title_container);
        mRelativeLayoutAddressContent = (RelativeLayout) findViewById(R.id.RelativeLayout_user_fragment_row_view_return_address_content);

        mTextViewReturnAddressName = (TextView) findViewById(R.id.TextView_user_fragment_row_view_return_address_name);
        mTextViewReturnAddressFormatted = (TextView) findViewById(R.id.TextView_user_fragment_row_view_return_address_address);
        mTextViewReturnAddressState = (TextView) findViewById(R.id.TextView_user_fragment_row_view_return_address_content);

        mRelativeLayoutClickableTitleRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that come before setCallback is called, or after the callback is set to
                // null, are ignored rather than failing.
                if (mCallback != null)
                    mCallback.onButtonClicked();
            }
        });
    }

    public void setCallback(ReturnAddressRowCallback returnAddressRowCallback) {
        mCallback = returnAddressRowCallback;
    }

    public void setReturnAddress(Contact contact) {
        // A contact counts as present only if it is non-null and its first street line is
        // non-empty; a contact that has a name but an empty street1 is shown as having no return
        // address.
        if (contact != null && !TextUtils.isEmpty(contact.getStreet1())) {
            mTextViewReturnAddressName.setText(contact.getName());
            mTextViewReturnAddressFormatted.setText(contact.getFormattedAddress());
            mTextViewReturnAddressState.setText(ResHelper.getStringByResId(R.string.return_address_row_edit));

            mRelativeLayoutAddressContent.setVisibility(VISIBLE);
        } else {
            // The name and address text views keep any earlier values here; only their container
            // is hidden.
            mRelativeLayoutAddressContent.setVisibility(GONE);
            mTextViewReturnAddressState.setText(ResHelper.getStringByResId(R.string.return_address_row_none));
        }
    }

    public interface ReturnAddressRowCallback {

        void onButtonClicked();
    }
}
