/*
 * Extends Product with the lists that describe a product's layout and content: templates, text and
 * image placements, description blocks, items, card packs and preview assets. Template getters
 * search templates by type key, and the style and back-text methods build on them. The back-text
 * methods compare where the message sits on the back canvas against the canvas midpoint. They
 * return one of the TEXT_CORNER codes, or -1 when dimensions are missing. Description getters pick
 * the first block of a given type.
 */
package com.pelvobex.lib.model.product;

import com.pelvobex.lib.model.product.Ink.CanvasDimensions;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.Ink.Template;

import java.util.Iterator;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProductDetail extends Product {

	/**
	 * Returned by getClassicBackTextPosition and getPremiumBackTextPosition; -1 is returned
	 * instead when dimensions are missing.
	 */
	public static final int TEXT_CORNER_TOP = 914;
	public static final int TEXT_CORNER_BOTTOM = 457;
	public static final int TEXT_CORNER_RIGHT = 379;
	public static final int TEXT_CORNER_LEFT = 131;

    public static final String PREMIUM_TEMPLATE_KEY = "premium";
    public static final String CLASSIC_TEMPLATE_KEY = "classic";
	public static final String PACK_TEMPLATE_KEY = "pack";

	public enum TextCorner {
		LEFT, RIGHT, TOP, BOTTOM
	}

	List<ImageAppearance> imgAppearance;

	List<TextAppearance> textAppearance;

	List<Template> templates;

	List<ProductDescription> productDetails;

	List<Item> items;

	List<CardPack> packs;

	List<PreviewAsset> previewAssets;

    public boolean hasPhotoLocations() {
        return  (imgAppearance != null && !imgAppearance.isEmpty()) ? true : false;
    }

	public boolean hasStyle() {
		// True only when the classic template has at least two styles; a single style gives false.
		return templates != null && !templates.isEmpty() &&
                getClassicTemplate().getStyles() != null &&
                getClassicTemplate().getStyles().size() > 1;
	}

    public List<Style> getClassicStyles() {
        return (templates == null || templates.isEmpty()) ?
                null : getClassicTemplate().getStyles();

    }

    public List<Style> getPremiumStyles() {
        return (templates == null || templates.isEmpty() || getPremiumTemplate() == null ?
                null : getPremiumTemplate().getStyles());

    }

    /**
     * Scans every template without stopping and keeps the last one whose type matches, ignoring
     * case; templates must be non-null, and null comes back when none matches.
     */
    public Template getClassicTemplate() {
        Template template = null;
        for (Template tempTemplate : templates) {
            if (tempTemplate.getType().equalsIgnoreCase(CLASSIC_TEMPLATE_KEY)) {
                template = tempTemplate;
            }
        }
        return template;
    }

    public Template getPremiumTemplate() {
        Template template = null;
        for (Template tempTemplate : templates) {
            if (tempTemplate.getType().equalsIgnoreCase(PREMIUM_TEMPLATE_KEY)) {
                template = tempTemplate;
            }
        }
        return template;
    }

    /**
     * Same last-match scan as the classic and premium getters, using the pack key.
     */
    public Template getPackTemplate() {
        Template template = null;
        for (Template tempTemplate : templates) {
            if (tempTemplate.getType().equalsIgnoreCase(PACK_TEMPLATE_KEY)) {
                template = tempTemplate;
            }
        }
        return template;
    }

    /**
     * Requires templates to be non-null; getFirstTemplate also needs at least one entry.
     */
    public int getTemplateCount() {
        return templates.size();
    }

    public Template getFirstTemplate() {
        return templates.get(0);
    }

	public int getClassicBackTextPosition() {

		CanvasDimensions textDimensions = getClassicBackMessageDimensions();
		CanvasDimensions productDimensions = getClassicBackCanvasDimensions();
		int modifier;

		// Both dimensions come from the classic template; if the template or either dimension is
		// missing, -1 is returned.
		if (productDimensions != null && textDimensions != null) {

			float halfCanvasHeight = productDimensions.getHeight() / 2 ;

			// Example: canvas height 600 halves to 300; a message at y 400 lies past it, giving
			// TEXT_CORNER_BOTTOM, while y 300 or less gives TEXT_CORNER_TOP.
			if (halfCanvasHeight < textDimensions.getY()) {
				modifier = TEXT_CORNER_BOTTOM;
			} else {
				modifier = TEXT_CORNER_TOP;
			}

		} else {
			modifier = -1;
		}

		return modifier;
	}

	public int getPremiumBackTextPosition() {

		CanvasDimensions textDimensions = getPremiumBackMessageDimensions();
		CanvasDimensions productDimensions = getPremiumBackCanvasDimensions();
		int modifier;

		if (productDimensions != null && textDimensions != null) {

			// Portrait backs test the horizontal position; other orientations test the vertical
			// one, as in the classic method.
			if (getOrientation() == Orientation.PORTRAIT) {
				float halfCanvasWidth = productDimensions.getWidth() / 2;

				// Example: width 400 halves to 200; a message at x 250 gives TEXT_CORNER_LEFT,
				// while x 200 or less gives TEXT_CORNER_RIGHT.
				if (halfCanvasWidth < textDimensions.getX()) {
					modifier = TEXT_CORNER_LEFT;
				} else {
					modifier = TEXT_CORNER_RIGHT;
				}

			} else {

				float halfCanvasHeight = productDimensions.getHeight() / 2;

				if (halfCanvasHeight < textDimensions.getY()) {
					modifier = TEXT_CORNER_BOTTOM;
				} else {
					modifier = TEXT_CORNER_TOP;
				}
			}

		} else {
			modifier = -1;
		}

		return modifier;
	}

	public CanvasDimensions getClassicBackMessageDimensions() {
        Template template = getClassicTemplate();
        return (template != null ?
                        template.getMessageBackDimensions() : null);
	}

	public CanvasDimensions getPremiumBackMessageDimensions() {
        Template template = getPremiumTemplate();
        return (template != null ?
                template.getMessageBackDimensions() : null);
	}

	public boolean hasFrontText() {
		return textAppearance != null &&
                textAppearance.size() > 0;
	}

	public List<TextAppearance> getFrontTextAppearances() {
		return textAppearance;
	}

	public TextAppearance getFrontTextAppearance(int position) {
		// hasFrontText only checks for a non-empty list, so position must still be within its
		// size.
		return (hasFrontText() ? textAppearance.get(position) : null);
	}

	public List<ImageAppearance> getImageAppearances() {
		return imgAppearance;
	}

	public ImageAppearance getImageAppearance() {
		// Returns the first image placement, or null when the list is null or empty.
		return (hasPhotoLocations() ? imgAppearance.get(0) : null);
	}


	public List<Item> getItems() { return items; }

	public ProductDescription getFinePrintDetail() {
		// Returns the first fine-print block, unlike the template getters, which keep the last
		// match; each description's type must be non-null.
		if (productDetails != null) {
			for (ProductDescription detail : productDetails) {
				if (detail.isTypeFineprint()) {
					return detail;
				}
			}
		}
		return null;
	}

	public ProductDescription getQuoteDetail() {
		if (productDetails != null) {
			for (ProductDescription detail : productDetails) {
				if (detail.isTypeQuote()) {
					return detail;
				}
			}
		}
		return null;
	}

	public ProductDescription getListDetail() {
		if (productDetails != null) {
			for (ProductDescription detail : productDetails) {
				if (detail.isTypeList()) {
					return detail;
				}
			}
		}
		return null;
	}

	public List<CardPack> getPacks() {
		return packs;
	}

	private CanvasDimensions getPremiumBackCanvasDimensions() {
        Template template = getPremiumTemplate();
        return (template != null ?
                        template.getCanvasBackDimensions() : null);

    }

    private CanvasDimensions getClassicBackCanvasDimensions() {
        Template template = getClassicTemplate();
        return (template != null ?
                        template.getCanvasBackDimensions() : null);
    }
}
