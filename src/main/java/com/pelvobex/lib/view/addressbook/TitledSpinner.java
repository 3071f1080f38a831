package com.pelvobex.lib.view.addressbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner of the address book dialogs, titled by its prompt.
 */
public class TitledSpinner extends Spinner {

    public TitledSpinner(Context context) {
        super(context);
    }

    public TitledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
