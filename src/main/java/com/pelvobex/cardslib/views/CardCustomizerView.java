/*
 * Builds a five-tab customizer strip for card text: a pager whose middle pages hold a font list
 * and a color palette, while the outer tabs and the text tab report to a listener. The constructor
 * inflates the layout, creates the pager adapter and registers font display names. setProduct then
 * groups the registered fonts into per-text-area lists in the static fontsByPage. Font and color
 * choices live in static fields shared by every instance and by the fragments, so the adapter, the
 * palette fragment and its draggable swatch all read and write the same selectedColor. The adapter
 * holds settings pushed before its fragments exist and hands them over when getItem first builds
 * each page.
 */
package com.pelvobex.cardslib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.font.FontMeasurer;
import com.pelvobex.cardslib.views.font.FontOption;
import com.pelvobex.cardslib.views.font.FontSelectionConfig;
import com.pelvobex.cardslib.views.font.FontSelectionFragment;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

/**
 * All setup runs in the constructor, so the fragment manager and listener passed in must be ready
 * then, because setupViews hands both to the adapter.
 */
public class CardCustomizerView extends InjectedFrameLayout {

  private Context context;
  private FragmentManager fragmentManager;
  private TabLayout tabLayout;
  public TabLayout getTabLayout() {
    return tabLayout;
  }

  /**
   * Created in setupViews during construction, so every method that forwards to it works right
   * after the constructor returns.
   */
  private CustomizerPagerAdapter pagerAdapter;

  // Font and color selection shared across instances
  private static String fontName = "";
  /**
   * -2 means no color chosen yet; ColorPaletteFragment and DraggableSwatch.onDraw test for it
   * before restoring or painting a color. Being static, a change from any instance, fragment or
   * swatch drag is seen by all of them.
   */
  protected static int selectedColor = -2;

  // Font asset paths mapped to their display names
  public static Map<String, String> fontNames = new HashMap<>();

  /**
   * Key -1 holds every registered font; keys 0 upward hold the list for each front text
   * appearance, in the product's order. loadFontOptions rebuilds it.
   */
  public static HashMap<Integer, List<FontOption>> fontsByPage = new HashMap<>();

  // Manages logic for filtering out invalid fonts
  private FontMeasurer fontFilter = new FontMeasurer();

  private CardCustomizerListener listener;
  private InkProduct product;

  /**
   * Index 1 is the text tab; selecting it calls onTextTabSelected through the tab listener, unless
   * it is already selected, in which case only the empty reselect callback runs.
   */
  public void selectTextTab() {
    if (tabLayout != null) tabLayout.getTabAt(1).select();
  }

  /**
   * The adapter swaps pure black for 0xFF221E1E. If the color page already exists, its applyColor
   * then overwrites selectedColor with that swapped value; otherwise selectedColor keeps the value
   * passed here.
   */
  public void setTextColor(int color) {
    selectedColor = color;
    pagerAdapter.applyTextColor(color);
  }

  /**
   * The default color is what a tap on the swatch reports, with index -1; the adapter keeps it
   * pending if the color page hasn't been built yet.
   */
  public void setDefaultTextColor(int color) {
    pagerAdapter.setDefaultColor(color);
  }

  /**
   * Reads the static value, so it reflects the latest pick from any instance or swatch drag, or -2
   * if nothing was chosen.
   */
  public int getTextColor() {
    return selectedColor;
  }

  /**
   * Only clears the font list's selection, and does nothing while the font page has not been
   * built.
   */
  public void injectDependencies() {
    pagerAdapter.clearFontSelection();
  }

  /**
   * The argument is stored as the font name: in the static field, which seeds the adapter of the
   * next instance, and in this adapter, which scrolls the font list to it or writes it into the
   * pending config.
   */
  public void setText(String userMessage) {
    fontName = userMessage;
    pagerAdapter.setFontName(userMessage);
  }
  public CustomizerPagerAdapter getPagerAdapter() {
    return pagerAdapter;
  }

  /**
   * See setFontConfig for how the order of this call and setText matters before the font page
   * exists.
   */
  public void setCurrentSide(FontSelectionConfig fontSelectionConfig) {
    pagerAdapter.setFontConfig(fontSelectionConfig);
  }

  /**
   * onColorSelected receives the swatch index (0 for the single swatch) while the grid is touched
   * or the swatch dragged, and -1 with the default color when the swatch is tapped.
   */
  public interface CardCustomizerListener {
    void onLeftTabTouched();
    void onRightTabTouched();
    void onTextTabSelected();
    void onFontSelected(String fontPath);
    void onColorSelected(int pageIndex, int color);
    String getCurrentMessage();
  }

  /**
   * The listener given here is the one passed to the adapter and, through it, to the fragments.
   */
  public CardCustomizerView(Context context, FragmentManager fragmentManager,
      CardCustomizerListener listener) {
    super(context);
    this.fragmentManager = fragmentManager;
    this.context = context;
    this.listener = listener;
    setupViews();
    registerFontNames();
  }

