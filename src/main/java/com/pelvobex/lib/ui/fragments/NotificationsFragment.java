/*
 * Shows the user's push notification settings in a list and sends each switch change to the API.
 * The list is fetched each time the content view is built. The adapter posts an OnSwitchClicked
 * event on the bus, and onNotificationsSettingSwitched handles it by sending the permission as it
 * now stands. When the update fails or returns false, the permission is set back and the list
 * redrawn.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.PushPermissionAdapter;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscription;
import rx.functions.Action1;

public class NotificationsFragment extends BaseFragment {

    private static final String STATE_PUSH_PERMISSIONS = "state_push_permissions";

    private ListView mListView;
    /**
     * Created with the fragment, so the adapter and its list outlive view recreation; initViews
     * attaches it to each new ListView.
     */
    private PushPermissionAdapter mAdapter = new PushPermissionAdapter();


    @Override
    protected View getFragmentContentView(final LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        initViews(view);

        getPermissions();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written only when the adapter holds items.
        if (!mAdapter.isEmpty()) {
            outState.putParcelable(STATE_PUSH_PERMISSIONS, Parcels.wrap(mAdapter.getList()));
        }

        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onNotificationsSettingSwitched(PushPermissionAdapter.OnSwitchClicked e) {

        // Grab the pushPermission
        final PushPermission pushPermission = e.getPushPermission();
        // Taken from the permission's value at the time of the event, and a revert sets the
        // opposite. Example: getPermission() of 1 gives chosen true, so a failure calls
        // setPermission(false).
        final boolean chosen = pushPermission.getPermission() == 1;

        LogUtil.logDebug(NotificationsFragment.class, "You switched a notification setting of title:" + pushPermission.getTitle());

        // Either outcome is logged; a failure restores the previous value and tells the user.
        Action1<Boolean> onNext = new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result) {
                    // Succeeded
                    LogUtil.logError(NotificationsFragment.class, "Succeeded switching permission, identifier: " + pushPermission.getIdentifier());
                } else {
                    // Failed
                    LogUtil.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + pushPermission.getIdentifier());
                    // Both failure paths change the same object the adapter holds, then notify the
                    // adapter so the switch redraws.
                    pushPermission.setPermission(!chosen);
                    mAdapter.notifyDataSetChanged();
                    DialogFactory.showGenericErrorDialog(getActivity());
                }
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // Failed
                LogUtil.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + pushPermission.getIdentifier(), error);
                pushPermission.setPermission(!chosen);
                mAdapter.notifyDataSetChanged();
                DialogFactory.showGenericErrorDialog(getActivity());
            }
        };

        // The update reports rejection as a false Boolean as well as through errors, so both
        // callbacks carry the same revert.
        Subscription subscription = mApiClient.updatePushPermission(pushPermission).subscribe(onNext, onError);

        addSubscription(subscription);
    }

    @Override
    public String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.notifications);
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Notification Settings";
    }


    // - Utility Methods -

    private void initViews(View v) {
        mListView = (ListView) v.findViewById(R.id.fragment_notifications_list);
        mListView.setAdapter(mAdapter);
    }

    private void getPermissions() {
        // The dialog is closed in both callbacks; on error the adapter keeps whatever list it held
        // before.
        showProgressDialog();

        Action1<List<PushPermission>> onNext = new Action1<List<PushPermission>>() {
            @Override
            public void call(List<PushPermission> permissions) {
                hideProgressDialog();

                // Replaces the adapter's contents with the fetched permissions.
                mAdapter.setList(permissions);
            }
        };

        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgressDialog();

                LogUtil.logError(NotificationsFragment.class, "Failed getting PushPermissionsList", throwable);

                DialogFactory.showGenericErrorDialog(getActivity());
            }
        };

        Subscription subscription = mApiClient.getPushPermissionsList().subscribe(onNext, onError);

        addSubscription(subscription);
    }

}
