package com.beldaza.emailautocompletetextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that, once "@" is typed, suggests the address completed with common mail
 * domains.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com",
            "aol.com", "icloud.com"};

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh adapter on every edit keeps the list matched to the current text.
                setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                        suggestionsFor(s.toString())));
            }
        });
    }

    /**
     * The typed name joined to each domain that starts with what follows its "@"; none before "@".
     */
    static List<String> suggestionsFor(String text) {
        List<String> suggestions = new ArrayList<>();
        int at = text.indexOf('@');
        // at > 0 requires a name before the "@": text with no "@", or one that starts with it,
        // gives an empty list.
        if (at > 0) {
            String name = text.substring(0, at);
            String typedDomain = text.substring(at + 1);
            for (String domain : DOMAINS) {
                // Matching is case-sensitive, and a fully typed domain is left out, so a finished
                // address is not offered back as its own suggestion.
                if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                    suggestions.add(name + "@" + domain);
                }
            }
        }
        return suggestions;
    }
}
