/*
 * Draws a vertical button, an ImageView over a centered TextView, and handles presses with its own
 * touch listener rather than the view's click handling. setup only stores the images, title and
 * listener; nothing is shown until update() runs, which the listener also calls on every press
 * change. A click reaches the listener only when the finger lifts inside the button.
 * getButtonHorzontalSpace measures the title text that update last put in the view.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu bar button: its image over its title. It shows the pressed image while touched.
 */
public class WDMenuViewButton extends LinearLayout {

    public interface ButtonClickListener {

        void onButtonClick(WDMenuViewButton button);
    }

    public final TextView titleView;
    private final ImageView iconView;
    private Bitmap icon;
    private Bitmap selectedIcon;
    private String title;
    private boolean enable = true;
    private boolean pressed = false;
    private ButtonClickListener clickListener;

    public WDMenuViewButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        // Returns true for every event, so the button consumes the whole gesture. While disabled
        // it swallows touches with no pressed image and no click.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enable) {
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        update();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Touch coordinates are relative to the view, so on a 100 px wide button x
                        // must fall between 0 and just under 100. Lifting outside clears the
                        // pressed image but fires no click.
                        boolean inside = event.getX() >= 0 && event.getX() < v.getWidth()
                                && event.getY() >= 0 && event.getY() < v.getHeight();
                        pressed = false;
                        update();
                        if (inside && clickListener != null) {
                            clickListener.onButtonClick(WDMenuViewButton.this);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        update();
                        break;
                }
                return true;
            }
        });
    }

    public void setup(Bitmap icon, String title, Bitmap selectedIcon, ButtonClickListener listener) {
        this.icon = icon;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.clickListener = listener;
    }

    /**
     * A disabled button is drawn at 40% opacity, and enabling it restores full opacity.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        setAlpha(enable ? 1f : 0.4f);
    }

    public void update() {
        // While pressed with no selected icon given, the plain icon stays.
        Bitmap shown = pressed && selectedIcon != null ? selectedIcon : icon;
        iconView.setImageBitmap(shown);
        titleView.setText(title == null ? "" : title);
    }

    /**
     * The width the button needs: the wider of its image and its title.
     */
    public int getButtonHorzontalSpace() {
        int iconWidth = icon == null ? 0 : icon.getWidth();
        // Measures the text already in titleView, so before the first update() it measures the
        // empty initial text.
        int textWidth = (int) Math.ceil(titleView.getPaint().measureText(titleView.getText().toString()));
        // An icon 48 px wide and a title measuring 60.3 px give ceil 61, so the result is 61. With
        // no icon and an empty title the result is 1, never 0.
        return Math.max(1, Math.max(iconWidth, textWidth));
    }
}
