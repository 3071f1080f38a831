/*
 * Robolectric tests of which server the app talks to and which language a screen takes. The server
 * host depends on the country, the server kind, and a saved develop list whose checked entry, when
 * there is one, overrides the live servers.
 */
package com.alnoro.wrenda.commonlibrary.data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class AppStateTest {

    @Before
    public void setUp() {
        // Each test starts from the US, an empty develop list and no server kind set, so a test
        // that saves a list or switches country leaves nothing behind for the next.
        AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);
        AppState.setAppType(CountryCode.COUNTRY_US);
        ServerConfig.saveServerDevelopModelInfoToFile(new ArrayList<ServerConfig>());
        AppState.setServerInfo(null);
    }

    @Test
    public void withoutADevelopListTheLiveServersOfTheCountryAreUsed() {
        // With no develop list and no kind set, LIVE is reported and the US live hosts are used.
        assertEquals(ServerKind.LIVE, AppState.getServerInfo());
        assertEquals("https://prints.shop-us.example", AppState.getBaseUrl());
        assertEquals("https://api.shop-us.example", AppState.getHolidayCardUrl());

        // Switching to the UK and then to STAGE gives the EU stage host, so country and server
        // kind together pick the host.
        AppState.setAppType(CountryCode.COUNTRY_UK);
        AppState.setServerInfo(ServerKind.STAGE);
        assertEquals("https://master-api.stage-eu.vendor.example", AppState.getBaseUrl());
    }

    @Test
    public void theCheckedServerOfTheDevelopListIsUsed() {
        // One checked SERVER entry is saved as the develop list. getServerInfo then reports
        // CUSTOM, and the base URL becomes the entry's tag.
        ServerConfig.ServerItem item = new ServerConfig.ServerItem();
        item.name = "CUSTOM";
        item.tag = "http://localhost:8080";
        item.isChecked = true;
        ServerConfig servers = new ServerConfig();
        servers.type = ServerConfig.ServerItemType.SERVER;
        servers.items.add(item);
        ArrayList<ServerConfig> list = new ArrayList<>();
        list.add(servers);
        ServerConfig.saveServerDevelopModelInfoToFile(list);

        assertEquals(ServerKind.CUSTOM, AppState.getServerInfo());
        assertEquals("http://localhost:8080", AppState.getBaseUrl());
    }

    /** A screen of the app takes its country's language, not the device's. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void aScreenTakesTheLanguageOfTheAppsCountry() {
        // The fplib AppManager is initialised on its own, with the INK kind, before the activity
        // is built.
        AppManager.getInstance().init(ApplicationProvider.getApplicationContext(), new com.zalrolix.fplib.ProductType(com.zalrolix.fplib.ProductType.ProductKind.INK));
        // The device is set to French by the qualifiers, yet the screen's first locale is
        // Locale.US, the country chosen in setUp.
        Activity screen = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        assertEquals(Locale.US, screen.getResources().getConfiguration().getLocales().get(0));
    }
}
