/*
 * Shares a fixed orange-branded message from string resources by email, SMS, Twitter or Facebook,
 * and supplies the orange theme color. It matches the blue variant except that the email and SMS
 * intents start in a new task and the tweet uses its own string. Each method builds its intent or
 * dialog at call time and keeps no state. Failures are ignored, apart from a failed Twitter
 * launch, which finishes the calling activity.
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

public class OrangeShareTarget implements ShareTarget {

  @Override public void shareByEmail(Activity activity) {
    String subject = ResourceHelper.getString(R.string.share_orange_email_subject);
    String url = ResourceHelper.getString(R.string.share_orange_message);

    try {
      Uri data = Uri.parse("mailto:");
      Intent intent = new Intent(Intent.ACTION_SENDTO, data);
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, url);
      // FLAG_ACTIVITY_NEW_TASK starts the email app in its own task rather than on top of the
      // calling activity's task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      activity.startActivity(intent);
    } catch (Exception ignored) {
    }
  }

  @Override public void shareBySms(Activity activity) {
    String url = ResourceHelper.getString(R.string.share_orange_message);

    try {
      Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
      smsIntent.putExtra("sms_body", url);
      // The same new-task flag applies to the SMS app. The smsto: URI carries no number, so only
      // the body is filled in.
      smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(smsIntent);
    } catch (Exception ignored) {
    }
  }

  @Override public void shareOnTwitter(Activity activity) {
    // Tweets use their own string resource, not the message that email and SMS use.
    String url = ResourceHelper.getString(R.string.share_orange_tweet);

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
      // If the intent could not be built or started, the calling activity is finished.
      activity.finish();
    }
  }

  @Override public void shareOnFacebook(Activity activity) {
    String imageUrl = ResourceHelper.getString(R.string.share_image_url);
    String linkUrl = ResourceHelper.getString(R.string.share_orange_facebook_message);
    ResourceHelper.getString(R.string.share_orange_account_id);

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

      // Nothing is shown when link content is unsupported; the image URL resource becomes the link
      // and the Facebook message becomes the quote.
      if (ShareDialog.canShow(ShareLinkContent.class)) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(imageUrl))
            .setQuote(linkUrl)
            .build();

        shareDialog.show(content);
      }
    } catch (Exception ignored) {
    }
  }

  @Override public String getColor() {
    return "#ff8c00";
  }
}
