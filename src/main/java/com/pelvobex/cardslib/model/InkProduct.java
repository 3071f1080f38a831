/*
 * Models a card product that extends Product with text and image placement lists, card packs,
 * die-cut settings and a list of templates, and is made parcelable through the Parceler @Parcel
 * annotation. Many methods pick a Template out of templates by its type string (premium, pack or
 * classic), sometimes also by whether it is folded. They then read styles, die-cut styles or
 * canvas and message dimensions from that template. The static create...TextAppearance builders
 * combine one such template with a default text chosen by getCorrectBackDefaultText, and return a
 * one-entry list describing where and how the card message is drawn. Most template lookups iterate
 * templates directly, so templates must be non-null before they are called.
 */
package com.pelvobex.cardslib.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.Product;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.model.Font;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcel;

/**
 * The fields are package-private, which lets InkProduct$$Parcelable in the same package read and
 * write them directly.
 */
@Parcel
public class InkProduct extends Product {
	// Types of template
	public static final String PREMIUM_TEMPLATE_KEY = "premium";
	public static final String PACK_TEMPLATE_KEY = "pack";
	public static final String CLASSIC_TEMPLATE_KEY = "classic";
	public static final String NONE_TEMPLATE_KEY = "none";

	List<TextAppearance> textAppearance; // For regular text lines.
	/**
	 * Parceled as 1 or 0 and exposed through setDieCutsAreValid and dieCutsAreValid().
	 */
	boolean dieCutsAreValid;
	int dieCutsTypes;
	List<ImageAppearance> imgAppearanceInnerImage;
	List<Template> templates;
	List<ImageAppearance> imgAppearance;
	List<TextAppearance> textAppearanceInnerImage;
	String subProductCategoryName;
	List<TextAppearance> textAppearanceInnerText;
	List<CardPack> packs;
	/**
	 * Treated as a flag: isEnableGiftCard is true only when the value is exactly 1, and any other
	 * value, such as 2, counts as false.
	 */
	int enableGiftcards;

	/**
	 * Transient, so it is not among the fields parceled and does not survive a trip through a
	 * Parcel.
	 */
	private transient Bitmap mFirstStyleBitmap;

	public String getSubProductCategoryName() {
		return subProductCategoryName;
	}

	public void setSubProductCategoryName(String subProductCategoryName) {
		this.subProductCategoryName = subProductCategoryName;
	}

	/**
	 * False for both a null list and an empty list.
	 */
	public boolean hasPhotoLocations() {
		return imgAppearance != null && !imgAppearance.isEmpty();
	}

	public boolean hasFoldedPhotoLocations() {
		return imgAppearanceInnerImage != null
				&& !imgAppearanceInnerImage.isEmpty();
	}

	/**
	 * True when some premium template is folded; like getPremiumFoldedTemplate, it needs templates
	 * to be non-null.
	 */
	public boolean isFoldedCardsSupported() {
		if (getPremiumFoldedTemplate() != null) {
			return true;
		}
		return false;
	}

	/**
	 * True when a premium template that is not folded exists.
	 */
	public boolean isFlat() {
		if (getPremiumFlatTemplate() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when templates is null or empty, or when there is no classic template. The
	 * emptiness check runs first, so getClassicTemplate never iterates a null list here.
	 */
	public List<Style> getClassicStyles() {
		List<Style> styles = null;
		if (templates != null && !templates.isEmpty()
				&& getClassicTemplate() != null) {
			styles = getClassicTemplate().getStyles();
		}
		return styles;
	}

	/**
	 * Same guards as getClassicStyles, but reads the first premium template, which may be folded
	 * or flat.
	 */
	public List<Style> getPremiumStyles() {
		List<Style> styles = null;
		if (templates != null && !templates.isEmpty()
				&& getPremiumTemplate() != null) {
			styles = getPremiumTemplate().getStyles();
		}
		return styles;
	}

	private List<Style> getPremiumDieCutStyles() {
		List<Style> styles = null;
		if (templates != null && !templates.isEmpty()
				&& getPremiumTemplate() != null) {
			styles = getPremiumTemplate().getDiecutsStyles();
		}
		return styles;
	}

	/**
	 * Searches the first premium template's die-cut styles in order and returns the first whose
	 * getDiecutId equals dieCutId, or null if none matches. A null dieCutId returns null without
	 * searching.
	 */
	public Style getPremiumDieCutStylesForId(String dieCutId) {
		Style dieCutStyle = null;
		if (templates != null && !templates.isEmpty()
				&& getPremiumTemplate() != null && dieCutId != null) {
			for (Iterator<Style> iterator = getPremiumTemplate()
					.getDiecutsStyles().iterator(); iterator.hasNext();) {
				Style dieCutStyleCurr = iterator.next();
				if (dieCutStyleCurr.getDiecutId().equals(dieCutId)) {
					dieCutStyle = dieCutStyleCurr;
					break;
				}
			}
		}
		return dieCutStyle;
	}

	/**
	 * The loop never breaks, so with two classic templates the last one in the list is returned.
	 * The type match ignores case, so "Classic" also matches. Needs templates to be non-null.
	 */
	public Template getClassicTemplate() {
		Template templateClassic = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(CLASSIC_TEMPLATE_KEY)) {
				templateClassic = template;
			}
		}
		return templateClassic;
	}

