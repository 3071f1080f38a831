package com.pelvobex.giftslib.core;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.misc.holder.HolderContainer;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.squareup.a.b_2;
import com.squareup.a.h;

import java.util.ArrayList;

/**
 * Class for connection to the event bus
 */
public class EventBusRegistrar {

    protected b_2 bus;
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
        bus.b(subscriber);
    }

    /**
     * Subscriber for bus events
     */
    final Object subscriber = new Object() {

        @h
        public void onRequestAddToCartEvent(HolderContainer.PlainEvent event) {
        }

        @h
        public void onRequestUpdateCartItemEvent(HolderContainer.PlainMarker request) {
        }

        /**
         * Pass the cart operation result on to the gifts manager.
         * @param textWithOption
         */
        @h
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
        @h
        public void onPreviewClickedEvent(ScreenModels.TaggedLabel collageObj) {
            GiftsManager.getInstance().openPreviewFragment(collageObj);
        }

        /**
         * Show detail page
         * @param productObj
         */
        @h
        public void onAddProductPersonalizationClickedEvent(ScreenModels.ProductDetails productObj) {
            GiftsManager.getInstance().openProductFragment(productObj);
        }

        /**
         * Show a single-image preview unless the event is highlighted
         * @param giftObj
         */
        @h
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
