/*
 * Base class for bottom sheets whose subclasses supply a maximum selectable quantity.
 */
package com.zalrolix.views.dialog;

public abstract class BaseQuantitySheetDialog extends BaseBottomSheetDialog {
    protected abstract int getQuantityLimit();
}
