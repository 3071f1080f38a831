/*
 * Builds the print sizes offered in the current country, keeps them in one shared catalog, and
 * answers lookups by product name. getInstance and getSizes fill the shared list the first time it
 * is used. Each entry comes from createSizeFromInts or createSizeFromStrings, which format the
 * display strings for the country and then add easel or 2x3 suffixes taken from string resources.
 * findSize searches that list, while normalizeSizeName and the is*Product helpers pass name checks
 * on to the product factory.
 */
package com.zalrolix.screens.mydeals.upsell;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import java.util.ArrayList;
import java.util.List;

public class PrintSizeCatalog {
	/**
	 * Single shared catalog, created when the class loads; its sizes list starts empty and is
	 * filled lazily.
	 */
	private static final PrintSizeCatalog instance = new PrintSizeCatalog();
	/**
	 * Filled once by getSizes in catalog order; an empty list means either not built yet or a
	 * country that matches none of getSizes' branches, in which case each later call tries to
	 * build it again.
	 */
	private final List<PrintSize> sizes;
	private final List<PrintSize> extraSizes;
	
	private PrintSizeCatalog() {
		sizes = new ArrayList<PrintSize>();
		extraSizes = new ArrayList<PrintSize>();
	}
	
	/**
	 * Calls getSizes while the list is still empty, so for a covered country the caller gets a
	 * filled catalog.
	 */
	public static PrintSizeCatalog getInstance() {
		if (instance != null && instance.sizes.size() == 0)
			instance.getSizes();
		return instance;
	}

	/**
	 * Mutable record for one product size; every field is public and set directly by the two
	 * create methods.
	 */
	public static class PrintSize {
		public String productName;
		public int productId;
		/**
		 * Set together with freeOfferCode only when productName is "4x6": 85 in the US branch and
		 * 45 in the European and UK/Ireland branches; for other products it stays 0 and
		 * hasFreeOffer is false.
		 */
		public int freeOfferPrice;
		public String freeOfferCode;
		public String dimensions;
		public String sizeText;
		public String label;
		public String sizeLabel;
		public String dimensionsText;
		/**
		 * The US and UK/Ireland branches store the ww and hh arguments unchanged; the European
		 * branch divides them by 2.5, so 10 and 15 become 4.0 and 6.0.
		 */
		public float width;
		public float height;
		public int quality;
		public boolean shippable;
		public boolean purchasable;
		public boolean hasFreeOffer;
		public String displayName;
		/**
		 * The label with every space removed, so the label "4 × 6" gives the key "4×6".
		 */
		public String key;
		public PrintSize() {}
	}
	
