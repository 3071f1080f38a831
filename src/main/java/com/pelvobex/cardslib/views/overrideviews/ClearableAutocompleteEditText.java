/*
 * Autocomplete text field that shows a clear icon in its left or right compound-drawable slot
 * while it has focus and holds text, and empties the text when that icon is tapped. It installs
 * itself as its own touch and focus listener and text watcher, passing events on to listeners set
 * from outside. The icon is captured from the chosen slot, or a default dot, and swapped in and
 * out of that slot by setClearIconVisible.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.pelvobex.libcommons.views.text.EditTextWatcher;

public class ClearableAutocompleteEditText extends AppCompatAutoCompleteTextView
      implements View.OnTouchListener, View.OnFocusChangeListener, EditTextWatcher.OnTextChangedListener {
   public interface OnClearListener {
      void onClear();
   }

   public enum IconLocation {
      LEFT(0), RIGHT(2);

      final int idx;

      IconLocation(int idx) {
         this.idx = idx;
      }
   }

   private OnClearListener listener;
   private Drawable icon;
   private View.OnTouchListener touchListener;
   private OnFocusChangeListener focusChangeListener;
   private IconLocation iconLocation = IconLocation.RIGHT;

   public ClearableAutocompleteEditText(Context context) {
      super(context);
      init();
   }

   public ClearableAutocompleteEditText(Context context, AttributeSet attrs) { super(context, attrs);
      init();
   }

   public ClearableAutocompleteEditText(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init();
   }

   public void setListener(OnClearListener listener) {
      this.listener = listener;
   }

   public void setIconLocation(IconLocation iconLocation) {
      this.iconLocation = iconLocation;
      onFocusGained();
   }

   @Override public void setOnTouchListener(OnTouchListener l) {
      // Stores the outside listener instead of installing it, so this class stays installed and
      // forwards from onTouch.
      touchListener = l;
   }

   @Override public void setOnFocusChangeListener(OnFocusChangeListener f) {
      focusChangeListener = f;
   }

   @Override 
   public boolean onTouch(View view, MotionEvent touchEvent) {
      final Drawable x = getDisplayedDrawable();
      if (x != null) {
         final int relX = (int) touchEvent.getX();
         final int relY = (int) touchEvent.getY();
         // Hit box for the icon: on the right with width 400, right padding 16 and a 48-pixel icon
         // it spans x 336 to 400; on the left it spans 0 to left padding plus icon width.
         final int leftBound = iconLocation == IconLocation.LEFT ? 0 : getWidth() - getPaddingRight() - icon.getIntrinsicWidth();
         final int rightBound = iconLocation == IconLocation.LEFT ? getPaddingLeft() + icon.getIntrinsicWidth() : getWidth();
         final boolean tappedX = relX >= leftBound && relX <= rightBound
               && relY >= 0 && relY <= (getBottom() - getTop());
         // Every action inside the box is consumed, down and move included, so the outside
         // listener never sees them; only the up clears the text and notifies.
         if (tappedX) {
            if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
               setText("");
               if (listener != null) {
                  listener.onClear();
               }
            }
            return true;
         }
      }
      if (touchListener != null) {
         return touchListener.onTouch(view, touchEvent);
      }
      else return false;
   }

   public static boolean isEmpty(CharSequence str) {
      return (str == null || str.length() == 0);
   }

   public static boolean isNotEmpty(CharSequence str) {
      return !isEmpty(str);
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) 
   {
         // Showing the icon depends on the text only while focused; losing focus always hides it.
         if (hasFocus) {
            setClearIconVisible(isNotEmpty(getText()));
         } else {
            setClearIconVisible(false);
         }
         if (focusChangeListener != null)
            focusChangeListener.onFocusChange(view, hasFocus);
      }

   @Override
   public void onTextChanged(EditText view, String text)
   {
      if (this.isFocused()) {
         setClearIconVisible(isNotEmpty(text));
      }
   }

   @Override
   public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
      super.setCompoundDrawables(left, top, right, bottom);
      onFocusGained();
   }

   private void init() {
      // Calls go to super so the overrides, which only store outside listeners, do not swallow
      // this class's own registration.
      super.setOnTouchListener(this);
      super.setOnFocusChangeListener(this);
      addTextChangedListener(new EditTextWatcher(this, this));
      onFocusGained();
      setClearIconVisible(false);
   }

   private void onFocusGained() {
      icon = null;
      // If this runs from the superclass constructor, iconLocation is still null because field
      // initializers run after super(); the check and the dot fallback cover that call, and init
      // runs it again.
      if (iconLocation != null)
          icon = getCompoundDrawables()[iconLocation.idx];

      // we didn't specify an icon? then just use a dot
      if (icon == null) {
         icon = getResources().getDrawable(android.R.drawable.presence_offline);
      }
      icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
   
      // Keeps the field tall enough for the icon, e.g. padding 8 + icon 48 + padding 8 gives a
      // minimum height of 64.
      int minHeight = getPaddingTop() + icon.getIntrinsicHeight() + getPaddingBottom();
      if (getSuggestedMinimumHeight() < minHeight)
         setMinimumHeight(minHeight);      
   }

   private Drawable getDisplayedDrawable() {
      return iconLocation != null ? getCompoundDrawables()[iconLocation.idx] : null;
   }

   protected void setClearIconVisible(boolean visible)   
   {
      Drawable[] cd = getCompoundDrawables();
      boolean wasVisible = getDisplayedDrawable() != null;
      if (visible != wasVisible) {
         Drawable x = visible ? icon : null;
         // Goes to super, bypassing the override, so hiding does not recapture the now empty slot
         // and replace the stored icon with the default dot.
         super.setCompoundDrawables(iconLocation == IconLocation.LEFT ? x : cd[0],
                                    cd[1],
                                    iconLocation != IconLocation.RIGHT ? cd[2] : x,
                                    cd[3]);
      }
   }
}
