/*
 * Draws a pill-shaped login button on its own canvas, behind inflated children (label, arrow,
 * spinner, error and check icons), and animates it between states. activateButton and
 * deactivateButton fade the fill colour. activateLoadingMode shrinks the pill to a centred circle
 * with a spinning icon, and ReturnToButtonAnimation holds that circle for a second, grows it back
 * and re-activates the button. The shared fields mStartX and mEndX are the pill's left and right
 * edges: the layout listener sets them to the full width, the two Animation subclasses move them,
 * and onDraw reads them on every frame.
 */
package com.pelvobex.lib.view.login;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ViewUtil;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

class LoginButtonView extends RelativeLayout {

	/**
	 * Read once when the class is initialised; the drawn shape is always this tall, with
	 * semicircle ends of CIRCLE_RADIUS, whatever the view's measured height.
	 */
	private static final int CIRCLE_DIAMETER = ResHelper.getDimenPixelSize(R.dimen.login_view_button_height);
	private static final int CIRCLE_RADIUS = CIRCLE_DIAMETER / 2;
	/**
	 * Milliseconds that ReturnToButtonAnimation holds the circle before expanding; the icon fades
	 * that go with it use the same delay.
	 */
	private static final int FAKE_LOAD_TIME = 1000;

	/**
	 * Colour the last colour change was aimed at, used as the start colour of the next one.
	 */
	private int mCurrentButtonColor = ResHelper.getColor(R.color.login_view_button_disabled_color);
	/**
	 * Left and right x of the drawn pill and the full view width; all stay 0 until the first
	 * global layout pass sets them.
	 */
	private int mStartX, mEndX, mButtonLength;
	private boolean mIsActivated;
	private TextView mTextViewButtonText;
	private ImageView mImageViewRightArrow, mImageViewLoadingSpinner, mImageViewError, mImageViewCheck;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoginButtonView(Context context) {
		super(context);
		init();
	}

	public LoginButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Returns this view's own flag, set through activateButton and deactivateButton, not View's
	 * activated state.
	 */
	@Override
	public boolean isActivated() {
		return mIsActivated;
	}

	public void setLoadingDrawable(int drawableRes) {
		mImageViewLoadingSpinner.setImageResource(drawableRes);
	}

	/**
	 * Disables clicks, hides the label and arrow, shows the spinning icon and shrinks the pill
	 * into a circle; goToPasswordMode and showErrorIcon both run ReturnToButtonAnimation to grow
	 * it back.
	 */
	public void activateLoadingMode() {
		setClickable(false);

		mImageViewRightArrow.setAlpha(0f);
		AnimationUtils2.fadeOut(mTextViewButtonText, 100, 0, null);
		AnimationUtils2.fadeIn(mImageViewLoadingSpinner, 100, 0, null);

		animateLoadingSpinner();
		startAnimation(new StartLoadingAnimation());
	}

	/**
	 * Animation keeps a single listener, so a non-null listener here takes the place of the one
	 * ReturnToButtonAnimation's constructor installs, and activateButton is then not called when
	 * it ends.
	 */
	public void goToPasswordMode(AnimationUtils2.AnimationEndListener listener) {
		ReturnToButtonAnimation anim = new ReturnToButtonAnimation();
		if (listener != null) {
			anim.setAnimationListener(listener);
		}
		// Both icons wait the same 1000 ms as the animation's start offset, so they fade as the
		// pill begins to widen.
		AnimationUtils2.fadeOut(mImageViewLoadingSpinner, 200, FAKE_LOAD_TIME, null);
		AnimationUtils2.fadeOut(mImageViewCheck, 200, FAKE_LOAD_TIME, null);
		startAnimation(anim);
	}

	public void showErrorIcon() {
		AnimationUtils2.fadeOut(mImageViewLoadingSpinner, 200, 0, null);
		AnimationUtils2.fadeIn(mImageViewError, 200, 0, null);
		// The error icon stays for the hold time, then fades while the pill grows back.
		AnimationUtils2.fadeOut(mImageViewError, 100, FAKE_LOAD_TIME, 1f, null);
		startAnimation(new ReturnToButtonAnimation());
	}

	/**
	 * Leaves the pill as a circle; goToPasswordMode later fades the check icon and expands it.
	 */
	public void showSuccessIcon() {
		AnimationUtils2.fadeOut(mImageViewLoadingSpinner, 200, 0, null);
		AnimationUtils2.fadeIn(mImageViewCheck, 200, 0, null);
	}