	/**
	 * Returns the first template whose type equals premium, ignoring case and whether it is
	 * folded, or null if there is none.
	 */
	public Template getPremiumTemplate() {
		Template templatePremium = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(PREMIUM_TEMPLATE_KEY)) {
				templatePremium = template;
				break;
			}
		}
		return templatePremium;
	}

	/**
	 * Returns the first premium template whose isFolded is true; getPremiumFlatTemplate is its
	 * complement, and the two can both be non-null at once.
	 */
	public Template getPremiumFoldedTemplate() {
		Template templatePremium = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(PREMIUM_TEMPLATE_KEY)
					&& template.isFolded()) {
				templatePremium = template;
				break;
			}
		}
		return templatePremium;
	}

	public Template getPremiumFlatTemplate() {
		Template templatePremium = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(PREMIUM_TEMPLATE_KEY)
					&& !template.isFolded()) {
				templatePremium = template;
				break;
			}
		}
		return templatePremium;
	}

	/**
	 * Returns the first pack template that is not folded, or null.
	 */
	public Template getPackFlatTemplate() {
		Template templatePack = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(PACK_TEMPLATE_KEY)
					&& !template.isFolded()) {
				templatePack = template;
				break;
			}
		}
		return templatePack;
	}

	/**
	 * Like getClassicTemplate, it keeps scanning after a match and returns the last pack template.
	 */
	public Template getPackTemplate() {
		Template templatePack = null;
		for (Iterator<Template> iterator = templates.iterator(); iterator
				.hasNext();) {
			Template template = iterator.next();
			if (template.getType().equalsIgnoreCase(PACK_TEMPLATE_KEY)) {
				templatePack = template;
			}
		}
		return templatePack;
	}

	/**
	 * Needs templates to be non-null.
	 */
	public int getTemplateCount() {
		return templates.size();
	}

	/**
	 * Per the List contract, throws IndexOutOfBoundsException when templates is empty.
	 */
	public Template getFirstTemplate() {
		return templates.get(0);
	}

	/**
	 * @return Top or half of the back of the card.
	 */
	public int getClassicBackTextPosition() {
		// -1 is returned when the classic template or either of its dimensions is missing.
		// Otherwise the message's y is compared with half the back canvas height, using integer
		// division. With height 801 and y 500, 400 < 500 selects 457; with y 300 it selects 914.
		int position = -1;
		CanvasDimensions textAppearanceBack = getClassicBackMessageDimensions();
		CanvasDimensions imageCardBack = getClassicBackCanvasDimensions();
		if (imageCardBack == null || textAppearanceBack == null) {
			return position;
		}
		if ((imageCardBack.getHeight() / 2) < textAppearanceBack.getY()) {
			position = 457;
		} else {
			position = 914;
		}
		return position;
	}

	/**
	 * Portrait orientation compares the message's x with half the canvas width instead. With width
	 * 600 and x 350, 300 < 350 gives 131; with x 200 it gives 379. Any other orientation uses the
	 * same height test as getClassicBackTextPosition.
	 */
	public int getPremiumBackTextPosition() {
		int position = -1;
		CanvasDimensions textAppearanceBack = getPremiumBackMessageDimensions();
		CanvasDimensions imageCardBack = getPremiumBackCanvasDimensions();
		if (imageCardBack == null || textAppearanceBack == null) {
			return position;
		}
		if (getOrientation() == Orientation.PORTRAIT) {
			if ((imageCardBack.getWidth() / 2) < textAppearanceBack.getX()) {
				position = 131;
			} else {
				position = 379;
			}
		} else {
			if ((imageCardBack.getHeight() / 2) < textAppearanceBack.getY()) {
				position = 457;
			} else {
				position = 914;
			}
		}
		return position;
	}

	public CanvasDimensions getClassicBackMessageDimensions() {
		CanvasDimensions messageBackDimensions = null;
		Template templateClassic = getClassicTemplate();
		if (templateClassic != null) {
			messageBackDimensions = templateClassic.getMessageBackDimensions();
		}
		return messageBackDimensions;
	}

	public CanvasDimensions getFlatPremiumBackMessageDimensions() {
		CanvasDimensions messageBackDimensions = null;
		Template templatePremium = getPremiumFlatTemplate();
		if (templatePremium != null) {
			messageBackDimensions = templatePremium.getMessageBackDimensions();
		}
		return messageBackDimensions;
	}

	public CanvasDimensions getFlatPackBackMessageDimensions() {
		CanvasDimensions messageBackDimensions = null;
		Template templatePackFlat = getPackFlatTemplate();
		if (templatePackFlat != null) {
			messageBackDimensions = templatePackFlat
					.getMessageBackDimensions();
		}
		return messageBackDimensions;
	}

	public CanvasDimensions getPremiumBackMessageDimensions() {
		CanvasDimensions messageBackDimensions = null;
		Template templatePremium = getPremiumTemplate();
		if (templatePremium != null) {
			messageBackDimensions = templatePremium.getMessageBackDimensions();
		}
		return messageBackDimensions;
	}

	public CanvasDimensions getPremiumInnerMessageDimensions() {
		CanvasDimensions messageInnerDimensions = null;
		Template templatePremium = getPremiumTemplate();
		if (templatePremium != null) {
			messageInnerDimensions = templatePremium
					.getMessageBackDimensions();
		}
		return messageInnerDimensions;
	}

	public boolean hasFrontText() {
		return textAppearance != null && textAppearance.size() > 0;
	}

	public List<TextAppearance> getFrontTextAppearances() {
		return textAppearance;
	}

	public TextAppearance getFrontTextAppearance(int index) {
		// Only guards against a null or empty list; an index outside a non-empty list still
		// throws.
		return hasFrontText() ? textAppearance.get(index) : null;
	}

	public List<ImageAppearance> getImageAppearances() {
		return imgAppearance;
	}

	public List<TextAppearance> getTextAppearanceInnerText() {
		return textAppearanceInnerText;
	}

	public List<TextAppearance> getTextAppearanceInnerImage() {
		return textAppearanceInnerImage;
	}

	public List<CardPack> getPacks() {
		return packs;
	}

	public List<ImageAppearance> getInnerImageAppearances() {
		return imgAppearanceInnerImage;
	}

	private CanvasDimensions getPremiumBackCanvasDimensions() {
		CanvasDimensions canvasBackDimensions = null;
		Template templatePremium = getPremiumTemplate();
		if (templatePremium != null) {
			canvasBackDimensions = templatePremium.getCanvasBackDimensions();
		}
		return canvasBackDimensions;
	}

	private CanvasDimensions getClassicBackCanvasDimensions() {
		CanvasDimensions canvasBackDimensions = null;
		Template templateClassic = getClassicTemplate();
		if (templateClassic != null) {
			canvasBackDimensions = templateClassic.getCanvasBackDimensions();
		}
		return canvasBackDimensions;
	}

	public boolean containsTemplate(int templateType) {
		// The key starts as classic, so any code not listed in the switch, such as 999, tests for
		// a classic template just as 503 does. The loop returns true on the first case-insensitive
		// match.
		String templateName = CLASSIC_TEMPLATE_KEY;
		switch (templateType) {
		case 503:
			templateName = CLASSIC_TEMPLATE_KEY;
			break;
		case 174:
			templateName = PREMIUM_TEMPLATE_KEY;
			break;
		case 636:
			templateName = PACK_TEMPLATE_KEY;
			break;
		default:
		}
		for (Template template : templates) {
			if (template.getType().equalsIgnoreCase(templateName)) {
				return true;
			}
		}
		return false;
	}

	public void setFirstLoadedStyleBitmap(Bitmap bitmap) {
		// Needs premium styles to exist and to be non-empty, or this call throws; the bitmap goes
		// to the first premium style.
		getPremiumStyles().get(0).setFirstPreloadedBitmap(bitmap);
	}

	/**
	 * Categories have a default back text that should be used if they have one,
	 * otherwise, it uses the default back text for the product, if none, the
	 * default card message of the app settings, and else the generic back text
	 * in strings.
	 * 
	 * @return the text to show on the back of a card
	 */
	private static String getCorrectBackDefaultText(InkProduct product,
			AppPreferences appPreferences) {
		String defaultBackText;
		// TextUtils.isEmpty treats null and "" alike, so an empty category text falls through to
		// the next source.
		if (!TextUtils.isEmpty(product.getCategoryDefaultText())) {
			defaultBackText = product.getCategoryDefaultText();
		} else if (!TextUtils.isEmpty(product.getDefaultMessage())) {
			defaultBackText = product.getDefaultMessage();
		} else {
			// Once app settings exist, their default card message is returned as it is, even if
			// empty; the string resource is used only when the settings are null.
			if (appPreferences.getAppSettings() != null) {
				defaultBackText = appPreferences.getAppSettings()
						.getDefaultCardMessage();
			} else {
				defaultBackText = ResourceHelper
						.getString(R.string.backtextdefault);
			}
		}
		return defaultBackText;
	}

	/**
	 * Builds one inner-text appearance for a folded card. With a folded premium template, it uses
	 * that template's inner text font and dimensions. Otherwise it falls back to the premium back
	 * message dimensions with no font, which leaves the line limit unset and the text size fixed
	 * at 10. The dimensions must be non-null, or the TextAppearance construction fails.
	 */
	public static List<TextAppearance> createUkFoldedCardInnerTextAppearance(
			InkProduct product, AppPreferences appPreferences) {
		Font font = null;
		List<TextAppearance> textAppearanceBackList = new ArrayList<TextAppearance>();
		CanvasDimensions dimensions = null;
		String defaultBackText = getCorrectBackDefaultText(product,
				appPreferences);
		Template premiumFoldedTemplate = product.getPremiumFoldedTemplate();
		if (premiumFoldedTemplate != null) {
			font = premiumFoldedTemplate.getMessageInnerTextFont();
			dimensions = premiumFoldedTemplate.getMessageInnerTextDimensions();
		} else {
			dimensions = product.getPremiumBackMessageDimensions();
		}
		TextAppearance textAppearanceUkInnerText = new TextAppearance(
				dimensions.getX(), dimensions.getY(), dimensions.getWidth(),
				dimensions.getHeight());
		textAppearanceUkInnerText
				.setAlignment(3);
		if (font != null) {
			// Entry 0 of the font's line limits and sizes is used; the size is converted from sp
			// to pixels and truncated to an int.
			textAppearanceUkInnerText
					.setNumberOfLines(font.getLineLimitNoSignature(0));
			textAppearanceUkInnerText
					.setTextSize((int) DeviceUtils.spToPx(font
							.getFontSize(0).getSize()));
		} else {
			textAppearanceUkInnerText.setTextSize(10);
		}
		textAppearanceUkInnerText.setReplacementText(defaultBackText);
		textAppearanceBackList.add(textAppearanceUkInnerText);
		return textAppearanceBackList;
	}

	/**
	 * Needs a classic template that has a back font and message dimensions; unlike the folded
	 * builder it has no fallback, so a missing template fails.
	 */
	public static List<TextAppearance> createUkClassicBackTextAppearance(
			InkProduct product, AppPreferences appPreferences) {
		List<TextAppearance> textAppearanceBackList = new ArrayList<TextAppearance>();
		String defaultBackText = getCorrectBackDefaultText(product,
				appPreferences);
		Template templateClassic = product.getClassicTemplate();
		Font font = templateClassic.getMessageBackFont();
		CanvasDimensions dimensions = product.getClassicBackMessageDimensions();
		TextAppearance textAppearanceUkBack = new TextAppearance(
				dimensions.getX(), dimensions.getY(), dimensions.getWidth(),
				dimensions.getHeight());
		textAppearanceUkBack
				.setAlignment(3);
		textAppearanceUkBack.setReplacementText(defaultBackText);
		textAppearanceUkBack.setNumberOfLines(font.getLineLimitNoSignature(0));
		textAppearanceUkBack.setTextSize((int) DeviceUtils.spToPx(font
				.getFontSize(0).getSize()));
		textAppearanceBackList.add(textAppearanceUkBack);
		return textAppearanceBackList;
	}

	/**
	 * Same steps as the classic builder, but based on the first flat premium template, which must
	 * exist.
	 */
	public static List<TextAppearance> createFlatPremiumTextAppearance(
			InkProduct product, AppPreferences appPreferences) {
		List<TextAppearance> textAppearanceBackList = new ArrayList<TextAppearance>();
		String defaultBackText = getCorrectBackDefaultText(product,
				appPreferences);
		Template templateFlatPremium = product.getPremiumFlatTemplate();
		Font font = templateFlatPremium.getMessageBackFont();
		CanvasDimensions dimensions = product.getFlatPremiumBackMessageDimensions();
		TextAppearance textAppearanceUkBack = new TextAppearance(
				dimensions.getX(), dimensions.getY(), dimensions.getWidth(),
				dimensions.getHeight());
		textAppearanceUkBack
				.setAlignment(3);
		textAppearanceUkBack
				.setReplacementText(defaultBackText);
		textAppearanceUkBack.setNumberOfLines(font.getLineLimitNoSignature(0));
		textAppearanceUkBack.setTextSize((int) DeviceUtils.spToPx(font
				.getFontSize(0).getSize()));
		textAppearanceBackList.add(textAppearanceUkBack);
		return textAppearanceBackList;
	}

	/**
	 * Flat pack variant built from the first unfolded pack template; of these builders it is the
	 * only one that also sets the font name on the appearance.
	 */
	public static List<TextAppearance> createFlatPackTextAppearance(
			InkProduct product, AppPreferences appPreferences) {
		List<TextAppearance> textAppearanceBackList = new ArrayList<TextAppearance>();
		String defaultBackText = getCorrectBackDefaultText(product,
				appPreferences);
		Template templatePackFlat = product.getPackFlatTemplate();
		Font font = templatePackFlat.getMessageBackFont();
		CanvasDimensions dimensions = product.getFlatPackBackMessageDimensions();
		TextAppearance textAppearanceUkBack = new TextAppearance(
				dimensions.getX(), dimensions.getY(), dimensions.getWidth(),
				dimensions.getHeight());
		textAppearanceUkBack
				.setAlignment(3);
		textAppearanceUkBack.setFont(font.getName());
		textAppearanceUkBack
				.setReplacementText(defaultBackText);
		textAppearanceUkBack.setNumberOfLines(font.getLineLimitNoSignature(0));
		textAppearanceUkBack.setTextSize((int) DeviceUtils.spToPx(font
				.getFontSize(0).getSize()));
		textAppearanceBackList.add(textAppearanceUkBack);
		return textAppearanceBackList;
	}

	public List<Template> getTemplates() {
		return templates;
	}

	/**
	 * Returns the die-cut styles of the flat premium template, or null.
	 */
	public List<Style> getDieCuts() {
		return getFlatPremiumDieCuts();
	}

	public List<Style> getFlatPremiumDieCuts() {
		List<Style> styles = null;
		if (templates != null && !templates.isEmpty()
				&& getPremiumFlatTemplate() != null) {
			styles = getPremiumFlatTemplate().getDiecutsStyles();
		}
		return styles;
	}

	/**
	 * Returns the die-cut styles of the classic template that getClassicTemplate picks, or null.
	 */
	public List<Style> getClassicDieCuts() {
		return getClassicDieCutStyles();
	}

	private List<Style> getClassicDieCutStyles() {
		List<Style> styles = null;
		if (templates != null && !templates.isEmpty()
				&& getClassicTemplate() != null) {
			styles = getClassicTemplate().getDiecutsStyles();
		}
		return styles;
	}

	public void setDieCutsAreValid(boolean dieCutsAreValid) {
		this.dieCutsAreValid = dieCutsAreValid;
	}

	public boolean dieCutsAreValid() {
		return dieCutsAreValid;
	}

	public void setDieCutsTypes(int dieCutsTypes) {
		this.dieCutsTypes = dieCutsTypes;
	}

	public int getDieCutsTypes() {
		return dieCutsTypes;
	}

	public boolean isEnableGiftCard() {
		return enableGiftcards == 1;
	}

	/**
	 * The preferred premium template depends on the app brand. For the first brand checked, a
	 * folded template is preferred and a flat one is the fallback. For the second brand the
	 * preference is reversed, and any other brand gets null.
	 */
	public Template getUpgradePremiumTemplate() {
		if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
			Template template = getPremiumFoldedTemplate();
			if (template == null) {
				template = getPremiumFlatTemplate();
			}
			return template;
		} else {
			if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
				Template template = getPremiumFlatTemplate();
				if (template == null) {
					template = getPremiumFoldedTemplate();
				}
				return template;
			}
		}
		return null;
	}
}
