package com.pelvobex.giftslib.core;

import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.misc.holder.HolderContainer;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Class for connection to the event bus
 */
public class EventBusRegistrar {

    protected Bus bus;
    /**
     * volatile is required by the double-checked locking below, so other threads see a fully built
     * instance.
     */
    private volatile static EventBusRegistrar instance;

    private EventBusRegistrar() {
        // The bus is only set through this injection, so GiftsManager's component must exist
        // before the first getInstance call.
        GiftsManager.getInstance().getComponent().inject(this);
    }

    public static EventBusRegistrar getInstance() {
        // Checked again inside the lock so that two racing threads build only one instance.
        if (instance == null) {
            synchronized (EventBusRegistrar.class) {
                if (instance == null) {
                    instance = new EventBusRegistrar();
                }
            }
        }
        return instance;
    }

    /**
     * Disconnect from the bus
     */
    public void unregister() {
        bus.register(subscriber);
    }

    /**
     * Subscriber for bus events
     */
    final Object subscriber = new Object() {

        /**
         * A guest's Add to cart: the host's login within the flow opens; logged in, the guest taps
         * Add to cart again.
         */
        @Subscribe
        public void onRequestAddToCartEvent(HolderContainer.PlainEvent event) {
            bus.post(new Payloads.LaunchLoginEvent());
        }

        @Subscribe
        public void onRequestUpdateCartItemEvent(HolderContainer.PlainMarker request) {
            bus.post(new Payloads.LaunchLoginEvent());
        }

        /**
         * Pass the cart operation result on to the gifts manager.
         * @param textWithOption
         */
        @Subscribe
        public void onCartOperationResultEvent(HolderContainer.TextWithOption textWithOption) {
            // A null event is ignored and nothing reaches GiftsManager.
            if (textWithOption == null) {
                return;
            }
            GiftsManager.getInstance().handleDialogResult(textWithOption.getOption(), textWithOption.getText());
        }

        /**
         * Show preview
         * @param collageObj
         */
        @Subscribe
        public void onPreviewClickedEvent(ScreenModels.TaggedLabel collageObj) {
            GiftsManager.getInstance().openPreviewFragment(collageObj);
        }

        /**
         * Show detail page
         * @param productObj
         */
        @Subscribe
        public void onAddProductPersonalizationClickedEvent(ScreenModels.ProductDetails productObj) {
            GiftsManager.getInstance().openProductFragment(productObj);
        }

        /**
         * Show a single-image preview unless the event is highlighted
         * @param giftObj
         */
        @Subscribe
        public void onFullScreenPreviewEvent(ScreenModels.SubtitledView giftObj) {
            // Highlighted events open no preview.
            if (giftObj.getHighlighted()) {
                return;
            }
            ArrayList<String> content = new ArrayList<>();
            content.add(giftObj.getSubtitle());
            // Wraps the single subtitle as the only content entry, with an empty second argument
            // and 0.
            ScreenModels.TaggedLabel collage = new ScreenModels.TaggedLabel(giftObj.getTitle(), "",
                    giftObj.getSelected(), 0, content);
            GiftsManager.getInstance().openPreviewFragment(collage);
        }
    };
}