  /**
   * A null product leaves fontsByPage holding only the -1 entry with all registered fonts.
   */
  public void setProduct(InkProduct selectedProduct) {
    product = selectedProduct;
    loadFontOptions();
  }

  /**
   * Paths from font_paths with no entry in fontNames are skipped, so registerFontNames decides
   * which fonts appear. Example: registered fonts [A, B, C]; the height filter keeps [A, B]; the
   * appearance's font string is contained in B's path, so B is removed and a new option with the
   * appearance's font and B's name goes to index 0, giving [B', A].
   */
  private void loadFontOptions() {
    String[] systemFonts = ResourceHelper.getStringArray(AppResources.RArray.font_paths);
    List<FontOption> allFonts = new ArrayList<>();
    for (String fontPath : systemFonts) {
      String fontDisplayName = getFontDisplayName(fontPath);
      if (!fontDisplayName.isEmpty()) {
        allFonts.add(new FontOption(fontPath, fontDisplayName));
      }
    }

    // Cleared before refilling so keys left by a product with more text appearances do not remain.
    fontsByPage.clear();
    fontsByPage.put(-1, allFonts);
    if (product == null) return;
    List<TextAppearance> tAs = product.getFrontTextAppearances();

    for (int i = 0; i < tAs.size(); i++) {
      TextAppearance textAppearance = tAs.get(i);
      List<FontOption> fontOptions = fontFilter.filterByHeight(allFonts,
          textAppearance.getTextSize(), textAppearance.getHeight());

      if (!TextUtils.isEmpty(textAppearance.getFont())) {
        String displayName = null;
        // The first key containing the appearance's font string wins; with HashMap iteration order
        // unspecified, any one of several matching paths may supply the name.
        for (Map.Entry<String, String> entry : fontNames.entrySet()) {
          if (entry.getKey().contains(textAppearance.getFont())) {
            displayName = entry.getValue();
            break;
          }
        }

        if (!TextUtils.isEmpty(displayName)) {
          FontOption defaultFont = new FontOption(textAppearance.getFont(), displayName);

          // Delete font from list if it's already included
          for (int j = fontOptions.size() - 1; j >= 0; j--) {
            if (fontOptions.get(j).getDisplayName().equals(displayName)) {
              fontOptions.remove(j);
              break;
            }
          }
          fontOptions.add(0, defaultFont);
        } else {
          // A font with no registered path still goes first, under the label Default.
          fontOptions.add(0,new FontOption(textAppearance.getFont(), "Default"));
        }
      }

      // Appearances without a font keep the height-filtered list as returned.
      fontsByPage.put(i, fontOptions);
    }
  }

  /**
   * An empty string marks an unregistered path; loadFontOptions drops those.
   */
  private String getFontDisplayName(String fontPath) {
    if (fontNames.containsKey(fontPath)) {
      return fontNames.get(fontPath);
    } else {
      return "";
    }
  }

  /**
   * Only paths present in the font_paths array that equal one of these strings get a name. The map
   * is static, so each new instance puts the same entries again, which leaves it unchanged.
   */
  private void registerFontNames() {
    String[] systemFonts = ResourceHelper.getStringArray(AppResources.RArray.font_paths);
    for (String fontString : systemFonts) {
      if (fontString.equals("fonts/DINOT-CondBold.otf")) fontNames.put(fontString, "DIN OT Condensed Bold");
      if (fontString.equals("fonts/YellowDesignStudio-Veneer.otf")) fontNames.put(fontString, "VENEER");
      if (fontString.equals("fonts/K-Type-PosterSans.otf")) fontNames.put(fontString, "Poster Sans");
      if (fontString.equals("fonts/S-CType-NaiveBold.otf")) fontNames.put(fontString, "NAIVEBOLD");
      if (fontString.equals("fonts/S-CType-TheHandExtrablack.otf")) fontNames.put(fontString, "The Hand Black");
      if (fontString.equals("fonts/GreatLakesLettering-TarotRegular.otf")) fontNames.put(fontString, "Tarot");
      if (fontString.equals("fonts/FoundrySterlingOT3-Demi.otf")) fontNames.put(fontString, "Foundry Sterling OT3 Demi");
      if (fontString.equals("fonts/FoundrySterlingOT3-Light.otf")) fontNames.put(fontString, "Foundry Sterling OT3 Light");
      if (fontString.equals("fonts/FuturaStd-Bold.otf")) fontNames.put(fontString, "Futura Std Bold");
      if (fontString.equals("fonts/FuturaStd-Book.otf")) fontNames.put(fontString, "Futura Std Book");
      if (fontString.equals("fonts/Mostardesign-SofiaProSoftRegular.otf")) fontNames.put(fontString, "Sofia Pro Soft");
      if (fontString.equals("fonts/ParaType-EngraversGothicBT.otf")) fontNames.put(fontString, "ENGRAVERS GOTHIC");
      if (fontString.equals("fonts/AnnaClara.otf")) fontNames.put(fontString, "Anna Clara");
      if (fontString.equals("fonts/SaltSpicesProRegular-Modified.otf")) fontNames.put(fontString, "Salt Spices Pro Regular");
      if (fontString.equals("fonts/CorradineFonts-Almibar.otf")) fontNames.put(fontString, "Almibar");
      if (fontString.equals("fonts/FargunStudio-MustafaScript.otf")) fontNames.put(fontString, "Mustafa Script Regular");
      if (fontString.equals("fonts/UpUpCreative-MeritocracyRegular.otf")) fontNames.put(fontString, "Meritocracy Regular");
      if (fontString.equals("fonts/JenWagnerCo.-MargoScriptRegular.otf")) fontNames.put(fontString, "Margo Script");
      if (fontString.equals("fonts/CenturySchoolbookPro-Bold.otf")) fontNames.put(fontString, "Century Schoolbook Pro Bold");
      if (fontString.equals("fonts/CenturySchoolbookPro-BoldIt.otf")) fontNames.put(fontString, "Century Schoolbook Pro-BoldIt");
      if (fontString.equals("fonts/FortFoundry-ColtSoft.otf")) fontNames.put(fontString, "Colt Soft");
      if (fontString.equals("fonts/IngrimayneType-Jennerik-Bold.otf")) fontNames.put(fontString, "Jennerik Bold");
      if (fontString.equals("fonts/URWTypeFoundry-BodoniAnt-Reg.otf")) fontNames.put(fontString, "Bodoni Antiqua Regular");
      if (fontString.equals("fonts/VintageVoyageDesignSupply-Afterglow Regular.otf")) fontNames.put(fontString, "Afterglow Regular");
    }
  }

