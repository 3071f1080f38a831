package com.pelvobex.lib.view.sidenav;

import android.content.Context;
import com.google.android.material.navigation.NavigationView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.NewNavItem;
import com.pelvobex.lib.model.Profile;

import java.util.List;

/**
 * Drawer whose menu is built in code from NewNavItem entries; the checked item is tracked by hand
 * in mSelectedNavItem rather than left to the menu.
 */
public class SincerelyNavigationView extends NavigationView {

    private SideNavCallbacks mCallbacks;

    private ImageView mImageViewLogo;
    private TextView mTextViewEmail;
    private TextView mTextViewName;
    private LinearLayout mLinearLayoutPartnershipCode;

    private List<NewNavItem> mNavItems;
    private MenuItem mSelectedNavItem; // keep track of the selected menu item

    public SincerelyNavigationView(Context context) {
        super(context);
        init();
    }

    public SincerelyNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SincerelyNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFitsSystemWindows(false);

        // assign the header layout (replaces NavigationView#inflateHeaderView(headerLayoutResourceId))
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_sidenav_header, null);
        // Inflated without a parent, so layout_* attributes on the header's root element are not
        // applied.
        addHeaderView(header);

        // listen for if a navigation item is selected
        setNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // since there is no actual menu getting inflated, and instead,
                // a menu will get manually added (#initMenu()), this flag is
                // necessary. Additionally, we do not want to refresh the fragment
                // if we are selecting the same nav item!
                if (mSelectedNavItem == menuItem)
                    return true;

                // since the checkbox behavior will be managed manually,
                // close the previous selected item
                if (mSelectedNavItem != null)
                    mSelectedNavItem.setChecked(false);

                // update the reference
                mSelectedNavItem = menuItem;
                // select the clicked item
                mSelectedNavItem.setChecked(true);

                // The identity check above works because getMenu() hands back the same MenuItem
                // objects that initMenu added. mCallbacks must be set before the first selection
                // arrives.
                mCallbacks.onNavItemSelected(menuItem);
                return true;
            }
        });

        RelativeLayout relativeLayoutHeader = (RelativeLayout) header.findViewById(R.id.RelativeLayout_side_nav_header_root);
        relativeLayoutHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection here means tapping any item afterwards, even the one
                // checked before, reaches onNavItemSelected again.
                if (mSelectedNavItem != null) {
                    mSelectedNavItem.setChecked(false);
                    mSelectedNavItem = null;
                }
                mCallbacks.onHeaderClicked();
            }
        });
        mImageViewLogo = (ImageView) header.findViewById(R.id.ImageView_side_nav_header_logo);
        mTextViewEmail = (TextView) header.findViewById(R.id.TextView_side_nav_header_email);
        mTextViewName = (TextView) header.findViewById(R.id.TextView_side_nav_header_name);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up only once inflation completes; hidePartnershipCode relies on this having run.
        mLinearLayoutPartnershipCode = (LinearLayout) findViewById(R.id.LinearLayout_navigation_drawer_promo_partnership);
        mLinearLayoutPartnershipCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onPartnershipCodeClicked();
            }
        });
    }

    public void setHeaderLogo(int drawableId) {
        mImageViewLogo.setImageResource(drawableId);
    }

    public void hidePartnershipCode() {
        mLinearLayoutPartnershipCode.setVisibility(GONE);
    }

    // since we programmatically add the menu items (with different icons and text),
    // inflating an xml file for this is pointless!
    public void initMenu(List<NewNavItem> navItems) {
        mNavItems = navItems;

        // manually add the menu items
        for (int i = 0; i < navItems.size(); i++) {
            // Item id is the list index and items are appended in list order, so menu position i
            // matches mNavItems index i, which refreshNavItemVisibility depends on. A second call
            // appends another set rather than replacing.
            MenuItem item = getMenu().add(R.id.drawer_menu_group, i, Menu.NONE, navItems.get(i).getTitle());
            item.setIcon(navItems.get(i).getDrawableResId());
            item.setCheckable(true);
        }

        // An existing selection is kept; only a drawer with nothing selected defaults to the first
        // item.
        if (mSelectedNavItem == null)
            selectMainNavItem();
    }

    /**
     * Checks the first menu item without calling onNavItemSelected; the menu must hold at least
     * one item.
     */
    public void selectMainNavItem() {
        Menu menu = getMenu();
        if (mSelectedNavItem == null) {
            // the selected item may be null if it was not assigned.
            // in case any had been incorrectly set, uncheck them all
            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).setChecked(false);
        } else {
            // un select the currently selected item. we will select
            // it again and assign its reference
            mSelectedNavItem.setChecked(false);
        }

        mSelectedNavItem = menu.getItem(0);
        mSelectedNavItem.setChecked(true);
    }

    /**
     * Requires initMenu to have run so mNavItems is set. Hiding an item leaves its checked state
     * and mSelectedNavItem unchanged.
     */
    public void refreshNavItemVisibility(boolean isSignedIn, Profile profile) {
        for (int i = 0; i < mNavItems.size(); i++) {
            NewNavItem navItem = mNavItems.get(i);
            MenuItem menuItem = getMenu().getItem(i);
            if (isSignedIn) {
                // always show if signed in
                menuItem.setVisible(true);
            } else {
                // only show items whose access level allows signed-out users
                menuItem.setVisible(navItem.getAccessLevel() == 756);
            }
        }

        // Signed in with no profile falls back to the signed-out prompts; a profile with an empty
        // name or email shows a blank line instead.
        if(isSignedIn && (profile != null)){
            if (!TextUtils.isEmpty(profile.getName()))
                mTextViewName.setText(profile.getName());
            else
                mTextViewName.setText("");
            if (!TextUtils.isEmpty(profile.getEmail()))
                mTextViewEmail.setText(profile.getEmail());
            else
                mTextViewEmail.setText("");
        } else {
            mTextViewName.setText(R.string.tap_to_login);
            mTextViewEmail.setText(R.string.you_are_not_logged_in);
        }
    }

    public void setCallbacks(SideNavCallbacks sideNavCallbacks) {
        mCallbacks = sideNavCallbacks;
    }

    public interface SideNavCallbacks {

        void onNavItemSelected(MenuItem menuItem);
        void onHeaderClicked();
        void onPartnershipCodeClicked();
    }

}
