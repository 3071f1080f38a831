/*
 * Base for round, selectable image buttons. It holds the context, a selected flag, a color and a
 * public listener, and leaves attribute parsing, selection drawing and a background string to
 * subclasses. Every constructor stores the context and then calls initAttributes, with null attrs
 * from the code-only constructor.
 */
package com.pelvobex.lib.views.customviews.color;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public abstract class PCUCircleButton extends AppCompatImageButton {

    protected boolean selected = false;
    protected int color = Color.WHITE;
    protected Context context;

    public PCUCircleButton(Context context) {
        super(context);
        this.context = context;
        // initAttributes runs inside this constructor, so the subclass's own field initializers
        // have not yet run when it is called.
        initAttributes(context, null);
    }

    public PCUCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public PCUCircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Initializes the attributes from XML
     */
    abstract public void initAttributes(Context context, AttributeSet attrs);

    abstract public String getWDBackground();

    @Override
    abstract public void setSelected(boolean selected);

    public CircleButtonListener listener = null;

    public interface CircleButtonListener {
        void onButtonSelected(PCUCircleButton picture);
    }
}
