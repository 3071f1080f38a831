// Stand-in for ViewPagerIndicator's IconPagerAdapter (library not served as a jar): the members the
// app's pager adapters implement.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
