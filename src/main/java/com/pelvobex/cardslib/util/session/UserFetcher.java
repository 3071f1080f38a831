/*
 * Requests the current user from the API client and stores it in the given preferences when the
 * call succeeds.
 */
package com.pelvobex.cardslib.util.session;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;

/**
 * Loads the {@link com.pelvobex.cardslib.model.User}
 */
public class UserFetcher {

    public static void fetchUser(SincerelyApiClient sincerelyApi, final AppPreferences preferences) {
        sincerelyApi.getUser().subscribe(new ErrorIgnoringSubscriber<User>() {
            @Override
            public void onSuccess(User response) {
                preferences.setUser(response);
            }
        });
    }

}
