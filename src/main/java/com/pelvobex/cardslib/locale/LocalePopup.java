/*
 * Shows a dropdown PopupWindow offering the US and UK locales, with a check mark on the active
 * one. Tapping an option first switches LocaleManager, then refreshes the checks, then runs an
 * optional outside listener. show() installs outside listeners that dismiss the window, so the
 * caller's OnDismissListener learns when a choice is made.
 */
package com.pelvobex.cardslib.locale;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvobex.cardslib.AppResources;

import java.util.Locale;

public class LocalePopup {

  private View rootView;
  private LinearLayout usOption;
  private LinearLayout ukOption;
  private ImageView usCheck;
  private ImageView ukCheck;
  private View.OnClickListener usClickListener;
  private View.OnClickListener ukClickListener;

  public LocalePopup(Context context) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflated with a null parent, so the root's layout params are dropped; the PopupWindow width
    // and height set in show() decide the size.
    rootView = layoutInflater.inflate(AppResources.Layout2.popup_locale, null);

    usOption = (LinearLayout) rootView.findViewById(AppResources.Id.ll_us);
    ukOption = (LinearLayout) rootView.findViewById(AppResources.Id.ll_uk);
    usCheck = (ImageView) rootView.findViewById(AppResources.Id.iv_us_check);
    ukCheck = (ImageView) rootView.findViewById(AppResources.Id.iv_uk_check);

    // Runs before any click, so the marks reflect the locale in effect when the popup opens.
    updateChecks();

    usOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // setLocale changes nothing when US is already current, but the checks are refreshed and
        // the outside listener still runs.
        LocaleManager.getInstance()
            .setLocale(Locale.US);
        updateChecks();
        if (usClickListener != null) {
          usClickListener.onClick(v);
        }
      }
    });

    ukOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LocaleManager.getInstance()
            .setLocale(Locale.UK);
        updateChecks();
        if (ukClickListener != null) {
          ukClickListener.onClick(v);
        }
      }
    });
  }

  View getView() {
    return rootView;
  }

  /**
   * Example: when LocaleManager reports Locale.UK, only the UK check shows. Any other locale,
   * including one derived from a non-GB device country, shows the US check.
   */
  private void updateChecks() {
    if (LocaleUtils.isUkLocale()) {
      usCheck.setVisibility(View.GONE);
      ukCheck.setVisibility(View.VISIBLE);
    } else {
      // us is default
      usCheck.setVisibility(View.VISIBLE);
      ukCheck.setVisibility(View.GONE);
    }
  }

  void setUsClickListener(View.OnClickListener listener) {
    usClickListener = listener;
  }

  void setUkClickListener(View.OnClickListener listener) {
    ukClickListener = listener;
  }

  public static void show(Activity activity, View anchor, PopupWindow.OnDismissListener onDismiss) {
    LocalePopup popup = new LocalePopup(activity);
    final PopupWindow window = new PopupWindow(activity);
    window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    window.setContentView(popup.getView());
    window.setBackgroundDrawable(activity.getDrawable(AppResources.Drawable2.bg_popup));
    window.setOutsideTouchable(false);
    window.setFocusable(true);
    window.setElevation(8.0f);
    window.showAsDropDown(anchor);

    // These listeners are attached after showAsDropDown, which works because the fields are read
    // only when an option is tapped.
    popup.setUsClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        window.dismiss();
      }
    });

    popup.setUkClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        window.dismiss();
      }
    });

    // Dismissal after a selection, and any other dismissal, both reach the caller through this
    // listener.
    window.setOnDismissListener(onDismiss);
  }
}
