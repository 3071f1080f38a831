package com.pelvobex.lib.ui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.EventReminderAdapter;
import com.pelvobex.lib.model.addressbook.Event;
import com.pelvobex.lib.model.addressbook.EventType;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.view.addressbook.TitledSpinner;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * Only the deprecated platform APIs used here are silenced; the dialog reports results by calling
 * its target fragment's onActivityResult directly.
 */
@SuppressWarnings("deprecation")
public class ReminderPickerDialogFragment extends DialogFragment
{
	@Parcel
	public enum State
	{
		CREATE, EDIT, BIRTHDAY
	}

	/**
	 * Milliseconds for the OK text colour fade.
	 */
	private final int ANIMATION_DURATION = 300;


	// Spinners
	private TitledSpinner mEventSpinner;
	private TitledSpinner mMonthSpinner;
	private TitledSpinner mDateSpinner;

	// Spinner adapters
	private EventReminderAdapter mEventAdapter;
	private EventReminderAdapter mMonthAdapter;
	private EventReminderAdapter mDateAdapter;

	// Various array datas
	private ArrayList<Event> mContactsEvents;
	private ArrayList<EventType> mEventTypes = new ArrayList<EventType>();
	private ArrayList<String> mEventNames;
	private ArrayList<String> mDates;
	private ArrayList<String> mMonths;

	// Options
	private boolean mBirthdaySet = false;
	private boolean mOkActivated = false;

	// Text views
	private TextView mTxtOK;
	private TextView mTxtCancel;

	// Dialog State
	private State mState;

	// Arguments
	public static final String ARGUMENT_KEY_MODE = "mode";
	public static final String ARGUMENT_KEY_EVENT = "event";
	public static final String ARGUMENT_KEY_ALL_EVENT_TYPES = "all_events";
	public static final String ARGUMENT_KEY_CONTACTS_EVENTS = "contacts_events";
	public static final String ARGUMENT_KEY_BIRTHDAY_SET = "birthday_set";

	// Buttons
    private RelativeLayout mRelativeLayoutOKWrapper;
    private RelativeLayout mRelativeLayoutCancelWrapper;
    private ImageView mImageViewDelete;

	// Result constants
	public static final String RESULT_EVENT_KEY = "result_event";
	public static final String RESULT_BUNDLE_KEY = "event_picker_result_key";

	/**
	 * Result codes passed to the target fragment's onActivityResult; the event travels in a Bundle
	 * under RESULT_BUNDLE_KEY.
	 */
	public static final int DIALOG_ACTION_EDIT = 1011;
	public static final int DIALOG_ACTION_DELETE = 1012;
	public static final int DIALOG_ACTION_CREATE = 1013;

	/**
	 * Whether the previously chosen event type let the user pick the date; starts true so the
	 * first selection may keep a picked month or day.
	 */
	private boolean mLastEventDateEditable = true;

	public static final String EVENT_NAME_BIRTHDAY = "birthday";

	/** Mode for which this dialog fragment is being used */
	public static final int DIALOG_MODE_EDIT = 0;
	/**
	 * Read from ARGUMENT_KEY_MODE; a missing mode reads as 0 and so opens in EDIT.
	 */
	public static final int DIALOG_MODE_CREATE = 1;
	public static final int DIALOG_MODE_BIRTHDAY = 2;

	// Working event
	private Event mEvent;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The lists must be filtered here, before onCreateView builds the spinners from them.
		Bundle args = getArguments();

		// For birthday
		mBirthdaySet = args.getBoolean(ARGUMENT_KEY_BIRTHDAY_SET, false);

		// State
		int mode = args.getInt(ARGUMENT_KEY_MODE);
		// An unknown mode leaves mState null, and OK then dismisses without sending any result.
		initState(mode);

		// Working event
		mEvent = Parcels.unwrap(args.getParcelable(ARGUMENT_KEY_EVENT));

		// Event Types
		mEventTypes.addAll((List<EventType>)Parcels.unwrap(args.getParcelable(ARGUMENT_KEY_ALL_EVENT_TYPES)));

