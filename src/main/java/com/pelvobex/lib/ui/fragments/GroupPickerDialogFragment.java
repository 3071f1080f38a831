/*
 * Dialog for picking a contact's group type, either to add a new one or to replace or delete an
 * existing one. onCreateDialog reads the mode, the current group, all group types and the
 * contact's groups from the arguments, then drops types the contact already has. onCreateView then
 * inflates the themed layout, binds views, wires listeners and fills the spinner; this order
 * matters because the views read mState and mGroupTypes. The choice goes back through the target
 * fragment's onActivityResult, with an action constant as the result code and the data in a bundle
 * under RESULT_BUNDLE_KEY.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.pelvobex.lib.model.addressbook.GroupType;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.view.addressbook.TitledSpinner;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class GroupPickerDialogFragment extends DialogFragment {

    /**
     * These are passed as the resultCode of the target fragment's onActivityResult to say what the
     * dialog did.
     */
    public static final int DIALOG_ACTION_EDIT                 = 1110;
    public static final int DIALOG_ACTION_DELETE               = 1111;
    public static final int DIALOG_ACTION_CREATE               = 1112;

    /**
     * RESULT_GROUP_TYPE_KEY holds the chosen or deleted group, and RESULT_GROUP_TO_DELETE_KEY
     * holds the replaced group on edit. Both are Parceler-wrapped inside the RESULT_BUNDLE_KEY
     * bundle.
     */
    public static final String RESULT_GROUP_TYPE_KEY         = "group_type";
    public static final String RESULT_BUNDLE_KEY             = "group_picker_result_key";
    public static final String RESULT_GROUP_TO_DELETE_KEY    = "group_to_delete";
    public static final String RESULT_GROUP_TO_CREATE_KEY    = "group_to_create";

    public static final String ARGUMENT_KEY_GROUP            = "group";
    public static final String ARGUMENT_KEY_MODE             = "mode";
    public static final String ARGUMENT_KEY_GROUP_TYPE       = "group_type";
    public static final String ARGUMENT_KEY_ALL_GROUP_TYPES  = "all_groups";
    public static final String ARGUMENT_KEY_CONTACTS_GROUPS  = "contacts_groups";

    /**
     * Values for ARGUMENT_KEY_MODE, which initState turns into mState.
     */
    public static final int GROUP_DIALOG_MODE_CREATE = 0;
    public static final int GROUP_DIALOG_MODE_EDIT   = 1;

    @Parcel
    public enum             State { CREATE, EDIT }
    private State           mState;

    /**
     * Group being edited, or null when none was passed. It is kept in the spinner list and decides
     * whether an edit is moot.
     */
    private GroupType       mGroupType;

    /**
     * Tracks whether the OK text is in its accent colour, so the colour animation runs only when
     * the state changes.
     */
    private boolean         mOkActivated    = false;

    private static final int COLOR_ANIMATION_DURATION = 300;

    private TitledSpinner               mSpinnerGroup;
    private EventReminderAdapter        mGroupListAdapter;
    private ArrayList<String>           mGroupTypesNames;
    private ImageView                   mImageViewDelete;
    private TextView                    mTxtOk;
    private TextView                    mTxtCancel;
    private RelativeLayout              mRelativeLayoutCancelWrapper;
    private RelativeLayout              mRelativeLayoutOKWrapper;

    /**
     * All selectable group types after pruning. Spinner positions index this list and
     * mGroupTypesNames in parallel.
     */
    private ArrayList<GroupType>        mGroupTypes = new ArrayList<>();
    private ArrayList<GroupType>        mContactsGroups;

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle                   = this.getArguments();
        // The all-types argument is required, because addAll is called on the unwrapped list
        // directly.
        initState(bundle.getInt(ARGUMENT_KEY_MODE));
        mGroupType                      = Parcels.unwrap(bundle.getParcelable(ARGUMENT_KEY_GROUP_TYPE));
        mGroupTypes.addAll((List)Parcels.unwrap(bundle.getParcelable(ARGUMENT_KEY_ALL_GROUP_TYPES)));
        mContactsGroups                 = Parcels.unwrap(bundle.getParcelable(ARGUMENT_KEY_CONTACTS_GROUPS));
        // Pruning happens here, before onCreateView builds the spinner names from mGroupTypes.
        removeExistingGroupsFromSpinner();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /**
         * remove title
         */
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        /**
         * change theme
         */
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.SincerelyTheme);
        // Inflating through a clone of the inflater wrapped in SincerelyTheme styles the layout
        // with that theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.dialog_fragment_group_picker, container, false);

        initViews(view);
        initListeners();
        initGroups();

        return view;
    }

    /**
     * Removes each type whose id matches, ignoring case, a group the contact already has, except
     * the group being edited. Example: with types Family, Work and Friends, contact groups Family
     * and Work, and Work being edited, Family is removed while Work and Friends stay.
     */
    private void removeExistingGroupsFromSpinner() {
        if(mContactsGroups!=null && !mContactsGroups.isEmpty()) {
            for (int i = 0; i < mContactsGroups.size(); i++) {
                GroupType tempContactsGroupType = mContactsGroups.get(i);
                for (int j = 0; j < mGroupTypes.size(); j++) {
                    GroupType tempGroupType = mGroupTypes.get(j);
                    if (tempContactsGroupType.getId().equalsIgnoreCase(tempGroupType.getId()) && (mGroupType == null ||
                                    !mGroupType.getId().equalsIgnoreCase(tempGroupType.getId()))) {
                        mGroupTypes.remove(tempGroupType);
                    }
                }
            }
        }
    }

    /**
     * Animates the OK text colour from grey to accent when enabling, or back when disabling, over
     * COLOR_ANIMATION_DURATION ms. mOkActivated flips at once, before the animation ends.
     */
    private void illuminateOKButton(boolean enable) {
        ValueAnimator anim;
        int greyedColor = ResHelper.getColor(R.color.address_book_dark_grey);
        int accentColor = ResHelper.getColor(R.color.primaryTintColor);
        if(enable) {
            anim = ValueAnimator.ofObject(new ArgbEvaluator(), greyedColor, accentColor);
            mOkActivated = true;
        } else {
            anim = ValueAnimator.ofObject(new ArgbEvaluator(), accentColor, greyedColor);
            mOkActivated = false;
        }
        anim.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTxtOk.setTextColor(((Integer) animation.getAnimatedValue()).intValue());
            }

        });
        anim.setDuration(COLOR_ANIMATION_DURATION);
        anim.start();
    }

    private boolean areAllFieldsSelected() {
        // A position of -1 means the spinner has no selection.
        return mSpinnerGroup.getSelectedItemPosition() != -1;
    }

    private void initViews(View v) {
        mTxtOk                          = (TextView) v.findViewById(R.id.TextView_group_dialog_ok);
        mTxtCancel                      = (TextView) v.findViewById(R.id.TextView_group_dialog_cancel);
        mRelativeLayoutCancelWrapper    = (RelativeLayout) v.findViewById(R.id.RelativeLayout_TextView_group_dialog_cancel);
        mRelativeLayoutOKWrapper        = (RelativeLayout) v.findViewById(R.id.RelativeLayout_TextView_group_dialog_ok);
        mImageViewDelete                = (ImageView) v.findViewById(R.id.ImageView_group_dialog_delete);
        mSpinnerGroup                   = (TitledSpinner) v.findViewById(R.id.Spinner_group_dialog);
        // Delete is hidden in create mode; being invisible rather than gone, it keeps its layout
        // space.
        if(mState == State.CREATE)
            mImageViewDelete.setVisibility(View.INVISIBLE);
    }

    /**
     * True when the selected type has the same name as the group being edited, ignoring case, so
     * OK just closes with no result; false when no group was passed. Callers must first check that
     * a selection exists, since position -1 would fail the list lookup.
     */
    private boolean isMootEdit() {
        String currentlySelectedGroupName = mGroupTypes.get(mSpinnerGroup.getSelectedItemPosition()).getName();
        if(mGroupType!=null) {
            if (mGroupType.getName().equalsIgnoreCase(currentlySelectedGroupName))
                return true;
            return false;
        }
        return false;
    }

    /**
     * Init and set spinner types
     * If editing, then init spinner type accordingly
     */
    private void initGroups() {
        // Names are appended in mGroupTypes order, so spinner position i names mGroupTypes.get(i),
        // which the OK handler relies on.
        if (mGroupTypesNames == null) {
            mGroupTypesNames = new ArrayList<>();
        }
        for(GroupType groupType : mGroupTypes)
        {
            mGroupTypesNames.add(groupType.getName());
        }
        mGroupListAdapter = new EventReminderAdapter(getActivity(), mGroupTypesNames);
        mSpinnerGroup.setPrompt(ResHelper.getStringByResId(R.string.add_contact_group_dialog_select_group));
        mSpinnerGroup.setAdapter(mGroupListAdapter);
        if (mGroupType != null) {
            setExistingGroupSpinnerPosition();
        }
    }

    /**
     * Selects the first name that equals the current group's name, ignoring case, and falls back
     * to position 0 when none matches.
     */
    private void setExistingGroupSpinnerPosition() {
        int eventPosition = 0;
        for (int i = 0; i < mGroupTypesNames.size(); i++) {
            if (mGroupTypesNames.get(i).equalsIgnoreCase(mGroupType.getName())) {
                eventPosition = i;
                break;
            }
        }
        mSpinnerGroup.setSelection(eventPosition);
    }

    private void initState(int mode) {
        // Mode values other than the two constants leave mState null.
        switch (mode) {
            case GROUP_DIALOG_MODE_CREATE:
                mState = State.CREATE;
                break;
            case GROUP_DIALOG_MODE_EDIT:
                mState = State.EDIT;
                break;
        }
    }

    /**
     * Disable OK button if all fields are not filled
     */
    private void initListeners() {
        mSpinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a change between selected and unselected starts an animation; mOkActivated
                // prevents repeats.
                if(areAllFieldsSelected() && !mOkActivated) {
                        illuminateOKButton(true);
                }
                if (!areAllFieldsSelected() && mOkActivated) {
                        illuminateOKButton(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete works only when editing an existing group, and it returns that group
                // under RESULT_GROUP_TYPE_KEY with DIALOG_ACTION_DELETE. Whoever shows the dialog
                // must set the target fragment.
                if(mGroupType !=null && mState == State.EDIT) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(RESULT_GROUP_TYPE_KEY, Parcels.wrap(mGroupType));
                    intent.putExtra(RESULT_BUNDLE_KEY, bundle);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_DELETE, intent);
                    dismiss();
                }
            }
        });

        mRelativeLayoutOKWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK with no selection shows an error toast and keeps the dialog open.
                if (!areAllFieldsSelected()) {
                    ToastUtil.showShort(getActivity(), ResHelper.getStringByResId(R.string.add_contact_group_dialog_error));
                }
                else {
                    if(isMootEdit()) {
                        dismiss();
                    } else {
                        Parcelable wrappedGroupType;
                        Intent intent;
                        Bundle bundle;
                        GroupType groupType = mGroupTypes.get(mSpinnerGroup.getSelectedItemPosition());
                        // The selected object in mGroupTypes is itself changed to carry over the
                        // edited group's positionAdded value.
                        if(mGroupType!=null)
                            groupType.setPositionAdded(mGroupType.getPositionAdded());
                        wrappedGroupType = Parcels.wrap(groupType);
                        intent = new Intent();
                        bundle = new Bundle();
                        bundle.putParcelable(RESULT_GROUP_TYPE_KEY, wrappedGroupType);
                        intent.putExtra(RESULT_BUNDLE_KEY, bundle);
                        // In edit mode the old group is added under RESULT_GROUP_TO_DELETE_KEY and
                        // the action is DIALOG_ACTION_EDIT. Otherwise, including when mState is
                        // null, the action is DIALOG_ACTION_CREATE.
                        if(mState == State.EDIT) {
                            bundle.putParcelable(RESULT_GROUP_TO_DELETE_KEY, Parcels.wrap(mGroupType));
                            getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_EDIT, intent);
                        }
                        else {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), DIALOG_ACTION_CREATE, intent);
                        }
                        dismiss();
                    }
                }
            }
        });

        mRelativeLayoutCancelWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the target fragment.
                dismiss();
            }
        });
    }

}
