/*
 * Reconciles the session id kept in an info file with the one in AppPreferences at startup. start
 * checks the file. A registered user has the file's id confirmed server-side, while an
 * unregistered user is switched to it and checked with a hello call; that id is then either kept,
 * leading to a user load, or rolled back. When the two ids can't be reconciled, the file is
 * rewritten with the preferences' id.
 */
package com.pelvobex.cardslib.application;

import android.text.TextUtils;

import com.squareup.otto.Bus;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.misc.payload.Payloads;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.network.responses.misc.HelloResponse;
import com.pelvobex.cardslib.util.file.FileUtil;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import javax.inject.Inject;

public class SessionLauncher {

    @Inject Bus bus;
    @Inject SincerelyApiClient api;
    @Inject AppPreferences prefs;
    @Inject ImageLoader imageLoader;

    public SessionLauncher() {
        // The fields are filled by the app component during construction, so SincerelyApp's
        // component must exist before a launcher is created.
        SincerelyApp.getInstance().getComponent().inject(this);
    }

    public void start() {
        if (FileUtil.infoExists()) {
            validateSession(FileUtil.readInfo());

        } else {
            // Save the current UID to the info file
            resetSession(prefs.getSessionId());
        }
    }

    private void resetSession(String uid) {
        FileUtil.ensureFpDirectory();
        FileUtil.saveInfo(uid);
    }

    /**
     * On a success response the file's id becomes the stored id; otherwise the file is overwritten
     * with the current stored id, so file and preferences match either way.
     */
    private void validateSession(final String uid) {
        if (!prefs.isUserRegistered()) {
            loginWithUid(uid);
        } else {
            api.updateSession(uid) // Update session server-side
                    .subscribe(new ErrorIgnoringSubscriber<DefaultResponse>() {
                        @Override
                        public void onSuccess(DefaultResponse response) {
                            if(response.isSuccess()) {
                                prefs.setUid(uid);
                            } else {
                                resetSession(prefs.getSessionId());
                            }
                        }
                    });
        }
    }

    private void loginWithUid(final String uid) {
        // Kept so the original id can be restored if the hello response brings its own uid.
        final String sessionId = prefs.getSessionId(); // Hold original session UID in memory
        prefs.setUid(uid);
        api.loadHello()
                .subscribe(new ErrorIgnoringSubscriber<HelloResponse>() {
                    @Override
                    public void onSuccess(HelloResponse response) {
                        String url =  response.getGiftCardPopUpGifUrl();
                        prefs.setPreviewUrl(url);

                        if (url != null) {
                            imageLoader.preloadUrl(url);
                        }

                        // An empty uid in the response keeps the file's id and loads the user. A
                        // non-empty uid restores the original id in preferences and in the file.
                        // The rollback lives only in onSuccess, so if hello never succeeds the
                        // file's id stays set.
                        if (hasNoUid(response)) {
                            loadUser();
                        } else {
                            prefs.setUid(sessionId);
                            resetSession(sessionId);
                        }
                    }
                });
    }

    private void loadUser() {
        api.getUser()
                .subscribe(new ErrorIgnoringSubscriber<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The user is stored before UserLoaded is posted, so subscribers that read
                        // preferences see the new user.
                        prefs.setUser(user);
                        bus.post(new Payloads.UserLoaded());
                    }
                });
    }

    private boolean hasNoUid(HelloResponse response) {
        return TextUtils.isEmpty(response.getUid());
    }
}
