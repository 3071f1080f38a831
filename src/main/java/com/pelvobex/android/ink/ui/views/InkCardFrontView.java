/*
 * Builds and runs the editable front face of a card: a grey background, one touch-adjustable photo
 * slot per image appearance with an add-photo icon over it, a full-size template image above the
 * photos, and one single-line message field per front text appearance on top. init creates the
 * slots, then the template view, then the message fields, and that order decides how they stack.
 * Photo slots are tracked by position in separate maps for views, paths and filter ids. Clicking a
 * slot selects it, shades the others and posts a bus event; setFrontPhoto later loads the picture
 * and posts success or failure. setFunctionState and onIsAnimatingSet turn clicking, text editing
 * and image adjusting on or off, and the getters export photos, paths, positions and message
 * snapshots.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvobex.android.ink.InkBusClasses;
import com.pelvobex.android.ink.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkAppearances;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.lib.util.anim.AnimationUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.graphics.ImageUtils;
import com.pelvobex.lib.util.lang.FontUtil;
import com.pelvobex.lib.util.lang.StringUtil;
import com.pelvobex.lib.util.sincerely.AppearanceUtil;
import com.pelvobex.lib.view.BackPressCallbackEditText;
import com.pelvobex.lib.view.ink.TouchableImageView;
import com.pelvobex.lib.widget.OnBackPressFromTextInputEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * The front of the physical Ink card the user edits on
 * Can have multiple images, a message, and a template
 */

public class InkCardFrontView extends InkCardSide {

    //Logcat
    private static final String TAG = "NewInkFrontCardView";

    // Photo slot models, keyed by slot position
    private HashMap<Integer, MultiImageModel> mHashMapImageViews;

    // constants
    private static final float SNAPI_TEXTSIZE_OFFSET = 0.89F;
    /**
     * Duration of each add-photo icon fade, passed straight to AnimationUtil; the icon fade-in on
     * slot creation also uses a fixed 100 delay.
     */
    private static final int PHOTO_ICON_FADE_DURATION = 200;
    private static final int TEMPLATE_Z_POSITION_OFFSET = 1;

    /**
     * Filter id per slot position, written by setPhotoFilter and read again in setFrontPhoto so
     * that a filter chosen earlier is applied again after a new image loads. setPhotoFilterIds can
     * replace the whole map.
     */
    private HashMap<Integer, String> mPhotoFilterIds = new HashMap<>();
    /**
     * Photo path per slot position, written only by setFrontPhoto. Keys can have gaps, which is
     * why getPhotoPaths walks keys rather than just copying values.
     */
    private HashMap<Integer, String> mHashMapPhotoPaths = new HashMap<>();
    /**
     * Sized to the number of image appearances in the constructor. Here only its length is read,
     * as the upper bound on how many paths setPhotoPaths applies.
     */
    private String[] mGlobalSelectedPhotoPaths = new String[0];

    /**
     * Becomes true once the first template image has arrived in setStyle, so the listener's
     * onInitialStyleDoneLoading fires at most once per view.
     */
    private boolean mHasInitialStyleBeenSet = false;
    private ImageView mImageViewTemplate;
    /**
     * Held in a field so the Glide target built in setStyle is referenced by this view while the
     * load is in flight.
     */
    private SimpleTarget<Bitmap> mSimpleTargetPhoto;
    /**
     * Slot last clicked; -1 means no slot chosen yet. Reset to 0 by initMessage when front text
     * exists, and read by isSelectedPhotoSlotFilled.
     */
    private int mSelectedImageViewPosition = -1;
    private InitialStyleLoadedListener mListener;


    /**
     * The listener is stored before init() runs, and the path array is sized from the image
     * appearance count. setStyle later calls back through the stored listener.
     */
    public InkCardFrontView(Context context, ProductDetail productDetail,
                            InkProductDimens inkProductDimens,
                            boolean isCustomizeable,
                            InitialStyleLoadedListener listener) {
        super(context, productDetail, inkProductDimens, isCustomizeable);
        mListener = listener;
        mGlobalSelectedPhotoPaths = new String[productDetail.getImageAppearances().size()];
        init();
    }

