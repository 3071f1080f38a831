/*
 * Adds a card-pack mode to the shared add-contact screen. newInstance stores the flag with the
 * contact and country list in the arguments, onCreate reads it back, and the flag then changes the
 * name field hint and the toolbar title. The Up button is handled here, closing the keyboard and
 * popping the back stack.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.model.addressbook.Country;
import com.pelvobex.lib.ui.fragments.AddContactFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import java.util.List;

import org.parceler.Parcels;

/**
 * Ink version of the {@link AddContactFragment} that has the personalized hint/toolbar text for
 * a pack specific contact add/update
 */
public class InkAddContactFragment extends AddContactFragment {

    private static final String EXTRA_IS_CARD_PACK = "is_card_pack";

    private boolean mIsCardPack = false;

    /**
     * Contact and countries are wrapped with Parceler under keys this class never reads itself;
     * use this factory, because onCreate reads the arguments bundle without a null check.
     */
    public static InkAddContactFragment newInstance(Contact contact, boolean isCardPack, List<Country> countries) {
        final InkAddContactFragment inkAddContactFragment = new InkAddContactFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_CARD_PACK, isCardPack);
        args.putParcelable("contact", Parcels.wrap(contact));
        args.putParcelable("countries", Parcels.wrap(countries));
        inkAddContactFragment.setArguments(args);
        return inkAddContactFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mIsCardPack = args.getBoolean(EXTRA_IS_CARD_PACK);
        // Needed so onOptionsItemSelected is called for the home item.
        setHasOptionsMenu(true);
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        // The pack hint is set after the base class builds the view, since the name field is used
        // right after that call.
        final View rootView = super.getFragmentContentView(inflater, container);
        if (mIsCardPack) {
            mContactNameAutoCompleteTextView.setHint(ResHelper.getStringByResId(R.string.ink_add_contact_pack_hint));
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean shouldUseSuperResult;
        // Home is consumed here: the keyboard is hidden, a HomePressOverrideEvent with 0 is
        // posted, the fragment manager's back stack is popped, and true is returned without
        // calling the base handler.
        if (item.getItemId() == android.R.id.home) {
            DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), getActivity().getCurrentFocus());
            mBus.post(new DeviceUtil.HomePressOverrideEvent(0));
            getFragmentManager().popBackStack();
            shouldUseSuperResult = true;
        } else {
            shouldUseSuperResult = super.onOptionsItemSelected(item);
        }
        return shouldUseSuperResult;
    }

    @Override
    public String getToolbarTitle() {
        // The pack title is used in pack mode, and the shared add-contact title otherwise.
        return mIsCardPack ? ResHelper.getStringByResId(R.string.ink_add_contact_pack_actionbar_title) :
                ResHelper.getStringByResId(R.string.add_contact_actionbar_title_add);
    }
}
