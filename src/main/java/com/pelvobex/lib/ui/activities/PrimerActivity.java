/*
 * Supplies the first-run preference, splash layout and target intents to
 * AbstractPrimerWelcomeActivity, leaving the splash layout and the main and first-run activity
 * classes to subclasses. On creation it injects the API client and session and requests a uid from
 * the server when the session has none. It also logs an analytics screen event built from the
 * session profile.
 */
package com.pelvobex.lib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.peltavio.activity.AbstractPrimerWelcomeActivity;
import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.mixpanel.Params;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.HelloResponse;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.thirdparty.MixPanelUtil;

import javax.inject.Inject;

import rx.Observer;

public abstract class PrimerActivity extends AbstractPrimerWelcomeActivity {

    public static final String SHOULD_SHOW_NUX_PREF_KEY = "should_show_nux";

    @Inject
    ApiClient mApiClient;

    @Inject
    Session mSession;



    @Override
    protected boolean isFirstTimeStart() {
        // A missing preference reads as true, so a fresh install counts as a first start.
        return SharedPrefs.getBoolean(SHOULD_SHOW_NUX_PREF_KEY, true);
    }

    @Override
    protected int getSplashLayoutResId() {
        return getSplashLayout();
    }

    @Override
    protected Intent getNativeWelcomeIntent() {
        return new Intent(SincerelyApplication.getInstance().getApplicationContext(),
                getNuxActivityClass());
    }

    @Override
    protected Intent getMainAppIntent() {
        return new Intent(SincerelyApplication.getInstance().getApplicationContext(),
                getMainActivityClass());
    }

    protected abstract int getSplashLayout();

    private void getUid(){
        Observer<HelloResponse> helloObserver = new Observer<HelloResponse>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e("PrimerActivity", "hello request failed, session has no uid", e);
            }

            @Override
            public void onNext(HelloResponse helloResponse) {
                // The uid is stored asynchronously. If the request fails the session stays without
                // one, and the next onCreate asks again.
                mSession.setUid(helloResponse.getUid());
            }
        };
        mApiClient.hello().subscribe(helloObserver);
    }


    protected abstract Class getMainActivityClass();

    protected abstract Class getNuxActivityClass();





    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injection must come before mSession and mApiClient are read below; both fields stay null
        // until this call.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);

        Profile profile = mSession.getProfile();
        // The server is asked only when no uid is stored yet.
        if (TextUtils.isEmpty(mSession.getUid())) {
            getUid();
        }

        String token = ResHelper.getStringByResId(R.string.mixpanel_token);
        Params properties = MixPanelUtil.makeParamsFromProfile(SincerelyApplication.getInstance(), profile, token);
        MixPanelUtil.logScreenTransition(MixPanelUtil.createMixPanelFromParams(getApplicationContext(), properties),
                "View: NUX", "Yes");
    }

}
