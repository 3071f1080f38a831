package com.pelvobex.lib.util.sincerely;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.model.product.Appearance;
import com.pelvobex.lib.model.product.Ink.FontSize;
import com.pelvobex.lib.model.product.InkProductDimens;
import com.pelvobex.lib.model.product.PostagramProductDimens;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.util.lang.FontUtil;

public class AppearanceUtil {

    // We assume all of our dimens are for print at 300dpi
    public static final float DPI_ASSUMPTION = 300.0f;

    /**
     * Set size and position of a view using an Appearance and InkProductDimens object
     *
     * @param view       View oject to resize/move
     * @param appearance Appearance object specifying new X/Y position and size
     * @param productDimens Template product dimensions
     */
    public static void setBounds(View view, Appearance appearance, InkProductDimens productDimens) {
        setBounds(view, appearance, productDimens, 0);
    }

    /**
     * Set size and position of a view using an Appearance and PostagramProductDimens object
     *
     * @param view       View oject to resize/move
     * @param appearance Appearance object specifying new X/Y position and size
     * @param productDimens Template product dimensions
     */
    public static void setBounds(View view, Appearance appearance, PostagramProductDimens productDimens) {
        setBounds(view, appearance, productDimens, 0);
    }

    /**
     * Set bounds for a view with an Appearance object and a padding.
     *
     * @param view  View object to resize/move
     * @param appearance  Appearance object specifying new X/Y position and size
     * @param productDimens Template product dimensions
     * @param padding Integer number of pixels for inward padding. Used for - for example - where a border is drawn. The view
     *                will be resized by the padding, and its position moved by the padding.
     */
    public static void setBounds(View view, Appearance appearance, InkProductDimens productDimens, int padding) {
        // Each dimension shrinks by the padding on both sides while the position moves in by one
        // padding, so the view stays centered in its box: a 100x60 box with padding 5 becomes
        // 90x50 at x+5, y+5.
        setSize(view, appearance.getAdjustedHeight(productDimens), appearance.getAdjustedWidth(productDimens), padding);

        int positionX = appearance.getAdjustedPositionX(productDimens) + padding;
        int positionY = appearance.getAdjustedPositionY(productDimens) + padding;
        view.setX(positionX);
        view.setY(positionY);
    }

    /**
     * Set bounds for a view with an Appearance object and a padding.
     *
     * @param view  View object to resize/move
     * @param appearance  Appearance object specifying new X/Y position and size
     * @param productDimens Template product dimensions
     * @param padding Integer number of pixels for inward padding. Used for - for example - where a border is drawn. The view
     *                will be resized by the padding, and its position moved by the padding.
     */
    public static void setBounds(View view, Appearance appearance, PostagramProductDimens productDimens, int padding) {
        setSize(view, appearance.getAdjustedHeight(productDimens), appearance.getAdjustedWidth(productDimens), padding);

        int positionX = appearance.getAdjustedPositionX(productDimens) + padding;
        int positionY = appearance.getAdjustedPositionY(productDimens) + padding;
        view.setX(positionX);
        view.setY(positionY);
    }

    /**
     * Only mutates the view's existing LayoutParams, so the view must already have them. Height
     * comes before width in the arguments.
     */
    public static void setSize(View view, int height, int width, int padding) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height - 2 * padding;
        layoutParams.width = width - 2 * padding;
    }

    /**
     * Places the view first, then applies the named font only if a name is given and the lookup
     * finds it; otherwise the current typeface stays.
     */
    public static void setTextBackApperance(TextView txtView, TextAppearance textAppearance,
                                            InkProductDimens templateDimens, AssetManager assetManager, String[] availableFonts) {
        setBounds(txtView, textAppearance, templateDimens);

        // apply the font family
        String fontName = textAppearance.getFont();
        Typeface font = null;
        if (!TextUtils.isEmpty(fontName)) { // if there is a FontName
            font = FontUtil.getTypefaceForFontName(assetManager, availableFonts, fontName);
        }
        if (font != null)  {// and if 'we have that font'
            txtView.setTypeface(font);
        }
    }

    /**
     * Converts a point size into display pixels by scaling the printed size by how many display
     * pixels one template inch becomes. Example: 12 pt is 1/6 inch; a template height of 300 is 1
     * inch at 300 dpi; shown 600 px tall, the font is 600 / 6 = 100 px. The template height must
     * be non-zero.
     */
    public static float setTextBackFontSize(final TextView txtView, FontSize fontSize, InkProductDimens tmplDimens, TextAppearance textAppearance) {
        float inPoints = fontSize.getSize();
        float inInches = inPoints / 72.0f;
        float tmplTextHeightInInches = textAppearance.getHeight() / DPI_ASSUMPTION;
        float txtHeightInDisplayPixels = textAppearance.getAdjustedHeight(tmplDimens);
        float fontSizeInPx = (float) (inInches * txtHeightInDisplayPixels / tmplTextHeightInInches);

        // With a null view the size is only computed and returned.
        if (txtView != null) {
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeInPx);
            float lineHeightSpacing = ((float) fontSize.getLeading()) / inPoints;
            txtView.requestLayout();
        }

        return fontSizeInPx;
    }
}
