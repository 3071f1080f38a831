/*
 * Shows shape thumbnails in up to three horizontal rows, each a RecyclerView with its own adapter,
 * and reports a tapped shape's id, name and type to a ShapeChangeListener. setShapeList picks a
 * column count from the list size and splits the list into sublists, one per row. setCurrentShape
 * stores the selected id and rebinds the visible rows, so the matching item loads its selected
 * image URL instead of its normal one. Cell widths come from the screen width and the column count
 * that all three adapters share.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.MyDealsResources;

import java.util.List;

public class MDShapeStyleMenuSubView extends FrameLayout {

    /**
     * Read by every adapter when it computes a cell width; setShapeList sets it before any row
     * receives its items.
     */
    private int columnCount = 3;

    private final RecyclerView topRecycler;
    private final RecyclerView middleRecycler;
    private final RecyclerView bottomRecycler;

    private MDShapeMenuTabView.ShapeChangeListener shapeChangeListener;

    /**
     * Built once and shared by every image load: a placeholder while loading, an error drawable on
     * failure, and caching in memory and on disk.
     */
    private ImageOptions imageOptions;

    private String currentShape;

    public MDShapeStyleMenuSubView(Context context) {
        super(context);
        this.imageOptions =  new ImageOptions.Builder()
                .setPlaceholderResId(MyDealsResources.DrawableIds.shapeLoading)
                .setErrorResId(MyDealsResources.DrawableIds.shapeLoadFailed)
                .setKeepAspectRatio(true)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setSampleMode(DiskCacheStrategy.NONE_SAFE)
                .withProcessor(new DefaultBitmapProcessor())
                .build();

        setClickable(true);
        LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.shapeStyleMenu, this, true);
        topRecycler = (RecyclerView)findViewById(MyDealsResources.ViewIds.shapeRowTop);
        middleRecycler = (RecyclerView)findViewById(MyDealsResources.ViewIds.shapeRowMiddle);
        bottomRecycler = (RecyclerView)findViewById(MyDealsResources.ViewIds.shapeRowBottom);

        ShapeAdapter topAdapter = new ShapeAdapter(context);

        // Each row gets its own adapter instance; setShapeList and setCurrentShape later cast
        // getAdapter back to ShapeAdapter.
        setupRecycler(topRecycler, context, topAdapter);
        setupRecycler(middleRecycler, context, new ShapeAdapter(context));
        setupRecycler(bottomRecycler, context, new ShapeAdapter(context));
    }

    private void setupRecycler(RecyclerView recycler, Context context, ShapeAdapter adapter) {
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        ItemClickSupport.addTo(recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Taps before a listener is set, or with a negative position, are ignored. The
                // item is looked up in the adapter of the tapped row, so position counts from the
                // start of that row.
                if(shapeChangeListener!=null && position>-1){
                    ShapeAdapter adapter = (ShapeAdapter) recyclerView.getAdapter();
                    ShapeMenuItem item = adapter.getItem(position);
                    MDShapeStyleMenuSubView.this.shapeChangeListener.onShapeSelected(item.id,item.name,item.type);
                }
            }
        });

    }

    public void setOnShapeChangeListener(MDShapeMenuTabView.ShapeChangeListener shapeChangeListener) {
        this.shapeChangeListener = shapeChangeListener;
    }

    public void setCurrentShape(String shapeId){
        this.currentShape = shapeId;

        ShapeAdapter topAdapter = (ShapeAdapter) topRecycler.getAdapter();
        topAdapter.notifyDataSetChanged();

        // Hidden rows are not rebound, but the top row always is.
        if(middleRecycler.getVisibility()==VISIBLE) {
            ShapeAdapter middleAdapter = (ShapeAdapter) middleRecycler.getAdapter();
            middleAdapter.notifyDataSetChanged();
        }

        if(bottomRecycler.getVisibility()==VISIBLE) {

            ShapeAdapter bottomAdapter = (ShapeAdapter) bottomRecycler.getAdapter();
            bottomAdapter.notifyDataSetChanged();
        }

    }

    public void setShapeList(List<ShapeMenuItem> shapeList){

        if(shapeList==null) return;

        int number = shapeList.size();

        // The column count grows with list size: up to 9 items use 3 columns, 10 to 12 use 4, and
        // 13 or more use 5.
        if(number>12){
            columnCount = 5;
        }
        else if(number>9){
            columnCount = 4;
        }
        else{
            columnCount = 3;
        }
        // True only for more than 15 items, because 3 or 4 columns already fit up to 12. In that
        // case all three rows show and the list is split evenly across rows, whatever columnCount
        // is.
        if(number>columnCount*3){
            middleRecycler.setVisibility(VISIBLE);
            bottomRecycler.setVisibility(VISIBLE);

            // avg is the ceiling of number / 3. Example: 17 items give avg 6, so the rows hold
            // items 0-5, 6-11 and 12-16 (6, 6 and 5 items).
            int avg = number/3 + ((number%3)>0?1:0);

            ShapeAdapter topAdapter = (ShapeAdapter) topRecycler.getAdapter();
            topAdapter.setItems(shapeList.subList(0, avg));

            ShapeAdapter middleAdapter = (ShapeAdapter) middleRecycler.getAdapter();
            middleAdapter.setItems(shapeList.subList(avg, avg*2));

            ShapeAdapter bottomAdapter = (ShapeAdapter) bottomRecycler.getAdapter();
            bottomAdapter.setItems(shapeList.subList(avg*2, number));
        }
        else{
            // row is the ceiling of number / columnCount. Example: 7 items with 3 columns give row
            // 3, so the rows take items 0-2, 3-5 and 6, and rows beyond the needed count are set
            // to GONE.
            int row = number/columnCount + ((number%columnCount)>0?1:0);
            middleRecycler.setVisibility(row>1?VISIBLE:GONE);
            bottomRecycler.setVisibility(row>2?VISIBLE:GONE);

            int topLast = columnCount;
            int midFirst = columnCount;
            int midLast = Math.min(columnCount * 2, number);
            int bottomFirst = columnCount * 2;

            // top
            topLast = Math.min(topLast, number);
            ShapeAdapter topAdapter = (ShapeAdapter) topRecycler.getAdapter();
            topAdapter.setItems(shapeList.subList(0, topLast));

            // mid
            if(number-topLast>0) {
                midLast = Math.min(midLast, number);
                ShapeAdapter middleAdapter = (ShapeAdapter) middleRecycler.getAdapter();
                middleAdapter.setItems(shapeList.subList(midFirst, midLast));

                //bot
                if(number-midLast>0) {
                    ShapeAdapter bottomAdapter = (ShapeAdapter) bottomRecycler.getAdapter();
                    bottomAdapter.setItems(shapeList.subList(bottomFirst, number));
                }
            }
        }
    }

    /**
     * Adapter for one row; items is the subList view passed in by setShapeList, stored as is.
     */
    private class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ShapeMenuItem> items;
        private Context context;
        private int cellWidth;

        public ShapeAdapter(Context context) {
            this.context = context;

            // Fits columnCount cells with 24 dp gaps around and between them: (screen width −
            // (columnCount + 1) × 24 dp) / columnCount. Example: on a 1080-pixel screen where 24
            // dp is 72 pixels, 3 columns give (1080 − 288) / 3 = 264. At construction columnCount
            // still holds its default.
            cellWidth = (LegacyUtils.getScreenWidth()-(columnCount+1)* LegacyUtils.dpToPx(24.0F))/columnCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ShapeViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setItems(List<ShapeMenuItem> items) {
            this.items = items;

            // Recomputed because setShapeList may have changed columnCount since construction;
            // only view holders created after this call use the new width.
            cellWidth = (LegacyUtils.getScreenWidth()-(columnCount+1)* LegacyUtils.dpToPx(24.0F))/columnCount;

            // start to draw
            notifyDataSetChanged();
        }

        public ShapeMenuItem getItem(int position){
            if(items!=null && position<items.size()) {
                return items.get(position);
            }
            return null;
        }

        public ShapeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup.MarginLayoutParams) params).leftMargin = ((ViewGroup.MarginLayoutParams) params).rightMargin = LegacyUtils.dpToPx(12.0F);
            imageView.setLayoutParams(params);

            return new ShapeViewHolder(imageView);
        }

        public void bindItem(ShapeViewHolder viewHolder, int position) {
            ShapeMenuItem item = items.get(position);

            // The selected image is used only when currentShape is non-empty and equals this
            // item's id.
            if(!TextUtils.isEmpty(currentShape) && currentShape.equals(item.id)){
                ImageLoader.getInstance().displayImage(item.selectedImageUrl, viewHolder.imageView, imageOptions);
            }
            else {
                ImageLoader.getInstance().displayImage(item.normalImageUrl, viewHolder.imageView, imageOptions);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until setItems is called, so a row stays empty until setShapeList fills it.
            return items!=null?items.size():0;
        }
    }

    private static class ShapeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ShapeViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
