/*
 * Backs a selectable list of filter previews, one row per gradient filter. The constructor
 * replaces the passed items with a fixed list of eleven filters built on the injected loader's
 * bitmap pool. createView stores a ViewHolder in each inflated row's tag and bindView reads it
 * back, applying the row's filter to its CircularFilterView, loading the preview image and marking
 * the selected row. A click updates the selected position and then notifies the
 * FilterSelectListener.
 */
package com.pelvobex.lib.views.customviews.photopicker.filter;

import android.app.Application;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.adapter.SelectableItemAdapter;
import com.pelvobex.libcommons.views.filters.ArlingtonFilter;
import com.pelvobex.libcommons.views.filters.BrookevilleFilter;
import com.pelvobex.libcommons.views.filters.CharlottetownFilter;
import com.pelvobex.libcommons.views.filters.EuniceFilter;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;
import com.pelvobex.libcommons.views.filters.HanoiFilter;
import com.pelvobex.libcommons.views.filters.NormalFilter;
import com.pelvobex.libcommons.views.filters.OxfordFilter;
import com.pelvobex.libcommons.views.filters.PoughkeepsieFilter;
import com.pelvobex.libcommons.views.filters.SanBenitoFilter;
import com.pelvobex.libcommons.views.filters.SanFranFilter;
import com.pelvobex.libcommons.views.filters.TbilisiFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FilterAdapter extends SelectableItemAdapter<GradientFilterBase> {

    private String imageUrl;
    private List<GradientFilterBase> filters;
    private FilterSelectListener listener;

    @Inject
    ImageLoader requestManager;

    public FilterAdapter(List<GradientFilterBase> items) {
        super(items);

        // List order sets the positions: Normal is position 0 and Hanoi is position 10.
        List<GradientFilterBase> filters = new ArrayList<>();
        // The injected requestManager is read here, so setup() has to have injected it before this
        // line runs.
        BitmapPool pool = requestManager.getBitmapPool();
        Application application = GiftsManager.getInstance().getApplication();
        filters.add(new NormalFilter(pool, application));
        filters.add(new CharlottetownFilter(pool, application));
        filters.add(new OxfordFilter(pool, application));
        filters.add(new TbilisiFilter(pool, application));
        filters.add(new SanFranFilter(pool, application));
        filters.add(new PoughkeepsieFilter(pool, application));
        filters.add(new BrookevilleFilter(pool, application));
        filters.add(new ArlingtonFilter(pool, application));
        filters.add(new EuniceFilter(pool, application));
        filters.add(new SanBenitoFilter(pool, application));
        filters.add(new HanoiFilter(pool, application));
        this.filters = filters;
        // setItems swaps out the items given to super, so the rows shown are these eleven filters,
        // not the items passed in.
        setItems(this.filters);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, int i) {
        View view = inflater.inflate(AppResources.LayoutIds.item_photo_filter, viewGroup, false);
        view.setTag(new ViewHolder(view));

        return view;
    }

    @Override
    protected void bindView(View view, final int position) {
        final GradientFilterBase filter =  getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The transformation is set before setImage because setImage reads it when building the
        // load request.
        holder.imageView.setTransformation(filter);
        holder.titleView.setText(filter.getName());
        // No preview load is started while imageUrl is null or empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            holder.imageView.setImage(imageUrl);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is stored before the listener is called, and the listener must have
                // been set by then since it is called without a null check.
                setSelectedPosition(position);
                listener.onFilterSelected(filter);
            }
        });

        // Both branches set the border and the mark so a recycled row never keeps the previous
        // row's selection state.
        if (position == getSelectedPosition()) {
            holder.imageView.setSelected(true);
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.imageView.setSelected(false);
        }
    }

    @Override
    protected void setup() {
        GiftsManager.getInstance().getComponent().inject(this);
    }

    public void setOnFilterSelectedListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the three child views of a row so bindView avoids repeated findViewById lookups.
     */
    static class ViewHolder {
        private CircularFilterView imageView;
        private TextView titleView;
        private View selectedMark;

        public ViewHolder(View view) {
            imageView = (CircularFilterView) view.findViewById(AppResources.Ids.filter_image);
            titleView = (TextView) view.findViewById(AppResources.Ids.filter_name);
            selectedMark = view.findViewById(AppResources.Ids.filter_selected_mark);
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(GradientFilterBase filter);
    }
}
