/*
 * Builds a dropdown with US and UK buttons, each showing a flag. A tap sets LocaleManager's
 * locale, refreshes which flag is visible, and then calls an optional per-button listener. show()
 * sets those listeners to dismiss the PopupWindow, which it anchors below a given view.
 */
package com.pelvobex.lib.locale;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvobex.lib.R;

import java.util.Locale;

/**
 * Renders a popup that includes country localization options
 */
public class LocaleSwitcherPopup {

    private View rootView;
    private LinearLayout ukButton, usButton;
    private ImageView usFlag, ukFlag;
    private View.OnClickListener usListener, ukListener;

    public LocaleSwitcherPopup(Context context) {
        // The layout is inflated with no parent, so its root layout params are ignored, and show()
        // sets the width and height on the PopupWindow instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.locale_switcher_popup, null);
        usButton = (LinearLayout) rootView.findViewById(R.id.us_button);
        ukButton = (LinearLayout) rootView.findViewById(R.id.uk_button);
        usFlag = (ImageView) rootView.findViewById(R.id.us_flag);
        ukFlag = (ImageView) rootView.findViewById(R.id.uk_flag);
        // The flag shown first reflects the locale in effect when the popup is built.
        updateFlags();

        usButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is set before updateFlags, so LocaleUtils.isUkLocale already reads
                // Locale.UK or Locale.US when the flag is chosen. The extra listener runs last,
                // after the flag has been updated.
                LocaleManager.getInstance().setLocale(Locale.US);
                updateFlags();
                // The listeners are attached after construction, so they can still be null when a
                // button is tapped.
                if(usListener != null) {
                    usListener.onClick(v);
                }
            }
        });
        ukButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleManager.getInstance().setLocale(Locale.UK);
                updateFlags();
                if(ukListener != null) {
                    ukListener.onClick(v);
                }
            }
        });
    }
    View getView() {
        return rootView;
    }

    private void updateFlags() {
        // Exactly one flag is visible at a time, and every locale other than Locale.UK shows the
        // US flag.
        if(LocaleUtils.isUkLocale()) {
            usFlag.setVisibility(View.GONE);
            ukFlag.setVisibility(View.VISIBLE);
        } else {
            usFlag.setVisibility(View.VISIBLE);
            ukFlag.setVisibility(View.GONE);
        }
    }

    void setUsClickListener(View.OnClickListener usClickListener) {
        this.usListener = usClickListener;
    }
    void setUkClickListener(View.OnClickListener ukClickListener) {
        this.ukListener = ukClickListener;
    }

    /**
     * Call to show the localization switcher popup
     * @param owner - UI that popup will show from
     * @param dismissListener - Called when popup has closed
     */
    public static void show(final Activity owner, View anchor, PopupWindow.OnDismissListener dismissListener) {
        final LocaleSwitcherPopup menuView = new LocaleSwitcherPopup(owner);
        final PopupWindow menuPopH = new PopupWindow(owner);
        menuPopH.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopH.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopH.setContentView(menuView.getView());
        menuPopH.setBackgroundDrawable(owner.getDrawable(R.drawable.popup_background));
        menuPopH.setOutsideTouchable(false);
        // A focusable popup takes key input, so the back key can dismiss it.
        menuPopH.setFocusable(true);
        menuPopH.setElevation(8f);
        // The dismiss listeners are attached after the popup is shown. Both calls run
        // synchronously on the UI thread, so no tap can be handled in between.
        menuPopH.showAsDropDown(anchor);
        menuView.setUsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopH.dismiss();
            }
        });
        menuView.setUkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopH.dismiss();
            }
        });

        // dismissListener fires on every dismissal, including those caused by a button tap after
        // the locale has been set.
        menuPopH.setOnDismissListener(dismissListener);
    }
}
