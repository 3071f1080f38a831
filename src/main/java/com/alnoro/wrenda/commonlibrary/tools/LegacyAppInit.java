package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.ClientIdStore;

/**
 * Start-up work of the common library that needs the application: the client id every request
 * sends is read or made once, off the main thread.
 */
public class LegacyAppInit {

    public static void initWithApplication(final BaseApplication application) {
        application.postToBackground(new Runnable() {
            @Override
            public void run() {
                Logger.d("LegacyAppInit", "client id " + ClientIdStore.getClientId());
            }
        });
    }
}
