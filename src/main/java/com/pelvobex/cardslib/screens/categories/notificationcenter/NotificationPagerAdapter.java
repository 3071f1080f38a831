/*
 * Supplies the pager with one InkNotificationView per notification. A new page is built each time
 * the pager asks for one and removed when the pager drops it. The page view itself is the object
 * the pager tracks, so isViewFromObject compares the two by reference.
 */
package com.pelvobex.cardslib.screens.categories.notificationcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvobex.cardslib.model.notificationcenter.Notification;

import java.util.List;

public class NotificationPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Notification> notifications;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public NotificationPagerAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // The count reads the list's size on every call. The same list is shared with
        // InkNotificationCenterView, which sizes its slide bar and arrows from it.
        return notifications.size();
    }

    public View createPage(ViewGroup container, int position) {
        InkNotificationView notificationView = new InkNotificationView(context, notifications, position);
        // The pager lays out pages by their positions, not by child order, so inserting at index 0
        // does not change where the page appears.
        container.addView(notificationView, 0);
        return notificationView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
