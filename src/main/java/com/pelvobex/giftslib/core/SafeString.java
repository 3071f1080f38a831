package com.pelvobex.giftslib.core;

import android.text.TextUtils;

/**
 * String representation with safe getter
 */
public class SafeString {

    private String text;

    /**
     * Returns text value or empty string if not set
     * @return
     */
    public String getText() {
        // Both null and "" come back as "", so callers never receive null.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
