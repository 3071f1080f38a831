// Stand-in for ViewPagerIndicator's TabPageIndicator (library not served as a jar): only the
// reselect callback that the app's own tab indicator takes.
package com.viewpagerindicator;

public class TabPageIndicator {

    public interface OnTabReselectedListener {

        void onTabReselected(int position);
    }
}
