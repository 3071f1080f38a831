/*
 * Shows a contact form whose hidden subject and category depend on a form type passed in the
 * arguments, and sends it through the API client. newInstance stores the form type and order id,
 * and onCreate reads them back. getFragmentContentView binds the fields and then either builds the
 * subject and category or leaves the screen through routeToTarget. The send menu item checks that
 * the message is filled in, then calls submitForm, which posts all fields and pops the back stack
 * on success. subject and category are set while the view is created and read at submit time, so
 * the view must exist before a send.
 */
package com.pelvobex.cardslib.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

public class ContactUsFormFragment extends BaseFragment {

    private EditText subjectField;
    private EditText messageField;
    private EditText emailField;
    private String subject;
    private String orderId;
    /**
     * Holds -1 when the argument is missing, which matches no case in the switch, so subject stays
     * null and category keeps its default.
     */
    private int formType;
    /**
     * Default category, sent as "1" when the form type sets none (suggestions, unknown types, or
     * forms that route away).
     */
    private int category = 1;

    /**
     * ContactUsFragment passes the tapped row's list position here, so rows 0 to 4 line up with
     * cases 0 to 4 in getFragmentContentView.
     */
    public static ContactUsFormFragment newInstance(int formType, String orderId) {
        ContactUsFormFragment fragment = new ContactUsFormFragment();
        Bundle args = new Bundle();
        args.putInt("state_sincerely_contact_us", formType);
        args.putString("state_sincerely_order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            formType = getArguments().getInt("state_sincerely_contact_us", -1);
            // A missing order id becomes an empty string, which the switch treats as having no
            // order for types 1 and 2.
            orderId = getArguments().getString("state_sincerely_order_id", "");
        }
    }

    @Override
    public void onStop() {
        // getActivity is null once the fragment is detached, so the keyboard is hidden only while
        // an activity is present.
        if (getActivity() != null) {
            DeviceUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
        }
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.Menus.contact_us_form, menu);
        MenuItem itemView = menu.findItem(AppResources.Id.action_send);
        itemView.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the message is required; the email and subject fields may be empty when
                // sending.
                if (!TextUtils.isEmpty(messageField.getText().toString())) {
                    submitForm();
                } else {
                    messageField.requestFocus();
                    ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contact_us_error));
                }
                // Returning false leaves the click unconsumed, so normal menu handling still
                // receives it.
                return false;
            }
        });
    }

    private void submitForm() {
        showProgressDialog();
        // Arguments go in this order: message, email, typed subject, built subject, category as a
        // string, order id; for example, form type 3 sends category "4".
        mApiClient.sendContactForm(messageField.getText().toString(),
                emailField.getText().toString(),
                subjectField.getText().toString(),
                subject,
                Integer.toString(category),
                orderId
        ).subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
            @Override
            public void onFailure(Throwable error) {
                hideProgressDialog();
                ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contact_us_error));
            }

            @Override
            public void onSuccess(DefaultResponse data) {
                hideProgressDialog();
                // A response can arrive but still report failure, which shows the not-sent toast
                // and keeps the form open.
                if (data.isSuccess()) {
                    if (getActivity() != null) {
                        DeviceUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                    }
                    ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contact_us_sent));
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                        // The queued pop and the immediate pop together remove two back-stack
                        // entries, not just the form.
                        getFragmentManager().popBackStackImmediate();
                    }
                } else {
                    ToastUtils.show(getContext(), ResourceHelper.getString(AppResources.Strings.contact_us_not_sent));
                }
            }
        });
    }

    private void popBackStack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    // Leaves the form; signed-in users are forwarded with the form type.
    private void routeToTarget() {
        // This pop and the one below are both queued, so a registered user leaves two entries
        // before IndexHolder carries the form type on the bus.
        popBackStack();
        if (!mSession.isUserRegistered()) {
            mBus.post(new Payloads.LoginRequired());
        } else {
            popBackStack();
            mBus.post(new Payloads.IndexHolder(formType));
        }
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.Layouts.fragment_contact_us_form, container, false);
        bindViews(v);

        // Types 1 and 2 need an order id or they route away. Type 3 uses category 4, type 4 uses
        // category 1, and types 1, 2, 5 and 6 use category 3. For example, type 2 with order "A1"
        // gives the prefix + " - Order Problem - A1".
        switch (formType) {
            case 0:
                // Routing starts while the view is still being built, so the inflated view is
                // still returned below.
                routeToTarget();
                break;
            case 1:
                if (TextUtils.isEmpty(orderId)) {
                    routeToTarget();
                } else {
                    subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - WISMO" + " - " + orderId;
                    category = 3;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(orderId)) {
                    routeToTarget();
                } else {
                    subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - Order Problem" + " - " + orderId;
                    category = 3;
                }
                break;
            case 3:
                subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - App Problem";
                category = 4;
                break;
            case 4:
                subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - Suggestion";
                category = 1;
                break;
            case 5:
                // Types 5 and 6 append the order id as it is, without the empty check used by
                // types 1 and 2.
                subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - Order Cancel" + " - " + orderId;
                category = 3;
                break;
            case 6:
                subject = ResourceHelper.getString(AppResources.Strings.contact_us_subject_prefix) + " - Edit Address" + " - " + orderId;
                category = 3;
                break;
            default:
                break;
        }

        return v;
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    @Override
    public String getScreenTrackingTag() {
        return "Viewed: Compose Screen";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is stored here; form type and order id come back from the arguments in
        // onCreate.
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(AppResources.Strings.contact_us_form_title);
    }

    private void bindViews(View v) {
        emailField = (EditText) v.findViewById(AppResources.Id.contact_us_email);
        // The email is prefilled only when the session, its user and that user's email are all
        // present.
        if (mSession != null && mSession.getUser() != null && mSession.getUser().getEmail() != null) {
            emailField.setText(mSession.getUser().getEmail());
        }

        messageField = (EditText) v.findViewById(AppResources.Id.contact_us_message);
        subjectField = (EditText) v.findViewById(AppResources.Id.contact_us_subject);
        subjectField.setHint(ResourceHelper.getString(AppResources.Strings.contact_us_subject_hint));
    }

}