	/**
	 * Builds one size from whole-number sides w and h, while the floats ww and hh decide the label
	 * padding and the stored width and height. US trace for ("4x6", 24, 4, 6, 4, 6, 120):
	 * dimensions "4×6", sizeText and label "4 × 6", sizeLabel " 4 × 6 ", width 4, height 6, free
	 * offer code "Free4x6" at 85, key "4×6".
	 */
	public static PrintSize createSizeFromInts(String productName, int productId, int w, int h, float ww, float hh, int quality) {
		PrintSize size = new PrintSize();
		size.productName = productName;
		size.productId = productId;
		
		// Size texts and dimensions depend on the country
		if (CountryChecks.isUsa()) {
			size.dimensions = String.format("%d×%d", w, h);
			size.sizeText = String.format("%d × %d", w, h);
			size.label = size.sizeText;
			// Pads one-digit sides so the labels line up: ww below 10 puts a space before the
			// width and hh below 10 puts a space after the height, so 4 and 6 give " 4 × 6 " while
			// 11 and 14 give "11 × 14".
			size.sizeLabel = String.format("%s × %s",
					ww<10?String.format(" %d", w):String.format("%d", w),
					hh<10?String.format("%d ", h):String.format("%d", h));
			size.dimensionsText = String.format("%d×%d", w, h);
			size.width = ww;
			size.height = hh;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 85;
			} else
				size.hasFreeOffer = false;
		} else if (CountryLocale.isFrance() || CountryLocale.isGermany() ||
				CountryLocale.isItaly() || CountryLocale.isSpain() || 
				CountryLocale.isNetherlands() || CountryLocale.isBelgium() || 
				CountryLocale.isPoland() || CountryLocale.isAustria()) {
			size.dimensions = String.format("%d×%d", w, h);
			size.sizeText = String.format("%d × %d", w, h);
			size.label = size.sizeText;
			size.sizeLabel = String.format("%s × %s",
					ww<10?String.format(" %d", w):String.format("%d", w),
					hh<10?String.format("%d ", h):String.format("%d", h));
			size.dimensionsText = String.format("%d×%d", w, h);
			// Europe 30x40 passes ww 76 and hh 100, which gives a width of 30.4 and a height of
			// 40.0.
			size.width = ww/2.5f;
			size.height = hh/2.5f;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 45;
			} else
				size.hasFreeOffer = false;
		} else if (CountryChecks.isUk() || CountryChecks.isIreland()) {
			// UK and Ireland put the height first: for 4x6 (w 4, h 6) the text reads "6×4" and "6
			// × 4", and the padding follows the swapped order to give " 6 × 4 ".
			size.dimensions = String.format("%d×%d", h, w);
			size.sizeText = String.format("%d × %d", h, w);
			size.label = size.sizeText;
			size.sizeLabel = String.format("%s × %s",
					hh<10?String.format(" %d", h):String.format("%d", h),
					ww<10?String.format("%d ", w):String.format("%d", w));
			size.dimensionsText = String.format("%d×%d", h, w);
			size.width = ww;
			size.height = hh;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 45;
			} else
				size.hasFreeOffer = false;
		} 
		
		// These three are set the same way for every country and product.
		size.quality = quality;
		size.shippable = true;
		size.purchasable = true;

		// label has to be built from dimensions before dimensions gets its own suffix, or the
		// label would carry both suffixes. For US easel_5x7, "5×7" gains the easel label suffix,
		// and displayName turns the first space into a line break so the suffix wraps under the
		// size.
		if (isEasel(productName)) {
			size.label = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.easelLabelSuffix));
			size.dimensions = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.easelNameSuffix));
			size.sizeText = String.format("%s %s", size.sizeText, LocaleUtils.getStringResource(MyDealsStrings.easelSizeSuffix));
			size.sizeLabel = String.format("%s %s", size.sizeLabel, LocaleUtils.getStringResource(MyDealsStrings.easelSizeSuffix));
			size.displayName = size.dimensions.replaceFirst(" ", "\n");
			size.productId = productId;
		} else if (isTwoByThree(productName)) {
			// Unlike plain sizes, label is built here from dimensions, so it has no spaces around
			// the ×; US 2x3 gives "2×3" followed by the two-by-three name suffix.
			size.label = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeNameSuffix));
			size.dimensions = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeNameSuffix));
			size.sizeText = String.format("%s %s", size.sizeText, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeSizeSuffix));
			size.sizeLabel = String.format("%s %s", size.sizeLabel, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeSizeSuffix));
			size.displayName = size.dimensions.replaceFirst(" ", "\n");
			size.productId = productId;
		}
		else {
			// Plain sizes keep label equal to sizeText, so their key comes from the spaced text.
			size.displayName = size.dimensions;
		}
		// key relies on label having been set by one of the country branches above.
		size.key = size.label.replace(" ", "");
		return size;
	}
	
	/**
	 * Runs the same steps as createSizeFromInts, but takes the sides as text so that fractional
	 * sides such as "7.5" or "7,5" can be shown; ww and hh still decide the padding and the stored
	 * width and height.
	 */
	public static PrintSize createSizeFromStrings(String productName, int productId, String w, String h, float ww, float hh, int quality) {
		PrintSize size = new PrintSize();
		size.productName = productName;
		size.productId = productId;

		// Size texts and dimensions depend on the country
		if (CountryChecks.isUsa()) {
			size.dimensions = String.format("%s×%s", w, h);
			size.sizeText = String.format("%s × %s", w, h);
			size.label = size.sizeText;
			size.sizeLabel = String.format("%s × %s",
					ww<10?String.format(" %s", w):String.format("%s", w),
							hh<10?String.format("%s ", h):String.format("%s", h));
			size.dimensionsText = String.format("%s×%s", w, h);
			size.width = ww;
			size.height = hh;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 85;
			} else
				size.hasFreeOffer = false;
		} else if (CountryLocale.isFrance() || CountryLocale.isGermany() ||
				CountryLocale.isItaly() || CountryLocale.isSpain() || 
				CountryLocale.isNetherlands() || CountryLocale.isBelgium() || 
				CountryLocale.isPoland() || CountryLocale.isAustria()) {
			size.dimensions = String.format("%s×%s", w, h);
			size.sizeText = String.format("%s × %s", w, h);
			size.label = size.sizeText;
			size.sizeLabel = String.format("%s × %s",
					ww<10?String.format(" %s", w):String.format("%s", w),
					hh<10?String.format("%s ", h):String.format("%s", h));
			size.dimensionsText = String.format("%s×%s", w, h);
			size.width = ww/2.5f;
			size.height = hh/2.5f;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 45;
			} else
				size.hasFreeOffer = false;
		} else if (CountryChecks.isUk() || CountryChecks.isIreland()) {
			size.dimensions = String.format("%s×%s", h, w);
			size.sizeText = String.format("%s × %s", h, w);
			size.label = size.sizeText;
			size.sizeLabel = String.format("%s × %s",
					hh<10?String.format(" %s", h):String.format("%s", h),
					ww<10?String.format("%s ", w):String.format("%s", w));
			size.dimensionsText = String.format("%s×%s", h, w);
			size.width = ww;
			size.height = hh;
			if (productName.equals("4x6")) {
				size.hasFreeOffer = true;
				size.freeOfferCode = "Free4x6";
				size.freeOfferPrice = 45;
			} else
				size.hasFreeOffer = false;
		} 

		size.quality = quality;
		size.shippable = true;
		size.purchasable = true;

		if (isEasel(productName)) {
			size.label = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.easelLabelSuffix));
			size.dimensions = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.easelNameSuffix));
			size.sizeText = String.format("%s %s", size.sizeText, LocaleUtils.getStringResource(MyDealsStrings.easelSizeSuffix));
			size.sizeLabel = String.format("%s %s", size.sizeLabel, LocaleUtils.getStringResource(MyDealsStrings.easelSizeSuffix));
			size.displayName = size.dimensions.replaceFirst(" ", "\n");
			size.productId = productId;
		}
		else if (isTwoByThree(productName)) {
			size.label = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeNameSuffix));
			size.dimensions = String.format("%s %s", size.dimensions, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeNameSuffix));
			size.sizeText = String.format("%s %s", size.sizeText, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeSizeSuffix));
			size.sizeLabel = String.format("%s %s", size.sizeLabel, LocaleUtils.getStringResource(MyDealsStrings.twoByThreeSizeSuffix));
			size.displayName = size.dimensions.replaceFirst(" ", "\n");
			size.productId = productId;
		}
		else {
			size.displayName = size.dimensions;
		}
		size.key = size.label.replace(" ", "");
		return size;
	}
	
	/**
	 * Fills the list once, choosing the product set by country. The list object itself is
	 * returned, so a caller that changes it changes the catalog.
	 */
	public List<PrintSize> getSizes() {
		if (sizes.size() == 0) {
			if (CountryLocale.isUS()) {
				sizes.add(createSizeFromInts("4x6", 24, 4, 6, 4, 6, 120));
				sizes.add(createSizeFromInts("5x5", 25, 5, 5, 5, 5, 120));
				sizes.add(createSizeFromInts("5x7", 35, 5, 7, 5, 7, 120));
				sizes.add(createSizeFromInts("8x10", 80, 8, 10, 8, 10, 120));
				sizes.add(createSizeFromInts("11x14", 154, 11, 14, 11, 14, 120));
				sizes.add(createSizeFromInts("12x18", 216, 12, 18, 12, 18, 105));
				sizes.add(createSizeFromInts("16x20", 320, 16, 20, 16, 20, 105));
				sizes.add(createSizeFromInts("20x30", 600, 20, 30, 20, 30, 100));
				// The text shows 2 and 3, while width and height carry the exact values 1.9734 and
				// 2.9734.
				sizes.add(createSizeFromInts("2x3", 6, 2, 3, 1.9734f, 2.9734f, 120));
				sizes.add(createSizeFromInts("easel_5x5", 25, 5, 5, 5.250f, 5.250f, 120));
				sizes.add(createSizeFromInts("easel_5x7", 35, 5, 7, 5.250f, 7.250f, 120));
				sizes.add(createSizeFromInts("easel_8x10", 80, 8, 10, 8f, 10f, 120));
			} else if (CountryLocale.isFrance() || CountryLocale.isGermany() ||
					CountryLocale.isItaly() || CountryLocale.isSpain() || 
					CountryLocale.isNetherlands() || CountryLocale.isBelgium() || 
					CountryLocale.isPoland() || CountryLocale.isAustria()) {
				sizes.add(createSizeFromInts("4x6", 24, 10, 15, 10, 15, 120));
				sizes.add(createSizeFromInts("5x5", 25, 13, 13, 13, 13, 120));
				sizes.add(createSizeFromInts("5x7", 35, 13, 18, 13, 18, 120));
				sizes.add(createSizeFromInts("6x8", 48, 15, 20, 15, 20, 120));
				sizes.add(createSizeFromInts("8x10", 80, 20, 25, 20, 25, 120));
				sizes.add(createSizeFromInts("8x12", 96, 20, 30, 20, 30, 120));
				sizes.add(createSizeFromInts("10x15", 150, 25, 38, 25, 38, 120));
				sizes.add(createSizeFromInts("12x18", 216, 30, 45, 30, 45, 105));
				sizes.add(createSizeFromInts("24x36", 864, 60, 90, 60, 90, 90));
				sizes.add(createSizeFromInts("30x40", 1200, 76, 100, 76, 100, 80));
				// This 2x3 side is fractional, so it goes through createSizeFromStrings.
				// usesCommaDimensions picks "7,5" for Italy and Spain and "7.5" for the other
				// countries, giving dimensions such as "5×7,5". The stored width is 4.9335/2.5 =
				// 1.9734 and the height is 7.4355/2.5 = 2.9742.
				sizes.add(createSizeFromStrings("2x3", 6, "5", usesCommaDimensions() ? "7,5" : "7.5", 4.9335f, 7.4355f, 120));
				sizes.add(createSizeFromInts("easel_6x6", 36, 15, 15, 15, 15, 120));
				sizes.add(createSizeFromInts("easel_5x7", 35, 13, 18, 13, 18, 120));
			} else if (CountryLocale.isUK() || CountryLocale.isIreland()) {
				sizes.add(createSizeFromInts("4x6", 24, 4, 6, 4, 6, 120));
				sizes.add(createSizeFromInts("5x5", 25, 5, 5, 5, 5, 120));
				sizes.add(createSizeFromInts("5x7", 35, 5, 7, 5, 7, 120));
				sizes.add(createSizeFromInts("6x8", 48, 6, 8, 6, 8, 120));
				sizes.add(createSizeFromInts("8x10", 80, 8, 10, 8, 10, 120));
				sizes.add(createSizeFromInts("8x12", 96, 8, 12, 8, 12, 120));
				sizes.add(createSizeFromInts("10x15", 150, 10, 15, 10, 15, 120));
				sizes.add(createSizeFromInts("12x18", 216, 12, 18, 12, 18, 105));
				sizes.add(createSizeFromInts("24x36", 864, 24, 36, 24, 36, 90));
				sizes.add(createSizeFromInts("30x40", 1200, 30, 40, 30, 40, 80));
				sizes.add(createSizeFromInts("2x3", 6, 2, 3, 1.9734f, 2.9734f, 120));
				sizes.add(createSizeFromInts("easel_6x6", 36, 6, 6, 6.236f, 6.236f, 120));
				sizes.add(createSizeFromInts("easel_5x7", 35, 5, 7, 5.236f, 7.236f, 120));
			}
		}

		return sizes;
	}

	// Check if this localized country requires dimensions to be displayed using commas
	private boolean usesCommaDimensions() {
		if (CountryLocale.isItaly() || CountryLocale.isSpain())
			return true;

		return false;
	}
	
	/**
	 * Matches the four easel product names, ignoring letter case; null gives false.
	 */
	public static boolean isEasel(String s) {
		if (s == null) return false;
		return s.equalsIgnoreCase("easel_5x5") || s.equalsIgnoreCase("easel_5x7") || s.equalsIgnoreCase("easel_6x6") || s.equalsIgnoreCase("easel_8x10") || 
				s.equalsIgnoreCase(String.format("easel_5x5")) 
				|| s.equalsIgnoreCase(String.format("easel_5x7")) || s.equalsIgnoreCase(String.format("easel_6x6")) || s.equalsIgnoreCase(String.format("easel_8x10"));
	}
	
	/**
	 * True only for "2x3" in any letter case; null gives false.
	 */
	public static boolean isTwoByThree(String s) {
		if (s == null) return false;
		return s.equalsIgnoreCase("2x3") ? true : false;
	}
	
	/**
	 * Each is*Product helper passes the name to the matching check on the product factory's shared
	 * instance.
	 */
	public static boolean isFrameProduct(String s) {
		return MyDealsProductFactory.getInstance().isFrame(s);
	}

	public static boolean isEaselProduct(String s) {
		return MyDealsProductFactory.getInstance().isEasel(s);
	}

	public static boolean isGiftboxProduct(String s) {
		return MyDealsProductFactory.getInstance().isGiftbox(s);
	}

	public static boolean isCanvasShipProduct(String s) {
		return MyDealsProductFactory.getInstance().isCanvasShip(s);
	}

	public static boolean isTshirtProduct(String s) {
		return MyDealsProductFactory.getInstance().isTshirt(s);
	}

	public static boolean isPillowProduct(String s) {
		return MyDealsProductFactory.getInstance().isPillow(s);
	}

	public static boolean isPlateProduct(String s) {
		return MyDealsProductFactory.getInstance().isPlate(s);
	}

	public static boolean isWallframeProduct(String s) {
		return MyDealsProductFactory.getInstance().isWallframe(s);
	}

	public static boolean isPosterProduct(String s) {
		return MyDealsProductFactory.getInstance().isPoster(s);
	}

	public static boolean isToteProduct(String s) {
		return MyDealsProductFactory.getInstance().isTote(s);
	}

	public static boolean isMugProduct(String s) {
		return MyDealsProductFactory.getInstance().isMug(s);
	}

	public static boolean isAcrylicProduct(String s) {
		return MyDealsProductFactory.getInstance().isAcrylic(s);
	}


	public static boolean isOrnamentProduct(String s) {
		return MyDealsProductFactory.getInstance().isOrnament(s);
	}

	public static boolean isWoodenheartProduct(String s) {
		return MyDealsProductFactory.getInstance().isWoodenheart(s);
	}

	public static boolean isJournalProduct(String s) {
		return MyDealsProductFactory.getInstance().isJournal(s);
	}

	public static boolean isGroceryProduct(String s) {
		return MyDealsProductFactory.getInstance().isGrocery(s);
	}

	public static boolean isPuzzleProduct(String s) {
		return MyDealsProductFactory.getInstance().isPuzzle(s);
	}

	public static boolean isMagnetProduct(String s) {
		return MyDealsProductFactory.getInstance().isMagnet(s);
	}

	public static boolean isBlanketProduct(String s) {
		return MyDealsProductFactory.getInstance().isBlanket(s);
	}

	public static boolean isTileProduct(String s) {
		return MyDealsProductFactory.getInstance().isTile(s);
	}

	/*
	 * Every check returns the name unchanged, so the result is always the input.
	 */
	public static String normalizeSizeName(String photoSizeValue) {
		// The checks run in order and return at the first match, so a name caught early skips the
		// later factory calls.
		if (isEasel(photoSizeValue))
			return photoSizeValue;
		if (isTwoByThree(photoSizeValue))
			return photoSizeValue;

		if (isFrameProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isEaselProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isGiftboxProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isCanvasShipProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isTshirtProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isPillowProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isPlateProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isWallframeProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isPosterProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isToteProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isMugProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isAcrylicProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isOrnamentProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isWoodenheartProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isJournalProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isGroceryProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isPuzzleProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isMagnetProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isBlanketProduct(photoSizeValue)) 
			return photoSizeValue;

		if (isTileProduct(photoSizeValue)) 
			return photoSizeValue;

		return photoSizeValue;
	}
	
	/**
	 * Builds the list first if needed, then scans it and compares productName without regard to
	 * case. Returns the first match, or null when nothing matches or searchName is null.
	 */
	public PrintSize findSize(String searchName) {
		List<PrintSize> sizes = getSizes();
		PrintSize size = null;
		for (int i=0;i<sizes.size();i++) {
			size = sizes.get(i);
			if (size.productName.equalsIgnoreCase(searchName))
				return size;
		}
		return null;
	}
}
