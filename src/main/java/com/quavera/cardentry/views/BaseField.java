package com.quavera.cardentry.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quavera.cardentry.delegates.CardEntryDelegate;

/**
 * A card entry text field: watches its own text, reports to the delegate and keeps whether its
 * content is valid. An optional field counts as complete whatever it holds.
 */
public abstract class BaseField extends EditText implements TextWatcher {
    protected CardEntryDelegate delegate;
    private boolean valid;
    private boolean optional;

    public BaseField(Context context) {
        super(context);
    }

    public BaseField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public CardEntryDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CardEntryDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Empties the field; it is valid afterwards only when optional.
     */
    public void onFieldReset() {
        removeTextChangedListener(this);
        setText("");
        valid = optional;
        addTextChangedListener(this);
    }
}
