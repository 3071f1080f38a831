/*
 * An Appearance with zero position and size by default; subclasses and the package may pass
 * explicit bounds.
 */
package com.pelvobex.lib.model.product;

public class ViewAppearance extends Appearance {

    public ViewAppearance() {
        super(0, 0, 0, 0);
    }

    protected ViewAppearance(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
