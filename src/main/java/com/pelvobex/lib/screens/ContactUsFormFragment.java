/*
 * Shows a contact form and fills its subject and category from the contact type passed in the
 * arguments. When the send menu item is tapped and the message is not empty, it submits the form
 * through the injected repository. createContentView inflates the layout and wires the fields and
 * toolbar. A switch on contactType then either fills subject and category, or, for a general
 * contact or a missing order id, pops this screen and posts an event that routes to login or
 * onward. The no-argument initViews sends the request, and its observer keeps the subscription in
 * submitDisposable so onDestroy can cancel an unfinished call and clear the loading state.
 */
package com.pelvobex.lib.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.util.toast.ToastUtils;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ContactUsFormFragment extends BaseFragment {

    /**
     * Used by the no-argument initViews to send the form; onCreate runs the injector on this
     * fragment before any view is built.
     */
    GiftsRepository contactUsService;

    /**
     * Selects the subject and category in createContentView; it is -1 when the argument is
     * missing, which matches no case and leaves subject null and category 1.
     */
    private int contactType;
    private String orderId;
    /**
     * Non-null only while a submit is in flight: set in onSubscribe, cleared in onError and
     * onComplete, and checked in onDestroy.
     */
    private Disposable submitDisposable;

    private EditText emailField;
    private EditText messageField;
    private EditText nameField;

    /**
     * Sent as a string, so the default 1 goes out as "1"; createContentView changes it to 3 for
     * order issues and 4 for app problems.
     */
    private int category = 1;
    private String subject;

    /**
     * Stores only the contact type under the key onCreate reads; the order id key is not written
     * here, so onCreate falls back to an empty string for it unless the arguments carry it.
     */
    public static ContactUsFormFragment newInstance(int genre) {
        ContactUsFormFragment fragment = new ContactUsFormFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state_sincerely_contact_us", genre);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any view is built, so the repository and other injected members
        // are ready for createContentView.
        AppBootstrap.getInjector().inject(this);
        if(getArguments() != null) {
            contactType = getArguments().getInt("state_sincerely_contact_us", -1);
            // An empty order id sends types 1 and 2 down the same path as type 0 in
            // createContentView.
            orderId = getArguments().getString("state_sincerely_order_id", "");
        }

    }


    @Override
    public void onStop() {
        // Closes the keyboard when the screen leaves view; this is skipped if the fragment is no
        // longer attached to its activity.
        if (getActivity() != null) UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A reply still owed would have cleared the loading state posted before the request.
        if (submitDisposable != null) {
            submitDisposable.dispose();
            postPlainEvent();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the default action and shows send, matching the toolbar menu set up in
        // initViews(View).
        menu.findItem(AppResources.ViewIds.menuDefaultAction).setVisible(false);
        menu.findItem(AppResources.ViewIds.menuSendAction).setVisible(true);
    }

    /**
     * Submits the form; it is called only from the send item's click listener, after the message
     * was checked as non-empty.
     */
    private void initViews() {

        // The loading state goes up before the request; onNext (through handleResponse) and
        // onError both call postPlainEvent to clear it.
        postEmptyScreenEvent();
        Observer observer = new Observer()
        {
            @Override
            public void onNext(Object o)
            {
                // The raw Observer receives Object, so the value is cast; a value of another type
                // would throw ClassCastException here.
                handleResponse((DefaultResponse) o);
            }

            @Override
            public void onError(Throwable e)
            {
                // Clearing the handle first keeps onDestroy from disposing and posting the plain
                // event a second time.
                submitDisposable = null;
                postPlainEvent();
                ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactUsError));
            }

            public void handleResponse(DefaultResponse defaultResponse)
            {
                postPlainEvent();
                // On success the keyboard closes, a success toast shows and a KeyValuePair with
                // "home" is posted on the event bus; on failure only a toast shows and the form
                // keeps its text.
                if (defaultResponse.isSuccess())
                {
                    if (getActivity() != null) UiUtils.hideKeyboardAndClearFocus(getContext(), getActivity().getCurrentFocus());
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactUsSuccess));
                    eventBus.post(new EventWrappers.KeyValuePair("home"));
                }
                else
                {
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactUsFailure));
                }
            }

            @Override
            public void onComplete()
            {
                // onNext does not clear the handle, so it stays set after the reply until
                // completion arrives here.
                submitDisposable = null;
            }

            @Override
            public void onSubscribe(Disposable disposable)
            {
                submitDisposable = disposable;
            }
        };

        // Argument order is message, email, name, subject, category; subject is still null when no
        // switch case set it.
        contactUsService.submitOrderFeedback(messageField.getText().toString(), emailField.getText().toString(), nameField.getText().toString(), subject, Integer.toString(category))
                .subscribe(observer);
    }

    private void updateMenuIcon()
    {
        // Removes the top back-stack entry, taking this form off screen.
        getParentFragmentManager().popBackStack();
    }

    private void openLoginOrContact()
    {
        updateMenuIcon();
        // Logged-out users get a PendingState event; logged-in users get a PositionHolder carrying
        // the contact type.
        if(!appPrefs.isLoggedIn()) {
            eventBus.post(new ScreenModels.PendingState());
        } else {
            eventBus.post(new ScreenModels.PositionHolder(contactType));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(AppResources.LayoutIds.fragmentContactUsForm, container, false);
        initViews(view);

        // Worked example: type 2 with order id A17 gives the prefix plus " - Order Problem - A17"
        // and category 3; type 4 gives the prefix plus " - Suggestion" with category 1.
        switch(contactType) {
            case 0:
                // Type 0 pops this screen while its view is still being built and hands off
                // through openLoginOrContact.
                openLoginOrContact();
                break;
            case 1:
                if (TextUtils.isEmpty(orderId)) {
                    openLoginOrContact();
                } else {
                    subject = ResourceUtils.getString(AppResources.StringIds.contactUsSubjectPrefix) + " - WISMO - " + orderId;
                    category = 3;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(orderId)) {
                    openLoginOrContact();
                } else {
                    subject = ResourceUtils.getString(AppResources.StringIds.contactUsSubjectPrefix) + " - Order Problem - " + orderId;
                    category = 3;
                }
                break;
            case 3:
                subject =ResourceUtils.getString(AppResources.StringIds.contactUsSubjectPrefix) + " - App Problem";
                category = 4;
                break;
            case 4:
                subject =ResourceUtils.getString(AppResources.StringIds.contactUsSubjectPrefix) + " - Suggestion";
                category = 1;
                break;
        }

        return view;
    }

    @Override
    protected boolean isTitleVisible()
    {
        return true;
    }

    @Override
    protected boolean isRootScreen() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getScreenTitle() {
        return ResourceUtils.getString(AppResources.StringIds.contactUsFormTitle);
    }

    private void initViews(View view) {
        emailField = (EditText) view.findViewById(AppResources.ViewIds.contactEmailInput);
        // The email is prefilled only when prefs, the user and the address all exist; otherwise
        // the field starts empty.
        if(appPrefs != null && appPrefs.getUser() !=null && appPrefs.getUser().getEmail() !=null) emailField.setText(appPrefs.getUser().getEmail());
        messageField = (EditText) view.findViewById(AppResources.ViewIds.contactMessageInput);
        nameField = (EditText) view.findViewById(AppResources.ViewIds.contactNameInput);
        nameField.setHint(ResourceUtils.getString(AppResources.StringIds.contactUsNameHint));

        // The back arrow is tinted with the toolbar icon color, and tapping it pops this screen.
        toolbar.setNavigationIcon(AppResources.DrawableRes.icNavigationBack);
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(AppResources.Color2.toolbarIcon), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundResource(AppResources.Color2.toolbarBackground);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getParentFragmentManager().popBackStack();
            }
        });
        toolbar.getMenu().findItem(AppResources.ViewIds.menuDefaultAction).setVisible(false);
        toolbar.getMenu().findItem(AppResources.ViewIds.menuSendAction).setVisible(true);
        toolbar.getMenu().findItem(AppResources.ViewIds.menuSendAction).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // An empty message sends nothing: focus moves to the message field and the error
                // toast shows. Returning false lets the menu continue its default handling of the
                // click.
                if (!TextUtils.isEmpty(messageField.getText().toString())) initViews();
                else {
                    messageField.requestFocus();
                    ToastUtils.show(getContext(), ResourceUtils.getString(AppResources.StringIds.contactUsError));
                }
                return false;
            }
        });
    }
}
