/*
 * Search bar, built in code from a back icon and a text field, that slides down into view from
 * above and back up out of it. toggle and hide start a slide only when none is running. Sliding in
 * makes the view visible, then focuses the field and opens the keyboard when the animation ends.
 * Sliding out clears the text, then hides the view and the keyboard at the end. Every text change
 * is forwarded to the optional SearchListener.
 */
package com.pelvobex.lib.screens.contacts.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.LibResources.ColorRes;
import com.pelvobex.lib.LibResources.DimenRes;
import com.pelvobex.lib.LibResources.DrawableRes;
import com.pelvobex.lib.LibResources.ViewIds;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

/**
 * Defines a search {@link android.view.View} with a back button to collapse this view and a {@link
 * EditText} implementation which gets the focus when the animation finishes.
 */
public class ContactsSearchView extends RelativeLayout {

    /**
     * Distance the bar moves up to leave view, read once for the class from the search height
     * dimension.
     */
    private static final int hiddenOffset = ResourceUtils.getDimensionOffset(DimenRes.contacts_search_height);

    private ImageView backIcon;

    private EditText searchInput;

    private SearchListener listener;

    /**
     * Set for the whole of a slide; toggle and hide do nothing while it is true, so slides never
     * overlap.
     */
    private boolean animating;

    public interface SearchListener {

        void onSearchTextChanged(String newText);

    }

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

    public void setCallback(SearchListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (!animating) {
            if (getVisibility() == VISIBLE) {
                slideOut();
            } else {
                slideIn();
            }
        }
    }

    /**
     * Unlike toggle, it never slides in; calling it on a hidden bar does nothing.
     */
    public void hide() {
        if (!animating) {
            if (getVisibility() == VISIBLE) {
                slideOut();
            }
        }
    }

    private void slideIn() {
        animating = true;
        setVisibility(VISIBLE);
        // No duration is set, so the animator's default applies; the keyboard is shown only after
        // the slide ends and the field is on screen.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0);
        anim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                animating = false;
                searchInput.requestFocus();
                UiUtils.showSoftInput(getContext(), searchInput);
            }
        });

        anim.start();
    }

    private void slideOut() {
        animating = true;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", -hiddenOffset);
        anim.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onEnd() {
                setVisibility(GONE);
                animating = false;
                UiUtils.hideKeyboardAndClearFocus(getContext(), searchInput);

            }

        });

        anim.setDuration(400);
        // Clearing the text goes through the text watcher, so the listener receives an empty query
        // before the slide starts.
        searchInput.setText("");
        anim.start();


    }

    private void initViews() {
        // Starts above the resting position, so the first slide-in comes down from off the top.
        setTranslationY(-hiddenOffset);
        setBackgroundResource(DrawableRes.contacts_search_background);

        //Set the padding
        int defaultOffset = ResourceUtils.loadDefaultOffset();
        // Half of the default offset is used as padding on every side.
        int offset = defaultOffset / 2;
        setPadding(offset, offset, offset, offset);
        backIcon = createBackIcon();
        searchInput = createSearchInput();
        addView(backIcon);
        addView(searchInput);

    }

    private ImageView createBackIcon() {
        ImageView icon = new ImageView(getContext());
        // Fixed 50 by 50 pixels, left-aligned and vertically centred, with a quarter of the
        // default offset as its left margin.
        LayoutParams params = new LayoutParams(50, 50);
        params.addRule(ALIGN_PARENT_LEFT, TRUE);
        params.addRule(CENTER_VERTICAL, TRUE);
        int offset = ResourceUtils.loadDefaultOffset() / 4;
        params.leftMargin = offset;

        icon.setLayoutParams(params);
        icon.setImageResource(DrawableRes.ic_back);
        icon.setColorFilter(Color.WHITE);
        // The id lets the search field be laid out to the right of this icon, so createBackIcon
        // must run before createSearchInput, which reads backIcon's id.
        icon.setId(ViewIds.contacts_search_back);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        return icon;


    }


    private EditText createSearchInput() {
        EditText input = new EditText(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RIGHT_OF, backIcon.getId());
        params.addRule(CENTER_VERTICAL, TRUE);

        int offset = ResourceUtils.loadDefaultOffset() / 2;
        params.leftMargin = offset;

        // Plain text input that capitalises each word.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setLayoutParams(params);
        input.setBackgroundResource(DrawableRes.contacts_search_input_background);

        input.setTextColor(ResourceUtils.getColor(ColorRes.contacts_search_text));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener is optional; without one, typing changes only the field.
                if (listener != null) {
                    listener.onSearchTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return input;

    }
}
