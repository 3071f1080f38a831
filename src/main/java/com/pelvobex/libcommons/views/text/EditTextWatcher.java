/*
 * Adapts TextWatcher to a simpler callback: every change is passed on as a String together with
 * the EditText this watcher was built for, so one listener can tell several fields apart.
 */
package com.pelvobex.libcommons.views.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Passes every text change of an EditText, with the field, to a listener.
 */
public class EditTextWatcher implements TextWatcher {

    public interface OnTextChangedListener {
        void onTextChanged(EditText view, String text);
    }

    private final EditText editText;
    private final OnTextChangedListener listener;

    public EditTextWatcher(EditText editText, OnTextChangedListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole new text, not only the changed range. The listener is called without a
        // null check, so it must be set.
        listener.onTextChanged(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
