/*
 * Offers a fixed set of photo filters in a single-select horizontal list. Each row shows a
 * circular preview of the current image with that filter applied, plus the filter's short name.
 * The constructor builds thirteen filter transformations sharing the Glider's bitmap pool and the
 * application context, and installs them with setList in place of the list passed in. setImage
 * records the image, preloads a transformed copy for every filter, drops filters whose load fails
 * and reports through a Picasso Callback. bindView draws each preview from that image and marks
 * the selected row; a tap selects the row and informs the filter change listener.
 */
package com.pelvobex.lib.adapter;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.transformations.ArlingtonTransformation;
import com.pelvobex.lib.transformations.BerkeleyTransformation;
import com.pelvobex.lib.transformations.BrookevilleTransformation;
import com.pelvobex.lib.transformations.CharlottetownTransformation;
import com.pelvobex.lib.transformations.DetroitFilterTransformation;
import com.pelvobex.lib.transformations.EuniceTransformation;
import com.pelvobex.lib.transformations.HanoiFilterTransformation;
import com.pelvobex.lib.transformations.NormalTransformation;
import com.pelvobex.lib.transformations.OxfordTransformation;
import com.pelvobex.lib.transformations.PoughkeepsieTransformation;
import com.pelvobex.lib.transformations.SanBenitoTransformation;
import com.pelvobex.lib.transformations.SanFranTransformation;
import com.pelvobex.lib.transformations.TbilisiTransformation;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.view.CircularFilterView;
import com.pelvobex.lib.widget.SingleSelectAdapter;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FilterHorizontalListViewAdapter extends SingleSelectAdapter<AbsPhotoFilterTransformation> {
    /**
     * Must be set before rows are tapped, since the click handler calls it directly.
     */
    private OnFilterChangeListener mFilterChangeListener;
    @Inject
    Glider mGlider;
    /**
     * Empty until setImage runs. While it is empty, bindView does not pass an image to the
     * preview.
     */
    private String mImage;

    public FilterHorizontalListViewAdapter(List<AbsPhotoFilterTransformation> data) {
        // The supplied list is replaced by setList below, so only the thirteen built-in filters
        // are shown.
        super(data);
        List<AbsPhotoFilterTransformation> filterViewList = new ArrayList<>();

        BitmapPool pool =   mGlider.getBitmapPool();
        Context context = SincerelyApplication.getInstance();

        // Insertion order here is the display order in the strip.
        filterViewList.add(new NormalTransformation(pool, context));
        filterViewList.add(new CharlottetownTransformation(pool, context));
        filterViewList.add(new OxfordTransformation(pool, context));
        filterViewList.add(new TbilisiTransformation(pool, context));
        filterViewList.add(new SanFranTransformation(pool, context));
        filterViewList.add(new PoughkeepsieTransformation(pool, context));
        filterViewList.add(new BrookevilleTransformation(pool, context));
        filterViewList.add(new ArlingtonTransformation(pool, context));
        filterViewList.add(new EuniceTransformation(pool, context));
        filterViewList.add(new SanBenitoTransformation(pool, context));
        filterViewList.add(new BerkeleyTransformation(pool, context, 25, 1));
        filterViewList.add(new HanoiFilterTransformation(pool, context));
        filterViewList.add(new DetroitFilterTransformation(pool, context));
        setList(filterViewList);
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View rowView = inflater.inflate(R.layout.item_filter_horizontal_listview, parent, false);
        FilterHorizontalListViewAdapter.ViewHolder viewHolder = new FilterHorizontalListViewAdapter.ViewHolder(rowView);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    protected void bindView(View view, final int position) {
        final AbsPhotoFilterTransformation transformation = getItem(position);
        FilterHorizontalListViewAdapter.ViewHolder holder = (FilterHorizontalListViewAdapter.ViewHolder) view.getTag();
        // Set on every bind because a recycled view may still hold another filter.
        holder.filterView.setTransformation(transformation);
        holder.title.setText(transformation.getShortName());
        // Before setImage, a recycled preview keeps whatever image it last had.
        if (!TextUtils.isEmpty(mImage)) {
            holder.filterView.setImage(mImage);
        }
        // A new listener on each bind captures the row's current position and filter, replacing
        // the one from an earlier binding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                mFilterChangeListener.onFilterChange(transformation);
            }
        });
        // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same size
        // whether or not they are selected.
        if (position == getSelectedPosition()) {
            holder.filterView.setSelected(true);
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
            holder.filterView.setSelected(false);
        }
    }

    @Override
    protected void inject() {
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener mListener) {
        mFilterChangeListener = mListener;
    }

    public interface OnFilterChangeListener {
        void onFilterChange(final AbsPhotoFilterTransformation transformation);
    }

    public void setImage(final String image, final Callback doneLoadingFilterCallback) {
        mImage = image;
        List<AbsPhotoFilterTransformation> filterViewList = getList();
        final int size = filterViewList.size();
        for (int i = 0; i < filterViewList.size(); i++) {
            // Copied into an effectively final local because the anonymous listener cannot capture
            // the changing loop variable.
            int finalI = i;
            final AbsPhotoFilterTransformation eachFilter = filterViewList.get(i);
            // Each request applies its own filter and preloads into the cache at half the filter
            // row height on both sides. For example, a 120 px dimension gives 60 by 60 px, and
            // integer division drops an odd remainder. Glide preloads run asynchronously, so the
            // loop only queues them.
            mGlider.load(mImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A filter whose preload fails is removed from the adapter, and
                            // onError fires once per failure, so one setImage call can report
                            // several errors.
                            remove(eachFilter);
                            if (doneLoadingFilterCallback != null)
                                doneLoadingFilterCallback.onError();
                            // Returning false lets Glide go on with its normal handling of the
                            // failed request.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only the preload at the last index reports onSuccess. Loads finish
                            // asynchronously, so earlier ones may still be running then, and a
                            // success at any other index triggers nothing.
                            if (finalI == size - 1) {
                                if (doneLoadingFilterCallback != null)
                                    doneLoadingFilterCallback.onSuccess();
                            }
                            return false;
                        }
                    })
                    .transform(eachFilter)
                    .preload(
                            ResHelper.getDimenPixelSize(R.dimen.photopicker_filter_height)/2,
                            ResHelper.getDimenPixelSize(R.dimen.photopicker_filter_height)/2
                    )
            ;
        }
        // Runs right after the preloads are queued, so rows rebind with the new image without
        // waiting. Removals from failed loads happen later.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's preview, name label and selection indicator, looked up once per inflated row.
     */
    static class ViewHolder {
        private CircularFilterView filterView;
        private TextView title;
        private View indicator;

        public ViewHolder(View view) {
            filterView = (CircularFilterView) view.findViewById(R.id.filter_image);
            title = (TextView) view.findViewById(R.id.TextView_filter_name);
            indicator = view.findViewById(R.id.View_selected_filter_indicator);
        }
    }
}
