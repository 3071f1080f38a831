/*
 * Shows the selected offer's banner above a horizontal carousel of journal templates, and hands
 * the chosen template id to MDUpsellTemplateActivity so it opens that template's design page.
 * onCreateView runs loadTemplates first, which fills templateIds from TemplateCache in sort-index
 * order. It then runs setupPager, which gives PageAdapter that same list, jumps deep into a
 * near-endless list, and attaches PageSnapHelper and reveals the pager only after short delays.
 * The adapter maps each layout position to a template by modulo, loads a background bitmap, then
 * builds a read-only JournalView sized by computeLayoutParams. A scroll listener records
 * currentPosition whenever scrolling stops, and PageSnapHelper steps one page from it on each
 * fling.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewFactory;
import com.zalrolix.views.RecyclerItemClickHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The click handlers cast getActivity() to MDUpsellTemplateActivity without a check, so the
 * fragment must be hosted by that activity.
 */
public class JournalViewPagerFragment extends MDBaseTemplateFragment {
    private static final String LOG_TAG = "JournalViewPagerFragment";

    /**
     * Filled by loadTemplates from the selected offer; selectedSku is set to its first entry only
     * when the list is non-empty.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    private MyDealsProductFactory.ProductSku selectedSku;

    protected View rootView;
    protected ImageView bannerView;
    protected RecyclerView pagerView;
    protected PageAdapter adapter;
    /**
     * Template ids in ascending sort-index order. PageAdapter keeps a reference to this same list
     * object, so clearing or refilling it changes what the pager binds.
     */
    protected ArrayList<String> templateIds = new ArrayList<>();
    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    private AppCompatButton selectButton;
    private TextView linkText;
    /**
     * releaseResources sets this to null, which makes the second delayed step in setupPager return
     * before it shows the pager.
     */
    private Handler handler = new Handler();
    /**
     * Adapter position of the snapped page, recorded when scrolling last went idle; PageSnapHelper
     * computes its fling target from it. It keeps its default of 0 until the first scroll reaches
     * the idle state.
     */
    private int currentPosition;
    private PageSnapHelper snapHelper;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, only the page nearest the centre is rebound, so its
        // background and journal view are rebuilt. Any exception, such as from a snap helper
        // nulled by releaseResources, is only printed.
        if (!hidden) {
            try {
                final View centerView = snapHelper.findSnapView(layoutManager);
                PageViewHolder holder = (PageViewHolder) pagerView.findContainingViewHolder(centerView);
                if (holder == null) {
                    return;
                }
                adapter.notifyItemChanged(holder.getLayoutPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragmentJournalViewPager, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        bannerView = (ImageView)rootView.findViewById(MyDealsResources.Ids.bannerImage);
        pagerView = (RecyclerView)rootView.findViewById(MyDealsResources.Ids.pagerView);

        selectButton = (AppCompatButton)rootView.findViewById(MyDealsResources.Ids.selectButton);
        linkText = (TextView)rootView.findViewById(MyDealsResources.Ids.linkText);

        progressDialog = new ProgressDialog(getActivity());
        // Must run before setupPager: the adapter is built on templateIds, and the start position
        // is derived from its size.
        loadTemplates();

        MDBaseUpsellFragment.applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerView);
        String bannerImageUri = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // Once the banner bitmap arrives, the view is stretched to the full screen width and given
        // the bitmap's aspect ratio. For example, a 1080 px screen and a 1200x400 bitmap give a
        // height of 1080*400/1200 = 360. Multiplying before dividing keeps integer precision.
        BannerImageLoader.getInstance().displayLargeImage(
                bannerImageUri, bannerView,
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // The cast requires the banner's parent to be a RelativeLayout. With a
                        // null bitmap the existing params are set back unchanged.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            lp.width = LegacyUtils.getScreenWidth(getActivity());
                            lp.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()
                                    / loadedImage.getWidth();
                        }
                        view.setLayoutParams(lp);

                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);

                        if(lp.height > 10) {
                            int diff = Math.abs(bannerView.getHeight() - lp.height);
                        }
                    }
                }
        );

        setupPager();

        // style the link
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link acts only while its text equals the skip string. It shows the exit
                // dialog when a cart item is selected, and skips the upsell otherwise.
                if(getString(MyDealsResources.MyDealsStrings.skipLinkText)
                        .equals(linkText.getText().toString())) {
                    if(UpsellManager.getInstance().getSelectedCartItem() != null)
                        ((MDUpsellTemplateActivity)getActivity()).showExitDialog();
                    else
                        ((MDUpsellTemplateActivity)getActivity()).skipUpsell();
                }
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Takes the page nearest the centre, converts its layout position to a
                    // template index by modulo, then stores and opens that template. With no
                    // templates the index is -1 and the resulting list exception is caught and
                    // printed.
                    View centerView = snapHelper.findSnapView(layoutManager);
                    int position = adapter.getItemPosition(pagerView.findContainingViewHolder(centerView));
                    ((MDUpsellTemplateActivity)getActivity()).setSelectedTemplateId(templateIds.get(position));

                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateIds.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    protected void refreshData() {
        // The enter_screen event is tracked only when the current upsell mode and source URL match
        // the menu deeplink.
        if(McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(),
                McMenuManager.getInstance().getSourceUrl())) {
            McMenuManager.trackEvent("enter_screen", "template",
                    McMenuManager.getInstance().getTitle());
        }
    }

    private void loadTemplates() {
        // Restores the journal templates into TemplateCache before its template map is read below.
        TemplateCache.getInstance().restoreJournal();
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        templateIds.clear();
        if (skus != null && skus.size() > 0) {
            selectedSku = skus.get(0);
        }

        templateIds.clear();
        HashMap<String, LayoutTemplate> templateMap = TemplateCache.getInstance().getTemplateObjects();
        // With an empty template map, templateIds stays empty and the pager has no items.
        if (templateMap.size() > 0) {
            List<Map.Entry<String, LayoutTemplate>> list = new ArrayList<>(templateMap.entrySet());
            // Orders entries by ascending getSortIndex(); for example, indexes 3, 1, 2 put the
            // keys in the order of indexes 1, 2, 3. Collections.sort is stable, so entries with
            // equal indexes keep the HashMap's iteration order, which is unspecified.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry<String, LayoutTemplate>) o1, (Map.Entry<String, LayoutTemplate>) o2);
                }

                public int compareEntries(Map.Entry<String, LayoutTemplate> left, Map.Entry<String, LayoutTemplate> right) {
                    return left.getValue().getSortIndex() - right.getValue().getSortIndex();
                }
            });

            for (Map.Entry<String, LayoutTemplate> entry : list) {
                templateIds.add(entry.getKey());
            }
        }
    }

    private void setupPager() {
        // The adapter reads templateIds directly rather than a copy, so it sees the list exactly
        // as loadTemplates left it.
        adapter = new PageAdapter(this, templateIds);

        pagerView.setAdapter(adapter);
        // setup layoutManager
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerView.setLayoutManager(layoutManager);

        // start far into the looping list so pages can be scrolled both ways
        String editTid = TemplateCache.getInstance().getLastEditTemplateId();
        // Looping applies only with two or more templates. size*5000 is a multiple of the size, so
        // adding the last-edited index lands on that template. For example, with 4 templates and
        // the edited one at index 2, the start is 20002, and 20002 % 4 = 2.
        if (templateIds.size() > 1) {
            if(templateIds.contains(editTid))
                pagerView.scrollToPosition(templateIds.size() * 5000 + templateIds.indexOf(editTid));
            else
                pagerView.scrollToPosition(templateIds.size() * 5000);
        }

        // The pager stays hidden until 100 ms after setup. snapHelper.attachToRecyclerView(pagerView) runs then, and
        // the pager is shown 200 ms after that, about 300 ms in total.
        pagerView.setVisibility(View.INVISIBLE);
        // On idle, records the adapter position of the view that the base PagerSnapHelper finds
        // nearest the centre. This differs from the earliest-starting child that
        // findTargetSnapPosition uses.
        pagerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    currentPosition = pagerView.getChildAdapterPosition(centerView);
                }
            }
        });
        // Created now so the listeners and click handler can use it, but attached to the
        // RecyclerView only in the delayed step below.
        snapHelper = new PageSnapHelper();
        // Recreates the handler if releaseResources cleared it before setupPager ran again.
        if(handler == null) handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The snap helper may have been nulled by releaseResources during the 100 ms
                // delay, so attaching is skipped in that case.
                if(snapHelper != null)
                    snapHelper.attachToRecyclerView(pagerView);
                if(handler == null) return;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerView.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }, 100);

        ItemSpacingDecoration mItemOffsetDecoration;
        // The offset is -10 dp for the PHONE_1x2 screen type and -20 dp otherwise. Negative left
        // and right offsets shrink each page's decorated bounds, so neighbouring pages overlap by
        // twice the converted pixel amount.
        mItemOffsetDecoration = new ItemSpacingDecoration(LegacyUtils.getDeviceInfo(AppState.getApplication())
                == LegacyUtils.ScreenType.PHONE_1x2 ? -10 : -20);
        pagerView.addItemDecoration(mItemOffsetDecoration);

        RecyclerItemClickHelper.attachTo(pagerView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(final RecyclerView recyclerView, final int position, final View v) {
                // Converts the raw adapter position to a template index; -1 means there are no
                // templates.
                final int templateIndex = getRealPosition(position);
                if(templateIndex < 0) return;

                // A zero distance on both axes means the tapped page is already centred, so its
                // design page opens at once. Otherwise the pager first scrolls it to the centre
                // and opens it 200 ms later.
                int[] snap = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                if (snap[0] == 0 && snap[1] == 0) {
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(templateIds.get(templateIndex));
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateIds.get(templateIndex));
                } else {
                    pagerView.smoothScrollBy(snap[0], snap[1]);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(templateIds.get(templateIndex));
                            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateIds.get(templateIndex));
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Same modulo mapping as PageAdapter.getItemPosition, but from a raw position. For example,
     * 20005 with 4 templates gives 1. Returns -1 for a null or empty list.
     */
    private int getRealPosition(int position) {
        if(templateIds != null && templateIds.size() != 0)
            return position % templateIds.size();
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the same drawable URI, built from the journal page background resource, for any
     * template id passed in.
     */
    private String buildDrawableUri(String memeTid){
        return "drawable://" + MyDealsResources.Drawables.journalPageBackground;
    }

    @Override
    protected void releaseResources() {
        adapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    @Override
    public void onVisibilityChanged(boolean changed) {
        super.onVisibilityChanged(changed);
        // Rebinds every visible page, whatever value of changed is passed.
        adapter.notifyDataSetChanged();
    }

    //==========================
    // Page view holder and adapter
    //==========================
    private static class PageViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Hides the base class field of the same name, but is assigned the same inflated view.
         */
        public View itemView;
        public FrameLayout container;
        public ProgressBar loadingBar;
        public ImageView imageView;
        public RelativeLayout journalContainer;
        public JournalView journalView;

        // the actual width of item
        public int width;
        /**
         * Starts as the parent's height; onBindViewHolder replaces it with the pager's current
         * height before layout params are computed.
         */
        public int height;
        public int padding;

        /**
         * Each page is as wide as the parent is tall, capped at four fifths of the screen width.
         * For example, a 1200 px tall parent on a 1080 px screen gives a cap of 864, so the width
         * is 864. The parent's context must be a FragmentActivity for the screen-width cast.
         */
        PageViewHolder(View v, ViewGroup parent) {
            super(v);
            itemView = v;
            container = (FrameLayout)v.findViewById(MyDealsResources.Ids.pageContainer);
            loadingBar = (ProgressBar)v.findViewById(MyDealsResources.Ids.loadingBar);
            imageView = (ImageView)v.findViewById(MyDealsResources.Ids.pageImage);
            journalContainer = (RelativeLayout)v.findViewById(MyDealsResources.Ids.journalContainer);
            width = parent.getHeight();
            height = parent.getHeight();
            int maxWidth = (int)((LegacyUtils.getScreenWidth((FragmentActivity)parent.getContext())/5f) * 4f);
            if(width > maxWidth)
                width = maxWidth;

            padding = 0;
            v.getLayoutParams().width = width + padding;
            v.setPadding(padding, 0, 0, 0);
            container.getLayoutParams().width = width;
        }
    }

    /**
     * items is the fragment's templateIds list, so the item count and the modulo mapping follow
     * any change to it.
     */
    protected class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Fragment fragment;
        private ArrayList<String> items;
        public PageAdapter(Fragment f, ArrayList<String> items) {
            this.fragment = f;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent lets the holder size itself from the pager's height and from the
            // screen width.
            return new PageViewHolder(LayoutInflater
                    .from(fragment.getActivity())
                    .inflate(MyDealsResources.LayoutIds.itemJournalPage, parent, false),
                    parent
            );
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Uses the holder's layout position modulo the item count rather than the position
            // argument. A holder without a layout position maps to -1 and is left unbound.
            if(getItemPosition(holder) < 0) return;
            final PageViewHolder pageHolder = (PageViewHolder)holder;

            LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(items.get(getItemPosition(pageHolder)));
            JournalStore.getInstance().loadItem(template.getLabel());

            // Refreshed on every bind so computeLayoutParams fits the journal to the pager's
            // current height.
            pageHolder.height = pagerView.getHeight();

            // The container is tagged with the template id this holder is now showing.
            pageHolder.container.setTag(items.get(getItemPosition(pageHolder)));
            // A recycled holder is reset to the spinner and an empty image, so it does not show
            // the previous page while the new background loads.
            pageHolder.loadingBar.setVisibility(View.VISIBLE);

            // prepare background image
            pageHolder.imageView.setImageBitmap(null);
            pageHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads the background scaled to a 1725x2405 target. Only a non-null bitmap hides the
            // spinner and triggers the journal view; on a null bitmap the spinner stays visible.
            // The journal view is built for the holder's template at callback time, not at bind
            // time.
            BannerImageLoader.getInstance().displayScaledImage(
                    ((JournalViewPagerFragment) fragment).buildDrawableUri(items.get(getItemPosition(pageHolder))),
                    new ImageSize(1725, 2405),
                    new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        pageHolder.loadingBar.setVisibility(View.GONE);
                        pageHolder.imageView.setImageBitmap(loadedImage);
                        loadJournalView(pageHolder);
                    }
                }
            });
        }

        // with more than one page the list loops endlessly
        @Override
        public int getItemCount() {
            // Zero or one template gives the real count, with no looping. Two or more give
            // Integer.MAX_VALUE positions, which the modulo mapping wraps over the templates.
            if(items.size() < 2) return items.size();
            return Integer.MAX_VALUE;
        }

        public int getItemPosition(RecyclerView.ViewHolder holder) {
            if(!items.isEmpty()) {
                // Java keeps the sign of the dividend, so NO_POSITION (-1) stays -1 with two or
                // more items. For example, 20006 % 4 = 2.
                return holder.getLayoutPosition() % items.size();
            }
            return -1;
        }

        /**
         * Does nothing when no layout can be computed. Otherwise it replaces anything already in
         * journalContainer with a new JournalView that has editing, enabling and touch turned off.
         * A failure while building it is caught and printed.
         */
        private void loadJournalView(PageViewHolder holder)
        {
            FrameLayout.LayoutParams layoutParams = computeLayoutParams(holder);
            if(layoutParams == null) return;
            try {
                LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(items.get(getItemPosition(holder)));

                if (template != null && fragment.getActivity() != null) {
                    JournalView journal = JournalViewFactory.getInstance().createView(fragment.getActivity(), template,
                            layoutParams.width, layoutParams.height,
                            new JournalView.ViewState(false, false, false, false, 0), null);

                    holder.journalContainer.removeAllViews();
                    journal.setEditable(false);
                    journal.setEnabled(false);
                    journal.setTouchEnabled(false);
                    holder.journalContainer.addView(journal);
                    holder.journalView = journal;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private FrameLayout.LayoutParams computeLayoutParams(PageViewHolder holder) {
            // Builds a PhotoLayout2 for a fixed 1*1 print size and the offer's type. It fits that
            // layout into the holder's width and height, and also applies the resulting params to
            // journalContainer as a side effect.
            PhotoLayout2 layout = PhotoLayout2.create(
                    null,
                    PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f, 105),
                    UpsellManager.getInstance().getSelectedOffer().getType());

            if(layout == null) return null;

            float contentWidth = layout.width;
            float contentHeight = layout.height;
            float scale = LegacyUtils.interpolateValue(holder.width, holder.height,
                    layout.width, layout.height);
            // Centres the scaled content in the holder. For example, a 864x1200 holder, 1000x1000
            // content and a scale of 0.864 give offsetX 0 and offsetY (1200 - 864) / 2 = 168.
            float offsetX = (holder.width - scale * contentWidth) / 2;
            float offsetY = (holder.height - scale * contentHeight) / 2;

            // With no bounds there is nothing to place, so null is returned and loadJournalView
            // skips the page.
            if(layout.bounds == null) return null;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    (int) ((layout.bounds.width() + 0) * scale),
                    (int) ((layout.bounds.height() + 0) * scale));
            // The scaled bounds are shifted by the centring offsets. With the numbers above,
            // bounds.left 100 gives a left margin of 86 after truncation to int.
            lp.leftMargin = (int) ((layout.bounds.left - 0) * scale + offsetX);
            lp.topMargin = (int) ((layout.bounds.top - 0) * scale + offsetY);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            holder.journalContainer.setLayoutParams(lp);
            return lp;
        }
    }

    // ============= ItemSpacingDecoration sets the horizontal offsets of each page ==========
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Horizontal offset in pixels, already converted from the dp value passed to the
         * constructor.
         */
        int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = LegacyUtils.dpToPixels(getActivity(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same offset is applied to both sides of every page, so the first and last pages
            // are treated like the rest.
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }


    // =============PageSnapHelper to snap the item every time we start to drag ===============
    /**
     * Snaps the pager one page at a time, starting from the page that was
     * current when scrolling last stopped.
     */
    public class PageSnapHelper extends PagerSnapHelper {
        // Orientation helpers are lazily created per LayoutManager.
        private OrientationHelper verticalHelper;
        /**
         * Each helper is created for the first layout manager passed in and reused after that.
         */
        private OrientationHelper horizontalHelper;

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            View centerView = null;
            if (layoutManager.canScrollVertically()) {
                centerView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                centerView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }

            if (centerView == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(centerView);

            if (position == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection;
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            if (forwardDirection) {
                position += layoutManager.getChildCount() - 1;
                return (currentPosition - position != -1) ? currentPosition + 1 : position;
            }
            return (currentPosition - position != 1) ? currentPosition - 1 : position;
        }

        /**
         * Returns the child with the smallest decorated start, which is the one laid out furthest
         * toward the start, not the one nearest the centre. The decorated start includes the
         * negative spacing offsets.
         */
        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;

            // Starting at Integer.MAX_VALUE lets the first child be accepted, unless its start
            // equals that value.
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                // keep the child that starts first
                if (childStart < absClosest) {
                    absClosest = childStart;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];

            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,
                        getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }

            return out;
        }

        /**
         * For example, on a 1080 px pager without padding, a child with decorated start 100 and
         * decorated width 864 has its centre at 532. Against a container centre of 540 this gives
         * -8, a scroll of 8 px toward the start. When clipToPadding is off, the container centre
         * is half of getEnd().
         */
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                     View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);
            final int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Returns the helper used to measure children in the vertical
         * direction, lazily creating it if necessary.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        /**
         * Returns the helper used to measure children in the horizontal
         * direction, lazily creating it if necessary.
         */
        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }
}
