/*
 * A search bar that slides down into place and back up, holding a search icon and a text input
 * whose every text change goes to an optional SearchListener. toggle picks slide in or slide out
 * from the current visibility and ignores calls while an animation runs. Sliding in makes the view
 * visible, animates translationY to 0, then focuses the input and shows the keyboard. Sliding out
 * clears the input, moves up by the bar height over 400 ms, then hides the view and the keyboard.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class ContactsSearchView extends RelativeLayout {

	public interface SearchListener {
		void onQueryChanged(String query);
	}

	/**
	 * Equal to the bar height, so translating by its negative moves the bar fully above its
	 * resting place. Being static, it is read once, when the class is initialised.
	 */
	private static final int hiddenTranslation = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.contacts_search_height);
	private ImageView searchIcon;
	private EditText searchInput;
	private boolean animating;
	private SearchListener callback;

	public ContactsSearchView(Context context) {
		super(context);
		initViews();
	}

	public ContactsSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ContactsSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public void setCallback(SearchListener callback) {
		this.callback = callback;
	}

	public void toggle() {
		// Stops a second toggle from starting an opposing animation before the current end
		// listener resets the flag.
		if(animating) {
			return;
		}
		if(getVisibility() == View.VISIBLE) {
			slideOut();
		} else {
			slideIn();
		}
	}

	private void slideIn() {
		animating = true;
		// Visibility is set before animating so the slide can be seen. No duration is set here, so
		// the animator's default applies.
		setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0);
		anim.addListener(new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				animating = false;
				searchInput.requestFocus();
				DeviceUtils.showKeyboard(getContext(), searchInput);
			}
		});
		anim.start();
	}

	private void slideOut() {
		animating = true;
		ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", -hiddenTranslation);
		anim.addListener(new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				setVisibility(View.GONE);
				animating = false;
				DeviceUtils.hideKeyboardAndClearFocus(getContext(), searchInput);
			}
		});
		anim.setDuration(400);
		// Clearing the text triggers onTextChanged, so the listener is sent an empty query as the
		// bar closes.
		searchInput.setText("");
		anim.start();
	}

	private void initViews() {
		// Starts shifted up by the bar height, which is the position slideOut returns to.
		setTranslationY(-hiddenTranslation);
		setBackgroundResource(AppResources.Drawable2.contacts_search_background);
		int standardSpacing = ResourceHelper.computeStandardSpacing();
		setPadding(standardSpacing/2, standardSpacing/2, standardSpacing/2, standardSpacing/2);

		// The icon must be created and added first, because createSearchInput places the input
		// RIGHT_OF the icon's id.
		addView(searchIcon = createSearchIcon());
		addView(searchInput = createSearchInput());
	}

	private ImageView createSearchIcon() {
		ImageView icon = new ImageView(getContext());
		// A fixed 50 by 50 in raw pixels, not dp.
		LayoutParams params = new LayoutParams(50, 50);
		params.addRule(ALIGN_PARENT_LEFT, TRUE);
		params.addRule(CENTER_VERTICAL, TRUE);
		params.leftMargin = ResourceHelper.computeStandardSpacing()/4;
		icon.setLayoutParams(params);
		icon.setImageResource(AppResources.Drawable2.ic_search);
		icon.setColorFilter(0xffffffff);
		icon.setId(AppResources.Id.contacts_search_icon);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		return icon;
	}

	private EditText createSearchInput() {
		EditText input = new EditText(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RIGHT_OF, searchIcon.getId());
		params.addRule(CENTER_VERTICAL, TRUE);
		params.leftMargin = ResourceHelper.computeStandardSpacing()/2;
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setLayoutParams(params);
		input.setBackgroundResource(AppResources.Drawable2.contacts_search_input_background);
		input.setTextColor(ResourceHelper.getColor(AppResources.Colors.search_text));
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The callback is optional, so text changes made before setCallback are not
				// reported.
				if(callback != null) {
					callback.onQueryChanged(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return input;
	}
}
