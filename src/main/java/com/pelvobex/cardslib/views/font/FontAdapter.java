/*
 * Shows a list of font names, each drawn in its own typeface, plus a footer row, and keeps one row
 * highlighted at most. A tap on a font row goes from FontViewHolder through notifyListener to the
 * FontSelectionListener, which decides whether to call select. select moves the highlight and
 * passes the font name on to messageSource. setFonts, selectByName and clearSelection change the
 * list or the highlight from outside, and each of them redraws every row.
 */
package com.pelvobex.cardslib.views.font;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.pelvobex.cardslib.views.CardCustomizerView;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FontSelectionListener listener;
    private CardCustomizerView.CardCustomizerListener messageSource;
    private List<FontOption> fonts = new ArrayList<>();
    /**
     * Index of the highlighted row in fonts, or -1 when no row is highlighted; onBindViewHolder
     * compares each bound position against it.
     */
    private int selectedPos = -1;

    public FontAdapter(CardCustomizerView.CardCustomizerListener messageSource, FontSelectionListener listener) {
        this.messageSource = messageSource;
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows until setFonts is called again.
     */
    public void setFonts(List<FontOption> fonts) {
        this.fonts.clear();
        this.fonts.addAll(fonts);
        notifyDataSetChanged();
    }

    /**
     * Highlights the first font whose name equals fontName and returns its index. When nothing
     * matches, the highlight is cleared and 0 is returned, so scrollToFont then scrolls to the
     * top.
     */
    public int selectByName(String fontName) {
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).getFontName().equals(fontName)) {
                this.selectedPos = i;
                notifyDataSetChanged();
                return selectedPos;
            }
        }
        clearSelection();
        return 0;
    }

    public void clearSelection() {
        selectedPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FooterViewHolder(parent);
        } else {
            // Font rows report taps back through notifyListener rather than selecting directly, so
            // the listener can hold back or delay the change.
            return new FontViewHolder(parent, (position, font) -> notifyListener(position, font));
        }
    }

    private void notifyListener(int position, FontOption font) {
        if (listener != null) {
            listener.onFontChosen(position, font);
        }
    }

    /**
     * Redraws only the old and new rows instead of the whole list, and forwards the font name only
     * when font is not null.
     */
    public void select(int position, FontOption font) {
        int oldSelected = selectedPos;
        selectedPos = position;
        notifyItemChanged(oldSelected);
        notifyItemChanged(selectedPos);
        if (font != null) {
            messageSource.onFontSelected(font.getFontName());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are inflated but never bound, so only positions below fonts.size() read from
        // the list.
        if (holder instanceof FontViewHolder) {
            FontOption font = fonts.get(position);
            ((FontViewHolder) holder).bind(font, selectedPos == position);
        }
    }

    // One extra row at the end for the footer
    @Override
    public int getItemCount() {
        return fonts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer at index fonts.size(); with three fonts, positions 0 to 2 are
        // type 0 and position 3 is type 1.
        if (position == fonts.size()) {
            return 1;
        }
        return 0;
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        private FontOption font;

        public FontViewHolder(ViewGroup parent, FontClickListener clickListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.uk_view_font_option, parent, false));
            label = itemView.findViewById(R.id.font_name);
            label.setOnClickListener(v -> onItemClick(clickListener, v));
        }

        /**
         * Passes the current adapter position together with the font last bound to this holder.
         */
        private void onItemClick(FontClickListener clickListener, View v) {
            int adapterPosition = getAdapterPosition();
            clickListener.onFontSelected(adapterPosition, font);
        }

        public void bind(FontOption font, boolean isSelected) {
            this.font = font;
            label.setText(font.getDisplayName());
            label.setTypeface(FontUtil.findTypeface(SincerelyApp.getInstance().getAssets(), font.getFontName()));
            if (isSelected) {
                label.setBackgroundColor(ResourceHelper.getColor(R.color.font_selected_background));
            } else {
                label.setBackground(null);
            }
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.uk_view_font_option, parent, false));
        }
    }
}
