/*
 * Builds a four-button photo-editing menu bar on top of WDMenuView and routes each button press to
 * a host callback. The constructor fills the item list. create() then installs an adapter that
 * reads the row height, the item count and the items from this view, and finally stores the
 * listener. Item click handlers read the listener field only when a button is pressed, so a
 * listener set after construction, through create() or setmListener, is still reached, and a null
 * listener makes presses do nothing. The second create() adapts a named-action OnMenuClickListener
 * onto the numbered MenuListener callbacks.
 */
package com.zalrolix.fplib.workflow.MenuBar.MenuBarViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarItem;
import com.zalrolix.fplib.workflow.MenuBar.WDMenuView;

import java.util.ArrayList;
import java.util.List;

public class WDEditPhotoMenuView extends WDMenuView {
  /**
   * Public and static, so changing it alters the height that every instance's adapter reports and
   * the pixel height from getMenuTotalHeightInPixels, since both read it at call time.
   */
  public static int  menuHeightDp     = 60;
  /**
   * Reported as the adapter's item count. It matches the four items initItems builds, so every
   * index the adapter asks for resolves to an item.
   */
  private static int visibleItemCount = 4;

  /**
   * Callbacks are numbered by callback, not by screen position: initItems wires position 0 to
   * onSecondItemClicked, 1 to onFirstItemClicked, 2 to onFourthItemClicked and 3 to
   * onThirdItemClicked.
   */
  public static interface MenuListener {
    public void onFirstItemClicked();

    public void onSecondItemClicked();

    public void onThirdItemClicked();

    public void onFourthItemClicked();
  }

  /**
   * The menu's four actions by name, for hosts that handle them as such.
   */
  public interface OnMenuClickListener {
    void rotateCounterClockwise();

    void openPhotoSelector();

    void flipHorizontal();

    void flipVertical();
  }

  private MenuListener listener;

  public MenuListener getmListener() {
    return listener;
  }

  public void setmListener(MenuListener listener) {
    this.listener = listener;
  }

  /**
   * Filled once by initItems in the constructor, and getItem indexes it directly, so it is not
   * null once construction finishes.
   */
  protected List<MenuBarItem> items = null;

  public WDEditPhotoMenuView(Context context) {
    super(context);
    initItems(context);
  }

  // Factory method
  public static WDEditPhotoMenuView create(Context context, MenuListener listener) {
    final WDEditPhotoMenuView view = new WDEditPhotoMenuView(context);
    // The adapter is an anonymous class over the final local view, so getItem goes back to this
    // instance's own item list.
    view.setMenuViewAdapter(new MenuAdapter() {
      @Override
      public int getItemHeight() {
        return menuHeightDp;
      }

      @Override
      public int getItemCount() {
        return visibleItemCount;
      }

      @Override
      public MenuBarItem getItem(int idx) {
        return view.getItem(idx);
      }
    });
    // Assigned after the adapter, which works because the click handlers built in the constructor
    // read this field only when a button is pressed.
    view.listener = listener;
    return view;
  }

  /**
   * Items one to four rotate, open the photo picker, flip horizontally and flip vertically.
   */
  public static WDEditPhotoMenuView create(Context context, final OnMenuClickListener listener) {
    // Traced through initItems, position 0 calls onSecondItemClicked and so openPhotoSelector,
    // position 1 rotates counter-clockwise, position 2 flips vertically and position 3 flips
    // horizontally.
    return create(context, new MenuListener() {
      @Override
      public void onFirstItemClicked() {
        listener.rotateCounterClockwise();
      }

      @Override
      public void onSecondItemClicked() {
        listener.openPhotoSelector();
      }

      @Override
      public void onThirdItemClicked() {
        listener.flipHorizontal();
      }

      @Override
      public void onFourthItemClicked() {
        listener.flipVertical();
      }
    });
  }

  /**
   * Puts the menu at the bottom of the activity and shows it.
   */
  public void show(Activity activity, boolean animated) {
    attachActivity(activity, true);
  }

  public void show(boolean animated) {
    setMenuVisible(true);
  }

  public void hide(boolean animated) {
    setMenuVisible(false);
  }

  public MenuBarItem getItem(int position) {
    // Out-of-range positions give null instead of throwing, for example -1 or 4 with the four
    // built items.
    if (position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public int getMenuTotalHeightInPixels() {
    // Uses the application-wide context held by AppManager, not this view's context, for the
    // dp-to-pixel conversion of menuHeightDp.
    return LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), menuHeightDp);
  }

  private void initItems(Context context) {

    // Bitmaps are decoded from this view's resources while labels are read through AppManager's
    // context, so that context must be set before this view is constructed. Each item gets a null
    // subtitle.
    items = new ArrayList<MenuBarItem>();
    MenuBarItem item1 = new MenuBarItem();
    item1.subtitle = null;
    item1.normalImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM1_NORMAL);
    item1.pressedImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM1_PRESSED);
    item1.label = AppManager.getInstance().getContext().getResources().getString(ResourceIds.StringIds.ITEM1_LABEL);
    item1.listener = new MenuBarItem.ClickListener() {
      @Override
      public void onItemClicked(MenuBarItem which) {
        // The null check runs at click time and covers views made with the plain constructor that
        // never receive a listener.
        if (listener != null) {
          listener.onSecondItemClicked();
        }
      }
    };
    items.add(item1);

    MenuBarItem item2 = new MenuBarItem();
    item2.subtitle = null;
    item2.normalImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM2_NORMAL);
    item2.pressedImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM2_PRESSED);
    item2.label = AppManager.getInstance().getContext().getResources().getString(ResourceIds.StringIds.ITEM2_LABEL);
    item2.listener = new MenuBarItem.ClickListener() {
      @Override
      public void onItemClicked(MenuBarItem which) {
        if (listener != null) {
          listener.onFirstItemClicked();
        }
      }
    };
    items.add(item2);

    MenuBarItem item3 = new MenuBarItem();
    item3.subtitle = null;
    item3.normalImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM3_NORMAL);
    item3.pressedImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM3_PRESSED);
    item3.label = AppManager.getInstance().getContext().getResources().getString(ResourceIds.StringIds.ITEM3_LABEL);
    item3.listener = new MenuBarItem.ClickListener() {
      @Override
      public void onItemClicked(MenuBarItem which) {
        if (listener != null) {
          listener.onFourthItemClicked();
        }
      }
    };
    items.add(item3);

    MenuBarItem item4 = new MenuBarItem();
    item4.subtitle = null;
    item4.normalImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM4_NORMAL);
    item4.pressedImage = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.ITEM4_PRESSED);
    item4.label = AppManager.getInstance().getContext().getResources().getString(ResourceIds.StringIds.ITEM4_LABEL);
    item4.listener = new MenuBarItem.ClickListener() {
      @Override
      public void onItemClicked(MenuBarItem which) {
        if (listener != null) {
          listener.onThirdItemClicked();
        }
      }
    };
    items.add(item4);

  }
}
