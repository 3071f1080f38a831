package com.zalrolix.screens.mydeals.upsell.menu;

/**
 * The background a circle button draws behind its face. The buttons of these menus draw none.
 */
public class WDBackground {
}
