/*
 * An ImageButton with just the two standard constructors, giving the floating actions menu's
 * buttons their own type in layouts.
 */
package com.pelvobex.lib.view.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button of a {@link FloatingActionsMenu}.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
