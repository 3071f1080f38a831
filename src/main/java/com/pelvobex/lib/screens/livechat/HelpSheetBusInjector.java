/*
 * Assigns an Otto bus directly to a help sheet's protected bus field.
 */
package com.pelvobex.lib.screens.livechat;

import com.squareup.otto.Bus;

public final class HelpSheetBusInjector {
    public static void injectBus( HelpBottomSheetDialogFragment sheet, Bus bus ) {
        sheet.bus = bus;
    }
}
