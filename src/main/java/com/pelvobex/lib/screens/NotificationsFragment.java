/*
 * Shows the user's push notification permissions as a list of switches and sends each change to
 * the server. When the view is created, the list is fetched through apiService and handed to
 * PermissionsAdapter. Each row's switch writes its new value into its PushPermission and posts a
 * PermissionChangeEvent on the bus, which onNotificationsSettingSwitched receives and forwards as
 * an update request. The adapter's item objects are the shared state: rows edit them in place, and
 * a failed update flips the same object back and redraws the list.
 */
package com.pelvobex.lib.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.adapter.ItemListAdapter;
import com.pelvobex.lib.util.android.DialogUtils;
import com.pelvobex.lib.util.android.Logger;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.parceler.Parcels;

import rx.functions.Action1;

public class NotificationsFragment extends BaseFragment {

    /**
     * Created with the fragment so the list view can be bound to it before any data arrives; it
     * stays empty until the permission list loads.
     */
    private PermissionsAdapter adapter = new PermissionsAdapter();

    private ListView listView;

    @Override
    protected View createContentView(LayoutInflater inflater, final ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Relies on the toolbar already existing when createContentView runs; the tint is applied
        // after the icon is set so the filter acts on the new navigation drawable.
        toolbar.setNavigationIcon(R.drawable.ic_navigation);
        toolbar.getNavigationIcon().setColorFilter(ResourceUtils.getColor(R.color.navigation_icon_tint), PorterDuff.Mode.SRC_ATOP);

        // The adapter must be attached before initViews starts the load, because the load result
        // is delivered straight into the adapter.
        bindListView(contentView);
        initViews();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty list is stored, wrapped with Parceler under "state_push_permissions";
        // an empty adapter leaves that key out of the bundle.
        if (!adapter.isEmpty()) {
            outState.putParcelable("state_push_permissions", Parcels.wrap(adapter.getItems()));
        }
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onNotificationsSettingSwitched(final PermissionsAdapter.PermissionChangeEvent event) {

        final PushPermission permission = event.getPermission();
        // By the time the event arrives, the row has already written the switch's new state into
        // this object, so chosen is the value being requested. For example, turning a switch on
        // makes getPermission() return 1, so chosen is true, and a failure writes false back.
        final boolean chosen = permission.getPermission() == 1;
        String permissionTitle = permission.getTitle();
        Logger.logDebug(NotificationsFragment.class,"You switched a notification setting of title:"+permissionTitle);

        // Every outcome is logged; a failure or error restores the previous state and tells the
        // user.
        Action1 onSwitchResult = new Action1<Boolean>() {
            @Override public void call(Boolean success) {
                if (success) {
                    String permissionID = permission.getIdentifier();
                    Logger.logError(NotificationsFragment.class, "Succeeded switching permission, identifier: " + permissionID);
                }
                else{
                    String permissionID = permission.getIdentifier();
                    Logger.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + permissionID);
                    // Reverts the shared item to its value before the click; notifying the adapter
                    // rebinds the rows so the switch shows that value again.
                    permission.setPermission(!chosen);
                    adapter.notifyDataSetChanged();
                    DialogUtils.showDefaultError(getActivity());
                }
            }
        };

        Action1 onSwitchError = new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                String permissionID = permission.getIdentifier();
                Logger.logError(NotificationsFragment.class, "Failed switching permission, identifier: " + permissionID, throwable);
                permission.setPermission(!chosen);
                adapter.notifyDataSetChanged();
                DialogUtils.showDefaultError(getActivity());
            }
        };

        // A Boolean reply goes to onSwitchResult and a thrown error to onSwitchError; both
        // handlers capture the same permission object that the adapter holds.
        addSubscription(apiService.updatePushPermission(permission).subscribe(onSwitchResult, onSwitchError));
    }

    @Override
    public String getScreenTitle() {
        return ResourceUtils.getString(R.string.title_notifications);
    }

    private void bindListView(View view) {
        listView = (ListView) view.findViewById(R.id.notifications_list);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        // The empty screen event is posted before the request, and both callbacks post the plain
        // event, so the placeholder is cleared whether the load succeeds or fails.
        postEmptyScreenEvent();

        Action1<List<PushPermission>> onPermissionsLoaded = new Action1<List<PushPermission>>() {
            @Override public void call(List<PushPermission> permissions) {
                postPlainEvent();
                // Replaces the adapter's items; the switches later edit these same objects, and
                // failed updates revert them.
                adapter.setItems(permissions);
            }
        };

        Action1<Throwable> onPermissionsError = new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                postPlainEvent();
                Logger.logError(NotificationsFragment.class,"Failed getting PushPermissionsList" ,throwable);
                DialogUtils.showDefaultError(getActivity());
            }
        };

        addSubscription(apiService.getPushPermissionsList().subscribe(onPermissionsLoaded, onPermissionsError));
    }

    /**
     * Empty override, so this screen adds no cart menu.
     */
    @Override
    protected  void setupCartMenu() { };

    /**
     * Empty override, so the options menu is left unchanged before it is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {};




    /**
     * Binds each PushPermission to a row with a switch, title and description, and turns a user
     * toggle into a PermissionChangeEvent on the bus. Rows are recycled through a
     * PermissionViewHolder kept in the view's tag.
     */
    public class PermissionsAdapter extends ItemListAdapter<PushPermission> {

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.fragment_item_notification, parent, false);
            view.setTag(new PermissionViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, int position) {
            PermissionViewHolder holder = (PermissionViewHolder) view.getTag();
            PushPermission permission = getItem(position);
            bindPermission(permission, holder);
        }

        @Override
        protected void setup() {
            AppBootstrap.getInjector().inject(this);
        }

        private void bindPermission(final PushPermission permission, final PermissionViewHolder holder) {
            // The listener reads holder.permission at click time rather than the permission
            // argument, so a recycled row always acts on the item most recently bound to it.
            // setChecked below does not fire a click listener, so binding never posts an event.
            holder.permissionSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = holder.permissionSwitch.isChecked();
                    // The view toggles the state of the switch before calling this code
                    holder.permission.setPermission(checked);
                    bus.post(new PermissionChangeEvent(holder.permission));
                }
            });
            holder.permission = permission;
            holder.permissionSwitch.setChecked(holder.permission.getPermission() == 1);
            holder.titleView.setText(holder.permission.getTitle());
            holder.descriptionView.setText(holder.permission.getDescription());
        }

        /**
         * Holds a row's views and the PushPermission currently bound to it; it is stored in the
         * view tag, so the views are looked up only once per created row.
         */
        final class PermissionViewHolder {
            private PushPermission permission;
            private Switch permissionSwitch;
            private TextView titleView;
            private TextView descriptionView;

            public PermissionViewHolder(final View view) {
                permissionSwitch = (Switch)view.findViewById(R.id.notification_switch);
                titleView = (TextView)view.findViewById(R.id.notification_title);
                descriptionView = (TextView)view.findViewById(R.id.notification_description);
            }
        }

        /**
         * Carries the adapter's own PushPermission object, so the fragment's revert on failure
         * changes the item the list displays.
         */
        public final class PermissionChangeEvent {
            private final PushPermission permission;

            public PermissionChangeEvent(PushPermission permission) {
                this.permission = permission;
            }

            public PushPermission getPermission() {
                return permission;
            }
        }
    }
}