  /**
   * Tab indices are 0 Clear, 1 text, 2 font, 3 color and 4 Done, matching getPageTitle; the layout
   * must contain customizer_pager and customizer_tabs.
   */
  private void setupViews() {
    View mainView = View.inflate(context, AppResources.Layout2.view_card_customizer, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    setLayoutParams(params);
    addView(mainView);
    CardCustomizerViewPager viewPager = mainView.findViewById(AppResources.Id.customizer_pager);
    // The adapter starts from the static color and font name, so a new instance opens with the
    // last choice made through any earlier one.
    pagerAdapter = new CustomizerPagerAdapter(fragmentManager, listener, selectedColor, fontName);
    viewPager.setAdapter(pagerAdapter);
    tabLayout = mainView.findViewById(AppResources.Id.customizer_tabs);
    // setupWithViewPager builds the tabs from the adapter's page titles, so setTabIcons has to run
    // after it to put icons on tabs 1 to 3.
    tabLayout.setupWithViewPager(viewPager);
    setTabIcons();
    // This selection happens before the tab listener is added below, so it does not call
    // onTextTabSelected.
    tabLayout.getTabAt(1).select();

    final Context ctx = context;
    // The code treats the TabLayout's first child as the strip of tab views, whose children 0 and
    // 4 are the Clear and Done tabs.
    LinearLayout layout = ((LinearLayout) tabLayout.getChildAt(0));
    // Returning true consumes the touch, so a tap never selects this tab; the listener runs for
    // every event of the gesture (down, each move, up), not once per tap.
    layout.getChildAt(0).setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        listener.onLeftTabTouched();
        return true;
      }
    });
    layout.getChildAt(4).setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        listener.onRightTabTouched();
        return true;
      }
    });
    tabLayout.setSelectedTabIndicatorHeight((int) DeviceUtils.dipToPx(getContext(), 48));

    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        // The keyboard is hidden for the font, color and Done pages; the Clear and text pages
        // leave it as is.
        if (tab.getPosition() != 0 && tab.getPosition() != 1) {
          DeviceUtils.hideKeyboardAndClearFocus(ctx, getRootView());
        }
        if (tab.getPosition() == 1) {
          listener.onTextTabSelected();
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  /**
   * Tabs 0 and 4 keep their text titles.
   */
  private void setTabIcons() {
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (i == 1) {
        ImageView icon = new ImageView(tabLayout.getContext());
        icon.setImageResource(AppResources.Drawable.ic_tab_text);
        tab.setCustomView(icon);
      } else if (i == 2) {
        ImageView icon = new ImageView(tabLayout.getContext());
        icon.setImageResource(AppResources.Drawable.ic_tab_font);
        tab.setCustomView(icon);
      } else if (i == 3) {
        ImageView icon = new ImageView(tabLayout.getContext());
        icon.setImageResource(AppResources.Drawable.ic_tab_color);
        tab.setCustomView(icon);
      }
    }
  }

  /**
   * Pages 0 and 4 show this empty layout; getItem makes a new one on each call for those
   * positions.
   */
  public static class BlankFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(AppResources.Layout2.fragment_blank, container, false);
    }
  }

  /**
   * Keeps one font fragment and one color fragment for its lifetime; each setter goes straight to
   * its fragment once it exists, or is stored until getItem builds it.
   */
  public static class CustomizerPagerAdapter extends FragmentStatePagerAdapter {
    private CardCustomizerListener listener;
    private int textColor;
    private FontSelectionFragment fontFragment;
    private ColorPaletteFragment colorFragment;
    private String fontName = "";
    /**
     * Starts as a fresh config so setFontName can write into it before setFontConfig is ever
     * called.
     */
    private FontSelectionConfig fontConfig = new FontSelectionConfig();

    public CustomizerPagerAdapter(FragmentManager manager, CardCustomizerListener listener,
        int color, String fontName) {
      super(manager);
      this.listener = listener;
      this.textColor = color;
      this.fontName = fontName;
    }

    @Override
    public Fragment getItem(int position) {
      // The font fragment is built once and reused; its config travels as a Parcels-wrapped
      // parcelable under font_config, and a null config, reachable only through
      // setFontConfig(null), is replaced by a new one.
      if (position == 2) {
        if (fontFragment == null) {
          fontFragment = new FontSelectionFragment(listener, fontName);
          Bundle args = new Bundle();

          if (fontConfig != null) {
            args.putParcelable("font_config", Parcels.wrap(fontConfig));
          } else {
            args.putParcelable("font_config", Parcels.wrap(new FontSelectionConfig()));
          }

          fontFragment.setArguments(args);
        }
        return fontFragment;
      } else if (position == 3) {
        if (colorFragment == null) {
          // pendingDefaultColor goes in as the third argument, which ColorPaletteFragment keeps as
          // paletteCellSize and ColorPaletteView2 keeps as its defaultColor, the value a swatch
          // tap reports.
          colorFragment = new ColorPaletteFragment(listener, textColor, pendingDefaultColor);
        }
        return colorFragment;
      }
      return new BlankFragment();
    }

    @Override
    public int getCount() {
      // Five pages always; positions 0 and 4 back the action tabs with blank pages.
      return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return "Clear";
        case 1:
          return "T";
        case 2:
          return "Aa";
        case 3:
          return "Color";
        case 4:
          return "Done";
      }
      return "";
    }

    public ColorPaletteFragment getColorFragment() {
      return colorFragment;
    }

    /**
     * Once the font fragment exists, the config goes straight to it and fontConfig is no longer
     * updated. Before that, the new config replaces fontConfig and discards a font stored earlier
     * by setFontName, so call this first.
     */
    public void setFontConfig(FontSelectionConfig fontConfig) {
      if (fontFragment != null) {
        fontFragment.setConfig(fontConfig);
      } else {
        this.fontConfig = fontConfig;
      }
    }

    /**
     * Before the fragment exists, the name is kept in the pending config and takes effect when
     * getItem(2) builds the fragment.
     */
    public void setFontName(String fontName) {
      this.fontName = fontName;
      if (fontFragment != null) {
        fontFragment.scrollToFont(fontName);
      } else {
        fontConfig.setSelectFont(fontName);
      }
    }

    public void clearFontSelection() {
      if (fontFragment != null) {
        fontFragment.clearSelection();
      }
    }

    /**
     * Example: Color.BLACK (0xFF000000) becomes 0xFF221E1E, the last color in the palette grid, so
     * findPositionForColor can find a cell for it.
     */
    public void applyTextColor(int color) {
      if (color == Color.BLACK) color = 0xFF221E1E;
      this.textColor = color;
      if (colorFragment != null) {
        colorFragment.applyColor(textColor);
      }
    }

    /**
     * Zero until setDefaultColor runs before the color page exists.
     */
    private int pendingDefaultColor;
    /**
     * Held until getItem(3) creates the color fragment; after that the color goes straight to the
     * palette.
     */
    public void setDefaultColor(int color) {
      if (colorFragment == null) {
        pendingDefaultColor = color;
      } else {
        colorFragment.setDefaultColor(color);
      }
    }
  }

  /**
   * Hosts a ColorPaletteView2 and moves its single swatch to the cell of the initial or applied
   * color, hiding the swatch when that color is not on the grid.
   */
  public static class ColorPaletteFragment extends Fragment {
    private ColorPaletteView2 palette;
    private CardCustomizerView.CardCustomizerListener colorListener;
    int initialColor;

    private int paletteCellSize;

    /** Used when the framework restores the page; it starts from the shared color, with no listener. */
    public ColorPaletteFragment() {
      this(null, selectedColor, 0);
    }

    public ColorPaletteFragment(CardCustomizerView.CardCustomizerListener listener, int i,
        int paletteCellSize) {
      this.colorListener = listener;
      this.initialColor = i;
      this.paletteCellSize = paletteCellSize;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {
      View rootView = inflater.inflate(AppResources.Layout2.fragment_color_palette, container, false);
      FrameLayout layout = rootView.findViewById(AppResources.Id.color_palette_container);
      // Setting a click listener makes the container clickable, so touches on empty parts of the
      // page are consumed here.
      layout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
        }
      });
      // A new palette is built on each onCreateView, so after the view is recreated the swatch is
      // placed again from initialColor.
      layout.addView(palette = new ColorPaletteView2(getContext(), colorListener, paletteCellSize));

      // If we have previous color selection, restore that location in color selector
      if (initialColor != -2) {
        ColorPaletteView2.GridPosition colorPosition = palette.findPositionForColor(initialColor);
        if (colorPosition != null) {
          // getColumn and getRow here return the cell's center x and y in pixels, which is the
          // target animateTo expects.
          palette.getSwatches().get(0).animateTo(colorPosition.getColumn(), colorPosition.getRow());
        } else {
          palette.getSwatches().get(0).setVisibility(View.GONE);
        }
      }
      return rootView;
    }

    /**
     * Uses the same value applyTextColor puts in place of black, the grid's last cell.
     */
    public void resetToDefault() {
      applyColor(0xFF221E1E);
    }

    /**
     * selectedColor is updated even before the palette view exists, so the swatch's onDraw picks
     * it up later; the move itself waits until palette is built. Example: applyColor(0xFF221E1E)
     * finds the last grid cell, slides the swatch there over 150 ms and sets its fill.
     */
    public void applyColor(int color) {
      selectedColor = color;
      initialColor = color;
      if (initialColor != -2 && palette != null) {
        ColorPaletteView2.GridPosition colorPosition = palette.findPositionForColor(color);
        if (colorPosition != null && palette != null) {
          if (palette.getSwatches().size() > 0) {
            palette.getSwatches().get(0).animateTo(colorPosition.getColumn(), colorPosition.getRow());
            palette.getSwatches().get(0).setColor(color);
          }
        } else {
          // A color not on the grid hides the swatch; the next ACTION_DOWN on the palette shows it
          // again.
          palette.getSwatches().get(0).setVisibility(View.GONE);
        }
      }
    }

    /**
     * palette is created in onCreateView, so this must run after the view exists.
     */
    public void setDefaultColor(int color) {
      palette.setDefaultColor(color);
    }

    /**
     * Draws the staggered grid of color circles itself and hosts one DraggableSwatch child;
     * touching the grid or dragging the swatch picks the color under it and reports it through the
     * listener.
     */
    private static final class ColorPaletteView2 extends RelativeLayout {

      /**
       * Draws each color as a pie wedge of sweepAngle degrees starting at 315 and wrapping past
       * 360; four colors at 90 degrees start at 315, 45, 135 and 225, with a ring added when
       * selected.
       */
      private static final class ColorWheelView extends View {

        private RectF bounds;
        private Paint wedgePaint;
        private Paint selectionPaint;
        private List<Integer> colors;
        private boolean selected;
        private int sweepAngle;

        /**
         * Static final, so computed once when the class is first used.
         */
        public static final int wheelSize = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.color_wheel_size)
            - ResourceHelper.standardSpacing / 3;

        public ColorWheelView(Context context) {
          super(context);
        }

        @Override
        public void setSelected(boolean selected) {
          this.selected = selected;
          invalidate();
        }

        @Override protected void onDraw(Canvas canvas) {
          float angle = 315;
          for (int j = 0; j < colors.size(); j++) {
            int color = colors.get(j);
            wedgePaint.setColor(color);
            canvas.drawArc(bounds, (int) angle, sweepAngle, true, wedgePaint);
            angle += sweepAngle;
            if (angle > 360) angle -= 360;
          }
          if (selected) {
            float padding = ResourceHelper.standardSpacing * 1.5f;
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - padding) / 2, selectionPaint);
          }
        }
      }

      private List<DraggableSwatch> swatches = new ArrayList<>();
      private List<ColorWheelView> wheelViews = new ArrayList<>();
      private int radius;
      private int cellSize;
      /**
       * Keyed by each cell's pixel center, so colorAt can find a cell by recomputing the center
       * from a touch point; insertion order is draw and search order.
       */
      private LinkedHashMap<GridPosition, ColorCell> cellsByPosition = new LinkedHashMap<>();
      private CardCustomizerView.CardCustomizerListener listener;
      private List<String> hexColors;
      private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      private int defaultColor;

      /**
       * One Paint is recolored per cell; setWillNotDraw(false) in measureGrid is what lets a
       * ViewGroup run this.
       */
      @Override protected void onDraw(Canvas canvas) {
        for (ColorCell cell : cellsByPosition.values()) {
          paint.setColor(cell.getColor());
          canvas.drawCircle(cell.getCenterX(), cell.getCenterY(), radius, paint);
        }
      }

      /**
       * On ACTION_DOWN the swatch is shown and takes the color under the touch. The margin steps
       * cancel out: x is rawX minus leftMargin, so rawX minus x gives leftMargin back, and the new
       * margin is the old one less offsetX.
       */
      @Override public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
          for (DraggableSwatch swatch : getSwatches()) {
            swatch.clearSelection();
            LayoutParams params = (LayoutParams) swatch.getLayoutParams();
            swatch.setVisibility(View.VISIBLE);
            float x = event.getRawX() - params.leftMargin;
            float y = event.getRawY() - params.topMargin;
            params.leftMargin = (int) (event.getRawX() - x) - swatch.offsetX;
            params.topMargin = (int) (event.getRawY() - y) - swatch.offsetY;
            swatch.setLayoutParams(params);
            // The touch point is shifted by half a spacing in x and a full spacing in y to remove
            // the grid padding that colorAt adds back.
            int color = swatch.colorAt((int) event.getX() - ResourceHelper.standardSpacing / 2,
                (int) event.getY() - ResourceHelper.standardSpacing);
            selectedColor = color;
            paint.setColor(color);
            // The listener fires only when the color differs from the swatch's current one, while
            // selectedColor is written every time.
            if (color != swatch.color) {
              invalidate();
              swatch.color = color;
              listener.onColorSelected(swatch.index, swatch.color);
            }

            // Then the swatch's center slides to the matched cell's center.
            if (swatch.currentCell != null) {
              swatch.animateTo(swatch.currentCell.getCenterX(), swatch.currentCell.getCenterY());
            }
          }
        }
        return super.onTouchEvent(event);
      }

      /**
       * Rows alternate 11 and 12 cells and even rows are shifted right by half a cell. With the 80
       * colors, rows hold 11, 12, 11, 12, 11, 12, 11, ending on a full row. The first cell's
       * center is (spacing/2 + cellSize, spacing + cellSize/2).
       */
      private void buildGrid() {
        // Create the color mosaic.
        if (hexColors == null) {
          hexColors = new ArrayList<String>();
          hexColors.addAll(Arrays.asList("#D9ACCA", "#FFC5C5", "#EBB999", "#EFCA9F", "#F8E1A9",
              "#DEE8AC", "#B9D6A7", "#B9DBD0", "#ADC5DE", "#A6B0D1", "#EAEAEA", "#C681B3",
              "#F8A3A3", "#E0976F", "#E8AF75", "#F4D381", "#CDDD85", "#94C184", "#94C8BB",
              "#86ADCF", "#7988BC", "#8479BC", "#D7D7D7", "#B75B9E", "#F48E8E", "#D7774B",
              "#E09552", "#FDD66F", "#B9D062", "#70AA66", "#73B5AB", "#5F92C2", "#4A6AAB",
              "#C1C1C1", "#AD3E8B", "#D04A76", "#D15836", "#DA7C39", "#F3C660", "#A6C449",
              "#528E4E", "#5AA19E", "#3D7EB5", "#2C5295", "#4B467A", "#AEAEAE", "#933577",
              "#AD3A5F", "#BC4B2C", "#C16B2F", "#CC9F38", "#8AA347", "#467744", "#498682",
              "#356B99", "#2D467E", "#747474", "#71285D", "#832353", "#AC381E", "#99542D",
              "#9F7D36", "#6E8240", "#467743", "#3C6B68", "#2B5278", "#2A3963", "#462A63",
              "#4E4E4E", "#470D36", "#53163D", "#521F16", "#4B2B16", "#4B4620", "#3D4623", "#1D2E1B",
              "#1F3939", "#1D3548", "#1F1337", "#221E1E"));
        }
        int px = ResourceHelper.standardSpacing;
        int paddingTop = px;
        int paddingBottom = px;

        int position = 0;
        int row = 0;
        int columns = 11;
        for (int index = 0; index < hexColors.size(); index++) {
          // Rows alternate between 11 and 12 cells
          if (position == columns) {
            row++;
            position = 0;
            if (columns == 11) columns += 1;
            else columns -= 1;
          }

          int offset = row % 2 == 0 ? cellSize / 2 : 0;
          int top = paddingTop + row * cellSize + cellSize / 2;
          int left = paddingBottom / 2 + position * cellSize + cellSize / 2 + offset;
          ColorCell cell = new ColorCell(hexColors.get(index), left, top);
          cellsByPosition.put(new GridPosition(left, top), cell);
          position++;
        }
      }

      /**
       * Returns the first cell in insertion order with exactly that ARGB value, as pixel centers,
       * or null; colors parsed from six-digit hex are opaque, so a color with other alpha never
       * matches.
       */
      public GridPosition findPositionForColor(int color) {
        for (ColorCell cell : cellsByPosition.values()) {
          if (cell.getColor() == color) {
            return new GridPosition(cell.getCenterX(), cell.getCenterY());
          }
        }
        return null;
      }

      public ColorCell findCellByColor(int color) {

        if (cellsByPosition != null) {
          for (ColorCell cell : cellsByPosition.values()) {
            if (cell.getColor() == color) {
              return cell;
            }
          }
        }
        return null;
      }

      /**
       * The third argument becomes defaultColor; measureGrid runs first but neither of its steps
       * reads defaultColor.
       */
      public ColorPaletteView2(Context context, CardCustomizerView.CardCustomizerListener listener,
          int defaultColor) {
        super(context);
        this.listener = listener;
        measureGrid();

        this.defaultColor = defaultColor;
      }

      public List<DraggableSwatch> getSwatches() {
        return swatches;
      }

      /**
       * Example: a 1080 px screen with standardSpacing 24 gives 1056/12 = 88 px cells, and with
       * 6dp at density 3 (18 px) a circle radius of (88 − 18)/2 = 35.
       */
      private void measureGrid() {
        setWillNotDraw(false);
        int px = ResourceHelper.standardSpacing;
        int paddingLeftRight = px;
        int cellWidth = ((int) DeviceUtils.getScreenWidth(getContext()) - paddingLeftRight) / 12;
        cellSize = cellWidth;
        int extraSpacing = (int) DeviceUtils.dipToPx(getContext(), 6);
        radius = (cellWidth - extraSpacing) / 2;
        addSwatch();
        buildGrid();
      }

      /**
       * removeAllViews runs first, so the new swatch, at index 0, is the only child.
       */
      public void addSwatch() {
        swatches.clear();
        removeAllViews();
        final DraggableSwatch swatch = new DraggableSwatch(getContext(), 0);
        swatch.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            ColorPaletteView2.this.onSwatchClicked(swatch, v);
          }
        });
        swatches.add(swatch);
        addView(swatch);
      }

      /**
       * Runs for a short tap (see DraggableSwatch ACTION_UP); the swatch hides and the default
       * color is reported with index -1 instead of the swatch index.
       */
      private void onSwatchClicked(DraggableSwatch swatch, View v) {
        swatch.setVisibility(View.GONE);
        swatch.color = defaultColor;

        listener.onColorSelected(-1, defaultColor);
      }

      public void setDefaultColor(int color) {
        this.defaultColor = color;
      }

      /**
       * A circle dragged over the grid; while moving it reads the cell under its center and
       * reports the color, and on release it slides back to the last matched cell.
       */
      private final class DraggableSwatch extends AppCompatImageView {

        private int index;
        private RelativeLayout.LayoutParams layoutParams;
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int size;
        private int color = Color.parseColor("#FF0000");
        private int offsetX;
        private int offsetY;
        private long downTime;
        private float downX;
        private float downY;
        private float rawX, rawY;
        private ColorCell currentCell;
        private float touchOffsetX;
        private float touchOffsetY;

        public DraggableSwatch(Context context, int index) {
          super(context);
          this.index = index;
          setup();
        }

        private void setup() {
          setBackground(null);
          // setShadowLayer on shapes needs software rendering on many platform versions, which
          // this layer type provides.
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          setWillNotDraw(false);
          float factor = 2.5f;
          float spacing = ResourceHelper.computeStandardSpacing();
          factor = factor * spacing;
          // One grid cell plus 2.5 spacing units; e.g. an 88 px cell and computeStandardSpacing()
          // of 24 give 88 + 60 = 148 px.
          size = ((int) DeviceUtils.getScreenWidth(getContext()) - ResourceHelper.standardSpacing) / 12 + (int) factor;
          layoutParams = new LayoutParams(size, size);
          setLayoutParams(layoutParams);
          shadowPaint.setColor(Color.WHITE);
          float radius = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.swatch_shadow_radius);
          shadowPaint.setShadowLayer(radius, 0, 0, Color.BLACK);
        }

        /**
         * Inverts buildGrid's layout: recomputes the center of the cell covering (x, y) and looks
         * it up by exact pixel key. Example with cellSize 88 and spacing 24, point (100, 50): row
         * 0, offset 44, column (100 − 44)/88 = 0, key (0 + 44 + 12 + 44, 44 + 24) = (100, 68),
         * buildGrid's first cell.
         */
        private int colorAt(int x, int y) {
          int row = y / cellSize;
          int top = row * cellSize + cellSize / 2 + ResourceHelper.standardSpacing;

          int offset = 0;
          if (row % 2 == 0) offset = cellSize / 2;
          int column = (x - offset) / cellSize;
          int left = column * cellSize + cellSize / 2 + ResourceHelper.standardSpacing / 2 + offset;

          GridPosition colorPosition = new GridPosition(left, top);
          ColorCell cell = cellsByPosition.get(colorPosition);
          if (cell != null) {
            currentCell = cell;
            return cell.getColor();
          } else if (currentCell == null) {
            setColor(Color.BLACK);
            currentCell = findCellByColor(Color.BLACK);
          }
          return color;
        }

        public void setColor(int color) {
          this.color = color;
          fillPaint.setColor(color);
          invalidate();
        }

        /**
         * Converts the target center into a margin delta from the swatch's current center and
         * animates over 150 ms.
         */
        public void animateTo(int x, int y) {
          int left = layoutParams.leftMargin + size / 2;
          int top = layoutParams.topMargin + size / 2;
          startAnimation(new SwatchSnapAnimation(layoutParams, x - left, y - top));
        }

        @Override protected void onDraw(Canvas canvas) {
          // Any selectedColor other than -2 overrides the swatch's own color when drawing, so
          // setColor's value shows alone only while nothing is selected.
          if (selectedColor != -2) {
            color = selectedColor;
            fillPaint.setColor(color);
          }
          canvas.drawCircle(size / 2, size / 2, (size - ResourceHelper.standardSpacing) / 2, shadowPaint);
          canvas.drawCircle(size / 2, size / 2, (size - ResourceHelper.standardSpacing * 2) / 2, fillPaint);
        }

        @Override public boolean onTouchEvent(MotionEvent event) {
          int action = event.getAction();
          switch (action) {
            case MotionEvent.ACTION_DOWN:
              int halfSize = size / 2;

              // The grab offset keeps the swatch's corner at the same distance from the finger
              // while dragging.
              touchOffsetX = event.getRawX() - layoutParams.leftMargin;
              touchOffsetY = event.getRawY() - layoutParams.topMargin;

              this.downTime = SystemClock.elapsedRealtime();
              this.downX = event.getRawX();
              this.downY = event.getRawY();
              break;
            case MotionEvent.ACTION_MOVE:
              rawX = event.getRawX();
              rawY = event.getRawY();
              int x = (int) (rawX - touchOffsetX);
              int y = (int) (rawY - touchOffsetY);
              layoutParams.leftMargin = x - offsetX;
              layoutParams.topMargin = y - offsetY;
              setLayoutParams(layoutParams);
              // The swatch center in grid coordinates, less the padding colorAt adds back, so the
              // color under the middle of the circle is chosen.
              int checkY = y - ResourceHelper.standardSpacing + size / 2 - offsetY;
              int checkX = x - ResourceHelper.standardSpacing / 2 + size / 2 - offsetX;
              int color = colorAt(checkX, checkY);
              selectedColor = color;
              fillPaint.setColor(color);
              if (color != this.color) {
                invalidate();
                this.color = color;
                listener.onColorSelected(index, this.color);
              }

              break;
            case MotionEvent.ACTION_UP:
              double distance = Math.sqrt(
                  Math.pow(event.getRawX() - downX, 2) + Math.pow(event.getRawY() - downY, 2));
              // A tap lasts under 300 ms and travels no more than the swatch size; it calls
              // performClick, which runs onSwatchClicked, and skips the snap.
              boolean shortTap = (SystemClock.elapsedRealtime() - downTime) < 300;
              if (shortTap && distance <= size) {
                performClick();
                return true;
              }
              offsetX = 0;
              offsetY = 0;
              rawX = rawY = 0;
              touchOffsetX = touchOffsetY = 0;

              clearSelection();
              if (currentCell != null) {
                animateTo(currentCell.getCenterX(), currentCell.getCenterY());
              }
              break;
          }
          return true;
        }

        private void clearSelection() {
          for (int i = 0; i < wheelViews.size(); i++) {
            wheelViews.get(i).setSelected(false);
          }
        }

        /**
         * Moves the margins from their start by delta times interpolatedTime, relaying out the
         * view each frame; e.g. deltaX 40 at time 0.5 adds 20 to startLeft.
         */
        private final class SwatchSnapAnimation extends Animation {

          private float deltaX;
          private float deltaY;
          private int startLeft;
          private int startTop;
          private RelativeLayout.LayoutParams params;

          public SwatchSnapAnimation(RelativeLayout.LayoutParams params, float deltaX,
              float deltaY) {
            startLeft = params.leftMargin;
            startTop = params.topMargin;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.params = params;
            setDuration(150);
          }

          @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
            params.leftMargin = startLeft + Math.round(deltaX * interpolatedTime);
            params.topMargin = startTop + Math.round(deltaY * interpolatedTime);
            setLayoutParams(params);
          }
        }
      }

      /**
       * Color.parseColor throws IllegalArgumentException on a malformed hex string, which would
       * abort buildGrid.
       */
      private final class ColorCell {

        private int color;
        private int centerX;
        private int centerY;

        public ColorCell(String hex, int centerX, int centerY) {
          this.color = Color.parseColor(hex);
          this.centerX = centerX;
          this.centerY = centerY;
        }

        public int getColor() {
          return color;
        }

        public int getCenterX() {
          return centerX;
        }

        public int getCenterY() {
          return centerY;
        }
      }

      /**
       * Used as a map key, so equals and hashCode compare both fields; ColorPaletteView2 stores
       * pixel centers in it, with column holding x and row holding y.
       */
      private final class GridPosition {

        private int column;
        private int row;

        public GridPosition(int column, int row) {
          this.column = column;
          this.row = row;
        }

        public int getColumn() {
          return column;
        }

        public int getRow() {
          return row;
        }

        @Override public boolean equals(Object o) {
          if (this == o) return true;
          if (!(o instanceof GridPosition)) return false;

          GridPosition that = (GridPosition) o;

          if (column != that.getColumn()) return false;
          return row == that.getRow();
        }

        @Override public int hashCode() {
          int result = column;
          result = 31 * result + row;
          return result;
        }
      }
    }
  }

  /**
   * Sets only the shared starting name for adapters built later; unlike setText it does not reach
   * an existing adapter.
   */
  public static void setFontName(String fontName) {
    CardCustomizerView.fontName = fontName;
  }

  /**
   * Replaces the listener the tab handlers call, but the adapter and fragments keep the one given
   * to the constructor.
   */
  public void setListener(CardCustomizerListener cardCustomizerListener) {
    listener = cardCustomizerListener;
  }
}
