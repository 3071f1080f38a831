/*
 * Shows one NUX page: its background photo plus one view for each button model. The page and its
 * NUX arrive through fragment arguments as Parcels-wrapped objects. onCreate unwraps both and logs
 * a view event, and createContentView inflates the layout and builds the page. Button taps and the
 * background load are reported only as bus events, which leaves navigation to the bus subscribers.
 * A delayed check posts a hint event if the background has not arrived within four seconds.
 */
package com.pelvobex.lib.screens.nux;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.model.nux.Nux;
import com.pelvobex.libcommons.model.nux.NuxButtonModel;
import com.pelvobex.libcommons.model.nux.NuxPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class NuxFragment extends BaseFragment {

    private RelativeLayout container;
    private ImageView backgroundImage;

    // Data
    private NuxPage page;
    private Nux nux;
    private boolean backgroundLoaded;

    /**
     * Create instances with this factory, because onCreate reads both objects back from the
     * arguments under these same keys.
     */
    public static NuxFragment newInstance(NuxPage page, Nux nux) {
        NuxFragment fragment = new NuxFragment();
        Bundle args = new Bundle();
        args.putParcelable("nux_page", Parcels.wrap(page));
        args.putParcelable("nux", Parcels.wrap(nux));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = (NuxPage) Parcels.unwrap(getArguments().getParcelable("nux_page"));
        nux = Parcels.unwrap(getArguments().getParcelable("nux"));

        // Analytics
        Map<String, Object> props = new HashMap<>();
        Map<String, Object> tags = new HashMap<>();
        // When nux is null, the view event is still logged, but with empty property and tag maps.
        if (nux != null) {
            String id = nux.getId();
            props.put("NUX", id);
            tags.put("NUX", id);
        }
        marketingHandler.trackEvent("Viewed: NUX", "Viewed_NUX", props, tags);
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(AppResources.LayoutIds.fragmentNux, null);
        // Both views are looked up before initViews, which depends on them for the image and the
        // buttons.
        this.container = (RelativeLayout) v.findViewById(AppResources.ViewIds.nuxPage);
        backgroundImage = (ImageView) v.findViewById(AppResources.ViewIds.backgroundImage);
        initViews();
        return v;
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    private void initViews() {
        // Without a page the layout stays empty: no image load, no hint timer and no buttons.
        if (page == null) {
            return;
        }
        // Load background image
        updateMenuIcon();
        // A successful load sets backgroundLoaded, so the four-second check posts nothing, then
        // posts a cancel event and shows the bitmap; clearing the load does nothing.
        imageLoader.loadBitmap(page.getBackgroundPhotoUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                backgroundLoaded = true;
                eventBus.post(new ScreenModels.CancelAction());
                backgroundImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        // Buttons are added in list order, so where two overlap the later one is drawn on top.
        List<NuxButtonModel> buttonModels = page.getButtons();
        for (int i = 0; i < buttonModels.size(); i++) {
            addButton(buttonModels.get(i));
        }
    }

    private void updateMenuIcon() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hint is posted only if no bitmap arrived within 4000 ms; a load that
                // finishes later does not withdraw it.
                if (!backgroundLoaded) {
                    eventBus.post(new ScreenModels.HintState());
                }
            }
        }, 4000);
    }

    private void addButton(NuxButtonModel model) {
        String style = model.getStyle();
        // An "Invisible" style, compared ignoring case, gets a bare tap area instead of a styled
        // button. Both kinds post a ValueHolder when the model has a page id, and otherwise a
        // TextHolder for its deep link.
        if (!style.equalsIgnoreCase("Invisible")) {
            NuxButtonView.NuxButtonListener listener = new NuxButtonView.NuxButtonListener() {
                @Override
                public void onNuxPageSelected(String id) {
                    eventBus.post(new ScreenModels.ValueHolder(id));
                }

                @Override
                public void onDeepLinkSelected(String link) {
                    eventBus.post(new ScreenModels.TextHolder(link));
                }
            };
            NuxButtonView buttonView = new NuxButtonView(getContext(), model, listener);
            container.addView(buttonView);
        }
        else {
            addInvisibleButton(model);
        }
    }

    private void addInvisibleButton(final NuxButtonModel model) {
        View button = new View(getContext());
        // The tap area covers 85% of the screen width and 68.5% of its height and starts 5% down
        // from the top; on a 1080x2000 screen it is 918x1370 at y 100.
        int buttonHeight = (int) (UiUtils.getAppScreenHeight() * 0.685f);
        int buttonWidth = (int) (UiUtils.getAppScreenWidth() * 0.85f);
        button.setY(UiUtils.getAppScreenHeight() * 0.05f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.getGoToNuxPageId())) {
                    eventBus.post(new ScreenModels.ValueHolder(model.getGoToNuxPageId()));
                }
                else if (!TextUtils.isEmpty(model.getDeepLink())) {
                    eventBus.post(new ScreenModels.TextHolder(model.getDeepLink()));
                }
            }
        });
        container.addView(button);
    }
}
