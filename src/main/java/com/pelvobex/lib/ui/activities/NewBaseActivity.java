/*
 * Base activity that injects shared services, keeps an event bus registration, and loads app
 * settings at creation. When the session has no uid, a hello request fetches one first and then
 * requests settings. Otherwise settings are requested directly. Settings are saved in the session
 * and may show a startup message dialog. It also tracks the current fragment, which gets the first
 * chance to handle back presses.
 */
package com.pelvobex.lib.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.HelloResponse;
import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.GiftNuxBaseFragment;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.FragmentUtil;
import com.pelvobex.lib.util.android.IntentHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

public class NewBaseActivity extends AppCompatActivity implements BaseFragment.BaseActivityCallback {

    @Inject
    protected Glider mGlider;
    @Inject
    protected ApiClient mApiClient;
    @Inject
    protected Session mSession;
    @Inject
    protected Bus mBus;
    @Inject
    protected MarketingHandler mMarketingHandler;

    /**
     * Null until a fragment reports itself through onNewFragmentReplaced.
     */
    protected BaseFragment mCurrentlySelectedFragment;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on creation of every subclass, clearing the flag whenever any of these
        // activities starts.
        SharedPrefs.putBoolean("should_show_nux", false);

        // Injection must come before the mSession read below; until then, the injected fields are
        // null.
        SincerelyLib.getSincerelyComponent().inject(this);

        if (TextUtils.isEmpty(mSession.getUid())) {
            getUid();
        } else {
            getAppSettings();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop, so subscribers get bus
        // events only while the activity is started.
        mBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    protected void goToFragment(final BaseFragment fragment) {
        FragmentUtil.goToFragment(getSupportFragmentManager(), fragment);
    }

    protected void getAppSettings() {
        final Action1<AppSettings> onNext = new Action1<AppSettings>() {
            @Override
            public void call(final AppSettings appSettings) {
                mSession.setAppSettings(appSettings);
                handleStartUpMessage(appSettings);
            }
        };
        // A failed settings request leaves the session's earlier settings in place and shows
        // nothing.
        final Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
            }
        };
        final Action0 onComplete = new Action0() {
            @Override
            public void call() {
            }
        };

        mApiClient.getAppSettings().subscribe(onNext, onError, onComplete);
    }

    /**
     * With a URL, the OK button of a two-button dialog opens it in a browser. Without a URL, a
     * single message dialog is shown. With no message at all, nothing is shown.
     */
    private void handleStartUpMessage(final AppSettings appSettings) {
        if (!appSettings.hasStartUpMessage()) {
            return;
        }
        final String message = appSettings.getStartupMessage();
        if (appSettings.hasStartUpMessageUrl()) {
            final String url = appSettings.getStartupMessageUrl();
            final DialogInterface.OnClickListener positiveButtonOnlickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            IntentHelper.openBrowserForUrl(NewBaseActivity.this,
                                    url);
                        }
                    };

            DialogFactory.makeDialogWithTwoButtonsOneListener(
                    this, ResHelper
                            .getStringByResId(R.string.shrug_emoji), message,
                    ResHelper.getStringByResId(R.string.ok), ResHelper.getStringByResId
                            (R.string.cancel), positiveButtonOnlickListener
            );
        } else {
            DialogFactory.showDialog(this, ResHelper.getStringByResId(R.string.shrug_emoji),
                    message);
        }

    }

    private void getUid() {
        final Observer<HelloResponse> observer = new Observer<HelloResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                // If hello fails, no uid is stored and settings are not requested. The next
                // onCreate tries again.
                LogUtil.logError(GiftNuxBaseFragment.class, "Hello failed.", e);
            }

            @Override
            public void onNext(final HelloResponse helloResponse) {
                LogUtil.logDebug(
                        GiftNuxBaseFragment.class,
                        "Got response for Hello!" + helloResponse
                                .getUid()
                );
                // The uid is saved before settings are requested, so later creations skip the
                // hello call.
                mSession.setUid(helloResponse.getUid());
                getAppSettings();
            }
        };

        mApiClient.hello().subscribe(observer);
    }


    @Override
    public void onNewFragmentReplaced(final BaseFragment newFragment) {
        mCurrentlySelectedFragment = newFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment can consume the back press by returning true. Only when none is set, or it
        // declines, does default back handling run.
        if (mCurrentlySelectedFragment == null || !mCurrentlySelectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
