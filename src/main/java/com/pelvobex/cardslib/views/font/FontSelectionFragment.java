/*
 * Shows the font list for one side or page of a card and decides whether a tapped font is applied.
 * The config arrives either as the "font_config" argument or through setConfig, and applyConfig
 * picks the matching list from CardCustomizerView.fontsByPage. On the back of the card a tap
 * selects at once. On the front the current message is measured with FontMeasurer, and when it
 * reaches the available width a dialog asks before selecting. appliedPos stops the same list from
 * being reloaded until the view is rebuilt.
 */
package com.pelvobex.cardslib.views.font;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.views.CardCustomizerView;

import java.util.List;

import org.parceler.Parcels;

public class FontSelectionFragment extends Fragment {
    private FontAdapter adapter;
    // -2: no font list applied yet; -1 stands for the back of the card
    private int appliedPos = -2;
    private FontSelectionConfig config;
    String initialFont;
    private FontMeasurer measurer;
    private LinearLayoutManager layoutManager;
    private CardCustomizerView.CardCustomizerListener messageSource;
    private RecyclerView recyclerView;

    /**
     * Leaves messageSource null, so the front-side width check measures an empty message.
     */
    public FontSelectionFragment() {
        measurer = new FontMeasurer();
    }

    public FontSelectionFragment(CardCustomizerView.CardCustomizerListener messageSource, String initialFont) {
        this.initialFont = initialFont;
        this.messageSource = messageSource;
        measurer = new FontMeasurer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments replace any config given earlier to setConfig; without arguments, that earlier
        // config is kept.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.config = Parcels.unwrap(bundle.getParcelable("font_config"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.uk_fragment_fonts_list, container, false);

        final RecyclerView recyclerView = this.recyclerView = v.findViewById(R.id.fonts_recycler_view);
        FontAdapter adapter = this.adapter = new FontAdapter(messageSource, new FontSelectionListener() {
            @Override
            public void onFontChosen(int position, FontOption font) {
                // The back of the card skips the width check.
                if (config.isBack()) {
                    FontSelectionFragment.this.adapter.select(position, font);
                } else {
                    String text = "";
                    if (messageSource != null) {
                        text = messageSource.getCurrentMessage();
                        if (text == null) {
                            text = "";
                        }
                    }
                    // fits is true when the scaled message width is at least textAppearanceWidth
                    // minus 10. For example, 995 against the default 1000 reaches the limit of
                    // 990.
                    boolean fits = measurer.fitsWidth(font, config.getTextSize(), config.getTextAppearanceWidth(), text, config.getLetterSpacing());
                    // The text reaches the available width, so ask before applying the font
                    if (fits) {
                        new AlertDialog.Builder(getContext()).setMessage(R.string.font_too_wide_message)
                                .setPositiveButton(R.string.font_too_wide_continue, (dialog, which) -> selectFont(position, font, dialog, which))
                                .setNegativeButton(R.string.font_too_wide_cancel, (dialog, which) -> onCancelled(dialog, which))
                                .show();
                    } else {
                        FontSelectionFragment.this.adapter.select(position, font);
                    }
                }
            }

            private void selectFont(int position, FontOption font, DialogInterface dialog, int which) {
                FontSelectionFragment.this.adapter.select(position, font);
            }

            // Cancelling leaves the previous highlight and font unchanged.
            private void onCancelled(DialogInterface dialogInterface, int i) {

            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // config must be set by now, through the arguments or setConfig; the new adapter gets its
        // list here.
        applyConfig(config);

        if (!TextUtils.isEmpty(config.getSelectFont())) {
            scrollToFont(config.getSelectFont());
        }

        return v;
    }

    public void clearSelection() {
        adapter.clearSelection();
    }

    /**
     * Before onCreateView has built the adapter, the config is only stored, and it is applied when
     * the view is created.
     */
    public void setConfig(FontSelectionConfig config) {
        if (adapter == null) {
            this.config = config;
            return;
        }
        applyConfig(config);
    }

    private void applyConfig(FontSelectionConfig config) {
        this.config = config;
        // Example: front page 2 gives key 2, and switching to the back gives -1, which differs, so
        // the back list is loaded. Asking for page 2 twice returns early and keeps the current
        // list and highlight.
        int pageIndex = config.isBack() ? -1 : config.getSelectedPos();
        if (pageIndex == appliedPos) {
            return;
        }
        // appliedPos is updated even when no list exists for the key, so a repeat call for that
        // key also returns early.
        appliedPos = pageIndex;
        List<FontOption> fonts = CardCustomizerView.fontsByPage.get(pageIndex);
        if (fonts == null) {
            return;
        }
        adapter.setFonts(fonts);
    }

    public void scrollToFont(String font) {
        // An unknown name clears the highlight and scrolls to the first row.
        int position = adapter.selectByName(font);

        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
            recyclerView = null;
        }
        // Reset so that the next onCreateView, which builds a new empty adapter, loads its list
        // instead of returning early.
        appliedPos = -2;
        super.onDestroyView();
    }
}
