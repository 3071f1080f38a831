/*
 * Dagger module that supplies app-wide singletons: the Application, a Retrofit request
 * interceptor, analytics parameters built from the session profile, and a RenderScript context. It
 * includes SincerelyModule, which provides the Session these methods take. The interceptor reads
 * the session each time a request is made, while the other values are built once per component.
 */
package com.pelvobex.android.ink;

import android.app.Application;
import android.support.v8.renderscript.RenderScript;
import android.text.TextUtils;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyModule;
import com.pelvobex.lib.model.AssetDesign;
import com.pelvobex.lib.model.Profile;
import com.pelvobex.lib.model.mixpanel.Params;
import com.pelvobex.lib.network.model.request.BareMinimumRequest;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.network.NetworkUtil;
import com.pelvobex.lib.util.thirdparty.MixPanelUtil;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;

@SuppressWarnings("UnusedDeclaration")
@Module(
        includes = SincerelyModule.class
)
public class InkModule {
    /**
     * Held from construction so the providers and the interceptor can use the app instance as both
     * Application and context.
     */
    private InkApp mInkApp;

    public InkModule(InkApp inkApp) {
        mInkApp = inkApp;
    }

    @Provides @Singleton Application provideApplication() {
        return mInkApp;
    }

    /**
     * The returned interceptor is shared, but the code inside intercept runs for every outgoing
     * request.
     */
    @Provides @Singleton RequestInterceptor provideHeaders(final Session session) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The uid is read from the session on each request, so a change of uid applies to
                // the next request without rebuilding the interceptor.
                BareMinimumRequest bmr = NetworkUtil.getBareMinimumRequest(session.getUid());
                // The uid parameter is omitted when empty or null; type, appversion, app, design
                // and scale are always added.
                if (!TextUtils.isEmpty(bmr.getUid()))
                    request.addQueryParam("uid", bmr.getUid());
                request.addQueryParam("type", bmr.getType());
                request.addQueryParam("appversion", bmr.getAppversion());
                request.addQueryParam("app", bmr.getApp());
                request.addQueryParam("design", String.valueOf(AssetDesign.PHONE.getId()));
                request.addQueryParam("scale", String.valueOf(DeviceUtil.getDeviceDensity(mInkApp)));
            }
        };

        return requestInterceptor;
    }

    @Provides @Singleton Params provideMixPanelParams(final Session session) {
        Profile profile = session.getProfile();

        String token = ResHelper.getStringByResId(R.string.mixpanel_token);

        // Uses the static InkApp instance rather than the module's field as the context.
        Params params = MixPanelUtil.makeParamsFromProfile(InkApp.getInstance(), profile, token);

        return params;
    }


    @Provides @Singleton RenderScript provideRenderScript(Application application){
        return RenderScript.create(application);
    }

}
