/*
 * Shows the caption alignments as a vertical RecyclerView of icon-and-label rows, left, center and
 * right at positions 0 to 2. The alignment given to setCurrentAlign decides which row is
 * highlighted on each bind. A tap highlights the tapped row at once, reports the matching
 * Alignment to the caption listener and then rebinds every row.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption.Alignment;

/**
 * Align menu for captions.
 *
 */
public class WDTextAlignMenuSubView extends WDBaseCaptionMenuSubView
{
    /**
     * Indexed by adapter position in the LEFT, CENTER, RIGHT order that the click handler and
     * bindHolder share.
     */
    private static final int[] alignIcons = new int[]{MyDealsResources.drawable.ic_align_left,
            MyDealsResources.drawable.ic_align_center, MyDealsResources.drawable.ic_align_right};
    /**
     * Loaded once at class initialization from the application's resources, so the application
     * must exist before this class is first used; its length sets the row count, and bindHolder
     * indexes alignIcons by the same position, so it may hold at most three labels.
     */
    private static final String[] alignLabels = AppState.getApplication().getResources()
            .getStringArray(MyDealsResources.array.caption_align_labels);

    private RecyclerView recyclerView;
    private AlignAdapter adapter;
    /**
     * Null until setCurrentAlign is called; while null, no row is highlighted.
     */
    private Alignment currentAlign;

    private static class AlignViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView label;
        public LinearLayout layout;

        public AlignViewHolder(LinearLayout layout)
        {
            super(layout);

            this.layout = layout;
            label = new TextView(layout.getContext());
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // 18 in TextView's default scaled-pixel unit, in opaque white.
            label.setTextSize(18);
            label.setTextColor(0xffffffff);

            // 15 dp start padding and 2 dp top and bottom, converted to pixels for each row.
            label.setPadding(LegacyUtils.dpToPixels(AppState.getApplication(), 15), LegacyUtils.dpToPixels(AppState.getApplication(), 2), 0, LegacyUtils.dpToPixels(AppState.getApplication(), 2));

            // icon shown in front of the label
            icon = new ImageView(layout.getContext());
            icon.setPadding(LegacyUtils.dpToPixels(AppState.getApplication(), 15), LegacyUtils.dpToPixels(AppState.getApplication(), 2), 0, LegacyUtils.dpToPixels(AppState.getApplication(), 2));

            // The icon is added before the label, so it sits at the left of the horizontal row.
            layout.addView(icon);
            layout.addView(label);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private class AlignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createHolder(parent, viewType);
        }

        public AlignViewHolder createHolder(ViewGroup parent, int viewType)
        {
            // Built from the sub view's own context; parent and viewType go unused because every
            // row has the same shape.
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            return new AlignViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindHolder((AlignViewHolder) holder, position);
        }

        public void bindHolder(AlignViewHolder holder, int position)
        {
            holder.label.setText(alignLabels[position]);
            holder.icon.setImageResource(alignIcons[position]);
            Alignment currentAlign = getCurrentAlign();

            // Each branch pairs one position with its Alignment; the transparent else is needed
            // because a recycled row can still carry an earlier highlight.
            if (currentAlign != null && 0 == position && currentAlign == Alignment.LEFT)
            {
                holder.layout.setBackgroundResource(MyDealsResources.color.caption_menu_selected);
            }
            else if (currentAlign != null && 1 == position && currentAlign == Alignment.CENTER)
            {
                holder.layout.setBackgroundResource(MyDealsResources.color.caption_menu_selected);
            }
            else if (currentAlign != null && 2 == position && currentAlign == Alignment.RIGHT)
            {
                holder.layout.setBackgroundResource(MyDealsResources.color.caption_menu_selected);
            }
            else {
                holder.layout.setBackgroundResource(android.R.color.transparent);
            }
        }

        @Override
        public int getItemCount()
        {
            return alignLabels.length;
        }

    }

    public WDTextAlignMenuSubView(Context context)
    {
        super(context);

        inflater.inflate(MyDealsResources.layout.caption_align_menu, this, true);
        recyclerView = (RecyclerView) findViewById(MyDealsResources.id.align_list);
        adapter = new AlignAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        recyclerView.setBackgroundResource(MyDealsResources.color.caption_menu_background);

        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
                {

                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v)
                    {
                        // Positions outside 0 to 2 report CENTER.
                        Alignment align = Alignment.CENTER;
                        if (position == 0) {
                            align = Alignment.LEFT;
                        } else if (position == 1) {
                            align = Alignment.CENTER;
                        } else if (position == 2) {
                            align = Alignment.RIGHT;
                        }
                        // Highlights by child index right away, before the rebind below.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            if (position == i) {
                                recyclerView.getChildAt(i).setBackgroundResource(MyDealsResources.color.caption_menu_selected);
                            } else {
                                recyclerView.getChildAt(i).setBackgroundResource(android.R.color.transparent);
                            }
                        }
                        // currentAlign is not set here; when the listener is the manager, its
                        // onAlignChanged reaches setCurrentAlign through setAlignMenuText, so the
                        // rebind below already sees the new alignment.
                        if (listener != null) {
                            listener.onAlignChanged(align);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    public Alignment getCurrentAlign()
    {
        return currentAlign;
    }

    public void setCurrentAlign(Alignment currentAlign)
    {
        this.currentAlign = currentAlign;
        // Rebinds every row so only the matching one keeps the highlight.
        adapter.notifyDataSetChanged();
    }

}
