/*
 * Tests PriceFormatter's rules for amounts in minor units and the card-type-to-tier lookup in
 * TypeTierKt. The brand held by AppInfoHolder chooses pounds or dollars for the region-aware
 * calls, so a test sets it before using them.
 */
package com.pelvobex.cardslib.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.util.TypeTierKt;

import org.junit.Test;

/**
 * The price and tier rules the product screens and checkout show.
 */
public class PriceFormatterTest {

    @Test
    public void penceUnderAPoundShowAsPenceAndTheRestInPounds() {
        // Only nonzero amounts below 100 in size print as pence, and the sign is kept: -50 gives
        // "-50p". Zero takes the pound form, "£0.00", and 150 gives "£1.50".
        assertEquals("50p", PriceFormatter.formatPence(50));
        assertEquals("-50p", PriceFormatter.formatPence(-50));
        assertEquals("£1.50", PriceFormatter.formatPence(150));
        assertEquals("£0.00", PriceFormatter.formatPence(0));
    }

    @Test
    public void centsUnderADollarShowAsCents() {
        assertEquals("99¢", PriceFormatter.formatter.formatCents(99));
        assertEquals("$1.00", PriceFormatter.formatter.formatCents(100));
        // The boolean adds thousands grouping: 123450 cents prints as "$1234.50" without it and
        // "$1,234.50" with it.
        assertEquals("$1234.50", PriceFormatter.formatDollars(123450, false));
        assertEquals("$1,234.50", PriceFormatter.formatDollars(123450, true));
    }

    @Test
    public void theBrandPicksTheCurrency() {
        brand(AppInfo.Brand.FCUK);
        assertEquals("£2.50", PriceFormatter.formatter.formatForRegion(250, false));
        // formatMoney takes whole units as text: "5" gives "£5.00" under this brand and "$5.00"
        // under INK.
        assertEquals("£5.00", PriceFormatter.formatter.formatMoney("5"));
        brand(AppInfo.Brand.INK);
        assertEquals("$2.50", PriceFormatter.formatter.formatForRegion(250, false));
        assertEquals("$5.00", PriceFormatter.formatter.formatMoney("5"));
        // Text that is not a number comes back unchanged.
        assertEquals("five", PriceFormatter.formatter.formatMoney("five"));
    }

    @Test
    public void eachCardTypeHasItsTier() {
        assertEquals(Integer.valueOf(503), TypeTierKt.type2Tier("classic"));
        assertEquals(Integer.valueOf(174), TypeTierKt.type2Tier("premium"));
        assertEquals(Integer.valueOf(636), TypeTierKt.type2Tier("pack"));
        // A type with no tier gives null, not a default.
        assertNull(TypeTierKt.type2Tier("premium_folded"));
    }

    /**
     * Installs an AppInfo whose only varying value is the brand. The formatter calls after it in
     * the same test rely on it staying installed.
     */
    private static void brand(AppInfo.Brand brand) {
        AppInfoHolder.getInstance().setAppInfo(new AppInfo() {
            public String getAppId() {
                return "test";
            }

            public String getAppName() {
                return "Test";
            }

            public String getBaseUrl() {
                return "http://localhost/";
            }

            public AppInfo.Brand getBrand() {
                return brand;
            }

            public String getApiKey() {
                return "key";
            }
        });
    }
}
