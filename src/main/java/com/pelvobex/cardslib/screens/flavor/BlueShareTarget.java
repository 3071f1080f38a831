/*
 * Shares a fixed blue-branded message from string resources by email, SMS, Twitter or Facebook,
 * and supplies the blue theme color. Each method reads its resources and builds its own intent or
 * dialog at call time, and keeps no state. Failures are ignored, except that a failed Twitter
 * launch finishes the calling activity.
 */
package com.pelvobex.cardslib.screens.flavor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class BlueShareTarget implements ShareTarget {

  @Override public void shareByEmail(Activity activity) {
    String subject = ResourceHelper.getString(R.string.share_blue_email_subject);
    String url = ResourceHelper.getString(R.string.share_blue_message);

    try {
      // ACTION_SENDTO with a bare mailto: URI lets only email apps handle it, and the recipient is
      // left blank. If no app can handle it, the exception is ignored.
      Uri data = Uri.parse("mailto:");
      Intent intent = new Intent(Intent.ACTION_SENDTO, data);
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, url);

      activity.startActivity(intent);
    } catch (Exception ignored) {
    }
  }

  @Override public void shareBySms(Activity activity) {
    String url = ResourceHelper.getString(R.string.share_blue_message);

    try {
      // The smsto: scheme targets SMS apps, with the body passed in the sms_body extra and no
      // number filled in.
      Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
      smsIntent.putExtra("sms_body", url);
      activity.startActivity(smsIntent);
    } catch (Exception ignored) {
    }
  }

  @Override public void shareOnTwitter(Activity activity) {
    String url = ResourceHelper.getString(R.string.share_blue_message);

    // If the composer builder throws, the intent stays null and the error is only printed before
    // the launch is tried.
    Intent twitterIntent = null;
    try {
      twitterIntent = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(activity)
          .text(url)
          .createIntent();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      activity.startActivity(twitterIntent);
    } catch (Exception ex) {
      // When the Twitter launch fails, the calling activity is finished instead of staying open.
      activity.finish();
    }
  }

  @Override public void shareOnFacebook(Activity activity) {
    String imageUrl = ResourceHelper.getString(R.string.share_image_url);
    String url = ResourceHelper.getString(R.string.share_blue_message);

    try {
      CallbackManager callbackManager = CallbackManager.Factory.create();
      ShareDialog shareDialog = new ShareDialog(activity);
      shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
        @Override public void onSuccess(com.facebook.share.Sharer.Result sharerResult) {
        }

        @Override public void onCancel() {
        }

        @Override public void onError(FacebookException error) {
        }
      });

      // If the link dialog is unsupported, nothing is shown. Otherwise the image URL resource is
      // the shared link and the message resource is the quote.
      if (ShareDialog.canShow(ShareLinkContent.class)) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(imageUrl))
            .setQuote(url)
            .build();

        shareDialog.show(content);
      }
    } catch (Exception ignored) {
    }
  }

  @Override public String getColor() {
    return "#3B6DBE";
  }
}
