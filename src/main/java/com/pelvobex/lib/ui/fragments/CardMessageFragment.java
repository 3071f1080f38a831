/*
 * Shows a greeting card that slides in, flips its cover open and lets the user tap to zoom in and
 * edit the message text, then posts the final text on the event bus. initViews wires the views and
 * either starts the slide-in chain (startCardSlideInAnimation, then frontCardOpenAnimation, then
 * insideFaceOpenAnimation) or shows the opened card at once. Taps zoom in through zoomIntoCard,
 * which swaps the static message for the EditText and adds a length-limit watcher. The done menu
 * item or the gift button zooms back out, or posts at once when not zoomed; both paths end in
 * sendDoneSignal. isCardScaled and mRotationCenterX are shared between the zoom methods and the
 * animation callbacks.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.AppSettings;
import com.pelvobex.lib.model.addressbook.Contact;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import java.util.List;

import org.parceler.Parcels;

public class CardMessageFragment extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private final static String CONTACT_BUNDLE_KEY = "contact_key";
    private final static String MESSAGE_BUNDLE_KEY = "message_key";

    /**
     * Static, so every instance reads the value from the most recent newInstance call, not a
     * per-fragment argument.
     */
    private static boolean mShouldAnimate;

    private String mCardMessage;
    private boolean mIsShaking;

    private ImageView mImgCardCoverFront;
    private ImageView mImgCardCoverBack;
    private FloatingActionButton mBtnSelectGift;
    private TextView mUnEditableMessage;
    private TextView mTxtTapToEdit;
    private EditText mEditableMessage;
    private RelativeLayout mCardLayout;
    private RelativeLayout mRootLayout;

    /**
     * True from the start of a zoom-in until the start of a zoom-out; it picks between zooming in
     * and out in onClick and the gift button.
     */
    private boolean isCardScaled;
    /**
     * Left offset for both covers after the slide-in; zoomOutFromCard moves the back cover back to
     * it. It stays 0 when the card is shown without animation.
     */
    private float mRotationCenterX;

    /**
     * The card starts at 0.7 of its size and zooms to 1.1; the text starts at 0.6 and zooms to
     * 1.0, so zooming in grows the card by about 57% and the text by about 67%.
     */
    private final float CARD_LAYOUT_SCALE_DOWN_LEVEL = 0.7f;
    private final float CARD_TEXT_SCALE_DOWN_LEVEL = 0.6f;
    private final float CARD_LAYOUT_SCALE_UP_LEVEL = 1.1f;
    private final float CARD_TEXT_SCALE_UP_LEVEL = 1.0f;
    /**
     * -1 until initViews reads AppSettings; any value of 0 or less makes the text watcher use its
     * fixed fallback.
     */
    private int mMessageLineLimit = -1;
    private int mMessageCharacterLimit = -1;

    /**
     * Stores the recipient list (wrapped with Parceler) and the starting message in the arguments
     * bundle, and sets the shared animate flag before the fragment is created.
     */
    public static CardMessageFragment newInstance(List<Contact> selectedRecipients, boolean shouldAnimate, String message) {
        mShouldAnimate = shouldAnimate;
        CardMessageFragment cardMessageFragment = new CardMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CONTACT_BUNDLE_KEY, Parcels.wrap(selectedRecipients));
        bundle.putString(MESSAGE_BUNDLE_KEY, message);
        cardMessageFragment.setArguments(bundle);
        return cardMessageFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EditText is the view whose window token closes the keyboard, so it must still be
        // assigned here.
        DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), mEditableMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card layout is already detached here, so the pre-draw listener is removed from the
        // window's observer, which it joined when the layout was attached.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings the gift button back to full opacity after the done action faded it out.
        mBtnSelectGift.setAlpha(1.0f);
        setHasOptionsMenu(true);
    }

    /**
     * onClick handles touches on the card message outside the select gift button: zooms into
     * the card if it is not zoomed yet and shows the keyboard.
     */
    @Override
    public void onClick(View v) {
        // The gift button has its own listener, so it is excluded even if this listener is set on
        // it. Root and message clicks do nothing until they become clickable at the end of the
        // open animation or in showCardWithoutAnimation.
        if (v.getId() != R.id.Button_product_detail_select_gift) {
            LogUtil.logDebug(CardMessageFragment.class, "Hey u clicked!");
            if (!isCardScaled) {
                zoomIntoCard();
            }
            DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mEditableMessage);
        }
    }

    /**
     *Bring menu xml when pushed fragment on top.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.card_message, menu);

        // change the color of the item directly using color filter
        MenuItem menuItem = menu.findItem(R.id.action_done);
        Drawable icon = menuItem.getIcon();
        // mutate() gives this menu its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        icon.mutate().setColorFilter(
                ResHelper.getColor(R.color.toolbarItemColor),
                PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean didMenuItemGetSelected = true;
        int id = item.getItemId();

        if (id == R.id.action_done) {
            // Fades the gift button out over 100 ms; zoomOutFromCard restores its alpha and hides
            // the progress dialog when its animation ends.
            ObjectAnimator.ofFloat(mBtnSelectGift, View.ALPHA, 1.0f, 0f).setDuration(100).start();
            showProgressDialog();
            zoomOutFromCard();
        } else {
            // Any other item, such as navigation, is handled by the base fragment.
            didMenuItemGetSelected = super.onOptionsItemSelected(item);
        }
        return didMenuItemGetSelected;
    }

    @Override
    protected View getFragmentContentView(LayoutInflater inflate, ViewGroup container) {
        View view = inflate.inflate(R.layout.fragment_card_message, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before initViews, because initViews fills both text views from this value.
            mCardMessage = bundle.getString(MESSAGE_BUNDLE_KEY);
        }

        initViews(view);

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        return ResHelper.getStringByResId(R.string.card_message);
    }

    /**
     * This callback assists us on changing the layout sizes before the card layout gets drawn.
     */
    @Override
    public boolean onPreDraw() {
        // The listener stays until onDestroyView, so the card is squared again before every
        // frame and follows width changes. Returning true lets the frame draw.
        makeCardSquare();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the current edit into the static text view, so returning to the screen shows the
        // latest text rather than the starting message.
        mUnEditableMessage.setText(mEditableMessage.getText());
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: Card Message";
    }

    /**
     * Initiates views for the Card Message Fragment
     * @param view inflated content view of the fragment
     */
    private void initViews(View view) {
        mTxtTapToEdit = (TextView)view.findViewById(R.id.txt_tap_to_edit);
        mUnEditableMessage = (TextView) view.findViewById(R.id.txt_message);
        mEditableMessage = (EditText) view.findViewById(R.id.txt_message_editable);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.layout_card_message_fragment);
        mCardLayout = (RelativeLayout) view.findViewById(R.id.layout_card_message);
        mImgCardCoverFront = (ImageView) view.findViewById(R.id.ImageView_cardFront);
        mImgCardCoverBack = (ImageView) view.findViewById(R.id.ImageView_cardBack);
        mBtnSelectGift = (FloatingActionButton) view.findViewById(R.id.Button_product_detail_select_gift);

        // With no message given, both views keep their layout text.
        if(!TextUtils.isEmpty(mCardMessage)) {
            mUnEditableMessage.setText(mCardMessage);
            mEditableMessage.setText(mCardMessage);
        }

        // initialize layouts (before animations are needed), like scales.
        ViewTreeObserver vto = mCardLayout.getViewTreeObserver();
        // The listener is added before the first layout, so the card is squared before its first
        // frame is drawn.
        vto.addOnPreDrawListener(this);
        mCardLayout.setScaleX(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mCardLayout.setScaleY(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mImgCardCoverBack.setScaleX(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mImgCardCoverBack.setScaleY(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mImgCardCoverFront.setScaleX(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mImgCardCoverFront.setScaleY(CARD_LAYOUT_SCALE_DOWN_LEVEL);
        mUnEditableMessage.setScaleY(CARD_TEXT_SCALE_DOWN_LEVEL);
        mUnEditableMessage.setScaleX(CARD_TEXT_SCALE_DOWN_LEVEL);

        // setOnClickListener makes a view clickable, so setClickable(false) must follow it; taps
        // stay off until the card is fully shown.
        mRootLayout.setOnClickListener(this);
        mUnEditableMessage.setOnClickListener(this);
        mRootLayout.setClickable(false);
        mUnEditableMessage.setClickable(false);
        mBtnSelectGift.setClickable(true);
        mBtnSelectGift.setOnClickListener(selectGiftOnClickListener());
        // Starts zoomed out, matching the down-scale just applied.
        isCardScaled = false;

        // if there is an animation, don't do initial visibilities setup here.
        if (mShouldAnimate) {
            // Passes the card layout's position as read now; the front cover flies from a fixed
            // offset to that point.
            startCardSlideInAnimation(mCardLayout.getX(), mCardLayout.getY());
        } else {
            showCardWithoutAnimation();
        }

        // Reads the line and character limits once per view creation; the text watcher reads these
        // fields on every edit.
        AppSettings appSettings = mSession.getAppSettings();
        mMessageLineLimit = appSettings.getMessageLengthLineCount();
        mMessageCharacterLimit = appSettings.getMessageLengthCharCount();
    }

    /**
     * Make card cover and card square by changing the height of the layout
     */
    private void makeCardSquare() {
        // Make card square
        int commonWidth = mCardLayout.getWidth();
        RelativeLayout.LayoutParams cardLayoutParams = (RelativeLayout.LayoutParams) mCardLayout.getLayoutParams();
        // Height is set to the current width, for example 900 px wide gives 900 px tall. Before
        // the first layout the width is 0.
        cardLayoutParams.height = commonWidth;
        mCardLayout.setLayoutParams(cardLayoutParams);

        ViewGroup.LayoutParams cardCoverParams = mImgCardCoverFront.getLayoutParams();
        cardCoverParams.width = commonWidth;
        cardCoverParams.height = commonWidth;
        mImgCardCoverFront.setLayoutParams(cardCoverParams);
        // The front cover's params object is also set on the back cover, so both covers share one
        // instance and one size.
        mImgCardCoverBack.setLayoutParams(cardCoverParams);

        ViewGroup.LayoutParams cardMessageParams = mUnEditableMessage.getLayoutParams();
        cardMessageParams.width = commonWidth;
        cardMessageParams.height = commonWidth;
        mUnEditableMessage.setLayoutParams(cardMessageParams);
    }

    private View.OnClickListener selectGiftOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When zoomed, the zoom-out animation posts the text when it ends; otherwise the
                // text is posted at once.
                if (isCardScaled) {
                    zoomOutFromCard();
                } else {
                    String message = mEditableMessage.getText().toString();
                    sendDoneSignal(message);
                }
            }
        };
    }

    /**
     * Watcher for editable message. Reverts the text and shakes the message when the line or
     * character limit is exceeded.
     * @param mEditableMessage Editable message inside Edit Text
     */
    private void setLimitForEditText(final EditText mEditableMessage) {
        TextWatcher tw = new TextWatcher() {
            // Snapshot of the whole text before each change, used to undo an edit that breaks a
            // limit.
            private String text;
            private int beforeCursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
                // Start of the changed range; after an undo the cursor returns here, so an insert
                // at index 40 that breaks a limit leaves the cursor at 40.
                beforeCursorPosition = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removed while checking so that the undo setText below does not run this watcher
                // again; it is added back at the end.
                mEditableMessage.removeTextChangedListener(this);

                // Make sure the new length does not exceed the limit
                float currentLineNumber = mEditableMessage.getLineCount();
                float currentMessageLength = mEditableMessage.length();
                float textLineLimit;
                float characterLimit;

                // Getting lineLimit value from AppSettings class. If it does not exist, hard coded 18.0f.
                if (mMessageLineLimit > 0) {
                    textLineLimit = mMessageLineLimit;
                } else {
                    textLineLimit = 18.0f;
                }

                // Getting mMessageCharacterLimit value from AppSettings class. If it does not exist, hard coded 2.1474836E+9f.
                if (mMessageCharacterLimit > 0) {
                    characterLimit = mMessageCharacterLimit;
                } else {
                    characterLimit = 2.1474836E+9f;
                }

                // Either limit breaks the edit; reaching a limit exactly is still allowed, for
                // example 18 lines of 18.
                if( currentLineNumber > textLineLimit || currentMessageLength > characterLimit) {
                    mEditableMessage.setText(text);
                    // The restored text is the one captured before the change, so
                    // beforeCursorPosition is always within its length.
                    mEditableMessage.setSelection(beforeCursorPosition);

                    // Revert the text and shake the message to signal the limit.
                    DeviceUtil.shakeTheMessage(getActivity(), mEditableMessage);
                }
                // Re-added even when nothing was undone, so every later edit is checked.
                mEditableMessage.addTextChangedListener(this);
            }
        };
        mEditableMessage.addTextChangedListener(tw);
    }

    //*********************ANIMATION METHODS************************//

    /**
     * Shows the card without the slide-in animation. Views needed only for the initial
     * animation are made invisible.
     */
    private void showCardWithoutAnimation() {
        // The covers are hidden because the opened card is shown directly, with no flip to reveal
        // it.
        mCardLayout.setVisibility(View.VISIBLE);
        mUnEditableMessage.setVisibility(View.VISIBLE);
        mImgCardCoverFront.setVisibility(View.INVISIBLE);
        mImgCardCoverBack.setVisibility(View.INVISIBLE);
        mRootLayout.setClickable(true);
        mUnEditableMessage.setClickable(true);
        mTxtTapToEdit.setAlpha(1.0f);
    }

    private void startCardSlideInAnimation(float x, float y) {

        // The front cover flies in from x = 800 px and y = -60 px, rotated -15 degrees, to the
        // target position, all three together over 1000 ms.
        ObjectAnimator moveCardCoverXAnim = ObjectAnimator.ofFloat(mImgCardCoverFront, "x", 800, x);
        ObjectAnimator moveCardCoverYAnim = ObjectAnimator.ofFloat(mImgCardCoverFront, "y", -60, y);
        ObjectAnimator rotateCardCoverAnim = ObjectAnimator.ofFloat(mImgCardCoverFront, "rotation", -15, 0);

        AnimatorSet mCardAnimatorSet = new AnimatorSet();
        mCardAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The three moves run in parallel under one interpolator, so position and rotation settle
        // together.
        mCardAnimatorSet.play(moveCardCoverXAnim).with(moveCardCoverYAnim).with(rotateCardCoverAnim);

        mCardAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mImgCardCoverBack.setVisibility(View.INVISIBLE);
                mCardLayout.setVisibility(View.INVISIBLE);
                mUnEditableMessage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCardLayout.setVisibility(View.VISIBLE);
                mImgCardCoverBack.setVisibility(View.VISIBLE);
                mUnEditableMessage.setVisibility(View.VISIBLE);
                // Aligns the back cover vertically with where the front cover landed, so the two
                // stack for the flip.
                mImgCardCoverBack.setY(mImgCardCoverFront.getY());

                // front card opens up from the left side, so set the rotation center
                // and align both covers to it.
                mRotationCenterX = mImgCardCoverBack.getWidth() * 0.3f / 2;
                mImgCardCoverFront.setX(mRotationCenterX);
                mImgCardCoverBack.setX(mRotationCenterX);

                frontCardOpenAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mCardAnimatorSet.setDuration(1000).start();
    }

    private void frontCardOpenAnimation() {
        // Turns the front cover from its current rotationY to 90 degrees, edge-on to the viewer,
        // while the hint fades to half opacity over 1000 ms.
        ObjectAnimator rotateFrontFaceAnim = ObjectAnimator.ofFloat(mImgCardCoverFront, "rotationY", 90f);
        ObjectAnimator instructionFadeInAnim = ObjectAnimator.ofFloat(mTxtTapToEdit, "alpha", 0f, 0.5f);

        AnimatorSet mFrontCardAnimationSet = new AnimatorSet();
        mFrontCardAnimationSet.play(rotateFrontFaceAnim).with(instructionFadeInAnim);
        mFrontCardAnimationSet.setDuration(1000);
        mFrontCardAnimationSet.setInterpolator(new AccelerateInterpolator());
        mFrontCardAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // change pivotX to let card rotate from inner-left border
                mImgCardCoverFront.setPivotX(0);
                mImgCardCoverBack.setPivotX(0);

                // Camera distance scales with density, so a density of 2 gives 10000; a larger
                // distance keeps the 3D flip from looking stretched near the edge-on angle.
                int distance = 5000;
                float scale = DeviceUtil.getDeviceDensity(SincerelyApplication.getInstance());
                mImgCardCoverFront.setCameraDistance(distance * scale);
                mImgCardCoverBack.setCameraDistance(distance * scale);
                // The back cover stays hidden while the front turns, so only one face is visible
                // at a time.
                mImgCardCoverBack.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The front ends edge-on at 90 degrees, and the back starts at -90, also edge-on,
                // so the handover is not visible.
                insideFaceOpenAnimation();
                mImgCardCoverBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // required, but not used
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // required, but not used
            }
        });
        mFrontCardAnimationSet.start();
    }

    private void insideFaceOpenAnimation() {
        // Turns the back cover from -90 to -180 degrees over 500 ms while the hint goes from half
        // to full opacity, finishing the open.
        ObjectAnimator rotateBackFaceAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "rotationY", -90f, -180f);
        ObjectAnimator instructionFadeInAnim = ObjectAnimator.ofFloat(mTxtTapToEdit, "alpha", 0.5f, 1.0f);

        AnimatorSet mBackCardAnimationSet = new AnimatorSet();
        mBackCardAnimationSet.play(rotateBackFaceAnim).with(instructionFadeInAnim);
        mBackCardAnimationSet.setDuration(500);
        mBackCardAnimationSet.setInterpolator(new DecelerateInterpolator());
        mBackCardAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mImgCardCoverFront.setVisibility(View.INVISIBLE);
                mImgCardCoverBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Taps are allowed only once the card is fully open, so zooming cannot start
                // during the flip.
                mRootLayout.setClickable(true);
                mUnEditableMessage.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mBackCardAnimationSet.start();
    }


    /**
     * ZoomIntoCard will create animation for zooming in into card message.
     */
    private void zoomIntoCard() {
        // Set at the start, not the end, so a second tap during the animation shows the keyboard
        // but does not start a new zoom-in.
        isCardScaled = true;

        ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(mCardLayout, "scaleX", CARD_LAYOUT_SCALE_UP_LEVEL);
        ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(mCardLayout, "scaleY", CARD_LAYOUT_SCALE_UP_LEVEL);
        ObjectAnimator scaleTextXAnim = ObjectAnimator.ofFloat(mUnEditableMessage, "scaleX", CARD_TEXT_SCALE_UP_LEVEL);
        ObjectAnimator scaleTextYAnim = ObjectAnimator.ofFloat(mUnEditableMessage, "scaleY", CARD_TEXT_SCALE_UP_LEVEL);
        // The back cover moves to one twentieth of its width to the left, using integer division:
        // 600 px gives -30, and 610 px also gives -30.
        ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "x", mImgCardCoverBack.getX(), mImgCardCoverBack.getWidth() / -20);
        ObjectAnimator scaleCardCoverXAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "scaleX", CARD_LAYOUT_SCALE_UP_LEVEL);
        ObjectAnimator scaleCardCoverYAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "scaleY", CARD_LAYOUT_SCALE_UP_LEVEL);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorSet.play(scaleCardLayoutXAnim)
                .with(scaleCardLayoutYAnim)
                .with(scaleTextXAnim)
                .with(scaleTextYAnim)
                .with(moveXAnim)
                .with(scaleCardCoverXAnim)
                .with(scaleCardCoverYAnim);

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTxtTapToEdit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mUnEditableMessage.setVisibility(View.INVISIBLE);
                mEditableMessage.setVisibility(View.VISIBLE);

                // Called at the end of every zoom-in, each time adding a watcher to the same
                // EditText.
                setLimitForEditText(mEditableMessage);

                // We need to add a separate action bar icon while zooming into card
                setHasOptionsMenu(true);
                DeviceUtil.showVirtualKeyboard(SincerelyApplication.getInstance(), mEditableMessage);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.setDuration(1000).start();
    }

    /**
     * ZoomOutFromCard will create animation for zooming out from card message
     */
    private void zoomOutFromCard() {
        // Cleared at the start so the gift button and taps see the card as zoomed out while it
        // shrinks.
        isCardScaled = false;

        ObjectAnimator scaleCardLayoutXAnim = ObjectAnimator.ofFloat(mCardLayout, "scaleX", CARD_LAYOUT_SCALE_DOWN_LEVEL);
        ObjectAnimator scaleCardLayoutYAnim = ObjectAnimator.ofFloat(mCardLayout, "scaleY", CARD_LAYOUT_SCALE_DOWN_LEVEL);
        ObjectAnimator scaleMessageXAnim = ObjectAnimator.ofFloat(mUnEditableMessage, "scaleX", CARD_TEXT_SCALE_DOWN_LEVEL);
        ObjectAnimator scaleMessageYAnim = ObjectAnimator.ofFloat(mUnEditableMessage, "scaleY", CARD_TEXT_SCALE_DOWN_LEVEL);
        // Moves the back cover back to the offset set after the slide-in, or to 0 if the card was
        // shown without animation.
        ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "x", mRotationCenterX);
        ObjectAnimator scaleCoverXAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "scaleX", CARD_LAYOUT_SCALE_DOWN_LEVEL);
        ObjectAnimator scaleCoverYAnim = ObjectAnimator.ofFloat(mImgCardCoverBack, "scaleY", CARD_LAYOUT_SCALE_DOWN_LEVEL);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(scaleCardLayoutXAnim)
                .with(scaleCardLayoutYAnim)
                .with(scaleMessageXAnim)
                .with(scaleMessageYAnim)
                .with(moveXAnim)
                .with(scaleCoverXAnim)
                .with(scaleCoverYAnim);

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Copies the edit into the static view before the swap, so the shrinking card
                // shows the final text.
                String message = mEditableMessage.getText().toString();
                mUnEditableMessage.setText(message);
                mUnEditableMessage.setVisibility(View.VISIBLE);
                mEditableMessage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posts only after the shrink ends; done from the menu and the gift button while
                // zoomed in both arrive here.
                String message = mEditableMessage.getText().toString();
                sendDoneSignal(message);
                DeviceUtil.hideVirtualKeyboard(SincerelyApplication.getInstance(), mEditableMessage);
                mBtnSelectGift.setAlpha(1.0f);
                hideProgressDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.setDuration(1000).start();
    }

    private void sendDoneSignal(String message) {
        // The event goes to the base fragment's bus.
        mBus.post(new DoneEditingMessageEvent(message));
    }

    /**
     * Holds the final message text; it is set once in the constructor and only read afterwards.
     */
    public static final class DoneEditingMessageEvent {
        private final String message;

        public DoneEditingMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

    }
}
