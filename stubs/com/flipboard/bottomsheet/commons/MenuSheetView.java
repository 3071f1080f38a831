// Stand-in for Flipboard's bottomsheet-commons MenuSheetView (not served by Maven Central): a
// titled sheet listing the items of a menu resource; a tap hands the item to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MenuSheetView extends FrameLayout {

    public enum MenuType {
        LIST, GRID
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final LinearLayout items;
    private final OnMenuItemClickListener listener;
    private final Menu menu;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title,
                         OnMenuItemClickListener listener, String titleColor) {
        super(context);
        this.listener = listener;
        this.menu = new PopupMenu(context, this).getMenu();
        setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        // GRID only sets the rows side by side in one line, where the library shows a grid of
        // items.
        items.setOrientation(menuType == MenuType.GRID ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(32, 24, 32, 0);
        if (titleColor != null && !titleColor.isEmpty()) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        sheet.addView(titleView);
        sheet.addView(items);
        addView(sheet);
    }

    public void inflateMenu(int menuRes) {
        new PopupMenu(getContext(), this).getMenuInflater().inflate(menuRes, menu);
        items.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(getContext());
            // Each row shows the title alone, and the item's icon is not drawn.
            row.setText(item.getTitle());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> listener.onMenuItemClick(item));
            items.addView(row);
        }
    }
}
