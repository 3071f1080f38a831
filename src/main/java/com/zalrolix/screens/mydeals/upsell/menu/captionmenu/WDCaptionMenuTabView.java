/*
 * Builds one caption tab strip: a close tab, a font tab and, as the flags allow, size, color and
 * align tabs, each a TabItem pairing an icon with an optional content panel. The factory attaches
 * a TabAdapter whose count must match what buildTabs adds, and makes the strip its own tab
 * listener so each tab change is forwarded to the MenuItemListener. A content height of 0 yields
 * an icon-only strip whose tabs have null panels. The font, size and align setters find panels by
 * fixed tab index and swallow the exception raised when that index holds another panel, none, or
 * no tab.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption.Alignment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption.CaptionSize;
import com.zalrolix.screens.mydeals.upsell.menu.TabItem;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.ArrayList;
import java.util.List;

public class WDCaptionMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener
{

    /**
     * Heights in dp per orientation; they are public and not final, and are read by the
     * constructor and again by onSizeChanged.
     */
    public static int portraitHeaderHeight = 38;
    public static int portraitContentHeight = 220;
    public static int landscapeHeaderHeight = 28;
    public static int landscapeContentHeight = 145;
    /**
     * Close tab plus four panel tabs; getCount subtracts one from this for each panel tab that is
     * not built.
     */
    private static int maxTabCount = 5;
    /**
     * Per instance. Each constructor sets them, and buildTabs reads
     * contentHeightDp straight after it is set.
     */
    private int headerHeight;
    private int contentHeightDp;
    /**
     * Index 0 is close and 1 is font; from 2 on come size, color and align in that order, each
     * present only when its flag allows.
     */
    protected List<TabItem> tabs = null;
    private CaptionChangeListener captionChangeListener;
    private MenuItemListener menuListener;
    /**
     * Taken from the context at construction and replaced by onConfigurationChanged; onSizeChanged
     * reads it to pick the orientation's heights.
     */
    private Configuration configuration;
    /**
     * Set only when the color tab is built with a panel, so it stays null in icon-only strips and
     * when the color tab is absent.
     */
    private WDTextColorMenuSubView colorSubView;
    /**
     * Set only when the align tab is built; the manager calls setAlignMenuText only when
     * alignEnabled, the flag that builds this tab.
     */
    private ImageView alignIconView;
    /**
     * Change listener interface.
     */
    public interface CaptionChangeListener
    {
        public void onSizeChosen(CaptionSize size);

        public void onAlignChanged(Alignment align);

        public void onFontChanged(FontSpec font, FontSpec oldFont);

        public void onColorChanged(String text);
    }

    /**
     * Menu item listener interface.
     */
    public interface MenuItemListener
    {
        public void onMenuItemSelected(WDMenuViewBase parent, int index);
    }

    /**
     * Separate from the caption listener given to create; onTabChanged does nothing until this is
     * set.
     */
    void setOnMenuListener(MenuItemListener listener)
    {
        menuListener = listener;
    }

    /**
     * Create a text menu view.
     *
     * @param contentHeight height of corresponding menu, in dp
     */
    public static WDCaptionMenuTabView create(Context parent, int[] colorsArray, int contentHeight, CaptionChangeListener listener,
                                              boolean fontMenuHide, boolean sizeMenuHide, boolean colorMenuHide, boolean alignMenuHide)
    {
        // In buildTabs, fontMenuHide true drops the size tab, and alignMenuHide true adds the
        // align tab.
        WDCaptionMenuTabView menuTabView = new WDCaptionMenuTabView(parent, colorsArray, contentHeight, listener,
                fontMenuHide, sizeMenuHide, colorMenuHide, alignMenuHide);
        menuTabView.setMenuTabViewAdapter(new TabAdapter()
        {
            @Override
            public int getTabHeight()
            {
                // Read from the strip at call time, so it reports the dp header height the
                // constructor chose by orientation.
                return menuTabView.headerHeight;
            }

            @Override
            public int getContentHeight()
            {
                // Returns the value passed to create, not the orientation-adjusted contentHeightDp.
                return contentHeight;
            }

            @Override
            public int getCount()
            {
                // Mirrors buildTabs. With sizeMenuHide only close and font exist. Otherwise, with
                // only alignMenuHide true, 5 minus 0 gives 5 tabs, align at index 4; with
                // fontMenuHide and colorMenuHide true and alignMenuHide false, 5 minus 3 gives 2.
                if (sizeMenuHide)
                {
                    return 2;
                }
                int tc = maxTabCount;
                if (fontMenuHide) {
                    tc--;
                }
                if (colorMenuHide) {
                    tc--;
                }
                if (!alignMenuHide) {
                    tc--;
                }
                return tc;
            }

            @Override
            public TabItem getTab(int pos)
            {
                return menuTabView.getTab(pos);
            }
        });
        // The strip listens to itself, so onTabChanged is where each tap leaves the strip.
        menuTabView.setOnTabChangeListener(menuTabView);
        return menuTabView;
    }

    /**
     * Construct the tab item depends on content height.
     */
    private WDCaptionMenuTabView(Context context, int[] colorsArray, int contentHeight, CaptionChangeListener listener,
                                 boolean fontMenuHide, boolean sizeMenuHide, boolean colorMenuHide, boolean alignMenuHide)
    {
        super(context);
        this.captionChangeListener = listener;
        // Kept only when 0; any nonzero value is replaced below by the orientation's content
        // height, so the caller's number acts as a has-panels switch.
        this.contentHeightDp = contentHeight;

        configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            headerHeight = portraitHeaderHeight;
            if (contentHeight != 0)
            {
                this.contentHeightDp = portraitContentHeight;
            }
        }
        else
        {
            headerHeight = landscapeHeaderHeight;
            if (contentHeight != 0)
            {
                this.contentHeightDp = landscapeContentHeight;
            }
        }

        // build the tabs
        buildTabs(context, colorsArray, fontMenuHide, sizeMenuHide, colorMenuHide, alignMenuHide);
    }

    public TabItem getTab(int index)
    {
        // Out-of-range positions give null instead of throwing.
        if (index < 0 || index >= tabs.size())
        {
            return null;

        }
        return tabs.get(index);
    }

    @Override
    public int getMenuTotalHeightInPixels()
    {
        // Each part is converted from dp separately; an icon-only strip contributes only its
        // header.
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels()
    {
        // Uses the header height of the orientation the menu was built in.
        return LegacyUtils.dpToPixels(AppState.getApplication(), headerHeight);
    }

    /**
     * contentHeightDp likewise keeps its construction-time value, while onSizeChanged recomputes
     * the inherited pixel heights from the current configuration.
     */
    public int getMenuContentHeightInPixels()
    {
        return LegacyUtils.dpToPixels(AppState.getApplication(), contentHeightDp);
    }

    /**
     * Build the items on tab view.
     */
    private void buildTabs(Context parent, int[] colorsArray, boolean fontMenuHide, boolean sizeMenuHide, boolean colorMenuHide, boolean alignMenuHide)
    {
        // The order of the adds below fixes the indices that the setters depend on.
        tabs = new ArrayList<TabItem>();

        // add close tab item
        {
            TabItem t = new TabItem();
            // The close tab never has a panel; selecting it only reaches the menu listener.
            ImageView iv = new ImageView(parent);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(MyDealsResources.drawable.ic_caption_menu_close);
            t.tabView = iv;
            t.contentView = null;
            tabs.add(t);
        }
        {
            TabItem t = new TabItem();
            // Content panels are built only when contentHeightDp is nonzero. Otherwise the tab has
            // just its icon.
            if (contentHeightDp == 0)
            {
                t.contentView = null;
            }
            else
            {
                WDTextFontMenuSubView mv = new WDTextFontMenuSubView(parent);
                mv.setOnCaptionChangeListener(captionChangeListener);
                t.contentView = mv;
            }

            ImageView iv = new ImageView(parent);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(MyDealsResources.drawable.ic_caption_menu_font);
            t.tabView = iv;

            tabs.add(t);
        }
        // With sizeMenuHide the strip ends at two tabs even if color or align was requested,
        // matching getCount's early 2.
        if (sizeMenuHide)
        {
            return;
        }
        // fontMenuHide gates the size tab here; the font tab at index 1 is built in every strip.
        if (!fontMenuHide)
        {
            {
                TabItem t = new TabItem();
                if (contentHeightDp == 0)
                {
                    t.contentView = null;
                }
                else
                {
                    WDTextSizeMenuSubView mv = new WDTextSizeMenuSubView(parent);
                    mv.setOnCaptionChangeListener(captionChangeListener);
                    t.contentView = mv;
                }

                ImageView iv = new ImageView(parent);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(MyDealsResources.drawable.ic_caption_menu_size);
                t.tabView = iv;

                tabs.add(t);
            }
        }
        if (!colorMenuHide)
        {
            {
                TabItem t = new TabItem();
                if (contentHeightDp == 0) {
                    t.contentView = null;
                } else {
                    // Only this branch records colorSubView, which setColorMenuColor checks before
                    // use.
                    WDTextColorMenuSubView mv = new WDTextColorMenuSubView(parent, colorsArray);
                    mv.setOnCaptionChangeListener(captionChangeListener);
                    colorSubView = mv;
                    t.contentView = mv;
                }

                ImageView iv = new ImageView(parent);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(MyDealsResources.drawable.ic_caption_menu_color);
                t.tabView = iv;

                tabs.add(t);
            }
        }

        // alignMenuHide false ends the strip here; true appends the align tab last.
        if (!alignMenuHide)
        {
            return;
        }
        {
            TabItem t = new TabItem();
            if (contentHeightDp == 0) {
                t.contentView = null;
            } else {
                WDTextAlignMenuSubView av = new WDTextAlignMenuSubView(parent);
                av.setOnCaptionChangeListener(captionChangeListener);
                t.contentView = av;
            }

            // No image is set on the align icon; setAlignMenuText supplies it as a background for
            // the current alignment.
            alignIconView = new ImageView(parent);
            alignIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            t.tabView = alignIconView;

            tabs.add(t);
        }
    }

    public void setColorMenuColor(int color)
    {
        if (colorSubView != null) {
            colorSubView.setSelected(color);
        }
    }

    public void setAlignMenuText(Alignment align)
    {
        // Null and any other value show the center icon, yet setCurrentAlign below still receives
        // the value itself, so a null leaves no align row highlighted.
        if (align != null && align == Alignment.LEFT)
        {
            alignIconView.setBackgroundResource(MyDealsResources.drawable.ic_align_left);
        }
        else if (align != null && align == Alignment.CENTER)
        {
            alignIconView.setBackgroundResource(MyDealsResources.drawable.ic_align_center);
        }
        else if (align != null && align == Alignment.RIGHT)
        {
            alignIconView.setBackgroundResource(MyDealsResources.drawable.ic_align_right);
        }
        else
        {
            alignIconView.setBackgroundResource(MyDealsResources.drawable.ic_align_center);
        }
        // The align panel is at 2 to 4 depending on which tabs exist. A wrong cast,
        // null content or an out-of-range index throws and is swallowed, so only the slot holding
        // the align view takes the value.
        try {
            WDTextAlignMenuSubView alignView = (WDTextAlignMenuSubView) tabs.get(4).contentView;
            alignView.setCurrentAlign(align);
        } catch (Exception e) { }
        try {
            WDTextAlignMenuSubView alignView = (WDTextAlignMenuSubView) tabs.get(3).contentView;
            alignView.setCurrentAlign(align);
        } catch (Exception e) { }
        try {
            WDTextAlignMenuSubView alignView = (WDTextAlignMenuSubView) tabs.get(2).contentView;
            alignView.setCurrentAlign(align);
        } catch (Exception e) { }
    }

    public void setFontMenuFont(FontSpec font)
    {
        try {
            // The font panel is at index 1 in every strip; in an icon-only strip it is null and
            // the call is swallowed.
            WDTextFontMenuSubView fontView = (WDTextFontMenuSubView) tabs.get(1).contentView;
            fontView.setCurrentFont(font);
        } catch (Exception e) {
        }
    }

    public void setFontMenuFontList(List<FontSpec> fonts)
    {
        // A null or empty list is ignored, leaving the panel's fonts unchanged.
        if (fonts != null && fonts.size() > 0)
        {
            WDTextFontMenuSubView fontView;
            try {
                fontView = (WDTextFontMenuSubView) tabs.get(1).contentView;
                // The zero-length array only gives the element type; toArray allocates a full-size
                // array.
                FontSpec[] fontArray = new FontSpec[0];
                fontView.setFonts(fonts.toArray(fontArray));
            }catch (Exception e){}

        }
    }

    public void setSizeMenuSize(CaptionSize size)
    {
        try {
        // Index 2 is the size panel only when sizeMenuHide and fontMenuHide are false; otherwise
        // the cast, a null panel or a short list throws and nothing changes.
        WDTextSizeMenuSubView sizeView = (WDTextSizeMenuSubView) tabs.get(2).contentView;
        sizeView.setCurrentSize(size);
    }catch (Exception e){}
    }

    @Override
    public void onTabChanged(int index)
    {
        if (menuListener != null)
        {
            // Passes this strip as the parent; the index alone tells the manager which tab was
            // picked.
            menuListener.onMenuItemSelected(this, index);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int pw, int ph)
    {
        super.onSizeChanged(w, h, pw, ph);
        // the menu size changes
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // The inherited tabHeight and contentHeight get pixel values; a zero contentHeight
            // stays zero so an icon-only strip keeps no content area.
            tabHeight = LegacyUtils.dpToPixels(AppState.getApplication(), portraitHeaderHeight);
            if (contentHeight != 0)
            {
                contentHeight = LegacyUtils.dpToPixels(AppState.getApplication(), portraitContentHeight);
            }
        }
        else
        {
            tabHeight = LegacyUtils.dpToPixels(AppState.getApplication(), landscapeHeaderHeight);
            if (contentHeight != 0)
            {
                contentHeight = LegacyUtils.dpToPixels(AppState.getApplication(), landscapeContentHeight);
            }
        }
        relayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only stored; the new orientation takes effect at the next onSizeChanged.
        this.configuration = newConfig;
    }

}
