/*
 * Lists a fixed set of colour filters as circular previews of one image, with a single selected
 * filter marked by a border and a checkmark. The constructor builds the filter objects with the
 * injected bitmap pool. loadThumbnails records the image path and preloads a filtered copy for
 * each filter; bindView then shows that path through CircularFilterView with the item's filter.
 * Clicking an item selects it and passes its filter to the listener set with setListener, and
 * selectByName restores a selection from a saved name.
 */
package com.pelvobex.cardslib.views.customviews.photopicker.filter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageOptions;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.misc.adapter.SelectableListAdapter;
import com.pelvobex.cardslib.util.android.ResourceHelper;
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

public class FilterAdapter extends SelectableListAdapter<GradientFilterBase> {

  @Inject ImageLoader component;

  private String imagePath;
  private OnFilterChangeListener listener;

  protected final ImageOptions imageOptions = new ImageOptions.Builder()
      .setCacheInMemory(true)
      .setCacheOriginalData(false)
      .setCacheOnDisk(true)
      .setKeepAspectRatio(true)
      .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
      .setBitmapConfig(Bitmap.Config.ARGB_8888)
      .withProcessor(new DefaultBitmapProcessor())
      .build();

  public interface OnFilterChangeListener {
    void onFilterChange(GradientFilterBase filter);
  }

  private List<GradientFilterBase> filters;

  public FilterAdapter(List<GradientFilterBase> filters){
    super(filters);

    // The items shown are the eleven filters created here, in this order, and they replace the
    // list given to super through setItems; index 0 is NormalFilter.
    List<GradientFilterBase> filterList = new ArrayList<>();
    // component must already be injected when this line runs, since it supplies the pool that
    // every filter shares.
    BitmapPool pool = component.getBitmapPool();
    SincerelyApp sincerelyApp = SincerelyApp.getInstance();
    filterList.add(new NormalFilter(pool, sincerelyApp));
    filterList.add(new CharlottetownFilter(pool, sincerelyApp));
    filterList.add(new OxfordFilter(pool, sincerelyApp));
    filterList.add(new TbilisiFilter(pool, sincerelyApp));
    filterList.add(new SanFranFilter(pool, sincerelyApp));
    filterList.add(new PoughkeepsieFilter(pool, sincerelyApp));
    filterList.add(new BrookevilleFilter(pool, sincerelyApp));
    filterList.add(new ArlingtonFilter(pool, sincerelyApp));
    filterList.add(new EuniceFilter(pool, sincerelyApp));
    filterList.add(new SanBenitoFilter(pool, sincerelyApp));
    filterList.add(new HanoiFilter(pool, sincerelyApp));

    this.filters = filterList;
    setItems(this.filters);
  }

  /**
   * Stored in the view's tag by createView so that bindView can reach the child views without
   * looking them up again.
   */
  static class FilterViewHolder {
    private CircularFilterView filterImage;
    private TextView label;
    private View checkmark;
    public FilterViewHolder(View v){
      filterImage = (CircularFilterView) v.findViewById(AppResources.Id.filter_image);
      label = (TextView) v.findViewById(AppResources.Id.filter_label);
      checkmark = v.findViewById(AppResources.Id.filter_checkmark);
    }
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup parent, int itemType) {
    View view = inflater.inflate(AppResources.Layout.filter_item, parent, false);
    FilterViewHolder holder = new FilterViewHolder(view);
    view.setTag(holder);
    return view;
  }

  @Override protected void bindView(View view, final int position) {
    final GradientFilterBase filter = getItem(position);
    FilterViewHolder holder = (FilterViewHolder) view.getTag();

    // The filter is set before setImage because the view reads it when the load starts.
    holder.filterImage.setTransformation(filter);
    holder.label.setText(filter.getName());
    // Until loadThumbnails has supplied a path nothing is loaded, and a reused view keeps whatever
    // image it showed before.
    if(!TextUtils.isEmpty(imagePath)) {
      holder.filterImage.setImage(imagePath);
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The selected position is updated before the listener is told; the listener must be set
        // before the first click.
        setSelectedPosition(position);
        listener.onFilterChange(filter);
      }
    });
    // Both the border and the checkmark are set in each branch because views are reused for other
    // positions.
    if(position == getSelectedPosition()){
      holder.filterImage.setSelected(true);
      holder.checkmark.setVisibility(View.VISIBLE);
    }else{
      holder.checkmark.setVisibility(View.INVISIBLE);
      holder.filterImage.setSelected(false);
    }
  }

  @Override protected void inject() {
    SincerelyApp.getInstance().getComponent().inject(this);
  }

  public void setListener(OnFilterChangeListener listener) {
    this.listener = listener;
  }
  /**
   * Null selects position 0; a name with no case-insensitive match leaves the selection unchanged.
   */
  public void selectByName(String filterName) {
    if(filterName != null) {
      for (int i = 0; i < filters.size(); i++) {
        if (filterName.equalsIgnoreCase(filters.get(i).getName())) {
          setSelectedPosition(i);
          return;
        }
      }
      return;
    }
    setSelectedPosition(0);
  }
  public void loadThumbnails(final String path, final com.squareup.picasso.Callback callback){
    if(path != null) {
      imagePath = path;
      // Reads the current items, which can be fewer than eleven after earlier failed loads removed
      // some.
      List<GradientFilterBase> filters = getItems();

      // Captured once, so the success check below keeps meaning the last index at call time even
      // if failures remove items while loads are running.
      final int count = filters.size();
      for (int i = 0; i < filters.size(); i++) {
        final GradientFilterBase filter = filters.get(i);
        final int index = i;
        // Paths with this prefix get no preload, and the callback is never called for them.
        if (!imagePath.startsWith("https://db.tt")){
          // Preloads each filtered copy at half of filter_thumb_size, the same size
          // CircularFilterView requests, with every disk cache kept.
          component.loadDrawable(imagePath)
              .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
              .transform(filter).listener(new RequestListener() {

            @Override public boolean onLoadFailed(GlideException e, Object model,
                                                  Target target, boolean isFirstResource) {
              // A filter that cannot be applied is dropped from the list, and the caller gets
              // onError once for each failure.
              removeItem(filter);
              if (callback != null) {
                callback.onError();
              }
              return false;
            }

            @Override public boolean onResourceReady(Object resource, Object model,
                                                     Target target, DataSource dataSource, boolean isFirstResource) {
              // Success is reported only when the filter that was last at call time finishes. With
              // 11 filters, only index 10 calls onSuccess, whether or not the others have
              // finished.
              if (index == count - 1 && callback != null) {
                callback.onSuccess();
              }
              // Returning false lets Glide carry on with its normal handling of the result.
              return false;
            }
          })
              .preload(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.filter_thumb_size) / 2, ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.filter_thumb_size) / 2);
        }
      }
      // Rebinds right away so items start loading imagePath, without waiting for the preloads to
      // finish.
      notifyDataSetChanged();
    }
  }
}
