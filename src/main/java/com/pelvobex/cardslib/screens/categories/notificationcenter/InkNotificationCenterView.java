/*
 * Shows the notifications as a carousel: a pager of notification pages whose height is 80% of the
 * screen width, a slide bar below it marking the current page, and previous/next arrows on its
 * left and right. While auto-scroll is on, the main-thread handler advances one page 6 s after the
 * view is attached and again 6 s after each page selection, wrapping from the last page to the
 * first. onPageSelected is where any page change, whether from auto-advance, an arrow or a swipe,
 * moves the slide bar, updates the arrows and reschedules the advance. Touching the pager or
 * tapping an arrow turns auto-scroll off. The pager is created before the slide bar because the
 * bar's layout rule refers to the pager's id.
 */
package com.pelvobex.cardslib.screens.categories.notificationcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.cardslib.views.overrideviews.SlowerViewPager;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

public class InkNotificationCenterView extends InjectedRelativeLayout {

    private List<Notification> notifications;
    private SlowerViewPager viewPager;
    private NotificationPagerAdapter adapter;
    private InkNotificationCenterSlideBarView slideBar;
    private final int pagerHeight;
    private int currentPage = 0;
    private ImageView prevButton, nextButton;
    private Handler handler;
    /**
     * Nothing in this class sets this back to true, so once a touch or an arrow tap turns it off,
     * no further advance is scheduled for the life of this view.
     */
    private boolean autoScroll = true;
    // Advances to the next page, wrapping around to the first.
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            currentPage++;
            // With 3 pages, an advance from page 2 makes currentPage 3, which equals the count, so
            // it resets to 0.
            if (currentPage >= adapter.getCount()) currentPage = 0;
            // Setting the item fires onPageSelected, which posts the next advance while
            // auto-scroll is on.
            viewPager.setCurrentItem(currentPage);
        }
    };

    public InkNotificationCenterView(Context context, List<Notification> notifications) {
        super(context);
        dispatcher.trackEvent("Viewed: Notification Center");
        this.notifications = notifications;
        // This uses the same 0.8 × screen width factor that InkNotificationView uses for its own
        // height, so each page fills the pager.
        this.pagerHeight = (int) (DeviceUtils.getScreenWidth(context) * 0.8f);
        // The handler is bound to the main looper, so the runnable changes views on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        onTap();
    }

    private void onTap() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setupViewPager();
        setupSlideBar();
        setupAdapter();
        addView(viewPager);
        // The arrows are added after the pager, so they are drawn on top of it.
        setupArrowButtons();
    }

    private void setupViewPager() {
        viewPager = new SlowerViewPager(getContext());
        viewPager.setTouchListener(new SlowerViewPager.TouchListener() {
            @Override
            public void onTouch() {
                // A touch stops auto-scroll at once and drops any advance that is already waiting.
                autoScroll = false;
                handler.removeCallbacks(autoScrollRunnable);
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight);
        viewPager.setId(AppResources.id.notification_center_pager);
        viewPager.setLayoutParams(layoutParams);
        // Up to 5 pages on each side of the current one stay built, so short lists are not
        // re-inflated as the user swipes.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Removing before re-posting keeps at most one pending advance, so the next one
                // comes 6 s after the latest selection, not after an earlier one.
                handler.removeCallbacks(autoScrollRunnable);
                slideBar.slideToPage(position);
                updateArrows(position);
                if (autoScroll) handler.postDelayed(autoScrollRunnable, 6000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Each arrow shows only while a page exists in its direction. The checks are independent: with
     * 3 pages, moving from 2 to 1 matches both position == 1 and size - 2 == 1, so both arrows
     * fade in.
     */
    private void updateArrows(int position) {
        if (position == 0) {
            AnimationUtils2.fadeOut(prevButton, 100, 0, new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    prevButton.setVisibility(View.GONE);
                }
            });
            AnimationUtils2.fadeIn(nextButton, 100, 0, new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    nextButton.setVisibility(View.VISIBLE);
                }
            });
        }
        if (position == notifications.size() - 1) {
            AnimationUtils2.fadeOut(nextButton, 100, 0, new AnimationUtils2.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    nextButton.setVisibility(View.GONE);
                }
            });
        }
        if (position == 1) {
            prevButton.setVisibility(View.VISIBLE);
            AnimationUtils2.fadeIn(prevButton, 100, 0, null);
        }
        if (position == notifications.size() - 2) {
            nextButton.setVisibility(View.VISIBLE);
            AnimationUtils2.fadeIn(nextButton, 100, 0, null);
        }
    }

    private void setupArrowButtons() {
        int buttonPadding = ResourceHelper.computeStandardSpacing();

        prevButton = new ImageView(getContext());
        LayoutParams prevParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        prevParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        prevParams.addRule(CENTER_VERTICAL);
        prevButton.setLayoutParams(prevParams);
        prevButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        prevButton.setImageResource(AppResources.drawable.ic_arrow_previous);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoScroll = false;
                // Going back clamps at the first page instead of wrapping, unlike the next button.
                currentPage = viewPager.getCurrentItem() - 1;
                if (currentPage < 0) currentPage = 0;
                viewPager.setCurrentItem(currentPage);
            }
        });
        prevButton.setVisibility(View.GONE);
        addView(prevButton);

        nextButton = new ImageView(getContext());
        LayoutParams nextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nextParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nextParams.addRule(CENTER_VERTICAL);
        nextButton.setLayoutParams(nextParams);
        nextButton.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding);
        nextButton.setImageResource(AppResources.drawable.ic_arrow_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoScroll = false;
                currentPage = viewPager.getCurrentItem() + 1;
                // Going forward from the last page wraps to the first page.
                if (currentPage >= adapter.getCount()) currentPage = 0;
                viewPager.setCurrentItem(currentPage);
            }
        });
        // The view starts on page 0, so prev starts hidden. With one notification there is no next
        // page either.
        if (notifications.size() == 1) nextButton.setVisibility(View.GONE);
        addView(nextButton);
    }

    private void setupAdapter() {
        adapter = new NotificationPagerAdapter(getContext(), notifications);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While auto-scroll is on, an automatic advance comes 6 s after the view is attached. Detaching cancels it.
        if (autoScroll) handler.postDelayed(autoScrollRunnable, 6000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the pending advance. If auto-scroll is still on, onAttachedToWindow
        // posts a new one when the view is attached again.
        handler.removeCallbacks(autoScrollRunnable);
    }

    private void setupSlideBar() {
        // The bar is divided by the notification count, which is also the adapter's page count, so
        // one bar width matches one page.
        slideBar = new InkNotificationCenterSlideBarView(getContext(), notifications.size());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, InkNotificationCenterSlideBarView.barHeight);
        // BELOW needs the pager's id, which setupViewPager assigns before this runs.
        layoutParams.addRule(BELOW, viewPager.getId());
        slideBar.setLayoutParams(layoutParams);
        addView(slideBar);
    }

}