		// Contacts Events
		mContactsEvents = Parcels.unwrap(args.getParcelable(ARGUMENT_KEY_CONTACTS_EVENTS));
		// Needs mEvent already unwrapped so the edited event keeps its own type in the list.
		removeExistingEventsFromSpinner();

		// If birthday set, remove birthday
		if(mBirthdaySet)
		{
			removeBirthdayFromSpinner();
		}

		return super.onCreateDialog(savedInstanceState);
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState)
	{
        // Title removal has to be requested before the dialog receives its content view.
        Dialog dialog = getDialog();

		//request a window without the title
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		//Wrap the context in the app theme
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.SincerelyTheme);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View v = localInflater.inflate(R.layout.dialog_fragment_reminder_picker, container, false);

	    initViews(v);

	    initSpinnersAndLists();

	    // If editing, set the defaults first - because the listeners will propagate changes to the spinners
	    if(mEvent != null)
	    {
		    // Listeners are attached only after the defaults are placed, inside that call, so the
		    // defaults are not overwritten by listener-driven resets.
		    setExistingEventDefaultFields();
	    } else
	    {
		    // If creating, initialize listeners immediately
		    initListeners();
	    }

        return v;
    }

	/**
	 * mOkActivated guards both branches so each transition animates once rather than on every
	 * selection.
	 */
	private void checkIfAllSelected()
	{
		// If everything is selected, then ok should be activated
		if(areAllFieldsSelected() && ! mOkActivated)
		{
			illuminateOKButton(true);
		}

		// If ok is active and everything is not selected
		if(! areAllFieldsSelected() && mOkActivated)
		{
			illuminateOKButton(false);
		}
	}

	/**
	 * Removes only the first type named birthday, compared without case.
	 */
	private void removeBirthdayFromSpinner()
	{
		EventType tempEventType;
		for(int i = 0; i < mEventTypes.size(); i ++)
		{
			tempEventType = mEventTypes.get(i);

			// If birthday
			if(tempEventType.getName().equalsIgnoreCase(EVENT_NAME_BIRTHDAY))
			{
				mEventTypes.remove(tempEventType);
				break;
			}
		}
	}

	private void initViews(View v)
	{
		// Get spinners
		mEventSpinner = (TitledSpinner) v.findViewById(R.id.Spinner_reminder_dialog_event);
		mMonthSpinner = (TitledSpinner) v.findViewById(R.id.Spinner_reminder_dialog_month);
		mDateSpinner = (TitledSpinner) v.findViewById(R.id.Spinner_reminder_dialog_date);

		// Get ok & cancel buttons
		mRelativeLayoutOKWrapper = (RelativeLayout) v.findViewById(R.id.RelativeLayout_TextView_reminder_dialog_ok);
		mRelativeLayoutCancelWrapper = (RelativeLayout) v.findViewById(R.id.RelativeLayout_TextView_reminder_dialog_cancel);
		mTxtOK = (TextView) v.findViewById(R.id.TextView_reminder_dialog_ok);
		mTxtCancel = (TextView) v.findViewById(R.id.TextView_reminder_dialog_cancel);

		// Get delete image view
		mImageViewDelete = (ImageView) v.findViewById(R.id.ImageView_reminder_dialog_delete);

		// Hide delete icon if the mode is create
		if(mEvent == null)
		{
			mImageViewDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * Drops every type already used by one of the contact's events, except the type of the event
	 * being edited, so a type cannot be added twice.
	 */
	private void removeExistingEventsFromSpinner()
	{
		if(mContactsEvents == null || mContactsEvents.isEmpty())
		{
			return;
		}

		Event tempEvent;
		EventType tempEventType;

		for(int i = 0; i < mContactsEvents.size(); i ++)
		{
			// Get temp event
			tempEvent = mContactsEvents.get(i);

			for(int j = mEventTypes.size() - 1; j >= 0; j --)
			{
				// Get temp event type
				tempEventType = mEventTypes.get(j);

				// If birthday
				if(tempEventType.getName().equalsIgnoreCase(EVENT_NAME_BIRTHDAY) && mBirthdaySet)
				{
					mEventTypes.remove(tempEventType);
				}

				if(tempEvent.getEventTypeId().equalsIgnoreCase(tempEventType.getId()) &&
						! (mEvent != null && mEvent.getEventTypeId().equalsIgnoreCase(tempEventType.getId())))
				{
					mEventTypes.remove(tempEventType);
				}
			}
		}
	}

	/**
	 * The flag flips immediately, before the fade finishes, so checkIfAllSelected sees the target
	 * state.
	 */
	private void illuminateOKButton(boolean mode)
	{
		int greyedColor = ResHelper.getColor(R.color.address_book_dark_grey);
		int accentColor = ResHelper.getColor(R.color.primaryTintColor);

		ValueAnimator valueAnimator;
		if(mode)  // If true, make ok blue (accent)
		{
			valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), greyedColor, accentColor);
			mOkActivated = true;
		} else
		{
			valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), accentColor, greyedColor);
			mOkActivated = false;
		}

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				mTxtOK.setTextColor((Integer) animation.getAnimatedValue());
			}
		});

		valueAnimator.setDuration(ANIMATION_DURATION);
		valueAnimator.start();
	}


	private boolean areAllFieldsSelected()
	{
		// -1 is AdapterView.INVALID_POSITION, meaning no item is selected.
		return mMonthSpinner.getSelectedItemPosition() != -1  &&
			   mDateSpinner.getSelectedItemPosition() != -1   &&
				mEventSpinner.getSelectedItemPosition() != -1;
	}

	/**
	 * Assigns the positions to the month and date spinner based on the date editable boolean
	 *
	 * @param eventType The event type
	 * @param reset Whether editable month and date spinners get fresh adapters
	 */
	private void assignMonthDatePositions(EventType eventType, boolean reset)
	{
		// The argument means "enabled": editable types unlock month and day, fixed-date types lock
		// them.
		disableDateSpinners(eventType.getIsDateEditable());

		// If the event date is not editable
		if(!eventType.getIsDateEditable())
		{
			// Set the month
			mMonthSpinner.setSelection(eventType.getMonth() - 1); // - 1 because of java calendar

			// Repopulate dates array
			refreshDates();

			// Set the date
			mDateSpinner.setSelection(eventType.getDay() - 1); // -1 because of java calendar

		} else if(reset)
		{
			// Month adapter
			mMonthAdapter = new EventReminderAdapter(getActivity(), mMonths);
			mMonthSpinner.setAdapter(mMonthAdapter);

			// Date adapter
			mDateAdapter = new EventReminderAdapter(getActivity(), mDates);
			mDateSpinner.setAdapter(mDateAdapter);
		} else
		{
			// With reset false the user's month and day stay as they are; the spinners are only
			// redrawn.
			mMonthSpinner.requestLayout();
			mDateSpinner.invalidate();
		}

		// Check if everything is selected, update the button color
		checkIfAllSelected();
	}

	private void initListeners()
	{
		mEventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Skip the position just past the adapter's items
				if(position != mEventAdapter.getCount())
				{
					EventType event = mEventTypes.get(position);

					// A month or day off position 0 after an editable type counts as a user choice
					// worth keeping.
					if(mLastEventDateEditable &&
					   (mMonthSpinner.getSelectedItemPosition() != 0 ||
						mDateSpinner.getSelectedItemPosition() != 0))
					{
						// If the last date was editable and a month or day was picked, don't reset it
						assignMonthDatePositions(event, false);
					} else
					{
						// Else, reset the datespinners
						assignMonthDatePositions(event, true);
					}

					mLastEventDateEditable = event.getIsDateEditable();

				}
				checkIfAllSelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Every month change rebuilds the day list, so the day count follows the month,
				// e.g. 30 for April.
				int previousDay = mDateSpinner.getSelectedItemPosition();
				refreshDates();

				mDateAdapter = new EventReminderAdapter(getActivity(), mDates);
				mDateSpinner.setAdapter(mDateAdapter);

				// Set item to item from date
				if(mEventSpinner.getSelectedItemPosition() > -1)
				{
					EventType event = mEventTypes.get(mEventSpinner.getSelectedItemPosition());

					if(!event.getIsDateEditable())
					{
						disableDateSpinners(false);
						// Re-selects the chosen type's day after the new adapter replaced the old
						// selection.
						mDateSpinner.setSelection(event.getDay() - 1); // Minus 1 because of java calendar
					} else if(previousDay > -1)
					{
						mDateSpinner.setSelection(Math.min(previousDay, mDates.size() - 1));
					}
				}


				checkIfAllSelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				checkIfAllSelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		};

		mDateSpinner.setOnItemSelectedListener(listener);

		mRelativeLayoutCancelWrapper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		mImageViewDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If we have an event
				if(mEvent != null)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// put event at bundle with the position factor of the event we are editing
					bundle.putInt("position_factor", mEvent.getPositionAdded());
					bundle.putParcelable(RESULT_EVENT_KEY , Parcels.wrap(mEvent));
					intent.putExtra(RESULT_BUNDLE_KEY, bundle);

					getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_DELETE, intent);
					dismiss();
				}
			}
		});

		mRelativeLayoutOKWrapper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Event event;
				if(mEvent == null)
				{
					event = new Event();
				} else
				{
					event = mEvent;
				}

				// Check if any of the situations are not selected
				if(!areAllFieldsSelected())
				{
					Context context = getActivity();

					ToastUtil.showShort(context, ResHelper.getStringByResId(R.string.add_contact_event_dialog_error));

				} // If the edit is moot, then just dismiss
				else if (isMootEdit())
				{
					dismiss();

				} else
				{
					// Get event
					EventType eventType = mEventTypes.get(mEventSpinner.getSelectedItemPosition());

					// Extract the day and month
					String typeId        = eventType.getId();
					// Day list entries run 1..n, so the parsed value is the position plus one.
					int day          = Integer.parseInt(mDates.get(mDateSpinner.getSelectedItemPosition()));
					int month        = mMonthSpinner.getSelectedItemPosition() + 1; // + 1 because of java calendar
					String name      = eventType.getName();


					event.setEventTypeId(String.valueOf(typeId));
					event.setDay(day);
					event.setMonth(month);
					event.setName(name);
					event.setIconURL(eventType.getIconUrl());

					// Wrap event to create bundle
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable(RESULT_EVENT_KEY, Parcels.wrap(event));
					intent.putExtra(RESULT_BUNDLE_KEY, bundle);

					// Call onactivityresult
					if(mState == State.CREATE || mState == State.BIRTHDAY)
					{
						if(mEvent == null)
						{
							getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_CREATE, intent);
						} else // We are editing
						{
							getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_EDIT, intent);
						}
					} else if(mState == State.EDIT)
					{
						getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_EDIT, intent);
					}

					dismiss();
				}
			}
		});
	}

	/**
	 * Only an existing event can be moot; the name comparison ignores case, as the type lookup
	 * does.
	 */
	private boolean isMootEdit()
	{
		String currentlySelectedEventName = mEventTypes.get(mEventSpinner.getSelectedItemPosition()).getName();
		int currentlySelectedDay          = Integer.parseInt(mDates.get(mDateSpinner.getSelectedItemPosition()));
		int currentlySelectedMonth        = mMonthSpinner.getSelectedItemPosition() + 1; // + 1 because of java calendar

		// If this was an edit, but moot, just dismiss
		return mEvent != null && mEvent.getName().equalsIgnoreCase(currentlySelectedEventName) &&
				mEvent.getDay() == (currentlySelectedDay) && mEvent.getMonth() == (currentlySelectedMonth);
	}

	private void initSpinnersAndLists()
	{
		// Initialize months
		mMonths = new ArrayList<String>(Arrays.asList(new DateFormatSymbols().getMonths()));

		// Initialize events
		mEventNames = new ArrayList<String>();
		for(EventType eventType : mEventTypes)
		{
			mEventNames.add(eventType.getName());
		}
		mEventAdapter = new EventReminderAdapter(getActivity(), mEventNames);
		mEventSpinner.setPrompt(ResHelper.getStringByResId(R.string.add_contact_event_dialog_select_event));
		mEventSpinner.setAdapter(mEventAdapter);

		// Initialize months
		mMonthAdapter = new EventReminderAdapter(getActivity(), mMonths);
		mMonthSpinner.setPrompt(ResHelper.getStringByResId(R.string.add_contact_event_dialog_month));
		mMonthSpinner.setAdapter(mMonthAdapter);

		// Initialize days - days array must be populated before hand (don't JUST listen to the onitemselected listener)
		refreshDates();
		mDateAdapter = new EventReminderAdapter(getActivity(), mDates);
		mDateSpinner.setPrompt(ResHelper.getStringByResId(R.string.add_contact_event_dialog_day));
		mDateSpinner.setAdapter(mDateAdapter);

		// Set birthday spinner item
		if(this.mState == State.BIRTHDAY)
		{
			// If birthday was removed because one is already set, nothing matches and the spinner
			// keeps its default.
			for(int i = 0; i < mEventNames.size(); i ++)
			{
				if(mEventNames.get(i).equalsIgnoreCase(EVENT_NAME_BIRTHDAY))
				{
					// Set birthday to the event spinner position
					mEventSpinner.setSelection(i);
					break;
				}
			}

			// Disable spinners
			mEventAdapter.disableSpinner(true);
			mEventSpinner.setClickable(false);
			mEventSpinner.setEnabled(false);
		}
	}

	private void setExistingEventDefaultFields()
	{
		// Find matching item first - to default to

		EventType tempType;

		String name;

		// Falls back to the first type when no name matches the event.
		int eventPosition = 0;
		for(int i = 0; i < mEventNames.size(); i++)
		{
			name = mEventNames.get(i);
			if(name.equalsIgnoreCase(mEvent.getName()))
			{
				eventPosition = i;
				break;
			}
		}
		tempType = mEventTypes.get(eventPosition);

		// If the date is editable then set the months and days without animating
		if(tempType.getIsDateEditable())
		{
			// Passing false places the editable event's stored month and day without animation.
			mEventSpinner.setSelection(eventPosition, false);
			mMonthSpinner.setSelection(mEvent.getMonth() - 1, false); // Minus 1 because of java calendar
			mDateSpinner.setSelection(mEvent.getDay() - 1, false); // Minus 1 because of java calendar

		} else
		{
			// Set selection of event type spinner
			mEventSpinner.setSelection(eventPosition);
		}

		// Check if all selected, change ok color
		checkIfAllSelected();

		// Init the on item selected listeners
		initListeners();
	}

	/**
	 * Disables or enables the month and date spinners
	 *
	 * @param disable true enables the spinners, false disables them
	 */
	private void disableDateSpinners(boolean disable)
	{
		mMonthSpinner.setEnabled(disable);
		mMonthSpinner.setClickable(disable);

		mDateSpinner.setEnabled(disable);
		mDateSpinner.setClickable(disable);
		// Disable spinners
		mMonthAdapter.disableSpinner(!disable);
		mDateAdapter.disableSpinner(!disable);
	}

	private void refreshDates()
	{
		// Uses the current year, so February has 28 or 29 days depending on when the dialog runs.
		int month = mMonthSpinner.getSelectedItemPosition();

		// Get current year
		Calendar mycal = new GregorianCalendar();

		// Set the pos month and day 1
		mycal.set(mycal.get(Calendar.YEAR), month, 1);

		// Plots the maximum of days for a month
		int monthDayCount = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Create array list of Strings to contain the spinner items
		mDates = new ArrayList<String>();
		for(int i = 1; i <= monthDayCount; i ++)
		{
			// Add items in order starting at 1
			mDates.add(String.valueOf(i));
		}
	}

	private void initState(int mode)
	{
		switch(mode)
		{
			case DIALOG_MODE_EDIT:
				mState = State.EDIT;
				break;
			case DIALOG_MODE_CREATE:
				mState = State.CREATE;
				break;
			case DIALOG_MODE_BIRTHDAY:
				mState = State.BIRTHDAY;
				break;
			default:
				mState = null;
				break;
		}
	}
}
