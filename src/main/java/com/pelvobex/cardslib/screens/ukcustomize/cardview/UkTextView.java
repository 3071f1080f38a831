/*
 * Abstract editable text field for one text slot on a card, placed inside a RelativeLayout
 * wrapper. The wrapper's size and position come from a TextAppearance multiplied by
 * CardViewSizing.getScale(). The constructor creates the wrapper before applyAppearance, which
 * sets the wrapper's layout params and position. Taps and long presses report the slot position
 * and post an index event, while the Done action and Back post a reset event. When a current font
 * is set, onDraw draws each line itself, and front text draws non-ASCII runs smaller. Subclasses
 * supply commit, cancel, dependency injection and font sizing.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.BaseMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.misc.payload.Events;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.ukcustomize.TextPositionListener;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.text.AsciiUtils;
import com.pelvobex.cardslib.util.text.FontUtil;
import com.pelvobex.cardslib.util.product.UnitConverter;
import com.pelvobex.cardslib.views.injectedviews.InjectedEditText;

import java.util.List;
import java.util.Objects;

/**
 * Base class for the editable text views on the card.
 */
public abstract class UkTextView extends InjectedEditText {
  private boolean isBeingEdited;
  private String currentFont;
  private String defaultFont;
  private Context context;
  /**
   * Template size before scaling; getMessageSnapshot renders at this size.
   */
  protected int appearanceWidth;
  protected int appearanceHeight;
  /**
   * Wrapper size after scaling by CardViewSizing.getScale().
   */
  private int wrapperWidth;
  private int wrapperHeight;
  private RelativeLayout wrapper;
  protected float scaleFactor = 1f;
  /**
   * Kept in step with setTextColor so that onDraw can paint with it.
   */
  private int textColor = 0xff221e1e;
  private boolean clickEnabled = true;
  private TextPositionListener positionListener;

  public UkTextView(Context context, TextAppearance textAppearance, int position) {
    super(context);

    this.context = context;
    defaultFont = textAppearance.getFont();

    // Must come before applyAppearance, which sets layout params and position on the wrapper.
    ensureWrapper();
    setupEditorActionListener();
    applyAppearance(textAppearance);
    applyTextStyle(textAppearance);
    setupTouchListeners(position);
    initMovementMethod();
  }

  public void setTextPositionSelectedListener(TextPositionListener listener) {
    positionListener = listener;
  }

  @Override
  public void setTextColor(int color) {
    super.setTextColor(color);
    // A color of 0 makes onDraw return without drawing any text.
    textColor = color;
  }

  public boolean setIsBeingEdited(boolean newValue) {
    isBeingEdited = newValue;
    return isBeingEdited;
  }

  public boolean getIsBeingEdited() {
    return isBeingEdited;
  }

  /**
   * Once removeWrapper has run, callers get the text view itself.
   */
  public View getWrapper() {
    return wrapper == null ? this : wrapper;
  }

  public boolean hasWrapper() {
    return wrapper != null;
  }

  public void removeWrapper() {
    if (wrapper != null) {
      wrapper.removeView(this);
      wrapper = null;
    }
  }

