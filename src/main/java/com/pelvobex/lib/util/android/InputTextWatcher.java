package com.pelvobex.lib.util.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to eliminate the amount of code you have to write to support
 * changing states of buttons based on input in your Activities and Fragments.
 *
 */
public class InputTextWatcher implements TextWatcher
{
	/**
	 * Pairs an EditText with the length its text must exceed.
	 */
	private static final class EditTextHolder
	{
		EditText mEditText;
		int mLength;

		EditTextHolder(EditText editText, int length)
		{
			mEditText = editText;
			mLength = length;
		}

		public EditText getEditText()
		{
			return mEditText;
		}

		public int getLength()
		{
			return mLength;
		}
	}

	public interface OnButtonCheckListener
	{
		boolean OnButtonCheck();
	}

	private View mView = null;
	private List<EditTextHolder> mRegisteredEditTexts;
	private OnButtonCheckListener mListener = null;

	public InputTextWatcher()
	{
		this(null);
	}

	/**
	 * @param view The view to enable or disable
	 */
	public InputTextWatcher(View view)
	{
		mView = view;
	}

	public void setOnButtonCheck(OnButtonCheckListener listener)
	{
		mListener = listener;
	}

	/**
	 * Use this method to register Edit Texts.
	 *
	 * @param length The text in the Edit Text must be longer than this to enable the {@link android.view.View}
	 */
	public void register(EditText editTxt, int length)
	{
		if (mRegisteredEditTexts == null)
		{
			mRegisteredEditTexts = new ArrayList<>();
		}

		mRegisteredEditTexts.add(new EditTextHolder(editTxt, length));
		// Registering the same EditText twice adds two holders and two listener registrations.
		editTxt.addTextChangedListener(this);

		// Runs at once so the view matches any text already present.
		checkButtonStatus();
	}

	public void register(EditText editTxt)
	{
		register(editTxt, 0);
	}

	public void checkButtonStatus()
	{
		// With no EditTexts and no listener the view is enabled.
		boolean shouldEnableButton = true;

		// Check registered edit texts, if any
		if (mRegisteredEditTexts != null)
		{
			for (EditTextHolder edit : mRegisteredEditTexts)
			{
				EditText editText = edit.getEditText();
				int editTextLength = editText.getText().length();
				// Strictly greater: the default length 0 means at least one character.
				shouldEnableButton = (editTextLength > edit.getLength());
				if (!shouldEnableButton)
				{
					break;
				}
			}
		}

		// Check custom listener, if there is one; it is always consulted
		if (mListener != null)
		{
			// OnButtonCheck() is evaluated before the && so it runs even after a text check
			// failed.
			shouldEnableButton = mListener.OnButtonCheck() && shouldEnableButton;
		}

		// Without a view the result is computed but applied nowhere.
		if (mView != null)
		{
			mView.setEnabled(shouldEnableButton);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Every change rechecks the whole list.
		checkButtonStatus();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Do nothing
	}

}
