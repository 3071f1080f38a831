/*
 * Static setters that write UkBitmapExporter's package-private bus and component fields directly,
 * so injection code can fill them.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import com.pelvobex.cardslib.dagger.ImageLoader;
import com.squareup.otto.Bus;

public final class UkExporterInjector {
    public static void setBus(UkBitmapExporter exporter, Bus bus) {
        exporter.bus = bus;
    }

    public static void setComponent(UkBitmapExporter exporter, ImageLoader component) {
        exporter.component = component;
    }
}
