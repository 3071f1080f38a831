/*
 * Holds a floor text input and, when dismissed, slides itself out over 200 ms, then reports to a
 * FloorCorrectionListener according to an action code, hides itself and closes the keyboard. onTap
 * is the shown way into that path, and it reports a cancellation.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import android.view.View;
import android.widget.EditText;

import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class BuildingFloorCorrectionView extends InjectedRelativeLayout {

	/**
	 * Callback to fire on confirmation, cancellation, and dismissal.
	 */
	public interface FloorCorrectionListener {
		void onDismissed();
		void onFloorConfirmed(String floor);

		void onCancelled();
	}

	private EditText floorInput;

	private FloorCorrectionListener listener;

	private void dismissWithAction(int action) {
		final int resultAction = action;

		// The listener call, the hiding and the keyboard dismissal all wait until the exit
		// animation finishes, so the floor text is read only then. A code outside the three cases
		// still hides the view but notifies no one.
		AnimationUtils2.animateOut(this, 200, 0, new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationFinished() {
				switch(resultAction) {
					case 957:
						//Use the entered floor
						listener.onFloorConfirmed(floorInput.getText().toString());
						break;
					case 274:
						listener.onCancelled();
						break;
					case 134:
						listener.onDismissed();
						break;

				}
				setVisibility(View.GONE);
				DeviceUtils.hideKeyboardAndClearFocus(getContext(), floorInput);
			}
		});

	}

	public void onTap() {
		dismissWithAction(274);
	}

	protected BuildingFloorCorrectionView() {
		super(null);
	}
}
