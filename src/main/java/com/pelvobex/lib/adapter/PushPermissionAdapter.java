/*
 * Shows notification settings, one PushPermission per row with a switch, a title and a
 * description. newView tags each row with a PushPermissionViewHolder. bindView looks the holder up
 * and calls setPushPermissionForEachView, which binds the row's permission, syncs the views and
 * installs a click listener. Toggling the switch writes its new state into that permission object
 * and posts OnSwitchClicked on the Bus.
 */
package com.pelvobex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.libcommons.model.notifications.PushPermission;
import com.pelvobex.lib.widget.AbsBaseAdapter;

import java.util.List;

public class PushPermissionAdapter extends AbsBaseAdapter<PushPermission> {

  public PushPermissionAdapter() {
  }

  /**
   * Hands the backing list to the base adapter; the no-argument constructor leaves the list to the
   * base class.
   */
  public PushPermissionAdapter(List<PushPermission> backingList) {
    super(backingList);
  }

  @Override
  protected void inject() {
    SincerelyLib.getSincerelyComponent().inject(this);
  }

  /* ************ Callback Objects ************ */

  public static final class OnSwitchClicked {
    private final PushPermission mPermission;

    public OnSwitchClicked(PushPermission permission) {
      this.mPermission = permission;
    }

    public PushPermission getPushPermission() {
      return mPermission;
    }
  }

  /* ************ Callback Objects ************ */

  @Override
  protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
    View view = inflater.inflate(R.layout.item_notifications_setting, parent, false);
    view.setTag(new PushPermissionViewHolder(view));
    return view;
  }

  @Override protected void bindView(View view, final int position) {
    // This cast requires a view made by newView, which stores the holder as its tag.
    final PushPermissionViewHolder vh = (PushPermissionViewHolder) view.getTag();
    PushPermission pushPermission = getItem(position);
    setPushPermissionForEachView(pushPermission, vh);
  }

  private void setPushPermissionForEachView(final PushPermission pushPermissionForEachView, final PushPermissionViewHolder eachView) {

    // The listener is replaced on every bind and reads eachView.permission at click time, so it
    // always acts on the currently bound permission.
    eachView.mSwitch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        boolean isChecked = eachView.mSwitch.isChecked();
        // The bound permission object is changed in place before posting, so the list item and the
        // event carry the same new state.
        eachView.permission.setPermission(isChecked);
        mBus.post(new OnSwitchClicked(eachView.permission));
      }
    });

    eachView.permission = pushPermissionForEachView;
    // The switch shows on only when getPermission() returns exactly 1; any other value shows it
    // off. setChecked does not fire the click listener, so binding posts no events.
    eachView.mSwitch.setChecked(eachView.permission.getPermission() == 1);
    eachView.mTitle.setText(eachView.permission.getTitle());
    eachView.mDescription.setText(eachView.permission.getDescription());
  }

  final static class PushPermissionViewHolder {
    private Switch mSwitch;
    private TextView mTitle;
    private TextView mDescription;
    /**
     * The permission currently shown by this row, read by the switch's click listener.
     */
    private PushPermission permission;

    public PushPermissionViewHolder(View view) {
      this.mSwitch = (Switch) view.findViewById(R.id.notification_switch);
      this.mTitle = (TextView) view.findViewById(R.id.notification_title);
      this.mDescription = (TextView) view.findViewById(R.id.notification_description);
    }
  }
}
