/*
 * Shared base for one side of an ink card: a layout holding message fields over a background, plus
 * the scaling between template size and on-screen size. Subclasses call init from their own
 * constructor after setting their fields. init computes the on-screen size from the text width the
 * subclass reports or, for non-customizable sides, from the measured layout. The selected field
 * index, the function state and the animating flag together decide whether a touch selects a field
 * and whether fields are enabled. Accessors expose positions, sizes, text and snapshots of the
 * fields to callers that render or animate the card.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.Orientation;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.view.BackPressCallbackEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract "Card View" class composed of an main image view and a series of edittext messages
 */
public abstract class InkCardSide extends InjectedRelativeLayout {

    protected List<TextAppearance> mTextAppearances = new ArrayList<>();

    /**
     * Message fields in slot order; an index into this list is the position used by every accessor
     * and by mSelectedEditTextPosition.
     */
    protected List<BackPressCallbackEditText> mEditTextMessages = new ArrayList<>();

    protected boolean mIsCustomizeable = true;

    /**
     * Starts at 329, one of the two states in which touching a field selects it.
     */
    protected int mFunctionState = 329;
    protected ProductDetail mProductDetail;
    /**
     * Unscaled dimensions passed to the constructor and never reassigned, so each dimension
     * calculation starts from the same base.
     */
    protected InkProductDimens mOldProductDimens;
    /**
     * Starts equal to the original dimensions and is replaced by the scaled dimensions in
     * initDimens.
     */
    protected InkProductDimens mNewProductDimens;
    /**
     * On-screen size along the short and long edge, set by initDimens or by the layout listener.
     */
    protected int mTrueShortDimen;
    protected int mTrueLongDimen;
    protected int mSelectedEditTextPosition;
    private boolean mIsCardAnimating = false;
    private float mShrunkenScaleFactor;

    /**
     * Does not call init, so a subclass can set what its hooks read before calling it.
     */
    public InkCardSide(Context context, ProductDetail productDetail, InkProductDimens newInkProductDimens, boolean isCustomizeable) {
        super(context);

        mProductDetail = productDetail;
        mOldProductDimens = newInkProductDimens;
        mNewProductDimens = newInkProductDimens;

        mIsCustomizeable = isCustomizeable;
    }

    public InkCardSide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InkCardSide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkCardSide(Context context) {
        super(context);
    }

