package com.pelvobex.cardslib.screens.cardcustomize;

import com.bumptech.glide.Glide;
import com.pelvobex.cardslib.application.SincerelyApp;

/**
 * Loads images for the customize controls; fetch() only warms the cache.
 */
final class ImageLoader {

    static Request load(Object model) {
        return new Request(model);
    }

    static final class Request {
        private final Object model;

        private Request(Object model) {
            this.model = model;
        }

        void fetch() {
            Glide.with(SincerelyApp.getInstance()).load(model).preload();
        }
    }
}
