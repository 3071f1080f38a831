/*
 * Measures the soft-keyboard height with a transparent popup that is zero pixels wide and full
 * height, and reports the height to a listener. The popup resizes with the input method. On each
 * layout pass of its content, the bottom of its visible frame is subtracted from the display
 * height, and the result is passed to the listener with the current orientation. showPopup must be
 * called once the activity's content view is attached. release clears the listener and dismisses
 * the popup.
 */
package com.pelvobex.cardslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelvobex.cardslib.AppResources;

/**
 * Zero-width popup that measures the soft keyboard height and reports it to a listener.
 */
public class KeyboardHeightPopup extends PopupWindow {

    private KeyboardChangeListener listener;

    private Activity activity;

    // parent view on which popup window will be anchored
    private View anchorView;
    private View popupView;

    private int portraitHeight, landscapeHeight;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(AppResources.Layouts.popup_keyboard_height, null, false);
        setContentView(popupView);

        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED makes the popup's window shrink when the
        // keyboard opens, which is what the layout listener observes.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering the activity, while the MATCH_PARENT height
        // lets it span the screen so the keyboard can shrink it.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    notifyKeyboardState();
                }
            }
        });
    }

    public void showPopup() {
        // Showing requires a window token on the content view. Called before the view is attached,
        // this does nothing, so it must be called again later.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void release() {
        this.listener = null;
        dismiss();
    }

    public void setListener(KeyboardChangeListener listener) {
        this.listener = listener;
    }

    private void notifyKeyboardState() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int screenHeight = screenSize.y;
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation = getOrientation();

        // For example, a 1920-pixel display whose visible frame ends at 1200 gives a keyboard
        // height of 720. With the frame reaching 1920, the height is 0 and is reported as hidden.
        int keyboardHeight = screenHeight - rect.bottom;

        if (keyboardHeight == 0) {
            dispatchKeyboardChange(0, orientation);
        } else {

            // Nonzero heights are also kept per orientation, in portraitHeight or landscapeHeight.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = keyboardHeight;
                dispatchKeyboardChange(keyboardHeight, orientation);
            } else {
                landscapeHeight = keyboardHeight;
                dispatchKeyboardChange(keyboardHeight, orientation);
            }
        }

    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void dispatchKeyboardChange(int height, int orientation) {
        if (listener != null) {
            listener.onKeyboardChanged(height, orientation);
        }
    }
}
