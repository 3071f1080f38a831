/*
 * Builds one row of the add-contact form in one of three modes, chosen by the constructor: an
 * event row, a group row, or a birthday row that starts as a placeholder. Every mode first
 * inflates the row layout through initViews, and the public setters rely on the child views found
 * there. Clicking a row clears focus from the name field and opens a reminder or group picker
 * dialog. The dialog gets its arguments from the owning AddContactFragment and uses that fragment
 * as its target. The fragment then pushes the chosen value back through setBirthday,
 * resetBirthday, editEvent or editGroup.
 */
package com.pelvobex.lib.view.addressbook;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.ui.fragments.AddContactFragment;
import com.pelvobex.lib.ui.fragments.GroupPickerDialogFragment;
import com.pelvobex.lib.ui.fragments.ReminderPickerDialogFragment;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.parceler.Parcels;

public class AddressBookAddContactCustomRowView extends InjectedRelativeLayout {

    /**
     * Owning fragment: it supplies the event and group lists passed to the pickers and receives
     * their results as target fragment.
     */
    private AddContactFragment mFragment;
    /**
     * Event shown by event and birthday rows, and sent to the picker on click; null for a birthday
     * row until setBirthday, and again after resetBirthday.
     */
    private Event mEvent;
    /**
     * Group shown by a group row; initGroupType reads it directly, so the group constructor needs
     * a non-null value.
     */
    private GroupType mGroupType;
    /**
     * Holds the title and date texts; it is shown in place of the birthday placeholder once a
     * value is present.
     */
    private RelativeLayout mRelativeLayoutTextWrapper;
    private TextView mTxtEventTitle;
    private TextView mTxtEventDate;
    private CircleImageView mCircleImageView;
    /**
     * Placeholder text shown while a birthday row has no event.
     */
    private TextView mTxtBirthday;
    /**
     * Name field whose focus is cleared before each picker opens.
     */
    private ContactNameAutoCompleteTextView mContactNameAutoCompleteTextview;
    /**
     * Reference to the row itself for use inside anonymous listeners, where "this" is the
     * listener. Only the three constructors that take a fragment set it.
     */
    private AddressBookAddContactCustomRowView mThis;

    /*Constructors*/
    public AddressBookAddContactCustomRowView(Context context) {
        // No event is set here, so initEvent only inflates the layout and attaches no click
        // handler.
        super(context);
        initEvent();
    }

    public AddressBookAddContactCustomRowView(Context context, Event event, AddContactFragment fragment, ContactNameAutoCompleteTextView contactNameAutoCompleteTextView) {
        super(context);
        this.mThis = this;
        this.mFragment = fragment;
        this.mEvent = event;
        this.mContactNameAutoCompleteTextview = contactNameAutoCompleteTextView;
        initEvent();
    }

    public AddressBookAddContactCustomRowView(Context context, GroupType groupType, AddContactFragment fragment, ContactNameAutoCompleteTextView contactNameAutoCompleteTextView) {
        super(context);
        this.mThis = this;
        this.mFragment = fragment;
        this.mGroupType = groupType;
        this.mContactNameAutoCompleteTextview = contactNameAutoCompleteTextView;
        initGroupType();
    }

    public AddressBookAddContactCustomRowView(Context context, AddContactFragment fragment, ContactNameAutoCompleteTextView contactNameAutoCompleteTextView) {
        super(context);
        this.mThis = this;
        this.mFragment = fragment;
        this.mContactNameAutoCompleteTextview = contactNameAutoCompleteTextView;
        initBirthday();
    }

    public AddressBookAddContactCustomRowView(Context context, AttributeSet attrs) {
        // Same as the plain constructor: mEvent is null, so the row only gets its inflated views.
        super(context, attrs);
        initEvent();
    }

    public AddressBookAddContactCustomRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEvent();
    }

    /**
     * Changes the view from 'Set Birthday' to birthday
     */
    public void setBirthday (Event birthday) {

        mEvent = birthday;

        // Hides the placeholder and shows the title/date wrapper, so the row displays the chosen
        // date instead of the prompt.
        mTxtBirthday.setVisibility(View.GONE);
        mRelativeLayoutTextWrapper.setVisibility(View.VISIBLE);

        // For a name "Birthday", month text "March" and day 4, the title reads "Birthday:" and the
        // date reads "March 4".
        mTxtEventTitle.setText(String.format("%s:", birthday.getName()));
        mTxtEventDate.setText(String.format("%s %s", birthday.getMonthText(), birthday.getDay()));

    }

    /**
     * Reverses setBirthday. Clearing mEvent means the next click opens the picker with no event,
     * and getEvent returns null.
     */
    public void resetBirthday () {
        mTxtBirthday.setVisibility(View.VISIBLE);
        mRelativeLayoutTextWrapper.setVisibility(View.GONE);

        mEvent = null;
        mTxtEventTitle.setText("");
        mTxtEventDate.setText("");
    }

    /**
     * Returns the event currently bound to the row; this is null for a birthday row without a
     * date.
     */
    public Event getEvent () {
        return this.mEvent;
    }

    /**
     * Rebinds the row to an edited event: it rewrites both texts in the same format as initEvent,
     * then reloads the icon from the new event's URL.
     */
    public void editEvent (Event event) {

        this.mEvent = event;

        mTxtEventTitle.setText(String.format("%s:", event.getName()));
        mTxtEventDate.setText(String.format("%s %s", event.getMonthText(), event.getDay()));

        // Both listener callbacks return false, so Glide still handles failure and sets the
        // drawable itself. On success the circle image is also invalidated so it redraws.
        mGlider
                .load(event.getIconURL())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mCircleImageView.invalidate();
                        return false;
                    }
                })
                .into(mCircleImageView);

    }

    /**
     * Only the lower text changes. The "Group:" title written by initGroupType stays, and the icon
     * is reloaded from the new group's URL.
     */
    public void editGroup (GroupType groupType) {
        this.mGroupType = groupType;
        mTxtEventDate.setText(String.format("%s", groupType.getName()));

        mGlider
                .load(mGroupType.getIconUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mCircleImageView.invalidate();
                        return false;
                    }
                })
                .into(mCircleImageView);

    }

    /**
     * Inflates the layout with this row as its parent and caches the child views. Every init path
     * calls this before touching any text or image field.
     */
    private void initViews () {
        //inflate view here
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_new_contact_event, this);

        mRelativeLayoutTextWrapper = (RelativeLayout) findViewById(R.id.RelativeLayout_add_contact_event_text_wrapper);
        mTxtBirthday = (TextView) findViewById(R.id.TextView_add_contact_birthday);

        mCircleImageView = (CircleImageView) findViewById(R.id.ImageView_add_contact_event_icon);
        mTxtEventTitle = (TextView) findViewById(R.id.TextView_add_contact_event_title);
        mTxtEventDate = (TextView) findViewById(R.id.TextView_add_contact_event_date);

        mCircleImageView = (CircleImageView) findViewById(R.id.ImageView_add_contact_event_icon);
    }

    /** Shows the 'Set Birthday' row and opens the birthday picker on click */
    private void initBirthday () {

        // Views must exist before their visibility is set below.
        initViews();

        // A birthday row starts on the placeholder, with the title/date wrapper gone.
        mTxtBirthday.setVisibility(View.VISIBLE);
        mRelativeLayoutTextWrapper.setVisibility(View.GONE);

        /** outer container onClickListener */
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContactNameAutoCompleteTextview.clearFocus();

                ReminderPickerDialogFragment reminderPickerDialogFragment = new ReminderPickerDialogFragment();

                Bundle args = new Bundle();
                // Opens the reminder picker in mode 2 with request code 2. Event rows use mode 0
                // with code 1, so the fragment can tell the two results apart.
                args.putInt("mode", 2);
                // mEvent is still null until a birthday has been chosen. After setBirthday, the
                // chosen event goes to the picker.
                args.putParcelable("event", org.parceler.Parcels.wrap(mEvent));
                args.putParcelable("all_events", Parcels.wrap(mFragment.getAllEventTypes()));
                args.putParcelable("contacts_events", Parcels.wrap(mFragment.getContactsEvents()));

                reminderPickerDialogFragment.setArguments(args);
                reminderPickerDialogFragment.setTargetFragment(mFragment, 2);
                reminderPickerDialogFragment.show(mFragment.getFragmentManager(), null);
            }
        });

    }

    /** Shows the group row and opens the group picker on click */
    private void initGroupType () {

        // Views must be inflated before the group texts and icon are set below.
        initViews();

        /** outer container onClickListener */
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registers this row with the fragment as the one being edited before the picker
                // opens.
                mFragment.setCurrentEditingRowView(mThis);
                mContactNameAutoCompleteTextview.clearFocus();

                GroupPickerDialogFragment groupPickerDialogFragment = new GroupPickerDialogFragment();

                Bundle args = new Bundle();
                // Group picker in mode 1. Its result returns to the fragment with request code 4.
                args.putInt("mode", 1);
                args.putParcelable("group_type", Parcels.wrap(mGroupType));
                args.putParcelable("all_groups", Parcels.wrap(mFragment.getAllGroupTypes()));
                args.putParcelable("contacts_groups", Parcels.wrap(mFragment.getUIGroupTypesShown()));

                groupPickerDialogFragment.setArguments(args);
                groupPickerDialogFragment.setTargetFragment(mFragment, 4);
                groupPickerDialogFragment.show(mFragment.getFragmentManager(), null);
            }
        });

        // Loads the group icon. The listener only invalidates the circle image once the drawable
        // is ready, and otherwise lets Glide proceed.
        mGlider
                .load(mGroupType.getIconUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mCircleImageView.invalidate();
                        return false;
                    }
                })
                .into(mCircleImageView);

        // Fixed title for group rows; the group name fills the second text.
        mTxtEventTitle.setText("Group:");
        mTxtEventDate.setText(mGroupType.getName());

    }

    /**
     * Event row setup. Without mEvent only the views are inflated; otherwise the icon and both
     * texts are read from it.
     */
    private void initEvent () {

        // Inflation runs even when there is no event, so the setters still find their views.
        initViews();

        // Without an event, the row has no click handler, icon or text. This is the case for the
        // context-only and XML constructors.
        if (mEvent == null) {
            return;
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this row as the one being edited, so the picker result applies to it.
                mFragment.setCurrentEditingRowView(mThis);
                mContactNameAutoCompleteTextview.clearFocus();

                ReminderPickerDialogFragment reminderPickerDialogFragment = new ReminderPickerDialogFragment();

                Bundle args = new Bundle();
                // Tells the picker whether the fragment already has a birthday.
                args.putBoolean("birthday_set", mFragment.birthdayHasBeenSet());
                args.putInt("mode", 0);
                args.putParcelable("all_events", Parcels.wrap(mFragment.getAllEventTypes()));
                args.putParcelable("event", Parcels.wrap(mEvent));
                args.putParcelable("contacts_events", Parcels.wrap(mFragment.getContactsEvents()));


                reminderPickerDialogFragment.setArguments(args);
                reminderPickerDialogFragment.setTargetFragment(mFragment, 1);
                reminderPickerDialogFragment.show(mFragment.getFragmentManager(), null);
            }
        });


        // Loads the event's icon into the circle image. Returning false leaves normal Glide
        // handling in place.
        mGlider
                .load(mEvent.getIconURL())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mCircleImageView.invalidate();
                        return false;
                    }
                })
                .into(mCircleImageView);

        // Same text format as setBirthday and editEvent: "Name:" over "Month Day".
        mTxtEventTitle.setText(String.format("%s:", mEvent.getName()));
        mTxtEventDate.setText(String.format("%s %s", mEvent.getMonthText(), mEvent.getDay()));
    }
}
