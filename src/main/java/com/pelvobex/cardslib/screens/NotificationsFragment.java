/*
 * Shows the user's push-notification permissions as a list of switches and sends each change to
 * the server. Building the content view attaches the adapter and fetches the permissions behind a
 * progress dialog, and the reply fills the adapter. Tapping a row's switch writes the new value
 * into that row's PushPermission at once and posts a PermissionToggleEvent on the bus. The
 * fragment's subscriber picks the event up and calls the update API. If the update reports false
 * or throws, the value is flipped back, the list is redrawn and a generic error dialog is shown.
 */
package com.pelvobex.cardslib.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.misc.adapter.BaseListAdapter;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.Dialogs;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.parceler.Parcels;

import rx.functions.Action1;

public class NotificationsFragment extends BaseFragment {

    private ListView listView;

    private PushPermissionAdapter permissionsAdapter = new PushPermissionAdapter();

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.notifications_screen, container, false);

        initViews(rootView);
        // loadPermissions runs after initViews, so the adapter is already on the ListView when the
        // reply's setItems arrives and the rows redraw.
        loadPermissions();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty list is saved, wrapped by Parceler under the key
        // "state_push_permissions".
        if (!permissionsAdapter.isEmpty()) {
            outState.putParcelable("state_push_permissions", Parcels.wrap(permissionsAdapter.getItems()));
        }

        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onNotificationsSettingSwitched(final PushPermissionAdapter.PermissionToggleEvent event) {
        final PushPermission permission = event.getPermission();
        // The click listener has already written the new value into this object, so chosen is the
        // requested state and !chosen is the value to restore. For example, turning a switch on
        // sets permission to 1, so chosen is true and a failure sets it back to false.
        final boolean chosen = permission.getPermission() == 1;
        String identifierSnapshot = permission.getTitle();
        CrashLogger.logDebug(NotificationsFragment.class, "You switched a notification setting of title:" + identifierSnapshot);

        Action1<Boolean> success = new Action1<Boolean>() {
            @Override
            public void call(Boolean succeeded) {
                // Both outcomes are logged; a failure restores the previous value and tells the
                // user.
                if (succeeded) {
                    String identifier = permission.getIdentifier();
                    CrashLogger.logError(NotificationsFragment.class, "Succeeded switching permission, identifier: " + identifier);
                } else {
                    String identifier = permission.getIdentifier();
                    CrashLogger.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + identifier);
                    // This mutates the same PushPermission instance the adapter holds, so
                    // notifyDataSetChanged rebinds the switch to its old position.
                    permission.setPermission(!chosen);
                    permissionsAdapter.notifyDataSetChanged();
                    Dialogs.showGenericError(getActivity());
                }
            }
        };

        Action1<Throwable> error = new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                String identifier = permission.getIdentifier();
                CrashLogger.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + identifier, error);
                permission.setPermission(!chosen);
                permissionsAdapter.notifyDataSetChanged();
                Dialogs.showGenericError(getActivity());
            }
        };

        // The permission sent here already carries the new value written by the row's click
        // listener.
        addSubscription(mApiClient.updatePushPermission(permission).subscribe(success, error));
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.notifications_title);
    }

    private void initViews(View layout) {
        listView = (ListView) layout.findViewById(R.id.notifications_list);
        listView.setAdapter(permissionsAdapter);

        // This event is tracked each time the content view is built, not only on the first
        // display.
        mMarketingHandler.trackAmplitudeEvent("Viewed: Notifications Modal");
    }

    private void loadPermissions() {
        // Both callbacks hide the dialog, so it does not stay up whether the load succeeds or
        // fails.
        showProgressDialog();

        Action1<List<PushPermission>> success = new Action1<List<PushPermission>>() {
            @Override
            public void call(List<PushPermission> permissions) {
                hideProgressDialog();
                permissionsAdapter.setItems(permissions);
            }
        };

        Action1<Throwable> failure = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                hideProgressDialog();
                CrashLogger.logError(NotificationsFragment.class, "Failed getting PushPermissionsList", e);
                Dialogs.showGenericError(getActivity());
            }
        };

        addSubscription(mApiClient.getPushPermissions().subscribe(success, failure));
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: Account - Notification Settings";
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

    /**
     * Each row view is inflated with a PermissionViewHolder in its tag, and recycled rows reuse
     * that holder. This is why bindPermission resets the listener, the switch and both texts for
     * whatever item the row now shows.
     */
    public class PushPermissionAdapter extends BaseListAdapter<PushPermission> {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.push_permission_item, parent, false);
            view.setTag(new PermissionViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, int position) {
            PermissionViewHolder holder = (PermissionViewHolder) view.getTag();
            PushPermission permission = (PushPermission) getItem(position);
            bindPermission(permission, holder);
        }

        private void bindPermission(final PushPermission permission, final PermissionViewHolder holder) {
            // The listener reads holder.permission when the click happens, not the parameter, so a
            // recycled row always acts on the item bound to it last.
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean allow = holder.toggle.isChecked();
                    // The model is updated before the event is posted, so the fragment's handler
                    // reads the new value from it.
                    holder.permission.setPermission(allow);
                    bus.post(new PermissionToggleEvent(holder.permission));
                }
            });

            holder.permission = permission;
            // Only a value of 1 shows the switch on; any other value shows it off.
            holder.toggle.setChecked(holder.permission.getPermission() == 1);
            holder.titleView.setText(holder.permission.getTitle());
            holder.descriptionView.setText(holder.permission.getDescription());
        }

        final class PermissionViewHolder {
            private Switch toggle;
            private TextView titleView;
            private TextView descriptionView;
            private PushPermission permission;

            public PermissionViewHolder(View view) {
                toggle = (Switch) view.findViewById(R.id.permission_toggle);
                titleView = (TextView) view.findViewById(R.id.permission_title);
                descriptionView = (TextView) view.findViewById(R.id.permission_description);
            }
        }

        @Override
        protected void inject() {
            ComponentHolder.getComponent().inject(this);
        }

        /**
         * Carries the same PushPermission instance shown in the row, so a value restored by the
         * fragment appears after notifyDataSetChanged.
         */
        public final class PermissionToggleEvent {
            private final PushPermission permission;

            public PermissionToggleEvent(PushPermission permission) {
                this.permission = permission;
            }

            public PushPermission getPermission() {
                return permission;
            }
        }
    }
}
