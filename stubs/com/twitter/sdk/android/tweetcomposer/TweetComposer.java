/*
 * Stand-in for Twitter's tweet-composer library (com.twitter.sdk.android:tweet-composer), which
 * Maven Central does not serve. Only the members the share screens call: the Builder makes the
 * web intent that opens the tweet form with the text filled in.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text).build();
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