	public void setTextEnterPassword() {
		// The text changes only once the fade-out ends, so the swap itself is never seen.
		AnimationUtils2.fadeOut(mTextViewButtonText, 200, 0, new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				mTextViewButtonText.setText(ResHelper.getStringByResId(R.string.login_button_enter_password));
				AnimationUtils2.fadeIn(mTextViewButtonText, 200, 0, null);
			}
		});
	}

	public void setTextContinue() {
		AnimationUtils2.fadeOut(mTextViewButtonText, 200, 0, new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				mTextViewButtonText.setText(ResHelper.getStringByResId(R.string.login_button_continue));
				AnimationUtils2.fadeIn(mTextViewButtonText, 200, 0, null);
			}
		});
	}

	private void init() {
		// A ViewGroup skips onDraw by default; without this the pill is not drawn.
		setWillNotDraw(false);
		setClickable(false);
		inflate(getContext(), R.layout.layout_login_button_view, this);
		mTextViewButtonText = (TextView) findViewById(R.id.TextView_login_button_text);
		mImageViewRightArrow = (ImageView) findViewById(R.id.ImageView_login_button_arrow);
		mImageViewLoadingSpinner = (ImageView) findViewById(R.id.ImageView_login_button_spinner);
		mImageViewError = (ImageView) findViewById(R.id.ImageView_login_button_error);
		mImageViewCheck = (ImageView) findViewById(R.id.ImageView_login_button_check);
		mPaint.setColor(ResHelper.getColor(R.color.login_view_button_disabled_color));
		mPaint.setStyle(Paint.Style.FILL);
		// The width is unknown until layout, so the edges are set to the full width here and the
		// view is redrawn.
		ViewUtil.setUpGlobalLayoutListener(this, new ViewUtil.ViewTreeObserverCallback() {
			@Override
			public void onGlobalLayout() {
				mButtonLength = LoginButtonView.this.getWidth();
				mStartX = 0;
				mEndX = mButtonLength;
				LoginButtonView.this.invalidate();
			}
		});
	}

	private void animateLoadingSpinner() {
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

		mImageViewLoadingSpinner.startAnimation(rotateAnimation);
	}

	public void activateButton() {
		mIsActivated = true;
		setClickable(true);

		// mCurrentButtonColor is updated at once, not when the animation ends, so a call during a
		// running change starts from that change's target, not the colour on screen.
		animateColor(mCurrentButtonColor, ResHelper.getPrimaryTintColor(getContext()));

		mCurrentButtonColor = ResHelper.getPrimaryTintColor(getContext());
	}

	public void deactivateButton() {
		mIsActivated = false;
		setClickable(false);


		animateColor(mCurrentButtonColor, ResHelper.getColor(R.color.login_view_button_disabled_color));

		mCurrentButtonColor = ResHelper.getColor(R.color.login_view_button_disabled_color);
	}

	/**
	 * Converts both colours to HSV and moves hue, saturation and value linearly over 300 ms into
	 * mPaint; at fraction 0.5, a value going from 0.4 to 0.8 is 0.6.
	 */
	private void animateColor(int startColor, int endColor) {

		final float from[] = new float[3];
		final float to[] = new float[3];

		Color.colorToHSV(startColor, from);
		Color.colorToHSV(endColor, to);

		ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
		anim.setDuration(300);

		final float hsv[] = new float[3];

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
				hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
				hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

				mPaint.setColor(Color.HSVToColor(hsv));

				// onDraw reads mPaint, so each new colour needs a redraw.
				invalidate();
			}
		});

		anim.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Traces the top edge, the right semicircle from top to bottom, the bottom edge and the
		// left semicircle back up; filling closes the path.
		Path path = new Path();
		path.moveTo(CIRCLE_RADIUS, 0);
		path.lineTo(mEndX - CIRCLE_RADIUS, 0);
		RectF rightArc = new RectF(mEndX - CIRCLE_DIAMETER, 0, mEndX, CIRCLE_DIAMETER);
		path.arcTo(rightArc, 270, 180);
		path.lineTo(mStartX + CIRCLE_RADIUS, CIRCLE_DIAMETER);
		RectF leftArc = new RectF(mStartX, 0, mStartX + CIRCLE_DIAMETER, CIRCLE_DIAMETER);
		path.arcTo(leftArc, 90, 180);

		canvas.drawPath(path, mPaint);
	}

	/**
	 * Over 300 ms both edges move inward by the same amount until the pill is one diameter wide:
	 * with width 600 and radius 50, halfWidth is 300, so at the end mStartX is 250 and mEndX is
	 * 350, a circle 100 px across.
	 */
	private class StartLoadingAnimation extends Animation {

		public StartLoadingAnimation() {
			setDuration(300);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int halfWidth = mButtonLength / 2;
			mStartX = Math.round((halfWidth - CIRCLE_RADIUS) * interpolatedTime);
			mEndX = mButtonLength - Math.round((halfWidth - CIRCLE_RADIUS) * interpolatedTime);
			LoginButtonView.this.invalidate();
		}
	}

	private class ReturnToButtonAnimation extends Animation {

		private static final int ANIM_DURATION = 300; // in ms

		public ReturnToButtonAnimation() {
			setStartOffset(FAKE_LOAD_TIME); // the animation stays in the loading state for a second
			setDuration(ANIM_DURATION);
			// These fades are scheduled when the object is built, not when it starts, so it has to
			// be started right after construction for the label and arrow to return just as the
			// expansion ends.
			AnimationUtils2.fadeIn(mTextViewButtonText, 200, FAKE_LOAD_TIME + ANIM_DURATION, null);
			AnimationUtils2.fadeIn(mImageViewRightArrow, 200, FAKE_LOAD_TIME + ANIM_DURATION, null);
			// Unless replaced, the end of the expansion re-activates the button and turns it back
			// to the primary colour.
			setAnimationListener(new AnimationUtils2.AnimationEndListener() {
				@Override
				public void onAnimationEnd() {
					activateButton();
				}
			});
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int halfWidth = mButtonLength / 2;
			// Running interpolatedTime backwards from 1 to 0 makes the StartLoadingAnimation
			// formula widen the pill instead.
			float switchedInterpolatedValue = 1 - interpolatedTime;
			mStartX = Math.round((halfWidth - CIRCLE_RADIUS) * switchedInterpolatedValue);
			mEndX = mButtonLength - Math.round((halfWidth - CIRCLE_RADIUS) * switchedInterpolatedValue);

			LoginButtonView.this.invalidate();
		}
	}
}
