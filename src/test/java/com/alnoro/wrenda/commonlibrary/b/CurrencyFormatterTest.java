/*
 * Robolectric tests of how prices are formatted and which locale string is reported as the app's
 * country changes. Each test first calls AppState.init with the InkCards product, then picks a
 * country with setAppType before each check, so every assertion follows the country set just above
 * it.
 */
package com.alnoro.wrenda.commonlibrary.b;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class CurrencyFormatterTest {

    @Test
    public void pricesAndLocaleFollowTheAppCountry() {
        AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);

        AppState.setAppType(CountryCode.COUNTRY_US);
        assertEquals("$2.99", CurrencyFormatter.formatCurrency(2.99f));
        assertEquals("en_US", CountryChecks.getLocaleString());

        AppState.setAppType(CountryCode.COUNTRY_DE);
        // The German format puts a comma before the cents and a non-breaking space between the
        // amount and the euro sign.
        assertEquals("2,99\u00A0\u20AC", CurrencyFormatter.formatCurrency(2.99f));
        assertEquals("de_DE", CountryChecks.getLocaleString());

        // Belgium's language is set on the country before switching to it, so the locale string
        // follows that choice and reads fr_BE.
        CountryCode.COUNTRY_BE.setCurrentLanguage(new Locale("fr", "BE"));
        AppState.setAppType(CountryCode.COUNTRY_BE);
        assertEquals("fr_BE", CountryChecks.getLocaleString());
    }

    @Test
    public void largeAmountsKeepTheirThousands() {
        AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);
        AppState.setAppType(CountryCode.COUNTRY_US);
        // For 1000.5 the expected text keeps the .50 and puts a comma after the thousands.
        assertEquals("$1,000.50", CurrencyFormatter.formatCurrencyWithoutCents(1000.5f));

        // The default locale is saved and restored in finally, so a failing assertion cannot leave
        // the UK default set for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            AppState.setAppType(CountryCode.COUNTRY_UK);
            // For the whole amount 1234 the expected text has no decimal places.
            assertEquals("\u00A31,234", CurrencyFormatter.formatCurrency(1234));
        } finally {
            Locale.setDefault(before);
        }
    }
}
