/*
 * Inflates a number pad whose ten digit keys and delete button forward presses to a
 * CardEntryDelegate as ACTION_DOWN key events carrying the matching keycode, while done uses its
 * own callback. Each key also gets a touch listener that doubles its size while pressed. After
 * layout, the delete and done images are resized to half the height of the first key. A layout
 * change listener on the delete button clears sizeApplied when that button's height is zero, so
 * the next onLayout applies the size again. Key presses call the delegate without a null check, so
 * setDelegate has to come first.
 */
package com.quavera.cardentry.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavera.cardentry.delegates.CardEntryDelegate;
import com.quavera.cardentry.CardEntryResources;

/**
 * Implements OnLayoutChangeListener only to watch the delete button's height.
 */
public class KeyPadView extends RelativeLayout implements View.OnLayoutChangeListener {
    /**
     * Receives every key press; it is set through setDelegate and used unchecked.
     */
    private CardEntryDelegate delegate;

    private TextView key1;
    private TextView key2;
    private TextView key3;
    private TextView key4;
    private TextView key5;
    private TextView key6;
    private TextView key7;
    private TextView key8;
    private TextView key9;
    private TextView key0;

    private ImageView deleteButton;
    private ImageView doneButton;
    private Context context;
    /**
     * Half the first key's height, computed while it is still zero and then kept.
     */
    private int keyHeight;

    /**
     * Becomes true once the delete button has a nonzero height after a resize; until then every
     * onLayout repeats the resize.
     */
    private boolean sizeApplied = false;

    public KeyPadView(Context context) {
        super(context);
        initViews(context);
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;

        // With attachToRoot true the inflated views become children of this layout, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(CardEntryResources.LayoutResources.key_pad_view, this, true);

        key1 = (TextView) view.findViewById(CardEntryResources.IdResources.key_1);
        key2 = (TextView) view.findViewById(CardEntryResources.IdResources.key_2);
        key3 = (TextView) view.findViewById(CardEntryResources.IdResources.key_3);
        key4 = (TextView) view.findViewById(CardEntryResources.IdResources.key_4);
        key5 = (TextView) view.findViewById(CardEntryResources.IdResources.key_5);
        key6 = (TextView) view.findViewById(CardEntryResources.IdResources.key_6);
        key7 = (TextView) view.findViewById(CardEntryResources.IdResources.key_7);
        key8 = (TextView) view.findViewById(CardEntryResources.IdResources.key_8);
        key9 = (TextView) view.findViewById(CardEntryResources.IdResources.key_9);
        key0 = (TextView) view.findViewById(CardEntryResources.IdResources.key_0);
        deleteButton = (ImageView) view.findViewById(CardEntryResources.IdResources.key_delete);
        doneButton = (ImageView) view.findViewById(CardEntryResources.IdResources.key_done);

        // Each key gets its own but identical listener, which tells the keys apart by the clicked
        // view's id.
        key1.setOnClickListener(createClickListener());
        key2.setOnClickListener(createClickListener());
        key3.setOnClickListener(createClickListener());
        key4.setOnClickListener(createClickListener());
        key5.setOnClickListener(createClickListener());
        key6.setOnClickListener(createClickListener());
        key7.setOnClickListener(createClickListener());
        key8.setOnClickListener(createClickListener());
        key9.setOnClickListener(createClickListener());
        key0.setOnClickListener(createClickListener());
        deleteButton.setOnClickListener(createClickListener());
        doneButton.setOnClickListener(createClickListener());

        // Touch listeners only change scale; the click listeners above do the actual key handling.
        key1.setOnTouchListener(createTouchListener());
        key2.setOnTouchListener(createTouchListener());
        key3.setOnTouchListener(createTouchListener());
        key4.setOnTouchListener(createTouchListener());
        key5.setOnTouchListener(createTouchListener());
        key6.setOnTouchListener(createTouchListener());
        key7.setOnTouchListener(createTouchListener());
        key8.setOnTouchListener(createTouchListener());
        key9.setOnTouchListener(createTouchListener());
        key0.setOnTouchListener(createTouchListener());
        deleteButton.setOnTouchListener(createTouchListener());
        doneButton.setOnTouchListener(createTouchListener());

        // Lets the pad notice when the delete button's height falls back to zero.
        deleteButton.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout pass; adjustImageHeight does nothing once sizeApplied is set.
        adjustImageHeight();
    }

    private View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN and ACTION_MOVE hold the key at double size, while ACTION_UP,
                // ACTION_CANCEL and any other action return it to normal.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        view.setScaleY(1.0f);
                        view.setScaleX(1.0f);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        view.setScaleY(2.0f);
                        view.setScaleX(2.0f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        view.setScaleY(2.0f);
                        view.setScaleX(2.0f);
                        break;
                    default:
                        view.setScaleY(1.0f);
                        view.setScaleX(1.0f);
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and the click listener still fires.
                return false;
            }
        };
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view with an id not listed here is ignored.
                int id = view.getId();

                if (id == CardEntryResources.IdResources.key_1) {
                    // Only a down event is sent; no matching up event follows.
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
                } else if (id == CardEntryResources.IdResources.key_2) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
                } else if (id == CardEntryResources.IdResources.key_3) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
                } else if (id == CardEntryResources.IdResources.key_4) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
                } else if (id == CardEntryResources.IdResources.key_5) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
                } else if (id == CardEntryResources.IdResources.key_6) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
                } else if (id == CardEntryResources.IdResources.key_7) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
                } else if (id == CardEntryResources.IdResources.key_8) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
                } else if (id == CardEntryResources.IdResources.key_9) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
                } else if (id == CardEntryResources.IdResources.key_0) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
                } else if (id == CardEntryResources.IdResources.key_delete) {
                    delegate.onKeyPressed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else if (id == CardEntryResources.IdResources.key_done) {
                    // Done is not turned into a key event but goes to its own delegate callback.
                    delegate.onDonePressed();
                }
            }
        };
    }

    public CardEntryDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(final CardEntryDelegate delegate) {
        this.delegate = delegate;
    }

    public int getTextHeight() {
        // A measure spec of 0 means unspecified size, so this gives the key's natural height
        // rather than its laid-out height.
        key1.measure(0, 0);
        return key1.getMeasuredHeight();
    }

    private void adjustImageHeight() {
        if (!sizeApplied) {
            // The listener is off while the params are replaced and is attached again before
            // returning.
            deleteButton.removeOnLayoutChangeListener(this);
            // The cast holds only while the delete button sits in a TableRow; other parent params
            // would throw ClassCastException.
            TableRow.LayoutParams deleteButtonParams = (TableRow.LayoutParams) deleteButton.getLayoutParams();

            if (keyHeight == 0) {
                // A first key 120 px tall gives 60 px. Before the key is laid out its height is 0,
                // so keyHeight stays 0 and is computed again on the next call.
                keyHeight = key1.getHeight() / 2;
            }

            deleteButtonParams.height = keyHeight;
            deleteButton.setLayoutParams(deleteButtonParams);
            // The done button gets the same params object as the delete button, so both share one
            // height.
            doneButton.setLayoutParams(deleteButtonParams);

            // A pass before the button has been measured leaves the flag false, and the next
            // onLayout tries again.
            if (deleteButton.getHeight() > 0) {
                sizeApplied = true;
            }

            deleteButton.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // apply the image height again on the next layout if it was lost
        if (deleteButton != null && deleteButton.getHeight() == 0) {
            // The check reads the button's current height, not the bounds passed in, and clearing
            // the flag makes the next onLayout resize again.
            sizeApplied = false;
        }
    }

}