  /**
   * Creates the wrapper once. The view is added to it only when it has no parent, because a view
   * can have just one parent. Clicks on the wrapper hide the keyboard unless the card is sliding.
   */
  public RelativeLayout ensureWrapper() {
    if (wrapper == null) {
      wrapper = new RelativeLayout(getContext());
      wrapper.setId(generateViewId());
      RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      wrapper.setLayoutParams(wrapperParams);
      wrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!UkCardView.isSliding()) {  bus.post(new Events.HideKeyboard()); }
        }
      });
      if (getParent() == null) { wrapper.addView(this); }
    }
    return wrapper;
  }

  public abstract void onTextCommitted();

  public abstract void onTextCancelled();

  public abstract void injectDependencies();

  @Override
  protected void onDraw(Canvas canvas) {
    // With no custom font selected, the standard TextView drawing is used.
    if (getCurrentFont() == null || getCurrentFont().isEmpty()) {
      super.onDraw(canvas);
      return;
    }
    try {
      Paint paint = getPaint();
      if (textColor != 0) {
        paint.setColor(textColor);
      } else {
        return;
      }
      Layout textLayout = getLayout();
      String wholeText = getText().toString();
      for (int i = 0; i < textLayout.getLineCount(); i++) {
        int lineStart = textLayout.getLineStart(i);
        int lineEnd = textLayout.getLineEnd(i);
        String text = wholeText.substring(lineStart, lineEnd);
        // Line start plus left padding plus a fixed 4 px nudge.
        float dx = textLayout.getLineLeft(i) + getTotalPaddingLeft() + 4;
        int dy = textLayout.getLineBaseline(i);
        // Only front text gets the baseline shift and the smaller non-ASCII runs; other subclasses
        // draw each line as it is.
        if (this instanceof UkFrontTextView) {
          boolean textContainsNonAsciiChars = AsciiUtils.containsNonAscii(text);
          float originalTextSize = getTextSize();
          int baseLineOffset = 0;
          if (Objects.equals("fonts/K-Type-PosterSans.otf", getCurrentFont())) {
            // this font needs its baseline shifted down
            baseLineOffset = (int)getTextSize() / 10;
          }
          if (textContainsNonAsciiChars) {
            List<int[]> asciiRanges = AsciiUtils.splitByAscii(text);
            Rect r = new Rect();
            // each range is {start, end (inclusive), isAscii}
            for (int[] asciiRange : asciiRanges) {
              boolean isAscii = asciiRange[2] == 1;
              if (!isAscii) {
                paint.setTextSize(originalTextSize * 4 / 5);
              } else {
                paint.setTextSize(originalTextSize);
              }
              // Range ends are inclusive, hence the + 1; the measured run width then advances dx
              // for the next run. E.g. {0, 3, 1} draws characters 0 to 3 at full size.
              paint.getTextBounds(text, asciiRange[0], asciiRange[1] + 1, r);
              canvas.drawText(text.substring(asciiRange[0], asciiRange[1] + 1), dx, dy + getTotalPaddingTop() + baseLineOffset, paint);
              dx += r.width();
            }
            // The paint belongs to the TextView, so its size must be restored for later measuring
            // and drawing.
            paint.setTextSize(originalTextSize);
          } else {
            canvas.drawText(text, dx, dy + getTotalPaddingTop() + baseLineOffset, getPaint());
          }
        } else { canvas.drawText(text, dx, dy + getTotalPaddingTop(), getPaint()); }
      }
    } catch (Exception e) {
      super.onDraw(canvas);
    }
  }


  private void initMovementMethod() {
    setMovementMethod(TapMovementMethod.getInstance());
  }

  /**
   * Shared single instance installed on every text view. onTouchEvent returns true for every
   * event, so touches never move the cursor or select text.
   */
  public static class TapMovementMethod extends BaseMovementMethod {
    private static TapMovementMethod instance;
    private TapMovementMethod() {}

    public static TapMovementMethod getInstance() {
      if (null == instance) {
        synchronized(TapMovementMethod.class) {
          if (null == instance) {
            instance = new TapMovementMethod();
          }
        }
      }
      return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      int action = event.getAction();
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
      }
      return true;
    }
  }

  public Bitmap getMessageSnapshot() {
    // Renders the wrapper at the unscaled template size.
    return ViewHelper.createScaledBitmap(getWrapper(), appearanceWidth, appearanceHeight);
  }

  private void setupTouchListeners(final int position) {
    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // position is the slot index; a long press reports it just as a tap does.
        if (positionListener != null) { positionListener.onPositionSelected(position); }
        // if not in edit mode
        if (!UkTextView.this.hasFocus() && !CardViewSizing.enabled) {
          CardViewSizing.layoutMargin = position;
          bus.post(new UkEvents.IndexEvent(891));
        }
        // The long press is left unconsumed.
        return false;
      }
    });

    setOnTouchListener(new OnTouchListener() {

      private float downX;
      private float downY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // With clicks disabled, every touch is consumed here and never reaches the text field.
        if (clickEnabled) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
          } else if (MotionEvent.ACTION_UP == event.getAction()) {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            int slop = vc.getScaledTouchSlop();
            // Movement beyond the touch slop, or a card that is sliding, marks a drag rather than
            // a tap.
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop
                || UkCardView.isSliding()) {
              // cancel click
            } else {
              if (positionListener != null) { positionListener.onPositionSelected(position); }
              // if not in edit mode
              if (!UkTextView.this.hasFocus() && !CardViewSizing.enabled) {
                CardViewSizing.layoutMargin = position;
                bus.post(new UkEvents.IndexEvent(891));
              }
            }
          }
          // Not consumed, so the text field still gets the touch for its own handling.
          return false;
        } else { return true; }
      }
    });
  }

  private void setupEditorActionListener() {
    setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done posts a reset and consumes the action; other actions get default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          bus.post(new UkEvents.ResetEvent());
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Lays the text out again at the view's current width and compares the height. A view of height
   * 0, not yet measured, never counts as overflowing.
   */
  protected boolean isTextOverflowing(UkTextView view) {
    TextPaint textPaint = view.getPaint();
    String text = String.valueOf(view.getText());
    Layout.Alignment textAlignment = Layout.Alignment.ALIGN_NORMAL;
    StaticLayout textLayout = new StaticLayout(text, textPaint, view.getWidth(), textAlignment, 1, 0, true);

    float textHeight = textLayout.getHeight();
    float textWidth = textLayout.getWidth();

    return (view.getHeight() != 0 && textHeight > view.getHeight());
  }

  public int getWrapperWidth() {
    return wrapperWidth;
  }

  public int getWrapperHeight() {
    return wrapperHeight;
  }

  protected void applyAppearance(TextAppearance textAppearance) {
    // E.g. a 400-unit template width at scale 1.5 gives a 600 px wrapper.
    wrapperWidth = (int) (textAppearance.getWidth() * getSnapiScaleFactor());
    wrapperHeight = (int) (textAppearance.getHeight() * getSnapiScaleFactor());

    RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(wrapperWidth, wrapperHeight);
    wrapper.setLayoutParams(wrapperParams);

    // The text spans the wrapper's width, wraps its height and is centered inside the wrapper.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    setLayoutParams(params);

    wrapper.setX(textAppearance.getPositionX() * getSnapiScaleFactor());
    wrapper.setY(textAppearance.getPositionY() * getSnapiScaleFactor());

    appearanceWidth = textAppearance.getWidth();
    appearanceHeight = textAppearance.getHeight();
  }

  protected void applyTextStyle(TextAppearance textAppearance) {
    setImeOptions(EditorInfo.IME_ACTION_DONE);
    setBackground(null);
    setSingleLine(true);
    setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    setHorizontallyScrolling(false);
    setPadding(0, 0, 0, 0);
    setIncludeFontPadding(false);

    setText(textAppearance.getReplacementText());
    // Sets the text again as a SPANNABLE buffer, the type the movement method's onTouchEvent
    // receives.
    setText(getText(), BufferType.SPANNABLE);

    SincerelyApp app = SincerelyApp.getInstance();
    Typeface tf = FontUtil.findTypeface(app.getAssets(), textAppearance.getFont());
    setTypeface(tf);

    // Pixel units keep the already scaled size from being scaled again for density; the scaled
    // size is also stored under a tag for later lookup.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textAppearance.getTextSize() * getSnapiScaleFactor());
    setTag(AppResources.Id.original_text_size, textAppearance.getTextSize() * getSnapiScaleFactor());
    // Tracking of 0 leaves the letter spacing unchanged.
    if (textAppearance.getTextTracking() != 0) { setLetterSpacing(UnitConverter.fromThousandths(textAppearance.getTextTracking())); }
    setGravity(textAppearance.getAlignment().getGravity());
  }

  protected float getSnapiScaleFactor() {
    return CardViewSizing.getScale();
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Only the key-up of Back posts a reset and is consumed; the key-down and every other key go
    // to the default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        bus.post(new UkEvents.ResetEvent());
        return true;
      }
    }
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  public void setClickEnabled(boolean enabled) {
    clickEnabled = enabled;
  }

  // Font selection ==============================================================================

  public abstract void applyFontSize(String font, float cardSize);

  /**
   * Only shows the keyboard for this field.
   */
  public void applyFontBounds() {
    DeviceUtils.showKeyboard(context, this);
  }

  public String getCurrentFont() {
    return currentFont;
  }

  public void setCurrentFont(String currentFont) {
    this.currentFont = currentFont;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The wrapper is enabled or disabled with the field, so its click handler follows the same
    // state.
    if (wrapper != null) { wrapper.setEnabled(enabled); }
  }

  public String getDefaultFont() {
    return defaultFont;
  }

  public int getTextAppearanceHeight() {
    return appearanceHeight;
  }

  public int getTextAppearanceWidth() {
    return appearanceWidth;
  }
}