    @Override
    protected void initTemplate() {
        // The template fills the whole card. It is added after the photo views, so it draws over
        // them, and the message fields added later draw over it.
        mImageViewTemplate = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewTemplateParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                              ViewGroup.LayoutParams.MATCH_PARENT);
        mImageViewTemplate.setLayoutParams(imageViewTemplateParams);
        addView(mImageViewTemplate);
        if (mProductDetail.hasFrontText()) {
            mTextAppearances = mProductDetail.getFrontTextAppearances();
        }
    }

    @Override
    protected boolean isPortrait() {
        // Orientation comes from the product detail alone; any other orientation value counts as
        // not portrait.
        return mProductDetail.getOrientation() == ProductOrientation.PORTRAIT;
    }

    @Override
    protected int getInitialTextWidth(int position) {
        // Uses the old dimensions. With no front text appearances it falls back to the classic
        // back-message width, so a card without front text still gets a width.
        return (mTextAppearances != null) && !mTextAppearances.isEmpty()
               ? mTextAppearances.get(position).getAdjustedWidth(mOldProductDimens)
               : InkAppearances.CLASSIC_BACK_MESSAGE.getAdjustedWidth(mOldProductDimens);
    }

    @Override
    protected void init() {
        // Front text appearances must be loaded before super.init() and initMessage, which read
        // mTextAppearances.
        if (mProductDetail.hasFrontText()) {
            mTextAppearances = mProductDetail.getFrontTextAppearances();
        }
        super.init();
        mHashMapImageViews = new HashMap<>();
        // A focusable, empty layout put first among the children. It gives focus somewhere to go
        // that is not one of the message fields.
        LinearLayout focusEater = new LinearLayout(getContext());
        focusEater.setFocusable(true);
        focusEater.setFocusableInTouchMode(true);
        addView(focusEater,0);
        setBackgroundColor(ResHelper.getColor(R.color.ink_Card_photo_background_grey));
        // Slots are created for keys 0 to n-1 with no gaps. Every loop in this class that calls
        // get(i) for i below size() relies on this.
        if(mProductDetail.hasPhotoLocations()) {
            for (int i = 0; i < mProductDetail.getImageAppearances().size(); i++) {
                mHashMapImageViews.put(i, createPhotoModel(i));
            }
        }
        initTemplate();
        initMessage();
    }

    @Override
    public void setFunctionState(int functionState) {
        // Read once before the switch. Only the last branch checks it for null; the first branch
        // uses it only when the product has front text.
        EditText selectedEditText = getSelectedEditText();
        switch (functionState) {
            // Turns on text editing and clicking, drops the keyboard and focus from the selected
            // field, clears the shading from all slots, brings back the icons of empty slots, and
            // stops image adjusting.
            case 329:
                enableTextEditingForAllViews(true);
                if (mProductDetail.hasFrontText()) {
                    selectedEditText.clearFocus();
                    DeviceUtil.hideVirtualKeyboard(getContext(), selectedEditText);
                }
                enableClickForAllViews(true);
                unfadeAllImages();
                fadeInIconsForUnfilledImages();
                disableImageAdjustingForAllViews();
                break;
            // Locks everything: no image adjusting, no clicks, no text editing. onIsAnimatingSet
            // also checks for this state and keeps clicks off in it.
            case 638:
                disableImageAdjustingForAllViews();
                enableClickForAllViews(false);
                enableTextEditingForAllViews(false);
                break;
            // Turns off only text editing and leaves photo clicks and adjusting as they were.
            case 682:
                enableTextEditingForAllViews(false);
                break;
            // Opens the selected message for typing: simulates the click, turns off photo clicks,
            // then clears placeholder text and moves the cursor to the end.
            case 891:
                if (selectedEditText != null) {
                    triggerTextClick();
                    enableClickForAllViews(false);
                    editTextClickActions();
                }
                break;
        }
        // Stored after the branch has run, so onIsAnimatingSet sees the new state.
        mFunctionState = functionState;
    }

    @Override
    protected void editTextClickActions() {
        // Only clears text that still equals the replacement text, ignoring case, so typing starts
        // on an empty field. Any text the user entered stays.
        if (mEditTextMessages.size() > 0) {
            EditText editText = mEditTextMessages.get(mSelectedEditTextPosition);
            if (editText.getText().toString().equalsIgnoreCase(
                    mProductDetail.getFrontTextAppearance(mSelectedEditTextPosition).getReplacementText())) {
                editText.setText("");
            }
            // move the cursor to the end of the text
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * Stops pan and zoom on every slot. Only enshroudUnselectedViews turns it back on, and only
     * for the clicked slot.
     */
    private void disableImageAdjustingForAllViews() {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel multiImageModel = mHashMapImageViews.get(i);
            multiImageModel.getTouchableImageView().setAdjustingEnabled(false);
        }
    }

    /**
     * Sets both the slot image and its add-photo icon, and sets clickable and enabled together, so
     * neither view can open the photo selector while disabled.
     */
    public void enableClickForAllViews(boolean enable) {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel multiImageModel = mHashMapImageViews.get(i);
            multiImageModel.getTouchableImageView().setClickable(enable);
            multiImageModel.getTouchableImageView().setEnabled(enable);

            multiImageModel.getPhotoIcon().setClickable(enable);
            multiImageModel.getPhotoIcon().setEnabled(enable);
        }
    }


    /**
     * Builds one slot: an image view sized and placed from the product dimensions, plus a
     * same-placed icon holder with a centred add-photo button. One click listener serves both.
     */
    private MultiImageModel createPhotoModel(final int position) {
        FrameLayout iconHolderLayout = new FrameLayout(getContext());
        final TouchableImageView touchableImageView = new TouchableImageView(getContext(),
                                                                            mProductDetail.getImageAppearances()
                                                                                          .get(position));
        final ImageView photoButton = new ImageView(getContext());

        // setup
        iconHolderLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT));
        // position and setup
        mNewProductDimens.initCardPhotoPosition(position, touchableImageView, false);
        // The icon holder gets the same position as the image so the button centres over the
        // photo. initPhotoButtonDimens reads the holder's layout params, so this must come first.
        mNewProductDimens.initCardPhotoPosition(position, iconHolderLayout, false);
        initPhotoButtonDimens(iconHolderLayout, photoButton);

        // add layouts to parent, just below the last added child
        addView(touchableImageView, getChildCount() - 1);
        // Each add inserts just below the current last child, so the image stays under its icon
        // holder and both stay under that last child.
        addView(iconHolderLayout, getChildCount() - 1);

        photoButton.setImageResource(R.drawable.addphoto_icn);
        iconHolderLayout.addView(photoButton);

        // Cards that cannot be customised never show the add-photo icon. The others start
        // transparent and fade in after a 100 delay.
        if (!mIsCustomizeable) {
            iconHolderLayout.setVisibility(View.GONE);
        } else {
            // Animate the icons in on creation
            iconHolderLayout.setAlpha(0F);
            // fade in after a short delay
            AnimationUtil.fadeIn(iconHolderLayout, PHOTO_ICON_FADE_DURATION, 100, 0F, null);
        }
        touchableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // set the click actions
        View.OnClickListener openPhotoSelectorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: record the selection, shade all slots and then unshade this one,
                // show icons on the other empty slots, and hide this slot's icon. The event then
                // reports whether this slot already holds a drawable.
                mSelectedImageViewPosition = position;
                enshroudUnselectedViews(position);
                fadeInIconsForUnfilledImages();
                fadePhotoIconOut(position);
                mBus.post(new InkCardFrontView.OnTouchableImageSelectedEvent(position,
                                                                             mHashMapImageViews.get(position)
                                                                                               .getTouchableImageView()
                                                                                               .getDrawable() !=
                                                                             null));
            }
        };
        photoButton.setOnClickListener(openPhotoSelectorClickListener);
        touchableImageView.setOnClickListener(openPhotoSelectorClickListener);

        // start empty and not adjustable
        touchableImageView.setAdjustingEnabled(false);
        // Clearing both the bitmap and the drawable leaves getDrawable() null. The fill checks,
        // icon fades and getPhotos all use that to mean an empty slot.
        touchableImageView.setImageBitmap(null);
        touchableImageView.setImageDrawable(null);
        return new MultiImageModel(position, touchableImageView, iconHolderLayout, photoButton);
    }

    /**
     * Sizes the button as a square half the shorter side of the holder. For example, a 300 wide by
     * 200 high holder gives a 100 by 100 button, centred by gravity.
     */
    private void initPhotoButtonDimens(FrameLayout container, ImageView photoButton) {
        int imageHeight = container.getLayoutParams().height;
        int imageWidth = container.getLayoutParams().width;
        int workingDimen;
        if (imageHeight >= imageWidth) {
            workingDimen = (imageWidth / 2);
        } else {
            workingDimen = (imageHeight / 2);
        }
        FrameLayout.LayoutParams photoButtonParams = new FrameLayout.LayoutParams(workingDimen, workingDimen);
        photoButtonParams.gravity = Gravity.CENTER;
        photoButton.setLayoutParams(photoButtonParams);
    }

    /**
     * Checks every slot and fades in the icon only where no drawable is set. Filled slots keep
     * their icons hidden.
     */
    private void fadeInIconsForUnfilledImages() {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel multiImageModel = mHashMapImageViews.get(i);
            if (multiImageModel.getTouchableImageView().getDrawable() == null) {
                AnimationUtil.fadeIn(multiImageModel.getPhotoIcon(), PHOTO_ICON_FADE_DURATION, 0, null);
            }
        }
    }

    /**
     * Puts a translucent white background on every icon holder and stops adjusting everywhere,
     * then clears the selected slot's overlay and enables adjusting only there. Reversing the
     * order would shade the selected slot too.
     */
    private void enshroudUnselectedViews(int position) {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel multiImageModel = mHashMapImageViews.get(i);
            FrameLayout frameLayoutIconHolder = multiImageModel.getFrameLayoutIconHolder();
            TouchableImageView touchableImageView = multiImageModel.getTouchableImageView();
            frameLayoutIconHolder.setBackgroundColor(Color.parseColor("#99FFFFFF"));
            touchableImageView.setAdjustingEnabled(false);
        }
        mHashMapImageViews.get(position).getFrameLayoutIconHolder().setBackground(null);
        mHashMapImageViews.get(position).getTouchableImageView().setAdjustingEnabled(true);
    }

    /**
     * Removes the shading set by enshroudUnselectedViews from every slot. Adjusting flags are left
     * as they are.
     */
    private void unfadeAllImages() {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel multiImageModel = mHashMapImageViews.get(i);
            multiImageModel.getFrameLayoutIconHolder().setBackground(null);
        }
    }

    /**
     * Keeps a message within its appearance's limits by reverting any edit that adds too many
     * lines or, for single-line text, gets wider than the allowed width.
     */
    private void setEditTextMessagelimit(final BackPressCallbackEditText editText,
                                         final int lineLimit, final float widthLimit) {

        final TextWatcher textwatcher = new TextWatcher() {
            private String text;
            private int beforeCursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before each edit. start + count is the end of the replaced span
                // in the old text, so typing one character at index 5 records cursor 5, which is
                // restored if the edit is rejected.
                this.text = s.toString();
                this.beforeCursorPosition = start + count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself while checking, so the setText revert below does not
                // call it again.
                editText.removeTextChangedListener(this);
                float currentLineNumber = editText.getLineCount();
                boolean isLimitReached = false;
                if (currentLineNumber > lineLimit) {
                    isLimitReached = true;
                } else if (lineLimit == 1) {
                    float textWidth = editText.getPaint().measureText(editText.getText().toString());
                    if (textWidth > widthLimit) {
                        isLimitReached = true;
                    }
                }

                if (isLimitReached) {
                    // Reverting puts back the whole previous text, restores the cursor and shakes
                    // the field as feedback. The watcher is attached again in every case.
                    editText.setText(this.text);
                    editText.setSelection(this.beforeCursorPosition);
                    DeviceUtil.shakeTheMessage(getContext(), editText);
                }

                editText.addTextChangedListener(this);
            }
        };

        // Remove old watcher if present
        if (editText.getTag() != null) {
            // The current watcher is kept in the view's tag, so calling this again replaces it
            // instead of stacking a second watcher. This method runs several times for each field.
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }

        editText.setTag(textwatcher);
        editText.addTextChangedListener(textwatcher);
    }

    @Override
    public void initNewDimensions() {
        // After the base class recomputes dimensions, every message field and both views of every
        // slot are positioned again from mNewProductDimens. The loops assume one field per front
        // text appearance.
        super.initNewDimensions();
        int i;
        for (i = 0; i < mProductDetail.getFrontTextAppearances().size(); i++) {
            initEditTextPosition(mEditTextMessages.get(i), mTextAppearances.get(i));
        }
        for (i = 0; i < mHashMapImageViews.size(); i++) {
            mNewProductDimens.initCardPhotoPosition(i, mHashMapImageViews.get(i)
                                                                         .getTouchableImageView(), false);
            mNewProductDimens.initCardPhotoPosition(i, mHashMapImageViews.get(i)
                                                                         .getFrameLayoutIconHolder(), false);
        }
    }

    @Override
    protected void onIsAnimatingSet(boolean isAnimating) {
        // While animating, clicks are disabled and turned back on when it ends. In the locked
        // state (638) they stay off either way.
        if(mFunctionState != 638) {
            enableClickForAllViews(!isAnimating);
        } else {
            enableClickForAllViews(false);
        }
    }

    /**
     * Snapshots of the front messages.
     *
     * @return List of message bitmaps, null for messages left empty or unchanged.
     */
    @Override
    public List<Bitmap> getMessageSnapshots() {
        // Returns one entry per message field, in field order. A field still showing its default
        // or replacement text (ignoring case), or empty, is cleared to "" and gives null.
        List<Bitmap> messageSnapShots = new ArrayList<>();
        for (int i = 0; i < mEditTextMessages.size(); i++) {
            String defaultText = mProductDetail.getFrontTextAppearance(i)
                                               .getDefaultText();
            String replacementText = mProductDetail.getFrontTextAppearance(i)
                                                   .getReplacementText();
            String frontText = mEditTextMessages.get(i)
                                                .getText()
                                                .toString();
            EditText editText = mEditTextMessages.get(i);
            if (frontText.equalsIgnoreCase(defaultText) ||
                frontText.equalsIgnoreCase(replacementText) ||
                TextUtils.isEmpty(editText.getText()
                                          .toString())) {
                editText.setText("");
                messageSnapShots.add(null);
                continue;
            }
            TextAppearance textAppearance = mProductDetail.getFrontTextAppearance(i);
            // The on-screen field is snapshotted and then scaled with filtering to the
            // appearance's unadjusted width and height, so the bitmap matches the product's own
            // size, not the screen's.
            Bitmap resultBitmap = Bitmap.createScaledBitmap(ViewUtil.getSnapshotOfView(mEditTextMessages.get(i)),
                                                            textAppearance.getWidth(),
                                                            textAppearance.getHeight(),
                                                            true);
            messageSnapShots.add(resultBitmap);
        }
        return messageSnapShots;
    }

    private void initEditTextPosition(BackPressCallbackEditText editText, TextAppearance textAppearance) {
        editText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                 ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text colour starts from the first classic style; setStyle later overrides it with
        // the chosen style's colour.
        editText.setTextColor(mProductDetail.getClassicStyles()
                                            .get(0)
                                            .getTextColor());
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackground(null);
        editText.setSingleLine(true);
        // Plain text without suggestions and with sentence capitalisation. Together with
        // single-line mode and the Done action, Enter ends editing instead of adding a line.
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                              | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                              | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setHorizontallyScrolling(false);
        editText.setTypeface(FontUtil.getTypefaceForFontName(SincerelyApplication.getInstance().getAssets(),
                                                             textAppearance.getFont()));
        // The adjusted pixel size is scaled by 0.89, so an adjusted 40 px size is set as 35.6 px.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                             textAppearance.getAdjustedTextSizePx(mNewProductDimens) * SNAPI_TEXTSIZE_OFFSET);
        editText.setGravity(textAppearance.getAlignment()
                                          .getGravity());
        editText.setPadding(0, 0, 0, 0);
        setEditTextMessagelimit(editText,
                                textAppearance.getNumberOfLines(),
                                textAppearance.getAdjustedWidth(mNewProductDimens));
        // Last step: applies the appearance's bounds to the field after all text settings are in
        // place.
        AppearanceUtil.setBounds(editText, textAppearance, mNewProductDimens);
    }

    private void createIndividualEditText(int position, TextAppearance textAppearance) {
        // Back and Done both post the same event, so listeners handle leaving the field the same
        // way for both keys.
        BackPressCallbackEditText editText = new BackPressCallbackEditText(getContext(),
                                                                           new BackPressCallbackEditText.BackPressedActionListener() {
                                                                               @Override
                                                                               public void onBackPressed() {
                                                                                   mBus.post(new OnBackPressFromTextInputEvent());
                                                                               }

                                                                               @Override
                                                                               public void onDonePressed() {
                                                                                   mBus.post(new OnBackPressFromTextInputEvent());
                                                                               }
                                                                           });
        mEditTextMessages.add(editText);
        initEditTextPosition(editText, textAppearance);
        // Fields start with the replacement text, which editTextClickActions and
        // getMessageSnapshots treat as not entered by the user.
        editText.setText(textAppearance.getReplacementText());
        addView(editText);
        // Click and focus handling is wired with the field's position, the index
        // mSelectedEditTextPosition later refers to.
        initEditTextClickFocusListeners(position, editText);
        setEditTextMessagelimit(editText,
                                textAppearance.getNumberOfLines(),
                                textAppearance.getAdjustedWidth(mNewProductDimens));
    }

    @Override
    protected void initMessage() {
        // Creates one field per front text appearance, in order, so field index i matches
        // appearance i in every later loop.
        if (!mTextAppearances.isEmpty()) {
            for (int i = 0; i < mTextAppearances.size(); i++) {
                createIndividualEditText(i, mTextAppearances.get(i));
            }
            mSelectedImageViewPosition = 0;
        }
    }


    /**
     * Records the path and posts it on the bus before loading, then loads the image at the slot's
     * current on-screen size. Position, filter and icon are applied only in the success callback,
     * after the image exists.
     */
    public void setFrontPhoto(final int viewPosition, final String photoPath, final float[] photoPosition) {
        MultiImageModel multiImageModel = mHashMapImageViews.get(viewPosition);
        final TouchableImageView touchableImageView = multiImageModel.getTouchableImageView();
        final ImageView photoButton = multiImageModel.getPhotoIcon();
        if (mProductDetail.hasPhotoLocations()) {
            mHashMapPhotoPaths.put(viewPosition, photoPath);
            mBus.post(new InkBusClasses.SetGlobalPhotoPathsEvent(photoPath, viewPosition));
            touchableImageView.setImageWithPath(photoPath,
                                                touchableImageView.getWidth(),
                                                touchableImageView.getHeight(),
                                                new SingleActionCallback() {
                                                    @Override
                                                    public void onAction() {
                                                        // A null position keeps the image's default
                                                        // placement. A value from getPhotoPositions restores
                                                        // an earlier pan and zoom.
                                                        if (photoPosition != null) {
                                                            touchableImageView.setImageState(photoPosition);
                                                        }
                                                        // A filter recorded for this slot by setPhotoFilter
                                                        // or setPhotoFilterIds is built again through the
                                                        // Glide bitmap pool and applied to the new image.
                                                        if (mPhotoFilterIds != null &&
                                                            !TextUtils.isEmpty(mPhotoFilterIds.get(viewPosition))) {
                                                            touchableImageView.setTransformation(ViewUtil.getTransformation(
                                                                                                         getContext(),
                                                                                                         mGlider.getBitmapPool(),
                                                                                                         mPhotoFilterIds.get(
                                                                                                                 viewPosition)),
                                                                                                 null);
                                                        }
                                                        // The icon fades out and then becomes GONE, so it
                                                        // stops taking clicks until
                                                        // fadeInIconsForUnfilledImages shows it again.
                                                        AnimationUtil.fadeOut(photoButton,
                                                                              PHOTO_ICON_FADE_DURATION, 0,
                                                                              new AnimationUtil.AnimatorEndListener() {
                                                                                  @Override
                                                                                  public void onAnimationEnd() {
                                                                                      photoButton.setVisibility(View.GONE);
                                                                                  }
                                                                              });

                                                        mBus.post(new InkCardFrontView.OnImageSetIntoTouchableImageViewEvent(
                                                                photoPath));
                                                    }
                                                },
                                                new SingleActionCallback() {
                                                    @Override
                                                    public void onAction() {
                                                        // Failure posts an event with no details. The path
                                                        // recorded above stays in mHashMapPhotoPaths.
                                                        mBus.post(new OnImageSetIntoTouchableImageViewFailEvent());
                                                    }
                                                });
        }
    }

    /**
     * Applies paths by index with no saved position, skipping any beyond the slot count. With 3
     * slots and 5 paths, only paths 0 to 2 are loaded.
     */
    public void setPhotoPaths(String[] paths) {
        for (int i = 0; i < paths.length; i++) {
            if (i < mGlobalSelectedPhotoPaths.length) {
                setFrontPhoto(i, paths[i], null);
            }
        }
    }

    /**
     * Sets a ready bitmap directly, with no path, filter or position. The success event carries a
     * null path.
     */
    public void setPhotoForUncustomizeableCardView(int position, Bitmap bitmap) {
        TouchableImageView touchableImageView = mHashMapImageViews.get(position).getTouchableImageView();
        touchableImageView.setImageBitmap(bitmap);
        mBus.post(new OnImageSetIntoTouchableImageViewEvent(null));
    }

    /**
     * Applies the filter right away and stores its id, so a later setFrontPhoto on this slot
     * applies it again.
     */
    public void setPhotoFilter(int position, AbsPhotoFilterTransformation transformation) {
        mHashMapImageViews.get(position).getTouchableImageView().setTransformation(transformation, null);
        mPhotoFilterIds.put(position, transformation.getId());
    }

    /**
     * Reads the slot from mSelectedImageViewPosition, so a slot must have been selected, or set to
     * 0 by initMessage, before this is called.
     */
    public boolean isSelectedPhotoSlotFilled() {
        return mHashMapImageViews.get(mSelectedImageViewPosition).getTouchableImageView().getDrawable() != null;
    }

    public Drawable getTemplateDrawable() {
        // Null until a template image from setStyle has been set.
        return mImageViewTemplate.getDrawable();
    }

    /**
     * Returns true when there are no slots at all, since no empty drawable is found.
     */
    public boolean areAllPhotoSlotsFilled() {
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            if (mHashMapImageViews.get(i).getTouchableImageView().getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    public HashMap<Integer, String> getFilterIdsMap() {
        // Returns the live map, so changes by the caller affect filters applied later.
        return mPhotoFilterIds;
    }

    public void setPhotoFilterIds(HashMap<Integer, String> photoFilterIds) {
        // Stores the given map itself as this view's filter map. It is consulted the next time
        // setFrontPhoto loads a slot.
        this.mPhotoFilterIds = photoFilterIds;
    }

    /**
     * Template / msg color changing.
     *
     * @param style
     */
    @Override
    public void setStyle(final Style style) {
        // The product id picks how the template image loads. The listed ids use ImageUtils'
        // observable; all others use Glide with the source data cached on disk and no animation.
        String id = mProductDetail.getId();
        if (!StringUtil.doesEqualAnyOfTheseStrings(id, "45", "1313", "1314", "2320")) {
            mSimpleTargetPhoto = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mImageViewTemplate.setImageBitmap(resource);
                    // Guarded so the listener hears only about the first template image, not about
                    // later style changes.
                    if (!mHasInitialStyleBeenSet) {
                        mListener.onInitialStyleDoneLoading();
                        mHasInitialStyleBeenSet = true;
                    }
                }
            };
            mGlider.load(style.getPreviewFrontUrl())
                   .asBitmap()
                   .dontAnimate()
                   .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                   .into(mSimpleTargetPhoto);
        } else {
            ImageUtils.getBitmapFromURL(style.getPreviewFrontUrl())
                      .subscribe(new Observer<Bitmap>() {
                          @Override
                          public void onCompleted() {
                          }

                          @Override
                          public void onError(Throwable e) {
                              // A failed load is only logged. The template keeps its previous
                              // image and the listener is not notified.
                              LogUtil.logError(TAG, e.getMessage());
                          }

                          @Override
                          public void onNext(Bitmap bitmap) {
                              mImageViewTemplate.setImageBitmap(bitmap);
                              if (!mHasInitialStyleBeenSet) {
                                  mListener.onInitialStyleDoneLoading();
                                  mHasInitialStyleBeenSet = true;
                              }
                          }
                      });
        }
        // Recolours each message field for the style. Assumes one field exists per front text
        // appearance, as initMessage creates.
        for (int i = 0; i < mProductDetail.getFrontTextAppearances().size(); i++) {
            EditText selectedEditText = mEditTextMessages.get(i);
            selectedEditText.setTextColor(style.getTextColor());
        }
    }

    /**
     * Extracts the bitmap from the view's drawable, which may be a Glide or a plain bitmap drawable.
     *
     * @param touchableImageView
     *
     * @return the bitmap, or null if there is none
     */
    private Bitmap getBitmapFromTouchableImageView(TouchableImageView touchableImageView) {
        // Returns null for a missing view, an empty slot, or a drawable that is neither a Glide
        // nor a plain bitmap drawable, so a filled slot can still yield null.
        if (touchableImageView == null || touchableImageView.getDrawable() == null) {
            return null;
        }
        if (touchableImageView.getDrawable() instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) touchableImageView.getDrawable()).getBitmap();
        } else if (touchableImageView.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) touchableImageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
    }

    public List<Bitmap> getPhotos() {
        // One entry per slot in slot order; empty slots or slots with unsupported drawables give
        // null, so the list index always equals the slot position.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            MultiImageModel model = mHashMapImageViews.get(i);
            TouchableImageView touchableImageView = model.getTouchableImageView();
            Bitmap bm = getBitmapFromTouchableImageView(touchableImageView);
            bitmaps.add(bm);
        }
        return bitmaps;
    }

    public void fadePhotoIconOut(int position) {
        MultiImageModel multiImageModel = mHashMapImageViews.get(position);
        // Fades only, leaving visibility as is, unlike the GONE set after a successful load.
        AnimationUtil.fadeOut(multiImageModel.getPhotoIcon(), PHOTO_ICON_FADE_DURATION, 0, null);
    }

    public List<String> getPhotoPaths() {
        List<String> photoPaths = new ArrayList<>();
        // Paths are read by key from 0 upward until every stored entry is read; a key never set gives null.
        for (int i = 0, found = 0; found < mHashMapPhotoPaths.size(); i++) {
            if (mHashMapPhotoPaths.containsKey(i)) {
                found++;
            }
            photoPaths.add(mHashMapPhotoPaths.get(i));
        }
        return photoPaths;
    }

    public List<float[]> getPhotoPositions() {
        // One image state per slot in slot order, in the same form setFrontPhoto accepts to
        // restore a placement.
        List<float[]> imagePositions = new ArrayList<>();
        for (int i = 0; i < mHashMapImageViews.size(); i++) {
            TouchableImageView touchableImageView = mHashMapImageViews.get(i).getTouchableImageView();
            imagePositions.add(touchableImageView.getImageState());
        }
        return imagePositions;
    }

    public void setCurrentlySelectedTextPosition(int position) {
        // Sets the field index that editTextClickActions uses to clear placeholder text.
        this.mSelectedEditTextPosition = position;
    }

    /**
     * Holds the three views of one slot: the adjustable image, the icon holder that gets the
     * shading, and the add-photo button inside it.
     */
    private class MultiImageModel {
        private TouchableImageView mTouchableImageView;
        private FrameLayout mFrameLayoutIconHolder;
        private ImageView mImageViewIcon;
        private int mPosition;

        public MultiImageModel(int position, TouchableImageView mTouchableImageView,
                               FrameLayout mFrameLayoutIconHolder, ImageView mImageViewIcon) {
            this.mTouchableImageView = mTouchableImageView;
            this.mFrameLayoutIconHolder = mFrameLayoutIconHolder;
            this.mImageViewIcon = mImageViewIcon;
            this.mPosition = position;
        }

        public int getPosition() {
            return this.mPosition;
        }

        public TouchableImageView getTouchableImageView() {
            return mTouchableImageView;
        }

        public FrameLayout getFrameLayoutIconHolder() {
            return mFrameLayoutIconHolder;
        }

        public ImageView getPhotoIcon() {
            return mImageViewIcon;
        }
    }

    /**
     * Posted when a slot or its icon is clicked, with the slot position and whether it already
     * held a drawable at that moment.
     */
    public static final class OnTouchableImageSelectedEvent {
        private int mPhotoPosition;
        private boolean mIsPhotoSlotFilled;

        public OnTouchableImageSelectedEvent(int photoPosition, boolean isPhotoSlotFilled) {
            this.mPhotoPosition = photoPosition;
            this.mIsPhotoSlotFilled = isPhotoSlotFilled;
        }

        public boolean isPhotoSlotFilled() {
            return mIsPhotoSlotFilled;
        }

        public int getPhotoPosition() {
            return mPhotoPosition;
        }
    }


    /**
     * Posted after an image finishes loading into a slot, with the path used, or null when a
     * bitmap was set directly.
     */
    public final class OnImageSetIntoTouchableImageViewEvent {
        private String mPhotoPath;

        public OnImageSetIntoTouchableImageViewEvent(String photoPath) {
            this.mPhotoPath = photoPath;
        }

        public String getPhotoPath() {
            return mPhotoPath;
        }
    }

    /**
     * Posted when loading a slot image fails; it carries no data.
     */
    public final class OnImageSetIntoTouchableImageViewFailEvent {

    }

    /**
     * Called once, when the first template image from setStyle has been set on the template view.
     */
    public interface InitialStyleLoadedListener {
        public void onInitialStyleDoneLoading();
    }
}
