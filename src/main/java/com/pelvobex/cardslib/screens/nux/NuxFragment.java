/*
 * Shows one page of a NUX flow. newInstance packs the page and its parent Nux as Parceler-wrapped
 * arguments, onCreate unpacks them and tracks a view event, and the content view loads the
 * background image and adds one view per button. Taps and image loading reach the host through the
 * bus: page ids as ValueHolder, deep links as NameHolder, and BackgroundLoadedEvent or
 * BackgroundTimeoutEvent for the image. backgroundLoaded is shared between the image callback and
 * the timeout, so only a load that is still unfinished at 4000 ms triggers the timeout event.
 */
package com.pelvobex.cardslib.screens.nux;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.model.nux.Nux;
import com.pelvobex.libcommons.model.nux.NuxButtonModel;
import com.pelvobex.libcommons.model.nux.NuxPage;

import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class NuxFragment extends BaseFragment {

    private NuxPage nuxPage;

    private RelativeLayout contentLayout;
    private Nux nux;
    private ImageView backgroundImage;
    private boolean backgroundLoaded;

    /**
     * The models travel in the arguments Bundle, so they survive fragment recreation.
     */
    public static NuxFragment newInstance(NuxPage nuxPage, Nux nux) {
        NuxFragment fragment = new NuxFragment();
        Bundle args = new Bundle();
        args.putParcelable("nux_page", Parcels.wrap(nuxPage));
        args.putParcelable("nux", Parcels.wrap(nux));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be set, so the fragment has to be created through newInstance.
        nuxPage = Parcels.unwrap(getArguments().getParcelable("nux_page"));
        nux = Parcels.unwrap(getArguments().getParcelable("nux"));
        // The view event is tracked only when a Nux was supplied; if building the properties
        // fails, it is still tracked, with null properties.
        if (nux != null) {
            JSONObject nuxProperties = null;
            try {
                nuxProperties = new JSONObject();
                nuxProperties.put("NUX ID", nux.getId());
            } catch (Exception ex) {
                nuxProperties = null;
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Failed to log nux id"));
            }

            mMarketingHandler.trackAmplitudeEventWithProperties("Viewed: NUX", nuxProperties);
        }

    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(AppResources.Layout.fragmentNux, null);

        contentLayout = (RelativeLayout) view.findViewById(AppResources.Id.nuxContainer);
        backgroundImage = (ImageView) view.findViewById(AppResources.Id.nuxBackground);

        // Needs contentLayout and backgroundImage to be assigned first.
        loadContent();

        return view;
    }

    private void loadContent() {
        // Scheduled before the load starts, so the 4000 ms clock covers the whole download.
        scheduleTimeout();

        mGlider.loadBitmap(nuxPage.getBackgroundPhotoUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // Set before the event is posted, so a timeout that runs later sees the load as
                // done; listeners are told before the bitmap is shown.
                backgroundLoaded = true;
                mBus.post(new Payloads.BackgroundLoadedEvent());
                backgroundImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });

        // Buttons are added in list order, so later views draw above earlier ones in the
        // RelativeLayout.
        List<NuxButtonModel> buttons = nuxPage.getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            addButton(buttons.get(i));
        }
    }

    private void scheduleTimeout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no bitmap has arrived, the timeout event is posted; a load that finishes
                // later still posts BackgroundLoadedEvent and shows the image.
                if (!backgroundLoaded) {
                    mBus.post(new Payloads.BackgroundTimeoutEvent());
                }
            }
        }, 4000);
    }

    private void addButton(NuxButtonModel button) {
        // getStyle() must be non-null; "Invisible" is matched ignoring case, like the other style
        // names.
        if (button.getStyle().equalsIgnoreCase("Invisible")) {
            addInvisibleButton(button);
        } else {
            // Maps the button callbacks onto the same bus events that addInvisibleButton posts.
            NuxButtonView.ActionListener actionListener = new NuxButtonView.ActionListener() {
                @Override
                public void onPageSelected(String pageId) {
                    mBus.post(new Payloads.ValueHolder(pageId));
                }

                @Override
                public void onDeepLink(String deepLinkPath) {
                    mBus.post(new Payloads.NameHolder(deepLinkPath));
                }
            };
            NuxButtonView buttonLayout = new NuxButtonView(getContext(), button, actionListener);
            contentLayout.addView(buttonLayout);
        }
    }

    /**
     * Adds a transparent tap area over most of the screen. Example for a 1000 x 2000 px screen:
     * 850 px wide, 1370 px high, centred horizontally, starting 100 px from the top. As with the
     * visible buttons, a page id takes priority over a deep link.
     */
    private void addInvisibleButton(final NuxButtonModel button) {
        View clickableLayout = new View(getContext());
        int height = (int) (DeviceUtils.getAppScreenHeight() * .685F);
        int width = (int) (DeviceUtils.getAppScreenWidth() * .85F);
        clickableLayout.setY(DeviceUtils.getAppScreenHeight() * 0.05F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        clickableLayout.setLayoutParams(params);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(button.getGoToNuxPageId())) {
                    mBus.post(new Payloads.ValueHolder(button.getGoToNuxPageId()));
                } else if (!TextUtils.isEmpty(button.getDeepLink())) {
                    mBus.post(new Payloads.NameHolder(button.getDeepLink()));
                }
            }
        });

        contentLayout.addView(clickableLayout);
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getScreenTrackingTag() {
        return "Screen: NUX";
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected String getViewTrackingTag() {
        return null;
    }

}
