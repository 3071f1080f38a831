/*
 * Loads the current user from the API and stores it in app preferences. fetchUser subscribes to
 * ApiClient.getUser and casts each emitted value to User before saving it through AppPrefs. Errors
 * end the subscription with nothing saved and nothing reported to the caller.
 */
package com.pelvobex.lib.util.client;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.ApiClient;

import rx.Subscriber;

@SuppressWarnings("unused")
public class UserLoader {

    public static void fetchUser(final ApiClient client, final AppPrefs appPrefs) {
        client.getUser().subscribe(new Subscriber() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(final Throwable e) {
                // Failures are ignored.
            }

            @Override
            public void onNext(Object v) {
                handleUser((User) v);
            }

            public void handleUser(User u) {
                appPrefs.saveUser(u);
            }
        });
    }
}