    /**
     * Base inits calls
     */
    protected void init() {
        // Customizable sides derive their size from the template text width at once; the others
        // wait for layout and read the measured width and height.
        if (mIsCustomizeable) {
            initDimens(0);
        } else {
            ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
                @Override
                public void onGlobalLayout() {
                    Orientation productOrientation = mProductDetail.getOrientation();

                    // Portrait makes the width the short edge; otherwise the width is the long
                    // edge.
                    if (productOrientation == Orientation.PORTRAIT) {
                        mTrueShortDimen = getWidth();
                        mTrueLongDimen = getHeight();
                    } else {
                        mTrueLongDimen = getWidth();
                        mTrueShortDimen = getHeight();
                    }
                }
            });
        }
    }

    protected abstract void initTemplate();

    protected abstract boolean isPortrait();

    protected abstract int getInitialTextWidth(int position);

    /**
     * Create and instantiate the initial Message edit text
     */
    protected abstract void initMessage();

    /**
     * Sets the style for the card side
     *
     * @param style style to apply
     */
    protected abstract void setStyle(Style style);

    protected abstract void setFunctionState(int functionState);

    protected abstract void onIsAnimatingSet(boolean isAnimating);

    protected abstract void editTextClickActions();

    public abstract List<Bitmap> getMessageSnapshots();

    /**
     * Calculate the new dimens
     */
    public void initNewDimensions() {
        // Recomputes for the selected field; with no fields, getSelectedEditText returns null and
        // the position passed is -1.
        initDimens(mEditTextMessages.indexOf(getSelectedEditText()));
    }

    /**
     * Calculate the new ink card dimensions from the given text value based on the text field position
     *
     * @param textFieldPosition position of the text field
     */
    private void initDimens(int textFieldPosition) {
        final Orientation productOrientation = mProductDetail.getOrientation();
        int initialTextWidth = getInitialTextWidth(textFieldPosition);
        // Float division: a long dimension of 900 and a text width of 450 give 2.0, so the side is
        // drawn at twice the original size. The cap stops a narrow text width from inflating the
        // side; 900 over 200 would be 4.5 but is limited to 3.
        float scaleFactor = mOldProductDimens.getLongDimension() / (float) initialTextWidth;
        mNewProductDimens = mOldProductDimens;
        if (scaleFactor > 3.0f) {
            scaleFactor = 3.0f;
        }
        mShrunkenScaleFactor = 1 / scaleFactor;
        // Based on the original dimensions, since mNewProductDimens was just set to them; with a
        // factor of 2.0, a 600 by 900 card becomes 1200 by 1800.
        mTrueShortDimen = Math.round(mNewProductDimens.getShortDimension() * scaleFactor);
        mTrueLongDimen = Math.round(mNewProductDimens.getLongDimension() * scaleFactor);

        int width;
        int height;
        if (productOrientation == Orientation.PORTRAIT) {
            width = mTrueShortDimen;
            height = mTrueLongDimen;
        } else {
            width = mTrueLongDimen;
            height = mTrueShortDimen;
        }
        // Width and height follow the product orientation here, while getTrueDimens follows
        // isPortrait, which a subclass may decide differently.
        mNewProductDimens = new InkProductDimens(width, height, mProductDetail);
    }

    /**
     * Enable the editText views
     *
     * @param status whether to enable or disable it
     */
    public void enableTextEditingForAllViews(boolean status) {
        for (int i = 0; i < mEditTextMessages.size(); i++) {
            EditText et = mEditTextMessages.get(i);
            et.setEnabled(status);
            et.setClickable(status);
        }
    }

    protected void initEditTextClickFocusListeners(final int messagePos, final BackPressCallbackEditText editText) {
        // Every field is enabled first, not only this one.
        enableTextEditingForAllViews(true);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                final int action = ev.getAction();
                if (MotionEvent.ACTION_UP == action) {
                    // A touch selects a field only in state 329 or 891, only while no animation
                    // runs, and only when the field is not yet focused; the event carries no data,
                    // so receivers read the selected position.
                    if ((mFunctionState == 329 || mFunctionState == 891) && !mIsCardAnimating) {
                        if (!editText.hasFocus()) {
                            mSelectedEditTextPosition = messagePos;

                            mBus.post(new OnCardTextClickedEvent());
                        }
                    }
                }
                // Returning false lets the edit text handle the touch as usual, placing the cursor
                // and taking focus.
                return false;
            }
        });
    }

    protected void triggerTextClick() {
        enableTextEditingForAllViews(true);
        // Fields are enabled before focus is requested, since a disabled field cannot take focus.
        DeviceUtil.showVirtualKeyboard(getContext(), getSelectedEditText());
        getSelectedEditText().requestFocus();
    }

    protected BackPressCallbackEditText getSelectedEditText() {
        // Null only when there are no fields; otherwise the stored position must be valid or get
        // throws.
        return mEditTextMessages.isEmpty() ? null : mEditTextMessages.get(mSelectedEditTextPosition);
    }

    public void setIsAnimating(boolean isAnimating) {
        // In state 638, editing stays disabled through and after the animation; in other states
        // fields are disabled while animating and re-enabled when it ends.
        if (mFunctionState != 638) {
            enableTextEditingForAllViews(!isAnimating);
        }

        // The hook runs before the flag is updated, so during the hook mIsCardAnimating still
        // holds the previous value.
        onIsAnimatingSet(isAnimating);
        mIsCardAnimating = isAnimating;
    }

    /**
     * Gets the actual dimens that the card side has on screen
     *
     * @return true dimensions of the card side
     */
    public int[] getTrueDimens() {
        int height;
        int width;
        // Uses the subclass orientation decision to map the short and long edges to width and
        // height.
        if (isPortrait()) {
            height = mTrueLongDimen;
            width = mTrueShortDimen;
        } else {
            width = mTrueLongDimen;
            height = mTrueShortDimen;
        }
        return new int[]{width, height};
    }

    /**
     * Gets the distance from the leftmost point on the screen to the leftmost point of the card side (aka
     * left x translation)
     */
    public float getCenteredXTranslate(int index) {
        float screenWidth = DeviceUtil.getScreenWidth(getContext());
        float trueXTrans = -1;
        EditText editText = getSelectedEditText();

        if (editText != null) {
            // The width comes from the layout params plus padding; with a screen of 1080 and a
            // width of 600 plus padding 40, the free space is 440, and a field at x 300 yields 300
            // - 220 = 80. The result is -1 when there is no field.
            int messageLength = getTextWidth(index) + ResHelper.getDimenPixelSize(R.dimen.content_padding_2);
            float freeSpace = screenWidth - messageLength;
            float originalXTrans = mEditTextMessages.get(index).getX();
            trueXTrans = originalXTrans - freeSpace / 2;
        }

        return trueXTrans;
    }

    /**
     * Creates a Bitmap of the card side
     *
     * @return snapshot of the bitmap side
     */
    public Bitmap getSnapshot() {
        Bitmap b = null;
        // Returns null until the view is laid out with a non-zero size; otherwise the whole side,
        // background included, is drawn into a new ARGB_8888 bitmap.
        if (getWidth() != 0 && getHeight() != 0) {
            b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            draw(c);
        }
        return b;
    }

    public int getTextHeight(int position) {
        // Returns the layout param value, not the measured size, so a field laid out with
        // WRAP_CONTENT reports that negative constant; the same holds for getTextWidth.
        return mEditTextMessages.get(position).getLayoutParams().height;
    }

    public int getTextWidth(int position) {
        return mEditTextMessages.get(position).getLayoutParams().width;
    }

    public String getTextMessage(int position) {
        String message = "";
        EditText editText = mEditTextMessages.get(position);
        // The null check covers only a null entry; an out-of-range position throws.
        if (editText != null) {
            message = editText.getText().toString();
        }
        return message;
    }

    public void setTextMessage(int position, String message) {

        // An empty list makes this a no-op; with fields present, an out-of-range position still
        // throws.
        if (!mEditTextMessages.isEmpty()) {
            EditText editText = mEditTextMessages.get(position);
            if (editText != null) {
                editText.setText(message);
            }
        }
    }

    public float getMessageTextSize(int position) {
        return mEditTextMessages.get(position).getTextSize();
    }

    public void setMessageTextSize(int position, float textSize) {
        EditText editText = mEditTextMessages.get(position);
        if (editText != null) {
            // Set in raw pixels, the same unit getMessageTextSize returns.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Get latest scale factor from most recent original width to edit screen width
     *
     * @return scale factor
     */
    public float getShrunkenScaleFactor() {
        // Inverse of the last scale factor from initDimens, so 0.5 for a factor of 2; it stays 0
        // if initDimens never ran.
        return mShrunkenScaleFactor;
    }

    public float getTextY(int position) {
        return mEditTextMessages.get(position).getY();
    }

    public float getTextX(int position) {
        return mEditTextMessages.get(position).getX();
    }

    public int getShortDimension() {
        return mTrueShortDimen;
    }

    public int getLongDimension() {
        return mTrueLongDimen;
    }

    public int getCurrentlySelectedTextPosition() {
        return mSelectedEditTextPosition;
    }

    /**
     * Posted on the bus when a touch selects a field; receivers read the position from
     * getCurrentlySelectedTextPosition.
     */
    public final class OnCardTextClickedEvent {

        public OnCardTextClickedEvent() {

        }
    }
}
