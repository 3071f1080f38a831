package com.zalrolix.retrofit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.FoundationsTestApp;
import com.alnoro.wrenda.commonlibrary.data.ServerConfig;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.ProductType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import backend.Server;

@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationsTestApp.class)
public class FreePrintsClientTest {

    @Test
    public void aDealsCartIsCreatedOnTheServer() throws Exception {
        Server server = new Server(0).start();
        try {
            AppState.init(ApplicationProvider.getApplicationContext(), ProductType.InkCards);
            AppState.setAppType(CountryCode.COUNTRY_US);
            // the app's own developer server setting points the holiday card API at the stand-in
            ServerConfig.ServerItem custom = new ServerConfig.ServerItem();
            custom.name = "HOLIDAYCARD CUSTOM";
            custom.tag = server.baseUrl();
            ServerConfig servers = new ServerConfig();
            servers.type = ServerConfig.ServerItemType.SERVER;
            servers.items.add(custom);
            ArrayList<ServerConfig> list = new ArrayList<>();
            list.add(servers);
            ServerConfig.saveServerDevelopModelInfoToFile(list);

            final JSONObject[] answer = new JSONObject[2];
            FreePrintsClient.getInstance().fetchWithSession(new FreePrintsClient.ResponseCallback() {
                @Override
                public void onSuccessResult(JSONObject resObject) {
                    answer[0] = resObject;
                }

                @Override
                public void onErrorResult(JSONObject errObject) {
                    answer[1] = errObject;
                }
            });
            long end = System.currentTimeMillis() + 10_000;
            while (answer[0] == null && answer[1] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertTrue(String.valueOf(answer[1]), answer[0] != null);
            assertFalse(answer[0].optString("cart_id").isEmpty());
        } finally {
            server.stop();
        }
    }
}
