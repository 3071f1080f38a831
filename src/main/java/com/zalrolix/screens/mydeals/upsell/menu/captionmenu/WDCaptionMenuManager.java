/*
 * Coordinates two caption tab strips that edit one caption's style through a MenuCaptionHost. The
 * Activity constructor builds an icon-only strip (content height 0) and a full strip with content
 * panels, and registers itself as each strip's caption and tab listener. show() copies the host's
 * current color, font, size and alignment into both strips and raises the icon strip. Picking a
 * content tab swaps to the full strip after a delay, and the close tab swaps back. Each style
 * callback writes the host first, then mirrors the value into both strips so they show the same
 * state.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption.Alignment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption.CaptionSize;
import com.zalrolix.screens.mydeals.upsell.menu.MenuAnimator;
import com.zalrolix.screens.mydeals.upsell.menu.MenuCaptionHost;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.List;

public class WDCaptionMenuManager extends WDMenuViewBase implements WDCaptionMenuTabView.CaptionChangeListener,
    WDCaptionMenuTabView.MenuItemListener
{
    /**
     * Called with the tapped index at the end of every onMenuItemSelected call, whatever the
     * index; while null, nobody is called.
     */
    private LayoutChangeListener layoutChangedListener = null;
    /**
     * Delay in milliseconds before the icon strip gives way to the full strip after a content tab
     * is tapped; 240 unless setTabAnimDelayMillis changes it.
     */
    private int tabAnimDelayMillis = 240;
    /**
     * Carries only the delayed icon-to-full swap, so hide() can drop a pending swap with
     * removeCallbacksAndMessages(null) without touching other handlers' queues.
     */
    private final Handler tabSwapHandler = new Handler();



    public interface LayoutChangeListener
    {
        public void onLayoutChanged(int index);
    }

    /**
     * These three constructors leave both strips and the host null, and the menu methods below
     * dereference them, so only the Activity constructor yields a manager that can be shown.
     */
    public WDCaptionMenuManager(Context context)
    {
        super(context);
    }

    public WDCaptionMenuManager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WDCaptionMenuManager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutChangedListener(LayoutChangeListener listener)
    {
        layoutChangedListener = listener;
    }

    public void setTabAnimDelayMillis(int tabAnimDelayMillis) {
        this.tabAnimDelayMillis = tabAnimDelayMillis;
    }

    Activity activity = null;
    WDCaptionMenuTabView textMenuTabView = null;
    WDCaptionMenuTabView iconMenuTabView = null;
    MenuCaptionHost captionStyleSink = null;
    boolean hideColorAndSize = false;
    boolean alignEnabled = false;

    public WDCaptionMenuManager(Activity activity, int[] colorsArray, MenuCaptionHost captionStyleSink, boolean hideFont,
                                boolean hideSize, boolean hideColor, boolean enableAlign)
    {
        super(activity);
        this.activity = activity;
        this.captionStyleSink = captionStyleSink;
        // Only hideSize feeds this flag; when it is true, show() skips copying both the color and
        // the size, while hideColor only decides which tabs are built.
        hideColorAndSize = hideSize;
        // enableAlign reaches create as its last argument, where true builds the align tab, so
        // show() syncs alignment exactly when that tab exists.
        alignEnabled = enableAlign;

        // The height chosen here also becomes the full strip's adapter getContentHeight; the
        // strip's constructor separately resets its own dp height by its context's orientation.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.textMenuTabView = WDCaptionMenuTabView.create(activity, colorsArray, WDCaptionMenuTabView.landscapeContentHeight, this, hideFont, hideSize, hideColor, enableAlign);
        }
        else
        {
            this.textMenuTabView = WDCaptionMenuTabView.create(activity, colorsArray, WDCaptionMenuTabView.portraitContentHeight, this, hideFont, hideSize, hideColor, enableAlign);
        }
        this.textMenuTabView.setOnMenuListener(this);
        // Height 0 makes this strip build its tabs with no content panels, so it is just the tab
        // header.
        this.iconMenuTabView = WDCaptionMenuTabView.create(activity, colorsArray, 0, this, hideFont, hideSize, hideColor, enableAlign);
        this.iconMenuTabView.setOnMenuListener(this);
        // the menu is hidden by default
        this.setVisibility(View.GONE);
    }



    @Override
    /**
     * Called when a tab is selected in either menu.
     */
    public void onMenuItemSelected(WDMenuViewBase menuView, int index) {
        // Index 0 is the close tab; both strips are built from the same flags, so an index names
        // the same tab in either strip.
        if (index == 0) {
            if (iconMenuTabView.isMenuShown())
            {
                // If the icon strip is already up, close shows the keyboard and leaves the strip
                // showing.
                captionStyleSink.showKeyboard();
                if (iconMenuTabView.getSelectedIndex() != 0)
                {
                    iconMenuTabView.setSelectedIndex(0);
                }
            }
            else if (textMenuTabView.isMenuShown())
            {
                textMenuTabView.hide(true);
                // show the icon menu on the next pass of the message loop
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        iconMenuTabView.show(activity, true);
                    }
                });
                if (iconMenuTabView.getSelectedIndex() != 0)
                {
                    iconMenuTabView.setSelectedIndex(0);
                }
                captionStyleSink.showKeyboard();
            }
            // Runs after both branches and also when neither strip is shown, so the full strip is
            // GONE after any close.
            textMenuTabView.setVisibility(View.GONE);
        }
        else if (index == 1 || index == 2 || index == 3 || index == 4)
        {
            // Indices 1 to 4 are the content tabs. hideKeyboard runs on the sink before any view swap.
            captionStyleSink.hideKeyboard();
            if (iconMenuTabView.isMenuShown())
            {
                // The swap waits tabAnimDelayMillis, but the full strip's selection below is set
                // at once, so the chosen panel is already selected when that strip appears.
                tabSwapHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        iconMenuTabView.hide(true);
                        textMenuTabView.show(activity, true);
                    }
                }, tabAnimDelayMillis);
                if (textMenuTabView.getSelectedIndex() != index)
                {
                    textMenuTabView.setSelectedIndex(index);
                }
            }
            else if (textMenuTabView.isMenuShown())
            {
                if (textMenuTabView.getSelectedIndex() != index)
                {
                    textMenuTabView.setSelectedIndex(index);
                }
            }
        }

        // Indices outside 0 to 4 change no strip but still reach this listener.
        if (layoutChangedListener != null) {
            layoutChangedListener.onLayoutChanged(index);
        }
    }

    @Override
    public void show(Activity parent, boolean animate, MenuAnimator.MenuStateListener listener)
    {
        // select the default tab
        if (textMenuTabView.isMenuShown())
        {
            textMenuTabView.hide(true);
        }
        // Tab 0 is selected on the icon strip before values are synced and the strip is raised, so
        // a reopened menu starts on the close tab.
        iconMenuTabView.setSelectedIndex(0);

        if (!hideColorAndSize) {
            // The sink's getCaptionColor() string is parsed into an int color.
            textMenuTabView.setColorMenuColor(LegacyUtils.getIntegerFromString(captionStyleSink.getCaptionColor()));
            iconMenuTabView.setColorMenuColor(LegacyUtils.getIntegerFromString(captionStyleSink.getCaptionColor()));
        }
        // Font is synced whatever the flags; the icon strip has no font panel, so its call has no
        // effect.
        textMenuTabView.setFontMenuFont(captionStyleSink.getCaptionFont());
        iconMenuTabView.setFontMenuFont(captionStyleSink.getCaptionFont());
        if (!hideColorAndSize) {
            textMenuTabView.setSizeMenuSize(captionStyleSink.getCaptionSize());
            iconMenuTabView.setSizeMenuSize(captionStyleSink.getCaptionSize());
        }
        if (alignEnabled) {
            textMenuTabView.setAlignMenuText(captionStyleSink.getCaptionAlignment());
            iconMenuTabView.setAlignMenuText(captionStyleSink.getCaptionAlignment());
        }
        // Only the icon strip receives the caller's animate flag and listener; the full strip is
        // raised later from onMenuItemSelected.
        iconMenuTabView.show(parent, animate, listener);
    }

    @Override
    public void hide(boolean animate, MenuAnimator.MenuStateListener listener)
    {
        // A pending delayed swap is removed first so it cannot raise the full strip after this
        // hide.
        tabSwapHandler.removeCallbacksAndMessages(null);
        textMenuTabView.hide(animate, listener);
        iconMenuTabView.hide(animate, listener);
    }

    @Override
    public boolean isMenuShown()
    {
        // The manager itself is never shown; one of its two views is.
        return iconMenuTabView.isMenuShown() || textMenuTabView.isMenuShown();
    }

    @Override
    public void onColorChanged(String colorString)
    {
        // The host is updated before the strips, so the strips only display values the host
        // already holds.
        captionStyleSink.setCaptionColor(colorString);
        // The icon strip has no color panel, so its colorSubView is null and this call does
        // nothing.
        textMenuTabView.setColorMenuColor(LegacyUtils.getIntegerFromString(colorString));
        iconMenuTabView.setColorMenuColor(LegacyUtils.getIntegerFromString(colorString));
    }

    @Override
    public void onSizeChosen(CaptionSize size)
    {
        captionStyleSink.setCaptionSize(size);
        textMenuTabView.setSizeMenuSize(size);
        iconMenuTabView.setSizeMenuSize(size);
    }

    @Override
    public void onFontChanged(FontSpec font, FontSpec oldFont)
    {
        captionStyleSink.setCaptionFont(font, oldFont);
        textMenuTabView.setFontMenuFont(font);
        iconMenuTabView.setFontMenuFont(font);
    }

    @Override
    public void onAlignChanged(Alignment align)
    {
        captionStyleSink.setCaptionAlignment(align);
        textMenuTabView.setAlignMenuText(align);
        iconMenuTabView.setAlignMenuText(align);
    }

    public void setFontList(List<FontSpec> fonts)
    {
        // Only the full strip gets the list, since the icon strip's font tab has no panel to fill.
        textMenuTabView.setFontMenuFontList(fonts);
    }
}
