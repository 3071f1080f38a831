/*
 * Wraps Google Cloud Messaging registration in an RxJava Observable, reads a stored registration
 * id from SharedPreferences, and checks whether Google Play services can be used. registerForGCM
 * does the blocking network call on the computation scheduler and delivers the id on the main
 * thread. getRegistrationId only reads the value stored under PROPERTY_REG_ID, and nothing here
 * writes it.
 */
package com.pelvobex.lib.util.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelvobex.lib.RequestCode;
import com.pelvobex.lib.util.android.LogUtil;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Utility class for GCM related work Contains {@link GCMUtil#registerForGCM(Context, String)} and
 * {@link GCMUtil#getRegistrationId(Context, String)}
 */
public class GCMUtil
{
    /**
     * Key for the registration id inside the caller-named preferences file; whatever writes that
     * file must use this exact spelling.
     */
    private static final String PROPERTY_REG_ID = "gcm_registratrion_id";

    public static Observable<String> registerForGCM(final Context context, final String senderID)
    {
        // Runs once per subscription, so each subscriber triggers a separate register call.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>()
          {
              @Override
              public void call(Subscriber<? super String> subscriber)
              {
                  String regId = "";
                  GoogleCloudMessaging mGcm = GoogleCloudMessaging.getInstance(context);
                  try
                  {
                      // Blocking network call; on IOException regId stays empty, and the stream
                      // still emits that empty string and completes instead of calling onError, so
                      // subscribers must treat an empty value as failure.
                      regId = mGcm.register(senderID);
                      LogUtil.logDebug(GCMUtil.class, "GCM registration id obtained." + regId);
                  }
                  catch (IOException ioe)
                  {
                      LogUtil.logError(GCMUtil.class, "GCM registration id failed!" + ioe, ioe);
                  }

                  // Skips emission when the subscriber left during the blocking call.
                  if (!subscriber.isUnsubscribed())
                  {
                      subscriber.onNext(regId);
                      subscriber.onCompleted();
                  }
              }
          }
        );

        // subscribeOn moves the blocking work off the caller's thread; observeOn brings onNext
        // back to the Android main thread for UI work.
        return observable.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    public static String getRegistrationId(Context context, String prefFileName)
    {
        final SharedPreferences prefs = context.getSharedPreferences(
          prefFileName, Context.MODE_PRIVATE
        );
        // An empty result means no id is stored in that preferences file.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty())
        {
            LogUtil.logError(GCMUtil.class, "Registration not found.");
            registrationId = "";
        }
        return registrationId;
    }

    // Checks if Play services are available; otherwise shows an error dialog or finishes the activity.
    public static boolean checkPlayServices(Activity context)
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // The error dialog's outcome comes back to the activity under
        // RequestCode.PLAY_SERVICES_RESOLUTION_REQUEST; both failure paths return false.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                  RequestCode.PLAY_SERVICES_RESOLUTION_REQUEST
                ).show();
            }
            else
            {
                LogUtil.logDebug(GCMUtil.class, "This device is not supported.");
                context.finish();
            }
            LogUtil.logDebug(GCMUtil.class, "No Play-Service available");
            return false;
        }
        else
        {
            LogUtil.logDebug(GCMUtil.class, "Play-Service available");
        }

        return true;
    }
}
